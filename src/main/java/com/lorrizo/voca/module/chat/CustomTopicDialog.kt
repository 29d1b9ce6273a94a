/*
 * The topic reaches this sheet only through its fragment arguments. newInstance stores the
 * serializable ChatTopicInfo in the bundle, onViewCreated reads it back to fill the three text
 * views, and the Start click passes that same object on to the chat.
 */
package com.lorrizo.voca.module.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrizo.request.data.ChatTopicInfo
import com.lorrizo.voca.cn.R

/**
 * Shows a custom topic just created (emoji, title, scenario); Start opens its topic chat and closes
 * the create page.
 */
class CustomTopicDialog : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.Theme_Voca_BottomSheet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_custom_topic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val info = arguments?.getSerializable(ARG_INFO) as? ChatTopicInfo ?: return dismissAllowingStateLoss()
        view.findViewById<TextView>(R.id.tvEmoji).text = info.emoji.orEmpty()
        view.findViewById<TextView>(R.id.tvTitle).text = info.title.orEmpty()
        view.findViewById<TextView>(R.id.tvScenario).text = info.scenario.orEmpty()
        view.findViewById<View>(R.id.btnStart).setOnClickListener {
            // The id is passed as text with isCustom set, so the chat uses the custom-topic
            // endpoints.
            TopicChatActivity.start(requireContext(), info.id.toString(), info, isCustom = true)
            dismissAllowingStateLoss()
            activity?.finish()
        }
    }

    companion object {
        private const val ARG_INFO = "arg_topic_info"

        fun newInstance(info: ChatTopicInfo) = CustomTopicDialog().apply { arguments = bundleOf(ARG_INFO to info) }
    }
}
