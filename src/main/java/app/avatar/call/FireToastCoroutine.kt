/*
 * Shows the fire streak toast at most once per date string, keeping the last shown date in
 * DbStore; a failed read counts as no date.
 */
package app.avatar.call

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.avatar.MappedFlow
import kotlinx.coroutines.flow.first
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity

/**
 * 每日首次弹 🔥 toast（协程体）。
 * 检查今日是否已提示：同日跳过。
 */
internal suspend fun AvatarCallActivity.showFireToastOncePerDay(
    todayDate: String,
    toastTv: TextView,
    anchor: View
) {
    val last = runCatching { DbStore.getString("last_avatar_fire_toast_date") }
        .getOrNull().orEmpty()
    if (last == todayDate) return
    val days = (MappedFlow(viewModel.fire, 1).first() as Number).toLong()
    // The date is saved before the lifecycle check, so a toast skipped while not STARTED is not
    // retried that day.
    runCatching { DbStore.putString("last_avatar_fire_toast_date", todayDate) }
    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
    // For example, 120 shows as 99+.
    toastTv.text = if (days > 99L) "99+" else days.toString()
    showFireToast(anchor)
}
