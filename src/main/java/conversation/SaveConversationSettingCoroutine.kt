/*
 * Saves the chosen voice, speed and API provider to the server from the settings screen, then
 * brings local and app-wide state in line with it. The four caught exception types are logged and
 * turned into a null response; any other exception propagates out of the suspend call. After the
 * request, the loading dialog is dismissed and isSaving reset for both outcomes. A result of 0
 * updates the saved fields, description cache, shared selection cache, TTS URL cache and an app
 * event in that order, shows a toast, and closes the screen after one second.
 */
package conversation

import android.util.Log
import com.android.appfw.CenterToast
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.request.data.ConversationSettingUpdateRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.conversation.ConversationSettingCache
import com.lorrizo.voca.model.conversation.ConversationSpeed
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.realtime.RtcProvider
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.conversation.ConversationSettingActivity
import kotlinx.coroutines.delay
import retrofit2.HttpException
import java.io.IOException

internal suspend fun ConversationSettingActivity.saveConversationSetting(
    voice: String,
    speed: ConversationSpeed,
    provider: RtcProvider,
    apiProvider: RtcProvider?,
) {
    // 网络 / HTTP / JSON 解析失败时记录日志并视为失败
    val resp = try {
        AppGraph.api.updateConversationSetting(
            ConversationSettingUpdateRequest(
                voice,
                speed.value,
                apiProvider?.wire,
            ),
        )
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
    }
    CallLoadingDialogFragment.dismissLoading(supportFragmentManager)
    isSaving = false
    // A null response from a caught failure and any nonzero result code both take the failure
    // branch.
    if (resp?.result == 0) {
        savedVoice = voice
        savedSpeed = speed
        // provider is kept locally, while apiProvider, which may be null, is what was sent and
        // what goes into the shared cache.
        savedProvider = provider
        cacheDesc(voice, speed)
        // 同步 ConversationSettingCache
        ConversationSettingCache.updateSelection(voice, speed.value, apiProvider?.wire)
        // 音色变了 / 语速变了 → 之前缓存的 URL 全部作废
        TtsApiPlayer.clearUrlCache()
        // 广播设置变更
        AppEvents.post(AppEvents.Event.ConversationSettingChanged)
        CenterToast.show(this, R.string.setting_save_success)
        // Waits one second so the success toast can be seen; the activity may be finishing or
        // destroyed by then, which the check below covers.
        delay(1000)
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    } else {
        CenterToast.show(this, R.string.setting_save_failed)
    }
}
