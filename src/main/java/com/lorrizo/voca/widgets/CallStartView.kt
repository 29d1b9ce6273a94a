package com.lorrizo.voca.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.android.appfw.view.BindingView
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ViewCallStartBinding
import com.lorrizo.voca.databinding.ViewPhraseEntryBinding

/**
 * Start card of a topic call: emoji and title, whether the topic is completed, and either the
 * role-play brief (scenario, your role, the AI's role) or the lesson overview of a tutor topic.
 */
class CallStartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BindingView<ViewCallStartBinding>(context, attrs, R.layout.view_call_start) {

    val phraseEntry: ViewPhraseEntryBinding
        get() = _binding.viewPhraseEntry

    override fun initViewAndAttr(context: Context, attrs: AttributeSet?) {
    }

    fun setTAData(ta: TAList) {
        with(_binding) {
            txtEmoji.text = ta.emoji
            txtName.text = ta.title ?: ta.topic
            txtCompleted.visibility = if (ta.isCompleted()) View.VISIBLE else View.GONE
            txtIncomplete.visibility = if (ta.isCompleted()) View.GONE else View.VISIBLE
            // A topic with a scenario is a role play; any other is a tutor lesson.
            val rolePlay = !ta.scenario.isNullOrBlank()
            viewRolePlayInfo.visibility = if (rolePlay) View.VISIBLE else View.GONE
            viewTutorInfo.visibility = if (rolePlay) View.GONE else View.VISIBLE
            txtScenarioContent.text = ta.scenario
            txtYourContent.text = ta.userRole
            txtAIContent.text = ta.aiRole
            txtLessonContent.text = ta.learningOutcomes?.joinToString("\n") { "• $it" } ?: ta.focus
        }
    }
}
