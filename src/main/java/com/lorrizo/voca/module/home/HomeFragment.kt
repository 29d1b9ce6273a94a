/*
 * Builds the home screen by binding the view model into the layout, wiring the record entry to the
 * activities screen, and pairing the tab row with the topic pager. init runs the setup once, while
 * onResume reloads both header badges against the view lifecycle each time.
 */
package com.lorrizo.voca.module.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.topic.TopicPagerAdapter
import com.android.appfw.sample.SimpleBaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentHomeBinding
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.module.progress.ActivitiesActivity

/**
 * 首页 Fragment。
 *
 *  - 顶部 header：streak + 语言标识
 *  - Tab Layout：Role Play / Tutor Mode
 */
class HomeFragment : SimpleBaseFragment<FragmentHomeBinding, HomeVM>() {

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // 每次回到前台刷新 streak 和语言标识
        _binding.streakBadge.loadStreak(viewLifecycleOwner)
        _binding.langFlagBadge.refresh(viewLifecycleOwner)
    }

    // ==================== Setup ====================

    private fun setupUi() {
        _binding.imgRecordEntry.setOnClickListener { view -> onRecordEntryClick(view) }
        setupViewPager()
    }

    private fun setupViewPager() {
        _binding.viewPager2.adapter = TopicPagerAdapter(this, 1)
        // Keeps one neighbouring page built on each side, so switching to the adjacent tab does
        // not recreate it.
        _binding.viewPager2.offscreenPageLimit = 1

        // The mediator makes one tab per adapter page and calls configureTab for each; attach
        // needs the adapter already set, which is why it follows the line above.
        TabLayoutMediator(
            _binding.tabLayout,
            _binding.viewPager2,
        ) { tab, position -> configureTab(tab, position) }.attach()

    }

    private fun onRecordEntryClick(view: View) {
        ReportManager.getInstance().reportEvent("record_entry_click")
        startActivity(Intent(requireContext(), ActivitiesActivity::class.java))
    }

    companion object {

        private fun configureTab(tab: TabLayout.Tab, position: Int) {
            // Position 0 gets the role play title; every other position, such as 1, gets the tutor
            // mode title.
            val titleRes = when (position) {
                0 -> R.string.role_play
                else -> R.string.tutor_mode
            }
            val view = tab.view
            requireNotNull(view) { "Tab not attached to a TabLayout" }
            val resources = view.resources
            val text = resources.getText(titleRes)
            // The title becomes the accessibility label only when none was set and the text is
            // non-empty, so an explicit description is kept.
            if (TextUtils.isEmpty(tab.contentDescription) && !TextUtils.isEmpty(text)) {
                view.contentDescription = text
            }
            tab.text = text
        }
    }
}
