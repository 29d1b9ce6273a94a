/*
 * Suspend helpers for the avatar call screen. showTip uses the presenter's mutex so that only one
 * tip change runs at a time: a tip already showing the same text is left alone, and any other
 * visible tip is dismissed before the new one is shown. showTaskGuide reads a stored flag and, if
 * it is not set, keeps a TaskGuideRunnable on the activity and posts it on the activity's handler
 * with a 500 ms delay. saveSettings saves both modes and then reports the result on the settings
 * sheet.
 */
package app.topic

import app.avatar.call.SubtitleModeResolver
import avatarcall.TaskGuideRunnable
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarCallSettingsSheet
import com.lorrizo.voca.module.avatar.call.AvatarTaskTagView
import com.lorrizo.voca.widgets.BubbleTooltipView
import app.call.control.SpeakingModeStore

/** 头像通话相关的挂起操作：纠错提示、任务引导与设置保存 */
class AvatarCallCoroutine {

    suspend fun showTip(presenter: CorrectionTipPresenter, text: String) {
        presenter.mutex.lock()
        try {
            // If the same text is already visible, the method returns early, and the finally block
            // still releases the lock.
            if (presenter.popupWindow?.isShowing == true && presenter.shownMessageId == text) return
            presenter.pendingMessageId = text
            // clearPending = false keeps the pendingMessageId just set from being cleared before
            // showTipSuspend runs.
            if (presenter.popupWindow?.isShowing == true) presenter.dismiss(clearPending = false)
            presenter.showTipSuspend()
        } finally { presenter.mutex.unlock(null) }
    }


    /** 任务引导检查：读取失败时按未完成处理 */

    suspend fun showTaskGuide(
        activity: AvatarCallActivity,
        guideKey: String,
        taskTag: AvatarTaskTagView,
        taskTooltip: BubbleTooltipView,
        taskResId: Int,
    ) {
        val done = runCatching { DbStore.getBoolean(guideKey, false) }.getOrDefault(false)
        if (done) return
        val r = TaskGuideRunnable(activity, taskTag, taskTooltip, taskResId, guideKey)
        activity.taskGuideShowRunnable = r
        activity.taskGuideHandler.postDelayed(r, 500L)
    }



    // ── 保存 ────────────────────────────────────────────────────────────────

    suspend fun saveSettings(subtitleMode: String, speakMode: String, sheet: AvatarCallSettingsSheet) {
        // Both saves share one runCatching, so if the subtitle save throws, the speaking mode is
        // not saved and only the failure branch runs.
        runCatching {
            SubtitleModeResolver.saveSubtitleMode(subtitleMode)
            SpeakingModeStore.saveMode(speakMode)
        }.onSuccess {
            sheet.isSaving = false
            // The toast is skipped when the sheet has no context, but the callback and dismiss
            // still run.
            sheet.context?.let { CenterToast.show(it, R.string.speak_mode_save_success) }
            sheet.onSaved?.invoke(subtitleMode, speakMode)
            sheet.dismissAllowingStateLoss()
        }.onFailure {
            sheet.isSaving = false
            sheet.context?.let { CenterToast.show(it, R.string.speak_mode_save_failed) }
        }
    }
}
