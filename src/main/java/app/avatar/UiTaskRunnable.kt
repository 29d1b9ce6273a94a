package app.avatar

import android.animation.ValueAnimator
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.view.Choreographer
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import app.avatar.call.ScrollbarDecoration
import app.topic.AnimatorUpdateHandler
import com.lorrizo.voca.databinding.OverlayCallGuideBinding
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity
import com.lorrizo.voca.module.avatar.call.AvatarBottomScrimDialogFragment
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment
import com.lorrizo.voca.module.call.guide.CallGuideOverlay
import com.lorrizo.voca.module.question.action.ActionSelectImprove
import com.lorrizo.voca.widgets.CallBubbleDialogFragment
import com.lorrizo.voca.widgets.InterruptHintDialogFragment

/**
 * Runs one UI action chosen by taskId. The payload must be the type that branch casts to, or run
 * throws ClassCastException. Any id not listed falls through to the call-guide tooltip branch.
 */
class UiTaskRunnable(private val taskId: Int, private val payload: Any) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> AvatarStyleEditActivity.hideLoadingBar(payload as ProgressBar)
            1 -> AvatarStyleEditActivity.fadeInSurface(payload as GLSurfaceView)
            2 -> AvatarCallActivity.prepareBubble(payload as CallBubbleDialogFragment)
            3 -> AvatarCallActivity.prepareInterruptHint(payload as InterruptHintDialogFragment)
            4 -> AvatarCallActivity.refreshBottomScrim(payload as AvatarBottomScrimDialogFragment)
            5 -> AvatarKeyboardBarDialogFragment.focusAndShowIme(payload as EditText)
            6 -> {
                val decoration = payload as ScrollbarDecoration
                val recyclerView = decoration.recyclerView
                // Without an attached RecyclerView nothing is faded.
                if (recyclerView != null) {
                    // Cancel any running fade first so two animators never drive the thumb alpha
                    // at once. The new fade runs from the current alpha to 0 over 500 ms.
                    decoration.fadeAnimator?.cancel()
                    val animator = ValueAnimator.ofFloat(decoration.thumbAlpha, 0.0f)
                    animator.setDuration(500L)
                    animator.addUpdateListener(AnimatorUpdateHandler(3, decoration, recyclerView))
                    animator.start()
                    decoration.fadeAnimator = animator
                }
            }
            7 -> ActionSelectImprove.enableButton(payload as AppCompatButton)
            8 -> {
                // Advances every running spring animation by one frame and schedules
                // the next frame while any animation remains.
                val handler = (payload as v0.b_2).c.b as v0.b_2
                val frameTime: Long = SystemClock.uptimeMillis()
                val callbacks = handler.b
                val now: Long = SystemClock.uptimeMillis()
                for (i in 0 until callbacks.size) {
                    val animation = callbacks[i] as v0.d_2?
                    if (animation != null) {
                        val delayedStartTimes = handler.a
                        // A start time that is still in the future skips this animation for the
                        // current frame. Once due, the entry is removed so later frames no longer
                        // check it.
                        val startTime = delayedStartTimes.get(animation) as Long?
                        if (startTime != null) {
                            if (startTime >= now) {
                                continue
                            }
                            delayedStartTimes.remove(animation)
                        }
                        val lastFrameTime: Long = animation.g
                        // A zero last-frame time marks the first frame. It records the time and
                        // reports the current value without stepping.
                        if (lastFrameTime == 0L) {
                            animation.g = frameTime
                            animation.c(animation.b)
                        } else {
                            animation.g = frameTime
                            // A duration scale of 0 makes deltaT huge, so the step can settle at
                            // once. Otherwise the elapsed time is divided by the scale: 16 ms at
                            // scale 2.0 gives deltaT 8.
                            val durationScale: Float = v0.d_2.b().g
                            val deltaT: Long =
                                if (durationScale == 0.0f) Int.MAX_VALUE.toLong()
                                else ((frameTime - lastFrameTime) / durationScale).toLong()
                            val finished: Boolean
                            // This flag ends the animation at once. It jumps to the pending
                            // position if one is set, zeroes the velocity and finishes.
                            // Float.MAX_VALUE means no pending position.
                            if (animation.m) {
                                val pendingPosition = animation.l
                                if (pendingPosition != Float.MAX_VALUE) {
                                    animation.k.i = pendingPosition.toDouble()
                                    animation.l = Float.MAX_VALUE
                                }
                                animation.b = animation.k.i.toFloat()
                                animation.a = 0.0f
                                animation.m = false
                                finished = true
                            } else {
                                // With a pending position, the first half of deltaT steps toward
                                // the old target and the second half toward the new one. Integer
                                // division drops an odd millisecond: 17 gives 8 + 8.
                                if (animation.l != Float.MAX_VALUE) {
                                    val spring = animation.k
                                    val halfDeltaT = deltaT / 2L
                                    val intermediate = spring.c(animation.b.toDouble(), animation.a, halfDeltaT)
                                    val finalSpring = animation.k
                                    finalSpring.i = animation.l.toDouble()
                                    animation.l = Float.MAX_VALUE
                                    val result = finalSpring.c(intermediate.a.toDouble(), intermediate.b, halfDeltaT)
                                    animation.b = result.a
                                    animation.a = result.b
                                } else {
                                    val result = animation.k.c(animation.b.toDouble(), animation.a, deltaT)
                                    animation.b = result.a
                                    animation.a = result.b
                                }
                                // Clamps the value to the finite float range.
                                animation.b = Math.max(animation.b, -Float.MAX_VALUE)
                                animation.b = Math.min(animation.b, Float.MAX_VALUE)
                                val value = animation.b
                                val velocity = animation.a
                                val spring = animation.k
                                // Settled only when both velocity and distance to target are under
                                // their thresholds. Then the value snaps exactly to the target.
                                // The negated comparisons also treat NaN as not settled.
                                if (!(Math.abs(velocity) < spring.e) ||
                                    !(Math.abs(value - spring.i.toFloat()) < spring.d)
                                ) {
                                    finished = false
                                } else {
                                    animation.b = animation.k.i.toFloat()
                                    animation.a = 0.0f
                                    finished = true
                                }
                            }
                            animation.b = Math.min(animation.b, Float.MAX_VALUE)
                            animation.b = Math.max(animation.b, -Float.MAX_VALUE)
                            animation.c(animation.b)
                            if (finished) {
                                val endListeners = animation.i
                                animation.f = false
                                val animationHandler = v0.d_2.b()
                                animationHandler.a.remove(animation)
                                val handlerCallbacks = animationHandler.b
                                // The slot is nulled rather than removed because the callback list
                                // is still being iterated. The flag asks for compaction after the
                                // loop.
                                val index = handlerCallbacks.indexOf(animation)
                                if (index >= 0) {
                                    handlerCallbacks[index] = null
                                    animationHandler.f = true
                                }
                                animation.g = 0L
                                animation.c = false
                                for (j in 0 until endListeners.size) {
                                    if (endListeners[j] != null) {
                                        throw a7.a_2.d(endListeners, j)
                                    }
                                }
                                for (j in endListeners.size - 1 downTo 0) {
                                    if (endListeners[j] == null) {
                                        endListeners.removeAt(j)
                                    }
                                }
                            }
                        }
                    }
                }
                // Compacting only after the loop keeps indices stable during iteration. On API
                // 33+, an empty list also drops the duration-scale listener.
                if (handler.f) {
                    for (i in callbacks.size - 1 downTo 0) {
                        if (callbacks[i] == null) {
                            callbacks.removeAt(i)
                        }
                    }
                    if (callbacks.size == 0 && Build.VERSION.SDK_INT >= 33) {
                        val listenerHolder = handler.h
                        ValueAnimator.unregisterDurationScaleChangeListener(listenerHolder.b as v0.a_2?)
                        listenerHolder.b = null
                    }
                    handler.f = false
                }
                // Reposts itself for the next frame only while callbacks remain, so the frame loop
                // stops when idle.
                if (callbacks.size > 0) {
                    val scheduler = handler.e
                    val frameRunnable: UiTaskRunnable = handler.d
                    (scheduler.a as Choreographer).postFrameCallback(f1.f_2(frameRunnable))
                }
            }
            9 -> {
                val loader = payload as x0.q_2
                // The h field is read under loader.d. Without a callback there is nothing to
                // report, so loading is skipped.
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.c()
                    val resultCode = fontInfo.f
                    if (resultCode == 2) {
                        synchronized(loader.d) {
                        }
                    }
                    // A non-zero result is thrown and lands in the catch below, so it is reported
                    // like any other failure.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.a
                        val fonts = arrayOf(fontInfo)
                        j3.e_2.f("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            f0.h.a.k(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = e4.a_2.M(loader.a, fontInfo.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        da.m_2.w(typeface, buffer)
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.d) {
                        loader.h?.w(metadataRepo)
                    }
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.v(e)
                    }
                    loader.b()
                }
            }
            else -> {
                // Places the tooltip under the highlighted word. Nothing happens if the parent is
                // not a ViewGroup, the word is absent, or the text view has no layout yet.
                val overlay = payload as CallGuideOverlay
                val highlightWord: String = overlay.highlightWord
                val noElevation = CallGuideOverlay.NO_ELEVATION
                val tvMockAiMsg2 = (overlay._binding as OverlayCallGuideBinding).tvMockAiMsg2
                val stepTapWord = (overlay._binding as OverlayCallGuideBinding).stepTapWord
                val ivStepTapWordArrow = (overlay._binding as OverlayCallGuideBinding).ivStepTapWordArrow
                val parent = stepTapWord.parent
                val group = parent as? ViewGroup
                if (group != null) {
                    val text = tvMockAiMsg2.text
                    val message = text?.toString()
                    // Null text is treated as empty.
                    val start = (message ?: "").indexOf(highlightWord)
                    if (start >= 0) {
                        val end = highlightWord.length + start
                        val layout = tvMockAiMsg2.layout
                        if (layout != null) {
                            val lineForOffset = layout.getLineForOffset(start)
                            // Takes the word's horizontal midpoint plus padding: start 40, end 100
                            // and padding 12 give 82.
                            val centerX =
                                (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end)) / 2.0f + tvMockAiMsg2.totalPaddingLeft
                            val bottomY =
                                (layout.getLineBottom(lineForOffset) + tvMockAiMsg2.totalPaddingTop).toFloat()
                            val textLocation = IntArray(2)
                            tvMockAiMsg2.getLocationInWindow(textLocation)
                            val groupLocation = IntArray(2)
                            group.getLocationInWindow(groupLocation)
                            // Subtracting the two window locations turns text-view coordinates
                            // into the group's coordinates.
                            overlay.alignTooltip(
                                group,
                                stepTapWord,
                                ivStepTapWordArrow,
                                (textLocation[0] - groupLocation[0] + centerX).toFloat(),
                                (textLocation[1] - groupLocation[1] + bottomY).toFloat(),
                                false
                            )
                        }
                    }
                }
            }
        }
    }
}
