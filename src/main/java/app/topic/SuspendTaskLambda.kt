/*
 * Runs one of five suspend tasks picked by variant, with source and target as the captured objects
 * and data as the number: reloading topics, reporting trial usage, removing stored keys, writing
 * user pronunciation audio to a cache file, or running an audio read loop.
 */
package app.topic

import app.pronunciation.playback.PronunciationPlayback
import android.media.AudioRecord
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.pronunciation.PronunciationRepository
import com.lorrizo.voca.model.pronunciation.PronunciationWord
import com.lorrizo.voca.module.chat.ChatTopicFragment
import com.lorrizo.voca.module.profile.ProfileFragment
import app.store.TrialCountdownController
import java.io.File
import app.call.control.HoldToTalkController

class SuspendTaskLambda(private val source: Any?, private val target: Any?, private val data: Int, private val variant: Int) {
    suspend fun run(): Any? = when (variant) {
        // Unlike the membership check in the refresh action, this clears the cache and reloads
        // every time.
        0 -> (target as ChatTopicFragment).run { isMember = fetchIsMember(); cache.clear(); loadTopicList(data); Unit }
        1 -> {
            val controller = target as TrialCountdownController
            // A failed report is only logged, so the caller still gets Unit.
            runCatching { controller.quotaRepository.reportUsage(data, "avatar:realtime:end") }.onFailure { e -> Logger.e("TrialCountdownCtl", "endCall report failed: ${e.message}") }
            Unit
        }
        // Each of the five keys is removed, and the toast is shown only while the fragment still
        // has a context.
        2 -> { listOf("is_call_guided_v2","is_avatar_call_guided","avatar_task_guide_shown_word","avatar_task_guide_shown_phrase","avatar_task_guide_shown_topic").forEach { DbStore.remove(it) }; (target as ProfileFragment).context?.let { ctx -> CenterToast.show(ctx, R.string.admin_reset_call_guide_success) }; Unit }
        // Every older file with the prefix is deleted before the bytes are written, so only the
        // newest playback file stays; data 7 gives pron_user_play_7.wav, and its absolute path is
        // returned.
        3 -> { val into = target as PronunciationPlayback; val from = source as PronunciationWord; val bytes = PronunciationRepository.userAudio(from); val dir = into.cacheDir; File(dir, "pron_user_play_$data.wav").also { f -> dir.listFiles { fl -> fl.name.startsWith("pron_user_play_") }?.forEach { it.delete() }; f.writeBytes(bytes) }.absolutePath }
        else -> (source as HoldToTalkController).run { readAudioLoop(target as AudioRecord, data); Unit }
    }
}
