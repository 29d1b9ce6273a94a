/*
 * Shows a two-button confirm dialog whose title, message and primary label come from the arguments
 * set in attach. It reports the choice to the parent FragmentManager as a fragment result under
 * the caller's request key. A button tap goes through deliver, which posts RESULT_PRIMARY as true
 * or false and dismisses. A back press or outside tap goes through onCancel, which posts false.
 * The caller listens on its request key and reads RESULT_PRIMARY from the result bundle.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.lorrizo.voca.cn.R

import app.avatar.call.CameraConfirmClickListener
import app.window.WindowUtils

/** 相机确认弹框；结果以 requestKey 经 FragmentResult 回传。 */
class CameraConfirmDialogFragment : DialogFragment() {

    /**
     * requireArguments throws if the fragment was created without the bundle that attach supplies.
     */
    private val args: Bundle get() = requireArguments()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ConfirmActionDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { WindowUtils.setBackgroundColor(0, it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_camera_confirm, container, false)

    override fun onStart() {
        super.onStart()
        // 固定 290dp 宽，高度自适应。
        dialog?.window?.setLayout(resources.getDimensionPixelSize(R.dimen.dp_290), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument shows as empty text instead of failing.
        view.findViewById<TextView>(R.id.txtTitle).text = args.getString(ARG_TITLE).orEmpty()
        view.findViewById<TextView>(R.id.txtMessage).text = args.getString(ARG_MESSAGE).orEmpty()
        view.findViewById<TextView>(R.id.btnPrimary).apply {
            text = args.getString(ARG_PRIMARY).orEmpty()
            setOnClickListener(CameraConfirmClickListener(this@CameraConfirmDialogFragment, 0))
        }
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(CameraConfirmClickListener(this, 1))
        // Allows back press and outside taps, which end in onCancel and post a false result.
        isCancelable = true
    }

    internal fun deliver(primary: Boolean) {
        // A missing key becomes an empty string, and the result is posted under that key.
        val key = args.getString(ARG_REQUEST_KEY).orEmpty()
        parentFragmentManager.setFragmentResult(
            key,
            Bundle().apply { putBoolean(RESULT_PRIMARY, primary) },
        )
        // dismissAllowingStateLoss still works after state is saved. Dismissing does not invoke
        // onCancel, so a button tap posts one result.
        dismissAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val key = args.getString(ARG_REQUEST_KEY).orEmpty()
        parentFragmentManager.setFragmentResult(
            key,
            Bundle().apply { putBoolean(RESULT_PRIMARY, false) },
        )
    }

    companion object {
        /**
         * Used by attach to detect a dialog that is already showing.
         */
        private const val TAG = "camera_confirm_dialog"

        /**
         * Static entry point for the primary button; reports true.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onConfirmClick(fragment: CameraConfirmDialogFragment, view: View) = fragment.deliver(true)

        /**
         * Static entry point for the cancel button; reports false.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onCancelClick(fragment: CameraConfirmDialogFragment, view: View) = fragment.deliver(false)
        /**
         * Public bundle key that callers read the choice from.
         */
        const val RESULT_PRIMARY = "primary"
        private const val ARG_REQUEST_KEY = "arg_request_key"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_PRIMARY = "arg_primary"

        // 已在显示时不重复弹出。
        fun attach(
            parent: FragmentManager,
            requestKey: String,
            title: String,
            message: String,
            primaryLabel: String,
        ) {
            // The dialog already showing keeps its arguments; a second call with a different key
            // or text is dropped.
            if (parent.findFragmentByTag(TAG) != null) return
            CameraConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_REQUEST_KEY, requestKey)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_PRIMARY, primaryLabel)
                }
                show(parent, TAG)
            }
        }
    }
}
