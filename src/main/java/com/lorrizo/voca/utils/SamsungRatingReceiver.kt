/*
 * Handles the result broadcast of a store in-app review request. First it unregisters itself and
 * clears the handler. If the result has authority and a deeplink, it opens that link; otherwise it
 * passes a reason to StoreRatingLauncher.samsungFallback. handledFlag is shared with the code that
 * registered the receiver and with the fallback, and once it is set, later broadcasts only clean
 * up and return.
 */
package com.lorrizo.voca.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import app.store.StoreRatingLauncher
import com.lorrizo.helper.utils.Logger
import kotlin.jvm.internal.Ref

/**
 * 삼성 인-앱 리뷰 결과 콜백 수신기.
 * hasAuthority=true면 딥링크 Activity를 띄워 인-앱 팝업을 연다.
 */
class SamsungRatingReceiver(
    private val handler: Handler,
    private val handledFlag: Ref.BooleanRef,
    private val context: Context,
    private val activity: FragmentActivity,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // 등록 해제 + 타임아웃 취소 (삼성이 결과를 돌려주는 경우)
        kotlin.runCatching { this.context.unregisterReceiver(this) }
        // Passing null removes every callback and message queued on this handler, not just the
        // timeout.
        handler.removeCallbacksAndMessages(null)

        // Cleanup above runs even when handling was already claimed elsewhere.
        if (handledFlag.element) return

        val hasAuthority = intent.getBooleanExtra("hasAuthority", false)
        val deeplinkUri = intent.getStringExtra("deeplinkUri")

        // The reason reports only whether a link exists, for example "hasAuthority=true
        // deeplink=false", never the link itself.
        if (!hasAuthority || deeplinkUri.isNullOrBlank()) {
            StoreRatingLauncher.samsungFallback(
                handledFlag,
                activity,
                "hasAuthority=$hasAuthority deeplink=${deeplinkUri.isNullOrBlank().not()}",
            )
            return
        }

        // Claimed before startActivity, so a duplicate broadcast arriving meanwhile returns early.
        handledFlag.element = true

        // 삼성 갤럭시 스토어 인-앱 평가 딥링크 액티비티 시작
        runCatching {
            val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUri)).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                )
            }
            // Any exception from parsing or starting the activity is caught by runCatching and
            // sent to the fallback while the flag is already true.
            activity.startActivity(deeplink)
            Logger.i("AppRatingLauncher", "samsung in-app review launched")
        }.onFailure { throwable ->
            StoreRatingLauncher.samsungFallback(
                handledFlag,
                activity,
                "deeplink start failed: ${throwable.message}",
            )
        }
    }
}
