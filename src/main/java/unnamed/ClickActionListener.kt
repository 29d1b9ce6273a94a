/*
 * Dispatches clicks from many views through one View.OnClickListener: an integer code picks a
 * branch, and that branch casts the three untyped slots to the types it expects. The slots must be
 * filled in the order the chosen branch reads them, or the casts throw ClassCastException at click
 * time. The option and voice-option branches first check the holder's adapter position. The hold
 * branch uses a caller-supplied BooleanRef as a one-shot latch before it shows a loading dialog
 * and launches a coroutine on the activity's lifecycleScope. Any code other than the five listed
 * falls through to ChatAdapter's correction handler.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import call.PracticeSession
import app.callflow.CallFlowCoroutine
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrizo.request.data.CorrectionResult
import com.lorrizo.request.data.VoiceOptionItem
import com.lorrizo.voca.databinding.DialogPronUpgradeBinding
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.vo.ChatMessage
import com.lorrizo.voca.model.vo.OptionItem
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.adapter.ChatAdapter
import com.lorrizo.voca.module.chat.TopicChatAdapter
import com.lorrizo.voca.module.conversation.VoiceOptionAdapter
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.topic.TopicChatMessage

// Shared click listener; [type] selects which of the handlers below runs.
class ClickActionListener (
    val first: Any?,
    val second: Any?,
    val type: Int,
    val third: Any?
)  : View.OnClickListener {
    /**
     * Fixes the type to the hold code and stores the latch, the activity and the callback in
     * first, second and third, which is the order that branch casts them back.
     */
    constructor(
        clickedRef: Ref.BooleanRef,
        activity: AppCompatActivity,
        callback: (Any?) -> Unit
    ) : this(
        clickedRef,
        activity,
        EVENT_TYPE_HOLD,
        callback
    )

    override fun onClick(view: View) {
        when (this.type) {
            FLAG_OPTION_ITEM -> {
                val holder_ = this.first as BaseViewHolder
                val adapter_ = this.second as OptionAdapter
                val item_ = this.third as OptionItem
                val pos_ = holder_.bindingAdapterPosition
                // NO_POSITION means the holder is not currently bound to an adapter position, so
                // the click is dropped rather than passing -1 to the callback.
                if (pos_ == RecyclerView.NO_POSITION) return
                adapter_.itemClickCallback.invoke(item_.key, pos_)
            }
            FLAG_SUBSCRIPTION -> {
                val dialogBinding = this.first as DialogPronUpgradeBinding
                val dialog = this.second as Dialog
                val callback = this.third as PracticeSession
                // Disabling the confirm button before dismissing makes further taps on it do
                // nothing while the dialog closes.
                dialogBinding.tvUpgradeConfirm.isEnabled = false
                dialog.dismiss()
                // The session's flag is set before SubScribeActivity is started, with the
                // fromCallPage extra set to true.
                callback.isSheetShown = true
                callback.activity.startActivity(Intent(callback.activity, SubScribeActivity::class.java)
                    .putExtra("fromCallPage", true)
                )
            }
            FLAG_TRANSLATION -> {
                val correctionResult0 = this.first as CorrectionResult?
                val adapter_ = this.second as TopicChatAdapter
                val message_ = this.third as TopicChatMessage
                // A null result ends the click; the translate binder runs only when the result
                // reports errors, and it is keyed by the message id.
                if (correctionResult0 == null) return
                if (correctionResult0.hasErrors) {
                    adapter_.translateBinder.invoke(message_.id)
                }
            }
            FLAG_TRACK_ITEM -> {
                val holder_ = this.first as BaseViewHolder
                val adapter_ = this.second as VoiceOptionAdapter
                val selectedItem_ = this.third as VoiceOptionItem
                val pos_ = holder_.bindingAdapterPosition
                if (pos_ == RecyclerView.NO_POSITION) return
                // itemClickListener is nullable, so the click does nothing when no listener is
                // set.
                adapter_.itemClickListener?.invoke(selectedItem_)
            }
            EVENT_TYPE_HOLD -> {
                val clickedRef = this.first as Ref.BooleanRef
                clickedRef.apply {
                    val activity_= this@ClickActionListener.second as AppCompatActivity
                    @Suppress("UNCHECKED_CAST")
                    val callback_ = this@ClickActionListener.third as (Any?) -> Unit
                    // element is shared with whoever holds the same BooleanRef. The first click
                    // sets it to true, and every later click returns here. This branch never
                    // clears it, and CallFlowCoroutine receives the same ref.
                    if (element)return
                    element = true
                    ReportManager.getInstance().reportEvent("prep_entry_click")
                    CallLoadingDialogFragment.showLoading(activity_.supportFragmentManager)
                    // The loading dialog is already showing when the coroutine starts, and
                    // lifecycleScope cancels the coroutine when the activity is destroyed.
                    activity_.lifecycleScope.launch(block = CallFlowCoroutine(this@apply,activity_,callback_))
                }
            }
            else -> ChatAdapter.onCorrectionClick(
                this.first as CorrectionResult?,
                this.second as ChatAdapter,
                this.third as ChatMessage,
                view
            )
        }
    }

    /**
     * The five codes are 0 to 4; any other value reaches the correction handler in the else
     * branch.
     */
    companion object {
        private const val FLAG_OPTION_ITEM = 0
        private const val FLAG_SUBSCRIPTION = 1
        private const val FLAG_TRANSLATION = 2
        private const val FLAG_TRACK_ITEM = 3
        private const val EVENT_TYPE_HOLD = 4
    }
}
