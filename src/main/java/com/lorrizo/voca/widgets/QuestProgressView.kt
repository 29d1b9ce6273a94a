/*
 * Three-segment progress view whose segments are tinted the same blue and then run one after
 * another for 2000 ms each, finishing with an optional all-done callback.
 */
package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import com.android.appfw.view.BindingView
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewQuestProgressBinding

class QuestProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewQuestProgressBinding>(context, attrs, R.layout.view_quest_progress) {

    // 三段进度全部完成时回调
    private var onAllDoneListener: OnAllDoneListener? = null

    fun setOnAllDoneListener(listener: OnAllDoneListener?) {
        onAllDoneListener = listener
    }

    init {
        initAfterInflate(context, attrs)
    }

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
        val color = context.getColor(R.color.color_blue_normal)
        with(_binding) {
            viewCPC1.setThemeColor(color)
            viewCPC2.setThemeColor(color)
            viewCPC3.setThemeColor(color)
        }

        // 三段依次起跑：第 1 段结束后起跑第 2 段，第 2 段结束后起跑第 3 段。
        _binding.viewCPC1.start(2000L, onEnd = {
            _binding.viewCPC2.start(2000L, onEnd = {
                _binding.viewCPC3.start(2000L, onEnd = {
                    onAllDoneListener?.onAllDone()
                })
            })
        })
    }

    interface OnAllDoneListener {
        fun onAllDone()
    }
}
