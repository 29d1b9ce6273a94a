/*
 * Chat screen with two tabs built in code: a ViewPager2 with TopicPagerAdapter, linked to the
 * TabLayout through TabLayoutMediator. Position 0 is titled as topics and every other position as
 * custom. The record entry reports a click event and then opens ActivitiesActivity. Each resume
 * reloads the streak and language badges, bound to the view lifecycle.
 */
package com.lorrizo.voca.module.chat

import android.content.Intent
import android.os.Bundle
import com.android.appfw.sample.SimpleBaseFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentChatBinding
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.module.progress.ActivitiesActivity
import app.topic.TopicPagerAdapter

/**
 * ViewPager2 + TabLayout 在代码里组装；
 * imgRecordEntry 跳转 ActivitiesActivity。
 */
class ChatFragment : SimpleBaseFragment<FragmentChatBinding, ChatVM>() {

    override fun getLayoutId(): Int = R.layout.fragment_chat

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // 每次 onResume 都刷新一次 streak 和语言旗帜
        _binding.streakBadge.loadStreak(viewLifecycleOwner)
        _binding.langFlagBadge.refresh(viewLifecycleOwner)
    }

    private fun setupUi() {
        _binding.imgRecordEntry.setOnClickListener {
            ReportManager.getInstance().reportEvent("record_entry_click")
            startActivity(Intent(requireContext(), ActivitiesActivity::class.java))
        }

        _binding.viewPager2.adapter = TopicPagerAdapter(this, 0)
        // Keeps one neighbouring page alive, so with two tabs both pages stay created.
        _binding.viewPager2.offscreenPageLimit = 1

        // Attach must run after the adapter is set, because TabLayoutMediator throws if the
        // ViewPager2 has no adapter at attach time.
        TabLayoutMediator(_binding.tabLayout, _binding.viewPager2, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val titleRes = if (position == 0) R.string.chat_topics else R.string.chat_custom
            tab.setText(titleRes)
        }).attach()
    }
}
