/*
 * Shows a confirmation dialog with a fixed layout and posts a boolean RESULT_CONFIRMED under the
 * fixed REQUEST_KEY to its parent fragment manager. The switch and cancel views each get a
 * LangSwitchClickListener built with this dialog and 0 or 1. The companion's static onConfirmClick
 * and onCancelClick call setResult with true or false, which posts the result and then dismisses.
 */
package com.lorrizo.voca.module.profile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R
import profile.ui.LangSwitchClickListener

class LangSwitchDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_lang_switch, container, false)

    override fun onStart() {
        super.onStart()
        // Width is 77% of the screen, for example 1080 px gives 831 px after toInt truncates
        // 831.6. The -2 height is WRAP_CONTENT.
        val width = (resources.displayMetrics.widthPixels * 0.77f).toInt()
        dialog?.window?.setLayout(width, -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dismissing by back press or outside touch skips setResult, so no result is posted.
        isCancelable = true
        view.findViewById<View>(R.id.btnSwitch)!!.setOnClickListener(LangSwitchClickListener(this, 0))
        view.findViewById<View>(R.id.txtCancel)!!.setOnClickListener(LangSwitchClickListener(this, 1))
    }

    /**
     * The result is set before dismissing, so listeners on the parent manager receive it even
     * though the dialog goes away.
     */
    private fun setResult(confirmed: Boolean) {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_CONFIRMED to confirmed)
        )
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "LangSwitchDialog"
        const val REQUEST_KEY = "lang_switch_request"
        const val RESULT_CONFIRMED = "confirmed"

        @JvmStatic fun onConfirmClick(dialog: LangSwitchDialog, view: View) = dialog.setResult(true)

        @JvmStatic fun onCancelClick(dialog: LangSwitchDialog, view: View) = dialog.setResult(false)
    }
}
