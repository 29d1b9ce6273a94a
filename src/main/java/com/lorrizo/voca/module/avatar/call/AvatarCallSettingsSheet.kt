/*
 * Shows two pairs of toggle buttons whose clicks go through CallSettingsClickListener with indexes
 * 0 to 4. The current subtitle and speak choices live in two fields, which the select methods
 * update together with the buttons' selected states. Save hands both fields to lambdaSaveStyle,
 * which launches AvatarCallCoroutine.saveSettings at most once per sheet, guarded by isSaving.
 * Dismissing the sheet tells RealtimeCallSession that the settings sheet is no longer open.
 */
package com.lorrizo.voca.module.avatar.call

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.avatar.call.CallSettingsClickListener
import app.avatar.call.selectSubtitleAndSpeak
import app.topic.AvatarCallCoroutine
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.SheetAvatarCallSettingsBinding
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import kotlinx.coroutines.launch

/**
 * The avatar call's settings: subtitles as a list or a bubble, and hold-to-talk or open mic. Save
 * stores both choices and reports them to [onSaved].
 */
class AvatarCallSettingsSheet : BottomSheetDialogFragment() {

    /** Gets the saved subtitle mode and speak mode. */
    var onSaved: ((subtitleMode: String, speakMode: String) -> Unit)? = null
    /**
     * Set by the first save and not cleared anywhere in this class, so later save taps on the same
     * sheet return at once.
     */
    var isSaving = false
    private var binding: SheetAvatarCallSettingsBinding? = null
    /**
     * These defaults hold until selectSubtitle or selectSpeak runs; whatever these two fields hold
     * is what a save sends.
     */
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
        // Runs on the view's lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { selectSubtitleAndSpeak(this@AvatarCallSettingsSheet) }
    }

    /** Marks [mode] ("list" or "bubble") chosen. */
    fun selectSubtitle(mode: String) {
        subtitle = mode
        // The binding is null before onCreateView and after onDestroyView, and the mode is still
        // stored then. A value other than the two names, such as "x", leaves both buttons
        // unselected.
        binding?.btnSubtitleList?.isSelected = mode == "list"
        binding?.btnSubtitleBubble?.isSelected = mode == "bubble"
    }

    /** Marks [mode] ("hold" or "direct") chosen. */
    fun selectSpeak(mode: String) {
        speak = mode
        binding?.btnSpeakHold?.isSelected = mode == "hold"
        binding?.btnSpeakDirect?.isSelected = mode == "direct"
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        RealtimeCallSession.setSettingsSheetOpen(false)
    }

    override fun onDestroyView() {
        // Cleared before super so that the destroyed view's binding is not held while the fragment
        // itself lives on.
        binding = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic fun onSubtitleListClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSubtitle("list")
        @JvmStatic fun onSubtitleBubbleClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSubtitle("bubble")
        @JvmStatic fun onSpeakHoldClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSpeak("hold")
        @JvmStatic fun onSpeakDirectClick(sheet: AvatarCallSettingsSheet, view: View) = sheet.selectSpeak("direct")

        /** Stores both choices; the sheet closes once they are saved. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onSaveClick(sheet: AvatarCallSettingsSheet, view: View) = lambdaSaveStyle(sheet, sheet.subtitle, sheet.speak)

        @JvmStatic
        fun lambdaSaveStyle(sheet: AvatarCallSettingsSheet, subtitleMode: String, speakMode: String) {
            // A second tap while a save is pending returns here instead of launching another save.
            if (sheet.isSaving) return
            sheet.isSaving = true
            // Uses the fragment's lifecycle scope rather than the view's, so the save is cancelled
            // only when the fragment itself is destroyed.
            sheet.lifecycleScope.launch { AvatarCallCoroutine().saveSettings(subtitleMode, speakMode, sheet) }
        }
    }
}
