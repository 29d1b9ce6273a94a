/*
 * One-shot layout listener: after the next layout it unregisters itself, then acts by type. Type 0
 * scrolls the chat to the bottom, type 1 refreshes the correction tip popup, and any other type
 * passes the view's width to the chat adapter.
 */
package app.call2

import android.view.View
import com.lorrizo.voca.module.call.CallActivity

class CallLayoutChangeListener2(private val activity: CallActivity, private val type: Int) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        when (type) {
            0 -> {
                v.removeOnLayoutChangeListener(this)
                activity.scrollToBottom()
            }

            1 -> {
                v.removeOnLayoutChangeListener(this)
                activity.correctionTipPopup.onRecyclerViewportChanged()
            }

            else -> {
                v.removeOnLayoutChangeListener(this)
                // By now the view has been laid out, so its width is the new measured value.
                activity.chatAdapter.updateRecyclerContentWidth(v.width)
            }
        }
    }
}
