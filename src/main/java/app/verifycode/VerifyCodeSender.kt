/*
 * A coroutine body for the verify-code screen. The mode chooses between a delayed call to sendCode
 * and an sendSmsCode request for the stored phone. The request's Result then drives the toast and
 * the countdown.
 */
package app.verifycode

import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.register.VerifyCodeActivity
import kotlinx.coroutines.delay

/**
 * 验证码发送的协程任务。`mode` 0：延迟 400ms 后自动发送验证码；
 * 其他：请求短信接口，成功则提示并开始倒计时，失败则提示。
 */
internal class VerifyCodeSender(
    private val activity: VerifyCodeActivity,
    private val mode: Int,
) {

    suspend fun send() {
        when (mode) {
            // 延迟后自动发送验证码
            0 -> {
                // If the coroutine is cancelled during this wait, sendCode is never called.
                delay(400L)
                activity.sendCode()
            }

            // 请求短信接口：接口成功才启动倒计时；接口失败给提示。
            else -> {
                val res = activity.authRepo.sendSmsCode(activity.phone)
                if (res.isSuccess) {
                    CenterToast.show(activity, R.string.code_sent_success)
                    activity.startCountdown()
                    // The early return keeps a successful result away from the failure handler
                    // below; the countdown starts only after a successful request.
                    return
                }
                res.onFailure {
                    CenterToast.show(activity, R.string.code_send_failed)
                }
            }
        }
    }
}
