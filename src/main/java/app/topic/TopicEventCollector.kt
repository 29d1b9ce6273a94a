/*
 * Reacts to app-wide events by resetting state on the owning fragment: a finished topic chat
 * reloads the current category's topics, a settings change clears everything and reloads
 * categories.
 */
package app.topic

import android.view.View
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.module.chat.ChatTopicFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * 事件收集器
 * 监听应用级事件，处理聊天话题完成、用户设置变更等事件
 * 
 * @property fragment 所属的话题Fragment
 */
class TopicEventCollector(val fragment: ChatTopicFragment) : FlowCollector<AppEvents.Event> {
    
    /**
     * 处理事件流中的事件
     * 根据事件类型执行相应的处理逻辑
     */
    override suspend fun emit(value: AppEvents.Event) {
        when (value) {
            is AppEvents.Event.TopicChatCompleted -> {
                // 聊天完成事件，重新加载当前分类的话题列表
                fragment.run {
                    // With no category selected nothing happens and the cache is kept.
                    currentCateId?.let { cateId ->
                        cache.clear()
                        loadTopicList(cateId)
                    }
                }
            }
            
            is AppEvents.Event.UserSettingChanged -> {
                // 用户设置变更事件，完全刷新数据并重新加载所有内容
                fragment.run {
                    // Cache, categories and selected category are reset before loadCategories
                    // runs, so the reload starts from an empty state with the failure view hidden.
                    cache.clear()
                    categories = emptyList()
                    currentCateId = null
                    _binding.viewLoadFailed.visibility = View.GONE
                    loadCategories()
                }
            }
            
            else -> {
                // 其他事件暂不处理
            }
        }
    }
}
