/*
 * Saves the call settings sheet. When the conversation card is visible, it sends the chosen voice
 * and speed to the server, pushes the voice to the live call, stores a display summary and
 * notifies listeners. It then saves the speaking mode, shows a success toast, reports the mode and
 * dismisses the sheet. Any failed step calls onSaveFailed and returns early, so isSaving is
 * cleared here only on full success.
 */
package app.call.control

import com.lorrizo.voca.model.conversation.ConversationSpeed
import android.util.Log
import android.view.View
import com.android.appfw.CenterToast
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.db.DbStore
import com.lorrizo.request.data.ConversationSettingUpdateRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.conversation.ConversationSettingCache
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.realtime.RealtimeCallSession
import com.lorrizo.voca.module.call.holdtalk.CallSettingsSheet
import retrofit2.HttpException
import java.io.IOException

internal suspend fun CallSettingsSheet.saveConversationSetting() {
    if (binding.cardConversation.visibility == View.VISIBLE) {
        val voice = voiceAdapter.getCurrentVoice()
        // If there is no slider, the speed falls back to 1.0x.
        val speed = slider?.speed ?: ConversationSpeed.X1_0
        val body = ConversationSettingUpdateRequest(voice, speed.value)
        val response = try {
            AppGraph.api.updateConversationSetting(body)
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
        // A null response, from any of the caught exceptions, fails the save, and so does any
        // non-zero result.
        if (response?.result != 0) {
            onSaveFailed()
            return
        }
        // The live session is updated only after the server has accepted the setting, and a false
        // return fails the save.
        if (!RealtimeCallSession.pushConversationSetting(voice)) {
            onSaveFailed()
            return
        }
        // The summary is stored only when the voice is in voiceList with a non-blank name;
        // otherwise the earlier stored text stays.
        val voiceNameText = (voiceList.find { it.voice == voice })
            ?.name
            ?.takeIf { it.isNotBlank() }
        if (voiceNameText != null) {
            val descText = "$voiceNameText \uff5c ${speed.display}"
            DbStore.putString("conversation_setting_desc", descText)
        }
        ConversationSettingCache.updateSelection(voice, speed.value)
        TtsApiPlayer.clearUrlCache()
        AppEvents.post(AppEvents.Event.ConversationSettingChanged)
    }
    // The mode is saved even when the conversation card is hidden, and an exception here stops the
    // save before the success toast.
    runCatching { SpeakingModeStore.saveMode(selectedMode) }
        .onFailure {
            onSaveFailed()
            return
        }
    isSaving = false
    context?.let { CenterToast.show(it, R.string.speak_mode_save_success) }
    onModeSaved?.invoke(selectedMode)
    dismissAllowingStateLoss()
}
