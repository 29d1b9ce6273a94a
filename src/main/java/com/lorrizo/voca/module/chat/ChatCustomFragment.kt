/*
 * Custom topic list whose first row is always a create entry, followed by the user's own topics.
 * loadCustomList shows skeleton rows, fetches the list from AppGraph.api and maps each entry to
 * ChatTopicUi, then renders cards or the failure view. The isMember flag gates both the create
 * entry and opening a topic, sending non-members to the subscription screen. It is refreshed in
 * onResume. Starting the create screen sets pendingRefreshOnResume, so the next resume reloads the
 * list.
 */
package com.lorrizo.voca.module.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.appfw.sample.SimpleBaseFragment
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.request.data.ChatCustomItem
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentChatCustomBinding
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import kotlinx.coroutines.launch
import app.topic.ChatTopicUi
import app.topic.CreateEntryClickListener
import app.topic.CreateEntryItem
import app.topic.SkeletonKey
import app.topic.TopicCardItem
import app.topic.TopicStatus

/**
 * Custom Topics 列表：
 * 第一项是「+」入口，点击后如果还不是会员，就弹出付费墙；
 * 是会员再跳转到 CustomTopicCreateActivity。
 */
class ChatCustomFragment : SimpleBaseFragment<FragmentChatCustomBinding, ChatCustomVM>() {

    private val listAdapter = ChatTopicListAdapter()
    private val createLabel: String by lazy { getString(R.string.chat_custom_create) }
    /**
     * Stays false until fetchIsMember completes, so taps before then open the paywall.
     */
    internal var isMember: Boolean = false

    /** 从创建页返回后需要重新拉取列表 */
    private var pendingRefreshOnResume: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_chat_custom

    override fun init(savedInstanceState: Bundle?) {
        _binding.viewModel = _viewModel
        setupRecycler()
        loadCustomList()
    }

    override fun onResume() {
        super.onResume()
        // The reload branch skips the membership refetch, so isMember keeps its earlier value
        // after returning from the create screen.
        if (pendingRefreshOnResume) {
            pendingRefreshOnResume = false
            loadCustomList()
        } else {
            lifecycleScope.launch {
                isMember = fetchIsMember()
            }
        }
    }

    /**
     * A stored guest flag counts as membership. Otherwise the result is the subscription status
     * looked up by device id, and any exception during the request yields false.
     */
    internal suspend fun fetchIsMember(): Boolean {
        // 游客按会员处理
        if (DbStore.getBoolean("is_guest")) return true
        val deviceId = AppTokenProvider.getDeviceId(AppInstance.get())
        return runCatching {
            val resp = AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(deviceId))
            // A null data object or a null hasVip both compare unequal to true, so either gives
            // false.
            resp.data?.hasVip == true
        }.getOrDefault(false)
    }

    private fun setupRecycler() = _binding.rvList.run {
        layoutManager = LinearLayoutManager(requireContext())
        adapter = listAdapter
        listAdapter.onCreateClick = CreateEntryClickListener { onCreateClicked() }
        listAdapter.itemClickListener = { onCustomClicked(it) }
        // Retry hides the failure view and reloads, which brings the skeleton back.
        _binding.viewLoadFailed.binding.txtTryAgain.setOnClickListener {
            _binding.viewLoadFailed.visibility = View.GONE
            loadCustomList()
        }
    }

    private fun loadCustomList() {
        showSkeleton()
        lifecycleScope.launch {
            // 后端返回的 custom 列表 → 构建成 UI 模型列表
            runCatching {
                // A response with null data becomes an empty list, which counts as success and
                // shows the empty container.
                AppGraph.api.getChatCustomList().data?.map { it.toUi() }.orEmpty()
            }.onSuccess { cards ->
                renderList(cards)
            }.onFailure {
                showError()
            }
        }
    }

    /** 点击 + 入口 */
    private fun onCreateClicked() {
        if (!isMember) {
            goPaywall()
        } else {
            // Set before launching so that the resume after returning reloads the list.
            pendingRefreshOnResume = true
            startActivity(Intent(requireContext(), CustomTopicCreateActivity::class.java))
        }
    }

    /** 点击已有的自定义 topic */
    private fun onCustomClicked(topic: ChatTopicUi) {
        if (!isMember) {
            goPaywall()
            return
        }
        TopicChatActivity.start(requireContext(), topic.id, isCustom = true)
    }

    private fun goPaywall() {
        val context = requireContext()
        context.startActivity(
            Intent(context, SubScribeActivity::class.java).apply {
                putExtra("fromCustomCreate", true)
            }
        )
    }

    /**
     * The create entry always comes first; with zero cards the list holds only that entry and the
     * empty container is shown.
     */
    internal fun renderList(cards: List<ChatTopicUi>) {
        _binding.viewLoadFailed.visibility = View.GONE
        val items = buildList {
            add(CreateEntryItem(createLabel))
            addAll(cards.map { TopicCardItem(it) })
        }
        listAdapter.setList(items)
        _binding.emptyContainer.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The numeric id becomes a string. Status is always UNFINISHED and isFree is always false,
     * whatever the server sent.
     */
    internal fun ChatCustomItem.toUi(): ChatTopicUi {
        return ChatTopicUi(
            id = id.toString(),
            emoji = emoji,
            sortLabel = scenario,
            title = title,
            status = TopicStatus.UNFINISHED,
            isFree = false
        )
    }

    /**
     * The create entry is kept so creating stays possible while the list has failed to load.
     */
    internal fun showError() {
        _binding.emptyContainer.visibility = View.GONE
        listAdapter.setList(listOf(CreateEntryItem(createLabel)))
        _binding.viewLoadFailed.visibility = View.VISIBLE
    }

    /**
     * With the default count of 8, the list becomes 9 rows: the create entry plus SkeletonKey(0)
     * through SkeletonKey(7).
     */
    private fun showSkeleton(count: Int = 8) {
        _binding.emptyContainer.visibility = View.GONE
        _binding.viewLoadFailed.visibility = View.GONE
        listAdapter.setList(
            buildList {
                add(CreateEntryItem(createLabel))
                repeat(count) { add(SkeletonKey(it)) }
            }
        )
    }
}
