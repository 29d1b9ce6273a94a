/*
 * Hosts a bottom-anchored, non-cancelable input bar for the avatar call and hands send, voice,
 * camera, hint and back actions to callback properties that the owner sets. The setters for
 * camera, hint and time-left state may run before the view exists. Each one then stores its
 * argument in a pending field, and onViewCreated replays those values once the views are found.
 * onDestroyView nulls the view references, so later calls buffer again. onStart sets up the window
 * so outside touches pass through and hide the keyboard. A global layout listener toggles the text
 * block with keyboard visibility and reports the bar's top edge on screen.
 */
package com.lorrizo.voca.module.avatar.call

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.avatar.call.KeyboardBarDialogFinder
import androidx.fragment.app.FragmentManager
import android.view.KeyEvent

import com.lorrizo.voca.cn.R

import app.window.WindowUtils

/**
 * Bottom keyboard bar dialog with a text input for the avatar call.
 */
class AvatarKeyboardBarDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "AvatarKeyboardBarDialog"

        @JvmStatic
        fun findKeyboardBarDialog(fm: FragmentManager): AvatarKeyboardBarDialogFragment? =
            KeyboardBarDialogFinder.findKeyboardBarDialog(fm)

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handleVoiceClick(bar: AvatarKeyboardBarDialogFragment, view: View) { bar.onVoiceMode?.invoke() }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handleHintClick(bar: AvatarKeyboardBarDialogFragment, view: View) { bar.onHintClick?.invoke() }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handleCameraClick(bar: AvatarKeyboardBarDialogFragment, view: View) { bar.onCameraTap?.invoke() }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handleVoiceModeClick(bar: AvatarKeyboardBarDialogFragment, view: View) { bar.onVoiceMode?.invoke() }

        /** Focuses [input] and asks for the keyboard once its queued work has run. */
        @JvmStatic
        fun focusAndShowIme(input: EditText) {
            input.requestFocus()
            val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * Only the Send action is handled. Blank text such as "  " still returns true, so the key
         * is consumed without sending or clearing anything, while other actions return false and
         * keep their default handling.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun handleEditorAction(bar: AvatarKeyboardBarDialogFragment, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_SEND) return false
            val message = v.text?.toString() ?: ""
            if (!message.isBlank()) {
                bar.onSend?.invoke(message)
                // The field is cleared and the keyboard hidden only after onSend has received
                // the message.
                v.setText(null)
                bar.hideIme()
            }
            return true
        }
    }

    /**
     * Each callback is invoked as given; while one is null, the matching action does nothing.
     */
    var onSend: ((String) -> Unit)? = null
    var onVoiceMode: (() -> Unit)? = null
    var onCameraTap: (() -> Unit)? = null
    var onHintClick: (() -> Unit)? = null
    /**
     * Receives the root view's Y position on screen in pixels, taken from getLocationOnScreen. It
     * fires after each layout pass in which the view has a nonzero height, so it can fire many
     * times with the same value.
     */
    var onTopOnScreenChanged: ((Int) -> Unit)? = null
    var onBackPressed: (() -> Unit)? = null

    /**
     * View references are filled in onViewCreated and cleared in onDestroyView; a null reference
     * tells the setters to buffer instead of applying.
     */
    private var input: EditText? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var hintSlot: View? = null
    private var hintIcon: View? = null
    private var hintSpinner: View? = null
    private var timeLeftText: TextView? = null
    private var timeLeftDivider: View? = null
    private var singleVoiceButton: View? = null
    private var mergedSlot: View? = null
    private var mergedCameraButton: View? = null
    private var mergedCameraSpinner: View? = null
    /**
     * A non-null pending value means its setter ran while the views were missing; onViewCreated
     * applies it and then resets it to null.
     */
    private var pendingHintLoading: Boolean? = null
    private var pendingHintDismiss: Boolean? = null
    /**
     * Unlike the others, this field is rewritten on every setTimeLeft call and never cleared, so
     * the last label is applied again when the view is recreated.
     */
    private var pendingTimeLeft: String? = null
    private var pendingCameraSlotVisible: Boolean? = null
    private var pendingCameraOn: Boolean? = null
    private var pendingCameraOpening: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Voca_KeyboardBar)
        // The dialog is not dismissed by back or by an outside touch; back is routed to
        // onBackPressed through the callback registered in onCreateDialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { WindowUtils.setBackgroundColor(0, it) }
        dialog.setCanceledOnTouchOutside(false)
        (dialog as ComponentDialog).onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed?.invoke()
            }
        })
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.view_avatar_keyboard_bar, container, false)

    /**
     * The listener must be removed while view is still non-null, which is why it happens before
     * the references are cleared and before super.
     */
    override fun onDestroyView() {
        // Detach the layout listener before the view goes away.
        layoutListener?.let { listener ->
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener = null
        input = null
        hintSlot = null
        hintIcon = null
        hintSpinner = null
        timeLeftText = null
        timeLeftDivider = null
        singleVoiceButton = null
        mergedSlot = null
        mergedCameraButton = null
        mergedCameraSpinner = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            attributes = attributes.apply {
                dimAmount = 0f
            }
            // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
            // WATCH_OUTSIDE_TOUCH still delivers them here as ACTION_OUTSIDE, so tapping the call
            // screen closes the keyboard.
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            decorView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) hideIme()
                // Returning false leaves every event unconsumed, so normal touch handling inside
                // the bar is unaffected.
                false
            }
            // ADJUST_RESIZE makes the window resize above the keyboard, and that relayout is what
            // drives the global layout listener set up in onViewCreated.
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            // onStart runs after onViewCreated, so input is already set here and the keyboard is
            // requested each time the dialog starts.
            focusInput()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = view.findViewById<EditText>(R.id.etAvatarInput)
        input = text
        hintSlot = view.findViewById(R.id.slotAvatarInputHint)
        hintIcon = view.findViewById(R.id.btnAvatarInputHint)
        hintSpinner = view.findViewById(R.id.spinnerAvatarInputHint)
        view.findViewById<View>(R.id.btnVoiceMode).setOnClickListener { onVoiceMode?.invoke() }
        hintSlot?.setOnClickListener { onHintClick?.invoke() }
        singleVoiceButton = view.findViewById(R.id.btnVoiceMode)
        // Camera + Voice merged pill
        mergedSlot = view.findViewById(R.id.layoutInputMerged)
        mergedCameraButton = view.findViewById<View>(R.id.btnInputCamera).apply {
            setOnClickListener { onCameraTap?.invoke() }
        }
        mergedCameraSpinner = view.findViewById(R.id.spinnerInputCamera)
        view.findViewById<View>(R.id.btnInputVoice).setOnClickListener { onVoiceMode?.invoke() }
        // Apply state set before view creation
        pendingCameraSlotVisible?.let { setCameraSlotVisible(it) }
        pendingCameraSlotVisible = null
        pendingCameraOn?.let { setCameraOn(it) }
        pendingCameraOn = null
        pendingCameraOpening?.let { setCameraOpening(it) }
        pendingCameraOpening = null
        text.setOnEditorActionListener { v, actionId, event -> handleEditorAction(this, v, actionId, event) }

        timeLeftText = view.findViewById(R.id.txtAvatarInputTimeLeft)
        timeLeftDivider = view.findViewById(R.id.vAvatarInputTimeDivider)
        pendingHintLoading?.let { setHintLoading(it) }
        pendingHintLoading = null
        // apply state changed before view creation
        pendingHintDismiss?.let { setHintDismissIcon(it) }
        pendingHintDismiss = null
        // This call runs even when nothing was stored, so a null pending value hides the label and
        // divider on a fresh view.
        setTimeLeft(pendingTimeLeft)

        // Runs after every layout pass, including the resize caused by the keyboard opening or
        // closing.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            applyImeVisibility(view)
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Only report once the view has a height.
            if (view.height > 0) onTopOnScreenChanged?.invoke(location[1])
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        layoutListener = listener
    }

    /**
     * Shows the text block only while the soft keyboard is hidden.
     */
    private fun applyImeVisibility(root: View) {
        val block = root.findViewById<View>(R.id.avatarInputTextBlock) ?: return
        // Before the view is attached there are no root insets, which counts as keyboard hidden,
        // so the block starts out shown.
        val imeVisible = ViewCompat.getRootWindowInsets(root)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        // The layout listener calls this on every pass, so visibility is written only when it
        // differs from the wanted state.
        if (block.isVisible != !imeVisible) {
            block.isVisible = !imeVisible
        }
    }

    fun setCameraOn(on: Boolean) {
        val btn = mergedCameraButton
        if (btn == null) {
            pendingCameraOn = on
            return
        }
        // Only the selected state of the button changes; how it looks when selected comes from its
        // layout resources.
        btn.isSelected = on
    }

    fun setCameraOpening(opening: Boolean) {
        // If the button is not an ImageView, the safe cast yields null, and the value is buffered
        // just as if the view were missing.
        val btn = mergedCameraButton as? ImageView
        val spinner = mergedCameraSpinner
        if (btn == null || spinner == null) {
            pendingCameraOpening = opening
            return
        }
        // Hide the icon through its alpha while the spinner is shown.
        btn.imageAlpha = if (opening) 0 else 255
        spinner.isVisible = opening
    }

    /**
     * Shows the merged Camera + Voice pill and hides the single voice button, or the reverse.
     */
    fun setCameraSlotVisible(visible: Boolean) {
        val merged = mergedSlot
        val single = singleVoiceButton
        if (merged == null || single == null) {
            pendingCameraSlotVisible = visible
            return
        }
        merged.isVisible = visible
        single.isVisible = !visible
    }

    /**
     * Swaps the hint icon between the hint and the dismiss drawables.
     */
    fun setHintDismissIcon(dismiss: Boolean) {
        // The safe cast means an icon that is not an AppCompatImageView is treated as missing, so
        // the value stays pending.
        val icon = hintIcon as? AppCompatImageView
        if (icon == null) {
            pendingHintDismiss = dismiss
            return
        }
        icon.setImageResource(
            if (dismiss) R.drawable.ic_call_input_hint_dismiss else R.drawable.ic_call_input_hint
        )
    }

    /**
     * Swaps the hint icon for a spinner while loading; the hint slot is not clickable meanwhile.
     */
    fun setHintLoading(loading: Boolean) {
        val icon = hintIcon
        val spinner = hintSpinner
        if (icon == null || spinner == null) {
            pendingHintLoading = loading
            return
        }
        icon.isVisible = !loading
        spinner.isVisible = loading
        // If hintSlot is null, only the icon and spinner swap and clickability is left unchanged.
        hintSlot?.isClickable = !loading
    }

    /**
     * Shows/hides the input-box time-left label. Empty text hides it.
     */
    fun setTimeLeft(text: String?) {
        // The value is stored before the null check, so a call made before the view exists is
        // applied in onViewCreated.
        pendingTimeLeft = text
        val tv = timeLeftText ?: return
        // Both null and "" hide the label and its divider, and the old text stays in the TextView
        // while hidden.
        val show = !text.isNullOrEmpty()
        tv.isVisible = show
        timeLeftDivider?.isVisible = show
        if (show) tv.text = text
    }

    fun focusInput() {
        val et = input ?: return
        // Posting delays focus and the keyboard request until the view's queued work runs on the
        // UI thread. SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
        et.post {
            et.requestFocus()
            val imm = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun hideIme() {
        val et = input ?: return
        val imm = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The keyboard is closed through the field's window token, and focus is cleared afterwards
        // so the cursor does not stay in the field.
        imm?.hideSoftInputFromWindow(et.windowToken, 0)
        et.clearFocus()
    }
}
