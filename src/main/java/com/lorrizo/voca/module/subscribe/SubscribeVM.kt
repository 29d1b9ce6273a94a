/*
 * Holds the subscribe screen's one-time-offer visibility flag, which starts false and is set back
 * to false by the offer's close click.
 */
package com.lorrizo.voca.module.subscribe

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.android.appfw.sample.SimpleBaseVM

class SubscribeVM(application: Application) : SimpleBaseVM(application) {

    val viewOneOfferVisible = MutableLiveData(false)

    override fun onCreate() {
    }

    fun onOfferCloseClick(v: View) {
        viewOneOfferVisible.value = false
    }
}
