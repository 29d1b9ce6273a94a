package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.window.WindowUtils
import com.lorrizo.voca.cn.R

/**
 * The line above the hold button while the user holds it: release to send, or slide up to
 * cancel. It takes no touches.
 */
class AvatarHoldStatusDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.let { w ->
                WindowUtils.setBackgroundColor(0, w)
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                w.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_avatar_hold_status, container, false)

    /** [cancelling]: the finger has slid far enough up to drop the recording. */
    fun setCancelling(cancelling: Boolean) {
        view?.findViewById<TextView>(R.id.txtAvatarHoldStatus)?.setText(
            if (cancelling) R.string.avatar_hold_release_cancel else R.string.avatar_hold_release_send,
        )
    }

    companion object {
        const val TAG = "AvatarHoldStatusDialogFragment"
    }
}
