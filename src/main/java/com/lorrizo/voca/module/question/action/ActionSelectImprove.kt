/*
 * Handles the pager page whose view type is 2. The first run in an action instance may ask for a
 * store rating. It then waits for the pager's next layout pass, disables that page's Continue
 * button for three seconds and wires it to go to the next page. Later runs only re-enable the
 * button.
 */
package com.lorrizo.voca.module.question.action

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.appfw.action.BaseAction
import com.android.appfw.mvvm.IBaseView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.question.QuestionActivity
import app.store.PronunciationCallback
import app.store.StoreRatingLauncher

internal class ActionSelectImprove(baseView: IBaseView) : BaseAction<QuestionActivity>(baseView as QuestionActivity) {

    /**
     * Set on the first qualifying run and never reset in this instance, so the rating request and
     * button setup happen at most once.
     */
    var handledThisLaunch = false

    override fun run(vararg param: Any?) {
        val viewPager2 = baseView?.binding?.viewPager2 ?: return
        val adapter = viewPager2.adapter ?: return
        val position = viewPager2.currentItem
        // 仅处理 item 类型为 2 的页面
        if (adapter.getItemViewType(position) != 2) return

        if (handledThisLaunch) {
            (viewPager2.getChildAt(0) as? RecyclerView)
                ?.findViewHolderForAdapterPosition(position)
                ?.itemView
                ?.findViewById<AppCompatButton>(R.id.btnContinue)
                ?.isEnabled = true
            return
        }

        handledThisLaunch = true
        baseView?.let {
            if (StoreRatingLauncher.getStoreBrand() == PronunciationCallback.OPPO) {
                StoreRatingLauncher.requestRating(it)
            }
        }

        // Posted so the page's view holder can exist before the button is looked up; if it is
        // still unbound, setup is skipped.
        viewPager2.post { setupContinueButton(viewPager2, position, this) }
    }

    companion object {
        private fun setupContinueButton(pager: ViewPager2, position: Int, action: ActionSelectImprove) {
            val view = (pager.getChildAt(0) as? RecyclerView)
                ?.findViewHolderForAdapterPosition(position)
                ?.itemView
                ?.findViewById<AppCompatButton>(R.id.btnContinue)
                ?: return

            view.isEnabled = false
            // The button stays disabled for 3000 ms, after which enableButton turns it back on.
            view.postDelayed({
                enableButton(view)
            }, 3000L)

            // A click runs NEXT_PAGE through the view, so ActionNextPage's last-page check
            // applies.
            view.setOnClickListener {
                onContinueClick(action, it)
            }
        }

        @JvmStatic
        internal fun enableButton(button: AppCompatButton) {
            button.isEnabled = true
        }

        private fun onContinueClick(action: ActionSelectImprove, view: View) {
            val baseView = action.baseView ?: return
            baseView.runAction(QuestionEnum.NEXT_PAGE)
        }
    }
}
