/*
 * Packs several two-argument callbacks into one function object, where kind picks the branch and
 * target is the object acted on. Most kinds cast their arguments and forward to a handler on a
 * screen or view model, while kinds 0 and 2 compute their result inline. The arguments must have
 * the types the chosen branch casts to, or the call throws ClassCastException.
 */
package app.store

import com.lorrizo.request.data.TAList
import com.lorrizo.voca.module.avatar.call.AvatarCallVM
import com.lorrizo.voca.module.call.CallVM
import com.lorrizo.voca.module.home.TopicModeFragment
import com.lorrizo.voca.module.profile.LanguageLevelActivity
import com.lorrizo.voca.module.profile.LearningLanguageActivity
import com.lorrizo.voca.module.subscribe.PreviewAccessDialog
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import android.view.View

class DispatchLambda(
    val kind: Int,
    val target: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * Any kind outside 0 to 6 falls through to the subscribe branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            target as TrialCountdownController
            val holdMs = p1 as Long
            // A countdown tick: a label reports true with its formatted text; null reports false
            // with null text.
            val failure = p2 as CountdownLabel?
            target.onDisplayChanged.invoke(
                failure != null,
                failure?.let { target.unitFormatter.invoke(it.value, it.isMinutes) as String? },
            )
            Unit
        }
        1 -> TopicModeFragment.onLevelClick(target as TopicModeFragment, p1 as TAList, p2 as View)
        // Kind 2 finds the first grouping separator at or after startIndex and returns its index
        // paired with a length of 1, or null if there is none. Example: separators [','], text
        // "1,000" and start 0 give (1, 1).
        2 -> {
            val groupingSeparators = target as CharArray
            val text = p1 as CharSequence
            val startIndex = p2 as Int
            val index = text.indexOfAny(groupingSeparators, startIndex, ignoreCase = false)
            if (index < 0) null else index to 1
        }
        3 -> LanguageLevelActivity.onOptionClick(target as LanguageLevelActivity, p1 as String, p2 as Int)
        4 -> LearningLanguageActivity.onOptionSelected(target as LearningLanguageActivity, p1 as String, p2 as Int)
        5 -> AvatarCallVM.updateTimeLeftText(target as AvatarCallVM, p1 as Boolean, p2 as String)
        6 -> CallVM.onRecordDisplayUpdate(target as CallVM, p1 as Long, p2 as CountdownLabel?)
        else -> SubScribeActivity.handlePreviewAccessCode(target as SubScribeActivity, p1 as String, p2 as PreviewAccessDialog)
    }
}
