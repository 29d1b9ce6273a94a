package recorddetail

import android.view.View
import android.widget.ImageView

/** The vocabulary tab: loading, failed, empty, or ready (VocabularyReadyState). */
sealed interface VocabState

object LoadingState : VocabState

/** No vocabulary could be made (the summary failed). */
object NoVocabState : VocabState

object EmptyVocabState : VocabState

/** The highlights of the feedback tab: pending, failed, or ready (ReadyState). */
sealed interface FeedbackState

object SummaryPending : FeedbackState

object NoHighlights : FeedbackState

/** The pronunciation tab: loading, failed, or ready (PronunciationReadyState). */
sealed interface PronunciationState

object IdleState : PronunciationState

object FailedState : PronunciationState

/** The tabs of the record report. */
enum class PracticeUi { OVERVIEW, VOCAB, PRONUNCIATION, FEEDBACK }

/** Which audio of a problem word plays: the user's own clip or the standard voice. */
enum class PronunciationTarget { USER, STANDARD }

enum class PlaybackStatus { LOADING, PLAYING }

/** What plays now: word row [wordIndex], its [kind] of audio, loading or playing. */
data class PlayState(
    val wordIndex: Int,
    val kind: PronunciationTarget,
    val status: PlaybackStatus,
)

/** The play icons and spinners of one problem-word row. */
data class SpeakerViews(
    val userPlayView: ImageView?,
    val userLoadingView: View?,
    val stdPlayView: ImageView?,
    val stdLoadingView: View?,
)
