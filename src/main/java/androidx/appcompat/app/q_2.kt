/*
 * Runs one of twenty-nine small tasks picked by an integer type code, so a single Runnable class
 * can stand in for many posted callbacks. Each branch of run casts the target and the payload to
 * the types it expects and then either forwards them to a static helper or does a little work
 * inline. Types 0 and 2 are the wrappers that r_2 queues: they run the user task and then call
 * back into r_2, which starts the next queued task. A type code paired with objects of the wrong
 * runtime types fails with a ClassCastException when it runs.
 */
package androidx.appcompat.app

import android.graphics.Typeface
import android.media.MediaPlayer
import android.media.projection.MediaProjection
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.y_2
import androidx.lifecycle.DispatchQueue
import androidx.lifecycle.c_2

import actions.VoidAction
import backhandling.BackDispatcher
import cn.thinkingdata.analytics.tasks.b_2
import com.alibaba.aoq.clientsdk.AoqClientEngine
import com.bytedance.realx.video.EglBase
import com.google.android.material.datepicker.e0_2
import com.google.android.material.datepicker.i_2
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AoqSessionConfig
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.asr.RealtimeAsrClient
import com.lorrizo.voca.model.realtime.aoq.AoqRtcClient
import com.lorrizo.voca.model.realtime.aoq.`AoqRtcClient$sdkListener$1`
import com.lorrizo.voca.model.realtime.aoq.AoqServerEvent
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.chat.TopicFinishedDialog
import com.lorrizo.voca.widgets.CallBubbleView
import com.lorrizo.voca.widgets.MaxHeightScrollView
import com.ss.bytertc.base.media.EglRenderer
import com.ss.bytertc.base.media.screen.ScreenAudioCaptureAndroidManager
import com.ss.bytertc.engine.mediaio.CountDownLatchI420Buffer
import com.ss.bytertc.engine.mediaio.SurfaceEglRender
import com.ss.bytertc.engine.mediaio.TextureEglRenderer
import com.ss.bytertc.engine.ui.VideoFrameRender
import com.ss.bytertc.engine.utils.TextureHelper
import coroutine.DispatcherSet
import coroutine.Launcher
import coroutine.SuspendedCall
import fonts.TypefaceCallback
import handlerdispatch.HandlerHolder
import maindispatch.MainDispatcherHolder
import app.prep.PrepAudioPlayer
import app.prep.PrepRecordingSession
import textutil.TextChecks
import tips.ShowTipBlock
import java.io.File
import java.util.Date
import java.util.concurrent.CountDownLatch

/**
 * Runs one of several small tasks, chosen by [a], on the target [c] with the argument [b].
 */
class q_2 : Runnable {
    /**
     * Type code read once by run to choose a branch; any value not matched from 0 to 28, negatives
     * included, falls into the last branch.
     */
    @JvmField
    val a: Int

    /**
     * Object the chosen branch acts on; most branches cast it unchecked, so it must have the type
     * that branch expects.
     */
    @JvmField
    val c: Any?

    @JvmField
    val b: Any?

    constructor(type: Int, target: Any?, payload: Any?) {
        // Argument order is type, target, payload; r_2 builds its type 0 wrappers with this form.
        a = type
        c = target
        b = payload
    }

    /**
     * Takes the runnable first; r_2 builds its type 2 wrappers with this form, and both
     * constructors fill the same three fields.
     */
    constructor(runnable: Runnable, target: Any?, type: Int) {
        a = type
        b = runnable
        c = target
    }

