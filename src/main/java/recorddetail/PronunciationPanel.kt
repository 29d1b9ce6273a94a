/*
 * Drives a pronunciation section inside an existing view. On construction it follows a
 * SummaryLoader's state through a UiStateCollector and asks the loader for a first, unforced load;
 * the underlined retry link forces a reload. PronunciationPlayback reports the playback state,
 * which retints the icons of every problem-word row, and reports errors, which swap the rows for
 * the failed message. showMessage empties both the rows and speakerViews, so their indices stay
 * aligned.
 */
package recorddetail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.lorrizo.voca.cn.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.pronunciation.playback.PronunciationPlayback
import app.call.summary.UiStateCollector

class PronunciationPanel(
    view: View,
    scope: CoroutineScope,
    private var loader: SummaryLoader,
    userAudioPath: String?,
) {
    val context: Context = view.context

    /**
     * Each lookup is forced with !!, so a layout missing any of these ids throws while the panel
     * is being built.
     */
    val contentLayout: View = view.findViewById(R.id.layoutPronContent)!!
    val overallText: TextView = view.findViewById(R.id.txtPronOverall)!!
    val wordRows: LinearLayout = view.findViewById(R.id.layoutPronWords)!!

    val stateBox: View = view.findViewById(R.id.pronStateBox)!!
    val loadingView: View = view.findViewById(R.id.pronLoading)!!
    val messageText: TextView = view.findViewById(R.id.txtPronMessage)!!
    val failedText: TextView = view.findViewById(R.id.txtPronFailed)!!

    val blueColor = context.getColor(R.color.color_blue_normal)
    val density = context.resources.displayMetrics.density

    /** The icons of the shown problem-word rows, in row order. */
    val speakerViews = mutableListOf<SpeakerViews>()
    /**
     * Latest state reported by cacheStore; it stays null until the first report, and a null state
     * leaves every icon white.
     */
    private var playState: PlayState? = null

    /**
     * Every state change retints all rows, and any playback error replaces the rows with the
     * failed message and no text.
     */
    val cacheStore = PronunciationPlayback(
        scope = scope,
        cacheDir = context.cacheDir,
        userAudioPath = userAudioPath,
        onStateChanged = { playState = it; updateSpeakerViews() },
        onError = { showMessage(null, FAILED) },
    )

    var loadJob: Job? = null

    private fun updateWordIcon(
        current: PlayState?,
        wordIndex: Int,
        bluePlay: ColorStateList,
        whiteStop: ColorStateList,
        playView: ImageView?,
        loadingView: View?,
        kind: PronunciationTarget,
    ) {
        // A row is active only when both its index and the target match: a state at word 2, USER,
        // PLAYING tints only row 2's user icon blue, while its standard icon and all other rows
        // stay white.
        val active = current?.wordIndex == wordIndex && current.kind == kind
        val isActiveLoading = active && current?.status == PlaybackStatus.LOADING
        // While that one target is loading, the spinner takes the place of its play icon.
        playView?.isVisible = !isActiveLoading
        loadingView?.isVisible = isActiveLoading
        playView?.imageTintList = when {
            active && current?.status == PlaybackStatus.PLAYING -> bluePlay
            else -> whiteStop
        }
    }

    init {
        failedText.paintFlags = failedText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The retry passes force, so it fetches again even after an earlier load has finished.
        failedText.setOnClickListener { loader.load(true) }
        // Follow the loader's state (loading, failed, ready rows), then start loading.
        val newLoader = loader
        loadJob?.cancel()
        loadJob = scope.launch { newLoader.state.collect(UiStateCollector(PANEL_STATE, this@PronunciationPanel)) }
        // Not forced, so a loader that is already loading or already holds a result is left alone,
        // and its current state is what gets shown.
        newLoader.load(force = false)
    }

    /**
     * A message instead of the rows: [code] LOADING shows the spinner, FAILED the retry link,
     * any other code only [text].
     */
    fun showMessage(text: String?, code: Int) {
        contentLayout.isVisible = false
        stateBox.isVisible = true
        loadingView.isVisible = code == LOADING
        failedText.isVisible = code == FAILED
        messageText.isVisible = text != null
        messageText.text = text
        // Clearing speakerViews together with the rows keeps their indices matching; until rows
        // are added again, updateSpeakerViews changes nothing.
        speakerViews.clear()
        wordRows.removeAllViews()
    }

    fun updateSpeakerViews() {
        val state = playState
        val stopTint = ColorStateList.valueOf(context.getColor(R.color.white))
        val playTint = ColorStateList.valueOf(blueColor)
        speakerViews.forEachIndexed { index, row ->
            updateWordIcon(state, index, playTint, stopTint, row.userPlayView, row.userLoadingView, PronunciationTarget.USER)
            updateWordIcon(state, index, playTint, stopTint, row.stdPlayView, row.stdLoadingView, PronunciationTarget.STANDARD)
        }
    }

    companion object {
        /** UiStateCollector's kind for a pronunciation state. */
        private const val PANEL_STATE = 8
        const val FAILED = 5
        const val LOADING = 6
    }
}
