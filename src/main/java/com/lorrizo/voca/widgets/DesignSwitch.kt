package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * [SwitchCompat] that does not enforce the switch width and clears
 * `thumbTintList` / `trackTintList`.
 */
class DesignSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwitchCompat(context, attrs) {

    /**
     * Null tint lists leave the thumb and track drawables in their own colours, and the switch
     * width is not enforced.
     */
    init {
        setEnforceSwitchWidth(false)
        thumbTintList = null
        trackTintList = null
    }
}
