/*
 * Runs pushInitialHint while the fragment's lifecycle is at least CREATED, suspending collect
 * until the lifecycle is destroyed.
 */
package app.topic

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lorrizo.voca.module.chat.ChatTopicFragment

/**
 * 启动收集器
 * 在Fragment生命周期至少为CREATED时重复执行任务
 * 
 * @property fragment 所属的话题Fragment
 */
class TopicStartCollector(val fragment: ChatTopicFragment) {
    
    /**
     * 收集并执行逻辑
     * 生命周期低于CREATED时取消，重新达到时再次执行
     */
    suspend fun collect() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            // A lifecycle never returns from DESTROYED, so this runs at most once.
            fragment.pushInitialHint()
        }
    }
}
