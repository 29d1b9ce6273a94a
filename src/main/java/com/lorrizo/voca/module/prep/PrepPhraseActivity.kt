package com.lorrizo.voca.module.prep

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import app.prep.PrepCardItem
import app.prep.PrepDoneItem
import app.prep.PrepListItem
import app.prep.PrepPhraseLifecycleJob
import app.prep.PrepStaticItem
import com.android.appfw.CenterToast
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.PhraseItemV2
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityPrepPhraseBinding
import com.lorrizo.voca.widgets.RecordConsentDialogFragment
import kotlinx.coroutines.launch

/**
 * Phrase prep: per phrase a first page and a second practice page, shown as one vertically
 * snapping list of cards. Once done, a final completed page is appended.
 */
class PrepPhraseActivity : SimpleBaseActivity<ActivityPrepPhraseBinding, PrepPhraseVM>() {
    private val cardAdapter = PrepCardAdapter()
    private val snapHelper = PagerSnapHelper()
    private lateinit var layoutManager: LinearLayoutManager
    private var renderedPages: List<PrepListItem> = emptyList()
    private var settledIndex: Int = -1
    private var renderedDone = false
    private val requestMicLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                viewModel.onMicGranted()
            } else {
                CenterToast.show(this, R.string.prep_mic_permission_required)
            }
        }

    override fun getLayoutResId(): Int = R.layout.activity_prep_phrase

    override fun init(savedInstanceState: Bundle?) {
        ScreenUtils.setImmersiveStatusBar(this)
        val phrases = GsonUtil.listFromString(intent.getStringExtra(EXTRA_PHRASES_JSON), PhraseItemV2::class.java)
        if (phrases.isEmpty()) {
            // Nothing to prepare, so the screen closes before the view model is set up.
            finish(); return
        }
        viewModel.setup(phrases)
        binding.imgPrepClose.setOnClickListener { finish() }
        // For example, 3 phrases give a max of 6. Until shadowing opens the last phrase shows one
        // page, so only the done page fills the bar.
        binding.prepProgress.max = viewModel.total * PAGES_PER_PHRASE
        binding.btnPrepContinueDown.setOnClickListener { scrollToLatest(smooth = true) }
        setupList()
        observe()
        // Request the mic up front, before any card.
        ensureMicPermission()
    }

    override fun onStop() {
        super.onStop()
        // Playback pauses whenever the screen stops being visible.
        viewModel?.pauseActive()
    }

    /**
     * Two pages per card (the second one only while more cards follow or shadowing is open);
     * done adds a final completed page.
     */
    private fun buildPages(): List<PrepListItem> {
        val cards = viewModel.cards.value
        val shadowingOpened = viewModel.shadowingOpened.value
        return buildList {
            cards.forEachIndexed { idx, card ->
                add(PrepStaticItem(card))
                if (idx < cards.size - 1 || shadowingOpened) add(PrepCardItem(card))
            }
            if (viewModel.isDone.value) add(PrepDoneItem(viewModel.getCompletedCount()))
        }
    }

    /**
     * Asks for the mic: the consent dialog is shown first, then the system permission request.
     * Granting routes through onMicGranted().
     */
    private fun ensureMicPermission() {
        if (hasMicPermission()) {
            viewModel.onMicGranted()
            return
        }
        // Registered before the dialog is shown so its result can't be missed. Registering again
        // for the same key replaces the earlier listener.
        supportFragmentManager.setFragmentResultListener("record_consent_request", this) { _, bundle ->
            if (bundle.getBoolean("record_consent_agreed")) {
                requestMicLauncher.launch(Manifest.permission.RECORD_AUDIO)
            } else {
                CenterToast.show(this, R.string.prep_mic_permission_required)
            }
        }
        RecordConsentDialogFragment.show(supportFragmentManager)
    }

    private fun hasMicPermission(): Boolean = ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED

    private fun observe() {
        // While started: render() on each change of cards, done and shadowing; toasts shown.
        lifecycleScope.launch { PrepPhraseLifecycleJob(this@PrepPhraseActivity).run() }
    }

    fun render() {
        // One page more: append it; another size: replace the list; same size: patch changed pages.
        val pages = buildPages()
        // An empty build leaves the shown list unchanged.
        if (pages.isEmpty()) return
        val old = renderedPages
        renderedPages = pages
        renderedDone = viewModel.isDone.value
        // One extra page is appended in place, so pages already shown keep their state. This
        // covers shadowing opening or the done page arriving.
        if (old.isNotEmpty() && pages.size == old.size + 1) {
            val oldLastIndex = cardAdapter.data.lastIndex
            old.forEachIndexed { idx, oldItem ->
                if (pages[idx] != oldItem) {
                    cardAdapter.data[idx] = pages[idx]
                    cardAdapter.notifyItemChanged(idx)
                }
            }
            cardAdapter.addData(pages.last())
            // Rebinds the page that was last, because it no longer is.
            if (oldLastIndex >= 0) cardAdapter.notifyItemChanged(oldLastIndex)
            // Posted so the scroll and transforms run after layout, once the new child exists and
            // the list has a height.
            binding.rvPrepCards.post { 
                scrollToLatest(smooth = true)
                applyScrollTransforms()
            }
            applyProgressForPage(cardAdapter.data.lastIndex)
            return
        }
        if (pages.size != old.size) {
            cardAdapter.setList(pages)
            binding.rvPrepCards.post { 
                scrollToLatest(smooth = false)
                applyScrollTransforms()
            }
            applyProgressForPage(cardAdapter.data.lastIndex)
            return
        }
        pages.forEachIndexed { idx, item ->
            val oldItem = old.getOrNull(idx)
            if (oldItem != item) {
                cardAdapter.data[idx] = item
                cardAdapter.notifyItemChanged(idx)
            }
        }
        // Same size means the user stays put, so progress follows the committed page. With
        // settledIndex still -1, getOrNull finds nothing and progress is left unchanged.
        applyProgressForPage(settledIndex)
    }

    private fun scrollToLatest(smooth: Boolean) {
        val lastIndex = cardAdapter.data.lastIndex
        if (lastIndex < 0) return
        // The target is the last page, so there is nothing further down to point to.
        binding.btnPrepContinueDown.visibility = android.view.View.GONE
        settledIndex = lastIndex
        if (!smooth) {
            layoutManager.scrollToPositionWithOffset(lastIndex, 0)
        } else {
            val scroller = object : LinearSmoothScroller(this) {
                override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            }
            scroller.targetPosition = lastIndex
            layoutManager.startSmoothScroll(scroller)
        }
    }

    private fun setupList() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rvPrepCards.layoutManager = layoutManager
        binding.rvPrepCards.adapter = cardAdapter
        // Changed pages rebind without change animations, which would also fight the per-frame
        // scale and alpha.
        binding.rvPrepCards.itemAnimator = null
        // Snap scrolling to one card at a time.
        snapHelper.attachToRecyclerView(binding.rvPrepCards)
        cardAdapter.onBigButtonClick = { idx -> withMic { viewModel.onBigButton(idx) } }
        cardAdapter.onRestartClick = { idx -> withMic { viewModel.onRestart(idx) } }
        cardAdapter.onPlayExampleClick = { idx -> viewModel.onPlayExample(idx) }
        cardAdapter.onPlayMineClick = { idx -> viewModel.onPlayMine(idx) }
        cardAdapter.onCollectClick = { idx -> viewModel.onToggleCollect(idx) }
        // Continue needs the mic unless shadowing is already open.
        cardAdapter.onContinueClick = {
            if (viewModel.shadowingOpened.value) {
                viewModel.onContinue()
            } else {
                withMic { viewModel.onContinue() }
            }
        }
        cardAdapter.onCloseClick = { finish() }
        binding.rvPrepCards.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Set on drag and kept through the fling that follows, until the list goes idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) userScrolling = true
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                onScrollSettled(userScrolling)
                userScrolling = false
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll frame, so cards resize continuously while moving.
                applyScrollTransforms()
            }
        })
    }

    var userScrolling = false

    /** Runs the action once the mic is granted; otherwise asks for it. */
    private fun withMic(action: () -> Unit) {
        if (hasMicPermission()) {
            // Notifies the view model on every permitted tap, not only after a fresh grant.
            viewModel.onMicGranted()
            action()
        } else {
            // The action is dropped here. The user taps again once the mic is granted.
            ensureMicPermission()
        }
    }

    /** The page the snap helper settles on, else the first visible one. */
    fun snappedIndex(): Int {
        val snapView = snapHelper.findSnapView(layoutManager)
        return snapView?.let { layoutManager.getPosition(it) }
            ?: layoutManager.findFirstVisibleItemPosition()
    }

    /**
     * Commits the snapped page once scrolling stops. Only a user-driven change of page pauses
     * the active playback.
     */
    fun onScrollSettled(byUser: Boolean) {
        val idx = snappedIndex()
        if (idx == -1) return
        // Does this land on a different page than the last we committed? Computed before settledIndex
        // is updated.
        val changed = settledIndex != -1 && idx != settledIndex
        settledIndex = idx
        updateContinueDown(idx)
        applyProgressForPage(idx)
        if (byUser && changed) viewModel.pauseActive()
    }

    /** Shows the down-arrow while the given page is not the last one. */
    fun updateContinueDown(index: Int) {
        val lastIndex = cardAdapter.data.lastIndex
        binding.btnPrepContinueDown.visibility =
            if (index == -1 || lastIndex < 0 || index >= lastIndex) android.view.View.GONE else android.view.View.VISIBLE
    }

    /** Progress is the page number clamped to [0, max]; the done page fills it. */
    private fun applyProgressForPage(index: Int) {
        // An index outside the list leaves the progress unchanged.
        val page = cardAdapter.data.getOrNull(index) ?: return
        val max = binding.prepProgress.max
        // Page index 0 shows progress 1. The clamp keeps any index past max at max.
        binding.prepProgress.progress = (if (page is PrepDoneItem) max else index + 1).coerceIn(0, max)
    }

    /**
     * Scales and fades every card by the distance between its center and the list center,
     * pivoting on the card body.
     */
    fun applyScrollTransforms() {
        val rv = binding.rvPrepCards
        val h = rv.height
        if (h <= 0) return
        val centerY = h / 2f
        for (i in 0 until rv.childCount) {
            val cardView = rv.getChildAt(i)

            val vh = rv.getChildViewHolder(cardView)
            val pos = vh?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION

            // The done page is never scaled or faded.
            if (pos >= 0 && cardAdapter.data.getOrNull(pos) is PrepDoneItem) {
                // Reset explicitly because a recycled view may still carry an earlier card's scale
                // and alpha.
                cardView.scaleX = 1f
                cardView.scaleY = 1f
                cardView.alpha = 1f
                continue
            }

            // Distance of the card center from the list center, as a fraction of the list height.
            val vc = cardView.top + cardView.height / 2f
            val d = Math.abs(vc - centerY) / h.toFloat()
            // Cards more than a list height away are treated as exactly one height away.
            val nd = if (d > 1f) 1f else d

            // Scale drop: up to (1 - SCROLL_MIN_SCALE) = 0.2 max drop
            val scale = 1f - (1f - SCROLL_MIN_SCALE) * nd

            val body = cardView.findViewById<View>(R.id.prepCardBody)
            cardView.pivotX = cardView.width / 2f
            // Scaling pivots on the body's centre so the body stays in place. Without a body it
            // pivots on the card's centre.
            cardView.pivotY = if (body != null) body.top + body.height / 2f else cardView.height / 2f
            cardView.scaleX = scale
            cardView.scaleY = scale
            cardView.alpha = 1f - nd * (1f - SCROLL_MIN_ALPHA)
        }
    }

    companion object {
        private const val EXTRA_PHRASES_JSON = "extra_phrases_json"

        /** Two pages per phrase — the progress total. */
        private const val PAGES_PER_PHRASE = 2

        /**
         * A card a full list height away from the center shrinks to SCROLL_MIN_SCALE
         * and fades to SCROLL_MIN_ALPHA.
         */
        private const val SCROLL_MIN_SCALE = 0.8f
        private const val SCROLL_MIN_ALPHA = 0.5f
    }
}
