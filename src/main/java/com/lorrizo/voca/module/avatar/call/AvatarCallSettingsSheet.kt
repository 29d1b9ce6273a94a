package com.lorrizo.voca.module.avatar.call

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.avatar.call.CallSettingsClickListener
import app.avatar.call.SubtitleModeResolver
import app.avatar.call.selectSubtitleAndSpeak
import app.call.control.SpeakingModeStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetAvatarCallSettingsBinding
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import kotlinx.coroutines.launch

/**
 * The avatar call's settings: subtitles as a list or a bubble, and hold-to-talk or open mic. Save
 * stores both choices and reports each changed one to [onSaved] as ("subtitle", "list"|"bubble")
 * or ("speak", "hold"|"direct").
 */
class AvatarCallSettingsSheet : BottomSheetDialogFragment() {

    var onSaved: ((key: String, value: String) -> Unit)? = null
    private var binding: SheetAvatarCallSettingsBinding? = null
    private var savedSubtitle: String? = null
    private var savedSpeak: String? = null
    private var subtitle = "list"
    private var speak = "hold"

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = SheetAvatarCallSettingsBinding.inflate(inflater, container, false)
        binding = b
        b.btnSubtitleList.setOnClickListener(CallSettingsClickListener(this, 0))
        b.btnSubtitleBubble.setOnClickListener(CallSettingsClickListener(this, 1))
        b.btnSpeakHold.setOnClickListener(CallSettingsClickListener(this, 2))
        b.btnSpeakDirect.setOnClickListener(CallSettingsClickListener(this, 3))
        b.btnSave.setOnClickListener(CallSettingsClickListener(this, 4))
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch { selectSubtitleAndSpeak(this@AvatarCallSettingsSheet) }
    }

    /** Marks [mode] ("list" or "bubble") chosen; the first call also records the saved mode. */
    fun selectSubtitle(mode: String) {
        if (savedSubtitle == null) savedSubtitle = mode
        subtitle = mode
        binding?.btnSubtitleList?.isSelected = mode == "list"
        binding?.btnSubtitleBubble?.isSelected = mode == "bubble"
    }

    /** Marks [mode] ("hold" or "direct") chosen; the first call also records the saved mode. */
    fun selectSpeak(mode: String) {
        if (savedSpeak == null) savedSpeak = mode
        speak = mode
        binding?.btnSpeakHold?.isSelected = mode == "hold"
        binding?.btnSpeakDirect?.isSelected = mode == "direct"
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        RealtimeCallSession.setSettingsSheetOpen(false)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic fun onSubtitleListClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSubtitle("list")
        @JvmStatic fun onSubtitleBubbleClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSubtitle("bubble")
        @JvmStatic fun onSpeakHoldClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSpeak("hold")
        @JvmStatic fun onSpeakDirectClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSpeak("direct")

        /** Stores the changed choices, reports them and closes. */
        @JvmStatic
        fun onSaveClick(sheet: AvatarCallSettingsSheet, view: View) {
            if (sheet.subtitle != sheet.savedSubtitle) lambdaSaveStyle(sheet, "subtitle", sheet.subtitle)
            if (sheet.speak != sheet.savedSpeak) lambdaSaveStyle(sheet, "speak", sheet.speak)
            sheet.dismissAllowingStateLoss()
        }

        /** Stores one choice and reports it, on the host's scope so that closing the sheet does not stop it. */
        @JvmStatic
        fun lambdaSaveStyle(sheet: AvatarCallSettingsSheet, key: String, value: String) {
            val host = sheet.activity as? androidx.appcompat.app.AppCompatActivity ?: return
            val onSaved = sheet.onSaved
            host.lifecycleScope.launch {
                when (key) {
                    "subtitle" -> SubtitleModeResolver.saveSubtitleMode(value)
                    "speak" -> SpeakingModeStore.saveMode(value)
                }
                onSaved?.invoke(key, value)
            }
        }
    }
}
