/*
 * Shows and edits a conversation's voice, speed and call provider, read from a
 * ConversationSettingData JSON passed in the intent. init derives the saved values, builds the
 * voice grid, speed slider and new-call switch, then keeps the current picks in the adapter,
 * slider and selectedProvider. hasUnsavedChanges compares those picks with the saved ones. Back
 * goes through handleBack, which either finishes or shows UnsavedChangesDialogFragment, whose
 * result comes back through setupUnsavedDialogListener to save or finish. Voice previews run
 * through previewPlayer, with playingVoice mirrored into the adapter and playback stopped on pause
 * and destroy.
 */
package com.lorrizo.voca.module.conversation

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.avatar.VoicePreviewPlayer
import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.ConversationSettingData
import com.lorrizo.request.data.VoiceOptionItem
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityConversationSettingBinding
import com.lorrizo.voca.model.conversation.ConversationSpeed
import com.lorrizo.voca.model.realtime.RtcProvider
import app.call2.CallLoadingDialogs
import conversation.saveConversationSetting
import conversation.SpacingItemDecoration
import conversation.SpeedSliderController
import kotlinx.coroutines.launch

class ConversationSettingActivity : SimpleBaseActivity<ActivityConversationSettingBinding, ConversationSettingVM>() {
    private val voiceAdapter = VoiceOptionAdapter().apply { showRecommendBadge = true }
    private val previewPlayer by lazy { VoicePreviewPlayer(applicationContext) }
    private lateinit var slider: SpeedSliderController
    private var voiceList: List<VoiceOptionItem> = emptyList()
    var savedVoice = ""
    var savedSpeed = ConversationSpeed.X1_0
    var savedProvider: RtcProvider = RtcProvider.ALI
    /** 用户在 UI 上勾选的 provider（切换后未保存） */
    private var selectedProvider: RtcProvider = RtcProvider.ALI
    private var playingVoice = ""
    var isSaving = false

    override fun getLayoutResId() = R.layout.activity_conversation_setting

