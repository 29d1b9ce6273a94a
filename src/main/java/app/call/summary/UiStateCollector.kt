@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.call.summary

import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import recorddetail.FailedState
import recorddetail.IdleState
import recorddetail.PronunciationPanel
import recorddetail.PronunciationReadyState
import recorddetail.PronunciationState
import recorddetail.SpeakerViews
import recorddetail.WavyUnderlineSpan
import recorddetail.WordClickListener
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.avatar.AvatarUiState
import com.lorrizo.voca.model.realtime.CallPhase
import com.lorrizo.voca.module.avatar.AvatarStyleEditVM
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.CallVM
import com.lorrizo.voca.module.call.summary.CallSummaryActivity
import com.lorrizo.voca.module.main.MainActivity
import app.call2.CallEndedEvent
import app.call2.TrialExpiredEvent
import app.avatar.call.TaskChatItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * One collector serves several flows. The kind fixes how value and target are cast, so a
 * mismatched pair throws ClassCastException.
 */
class UiStateCollector(private val kind: Int, private val target: Any) : FlowCollector<Any?> {

    public override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val generating = value as Boolean
                val binding = (target as CallSummaryActivity)._binding
                // Both buttons stay disabled for as long as the emitted flag is true.
                binding.btnContinueSummary.isEnabled = !generating
                binding.btnCloseSummary.isEnabled = !generating
            }

            1 -> {
                val unread = (value as Number).toInt()
                val entry = (target as MainActivity)._binding.avatarEntry
                entry.badgeCount = unread
            }

            2 -> {
                // Keeps the first emitted value and stops the collection
                (target as Ref.ObjectRef<Any?>).element = value
                throw AbortFlowException(this)
            }

            3 -> {
                val state = value as AvatarUiState
                val viewModel = target as AvatarStyleEditVM
                // States that are not ready are ignored, so the previous ui state stays in place.
                if (state.isReady) {
                    viewModel._uiState.value = state
                    // The working style follows the new state only while it still equals
                    // originalStyle, meaning it is unedited. An edited working style is kept.
                    if (viewModel._working.value == viewModel.originalStyle) {
                        viewModel._working.value = state.current
                        viewModel.originalStyle = state.current
                    }
                }
            }

            4 -> {
                val unread = (value as Number).toInt()
                (target as TextView).apply {
                    text = unread.toString()
                    // The text is set even for zero, but the badge is hidden for any count not
                    // above zero.
                    visibility = if (unread > 0) View.VISIBLE else View.GONE
                }
            }

            5 -> {
                // Shown only when no item is present. INVISIBLE keeps the layout space reserved.
                val file = value as TaskChatItem?
                (target as View).visibility = if (file == null) View.VISIBLE else View.INVISIBLE
            }

            6 -> {
                val activity = target as CallActivity
                when (value) {
                    CallEndedEvent -> {
                        activity._viewModel.endCall()
                        // Only a call whose UI was entered opens the summary. Otherwise the
                        // loading dialog is dismissed before finishing.
                        if (activity._viewModel.hasEnteredCallUi()) {
                            activity.launchSummaryAndFinish()
                        } else {
                            CallLoadingDialogFragment.dismissLoading(activity.supportFragmentManager)
                            activity.finish()
                        }
                    }

                    TrialExpiredEvent -> {
                        // Guests skip the dialog and the call just ends. The flag read blocks the
                        // collecting thread.
                        if (!DbStore.getBooleanBlocking("is_guest")) activity.showTrialExpiredDialog() else activity._viewModel.endCall()
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            7 -> {
                (target as CallVM).onPhase(value as CallPhase)
            }

            else -> {
                val state = value as PronunciationState
                (target as PronunciationPanel).apply {
                    // The cache is reset on every emission, before any state is drawn.
                    cacheStore.reset()
                    when (state) {
                        IdleState -> showMessage(null, 6)

                        FailedState -> showMessage(null, 5)

                        is PronunciationReadyState -> {
                            val payload = state.model
                            // Too little content shows the insufficient message with code 3
                            // instead of word rows.
                            if (payload.hasEnoughContent) {
                                contentLayout.visibility = View.VISIBLE
                                overallText.text = payload.overallComment
                                loadingView.visibility = View.GONE
                                failedText.visibility = View.GONE
                                // Rows and speaker views are cleared together so speakerViews
                                // indexes keep matching the row index given to each
                                // WordClickListener.
                                speakerViews.clear()
                                wordRows.removeAllViews()
                                val wordList = payload.problemWords
                                if (wordList.isEmpty()) {
                                    stateBox.visibility = View.VISIBLE
                                    messageText.visibility = View.VISIBLE
                                    messageText.text =
                                        context.getString(R.string.record_pron_no_problem)
                                } else {
                                    stateBox.visibility = View.GONE
                                    messageText.visibility = View.GONE
                                    val inflater = LayoutInflater.from(context)
                                    wordList.forEachIndexed { index, word ->
                                        val root =
                                            inflater.inflate(R.layout.item_record_pron_word, wordRows, false)
                                        val errorFragment = word.fragment()
                                        val row =
                                            SpannableString(errorFragment.text).apply {
                                                // With highlightStart 2 and highlightLength 3,
                                                // errorEnd is 5. The span is skipped for a zero
                                                // length or an end past the text, since setSpan
                                                // throws out of range.
                                                val errorEnd = errorFragment.highlightLength + errorFragment.highlightStart
                                                if (errorFragment.highlightLength > 0 && errorEnd <= length) setSpan(
                                                    WavyUnderlineSpan(
                                                        blueColor,
                                                        density * 1.2f,
                                                        density * 1.2f,
                                                        density * 5.0f,
                                                        density * 3.0f
                                                    ),
                                                    errorFragment.highlightStart,
                                                    errorEnd,
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                                )
                                            }
                                        root.findViewById<TextView>(R.id.txtFragment)
                                            .setText(row)
                                        // Both buttons share the word and index. btnYours passes 0
                                        // as the last argument and btnStandard passes 1.
                                        root.findViewById<View>(R.id.btnYours)
                                            .setOnClickListener(
                                                WordClickListener(
                                                    this,
                                                    index,
                                                    word,
                                                    0
                                                )
                                            )
                                        root.findViewById<View>(R.id.btnStandard)
                                            .setOnClickListener(
                                                WordClickListener(
                                                    this,
                                                    index,
                                                    word,
                                                    1
                                                )
                                            )
                                        // Added in row order, so entry index equals the word
                                        // index.
                                        speakerViews.add(
                                            SpeakerViews(
                                                root.findViewById(R.id.imgYoursSpeaker),
                                                root.findViewById(R.id.yoursLoading),
                                                root.findViewById(R.id.imgStandardSpeaker),
                                                root.findViewById(R.id.standardLoading)
                                            )
                                        )
                                        wordRows.addView(root)
                                    }
                                    // Runs once after every row and its speaker views exist.
                                    updateSpeakerViews()
                                }
                            } else showMessage(
                                context.getString(R.string.record_pron_insufficient),
                                3
                            )
                        }

                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }
}
