/*
 * Decides whether a record item can open its detail screen, and launches that screen. isSupported
 * checks the item's type and content. openDetail either shows a centered toast and stops, or
 * copies the item's fields into Intent extras and starts RecordDetailActivity.
 */
package recorddetail

import android.content.Context
import android.content.Intent
import com.android.appfw.CenterToast
import com.lorrizo.request.data.ActivityItem
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.vo.RecordContracts
import com.lorrizo.voca.module.record.RecordDetailActivity

object RecordDetailNavigator {

    /**
     * 判断记录项是否可以打开详情页
     *
     * 支持打开的条件：
     * 1. activeType 在支持的列表中（[RecordContracts.CONVERSATION_ACTIVE_TYPES]）
     * 2. 至少有一个有效的内容字段（overview/vocabulary/feedback 不为空）
     *
     * @param item 记录项
     * @return true 表示可以打开详情页，false 表示不支持
     */
    fun isSupported(item: ActivityItem): Boolean {
        return item.activeType in RecordContracts.CONVERSATION_ACTIVE_TYPES &&
            (
                !item.overview.isNullOrEmpty() ||
                    !item.vocabulary.isNullOrEmpty() ||
                    !item.feedback.isNullOrEmpty()
                )
    }

    /**
     * 打开记录详情页
     *
     * @param context Context 用于启动 Activity
     * @param item 记录项
     */
    fun openDetail(context: Context, item: ActivityItem) {
        // 检查是否支持打开详情页
        if (!isSupported(item)) {
            CenterToast.show(
                context,
                R.string.record_detail_not_supported
            )
            // Unsupported items never reach the Intent, so the detail screen is only opened for
            // items with at least one non-empty content field.
            return
        }

        // 打开详情页
        val intent = Intent(context, RecordDetailActivity::class.java)
        // A non-numeric id falls back to 0. For example, "42" gives 42 but "abc" gives 0.
        intent.putExtra("active_log_id", item.id.toIntOrNull() ?: 0)
        // Overview, vocabulary and feedback are passed as they are, so up to two of them may be
        // null or empty.
        intent.putExtra("overview", item.overview)
        intent.putExtra("vocabulary", item.vocabulary)
        intent.putExtra("feedback", item.feedback)
        intent.putExtra("lang", item.lang)
        intent.putExtra("summary_status", item.summaryStatus)
        context.startActivity(intent)
    }
}
