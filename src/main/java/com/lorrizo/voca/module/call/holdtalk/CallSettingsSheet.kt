/*
 * Builds the in-call settings bottom sheet: a hold/direct speaking-mode toggle plus, when settings
 * JSON is passed in the arguments, a voice grid and speed slider with preview playback. The
 * companion show() fetches the conversation settings, serializes them into the arguments and
 * attaches onModeSaved. onViewCreated then marks the sheet open with RealtimeCallSession, reads
 * the stored mode and builds the card from those arguments. Tapping a voice selects it and toggles
 * its preview through previewPlayer, whose finish callback clears the playing mark. save() is
 * guarded by isSaving, which onSaveFailed clears, and onDismiss marks the sheet closed.
 */
package com.lorrizo.voca.module.call.holdtalk

import android.app.Dialog
import android.content.DialogInterface
import app.call.control.SpeakingModeStore
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.call.CallActivity
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import app.call.control.saveConversationSetting
import com.google.gson.Gson
import com.android.appfw.CenterToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.ConversationSettingData
import com.lorrizo.request.data.VoiceOptionItem
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetCallSettingsBinding
import com.lorrizo.voca.model.conversation.ConversationSpeed
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.model.realtime.RtcProvider
import com.lorrizo.voca.module.conversation.VoiceOptionAdapter
import conversation.SpacingItemDecoration
import conversation.SpeedSliderController
import app.avatar.VoicePreviewPlayer
import profile.ui.SwitchLockTouchListener
import sheet.PronPanelSheet
import kotlinx.coroutines.launch

// ============================================================
// 通话页内设置底部栏。
//   - hold/direct 说话模式开关。
//   - 带上 arg_setting_json 时额外渲染 TTS 卡片（音色/语速），支持保存与试听。
// ============================================================
internal class CallSettingsSheet : BottomSheetDialogFragment() {

    private var _binding: SheetCallSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    internal val binding get() = _binding!!
    internal var sheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Starts as hold and is replaced once SpeakingModeStore.readMode() returns; the buttons show
     * whichever value select last received.
     */
    internal var selectedMode: String = "hold"

