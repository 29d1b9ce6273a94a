/*
 * Runs one of three network tasks, chosen by kind, on the target string, and each task reads
 * CallPronunciationSession.currentLang. Kind 0 invalidates the TtsApiPlayer URL for target, and
 * kind 1 returns whatever loadUrl gives. Any other kind registers target as the device token. Only
 * that last branch catches exceptions, so the TTS branches pass failures up to the caller.
 */
package app.call

import android.util.Log
import app.fragment.util.FragmentUtils
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.RegisterDeviceTokenRequest
import com.lorrizo.voca.model.manager.TtsApiPlayer
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.pronunciation.CallPronunciationSession
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class SafeApiCoroutine(
    private val kind: Int,
    private val target: String,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Every kind other than 0 and 1, such as 2, goes to token registration.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> {
            TtsApiPlayer.invalidateUrl(target, CallPronunciationSession.currentLang)
            Unit
        }

        1 -> {
            TtsApiPlayer.loadUrl(target, CallPronunciationSession.currentLang)
        }

        else -> {
            // 上报推送 device token；网络、HTTP 与 JSON 解析异常只记录日志
            val resp = try {
                AppGraph.api.registerDeviceToken(RegisterDeviceTokenRequest(target))
            } catch (e: IOException) {
                FragmentUtils.logIoException("IOException: ", e.message, "safeApi", e)
                null
            } catch (e: HttpException) {
                Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message}", e)
                null
            } catch (e: JsonSyntaxException) {
                FragmentUtils.logJsonSyntaxException("JsonSyntaxException: ", e.message, "safeApi", e)
                null
            } catch (e: JsonParseException) {
                FragmentUtils.logJsonParseException("JsonParseException: ", e.message, "safeApi", e)
                null
            }
            // After a caught failure resp is null, so this logs result=null, and the block still
            // returns Unit.
            Logger.i("UmengPush", "report device_token result=${resp?.result}")
            Unit
        }
    }
}
