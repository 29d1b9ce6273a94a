/*
 * Lets many screens and adapters share one View.OnClickListener type: each call site builds a
 * ClickDispatcher with a kind code and two captured objects. onClick reads kind to pick one of
 * seventeen branches, then casts firstArg and secondArg to the types that branch expects. The
 * types are only checked at click time, so a mismatched pair throws ClassCastException when the
 * view is tapped, not when the listener is built.
 */
package app.startup

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import androidx.fragment.app.Fragment
import app.coroutines.WordPageController
import recorddetail.RecordReportPanel
import app.subscribe.SelectedPlan
import app.topic.ChatTopicUi
import avatar.picker.PaletteItem
import com.android.appfw.CenterToast
import com.lorrizo.request.data.ActivityItem
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.custom.CustomCallDraft
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.RecordVocabItem
import com.lorrizo.voca.module.avatar.palette.PaletteItemAdapter
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import com.lorrizo.voca.module.chat.ChatTopicListAdapter
import com.lorrizo.voca.module.home.adapter.HomePathAdapter
import com.lorrizo.voca.module.home.custom.CustomCallSetupActivity
import com.lorrizo.voca.module.profile.ProfileFragment
import com.lorrizo.voca.module.progress.ActivityAdapter
import com.lorrizo.voca.module.progress.RecordGroupAdapter
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import com.lorrizo.voca.module.subscribe.adapter.SubsViewAdapter
import com.lorrizo.voca.module.update.ForceUpdateDialogFragment
import com.lorrizo.voca.module.word.DeleteWordDialogFragment
import com.lorrizo.voca.module.word.WordDetailSheet
import com.lorrizo.voca.module.word.WordFragment
import com.lorrizo.voca.widgets.OneTimeOfferView
import com.lorrizo.voca.widgets.RecordConsentDialogFragment

/** Shared click listener; [kind] selects the handler, [firstArg] and [secondArg] are its arguments. */
class ClickDispatcher(
    val kind: Int,
    val firstArg: Any,
    val secondArg: Any,
) : View.OnClickListener {
    /**
     * Stores text as firstArg and fragment as secondArg, so ClickDispatcher(profileFragment, uid,
     * 8) yields firstArg = uid and secondArg = profileFragment, matching the casts in branch 8 and
     * likewise in branches 0, 1, 2 and 5.
     */
    constructor(fragment: Fragment, text: String, kind: Int) : this(kind, text, fragment)

    override fun onClick(v: View) {
        // In branches 0, 1, 2, 5 and 8 the owning screen is secondArg, in the others it is
        // firstArg; any kind outside 0 to 15, negatives included, falls to the offer close branch.
        when (kind) {
            0 -> ForceUpdateDialogFragment.openAppStore(firstArg as String, secondArg as ForceUpdateDialogFragment, v)
            1 -> DeleteWordDialogFragment.onConfirmDeleteClicked(secondArg as DeleteWordDialogFragment, firstArg as String, v)
            2 -> WordDetailSheet.onWordSpeakerClick(secondArg as WordDetailSheet, firstArg as String, v)
            3 -> WordFragment.onTryAgainClick(firstArg as WordFragment, secondArg as WordPageController, v)
            // Branches 4, 9 and 10 call a nullable callback, so a click before the adapter's
            // listener is set does nothing.
            4 -> { val adapter = firstArg as ChatTopicListAdapter; val it = secondArg as ChatTopicUi; adapter.itemClickListener?.invoke(it) }
            5 -> RecordConsentDialogFragment.onAgreeClick(secondArg as RecordConsentDialogFragment, firstArg as String, v)
            6 -> HomePathAdapter.handleLevelClick(firstArg as HomePathAdapter, secondArg as TAList, v)
            7 -> CustomCallSetupActivity.onRecentClick(firstArg as CustomCallSetupActivity, secondArg as CustomCallDraft, v)
            8 -> { val f = secondArg as ProfileFragment; val uid = firstArg as String
                val ctx = f.context
                // A detached fragment has no context and a blank uid has nothing to copy, so
                // either case skips both the copy and the toast.
                if (ctx != null && uid.isNotBlank()) {
                    // With the as? cast, a missing clipboard service only skips the copy; the
                    // toast below still shows.
                    val cm = ctx.getSystemService("clipboard") as? ClipboardManager
                    cm?.setPrimaryClip(ClipData.newPlainText("uid", uid))
                    CenterToast.show(ctx, R.string.profile_copied)
                }
            }
            9 -> { val adapter = firstArg as ActivityAdapter; val it = secondArg as ActivityItem; adapter.itemClickListener?.invoke(it) }
            10 -> { val adapter = firstArg as RecordGroupAdapter; val it = secondArg as ActivityItem; adapter.groupState?.invoke(it) }
            11 -> (firstArg as PaletteItemAdapter).db.invoke(secondArg as PaletteItem)
            12 -> CallWordDetailSheet.onWordSpeakerClick(firstArg as CallWordDetailSheet, secondArg as TranslateWordData, v)
            13 -> (firstArg as RecordReportPanel).feedbackListener.invoke(secondArg as RecordVocabItem)
            14 -> ChatAdapter.onPronunciationClick(firstArg as ChatAdapter.PronunciationEntry, secondArg as ChatMessage, v)
            15 -> SubScribeActivity.onPlanSelected(firstArg as SubScribeActivity, secondArg as SelectedPlan, v)
            else -> SubsViewAdapter.invokeOfferCloseListener(firstArg as View.OnClickListener, secondArg as OneTimeOfferView, v)
        }
    }
}
