/*
 * Drives the call's subtitle UI from (mode, bubble state) pairs: in "list" mode it shows the chat
 * list dialog content and hides the call bubble. In any other mode it hides that content and
 * renders the bubble state. The previous mode is kept across emissions in a shared ref so a move
 * out of list mode can be detected.
 */
package app.avatar.call

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.avatar.call.AvatarChatListDialogFragment
import com.lorrizo.voca.widgets.CallBubbleDialogFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class BubbleStateEmitter(
    private val previousListMode: Ref.ObjectRef<Boolean?>,
    private val activity: AvatarCallActivity
) : FlowCollector<Pair<String, BubbleState>> {
    override suspend fun emit(value: Pair<String, BubbleState>) {
        val (mode, state) = value
        val isListMode = mode == "list"
        // True only when the last pair was "list" and this one is not, e.g. "list" then "bubble";
        // a null start counts as not list.
        val listModeSwitchedOn = previousListMode.element == true && !isListMode
        previousListMode.element = isListMode

        activity.applyPromptToWindows()
        val chatListDialog = AvatarChatListDialogFragment.findChatListDialog(activity.supportFragmentManager)
        chatListDialog?.setContentVisible(isListMode)
        if (isListMode) {
            CallBubbleDialogFragment.find(activity.supportFragmentManager)?.hide()
        } else when (state) {
            BubbleState.Hidden -> CallBubbleDialogFragment.find(activity.supportFragmentManager)?.hide()
            is UserShowing -> activity.ensureBubbleShown().showUser(state.text)
            is AiShowingState -> {
                // Right after leaving list mode, the AI text appears at once through showAiInstant
                // instead of showAi.
                if (listModeSwitchedOn) {
                    activity.ensureBubbleShown().showAiInstant(state.text, state.responseId)
                } else {
                    activity.ensureBubbleShown().showAi(state.text, state.responseId)
                }
            }
        }
    }
}
