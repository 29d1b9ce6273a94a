/*
 * Shows an update prompt whose title, description, store URL and closability come from the
 * arguments, which must be present. The transparent window background leaves the layout's own
 * background visible. The update button opens the URL with ACTION_VIEW, and the user can dismiss
 * the dialog only when canClose is set.
 */
package com.lorrizo.voca.module.update

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.lorrizo.voca.cn.R

class ForceUpdateDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_Voca_ForceUpdateDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_force_update, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width is 88% of the screen, applied in onStart once the dialog window exists, so 1080 px
        // gives 950 px.
        val width = (resources.displayMetrics.widthPixels * 0.88f).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Defaults to false, so without the flag there is no close button and the dialog cannot be
        // cancelled.
        val canClose = args.getBoolean(ARG_CAN_CLOSE, false)
        val appStoreUrl = args.getString(ARG_APP_STORE_URL).orEmpty()
        val title = args.getString(ARG_TITLE).orEmpty()
        val desc = args.getString(ARG_DESC).orEmpty()

        val btnClose = view.findViewById<ImageButton>(R.id.btnClose)!!
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)!!
        val txtDesc = view.findViewById<TextView>(R.id.txtDesc)!!
        val btnUpdate = view.findViewById<AppCompatButton>(R.id.btnUpdate)!!

        txtTitle.text = title
        txtDesc.text = desc

        btnClose.visibility = if (canClose) View.VISIBLE else View.GONE
        // When false, back presses and outside touches do not dismiss, leaving the update button
        // as the only action.
        isCancelable = canClose
        btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        btnUpdate.setOnClickListener {
            openAppStore(appStoreUrl)
        }
    }

    private fun openAppStore(appStoreUrl: String) {
        val uri = Uri.parse(appStoreUrl)
        // Failures such as no app handling the URI are swallowed, and the dialog stays open.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
    }

    companion object {
        const val TAG = "ForceUpdateDialog"

        // The form in which app/startup/ClickDispatcher (kind 0) calls the update button's action.
        @JvmStatic
        fun openAppStore(appStoreUrl: String, fragment: ForceUpdateDialogFragment, view: View) =
            fragment.openAppStore(appStoreUrl)
        /**
         * Private keys for the arguments Bundle read in onViewCreated.
         */
        private const val ARG_CAN_CLOSE = "arg_can_close"
        private const val ARG_APP_STORE_URL = "arg_app_store_url"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_DESC = "arg_desc"
    }
}
