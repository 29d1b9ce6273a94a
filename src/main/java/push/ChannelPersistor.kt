/*
 * Stores the current report channel in the given preferences, then hands the same channel to push
 * setup on the main thread.
 */
package push

import android.content.Context
import android.content.SharedPreferences
import app.call.PronunciationWorker
import com.lorrizo.voca.model.manager.ReportManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 预热渠道后清空偏好并写入当前渠道，再切到主线程用该渠道预初始化友盟（PronunciationWorker 6 → PushMessageUtil.handle） */
internal class ChannelPersistor(private val context: Context, private val preferences: SharedPreferences) {
    suspend operator fun invoke() {
        // Prewarming runs first so that currentChannel is read only afterwards.
        ReportManager.getInstance().prewarmChannel(context)
        val channel = ReportManager.getInstance().currentChannel
        // clear() also removes every other key in this preferences file. apply() writes
        // asynchronously.
        preferences.edit().clear().putString("channel_101602", channel).apply()
        withContext(Dispatchers.Main) { PronunciationWorker(context, channel, 6)(null) }
    }
}
