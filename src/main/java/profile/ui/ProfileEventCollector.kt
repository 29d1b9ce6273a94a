/*
 * Forwards flow values to the profile fragment, and kind decides how each value is read. Kind 0
 * expects a Boolean for the deleting-account state. Any other kind expects a UiEvent, which
 * finishes the activity or shows a toast.
 */
package profile.ui

import com.android.appfw.CenterToast
import com.lorrizo.voca.module.profile.ProfileFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow → fragment 渲染分发器：kind 0 渲染注销中状态，其他处理界面事件。
 */
class ProfileEventCollector(
    private val kind: Int,
    private val fragment: ProfileFragment
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) = when (kind) {
        // A value of the wrong type for this kind throws ClassCastException at the cast.
        0 -> fragment.renderDeletingAccount(value as Boolean)
        else -> when (val event = value as UiEvent) {
            // A finished wipe closes the hosting activity.
            WipeCompletedEvent -> fragment.requireActivity().finish()
            is ShowToastEvent -> CenterToast.show(fragment.requireContext(), event.resId)
            else -> Unit
        }
    }
}