    override fun init(savedInstanceState: Bundle?) {
        // 设置沉浸式状态栏
        ScreenUtils.setImmersiveStatusBar(this)

        // A null parse result finishes the activity and returns before any view is wired, so later
        // code can assume settingData exists.
        val settingData = GsonUtil.fromString(
            intent.getStringExtra(EXTRA_SETTING_JSON),
            ConversationSettingData::class.java,
        ) ?: run {
            finish()
            return
        }

        voiceList = settingData.voiceList ?: emptyList()

        savedVoice = resolveVoice(settingData.voice)
        savedSpeed = ConversationSpeed.match(settingData.speed)
        savedProvider = RtcProvider.fromWire(settingData.rtcProvider)

        // Starting the UI pick equal to the saved provider keeps hasUnsavedChanges false until the
        // switch is toggled.
        selectedProvider = savedProvider
        setupNewCallSwitch()
        setupVoiceGrid()
        setupVoiceHint()

        slider = SpeedSliderController(binding.viewSpeedSlider)
        slider.speed = savedSpeed
        // The seek position is the speed's index in ConversationSpeed.entries, so slider steps
        // must follow that enum order.
        binding.viewSpeedSlider.seekSpeed.progress = ConversationSpeed.entries.indexOf(savedSpeed)
        slider.updateLabel()
        renderSpeedHint()

        voiceAdapter.setSelectedVoice(savedVoice)
        binding.txtSave.setOnClickListener { save() }
        binding.imgBack.setOnClickListener { handleBack() }

        onBackPressedDispatcher.addCallback(this) { handleBack() }
        setupUnsavedDialogListener()

        // Clears the playing marker when a preview ends, so the speaker icon returns to static.
        previewPlayer.onFinished = {
            playingVoice = ""
            voiceAdapter.setPlayingVoice("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // notify is false here and the callback is dropped after, so nothing touches the adapter
        // while the activity is torn down.
        previewPlayer.stopPlayback(notify = false)
        previewPlayer.onFinished = null
    }

    override fun onPause() {
        super.onPause()
        // notify is true on pause, so onFinished runs and the grid shows no playing voice on
        // return.
        previewPlayer.stopPlayback(notify = true)
    }

    // ==================== Core Actions ====================

    private fun onVoiceClicked(item: VoiceOptionItem) {
        // Selection always moves to the tapped voice, even when the tap only stops playback.
        voiceAdapter.setSelectedVoice(item.voice)

        // 同一条再次点击 → 停止播放
        if (playingVoice == item.voice) {
            previewPlayer.stopPlayback(notify = true)
            return
        }

        // fileUrl 空则只选中，不播放
        if (item.fileUrl.isBlank()) return

        // Tapping a different voice while one plays just switches the marker and calls play with
        // the new URL.
        playingVoice = item.voice
        voiceAdapter.setPlayingVoice(item.voice)
        previewPlayer.play(item.fileUrl)
    }

    private fun save() {
        // The flag blocks a second save while it is set, such as from a double tap or the dialog's
        // save button.
        if (isSaving) return
        isSaving = true

        val currentVoice = voiceAdapter.getCurrentVoice()
        val currentSpeed = slider.speed
        val currentProvider = selectedProvider
        // provider 未变时传 null
        val providerToSend = if (currentProvider != savedProvider) currentProvider else null

        CallLoadingDialogs.showLoading(supportFragmentManager)

        lifecycleScope.launch {
            saveConversationSetting(currentVoice, currentSpeed, currentProvider, providerToSend)
        }
    }

    fun cacheDesc(voice: String, speed: ConversationSpeed) {
        // The cached text is the voice's display name; an unknown voice or blank name stores
        // nothing.
        val desc = voiceList.find { it.voice == voice }?.name.orEmpty()
        if (desc.isBlank()) return
        lifecycleScope.launch {
            ConversationSettingPreference.save(desc, speed)
        }
    }

    fun handleBack() {
        if (!hasUnsavedChanges()) {
            finish()
            return
        }
        // 复用 UnsavedChangesDialogFragment：选"保存"触发 save，选"退出"直接 finish
        UnsavedChangesDialogFragment().apply {
            // This key must match the dialog's ARG_REQUEST_KEY, since the dialog posts its answer
            // under the value read from it.
            arguments = Bundle().apply { putString("arg_request_key", REQ_UNSAVED_EXIT) }
        }.show(supportFragmentManager, "unsaved_exit")
    }

    private fun hasUnsavedChanges(): Boolean {
        return voiceAdapter.getCurrentVoice() != savedVoice
                || slider.speed != savedSpeed
                || selectedProvider != savedProvider
    }

    private fun resolveVoice(saved: String?): String {
        if (!saved.isNullOrBlank() && voiceList.any { it.voice == saved }) return saved
        // With saved "b" absent from [a, c(isDef)], the result is "c"; with no default it is "a";
        // an empty list gives "".
        return voiceList.find { it.isDef }?.voice ?: voiceList.firstOrNull()?.voice.orEmpty()
    }

    // ==================== UI Setup ====================

    /**
     * 新通话功能总开关
     *
     * 开 → provider=ALI
     * 关 → provider=VOLCE
     */
    private fun setupNewCallSwitch() {
        // The checked state is set before the listener is attached, so this initial value does not
        // rewrite selectedProvider.
        binding.switchNewCall.isChecked = selectedProvider.isNewCall
        binding.switchNewCall.setOnCheckedChangeListener { _, isChecked ->
            selectedProvider = if (isChecked) RtcProvider.ALI else RtcProvider.VOLCE
            renderSpeedHint()
        }
    }

    /**
     * 语速提示仅在新通话 provider 下显示
     */
    private fun renderSpeedHint() {
        binding.txtSpeedHint.visibility = if (selectedProvider.isNewCall) View.VISIBLE else View.GONE
    }

    /**
     * 监听 UnsavedChangesDialogFragment 的返回结果：
     *   - "保存"：执行 save()
     *   - "退出"：直接 finish
     */
    private fun setupUnsavedDialogListener() {
        // Bound to this activity's lifecycle, so results arrive only while it is started.
        supportFragmentManager.setFragmentResultListener(
            REQ_UNSAVED_EXIT,
            this,
        ) { key, result -> onUnsavedDialogResult(this, key, result) }
    }

    private fun setupVoiceGrid() {
        // Two columns; the adapter's list and click callback come from the fields set above.
        binding.rvVoices.layoutManager = GridLayoutManager(this, 2)
        binding.rvVoices.adapter = voiceAdapter
        binding.rvVoices.addItemDecoration(SpacingItemDecoration(this))
        voiceAdapter.setList(voiceList)
        voiceAdapter.itemClickListener = { item -> onVoiceClicked(item) }
    }

    private fun setupVoiceHint() {
        // 存在推荐音色时才展示提示
        if (voiceList.any { it.isRecommend }) {
            lifecycleScope.launch {
                VoiceHintPlayer.show(this@ConversationSettingActivity)
            }
        }
    }

    companion object {
        const val KEY_CACHED_DESC = "conversation_setting_desc"
        private const val REQ_UNSAVED_EXIT = "conversation_unsaved_exit"
        const val EXTRA_SETTING_JSON = "extra_setting_json"

        /** The unsaved-changes dialog's answer (ActivityCallbackHolder kind 7). */
        @JvmStatic
        fun onUnsavedDialogResult(activity: ConversationSettingActivity, requestKey: String, result: Bundle) {
            // A result bundle without the flag reads as false and closes the screen without
            // saving.
            if (result.getBoolean(UnsavedChangesDialogFragment.RESULT_SAVE, false)) {
                activity.save()
            } else {
                activity.finish()
            }
        }
    }
}
