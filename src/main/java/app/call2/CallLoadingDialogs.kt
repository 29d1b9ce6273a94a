/*
 * Keeps loading dialogs from stacking on one FragmentManager. A dialog blocks a new one if it is
 * in the pending map or found by tag, unless it has already been asked to dismiss. The pending map
 * covers the gap before the asynchronous commit of show() makes the fragment findable by tag.
 * After state is saved, the dialog is added with commitAllowingStateLoss so that no
 * IllegalStateException is thrown. dismissLoading clears the map entry and asks every dialog it
 * finds to dismiss.
 */
package app.call2

import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.module.call.CallLoadingDialogFragment

internal object CallLoadingDialogs {
    fun showLoading(fm: FragmentManager) {
        val existing = fm.findFragmentByTag("CallLoadingDialogFragment") as? CallLoadingDialogFragment
        if (existing != null && !existing.dismissRequested) {
            return
        }
        val pendingFragment = CallLoadingDialogFragment.pending[fm]
        if (pendingFragment != null && !pendingFragment.dismissRequested) {
            return
        }
        val dialog = CallLoadingDialogFragment()
        CallLoadingDialogFragment.pending[fm] = dialog
        if (fm.isStateSaved) {
            fm.beginTransaction()
                .add(dialog, "CallLoadingDialogFragment")
                .commitAllowingStateLoss()
        } else {
            dialog.show(fm, "CallLoadingDialogFragment")
        }
    }

    fun dismissLoading(fm: FragmentManager) {
        val removedPending = CallLoadingDialogFragment.pending.remove(fm)
        val directPending = fm.findFragmentByTag("CallLoadingDialogFragment") as? CallLoadingDialogFragment
        // Each dialog is asked to dismiss once, even if found through several lookups.
        (listOfNotNull(removedPending, directPending) + fm.fragments.filterIsInstance<CallLoadingDialogFragment>())
            .toSet()
            .forEach { it.requestDismiss() }
    }
}
