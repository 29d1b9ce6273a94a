/*
 * Runs one pronunciation analysis for a recording and applies its outcome to a
 * CallPronunciationPanel. The panel's analyzing flag for the path is cleared in finally, so it
 * drops even when the call throws or is cancelled. Only after that is requestId checked against
 * panel.generation, so a stale result changes nothing else. Success stores and shows the state,
 * while quota, unscorable and failed outcomes close any open sheet and then show an upgrade dialog
 * or a toast.
 */
package app.call

import app.pronunciation.AnalyzeCallback
import com.android.appfw.CenterToast
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pronunciation.CallPronunciationService
import java.util.concurrent.CancellationException

/**
 * 分析一段录音的发音并把结果交给 [panel]；[requestId] 不再是面板当前轮次时丢弃结果。
 * [CancellationException] 原样重抛，其余异常记为失败。
 */
class PronunciationAnalysisTask(
    private val audioPath: String,
    private val panel: CallPronunciationPanel,
    private val requestId: Int,
) {
    suspend fun run() {
        val outcome = try {
            CallPronunciationService.analyze(audioPath, AnalyzeCallback(requestId, panel))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception becomes a Failed outcome carrying its message, which may be
            // null, so it goes through the same handling as a failure the service reports itself.
            CallPronunciationService.AnalyzeOutcome.Failed(e.message)
        } finally {
            panel.setAnalyzing(audioPath, false)
        }
        if (requestId != panel.generation) return // 结果已过期：面板已进入新一轮
        when (outcome) {
            is CallPronunciationService.AnalyzeOutcome.Success -> {
                // The state is stored before it is shown, so the panel keeps it even when
                // resultView is null.
                panel.analysisState = outcome.state
                panel.resultView?.showState(outcome.state)
            }
            CallPronunciationService.AnalyzeOutcome.QuotaExhausted -> {
                val dialog = panel.sheetDialog
                // Closing and dismissing are skipped when no sheet is open, but the upgrade dialog
                // below is shown either way.
                if (dialog != null) {
                    panel.close()
                    dialog.dismiss()
                }
                panel.showUpgradeDialog()
            }
            is CallPronunciationService.AnalyzeOutcome.Unscorable -> {
                val dialog = panel.sheetDialog
                if (dialog != null) {
                    panel.close()
                    dialog.dismiss()
                }
                CenterToast.show(panel.activity, panel.unscorableMessage(outcome.reason))
            }
            is CallPronunciationService.AnalyzeOutcome.Failed -> {
                Logger.e("CallPronunciationPanel", "分析失败: ${outcome.reason}")
                val dialog = panel.sheetDialog
                if (dialog != null) {
                    panel.close()
                    dialog.dismiss()
                }
                CenterToast.show(panel.activity, panel.activity.getString(R.string.pron_analyze_failed))
            }
            // A cancelled outcome leaves the panel untouched apart from the analyzing flag already
            // cleared in finally.
            CallPronunciationService.AnalyzeOutcome.Cancelled -> Unit
        }
    }
}
