/*
 * Runs one suspend job chosen by taskKind, with index and the three untyped arguments cast to
 * whatever that kind needs. Kinds 0 to 3 act through side effects on a panel, a presenter, an
 * activity or a channel and return Unit. Only the last branch returns a value, the result of the
 * activeLogEdit API call. Kind 3 expects several tasks to share one AtomicInteger set by the
 * caller, and only the task that brings it to zero hands null to the channel.
 */
package app.call

import app.avatar.call.StreakInfoFetcher
import app.startup.StartupCoroutine
import app.topic.CorrectionTipPresenter
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ActiveLogEditRequest
import com.lorrizo.request.data.StreakInfoData
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.chat.TopicChatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger

/**
 * 按 [taskKind] 执行的挂起任务：
 * 0 分析通话录音；1 刷新纠错提示弹窗；2 读取打卡快照；
 * 3 收集第 [index] 个 Flow，全部结束后关闭通道；其余上报活跃日志。
 */
class SuspendTask2(
    private val taskKind: Int,
    private val index: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
) {
    suspend fun run(): Any? {
        when (taskKind) {
            0 -> {
                val panel = firstArg as CallPronunciationPanel
                val genAtLaunch = secondArg as RetrySite
                val file = thirdArg as File
                // Here index serves as the generation this analysis was launched for.
                CallPronunciationPanel.analyzeRecording(panel, genAtLaunch, file, index)
                // 仍是同一轮分析时才清掉任务引用
                if (index == panel.generation) {
                    // A newer round may already have stored its own job, and clearing it then
                    // would lose the reference to the running analysis.
                    panel.analysisJob = null
                }
            }
            1 -> {
                val presenter = thirdArg as CorrectionTipPresenter
                // The mutex serializes refreshes so that overlapping calls cannot show, move or
                // dismiss the same popup at the same time.
                presenter.mutex.withLock {
                    val popup = presenter.popupWindow
                    // With no popup showing, a fresh tip is shown; otherwise the current popup is
                    // repositioned or dismissed.
                    if (popup == null || !popup.isShowing) {
                        presenter.showTipSuspend()
                    } else {
                        val text = presenter.shownText
                        if (text == null) {
                            presenter.dismiss(false)
                        } else {
                            val anchor = presenter.anchorFinder(text)
                            // The popup follows its anchor only while the anchor is found and
                            // fully visible; a missing or partly hidden anchor dismisses it with
                            // true, and a missing shown text dismisses it with false.
                            val stillVisible = anchor?.takeIf { presenter.isFullyVisible(it) }
                            if (stillVisible == null) presenter.dismiss(true) else presenter.positionPopup(stillVisible)
                        }
                    }
                }
            }
            2 -> {
                val activity = thirdArg as TopicChatActivity
                // Any throwable is logged and swallowed, and flags assigned before the failure
                // keep their new values.
                try {
                    // Only the day of month is compared; on the 1st yesterday is the last day of
                    // the previous month, whose own record is fetched.
                    val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    // The fetch runs on the IO dispatcher, and a null result yields an empty
                    // record list, so both streak flags become false and todayActive becomes 0.
                    val data = withContext(Dispatchers.IO) { StartupCoroutine(1).run() } as StreakInfoData?
                    val record = data?.record.orEmpty()
                    activity.entryTodayStreak = record.firstOrNull { it.day == today }?.isStreak == true
                    // For example, on the 15th yesterday is looked up as day 14 in the same record
                    // list, and no second request is needed.
                    activity.entryYesterdayStreak = if (today > 1) {
                        record.firstOrNull { it.day == today - 1 }?.isStreak == true
                    } else {
                        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
                        val previous = withContext(Dispatchers.IO) { StreakInfoFetcher(yesterday).fetch() }.data
                        previous?.record.orEmpty().firstOrNull { it.day == yesterday.get(Calendar.DAY_OF_MONTH) }?.isStreak == true
                    }
                    activity.entryTodayActive = data?.streakInfo?.todayActive ?: 0
                } catch (t: Throwable) {
                    Logger.e("TopicChat streakSnapshot failed: " + t.message)
                }
            }
            3 -> {
                val pending = secondArg as AtomicInteger
                val channel = thirdArg as kb.e_2
                // All collecting tasks share pending, and it is decremented in finally so that a
                // collector that fails or is cancelled still counts as done.
                try {
                    // Each task collects only its own flow, selected by index from the shared
                    // array.
                    val flow = (firstArg as Array<Flow<*>>)[index]
                    flow.collect(mb.i_2(channel, index))
                } finally {
                    // 最后一个收集结束时关闭通道
                    if (pending.decrementAndGet() == 0) channel.j(null)
                }
            }
            else -> {
                // index becomes the first field of the request and the three string arguments fill
                // the slots after a null; a non-String argument throws ClassCastException.
                return AppGraph.api.activeLogEdit(ActiveLogEditRequest(index, null, firstArg as String, secondArg as String, thirdArg as String))
            }
        }
        return Unit
    }
}
