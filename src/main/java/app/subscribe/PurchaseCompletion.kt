/*
 * Handles the subscribe page's finishing work. For a completed purchase, the purchased flag is
 * written both to DbStore and to the activity, and then the quota cache is invalidated. The entry
 * flags are checked in a fixed order: topic detail, then custom create, then everything else. Only
 * the first true flag decides where the user goes. Every success path ends by finishing the
 * activity.
 */
package app.subscribe

import android.app.Activity
import android.content.Intent
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.module.chat.CustomTopicCreateActivity
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.subscribe.SubScribeActivity

/**
 * 订阅页支付相关的协程任务。
 * mode 0 = 轮询签约结果；其他 = 购买成功后的收尾（记录已购、清额度缓存并按入口返回）。
 */
internal class PurchaseCompletion(
    private val activity: SubScribeActivity,
    private val mode: Int,
) {

    suspend fun complete() {
        when (mode) {
            // 轮询签约结果
            0 -> activity.pollSignResult()

            // 购买成功
            else -> {
                // 标记已购买，并清额度缓存使下次进入重新拉取。
                DbStore.putBoolean("is_purchased", true)
                activity.isPurchased = true
                QuotaRepository(activity.applicationContext).invalidateCache()
                // If both fromTopicDetail and fromCustomCreate are true, only the topic chat page
                // is opened.
                if (activity.fromTopicDetail) {
                    // 从主题详情入口进入：回到该主题聊天页
                    TopicChatActivity.start(
                        activity,
                        activity.topicDetailId,
                        activity.topicDetailInfo
                    )
                    activity.finish()
                } else if (activity.fromCustomCreate) {
                    // 从主题创建入口进入：回到主题创建页
                    activity.startActivity(
                        Intent(
                            activity,
                            CustomTopicCreateActivity::class.java
                        )
                    )
                    activity.finish()
                } else {
                    // 从头像入口进入：回传 launch_avatar 结果
                    if (activity.fromAvatarEntry) {
                        // A result is set only for the avatar entry; the other entries in this
                        // branch finish without setting one here.
                        activity.setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra("result_launch_avatar", true)
                        )
                    }
                    activity.finish()
                }
            }
        }
    }
}
