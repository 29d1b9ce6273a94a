/*
 * Data-binding adapter that routes the close button of a OneTimeOfferView to a listener given in
 * layout XML. The listener receives the offer view itself, not the button, and the clicked view v
 * is ignored.
 */
package com.lorrizo.voca.module.subscribe.adapter

import android.view.View
import androidx.databinding.BindingAdapter
import com.lorrizo.voca.widgets.OneTimeOfferView

object SubsViewAdapter {

    @JvmStatic
    @BindingAdapter("setOnOfferCloseClick")
    fun setOnOfferCloseClick(view: OneTimeOfferView, listener: View.OnClickListener) {
        view.binding.btnClose.setOnClickListener { invokeOfferCloseListener(listener, view, it) }
    }

    /** The form in which app/startup/ClickDispatcher calls the close click. */
    @JvmStatic
    fun invokeOfferCloseListener(listener: View.OnClickListener, view: OneTimeOfferView, v: View) = listener.onClick(view)
}
