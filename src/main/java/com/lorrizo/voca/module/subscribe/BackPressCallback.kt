package com.lorrizo.voca.module.subscribe

import androidx.activity.OnBackPressedCallback

/** Back on the paywall (kind 5): closes the page, as its close button does. */
class BackPressCallback(kind: Int, private val activity: SubScribeActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.finish()
    }
}
