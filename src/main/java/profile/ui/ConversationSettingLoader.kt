/*
 * Shows a voice-and-speed summary on the profile's conversation-setting row in two stages. A
 * cached string from DbStore is shown first. Then the server setting is fetched and turned into a
 * new summary, which is stored under the same key and shown again. Network, HTTP and JSON errors
 * are logged and end the call quietly, so the cached text stays in place.
 */
package profile.ui

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.db.DbStore
import com.lorrizo.voca.model.conversation.ConversationSettingCache
import com.lorrizo.voca.model.conversation.ConversationSpeed
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.profile.ProfileFragment
import retrofit2.HttpException
import java.io.IOException

/**
 * 加载"对话设置"描述：先显示本地缓存，再从接口拉取并更新，不显示网络错误。
 */
class ConversationSettingLoader(private val fragment: ProfileFragment) {
    suspend operator fun invoke() {
        // A missing or blank cache skips the first render, so the row keeps its current value.
        DbStore.getString("conversation_setting_desc")
            ?.takeIf { it.isNotBlank() }
            ?.let {
                fragment._binding.rowConversationSetting.setValue(it)
                fragment._binding.rowConversationSetting.executePendingBindings()
            }

        // The four listed exception types are logged and become null, and a null response or a
        // non-zero result returns early; any other exception propagates.
        val response = (try {
            AppGraph.api.getConversationSetting()
        } catch (e: IOException) {
            Log.e("safeApi", "IOException: ${e.message}", e)
            null
        } catch (e: HttpException) {
            Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message}", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e("safeApi", "JsonSyntaxException: ${e.message}", e)
            null
        } catch (e: JsonParseException) {
            Log.e("safeApi", "JsonParseException: ${e.message}", e)
            null
        })
            ?.takeIf { it.result == 0 }
            ?: return
        val setting = response.data ?: return
        val voices = setting.voiceList ?: emptyList()
        // The setting is cached only when it carries at least one voice.
        if (voices.isNotEmpty()) ConversationSettingCache.save(setting)
        // The voice is chosen in this order: the saved voice if it appears in the list, else the
        // entry flagged default, else the first entry, else "". For example, saved "b" with list
        // [a (default), c] gives "a".
        val voiceId = setting.voice?.takeIf { it.isNotBlank() && voices.any { v -> v.voice == it } }
            ?: voices.firstOrNull { it.isDef }?.voice
            ?: voices.firstOrNull()?.voice
            ?: ""
        val voiceName = voices.firstOrNull { it.voice == voiceId }?.name.orEmpty()
        // With no matching name, neither the stored nor the displayed text changes.
        if (voiceName.isBlank()) return
        val speed = ConversationSpeed.match(setting.speed)
        val desc = "$voiceName ｜ ${speed.display}"
        DbStore.putString("conversation_setting_desc", desc)
        // The fragment's view may be gone after the suspending call, so the binding is touched
        // only while a view exists.
        if (fragment.view != null) {
            fragment._binding.rowConversationSetting.setValue(desc)
            fragment._binding.rowConversationSetting.executePendingBindings()
        }
    }
}
