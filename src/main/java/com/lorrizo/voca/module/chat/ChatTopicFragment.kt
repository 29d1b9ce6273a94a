/*
 * Loads chat topic categories into a tab strip, then shows a flat list of module headers and topic
 * cards for the selected category, locking topics past the free count for non-members. init wires
 * the recycler, the retry button and an event coroutine, then calls loadCategories, which shows
 * skeleton tabs and rows, fetches categories and membership, rebuilds the tabs and loads the first
 * category. loadTopicList serves a category from the cache when it can; otherwise it shows
 * skeleton rows and launches TopicListLoader. currentCateId, categories, isMember and cache are
 * shared by the retry and resume paths, and opening the paywall sets a flag that makes the next
 * onResume take the reload branch.
 */
package com.lorrizo.voca.module.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.store.CategoryTabListener
import app.store.CategoryTabUi
import app.topic.ChatTopicClickListener
import app.topic.ChatTopicFunction
import app.topic.ChatListItem
import app.topic.ChatTopicUi
import app.topic.ModuleHeaderItem
import app.topic.SkeletonKey
import app.topic.RefreshSuspendLambda
import app.topic.SuspendTaskLambda
import app.topic.TopicCardItem
import app.topic.TopicEventCollector
import app.topic.TopicListLoader
import app.topic.TopicStartCollector
import app.topic.TopicStatus
import com.android.appfw.sample.SimpleBaseFragment
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.request.data.ChatTopicCategory
import com.lorrizo.request.data.ChatTopicItem
import com.lorrizo.request.data.ChatTopicModule
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.databinding.FragmentChatTopicBinding
import com.lorrizo.voca.databinding.ViewLoadFailedBinding
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import com.lorrizo.voca.widgets.SoftSkeletonBarView
import kotlinx.coroutines.launch

class ChatTopicFragment : SimpleBaseFragment<FragmentChatTopicBinding, ChatTopicVM>() {

    /**
     * Receives skeleton rows, cached items or an empty list from this class.
     */
    internal val listAdapter = ChatTopicListAdapter()

    /**
     * Stays null until a category load returns at least one category; the resume refreshes and the
     * retry button do nothing for the list while it is null.
     */
    @JvmField
    var currentCateId: Int? = null

    /** Set when the paywall is opened (lock tap / premium card); membership is reloaded on resume. */
    private var pendingMemberRefreshOnResume = false

    /**
     * Empty until loadCategories succeeds with data; the retry button uses this emptiness to
     * choose between reloading the categories and reloading the current list.
     */
    internal var categories = emptyList<CategoryTabUi>()

    /**
     * Starts true, so no topic is locked until fetchIsMember has answered.
     */
    internal var isMember = true

    /**
     * Keyed by category id; a hit in loadTopicList skips both the skeleton rows and the network
     * load.
     */
    internal val cache = mutableMapOf<Int, List<ChatListItem>>()

    override fun getLayoutId(): Int = R.layout.fragment_chat_topic

    override fun init(savedInstanceState: Bundle?) {

        _binding.viewModel = _viewModel
        // The adapter is attached and the retry listener is set before loadCategories runs,
        // because that call fills the adapter with skeleton rows and may show the failure view.
        setupRecycler()
        setupRetry()
        setupEvent()
        loadCategories()
    }

    override fun onResume() {
        super.onResume()
        if (pendingMemberRefreshOnResume) {
            // The flag is cleared before refreshing, so one trip to the paywall causes one reload.
            pendingMemberRefreshOnResume = false
            refreshMembershipAndReload()
        } else {
            refreshMembershipIfChanged()
        }
    }

    private fun refreshMembershipAndReload() {
        // Returns without launching anything when no category has been selected yet.
        val cateId = currentCateId ?: return
        lifecycleScope.launch { SuspendTaskLambda(null, this@ChatTopicFragment, cateId, 0).run() }
    }

    private fun refreshMembershipIfChanged() {
        val cateId = currentCateId ?: return
        lifecycleScope.launch { RefreshSuspendLambda(this@ChatTopicFragment, cateId, 0).run() }
    }

    private fun setupEvent(){
        // Runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is destroyed.
        lifecycleScope.launch { TopicStartCollector(this@ChatTopicFragment).collect() }
    }

    /**
     * Collects the app events while the fragment exists: a finished topic chat reloads the current
     * category, a settings change reloads everything.
     */
    suspend fun pushInitialHint() {
        // Suspends for as long as the flow keeps emitting and the calling coroutine is active.
        AppEvents.events.collect(TopicEventCollector(this))
    }

    // ── Recycler + clicks ────────────────────────────────────────────────────

    private fun setupRecycler() {
        _binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter
        }

