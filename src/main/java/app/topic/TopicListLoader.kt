/*
 * Fetches the topics for cateId at the current level, builds the items through the fragment,
 * caches them and shows them, and shows the failure view if any step throws.
 */
package app.topic

import android.view.View
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.ChatTopicListRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.provider.LevelStore
import com.lorrizo.voca.module.chat.ChatTopicFragment

/**
 * Loads topic list from server for the given category.
 */
class TopicListLoader(
    private val cateId: Int,
    private val fragment: ChatTopicFragment,
) {
    suspend fun load() {
        runCatching {
            val api: ApiService = AppGraph.api
            val response = api.getChatTopicList(
                ChatTopicListRequest(cateId, LevelStore.currentLevelKey())
            )
            // Null data becomes an empty list, so an empty category still succeeds.
            response.data.orEmpty()
        }.onSuccess { vocabs ->
            val items = fragment.buildItems(vocabs)
            // The items are cached before the views are updated.
            fragment.cache[cateId] = items

            fragment._binding.viewLoadFailed.visibility = View.GONE
            // 仅非会员显示 premiumCard
            fragment._binding.premiumCard.visibility = if (fragment.isMember) View.GONE else View.VISIBLE
            fragment.listAdapter.setList(items)
        }.onFailure { e ->
            Logger.e("ChatTopicFragment", "loadTopicList cateId=$cateId failed", e)
            // On failure the cache and the list keep their earlier contents.
            fragment._binding.viewLoadFailed.visibility = View.VISIBLE
        }
    }
}
