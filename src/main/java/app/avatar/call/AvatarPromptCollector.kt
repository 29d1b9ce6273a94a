/*
 * Turns each (overlay state, enabled) pair into the prompt UI: it shows the loading view only for
 * OverlayState.Loading, picks the icon, and decides whether the panel accepts clicks. It then
 * updates the keyboard bar dialog's hint and calls host.applyPromptToWindows().
 */
package app.avatar.call

import android.view.View
import android.widget.ImageView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment
import kotlinx.coroutines.flow.FlowCollector

internal class AvatarPromptCollector(
    private val target: View,
    private val pager: ImageView,
    private val panel: View,
    private val host: AvatarCallActivity
) : FlowCollector<Pair<OverlayState, Boolean>> {
    override suspend fun emit(value: Pair<OverlayState, Boolean>) {
        val (promptState, promptEnabled) = value
        val dismissed = promptState is VisibleText
        val loading = promptState == OverlayState.Loading
        target.visibility = if (loading) View.VISIBLE else View.GONE
        // VisibleText wins over the enabled flag. For example, (VisibleText, false) shows the
        // dismiss icon, while (Loading, false) shows the disabled icon.
        val pagerRes = if (dismissed) R.drawable.ic_avatar_prompt_dismiss else if (promptEnabled) R.drawable.ic_avatar_prompt else R.drawable.ic_avatar_prompt_disabled
        pager.setImageResource(pagerRes)
        // While text is visible the panel stays clickable even when prompts are disabled. During
        // loading it is never clickable.
        panel.isClickable = !loading && (promptEnabled || dismissed)
        // When no keyboard bar dialog is found, only the activity's own views are updated.
        AvatarKeyboardBarDialogFragment.findKeyboardBarDialog(host.supportFragmentManager)?.let {
            it.setHintLoading(loading)
            it.setHintDismissIcon(dismissed)
        }
        host.applyPromptToWindows()
    }
}
