/*
 * A Runnable wrapper for posting delayed work on the subscribe page; it keeps a reference to the
 * activity until run, and mode picks the one action run performs.
 */
package app.subscribe

import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.subscribe.SubScribeActivity

/**
 * 订阅页的延迟任务。
 * mode 0: onLongPressTimeout
 * 其他: 提示网络错误
 */
internal class SubScribeDelayedAction(
    private val activity: SubScribeActivity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> activity.onLongPressTimeout()

            else -> {
                CenterToast.show(activity, R.string.network_error)
            }
        }
    }
}
