package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.android.appfw.view.BindingView
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewQuestResultBinding

/**
 * Result card at the end of the questionnaire: the learner's answers (motivation, goals, study
 * time, topics) and a start button.
 */
class QuestResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewQuestResultBinding>(context, attrs, R.layout.view_quest_result) {

    private var onStartedClick: (() -> Unit)? = null

    init {
        initAfterInflate(context, attrs)
    }

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
        _binding.btnGO.setOnClickListener { onStartClicked(this, it) }
    }

    fun setResultData(setting: Setting) {
        with(_binding) {
            txtMotivation.text = setting.power.orEmpty()
            txtGoal.text = setting.goals.orEmpty().joinToString(", ")
            txtFrequency.text = setting.studyTime.orEmpty()
            txtTopic.text = setting.interestedTopics.orEmpty().joinToString(", ")
        }
    }

    fun setOnStartedClickListener(listener: () -> Unit) {
        onStartedClick = listener
    }

    companion object {
        @JvmStatic
        fun onStartClicked(view: QuestResultView, v: View) {
            view.onStartedClick?.invoke()
        }
    }
}
