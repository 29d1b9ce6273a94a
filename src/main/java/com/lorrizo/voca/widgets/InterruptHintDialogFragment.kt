package com.lorrizo.voca.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrizo.voca.cn.R

/**
 * Small, **non-modal** DialogFragment that renders a hint text and an audio waveform anchored
 * near the bottom center of the parent window. It does not block touches on the underlying
 * views outside its own region.
 *
 * Usage:
 *   1. Call [ensureShown] to lazily add the dialog (idempotent).
 *   2. Call [setBottomOffsetProvider] to supply a real-time px offset for positioning.
 *   3. Call [setHintVisible] / [setStopIconVisible] / [setWaveVisible] to control content.
 *   4. Call [setAudioLevel] per mic frame while recording.
 *   5. Call [dismissIfShown] when the dialog should disappear.
 */
class InterruptHintDialogFragment : DialogFragment() {

    /**
     * Null whenever no view exists. The setters then only record pending state, which
     * onViewCreated replays.
     */
    private var hintTextView: TextView? = null
    private var waveView: AudioWaveformView? = null
    private var onClickHandler: (() -> Unit)? = null

    /** Latest hint visibility pushed from the caller before the view exists. */
    private var pendingVisible: Boolean? = null

    private var pendingStopIcon: Boolean = true
    private var pendingWaveVisible: Boolean = false
    private var pendingWaveLevel: Float = 0f

    /** Provider returns the desired px distance from the screen bottom edge. */
    private var bottomOffsetPxProvider: (() -> Int)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Voca_CallBubble)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Back presses and outside taps never dismiss the dialog; it closes through
        // dismissIfShown.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_interrupt_hint, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val txt = view.findViewById<TextView>(R.id.txtHint)
        hintTextView = txt
        txt.setOnClickListener { onHintClicked(this, it) }
        // Apply the last requested stop-icon state.
        setStopIconVisible(pendingStopIcon)

        val wave = view.findViewById<AudioWaveformView>(R.id.waveInterrupt).apply {
            barCount = 13
            barWidthDp = 3f
            barGapDp = 5f
            minBarHeightDp = 8f
            maxHeightRatio = 0.9f
            setAudioLevel(pendingWaveLevel)
        }
        waveView = wave
        // Runs after both views are assigned so the rule covers both.
        applyExclusiveVisibility()
    }

    override fun onDestroyView() {
        // Drops references to the destroyed views so later setter calls touch only pending state.
        hintTextView = null
        waveView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Position near bottom-center without dimming the parent.
        dialog?.window?.let { window ->
            val offsetPx = bottomOffsetPxProvider?.invoke()?.takeIf { it > 0 }
                ?: (DEFAULT_BOTTOM_OFFSET_DP * resources.displayMetrics.density).toInt()
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // At density 3, 120 dp gives a 360 px wide window.
            window.setLayout(
                (WINDOW_WIDTH_DP * resources.displayMetrics.density).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT,
            )
            val params = window.attributes
            // With BOTTOM gravity, y is the distance up from the bottom edge.
            params.y = offsetPx
            // Drop the dim so the parent window stays visible.
            params.dimAmount = 0f
            // Attributes take effect only when reassigned.
            window.attributes = params
            // Allow outside touches to reach the parent activity — dialog's own view
            // consumes its own region only; everything else passes through.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            )
        }
    }

    /** Controls whether the hint text is shown; while it is shown the wave is hidden. */
    fun setHintVisible(visible: Boolean) {
        pendingVisible = visible
        applyExclusiveVisibility()
    }

    /** Shows or hides the stop-square icon next to the hint text. */
    fun setStopIconVisible(visible: Boolean) {
        pendingStopIcon = visible
        hintTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (visible) R.drawable.ic_interrupt_square else 0, 0, 0, 0,
        )
    }

    /** Shows the voice wave when true and the hint text is not visible. */
    fun setWaveVisible(visible: Boolean) {
        pendingWaveVisible = visible
        applyExclusiveVisibility()
    }

    /** Pushes a mic audio level to the wave view; the level is kept for when the view is created. */
    fun setAudioLevel(level: Float) {
        pendingWaveLevel = level
        waveView?.setAudioLevel(level)
    }

    /** Provides the px distance from the bottom edge; read on start and on every [refreshPosition]. */
    fun setBottomOffsetProvider(provider: () -> Int) {
        bottomOffsetPxProvider = provider
    }

    /** Handler fired when the hint text is tapped. */
    fun setOnClickHandler(handler: () -> Unit) {
        onClickHandler = handler
    }

    /** Re-applies the bottom offset to the dialog window. Safe to call while showing. */
    fun refreshPosition() {
        val window = dialog?.window ?: return
        // Unlike onStart, a non-positive value keeps the current position instead of the default.
        val offsetPx = bottomOffsetPxProvider?.invoke()?.takeIf { it > 0 } ?: return
        val attrs = window.attributes
        // Skips the window update when the offset is unchanged.
        if (attrs.y == offsetPx) return
        attrs.y = offsetPx
        window.attributes = attrs
    }

    private fun applyExclusiveVisibility() {
        val textVisible = pendingVisible == true
        // The text takes priority. INVISIBLE keeps its space, while the wave is removed from
        // layout with GONE.
        hintTextView?.visibility = if (textVisible) View.VISIBLE else View.INVISIBLE
        waveView?.visibility =
            if (!textVisible && pendingWaveVisible) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * The only tag used to add and find the dialog.
         */
        private const val TAG = "InterruptHintDialogFragment"

        /** Window width in density pixels. */
        private const val WINDOW_WIDTH_DP = 120

        /**
         * Default distance from the bottom edge when no provider is supplied or it returns a
         * non-positive value.
         */
        private const val DEFAULT_BOTTOM_OFFSET_DP = 160

        @JvmStatic
        fun onHintClicked(fragment: InterruptHintDialogFragment, view: View) {
            fragment.onClickHandler?.invoke()
        }

        /** Returns the currently shown dialog, or null. */
        fun find(fm: FragmentManager): InterruptHintDialogFragment? =
            fm.findFragmentByTag(TAG) as? InterruptHintDialogFragment

        /** Ensures the dialog is shown. Idempotent — safe to call repeatedly. */
        fun ensureShown(fm: FragmentManager): InterruptHintDialogFragment =
            find(fm) ?: InterruptHintDialogFragment().also { it.showNow(fm, TAG) }

        /** Dismisses the dialog if currently shown. */
        fun dismissIfShown(fm: FragmentManager) {
            // Allowing state loss avoids an exception when dismissing after state is saved.
            find(fm)?.dismissAllowingStateLoss()
        }
    }
}
