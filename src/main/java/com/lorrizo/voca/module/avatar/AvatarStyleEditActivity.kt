/*
 * Hosts the avatar style editor: a Live2D model drawn on a translucent GLSurfaceView over a
 * background preview, with a section switcher, a tab row and a palette grid underneath. Every
 * click goes to AvatarStyleEditVM. Several coroutines collect its uiState, working style and
 * one-shot events and redraw only the pieces that changed. The GL surface is created after the
 * container's first layout and stays hidden until the model has loaded and a style has been
 * painted; then it fades in and the loading spinner fades out. Lifecycle callbacks forward resume,
 * pause and dispose to the bridge and stop voice playback.
 */
package com.lorrizo.voca.module.avatar

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarStyleEditLifecycleCollector
import app.avatar.AvatarStyleEditSecondaryCollector
import app.avatar.AvatarStyleStartedLauncher
import app.avatar.AvatarStyleStateLauncher
import app.avatar.LifecycleStyleLauncher
import app.avatar.ResumedLifecycleLauncher
import app.avatar.StartedLifecycleLauncher
import app.avatar.StyleEditLaunchCoroutine
import app.avatar.UiTaskRunnable
import app.avatar.VoicePreviewPlayer
import app.call.AvatarAssetTask
import avatar.picker.BackgroundEntry
import avatar.picker.DecorateEntry
import avatar.picker.EmptyEntry
import avatar.picker.PaletteItem
import avatar.picker.SkinColorEntry
import avatar.picker.VoiceEntry
import com.google.android.material.tabs.TabLayout
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.live2d.cubism.GLRenderer
import com.lorrizo.voca.live2d.cubism.LAppDelegate
import com.lorrizo.voca.model.avatar.AvatarBackground
import com.lorrizo.voca.model.avatar.AvatarStylePainter
import com.lorrizo.voca.model.avatar.AvatarStyleSection
import com.lorrizo.voca.model.avatar.AvatarStyleTab
import com.lorrizo.voca.model.avatar.DecorateGroupType
import com.lorrizo.voca.model.avatar.Live2DAvatarBridge
import com.lorrizo.voca.module.avatar.palette.PaletteItemAdapter
import com.lorrizo.voca.widgets.avatar.AvatarBackgroundSurfaceView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AvatarStyleEditActivity : AppCompatActivity() {

    /**
     * Taken from the activity's ViewModelStore (built by the AndroidViewModelFactory if none is
     * stored yet) on first access, which onCreate triggers through viewModel.onCreate() before
     * any collector starts.
     */
    val viewModel: AvatarStyleEditVM by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(AvatarStyleEditVM::class.java)
    }

    // ---- UI / Live2D 引用 ----
    lateinit var tabLayout: TabLayout
    lateinit var itemAdapter: PaletteItemAdapter
    lateinit var paletteItems: RecyclerView
    /**
     * Stays null until the posted block in setupLive2D runs, so every use before that goes through
     * a safe call and does nothing.
     */
    var glSurfaceView: GLSurfaceView? = null
    var bridge: CubismLive2DAvatarBridge? = null
    private val voicePreview: VoicePreviewPlayer by lazy {
        VoicePreviewPlayer(applicationContext)
    }

    // 列表 / 预览 / 去重状态
    lateinit var bgPreview: AvatarBackgroundSurfaceView
    /**
     * Last background handed to the preview, compared by equality so that repeated uiState
     * emissions with the same background don't restart a bitmap load.
     */
    private var shownBackground: AvatarBackground? = null
    private var bgLoadJob: Job? = null
    /**
     * Snapshot of the tabs last passed to renderTabs, so a TabLayout position can be mapped back
     * to an AvatarStyleTab.
     */
    var currentTabs: List<AvatarStyleTab> = emptyList()
    /**
     * While true, tab selections made by renderTabs itself are not reported to the VM, so
     * redrawing the tabs does not echo back as a user selection.
     */
    var suppressTabCallback = false

    // Live2D 首次出现相关状态：模型加载完成且 Style 已应用后才隐藏占位
    var modelLoaded = false
    var styleApplied = false
    /**
     * Makes sure the fade-in and spinner fade-out run only once, even though styleApplied is set
     * again on every later style change.
     */
    private var placeholderHidden = false
    /**
     * Starts as null, so the first emission always scrolls the grid to the top and records the tab
     * id.
     */
    var lastPaletteTabId: String? = null

    // ============ 生命周期入口 ============

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_style_edit)
        ScreenUtils.setImmersiveStatusBar(this)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        bgPreview = findViewById(R.id.bgPreview)
        // Order matters here: bgPreview must be bound before the layout listener below can call
        // it. setupPalette must run before observeState, because the collectors use tabLayout,
        // itemAdapter and paletteItems.
        applyEdgeToEdgeInsets()
        alignBackgroundGroundToFeet()
        viewModel.onCreate()
        setupLive2D()
        setupTopBar()
        setupPalette()
        setupDialogResults()
        observeState()
    }

    // ============ 布局 ============

    private fun applyEdgeToEdgeInsets() {
        val root = findViewById<View>(R.id.editRoot)
        val topBar = findViewById<View>(R.id.topBar)
        val paletteContainer = findViewById<View>(R.id.paletteContainer)
        // The XML bottom padding is read once, so that each inset dispatch adds to it and does not
        // pile up. With 16 px of padding and a 48 px navigation bar, the result stays 64 px
        // however often insets arrive.
        val paletteBottomPadding = paletteContainer.paddingBottom
        // 顶栏让出状态栏高度，调色板底部让出导航栏高度
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            topBar.setPadding(topBar.paddingLeft, bars.top, topBar.paddingRight, topBar.paddingBottom)
            paletteContainer.setPadding(
                paletteContainer.paddingLeft,
                paletteContainer.paddingTop,
                paletteContainer.paddingRight,
                paletteBottomPadding + bars.bottom
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    private fun alignBackgroundGroundToFeet() {
        // 背景地平线对齐到 Live2D 容器内 88% 高度处（模型脚底）
        findViewById<View>(R.id.live2dContainer).addOnLayoutChangeListener { view, l, t, r, b, ol, ot, or, ob ->
            onLive2DLayoutChange(this, view, l, t, r, b, ol, ot, or, ob)
        }
    }

    // ============ 首次出现 ============

    private fun observeBridgeReady(bridge: CubismLive2DAvatarBridge) {
        // 模型加载完成后标记，并尝试隐藏占位；UiState 就绪后把 working 中的 Style 应用到模型
        lifecycleScope.launch { StyleEditLaunchCoroutine(this@AvatarStyleEditActivity, bridge).run() }
        lifecycleScope.launch { LifecycleStyleLauncher(this@AvatarStyleEditActivity, bridge).run() }
    }

    fun hidePlaceholderIfReady() {
        // Both conditions must hold, and they can arrive in either order, so both the model-ready
        // and the style-applied paths call this method.
        if (!placeholderHidden && modelLoaded && styleApplied) {
            placeholderHidden = true
            // 等 GL 线程处理完后再淡入模型画面
            bridge?.let { lambdaStartRenderLoop(this, it) }
            findViewById<ProgressBar>(R.id.live2dLoading)?.let { hideLoadingBar(it) }
        }
    }

    // ============ 观察 VM ============

    /**
     * Each collector runs while the activity is at least STARTED: events, section, selected tab,
     * palette, saving flag and the background of the working style.
     */
    private fun observeState() {
        lifecycleScope.launch { StartedLifecycleLauncher(this@AvatarStyleEditActivity).launch() }
        lifecycleScope.launch { ResumedLifecycleLauncher(this@AvatarStyleEditActivity).launch() }
        lifecycleScope.launch { AvatarStyleStateLauncher(this@AvatarStyleEditActivity)() }
        lifecycleScope.launch { AvatarStyleEditLifecycleCollector(this@AvatarStyleEditActivity).collect() }
        lifecycleScope.launch { AvatarStyleEditSecondaryCollector(this@AvatarStyleEditActivity).collect() }
        lifecycleScope.launch { AvatarStyleStartedLauncher(this@AvatarStyleEditActivity)() }
    }

    fun renderSegmentedSelection(section: AvatarStyleSection) {
        val selectedColor = getColor(R.color.color_btn_blue)
        listOf(
            AvatarStyleSection.APPEARANCE to R.id.segAppearance,
            AvatarStyleSection.CLOTHES to R.id.segClothes,
            AvatarStyleSection.BACKGROUND to R.id.segBackground
        ).forEach { (segment, viewId) ->
            val view = findViewById<TextView>(viewId)
            // The selected segment gets the thumb drawable and the blue text colour. The others
            // lose their background and turn white, so exactly one segment appears selected.
            val selected = segment == section
            view.background = if (selected) getDrawable(R.drawable.bg_segmented_thumb) else null
            view.setTextColor(if (selected) selectedColor else Color.WHITE)
        }
    }

    fun showPreviewBackground(background: AvatarBackground?) {
        // Equal backgrounds return early; a null background counts as a change too and clears the
        // preview.
        if (background == shownBackground) return
        shownBackground = background
        // Cancelling the earlier load keeps a slow, outdated bitmap from overwriting the one for
        // the newest background.
        bgLoadJob?.cancel()
        bgLoadJob = lifecycleScope.launch {
            val bitmap = background?.let {
                withContext(Dispatchers.IO) { AvatarAssetTask(1, null, this@AvatarStyleEditActivity, it).run() as Bitmap? }
            }
            bgPreview.setBitmap(bitmap)
        }
    }

    // ============ tab + 列表 ============

    private fun setupPalette() {
        tabLayout = findViewById(R.id.paletteTabs)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Ignores the selections that renderTabs fires while it rebuilds, and positions
                // outside currentTabs.
                if (suppressTabCallback) return
                currentTabs.getOrNull(tab.position)?.let { viewModel.selectTab(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The adapter reports raw PaletteItem clicks; the type of entry decides which VM selection
        // runs.
        itemAdapter = PaletteItemAdapter { item -> onPaletteItemClick(item) }
        paletteItems = findViewById(R.id.paletteItems)
        paletteItems.layoutManager = GridLayoutManager(this, GRID_COLUMNS)
        paletteItems.adapter = itemAdapter
    }

    private fun onPaletteItemClick(item: PaletteItem) {
        // 纯 UI 选中 → VM 更新 working
        when (item) {
            is SkinColorEntry -> viewModel.selectSkinColor(item.id)
            is VoiceEntry -> viewModel.selectVoice(item.id)
            is DecorateEntry -> viewModel.selectDecorate(item.group, item.id)
            is EmptyEntry -> viewModel.selectDecorate(item.group, null)
            is BackgroundEntry -> viewModel.selectBackground(item.id)
        }
    }

    fun renderTabs(tabs: List<AvatarStyleTab>, selectedIndex: Int) {
        currentTabs = tabs
        // Raised before removeAllTabs and addTab and lowered only after select(), so none of those
        // calls reach viewModel.selectTab.
        suppressTabCallback = true
        tabLayout.removeAllTabs()
        // 切 scrollable：默认 fixed 模式会均分 tab 宽度
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // 锁死每个 tab 的宽度 = 屏宽 / DESIGN_TAB_COLUMNS，多余的 tab 由 scrollable 接管横滚
        val tabWidth = resources.displayMetrics.widthPixels / DESIGN_TAB_COLUMNS
        // With a 1080 px screen, each tab is 1080 / 6 = 180 px wide. Six tabs fill the row, and a
        // seventh scrolls into view.
        tabs.forEach { tab ->
            val newTab = tabLayout.newTab()
            newTab.setCustomView(R.layout.view_palette_tab)
            (newTab.customView as? TextView)?.let { tv ->
                tv.text = getString(tabTitleRes(tab))
                val lp = tv.layoutParams
                lp.width = tabWidth
                tv.layoutParams = lp
                tv.setPadding(0, tv.paddingTop, 0, tv.paddingBottom)
            }
            tabLayout.addTab(newTab, false)
        }
        // Out-of-range indexes are clamped: with 5 tabs, index 7 becomes 4. With no tabs,
        // lastIndex is -1 and is raised to 0; getTabAt(0) then returns null and nothing is
        // selected.
        val idx = selectedIndex.coerceIn(0, tabs.lastIndex.coerceAtLeast(0))
        tabLayout.getTabAt(idx)?.select()
        suppressTabCallback = false
    }

    /**
     * The when is an expression and must be exhaustive, so each new tab type or decorate group
     * needs its own title resource here.
     */
    private fun tabTitleRes(tab: AvatarStyleTab): Int = when (tab) {
        AvatarStyleTab.SkinColor -> R.string.avatar_tab_color
        AvatarStyleTab.Voice -> R.string.avatar_tab_voices
        AvatarStyleTab.Background -> R.string.avatar_background
        is AvatarStyleTab.Decorate -> when (tab.group) {
            DecorateGroupType.EARS -> R.string.avatar_tab_ears
            DecorateGroupType.EYEBROWS -> R.string.avatar_tab_eyebrows
            DecorateGroupType.EYES -> R.string.avatar_tab_eyes
            DecorateGroupType.MOUTH -> R.string.avatar_tab_mouth
            DecorateGroupType.HATS -> R.string.avatar_tab_hat
            DecorateGroupType.HEADWEAR -> R.string.avatar_tab_head
            DecorateGroupType.GLASSES -> R.string.avatar_tab_face
            DecorateGroupType.TOP -> R.string.avatar_tab_top
            DecorateGroupType.BOTTOM -> R.string.avatar_tab_bottom
        }
    }

    // ============ 点选 ============

    fun playVoicePreview(assetPath: String) {
        // The finish callback is set before play() starts, so the return to Idle is in place
        // before any end-of-playback notice. Each preview replaces the callback.
        Log.i("Voca/VoicePreview", "playVoicePreview path=$assetPath bridgeReady=${bridge != null}")
        // 播放结束后切回 Idle
        voicePreview.onFinished = {
            Log.i("Voca/VoicePreview", "playback end, switch back to Idle")
            bridge?.playMotion(MOTION_GROUP_IDLE, -1, Live2DAvatarBridge.MotionPriority.FORCE)
        }
        // 切 Talk 动作 + 播放语音
        voicePreview.play(assetPath)
        // Talk is forced at the same time as the audio starts. Both motion calls are skipped if
        // the bridge has not been created yet.
        bridge?.playMotion(MOTION_GROUP_TALK, -1, Live2DAvatarBridge.MotionPriority.FORCE)
    }

    // ============ 保存 / 未保存退出对话框 ============

    fun showSavingDialog() {
        val fm = supportFragmentManager
        // The tag check keeps a second saving dialog from stacking when isSaving toggles again
        // while one is showing.
        if (fm.findFragmentByTag("avatar_saving_dialog") != null) return
        AvatarSavingDialogFragment().show(fm, "avatar_saving_dialog")
    }

    fun dismissSavingDialog() {
        val fm = supportFragmentManager
        val frag = fm.findFragmentByTag("avatar_saving_dialog") as? DialogFragment ?: return
        // Allowing state loss lets the dismissal run even after the activity has saved its state,
        // for example when saving ends in the background.
        frag.dismissAllowingStateLoss()
    }

    fun showUnsavedDialog() {
        val message = getString(R.string.avatar_unsaved_title)
        val subtitle = getString(R.string.avatar_unsaved_subtitle)
        val primaryText = getString(R.string.avatar_unsaved_keep_editing)
        val cancelText = getString(R.string.avatar_unsaved_exit_anyway)
        val fragment = AvatarUnsavedExitDialogFragment()
        fragment.arguments = Bundle().apply {
            // This request key must match the one registered in setupDialogResults, or the result
            // never arrives.
            putString("arg_request_key", "avatar_unsaved_exit")
            putString("arg_message", message)
            putString("arg_subtitle", subtitle)
            putString("arg_primary_text", primaryText)
            putString("arg_cancel_text", cancelText)
        }
        fragment.show(supportFragmentManager, "unsaved_exit_dialog")
    }

    // ============ 顶部栏 / 按钮 ============

    private fun setupTopBar() {
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            // Back, from the button or the system, goes through the VM. The VM answers with either
            // ShowUnsavedDialog or Close.
            viewModel.onBackPressed()
        }
        findViewById<TextView>(R.id.btnSave).setOnClickListener { viewModel.save() }

        val segAppearance = findViewById<TextView>(R.id.segAppearance)
        val segClothes     = findViewById<TextView>(R.id.segClothes)
        val segBackground  = findViewById<TextView>(R.id.segBackground)
        segAppearance.setOnClickListener { viewModel.selectSection(AvatarStyleSection.APPEARANCE) }
        segClothes.setOnClickListener     { viewModel.selectSection(AvatarStyleSection.CLOTHES) }
        segBackground.setOnClickListener  { viewModel.selectSection(AvatarStyleSection.BACKGROUND) }

        findViewById<TextView>(R.id.btnRandom).setOnClickListener { viewModel.randomize() }
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // super is not called, so the activity closes only when the VM emits Close.
        viewModel.onBackPressed()
    }

    /**
     * A false or missing "confirmed" flag (Bundle.getBoolean defaults to false) discards the edits
     * and closes. A true flag means the user keeps editing, and nothing happens.
     */
    private fun setupDialogResults() {
        // 未保存对话框回调
        supportFragmentManager.setFragmentResultListener(
            "avatar_unsaved_exit", this
        ) { key, bundle -> onUnsavedDialogResult(this, key, bundle) }
    }

    // ============ Live2D + lifecycle ============

    private fun setupLive2D() {
        // GL 渲染由 GLSurfaceView + CubismLive2DAvatarBridge 负责，等容器布局完成后再 attach
        val contentContainer = findViewById<FrameLayout>(R.id.live2dContainer)
        // Posting waits until the container has been laid out. The activity may be finishing by
        // then, so that case is checked first.
        contentContainer.post { createLive2DView(this, contentContainer) }
    }

    override fun onResume() {
        super.onResume()
        // Before the bridge exists this does nothing; the posted setup in setupLive2D catches up
        // on resume.
        bridge?.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // Pausing the bridge alongside the activity; voice preview is stopped too, so audio does
        // not keep playing in the background.
        bridge?.onPause()
        // 切后台时停止语音预览
        voicePreview.stopPlayback(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bridge is disposed first, and onFinished is cleared afterwards, so a late playback
        // end can no longer ask the disposed bridge to play Idle.
        bridge?.dispose()
        voicePreview.stopPlayback(false)
        voicePreview.onFinished = null
        bgLoadJob?.cancel()
        bgPreview.setBitmap(null)
        // The shared delegate is released last, after the bridge and the preview bitmap have been
        // let go.
        LAppDelegate.releaseInstance()
    }

    /**
     * Tab column count and grid width drive the layout arithmetic above; the motion group names
     * must match the groups defined in the model.
     */
    companion object {
        private const val DESIGN_TAB_COLUMNS = 6
        private const val GRID_COLUMNS = 3
        private const val MOTION_GROUP_IDLE = "Idle"
        private const val MOTION_GROUP_TALK = "Talk"
        private const val PLACEHOLDER_FADE_MS = 200L
        private const val GROUND_FRACTION = 0.8325123f

        /** Attaches the GL surface and its bridge once the container has been laid out. */
        @JvmStatic
        fun createLive2DView(activity: AvatarStyleEditActivity, contentContainer: FrameLayout): Unit = with(activity) {
            if (isFinishing || isDestroyed) return
            // GL 上下文配置：8.8.8.8 RGBA + 16bit depth
            glSurfaceView = GLSurfaceView(activity).apply {
                setEGLContextClientVersion(2)
                setEGLConfigChooser(8, 8, 8, 8, 16, 0)
                // 半透明缓冲，让模型透出下层背景
                holder.setFormat(PixelFormat.TRANSLUCENT)
                // Puts this surface's layer above ordinary SurfaceView surfaces in the window, so
                // the translucent model shows over the background preview.
                setZOrderMediaOverlay(true)
                setRenderer(GLRenderer())
                renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
                // 起始透明：就绪后再淡入
                alpha = 0f
            }
            // Index 0 puts the GL view below the container's other children, such as the loading
            // spinner.
            contentContainer.addView(glSurfaceView, 0)
            // 清屏色设为全透明
            LAppDelegate.getInstance().setClearColor(0f, 0f, 0f, 0f)
            // The bridge is created only after glSurfaceView has been assigned just above, which
            // is why the non-null assertion holds.
            bridge = CubismLive2DAvatarBridge(glSurfaceView!!, activity).also { b ->
                // 首次 GL 帧渲染完成 → 用 working 当前值 + staticData 应用一次
                b.setFirstPaintApplier {
                    val ui = viewModel.uiState.value
                    // If uiState is not ready yet, this first paint is skipped, and the working
                    // collector in observeBridgeReady paints once the state arrives.
                    if (!ui.isReady) return@setFirstPaintApplier Unit
                    AvatarStylePainter.apply(viewModel.working.value, ui.staticData, b)
                }
                observeBridgeReady(b)
                // bridge 创建时可能已经处于 RESUMED，补调一次
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) b.onResume(activity)
            }
        }

        /** Once the GL queue has drained, fades the model in on the surface's next frame. */
        @JvmStatic
        fun lambdaStartRenderLoop(activity: AvatarStyleEditActivity, bridge: CubismLive2DAvatarBridge) {
            // Captured so that the nested callbacks act on the surface that existed when the
            // placeholder was hidden.
            val surface = activity.glSurfaceView ?: return
            bridge.runAfterGl { surface.postOnAnimation(UiTaskRunnable(1, surface)) }
        }

        @JvmStatic
        fun fadeInSurface(surface: GLSurfaceView) {
            surface.animate().alpha(1f).setDuration(PLACEHOLDER_FADE_MS).start()
        }

        @JvmStatic
        fun hideLoadingBar(loading: ProgressBar) {
            loading.animate().alpha(0f).setDuration(PLACEHOLDER_FADE_MS)
                .withEndAction { loading.visibility = View.GONE }
                .start()
        }

        /** 背景地平线对齐到 Live2D 容器内 88% 高度处（模型脚底） */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onLive2DLayoutChange(
            activity: AvatarStyleEditActivity, view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            if (view.height <= 0) return
            // A container 1000 px tall with top at 200 gives feetY = 1000 * 0.88 + 200 = 1080 in
            // the parent's coordinates. Runs on every layout change, so the anchor follows
            // resizes; layouts with zero height are skipped.
            val feetY = view.height * 0.88f + view.top
            activity.bgPreview.setGroundAnchor(feetY, GROUND_FRACTION)
        }

        /** 未保存对话框回调: "退出不保存" discards the edits; keeping on editing does nothing. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onUnsavedDialogResult(activity: AvatarStyleEditActivity, requestKey: String, bundle: Bundle) {
            if (!bundle.getBoolean("confirmed")) activity.viewModel.discardAndClose()
        }
    }
}