    override fun run() {
        val type = a
        val payload = b
        val target = c
        when (type) {
            0 -> {
                val executor = target as r_2
                val task = payload as Runnable
                // The finally makes executor.a() run even when the task throws, so r_2 clears or
                // replaces its running task; without it, a throwing task would leave r_2.c set and
                // block every later submission.
                try {
                    task.run()
                } finally {
                    executor.a()
                }
            }
            1 -> {
                DispatchQueue.a(target as DispatchQueue, payload as Runnable)
            }
            2 -> {
                val task = payload as Runnable
                val executor = target as r_2
                try {
                    task.run()
                } finally {
                    executor.a()
                }
            }
            3 -> {
                val activity = target as ComponentActivity
                val dispatcher = payload as BackDispatcher
                ComponentActivity.a
                // Adds a new c_2, built from the code 1, the dispatcher and the activity, as an
                // observer of the activity's lifecycle.
                activity.lifecycle.addObserver(c_2(1, dispatcher, activity))
            }
            4 -> {
                val owner = target as b_2
                // The owner's field a must hold a TopicChatActivity; the finished recording file
                // is passed to it.
                val file = payload as File
                (owner.a as TopicChatActivity).onRecordingFinished(file)
            }
            5 -> {
                val activity = target as TopicChatActivity
                val key = payload as String
                val popup = activity.suggestTipPopup
                val scope = popup.scope
                DispatcherSet.defaultDispatcher
                // Launches a ShowTipBlock for the key in the popup's own coroutine scope, using
                // the main dispatcher's launch context.
                Launcher.launchDefault(scope, MainDispatcherHolder.dispatcher.launchContext, ShowTipBlock(popup, key, null), 2)
            }
            6 -> {
                TopicFinishedDialog.twinkleFirework(target as TopicFinishedDialog, payload as AppCompatImageView)
            }
            7 -> {
                val input = payload as String
                val layout = target as i_2
                val textInputLayout = layout.a
                val dateFormat = layout.c
                val res = textInputLayout.context
                val invalidFormat = res.getString(R.string.mtrl_picker_invalid_format)
                // The error text has three lines: the invalid-format message, the expected pattern
                // taken from the payload, and an example made by formatting today's date with the
                // layout's date format; both replace each space with U+00A0, the no-break space.
                val useFormat = String.format(
                    res.getString(R.string.mtrl_picker_invalid_format_use),
                    input.replace(' ', 0xA0.toChar()))
                val today = dateFormat.format(
                    Date(e0_2.f().timeInMillis))
                val example = String.format(
                    res.getString(R.string.mtrl_picker_invalid_format_example),
                    today.replace(' ', 0xA0.toChar()))
                textInputLayout.error = "$invalidFormat\n$useFormat\n$example"
                // Called only after the error text has been set on the layout.
                layout.a()
            }
            8 -> {
                // Cases 8 to 13 forward to static helpers of the ASR and RTC clients; in case 11
                // the session config is the target and the client is the payload, the reverse of
                // the neighbouring cases.
                RealtimeAsrClient.runScheduledReconnect(target as RealtimeAsrClient, payload as String)
            }
            9 -> {
                AoqRtcClient.applyLocalVideoView(target as AoqRtcClient, payload as View)
            }
            10 -> {
                AoqRtcClient.runAfterTeardownWhenIdle(target as AoqRtcClient, payload as VoidAction)
            }
            11 -> {
                AoqRtcClient.applySessionConfigNow(target as AoqSessionConfig, payload as AoqRtcClient)
            }
            12 -> {
                `AoqRtcClient$sdkListener$1`.handleConnectionStatus(
                    target as AoqRtcClient, payload as AoqClientEngine.AoqConnectionStatus)
            }
            13 -> {
                `AoqRtcClient$sdkListener$1`.handleServerEvent(target as AoqRtcClient, payload as AoqServerEvent)
            }
            14 -> {
                // Cases 14 and 15 forward to CallBubbleView helpers, with a scroll view or frame
                // layout as the target.
                CallBubbleView.alignTextGravity(target as MaxHeightScrollView, payload as TextView)
            }
            15 -> {
                CallBubbleView.logLayoutProbe(target as FrameLayout, payload as String)
            }
            16 -> {
                // Cases 16 to 21 forward to renderer, screen-capture and texture helpers; case 18
                // accepts a null Looper.
                EglRenderer.d(target as EglRenderer, payload as Runnable)
            }
            17 -> {
                EglRenderer.f(target as EglRenderer, payload as CountDownLatch)
            }
            18 -> {
                EglRenderer.h(target as EglRenderer, payload as Looper?)
            }
            19 -> {
                ScreenAudioCaptureAndroidManager.b(target as ScreenAudioCaptureAndroidManager, payload as MediaProjection)
            }
            20 -> {
                VideoFrameRender.c(target as VideoFrameRender, payload as EglBase.Context)
            }
            21 -> {
                TextureHelper.h(target as TextureHelper, payload as IntArray)
            }
            22 -> {
                val face = payload as Typeface
                val handler = target as TypefaceCallback
                handler.deliverTypeface(face)
            }
            23 -> {
                val option = payload as HandlerHolder
                val coroutine = target as SuspendedCall<*>
                // Resumes the suspended call using the given handler holder.
                coroutine.resumeOn(option)
            }
            24 -> {
                val player = target as PrepAudioPlayer
                val mp = payload as MediaPlayer
                // Acts only if the player still holds the MediaPlayer this timeout was posted for,
                // so a timeout for a player that has since been replaced does nothing.
                if (player.mediaPlayer == mp) {
                    Logger.w("PrepAudioPlayer", "prepare timeout, give up")
                    // The listener is read before releasePlayer and notified after it; a null
                    // listener is skipped.
                    val listener = player.listener
                    if (player.mediaPlayer == mp) {
                        player.releasePlayer()
                    }
                    listener?.onPrepareFailed()
                }
            }
            25 -> {
                val session = target as PrepRecordingSession
                val event = payload as RealtimeAsrClient.Event
                val retry = session.retryTask
                val handler = session.handler
                // A finished session ignores every event.
                if (session.finished) return
                // Besides the cases above, RecognitionStarted cancels the retry, Opened and
                // Reconnected both send start again, SegmentError and Disconnected only log, and
                // any other event type throws y_2.
                when (event) {
                    is RealtimeAsrClient.Event.Transcription -> {
                        // Any transcription marks the session as started, and one with non-blank
                        // text also sets stopping.
                        session.started = true
                        if (!TextChecks.isBlank(event.text)) session.stopping = true
                        // A partial result cancels any pending retry.
                        if (!event.isFinal) handler.removeCallbacks(retry)
                        session.match(event.text, true)

                        // The session may have finished while matching the text.
                        if (event.isFinal && session.finished.not() && session.stopping) {
                            handler.removeCallbacks(retry)
                            handler.postDelayed(retry, 4000L)
                        }
                    }

                    is RealtimeAsrClient.Event.RecognitionEnded -> {
                        // Applies the same delayed-retry rule when recognition ends.
                        if (session.finished.not() && session.stopping) {
                            handler.removeCallbacks(retry)
                            handler.postDelayed(retry, 4000L)
                        }
                    }
                    is RealtimeAsrClient.Event.RecognitionStarted -> handler.removeCallbacks(retry)
                    is RealtimeAsrClient.Event.Opened -> session.asrClient.sendStart()
                    is RealtimeAsrClient.Event.Reconnected -> session.asrClient.sendStart()

                    is RealtimeAsrClient.Event.SegmentError -> Logger.w(
                        "PrepRecordingSession",
                        "asr stream failed mid-round, fall back to offline asr: $event",
                    )

                    is RealtimeAsrClient.Event.Disconnected -> Logger.w(
                        "PrepRecordingSession",
                        "asr stream failed mid-round, fall back to offline asr: $event",
                    )

                    else -> throw y_2()
                }
            }
            26 -> {
                // Cases 26 to 28 forward to I420 buffer and EGL renderer helpers.
                CountDownLatchI420Buffer.a(target as CountDownLatchI420Buffer, payload as Runnable)
            }
            27 -> {
                SurfaceEglRender.i(target as SurfaceEglRender, payload as SurfaceView)
            }
            28 -> {
                // Here the payload is the Runnable and the target is the latch, the reverse of the
                // order used in most branches.
                TextureEglRenderer.k(payload as Runnable, target as CountDownLatch)
            }
            else -> {
                // Covers every other type code; the payload may be a null TextureView.
                TextureEglRenderer.i(target as TextureEglRenderer, payload as TextureView?)
            }
        }
    }
}
