/*
 * Gives a ViewPager2 two pages. For kind 0 these are the topic chat and custom chat fragments. For
 * any other kind they are two TopicModeFragments, and the "arg_mode" argument selects ROLE_PLAY
 * for page 0 and TUTOR for page 1.
 */
package app.topic

import androidx.core.os.bundleOf
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.chat.ChatCustomFragment
import com.lorrizo.voca.module.chat.ChatTopicFragment
import com.lorrizo.voca.module.home.TopicModeFragment

/** 按 [kind] 选择 [createFragment] 的分支。 */
class TopicPagerAdapter(fragment: Fragment, val kind: Int) : FragmentStateAdapter(fragment) {

    /**
     * Both branches return 2, so the page count does not depend on kind.
     */
    override fun getItemCount(): Int = when (kind) { 0 -> 2; else -> 2 }

    override fun createFragment(position: Int): androidx.fragment.app.Fragment = when (kind) {
        0 -> if (position == 0) ChatTopicFragment() else ChatCustomFragment()
        else ->
            if (position == 0) {
                TopicModeFragment().apply { arguments = bundleOf(Pair("arg_mode", TopicMode.ROLE_PLAY)) }
            } else {
                TopicModeFragment().apply { arguments = bundleOf(Pair("arg_mode", TopicMode.TUTOR)) }
            }
    }
}
