package com.lorrizo.voca.module.call

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment


import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.voca.databinding.DialogTrialExpiredBinding

/**
 * Trial expired dialog with an upgrade button and an "end the call" button.
 *
 * Non-cancelable — the user must choose an action.
 */
class TrialExpiredDialog : DialogFragment() {

    private var _binding: DialogTrialExpiredBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    var onUpgradeClick: (() -> Unit)? = null
    var onEndCallClick: (() -> Unit)? = null

    @SuppressLint("UseGetLayoutInflater")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        _binding = DialogTrialExpiredBinding.inflate(LayoutInflater.from(requireContext()))
        dialog.setContentView(binding.root)

        // Non-cancelable: user must choose an action
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // 78% of the screen width
        dialog.window?.setLayout(
            (ScreenUtils.getScreenWidth(requireContext()) * 0.78f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Overlay dims everything behind it
        dialog.window?.setDimAmount(0.6f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // Upgrade button: disable it to prevent repeated taps, then notify
        binding.tvUpgrade.setOnClickListener {
            // Disabled before the callback so a second tap can't fire it twice. Nothing here
            // re-enables the button or dismisses the dialog.
            binding.tvUpgrade.isEnabled = false
            onUpgradeClick?.invoke()
        }

        // End-call button: notify and dismiss
        binding.tvEndCall.setOnClickListener {
            onEndCallClick?.invoke()
            // The callback runs before dismissal. The allowing-state-loss variant still dismisses
            // after the host has saved its state instead of throwing.
            dismissAllowingStateLoss()
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding does not outlive the dialog's views.
        _binding = null
    }

    companion object {
        const val TAG = "TrialExpiredDialog"
    }
}
