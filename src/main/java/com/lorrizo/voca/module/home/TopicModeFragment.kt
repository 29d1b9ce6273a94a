/*
 * Shows a scrollable path of learning units and their levels for one topic mode, with a skeleton
 * list and a pinned unit header standing in while data loads. init wires the views and events,
 * then loadUnits either renders the view model's cached units or shows the skeleton and requests
 * the list for the current level key, falling back to a retry view on failure. renderUnits
 * flattens the units into divider and level rows plus a parallel row-to-unit table, then on later
 * frames anchors to the current level, refreshes the sticky header and cross-fades from skeleton
 * to path. The isLoading flag, the store, that table and the one-shot anchor flags are shared
 * across these steps and decide which of them may run. Completion and settings events from
 * AppEvents update the path in place or reload it.
 */
package com.lorrizo.voca.module.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.appfw.sample.SimpleBaseFragment
import app.coroutines.RecyclerLayoutRunnable
import com.lorrizo.request.data.BaseResponse
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TAUnit
import com.lorrizo.request.data.TAUnitListRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentTopicModeBinding
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.provider.LevelStore
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.home.adapter.HomePathAdapter
import com.lorrizo.voca.module.home.adapter.HomePathItem
import com.lorrizo.voca.module.home.adapter.PathLevelItem
import com.lorrizo.voca.module.home.adapter.PathSkeletonItem
import com.lorrizo.voca.module.home.adapter.PathUnitDividerItem
import com.lorrizo.voca.module.home.custom.CustomCallSetupActivity
import homepath.UnitStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class TopicModeFragment : SimpleBaseFragment<FragmentTopicModeBinding, TopicModeVM>() {

    companion object {
        /**
         * Key under which mode reads the Serializable TopicMode from the fragment arguments.
         */
        private const val ARG_MODE = "arg_mode"

        /**
         * 每一行（含占位）的固定高度，单位 dp。
         *
         * 用于估算骨架屏需要铺多少行占位，以及定位当前关卡时计算居中偏移。
         */
        private const val ROW_HEIGHT_DP = 83

        /** 骨架屏与实际路径之间的过渡时长。 */
        private const val ENTRY_FADE_MS = 200L

        /** 头部表情占位的圆角半径，单位 dp。 */
        private const val HEADER_EMOJI_RADIUS_DP = 15f

        /** A level opens its call start page. */
        @JvmStatic fun onLevelClick(fragment: TopicModeFragment, topic: TAList, view: View) {
            // The event is reported before the view model is asked to open the level, using this
            // fragment's mode, the clicked view and the topic.
            ReportManager.getInstance().reportEvent("home_level_click")
            fragment._viewModel.openLevel(fragment.mode, view, topic)
        }

        /** End of the cross-fade: the path is fully shown. */
        @JvmStatic fun showPathView(view: RecyclerView) {
            view.alpha = 1f
        }
    }

    /**
     * Set by a finger drag and cleared only by reloadForSettingChange; while true,
     * anchorToCurrentLevel never moves the list.
     */
    var didUserScroll = false

    /** 首次成功渲染后，只允许自动自定位一次。 */
    private var hasAnchoredToCurrent = false
    /**
     * Guards the one-time styling of the header placeholder bars in setHeaderLoading.
     */
    private var hasInitHeaderSkeleton = false
    /**
     * Resolved once on first access: API 33 and later use the typed getSerializable overload,
     * older devices the deprecated one with a safe cast, and a missing or mistyped argument yields
     * ROLE_PLAY.
     */
    val mode: TopicMode by lazy {
        val value = when {
            Build.VERSION.SDK_INT >= 33 -> arguments?.getSerializable(ARG_MODE, TopicMode::class.java)
            else -> {
                @Suppress("DEPRECATION")
                arguments?.getSerializable(ARG_MODE) as? TopicMode
            }
        }
        value ?: TopicMode.ROLE_PLAY
    }
    /**
     * Two adapters for the same mode: this one holds real rows and skeletonAdapter only
     * placeholder rows, so the two lists can be shown and faded independently.
     */
    val pathAdapter: HomePathAdapter by lazy { HomePathAdapter(mode) }
    val skeletonAdapter: HomePathAdapter by lazy { HomePathAdapter(mode) }
    /**
     * Starts empty so the header and anchor code can test store.units.isEmpty() before data
     * arrives; each render replaces it.
     */
    private var store = UnitStore(emptyList())

    /**
     * adapter 位置 -> unitIndex 的映射，供 sticky header 查表。
     * Build alongside pathAdapter whenever data changes.
     */
    private var itemUnitIndex: IntArray = IntArray(0)
    /**
     * True until a request finishes or the cache is used; updateStickyHeader, anchorToCurrentLevel
     * and playCrossFade all return at once while it is set.
     */
    var isLoading = true

    /** The unit request currently in flight, if any. */
    private var unitsJob: Job? = null

    /** 每一行的高度，单位 px。 */
    private val rowHeightPx: Int by lazy {
        (ROW_HEIGHT_DP * resources.displayMetrics.density).toInt()
    }

    override fun getLayoutId() = R.layout.fragment_topic_mode

    /**
     * Order matters: the view model is bound first, setupUi puts the skeleton up, and only then
     * does loadUnits decide whether the cache lets it skip loading.
     */
    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        setupUi()
        setupEvent()
        loadUnits()
    }

    @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
    private fun setupUi() {

        // 设置Path 滚动的 list，初始化时不显示。
        _binding.rvPath.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = pathAdapter
            // Without an item animator, notifyItemChanged in markTopicCompleted rebinds rows in
            // place with no change animation.
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only a drag counts; the scrolls made by anchorToCurrentLevel and
                    // hideRowSliverUnderHeader don't set the flag, so they never block anchoring.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        didUserScroll = true
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll step, programmatic or not, so the header follows the
                    // topmost uncovered row.
                    updateStickyHeader()
                }
            })
        }
        _binding.rvSkeleton.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = skeletonAdapter
            itemAnimator = null
            isNestedScrollingEnabled = false
            // 骨架层吞掉所有触摸事件
            setOnTouchListener { _, _ -> true }
        }
        // This first pass may see a height of 0 before layout; the pre-draw pass below redoes it
        // with the measured height.
        showSkeleton()

        val root = _binding.root
        // Runs once before the next draw; if units already rendered, for example from the cache,
        // isLoading is false and the skeleton is left alone.
        root.doOnPreDraw {
            // 布局完成后按真实高度重新铺骨架
            if (isLoading) {
                showSkeleton()
            }
        }

        pathAdapter.onLevelClick = { topic, view -> onLevelClick(this, topic, view) }
        // The zig-zag insets follow the list's real width.
        _binding.rvPath.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            v.post {
                // Posted so the width is read after the layout pass; both adapters get the same
                // width so placeholder and real rows line up.
                pathAdapter.setContainerWidthPx(v.width)
                skeletonAdapter.setContainerWidthPx(v.width)
            }
        }
        _binding.tvCustomEntryTitle.setText(
            if (mode == TopicMode.TUTOR) R.string.custom_entry_course else R.string.custom_entry_scenario,
        )
        // The mode travels to the custom call screen as an extra under extra_custom_call_mode.
        _binding.btnCustomEntry.setOnClickListener {
            val context = requireContext()
            context.startActivity(
                Intent(context, CustomCallSetupActivity::class.java)
                    .putExtra("extra_custom_call_mode", mode)
            )
        }
        _binding.viewLoadFailed.binding.txtTryAgain.setOnClickListener {
            // No cache is stored when a request fails, so loadUnits shows the skeleton again and
            // issues a new request.
            _binding.viewLoadFailed.visibility = View.GONE
            loadUnits()
        }
    }

    private fun setupEvent() {
        // 监听重新进入时，重新刷新界面
        lifecycleScope.launch {
            // The block runs each time the fragment reaches RESUMED, so the header is recomputed
            // on every return to this screen.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                updateStickyHeader()
            }
        }
        // A finished level is marked on the path; a settings change reloads it.
        lifecycleScope.launch {
            // Collected in lifecycleScope without repeatOnLifecycle, so events are handled even
            // while the fragment is not resumed, until that scope ends.
            AppEvents.events.collect { event ->
                when (event) {
                    is AppEvents.Event.TACompletedSuccess -> markTopicCompleted(event.topicId)
                    AppEvents.Event.UserSettingChanged -> reloadForSettingChange()
                    else -> Unit
                }
            }
        }
    }

    /**
     * Provides immediate placeholder rows while the Unit path is loading.
     */
    fun showSkeleton() {
        // Header bars replace the header text, and the custom entry button stays hidden until real
        // units render.
        setHeaderLoading(true)
        _binding.btnCustomEntry.visibility = View.GONE
        // The view model turns the list height, its paddings and the pixel row height into a row
        // count; before layout that height may still be 0.
        val skeletonCount = _viewModel.calcSkeletonCount(
            _binding.rvPath.height,
            _binding.rvPath.paddingTop, _binding.rvPath.paddingBottom, rowHeightPx
        )
        // skeleton items don't belong to any unit — clear the mapping
        itemUnitIndex = IntArray(0)
        val skeletonItems = ArrayList<HomePathItem>(skeletonCount).apply {
            repeat(skeletonCount) { add(PathSkeletonItem(it)) }
        }
        // The skeleton is made fully opaque, while the real list only gets alpha 0 and stays
        // visible, so it still lays out and can be anchored before fading in.
        skeletonAdapter.setList(skeletonItems)
        _binding.rvSkeleton.apply {
            alpha = 1f
            visibility = View.VISIBLE
        }
        _binding.rvPath.apply {
            alpha = 0f
        }
    }

    /**
     * 有缓存时直接渲染，否则显示骨架屏并请求数据
     */
    private fun loadUnits() {
        val cached = _viewModel.cachedUnits
        if (cached != null) {
            // Cleared before rendering because the steps renderUnits posts do nothing while
            // isLoading is true.
            isLoading = false
            renderUnits(cached)
            return
        }
        isLoading = true
        showSkeleton()
        // Any earlier request is cancelled so only the latest one can render.
        unitsJob?.cancel()
        unitsJob = lifecycleScope.launch {
            // A thrown exception and a null data field both end up as null and are treated as
            // failure.
            val units = runCatching { requestUnitsApi() }.getOrNull()?.data
            // runCatching also catches CancellationException, so this check stops a cancelled job
            // here instead of letting it render or show the failure view.
            ensureActive()
            isLoading = false
            if (units == null) {
                // On failure the skeleton is removed and the retry view shown; the path list stays
                // empty.
                hideSkeletonLayer()
                _binding.viewLoadFailed.visibility = View.VISIBLE
                return@launch
            }
            // Later loadUnits calls render from this cache without a request until
            // reloadForSettingChange clears it.
            _viewModel.cachedUnits = units
            renderUnits(units)
        }
    }

    suspend fun requestUnitsApi(): BaseResponse<List<TAUnit>> {
        val level = LevelStore.currentLevelKey()
        // Both modes send the same request body built from the current level key; only the
        // endpoint differs.
        val result = when (mode) {
            TopicMode.ROLE_PLAY -> AppGraph.api.getTAUnitList(TAUnitListRequest(level))
            TopicMode.TUTOR -> AppGraph.api.getTRUnitList(TAUnitListRequest(level))
        }
        return result
    }

    fun renderUnits(units: List<TAUnit>) {
        /**
         * 加载真实数据的时候，取消渐变
         */
        cancelCrossFade()
        // markTopicCompleted and the header read topic positions and progress from this store.
        store = UnitStore(units)

        // Set before setList so the new rows bind with the current topic already known.
        pathAdapter.currentTopicId = store.currentTopicId()
        val list = ArrayList<HomePathItem>()
        val unitIndices = ArrayList<Int>()
        // Example: unit A with 2 levels and unit B with 1 give rows [A0, A1, divider B, B0] and
        // unit indices [0, 0, 1, 1]; the first unit gets no divider, and a null level list adds no
        // rows.
        store.units.forEachIndexed { unitIdx, unit ->
            if (unitIdx > 0) {
                list.add(PathUnitDividerItem(unit))
                unitIndices.add(unitIdx)
            }
            unit.list.orEmpty().forEachIndexed { itemIdx, item ->
                list.add(PathLevelItem(item, itemIdx))
                unitIndices.add(unitIdx)
            }
        }
        // Exactly one entry per adapter row, which updateStickyHeader relies on when mapping a
        // position to a unit.
        itemUnitIndex = unitIndices.toIntArray()
        pathAdapter.setList(list)
        _binding.btnCustomEntry.visibility = if (store.units.isNotEmpty()) View.VISIBLE else View.GONE

        if (store.units.isNotEmpty())
            // Shows the first unit immediately; updateStickyHeader corrects it after anchoring.
            renderUnitHeader(0)
        else
            _binding.viewUnitHeader.unitHeaderRoot.visibility = View.GONE
        /**
         * 等待 Adapter.. 布局完成
         */
        _binding.rvPath.post {
            // Runs after the new rows are laid out, so anchoring can measure the list; the
            // cross-fade is posted once more so it starts on a later message.
            anchorToCurrentLevel()
            updateStickyHeader()
            _binding.rvPath.post {
                playCrossFade()
            }
        }
    }

    /**
     * 监听列表滚动，更新标题
     */
    fun updateStickyHeader() {
        if (isLoading) return
        if (store.units.isEmpty()) return
        if (itemUnitIndex.isEmpty()) return
        val rv = _binding.rvPath
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return

        // A row whose bottom is at or above the top padding sits under the pinned header, so it is
        // skipped.
        val topInset = rv.paddingTop
        var firstPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstPosition == RecyclerView.NO_POSITION) return

        // Example: with paddingTop 120 and the first visible row ending at y=100, that row is
        // covered and the next row's unit is shown.
        while (firstPosition < itemUnitIndex.size) {
            val view = layoutManager.findViewByPosition(firstPosition) ?: break
            if (view.bottom <= topInset) {
                firstPosition++
            } else {
                break
            }
        }
        // Clamped because the loop can step one past the last row.
        val safePosition = firstPosition.coerceAtMost(itemUnitIndex.size - 1)
        itemUnitIndex.getOrNull(safePosition)?.let(::renderUnitHeader)
    }

    /**
     * 展示指定 unit 的头部信息。
     */
    private fun renderUnitHeader(unitIndex: Int) {
        // An out-of-range index leaves the header unchanged.
        val unit = store.units.getOrNull(unitIndex) ?: return
        val header = _binding.viewUnitHeader
        header.tvUnitProgress.text = getString(
            R.string.home_unit_progress,
            unit.unitIndex,
            unit.getCompletedCount(),
            unit.total,
        )
        header.tvUnitName.text = unit.cateName
        header.tvUnitEmoji.text = unit.emoji
    }

    /**
     * Marks a topic as finished and refreshes the level items and the header.
     */
    fun markTopicCompleted(topicId: Int) {
        // topicIndex maps a topic id to its unit and level position; unknown ids are ignored.
        val stats = store.topicIndex[topicId] ?: return
        val topic = store.units[stats.unitIndex].list.orEmpty().getOrNull(stats.levelIndex) ?: return
        // Repeated completion events for an already finished topic change nothing.
        if (topic.isFinish == 1) return
        topic.isFinish = 1
        // The current topic is recomputed after the change, before any row is rebound.
        pathAdapter.currentTopicId = store.currentTopicId()
        // Every level row is rebound because both the finished row and the new current row may
        // look different; divider rows are left alone.
        pathAdapter.data.forEachIndexed { index, item ->
            if (item is PathLevelItem) pathAdapter.notifyItemChanged(index)
        }
        // Refreshes the header so its completed count reflects the change.
        updateStickyHeader()
    }

    fun reloadForSettingChange() {
        // Clearing the cache forces a request, and resetting both flags lets the new list anchor
        // to its current level again.
        _viewModel.cachedUnits = null
        hasAnchoredToCurrent = false
        didUserScroll = false
        _binding.viewLoadFailed.visibility = View.GONE
        loadUnits()
    }

    /**
     * 刷新之前，取消正在进行的动画
     */
    private fun cancelCrossFade() {
        val header = _binding.viewUnitHeader
        // Stops every fade that playCrossFade or hideSkeletonLayer could have running, so a new
        // render starts from the values it sets.
        listOf<View>(
            _binding.rvPath,
            _binding.rvSkeleton,
            header.tvUnitProgress,
            header.tvUnitName,
            header.tvUnitEmoji,
            header.barUnitProgress,
            header.barUnitName,
            header.barUnitEmoji,
        ).forEach { it.animate().cancel() }
    }

    /**
     * 首次定位只由 render 流程触发一次，不响应后续滚动。
     */
    fun anchorToCurrentLevel() {
        // Anchoring happens at most once per load, never after the user dragged, and never while
        // loading.
        if (hasAnchoredToCurrent || didUserScroll || isLoading) return
        if (store.units.isEmpty()) return
        val rv = _binding.rvPath
        // A height of 0 means the list is not laid out yet, so no offset can be computed.
        if (rv.height <= 0) return

        val currentTopicId = store.currentTopicId()
        if (currentTopicId == null) {
            // With no current topic there is nothing to center; the flag is still set so later
            // calls stop trying.
            hasAnchoredToCurrent = true
            return
        }
        val targetAdapterPosition = pathAdapter.data.indexOfFirst {
            it is PathLevelItem && it.topic.id == currentTopicId
        }
        if (targetAdapterPosition < 0) {
            hasAnchoredToCurrent = true
            return
        }
        hasAnchoredToCurrent = true

        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
        // The target row may not be laid out yet, so this first scroll uses the nominal row
        // height.
        layoutManager.scrollToPositionWithOffset(targetAdapterPosition, centerOffsetFor(rowHeightPx))
        rv.post {
            // 布局完成后按真实行高重新居中
            val view = layoutManager.findViewByPosition(targetAdapterPosition)
            // Re-centers with the row's measured height; if the view is still missing, the first
            // offset stays.
            if (view != null) {
                layoutManager.scrollToPositionWithOffset(targetAdapterPosition, centerOffsetFor(view.height))
            }
            rv.post {
                // Runs after the re-centering layout, so rows are measured at their final
                // positions.
                hideRowSliverUnderHeader()
                updateStickyHeader()
            }
        }
    }

    /**
     * Example: height 2000, paddings 120 and 80, row 228 px gives (1800 - 228) / 2 = 786; a row
     * taller than the visible space gives 0.
     */
    private fun centerOffsetFor(itemPx: Int): Int {
        val rv = _binding.rvPath
        val visibleHeight = rv.height - rv.paddingTop - rv.paddingBottom
        return ((visibleHeight - itemPx) / 2).let { if (it < 0) 0 else it }
    }

    /**
     * Nudges the list so the first row no longer shows a thin slice under the pinned header.
     */
    private fun hideRowSliverUnderHeader() {
        val rv = _binding.rvPath
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
        val headerBottom = rv.paddingTop
        var position = layoutManager.findFirstVisibleItemPosition()
        while (position != RecyclerView.NO_POSITION) {
            val view = layoutManager.findViewByPosition(position) ?: return
            // The first row reaching below the header line decides; only one that also starts
            // above it needs moving.
            if (view.bottom > headerBottom) {
                if (view.top < headerBottom) {
                    // If only the row's bottom padding shows below the header line, it is left as
                    // is.
                    val visibleHeight = view.bottom - view.paddingBottom - headerBottom
                    if (visibleHeight <= 0) return
                    val distanceToAlignBottom = view.bottom - headerBottom
                    val distanceToHideInside = headerBottom - view.top
                    rv.scrollBy(
                        0,
                        if (distanceToAlignBottom > distanceToHideInside) -distanceToHideInside else distanceToAlignBottom,
                    )
                }
                return
            }
            position++
        }
    }

    fun hideSkeletonLayer() {
        // Cancelling first also drops the pending fade's end action; alpha is reset so a later
        // showSkeleton starts from a fully opaque list.
        _binding.rvSkeleton.apply {
            animate().cancel()
            alpha = 1f
            visibility = View.GONE
        }
        _binding.viewUnitHeader.apply {
            listOf(barUnitProgress, barUnitName, barUnitEmoji).forEach {
                it.animate().cancel()
                it.alpha = 1f
            }
        }
        // With no units the header stays in its loading state here.
        if (store.units.isNotEmpty())
            setHeaderLoading(false)
    }

    /**
     * 骨架屏淡出，真实路径和头部文字淡入。
     */
    private fun playCrossFade() {
        // The check on the skeleton's visibility stops a second fade once the skeleton is gone.
        if (isLoading) return
        // 已经切过一次就不再重复执行
        if (_binding.rvSkeleton.visibility != View.VISIBLE) return

        // An empty result skips the animation and shows the empty path at once.
        if (store.units.isEmpty()) {
            hideSkeletonLayer()
            _binding.rvPath.alpha = 1f
            return
        }

        val path = _binding.rvPath
        val header = _binding.viewUnitHeader
        path.animate()
            .alpha(1f)
            .setDuration(ENTRY_FADE_MS)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction(RecyclerLayoutRunnable(path, 2))
            .start()
        // The skeleton fades out and is then hidden, which also restores the header bars' alpha.
        _binding.rvSkeleton.animate()
            .alpha(0f)
            .setDuration(ENTRY_FADE_MS)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { hideSkeletonLayer() }
            .start()

        // Header text starts transparent and fades in while the placeholder bars fade out over the
        // same duration.
        listOf(header.tvUnitProgress, header.tvUnitName, header.tvUnitEmoji).forEach { text ->
            text.alpha = 0f
            text.visibility = View.VISIBLE
            text.animate().alpha(1f).setDuration(ENTRY_FADE_MS).start()
        }
        listOf(header.barUnitProgress, header.barUnitName, header.barUnitEmoji).forEach { bar ->
            bar.animate().alpha(0f).setDuration(ENTRY_FADE_MS).start()
        }
    }

    /**
     * Toggle between skeleton-loading and ready states for the pinned Unit header.
     * Three slots (progress / name / emoji) are 1:1 paired so all transitions stay in sync.
     */
    private fun setHeaderLoading(isLoading: Boolean) {
        val header = _binding.viewUnitHeader
        // Forced visible because renderUnits hides the header root when there are no units.
        if (header.unitHeaderRoot.visibility != View.VISIBLE) {
            header.unitHeaderRoot.visibility = View.VISIBLE
        }
        // Example: the 24 dp name bar at density 3 gets a 36 px corner radius; the emoji bar uses
        // HEADER_EMOJI_RADIUS_DP and full width.
        if (!hasInitHeaderSkeleton) {
            hasInitHeaderSkeleton = true
            val density = resources.displayMetrics.density
            arrayOf(
                14f to header.barUnitProgress,
                24f to header.barUnitName,
            ).forEach { (heightDp, bar) ->
                bar.cornerRadiusPx = heightDp / 2f * density
                bar.minWidthRatio = 0.68f
                bar.durationMs = 600L
            }
            header.barUnitEmoji.apply {
                cornerRadiusPx = HEADER_EMOJI_RADIUS_DP * density
                minWidthRatio = 1f
                enableAnimation = false // 表情图不需要动画
            }
        }
        // The parameter shadows the field, so these lines use the argument rather than the
        // fragment's loading state.
        header.barUnitProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        header.barUnitName.visibility = if (isLoading) View.VISIBLE else View.GONE
        header.barUnitEmoji.visibility = if (isLoading) View.VISIBLE else View.GONE
        header.tvUnitProgress.visibility = if (isLoading) View.GONE else View.VISIBLE
        header.tvUnitName.visibility = if (isLoading) View.GONE else View.VISIBLE
        header.tvUnitEmoji.visibility = if (isLoading) View.GONE else View.VISIBLE
        // Only the progress and name bars are started or paused; the emoji bar has its animation
        // turned off.
        if (isLoading) {
            header.barUnitProgress.start()
            header.barUnitName.start()
        } else {
            header.barUnitProgress.pause()
            header.barUnitName.pause()
        }
    }
}
