/*
 * Drives a four-tab report screen for a recorded session: it looks up all its views from one root
 * once, switches which tab panel is visible, and fills the overview, vocabulary and feedback
 * panels from data passed in by the caller. bindOverview stores the RecordOverview that
 * updateStats later reads for its fallback numbers, so that data should be bound before the stats
 * need estimates. showVocabState and showDisplay each turn a state object into either a small
 * state box (spinner, empty text, underlined retry text) or row lists rebuilt from scratch. Moving
 * to another tab stops audio through stopPlayback, which also resets the remembered speaker row.
 */
package recorddetail

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.call.summary.MessageListAdapter
import app.call.summary.TranscriptMessage
import app.startup.ClickDispatcher
import clicklisteners.VocabClickListener
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.vo.RecordFeedbackTip
import com.lorrizo.voca.model.vo.RecordOverview
import com.lorrizo.voca.model.vo.RecordVocabItem
import com.lorrizo.voca.widgets.LoadingSpinnerView

/**
 * The three failed-state texts all call listener as a retry. A null loader means there is no
 * PronunciationPanel and the pronunciation tab is hidden.
 */
class RecordReportPanel(
    val root: View,
    val scope: LifecycleCoroutineScope,
    val listener: () -> Unit,
    val feedbackListener: (RecordVocabItem) -> Unit,
    val lang: String?,
    loader: SummaryLoader?,
) {
    /**
     * Every lookup uses !!, so the root layout must contain each of these ids or construction
     * throws.
     */
    val tabOverview: TextView = root.findViewById(R.id.txtTabOverview)!!
    val tabVocab: TextView = root.findViewById(R.id.txtTabVocab)!!
    val tabPronunciation: TextView = root.findViewById(R.id.txtTabPronunciation)!!
    val tabFeedback: TextView = root.findViewById(R.id.txtTabFeedback)!!

    val panelOverview: View = root.findViewById(R.id.panelOverview)!!
    val panelVocab: View = root.findViewById(R.id.panelVocab)!!
    val panelPronunciation: View = root.findViewById(R.id.panelPronunciation)!!
    val panelFeedback: View = root.findViewById(R.id.panelFeedback)!!
    /**
     * Created only when a loader is given. Its nullness decides whether the pronunciation tab is
     * shown, whether selectTab accepts PRONUNCIATION, and whether stopPlayback has a cache store
     * to stop.
     */
    val pronunciationPanel: PronunciationPanel? = loader?.let {
        PronunciationPanel(root, scope, it, null)
    }

    val sectionTopic: TextView = root.findViewById(R.id.txtSectionTopic)!!
    val topicCard: View = root.findViewById(R.id.layoutTopicCard)!!
    val topicName: TextView = root.findViewById(R.id.txtTopicName)!!
    val newWordsLayout: View = root.findViewById(R.id.layoutNewWords)!!
    val newWordsText: TextView = root.findViewById(R.id.txtNewWords)!!
    val dividerAfterWords: View = root.findViewById(R.id.dividerAfterWords)!!
    val sentencesLayout: View = root.findViewById(R.id.layoutSentences)!!
    val sentencesText: TextView = root.findViewById(R.id.txtSentences)!!
    val dividerAfterSentences: View = root.findViewById(R.id.dividerAfterSentences)!!
    val minutesLayout: View = root.findViewById(R.id.layoutMinutes)!!
    val minutesText: TextView = root.findViewById(R.id.txtMinutesConv)!!
    val statsLayout: View = root.findViewById(R.id.layoutStats)!!
    val transcriptList: RecyclerView = root.findViewById(R.id.rvTranscript)!!
    val totalWordsText: TextView = root.findViewById(R.id.txtStatTotalWords)!!
    val newWordsStatText: TextView = root.findViewById(R.id.txtStatNewWords)!!
    val ratioText: TextView = root.findViewById(R.id.txtStatRatio)!!

    val vocabList: LinearLayout = root.findViewById(R.id.layoutVocabList)!!
    val vocabStateBox: View = root.findViewById(R.id.vocabStateBox)!!
    val vocabLoading: LoadingSpinnerView = root.findViewById(R.id.vocabLoading)!!
    val vocabEmptyText: TextView = root.findViewById(R.id.txtVocabEmpty)!!
    val vocabFailedText: TextView = root.findViewById(R.id.txtVocabFailed)!!

    val feedbackContent: View = root.findViewById(R.id.layoutFeedbackContent)!!
    val highlightsBlock: View = root.findViewById(R.id.layoutHighlightsBlock)!!
    val highlightsList: LinearLayout = root.findViewById(R.id.layoutHighlights)!!
    val highlightsStatusBox: View = root.findViewById(R.id.highlightsStatusBox)!!
    val highlightsLoading: View = root.findViewById(R.id.highlightsLoading)!!
    val highlightsFailedText: TextView = root.findViewById(R.id.txtHighlightsFailed)!!
    val tipsList: LinearLayout = root.findViewById(R.id.layoutTips)!!
    val tipsTitle: TextView = root.findViewById(R.id.txtTipsTitle)!!
    val feedbackStateBox: View = root.findViewById(R.id.feedbackStateBox)!!
    val feedbackLoading: LoadingSpinnerView = root.findViewById(R.id.feedbackLoading)!!
    val feedbackEmptyText: TextView = root.findViewById(R.id.txtFeedbackEmpty)!!
    val feedbackFailedText: TextView = root.findViewById(R.id.txtFeedbackFailed)!!

    /**
     * Null only until the init block selects the overview tab. selectTab uses that null to skip
     * stopping playback on the first call.
     */
    var currentTab: PracticeUi? = null
    /**
     * Starts as a default RecordOverview and is replaced by bindOverview. updateStats reads its
     * character counts and learned-word count, so stats shown before binding come from the
     * defaults.
     */
    var overview = RecordOverview()
    /**
     * Holds the speaker icon and loading view of one vocabulary row. stopPlayback shows the first,
     * hides the second and clears the pair.
     */
    var activeSpeakerRow: Pair<View, View>? = null

    init {
        // The whole tab container is hidden when there is no pronunciation panel. It has a
        // different id from the tab's text view.
        root.findViewById<View>(R.id.tabPronunciation)!!.visibility =
            if (pronunciationPanel == null) View.GONE else View.VISIBLE
        tabOverview.setOnClickListener { selectTab(PracticeUi.OVERVIEW) }
        tabVocab.setOnClickListener { selectTab(PracticeUi.VOCAB) }
        tabPronunciation.setOnClickListener { selectTab(PracticeUi.PRONUNCIATION) }
        tabFeedback.setOnClickListener { selectTab(PracticeUi.FEEDBACK) }
        // The failed texts are underlined so they look like links, and each one retries through
        // the same listener.
        listOf(vocabFailedText, feedbackFailedText, highlightsFailedText)
            .forEach { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        vocabFailedText.setOnClickListener { listener() }
        feedbackFailedText.setOnClickListener { listener() }
        highlightsFailedText.setOnClickListener { listener() }
        // Runs last, after every listener is set. currentTab is still null here, so no playback is
        // stopped.
        selectTab(PracticeUi.OVERVIEW)
    }

    fun bindOverview(data: RecordOverview) {
        // Stored first because updateStats, at the end of this method, reads the new counts.
        overview = data
        val topic = data.topic.orEmpty()
        // A null topic becomes empty through orEmpty, and a blank topic hides both the section
        // heading and the card.
        val hasTopic = topic.isNotBlank()
        sectionTopic.isVisible = hasTopic
        topicCard.isVisible = hasTopic
        topicName.text = topic

        val newWords = data.learnedWords
        val sentences = data.learnedSentences
        // A count of zero or less hides its row, and below that it also hides the divider that
        // follows the row.
        val showWords = newWords > 0
        val showSentences = sentences > 0
        newWordsLayout.isVisible = showWords
        if (showWords) {
            newWordsText.highlightPrefix(
                newWords.toString(),
                root.context.getString(R.string.new_words_count, newWords)
            )
        }
        sentencesLayout.isVisible = showSentences
        if (showSentences) {
            sentencesText.highlightPrefix(
                sentences.toString(),
                root.context.getString(R.string.useful_sentences_count, sentences)
            )
        }
        minutesLayout.isVisible = true
        // A thirdStat of kind "tasks" is shown as a raw count. Any other kind is treated as a
        // duration and divided by 60 to get minutes.
        val isTaskStat = data.thirdStat.kind == "tasks"
        minutesText.highlightPrefix(
            text = if (isTaskStat) {
                data.thirdStat.value.toString()
            } else {
                val rawMinutes = data.thirdStat.value / 60f
                // Rounds down and adds a plus sign, except below one minute. Value 30 gives 0.5
                // and "1", 90 gives 1.5 and "1+", 150 gives 2.5 and "2+", and 400 gives about 6.67
                // and "6+". fullText repeats this mapping, and highlightPrefix needs both to agree
                // because it searches fullText for text.
                val minutes = when {
                    rawMinutes < 1f -> "1"
                    rawMinutes < 2f -> "1+"
                    rawMinutes < 3f -> "2+"
                    else -> "${rawMinutes.toInt()}+"
                }
                minutes
            },
            fullText = if (isTaskStat) {
                root.context.getString(R.string.learning_tasks_count, data.thirdStat.value)
            } else {
                val rawMinutes = data.thirdStat.value / 60f
                val minutes = when {
                    rawMinutes < 1f -> "1"
                    rawMinutes < 2f -> "1+"
                    rawMinutes < 3f -> "2+"
                    else -> "${rawMinutes.toInt()}+"
                }
                root.context.getString(R.string.minutes_conversation, minutes)
            }
        )
        dividerAfterWords.isVisible = showWords
        dividerAfterSentences.isVisible = showSentences

        statsLayout.isVisible = true
        // Blank subtitles are dropped, and a subtitle of kind "local" becomes a message flagged
        // true. When nothing remains, the adapter is left as it was, so an earlier transcript
        // stays on screen.
        val messages = data.subtitles
            .filter { it.content.isNotBlank() }
            .map { TranscriptMessage(it.content, it.kind == "local") }
        if (messages.isNotEmpty()) {
            transcriptList.adapter = MessageListAdapter(ArrayList(messages))
        }
        // With no vocabulary data, the stats fall back to estimates taken from the overview just
        // stored.
        updateStats(null, null)
    }

    fun showVocabState(state: VocabState) {
        // Only a VocabularyReadyState hides the state box. Each of the other three flags shows one
        // of spinner, empty text or retry text.
        vocabLoading.isVisible = state is LoadingState
        vocabEmptyText.isVisible = state is EmptyVocabState
        vocabFailedText.isVisible = state is NoVocabState
        vocabStateBox.isVisible = state !is VocabularyReadyState
        // The list is visible only for a ready state that has at least one item.
        val showVocabList = (state as? VocabularyReadyState)?.model?.items?.isNotEmpty() == true
        vocabList.isVisible = showVocabList

        val model = (state as? VocabularyReadyState)?.model
        // Any non-ready state resets the stats to overview-based estimates and leaves the existing
        // rows in the hidden list untouched.
        if (model == null) {
            updateStats(null, null)
            return
        }
        updateStats(model.totalWords, model.userSpeakingRatio)
        // Rows are rebuilt from scratch for each ready state, so the old speaker pair no longer
        // points at live views and is cleared.
        vocabList.removeAllViews()
        activeSpeakerRow = null
        val inflater = LayoutInflater.from(root.context)
        model.items.forEachIndexed { index, item ->
            val row = inflater.inflate(R.layout.item_record_vocab, vocabList, false)
            row.findViewById<TextView>(R.id.txtWord)!!.text = item.word
            row.findViewById<TextView>(R.id.txtTranslation)!!.text = item.translation.orEmpty()

            val dividerVocab = row.findViewById<View>(R.id.vocabDivider)!!
            // Every row but the last shows a divider. With three items, indexes 0 and 1 show it
            // and index 2 hides it.
            dividerVocab.visibility = if (index == model.items.lastIndex) View.GONE else View.VISIBLE
            val imgSpeaker = row.findViewById<View>(R.id.imgSpeaker)!!
            val speakerLoading = row.findViewById<View>(R.id.speakerLoading)!!
            // The speaker tap and the whole-row tap get separate handlers, and each is given this
            // panel and the item.
            imgSpeaker.setOnClickListener(
                VocabClickListener(this, item, imgSpeaker, speakerLoading)
            )
            row.setOnClickListener(ClickDispatcher(13, this, item))
            vocabList.addView(row)
        }
    }

    fun showDisplay(display: FeedbackDisplay) {
        val state = display.highlights
        val tips = display.tips
        val highlights = (state as? ReadyState)?.items.orEmpty()
        // Branch order matters. Any tips win, even while highlights are pending or failed, and
        // then bindHighlights shows the highlight status inside the content. Only when there are
        // no tips does the highlight state alone choose a full-panel message.
        when {
            tips.isNotEmpty() -> {
                bindHighlights(state, tips)
                feedbackStateBox.visibility = View.GONE
            }
            state is SummaryPending ->
                showStateMessage(null, failed = false, loading = true)
            state is NoHighlights ->
                showStateMessage(null, failed = true, loading = false)
            highlights.isEmpty() ->
                showStateMessage(root.context.getString(R.string.record_feedback_empty), failed = false, loading = false)
            else -> {
                bindHighlights(state, emptyList())
                feedbackStateBox.visibility = View.VISIBLE
                feedbackLoading.visibility = View.GONE
                feedbackFailedText.visibility = View.GONE
                feedbackEmptyText.visibility = View.VISIBLE
                feedbackEmptyText.text = root.context.getString(R.string.record_tips_empty)
            }
        }
    }

    fun applyBottomPadding(bottomPadding: Int) {
        // clipToPadding is turned off on panels that are view groups, so their children can draw
        // into the new bottom padding instead of being cut off at it. Other panels only get the
        // padding.
        listOf(panelOverview, panelVocab, panelPronunciation, panelFeedback)
            .forEach { it.apply {
                (this as? ViewGroup)?.clipToPadding = false
                updatePadding(bottom = bottomPadding)
            } }
    }

    /**
     * Null arguments fall back to overview estimates. With no arguments, totalChars 300 and
     * userChars 120 show 100 total words (integer division by 3) and a 40% ratio. A totalChars of
     * 0 shows 0% without dividing.
     */
    fun updateStats(totalWords: Int?, ratio: Int?) {
        val totalChars = overview.totalSubtitleChars
        val userChars = overview.userSubtitleChars
        // Without vocabulary data, estimate from the subtitle character counts
        totalWordsText.text = (totalWords ?: (totalChars / 3)).toString()
        newWordsStatText.text = overview.learnedWords.toString()
        ratioText.text = "${ratio ?: if (totalChars == 0) 0 else (userChars.toDouble() / totalChars * 100).toInt()}%"
    }

    fun selectTab(tab: PracticeUi) {
        // Ignored entirely when the pronunciation panel is missing, so the current tab stays
        // selected.
        if (tab == PracticeUi.PRONUNCIATION && pronunciationPanel == null) return
        // Playback stops only when moving to a different tab. It does not stop on the first
        // selection or when a tab is tapped again.
        if (currentTab != null && currentTab != tab) stopPlayback()
        currentTab = tab
        // Exactly one tab ends up selected and exactly one panel ends up visible.
        tabOverview.isSelected = tab == PracticeUi.OVERVIEW
        tabVocab.isSelected = tab == PracticeUi.VOCAB
        tabPronunciation.isSelected = tab == PracticeUi.PRONUNCIATION
        tabFeedback.isSelected = tab == PracticeUi.FEEDBACK
        panelOverview.isVisible = tab == PracticeUi.OVERVIEW
        panelVocab.isVisible = tab == PracticeUi.VOCAB
        panelPronunciation.isVisible = tab == PracticeUi.PRONUNCIATION
        panelFeedback.isVisible = tab == PracticeUi.FEEDBACK
    }

    fun bindHighlights(state: FeedbackState, tips: List<RecordFeedbackTip>) {
        feedbackContent.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(root.context)
        val hasReadyState = state is ReadyState
        val highlights = (state as? ReadyState)?.items.orEmpty()

        // The highlight block is hidden only for a ready state with no items. A pending or failed
        // state keeps it visible so its status box can show the spinner or the retry text.
        highlightsBlock.visibility = if (hasReadyState && highlights.isEmpty()) View.GONE else View.VISIBLE
        highlightsList.visibility = if (highlights.isNotEmpty()) View.VISIBLE else View.GONE
        highlightsStatusBox.visibility = if (hasReadyState) View.GONE else View.VISIBLE
        highlightsLoading.visibility = if (state is SummaryPending) View.VISIBLE else View.GONE
        highlightsFailedText.visibility = if (state is NoHighlights) View.VISIBLE else View.GONE

        // Rows are cleared before new ones are added, so repeated calls replace rather than
        // append. The last highlight has no divider.
        highlightsList.removeAllViews()
        highlights.forEachIndexed { index, value ->
            val row = inflater.inflate(R.layout.item_record_highlight, highlightsList, false)
            row.findViewById<TextView>(R.id.txtHighlight)!!.text = value
            val dividerHighlight = row.findViewById<View>(R.id.highlightDivider)!!
            dividerHighlight.visibility = if (index == highlights.lastIndex) View.GONE else View.VISIBLE
            highlightsList.addView(row)
        }

        // The tips title is always shown, even when the tips list is empty.
        tipsTitle.visibility = View.VISIBLE
        tipsList.removeAllViews()
        tips.forEach { tip ->
            val row = inflater.inflate(R.layout.item_record_tip, tipsList, false)
            row.findViewById<TextView>(R.id.txtOriginal)!!.text = tip.userExpression
            row.findViewById<TextView>(R.id.txtSuggestion)!!.text = tip.suggestion
            // A null or whitespace-only explanation hides its text view.
            val explanation = tip.explanation?.trim().orEmpty()
            val txtExplanation = row.findViewById<TextView>(R.id.txtExplanation)!!
            txtExplanation.visibility = if (explanation.isEmpty()) View.GONE else View.VISIBLE
            txtExplanation.text = explanation
            tipsList.addView(row)
        }
    }

    fun stopPlayback() {
        // Stops the pronunciation panel's cache store, if there is one, and TtsApiPlayer, then
        // restores the remembered row's speaker icon.
        pronunciationPanel?.cacheStore?.stop(); TtsApiPlayer.stop()
        activeSpeakerRow?.let { (speaker, loading) ->
            speaker.visibility = View.VISIBLE; loading.visibility = View.GONE
        }; activeSpeakerRow = null
    }

    companion object {
        @JvmStatic
        fun TextView.highlightPrefix(text: String, fullText: String) {
            // Styles everything from index 0 to the end of the first occurrence of text in bold
            // white, and the rest in a second color. For text "5" in "5 new words", end is 1, so
            // "5" is bold white and " new words" gets the second color.
            val start = fullText.indexOf(text)
            val end = (start + text.length)
            val spannable = SpannableString(fullText)
            spannable.setSpan(ForegroundColorSpan(Color.WHITE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // When the styled part reaches the end of fullText, no second span is added.
            if (end < fullText.length) {
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#99FFFFFF")),
                    end,
                    fullText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            this.text = spannable
        }

        /**
         * Switches the feedback panel to its state box. The content is hidden, the spinner and
         * retry text follow their flags, and the empty text is shown only when a message is given.
         */
        private fun RecordReportPanel.showStateMessage(
            message: String?,
            failed: Boolean,
            loading: Boolean
        ) {
            val text = feedbackEmptyText
            feedbackContent.visibility = View.GONE
            feedbackStateBox.visibility = View.VISIBLE
            feedbackLoading.visibility = if (loading) View.VISIBLE else View.GONE
            feedbackFailedText.visibility = if (failed) View.VISIBLE else View.GONE
            if (message != null) {
                text.visibility = View.VISIBLE
                text.text = message
            } else {
                text.visibility = View.GONE
            }
        }
    }
}
