/*
 * Extension functions for the call screen, all meant to be called from a coroutine. The first
 * feeds view-model events to UiStateCollector. The second, on return, checks the stored purchase
 * flag and then either resumes the call or reshows the trial-expired dialog once. The third shows
 * a loading dialog around session recovery.
 */
package app.call2

import androidx.fragment.app.FragmentActivity
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import app.call.summary.UiStateCollector
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment

suspend fun CallActivity.collectCallEvents() {
    _viewModel.events.collect(UiStateCollector(6, this))
}

suspend fun CallActivity.restoreTrialDialog() {
    val alreadyPurchased = DbStore.getBoolean("is_purchased")
    // A stored purchase wins over the pending-restore flag, which is cleared so the dialog cannot
    // reappear later.
    if (alreadyPurchased) {
        shouldRestoreTrialDialogOnReturn = false
        hideTrialExpiredDialog()
        _viewModel.resumeAfterUpgrade()
        return
    }
    if (!shouldRestoreTrialDialogOnReturn) return

    shouldRestoreTrialDialogOnReturn = false
    // Showing a dialog on a finishing or destroyed activity is skipped.
    if (!isFinishing && !isDestroyed) {
        showTrialExpiredDialog()
    }
}

suspend fun FragmentActivity.recoverCallConnection() {
    CallLoadingDialogFragment.showLoading(supportFragmentManager)
    RealtimeCallSession.recoverConnection()
    CallLoadingDialogFragment.dismissLoading(supportFragmentManager)
}
