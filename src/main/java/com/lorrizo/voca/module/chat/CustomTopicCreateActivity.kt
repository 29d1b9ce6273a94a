/*
 * Lets the user describe a situation, their own role and the AI's role, then creates a custom chat
 * topic from them and shows it in a dialog. init limits each of the three fields to 300
 * characters, adds a clear icon to each, and wires the back and start buttons. onStartClicked
 * sends the trimmed inputs to the creation API off the main thread behind a loading dialog. On
 * success it maps the response to a topic and opens the topic dialog.
 */
package com.lorrizo.voca.module.chat

import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.lifecycleScope

import app.call2.CallLoadingDialogs
import app.topic.ClearIconTextWatcher

import com.android.appfw.sample.SimpleBaseActivity
import com.lorrizo.helper.utils.ScreenUtils
import com.lorrizo.request.data.ChatCustomCreateResult
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.ActivityCustomTopicCreateBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomTopicCreateActivity :
    SimpleBaseActivity<ActivityCustomTopicCreateBinding, CustomTopicCreateVM>() {

    private fun onStartClicked() {
        // Ignores the click unless the last updateStartEnabled check found all three fields
        // non-blank.
        if (!binding.btnStart.isEnabled) return
        val scenario = binding.etSituation.text.toString().trim()
        val aiRole = binding.etAiRole.text.toString().trim()
        val yourRole = binding.etYourRole.text.toString().trim()
        CallLoadingDialogs.showLoading(supportFragmentManager)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The request runs on the IO dispatcher, and the code after it resumes in the
                // lifecycle scope for the dialog work.
                Call2CustomTopic.api().createChatCustomApi(scenario, aiRole, yourRole).check()
            }
            // On failure only the loading dialog is closed, and the typed inputs stay in place.
            if (!result.isSuccess) {
                CallLoadingDialogs.dismissLoading(supportFragmentManager)
                return@launch
            }
            // The typed situation is the fallback: a blank title with a null scenario gives both
            // fields the typed situation.
            val topicInfo = result.data.toTopicInfo(scenario)
            CallLoadingDialogs.dismissLoading(supportFragmentManager)
            CustomTopicDialog.newInstance(topicInfo).show(supportFragmentManager, TAG)
        }
    }

    /** 空白的标题回退到场景，空白的场景回退到输入的场景 */
    fun ChatCustomCreateResult.toTopicInfo(fallbackScenario: String): ChatTopicInfo =
        ChatTopicInfo(
            id = id,
            emoji = emoji,
            title = title?.takeIf { it.isNotBlank() }
                ?: scenario?.takeIf { it.isNotBlank() }
                ?: fallbackScenario,
            scenario = scenario?.takeIf { it.isNotBlank() } ?: fallbackScenario,
            textPrologue = textPrologue,
            audioPrologue = audioPrologue,
        )

    /** 3 个输入框全部非空时启用「开始对话」，否则禁用。 */
    fun updateStartEnabled() {
        // Text is trimmed first, so whitespace-only or null text counts as empty.
        binding.btnStart.isEnabled = listOf(
            binding.etSituation,
            binding.etYourRole,
            binding.etAiRole,
        ).all { et ->
            et.text?.toString()?.trim()?.isNotEmpty() == true
        }
    }

    /** 单个输入框：长度限制 300 + 空时隐藏清空图标、非空时显示 + 点击清空 */
    private fun wireField(et: EditText, clear: ImageView) {
        // This replaces any filters the field already had with just the length limit.
        et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LEN))
        et.addTextChangedListener(ClearIconTextWatcher(clear, this@CustomTopicCreateActivity))
        clear.setOnClickListener { et.setText("") }
    }

    override fun getLayoutResId(): Int = R.layout.activity_custom_topic_create

    override fun init(savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        ScreenUtils.setImmersiveStatusBar(this)

        binding.btnBack.setOnClickListener { finish() }

        wireField(binding.etSituation, binding.ivClearSituation)
        wireField(binding.etYourRole, binding.ivClearYourRole)
        wireField(binding.etAiRole, binding.ivClearAiRole)

        binding.btnStart.setOnClickListener { onStartClicked() }

        // The fields start empty here, so the start button begins disabled.
        updateStartEnabled()
    }

    companion object {
        private const val TAG = "CustomTopicCreate"
        private const val MAX_LEN = 300
    }
}
