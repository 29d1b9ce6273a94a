package com.lorrizo.voca.module.register

import androidx.activity.OnBackPressedCallback

/** While enabled it takes the back press and does nothing, so the page cannot be left that way. */
class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = Unit
}
