/*
 * Shows the hold-to-talk button in a see-through window, anchored at the bottom centre, that
 * neither dims the call screen nor takes its focus. The button's touches go to a
 * HoldControlListener bound to the hosting AvatarCallActivity.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.avatar.call.HoldControlListener
import app.window.WindowUtils
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.call.holdtalk.PushToTalkButton

/**
 * The hold-to-talk button in its own window above the call's other windows, at the bottom
 * centre; its gestures go to the call screen's hold controller.
 */
class AvatarHoldButtonDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.let { w ->
                WindowUtils.setBackgroundColor(0, w)
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Not touch modal lets touches outside the button reach the windows below; not
                // focusable keeps input focus with the call screen.
                w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                w.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_avatar_hold_button, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an AvatarCallActivity host the button is shown but gets no touch listener, so
        // its gestures go nowhere.
        val host = activity as? AvatarCallActivity ?: return
        view.findViewById<PushToTalkButton>(R.id.btnAvatarHoldTalk)?.touchListener = HoldControlListener(host)
    }

    companion object {
        const val TAG = "AvatarHoldButtonDialogFragment"
    }
}
