package recorddetail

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

/**
 * Binds the pronunciation section of a record detail view. Word rows exist only while content is
 * shown; every message state clears them.
 */
class PronunciationPanel(
    view: View,
    scope: CoroutineScope,
    private var loader: SummaryLoader,
    userAudioPath: String?,
) {
    private val context = view.context

    private val contentLayout = view.findViewById<View>(R.id.layoutPronContent)
    private val overallText = view.findViewById<TextView>(R.id.txtPronOverall)
    private val wordsLayout = view.findViewById<LinearLayout>(R.id.layoutPronWords)

    private val stateBox = view.findViewById<View>(R.id.pronStateBox)
    private val loadingView = view.findViewById<View>(R.id.pronLoading)
    private val messageText = view.findViewById<TextView>(R.id.txtPronMessage)
    private val failedText = view.findViewById<TextView>(R.id.txtPronFailed)

    private val blueColor = context.getColor(R.color.color_blue_normal)
    private val density = context.resources.displayMetrics.density

    private val wordRows = mutableListOf<PronTargetKey>()
    private var playState: PlayState? = null

    /**
     * Each playback state change retints all word rows. Any playback error switches the panel to
     * the failed message with its retry link.
     */
    private val cacheStore = PronunciationPlayback(
        scope = scope,
        cacheDir = context.cacheDir,
        userAudioPath = userAudioPath,
        onStateChanged = { playState = it; refreshWordIcons() },
        onError = { showMessage(failed = true) },
    )

    private var loadJob: Job? = null

    private fun updateWordIcon(
        current: PlayState?,
        wordIndex: Int,
        bluePlay: ColorStateList,
        whiteStop: ColorStateList,
        playView: ImageView,
        loadingView: View,
        kind: PronunciationTarget,
    ) {
        // An icon reacts only when both the word index and the target (user or standard) match the
        // current playback.
        val active = current?.wordIndex == wordIndex && current.kind == kind
        val isActiveLoading = active && current?.status == PlaybackStatus.LOADING
        // While that clip loads, the spinner replaces the play icon. Otherwise the icon shows, and
        // it is blue only while playing.
        playView.isVisible = !isActiveLoading
        loadingView.isVisible = isActiveLoading
        playView.imageTintList = when {
            active && current?.status == PlaybackStatus.PLAYING -> bluePlay
            else -> whiteStop
        }
    }

    init {
        // The underline marks the failed text as a tappable retry. A tap forces a reload even
        // after a successful load.
        failedText.paintFlags = failedText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        failedText.setOnClickListener { loader.load(true) }
        // Rebind to the loader: drop any previous collector, follow the loader's state, then start loading.
        val newLoader = loader
        loadJob?.cancel()
        loadJob = scope.launch {
            newLoader.state.collect { state ->
                if (state is IdleState) showMessage(loading = true)
            }
        }
        newLoader.load(force = false)
    }

    private fun showMessage(loading: Boolean = false, failed: Boolean = false, text: String? = null) {
        // Any message hides the content and drops the rows, so later icon refreshes have no rows
        // to update until rows are added again.
        contentLayout.isVisible = false
        stateBox.isVisible = true
        loadingView.isVisible = loading
        failedText.isVisible = failed
        messageText.isVisible = text != null
        messageText.text = text
        wordRows.clear()
        wordsLayout.removeAllViews()
    }

    private fun refreshWordIcons() {
        val state = playState
        // The tints are built once per refresh and shared by every row.
        val stopTint = ColorStateList.valueOf(context.getColor(R.color.white))
        val playTint = ColorStateList.valueOf(blueColor)
        wordRows.forEachIndexed { index, row ->
            updateWordIcon(state, index, playTint, stopTint, row.userPlayView, row.userLoadingView, PronunciationTarget.USER)
            updateWordIcon(state, index, playTint, stopTint, row.stdPlayView, row.stdLoadingView, PronunciationTarget.STANDARD)
        }
    }

}
