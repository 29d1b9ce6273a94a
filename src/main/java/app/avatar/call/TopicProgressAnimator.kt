/*
 * Publishes topic progress to the view model from elapsed uptime, then reports the task completed
 * once the progress reaches 1.
 */
package app.avatar.call

import android.os.SystemClock
import com.lorrizo.request.data.AvatarTaskItem
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import kotlinx.coroutines.delay

/** 每 200ms 按 [totalMs] 推进话题进度,进度满后上报任务完成。 */
internal suspend fun animateTopicProgress(
    totalMs: Long,
    viewModel: AvatarCallVM,
    task: AvatarTaskItem,
) {
    val startUptime = SystemClock.uptimeMillis()
    while (true) {
        val elapsed = (SystemClock.uptimeMillis() - startUptime).toFloat()
        // Elapsed time over the total, clamped to the range 0 to 1. With totalMs 10000, progress
        // after 2500 ms is 0.25.
        val progress = (elapsed / totalMs.toFloat()).coerceIn(0.0f, 1f)
        viewModel._topicProgress.value = progress
        // Exits only when the progress is full, so the report runs exactly once.
        if (progress >= 1f) {
            break
        }
        delay(200L)
    }
    viewModel.reportTaskCompleted(task.id, task.type, task.title, 60)
}