    // ── 内嵌 TTS 设置：音色列表 + 语速 + 保存/预览 ──
    internal val voiceAdapter = VoiceOptionAdapter().apply { showRecommendBadge = true }
    private val previewPlayer by lazy {
        VoicePreviewPlayer(requireContext().applicationContext)
    }
    internal var voiceList: List<VoiceOptionItem> = emptyList()
    /**
     * Voice whose preview is playing, or empty when none; a second tap on this voice stops
     * playback instead of restarting it.
     */
    private var playingVoice = ""
    internal var slider: SpeedSliderController? = null
    var onModeSaved: ((mode: String) -> Unit)? = null
    /**
     * Blocks repeated save taps; onSaveFailed resets it, and no shown success path does.
     */
    internal var isSaving = false

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = PronPanelSheet(requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SheetCallSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Preview audio is stopped and its finish callback dropped before the binding is cleared,
        // so playback does not outlive the view.
        previewPlayer.stopPlayback(false)
        previewPlayer.onFinished = null
        sheetBehavior = null
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Pairs with setSettingsSheetOpen(true) in onViewCreated, so the session learns the sheet
        // is gone however it was dismissed.
        RealtimeCallSession.setSettingsSheetOpen(false)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? PronPanelSheet)?.let { sheet ->
            val bottomSheet = sheet.findViewById<View>(R.id.design_bottom_sheet) ?: return@let
            // The behavior comes from the dialog's design_bottom_sheet container; if that view is
            // missing nothing is configured and sheetBehavior stays null.
            sheetBehavior = BottomSheetBehavior.from(bottomSheet).apply {
                // 跳过折叠态，直接展开
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RealtimeCallSession.setSettingsSheetOpen(true)

        binding.btnModeHold.setOnClickListener { select("hold") }
        binding.btnModeDirect.setOnClickListener { select("direct") }

        binding.btnSave.setOnClickListener { save() }
        // Reading the mode suspends, so the default hold selection shows until the stored value
        // arrives and select repaints both buttons.
        viewLifecycleOwner.lifecycleScope.launch { select(SpeakingModeStore.readMode()) }
        setupConversationCard()
    }

    /**
     * Exactly one button is selected for hold or direct; any other string clears both while still
     * being stored in selectedMode.
     */
    fun select(mode: String) {
        selectedMode = mode
        binding.btnModeHold.isSelected = mode == "hold"
        binding.btnModeDirect.isSelected = mode == "direct"
    }

    fun onSaveFailed() {
        isSaving = false
        context?.let { CenterToast.show(it, R.string.speak_mode_save_failed) }
    }

    /**
     * 初始化 TTS 设置卡片。
     *  - 无设置数据或音色列表为空 → 卡片 GONE。
     *  - 否则 → 渲染音色列表 + 语速滑块，绑定回调。
     */
    private fun setupConversationCard() {
        val settingJson = arguments?.getString(ARG_SETTING_JSON)
        val settingData = GsonUtil.fromString(settingJson, ConversationSettingData::class.java)
        voiceList = settingData?.voiceList.orEmpty()

        if (settingData == null || voiceList.isEmpty()) {
            binding.cardConversation.visibility = View.GONE
            // 语速滑块控制器也要初始化（UI 仍在视图树里），但卡片隐藏
            slider = SpeedSliderController(binding.viewSheetSpeedSlider)
            return
        }

        // 音色列表（GridLayoutManager 2 列）
        binding.rvSheetVoices.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvSheetVoices.adapter = voiceAdapter
        binding.rvSheetVoices.addItemDecoration(SpacingItemDecoration(this))

        voiceAdapter.setList(voiceList)
        setupVoiceViewport()
        setupVoiceHint()
        // Falls back in order: the saved voice if it is non-blank and still in the list, else the
        // first item flagged isDef, else the first item, else empty; e.g. a saved v9 that is
        // absent from [v1, v2 (default)] picks v2.
        val initialVoice = settingData.voice.takeIf { it.isNotBlank() && voiceList.any { item -> item.voice == it } }
            ?: voiceList.firstOrNull { it.isDef }?.voice ?: voiceList.firstOrNull()?.voice.orEmpty()
        voiceAdapter.setSelectedVoice(initialVoice)

        // 语速
        slider = SpeedSliderController(binding.viewSheetSpeedSlider).also { c ->
            val initialSpeed = ConversationSpeed.match(settingData.speed)
            c.speed = initialSpeed
            // The seek bar position is the speed's index in ConversationSpeed.entries, so the
            // third entry sets progress 2; updateLabel then refreshes the text for c.speed.
            binding.viewSheetSpeedSlider.seekSpeed.progress =
                ConversationSpeed.entries.indexOf(initialSpeed)
            c.updateLabel()
        }

        // 新版通话下显示语速提示
        binding.txtSheetSpeedHint.visibility =
            if (RtcProvider.fromWire(settingData.rtcProvider).isNewCall) View.VISIBLE else View.GONE

        // A tap both selects the voice and toggles its preview, so the selection follows the last
        // tapped item.
        voiceAdapter.itemClickListener = { item -> previewVoice(item) }
        // Runs when playback ends; the binding check keeps a callback that arrives after the view
        // is destroyed from touching the adapter.
        previewPlayer.onFinished = {
            playingVoice = ""
            if (_binding != null) voiceAdapter.setPlayingVoice("")
        }
    }

    /** 任一音色为推荐项时启动提示协程 */
    private fun setupVoiceHint() {
        val recommend = voiceList.any { it.isRecommend }
        if (recommend) viewLifecycleOwner.lifecycleScope.launch { }
    }

    /** 音色列表视口：>8 才限高+边缘渐隐；其余全量展开 */
    private fun setupVoiceViewport() {
        val rv = binding.rvSheetVoices
        val fade = binding.viewSheetVoiceFade
        // With two columns, nine or more voices means at least five rows; only then is the list
        // capped in height and given the fade and the touch listener.
        if (voiceList.size > VOICE_VIEWPORT_MAX_ITEMS) {
            rv.layoutParams = rv.layoutParams.apply {
                height = resources.getDimensionPixelSize(R.dimen.dp_222) + resources.getDimensionPixelSize(R.dimen.dp_08)
            }
            rv.isNestedScrollingEnabled = true
            fade.visibility = View.VISIBLE
            // The fade shows while more voices lie below.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    fade.visibility = if (recyclerView.canScrollVertically(1)) View.VISIBLE else View.INVISIBLE
                }
            })
            rv.addOnItemTouchListener(SwitchLockTouchListener(2, this))
        } else {
            // Eight or fewer voices keep the list at its layout height with no fade.
            fade.visibility = View.GONE
        }
    }

    /** 试听：同一音色再点则停止播放 */
    private fun previewVoice(item: VoiceOptionItem) {
        voiceAdapter.setSelectedVoice(item.voice)
        // Tapping the voice already playing stops it and returns; playingVoice is not cleared in
        // this method.
        if (playingVoice == item.voice) {
            previewPlayer.stopPlayback(true)
            return
        }
        val url = item.fileUrl
        // A voice without a file URL is still selected but plays nothing and leaves the previous
        // playing mark in place.
        if (url.isBlank()) return
        playingVoice = item.voice
        voiceAdapter.setPlayingVoice(item.voice)
        previewPlayer.play(url)
    }

    // ── 保存 ────────────────
    private fun save() {
        if (isSaving) return
        isSaving = true
        // Saves voice and speed, then the mode; a success tells the host and dismisses the sheet.
        viewLifecycleOwner.lifecycleScope.launch { saveConversationSetting() }
    }

    companion object {
        const val TAG = "CallSettingsSheet"
        private const val VOICE_VIEWPORT_MAX_ITEMS = 8
        private const val ARG_SETTING_JSON = "arg_setting_json"

        /** Fetches the conversation settings, then shows the sheet over the call screen. */
        suspend fun show(fm: FragmentManager) {
            // Any failure of the request becomes null, and the sheet then opens without the TTS
            // card.
            val setting = runCatching { AppGraph.api.getConversationSetting().data }.getOrNull()
            CallLoadingDialogFragment.dismissLoading(fm)
            // The loading dialog is dismissed first in every case; showing is then skipped after
            // state is saved, where a fragment transaction would fail, or when a sheet with this
            // tag already exists.
            if (fm.isStateSaved || fm.findFragmentByTag(TAG) != null) return
            val sheet = CallSettingsSheet().apply {
                arguments = Bundle().apply {
                    if (setting != null) putString(ARG_SETTING_JSON, Gson().toJson(setting))
                }
                // The callback reaches the host only if the sheet is attached to a CallActivity
                // when the save completes.
                onModeSaved = { mode -> (activity as? CallActivity)?.onSpeakModeSaved(mode) }
            }
            sheet.show(fm, TAG)
        }
    }
}