        // A new ChatTopicFunction is built for each tap.
        listAdapter.itemClickListener = { topic -> ChatTopicFunction(this, 0).invoke(topic) }

        val premiumCard = _binding.premiumCard
        // The card and its CTA share one path, so the resume flag is set whichever one is tapped.
        premiumCard.setOnClickListener(ChatTopicClickListener(this, 0))
        premiumCard.findViewById<View>(R.id.btnPremiumCta).setOnClickListener(ChatTopicClickListener(this, 1))
    }

    private fun openPaywall() {
        // The flag is set before the activity starts, so the onResume that follows the return
        // takes the reload branch.
        pendingMemberRefreshOnResume = true
        startActivity(Intent(requireContext(), SubScribeActivity::class.java))
    }

    private fun setupRetry() {
        // The cast requires the failure stub's binding to be a ViewLoadFailedBinding; any other
        // type throws when init runs.
        val failedBinding = _binding.viewLoadFailed.binding as ViewLoadFailedBinding

        failedBinding.txtTryAgain.setOnClickListener {
            _binding.viewLoadFailed.isVisible = false

            // Empty categories mean the first load failed or returned none, so the whole category
            // load runs again; otherwise only the current list reloads, possibly from the cache.
            if (categories.isEmpty()) {
                loadCategories()
                return@setOnClickListener
            }

            currentCateId?.let(::loadTopicList)
        }
    }

    // ── Data load ────────────────────────────────────────────────────────────

    internal fun loadCategories() {
        val tabLayout = _binding.tabLayout
        val tabHeight = resources.getDimensionPixelSize(R.dimen.dp_30)
        val tabWidth = tabLayout.resources.getDimensionPixelSize(R.dimen.dp_100)
        // Old tabs are cleared before the placeholders are added.
        tabLayout.removeAllTabs()
        val paddingDp14 = tabLayout.resources.getDimensionPixelSize(R.dimen.dp_14)
        // Show 3 skeleton tabs
        repeat(3) { i ->
            val skeleton = tabLayout.newTab()
            // Inflated without being attached; the layout's root has to be a SoftSkeletonBarView
            // for the cast below to succeed.
            val skeletonView = LayoutInflater.from(tabLayout.context)
                .inflate(R.layout.item_skeleton_tab, tabLayout, false)

            (skeletonView as SoftSkeletonBarView).apply {
                layoutParams = ViewGroup.LayoutParams(tabWidth, tabHeight)
                // A radius of half the height gives pill ends; for example, a 90 px tab height
                // gives a 45 px radius.
                cornerRadiusPx = tabHeight / 2f
                minWidthRatio = 0.88f
                durationMs = 1000L
                setBarColor(0xFF47424D.toInt())
            }

            skeleton.customView = skeletonView

            // Added unselected, so no placeholder becomes the chosen tab.
            tabLayout.addTab(skeleton, false)
        }

        // Deferred until after the current message so the tab views are adjusted after they are in
        // the layout. The first setPadding zeroes the vertical padding and the second sets 14dp on
        // each side while keeping that zero.
        tabLayout.post {
            for (i in 0 until tabLayout.tabCount) {
                val tab = tabLayout.getTabAt(i) ?: continue

                val view = tab.view
                view.setPadding(view.paddingLeft, 0, view.paddingRight, 0)
                view.setPadding(
                    paddingDp14,
                    view.paddingTop,
                    paddingDp14,
                    view.paddingBottom
                )
                view.requestLayout()

                // The first placeholder is full size and opaque; the rest are scaled to 65% and
                // drawn at 60% alpha.
                val scale = if (i == 0) 1.0f else 0.65f
                view.scaleX = scale
                view.scaleY = scale
                view.alpha = if (i == 0) 1f else 0.6f
            }
        }
        showListSkeleton()

        lifecycleScope.launch {
            // Both calls share one runCatching, so an exception from either one, including from
            // requestSuccess, ends in onFailure.
            runCatching {
                categories = AppGraph.api.getChatTopicCategories()
                    .requestSuccess()
                    .orEmpty()
                    .map { it.toTabUi() }
                isMember = fetchIsMember()
            }.onSuccess {
                tabLayout.removeAllTabs()
                // Listeners from an earlier load are removed so a reload does not stack them.
                tabLayout.clearOnTabSelectedListeners()
                categories.forEach { category ->
                    tabLayout.addTab(tabLayout.newTab().setText(category.title))
                }
                tabLayout.addOnTabSelectedListener(
                    CategoryTabListener(categories, { ChatTopicFunction(this@ChatTopicFragment, 1).invoke(it) }, tabLayout),
                )
                if (categories.isNotEmpty()) {
                    // The id is stored before loading so that resume and retry have a category to
                    // target.
                    currentCateId = categories[0].categoryId
                    loadTopicList(categories[0].categoryId)
                } else {
                    // An empty result is handled like a failure, and because categories is empty
                    // the retry button reruns this whole load.
                    _binding.viewLoadFailed.isVisible = true
                    listAdapter.setList(emptyList())
                }
            }.onFailure {
                _binding.viewLoadFailed.isVisible = true
                // Clears the skeleton rows left from the start of the load.
                listAdapter.setList(emptyList())
            }
        }
    }

    /**
     * Adds the emoji and a space before the name when the emoji is not blank; for example, emoji
     * "🎵" and name "Music" give "🎵 Music", and a null emoji gives "Music".
     */
    internal fun ChatTopicCategory.toTabUi(): CategoryTabUi = CategoryTabUi(
        categoryId = cateId,
        title = if (emoji.isNullOrBlank()) cateName else "${emoji} $cateName",
        emoji = emoji
    )

    fun loadTopicList(cateId: Int) {
        // On a hit, the failure view is hidden, the premium card is shown only to non-members, and
        // the method returns before any skeleton or load.
        cache[cateId]?.let { cachedItems ->
            _binding.viewLoadFailed.isVisible = false
            _binding.premiumCard.isVisible = !isMember
            listAdapter.setList(cachedItems)
            return
        }
        showListSkeleton()

        lifecycleScope.launch { TopicListLoader(cateId, this@ChatTopicFragment).load() }
    }

    /**
     * globalIndex counts topics across every module of the category, not per module, so the free
     * limit covers the first topics of the whole tab. With modules of 1 and 3 topics, the indices
     * are 0 and 1, 2, 3, so the second module's first topic is still free and indices 2 and 3 are
     * locked for non-members. A blank module name adds no header, and a null list adds no cards.
     */
    internal fun buildItems(modules: List<ChatTopicModule>): List<ChatListItem> {
        val items = mutableListOf<ChatListItem>()
        var globalIndex = 0
        modules.forEach { module ->
            module.moduleName?.takeIf { it.isNotBlank() }?.let {
                items += ModuleHeaderItem(name = it)
            }
            (module.list ?: emptyList()).forEach { item ->
                items += TopicCardItem(item.toUi(globalIndex++))
            }
        }
        return items
    }

    private fun ChatTopicItem.toUi(indexInTab: Int): ChatTopicUi {
        // Finished is checked first, so a finished topic past the free count shows as completed
        // even for a non-member.
        val status = when {
            isFinish -> TopicStatus.COMPLETED
            !isMember && indexInTab >= FREE_UNLOCK_COUNT -> TopicStatus.LOCKED
            else -> TopicStatus.UNFINISHED
        }
        return ChatTopicUi(
            id = id.toString(),
            emoji = emoji,
            sortLabel = "话题 $sort",
            title = title,
            status = status,
            isFree = indexInTab < FREE_UNLOCK_COUNT,
        )
    }

    /** True for guests, or when the subscription status reports VIP. */
    suspend fun fetchIsMember(): Boolean {
        // The device id is read only for non-guests. A failed request or missing data gives false,
        // which locks the topics past the free count.
        if (DbStore.getBoolean("is_guest")) return true
        val deviceId = AppTokenProvider.getDeviceId(AppInstance.get())
        return runCatching {
            AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(deviceId)).data?.hasVip == true
        }.getOrDefault(false)
    }

    private fun showListSkeleton(count: Int = 8) {
        // Keys are numbered 0 to count minus 1, so each row is a distinct item.
        listAdapter.setList(List(count) { SkeletonKey(it) })
    }

    companion object {
        /** First N topics per tab are free; later ones are locked for non-members. */
        private const val FREE_UNLOCK_COUNT = 2

        /** The premium card opens the paywall. */
        @JvmStatic fun onSearchClick(fragment: ChatTopicFragment, view: View) = fragment.openPaywall()

        /** The premium card's button opens the paywall. */
        @JvmStatic fun onMenuClick(fragment: ChatTopicFragment, view: View) = fragment.openPaywall()

        /** Locked topics open the paywall; the others open their detail. */
        @JvmStatic fun onTopicClick(fragment: ChatTopicFragment, topic: ChatTopicUi) {
            when (topic.status) {
                TopicStatus.LOCKED -> fragment.openPaywall()
                TopicStatus.COMPLETED, TopicStatus.UNFINISHED -> {
                    // requireContext throws if the fragment is no longer attached when the tap is
                    // handled.
                    val context = fragment.requireContext()
                    context.startActivity(
                        Intent(context, TopicDetailActivity::class.java)
                            .putExtra("extra_topic_id", topic.id)
                            .putExtra("extra_is_finish", topic.status == TopicStatus.COMPLETED)
                            .putExtra("extra_is_free", topic.isFree)
                    )
                }
            }
        }
    }
}
