/*
 * Shows a full-screen loading overlay with a transparent background, which back presses and
 * outside touches cannot cancel. The companion sends show and dismiss requests to
 * CallLoadingDialogs. requestDismiss makes dismissal one-shot per instance, and onCreate drops an
 * instance recreated from saved state at once. pending maps each FragmentManager to an instance
 * without keeping the manager alive.
 */
package com.lorrizo.voca.module.call

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.call2.CallLoadingDialogs
import com.lorrizo.voca.cn.R
import java.util.WeakHashMap

class CallLoadingDialogFragment : DialogFragment() {

    /**
     * Once this is true, later requestDismiss calls return without dismissing again.
     */
    var dismissRequested = false

    fun requestDismiss() {
        if (dismissRequested) return
        dismissRequested = true
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从保存状态重建时不保留 loading。
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.CallLoadingDialogTheme).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // MATCH_PARENT in both directions makes the overlay cover the whole screen.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_call_loading, container, false)

    companion object {
        private const val TAG = "CallLoadingDialogFragment"

        @JvmField
        val pending = WeakHashMap<FragmentManager, CallLoadingDialogFragment>()

        // Both helpers only pass the FragmentManager on to CallLoadingDialogs.
        fun showLoading(fm: FragmentManager) = CallLoadingDialogs.showLoading(fm)

        fun dismissLoading(fm: FragmentManager) = CallLoadingDialogs.dismissLoading(fm)
    }
}
