/*
 * Shows a rating prompt dialog with three actions: rate, feedback and later. onCreate sets a
 * title-less themed style and onCreateDialog clears the window background. onCreateView inflates
 * the layout, and onViewCreated wires the three buttons. onStart then sizes the window on every
 * start. Rate and later both dismiss with state loss allowed, while feedback launches
 * sendRatingFeedback in the fragment's lifecycle scope without dismissing here.
 */
package com.lorrizo.voca.module.rating

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.avatar.call.sendRatingFeedback
import com.lorrizo.voca.cn.R
import kotlinx.coroutines.launch
import app.util2.AppUtils

/**
 * 好评引导弹窗：提示用户为应用评分；跳转商店后关闭，稍后则直接关闭。
 */
class RatingDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Color value 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_rating, container, false)

    override fun onStart() {
        super.onStart()
        // Width is a fixed share of the screen: on a 1080 px wide display, 1080 * 0.77 = 831.6,
        // truncated by toInt to 831 px; height follows the content.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.77f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! calls make a layout that lacks any of these three ids throw when the view is
        // created.
        view.findViewById<View>(R.id.btnRate)!!.setOnClickListener { onRateClick() }
        view.findViewById<View>(R.id.btnFeedback)!!.setOnClickListener { onFeedbackClick() }
        view.findViewById<View>(R.id.txtLater)!!.setOnClickListener { onLaterClick() }
        isCancelable = true
    }

    private fun onRateClick() {
        activity?.let { AppUtils.navigateToAppRating(it) }
        // Allowing state loss lets the dismissal run even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    private fun onLaterClick() {
        dismissAllowingStateLoss()
    }

    private fun onFeedbackClick() {
        // Returns silently when the fragment is no longer attached to a context.
        val context = context ?: return
        // The fragment instance itself is passed along, and the coroutine is cancelled when the
        // fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            sendRatingFeedback(context, this@RatingDialogFragment)
        }
    }

    companion object {
        const val TAG = "RatingDialogFragment"
    }
}
