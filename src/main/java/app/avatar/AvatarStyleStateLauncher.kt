/*
 * Wraps collection of an edit block in repeatOnLifecycle so that it runs only while the activity
 * is at least STARTED.
 */
package app.avatar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/** 在 STARTED 状态下重复执行编辑块：每次进入 STARTED 启动新 job，低于 STARTED 时取消 */
internal class AvatarStyleStateLauncher(private val activity: AvatarStyleEditActivity) {
    suspend operator fun invoke() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // The block is constructed inside the lambda, so each restart gets a fresh instance.
            EditRepeatOnLifecycleBlock(2, activity).collect()
        }
    }
}
