/*
 * Fetches phrase lists for a topic or a scenario, and starts the scenario phrase flow. Both
 * fetchers log IO, HTTP and Gson parse failures and turn them into null. They also return null for
 * any response whose result is not 0. PhraseFetchContinuation sets a shared BooleanRef, then hands
 * that flag and the scenario fetcher to CallFlowCoroutine.
 */
package app.topic

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.callflow.CallFlowCoroutine
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.request.data.PhraseItemV2
import com.lorrizo.request.data.PhraseListRequest
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.chat.TopicDetailActivity
import java.io.IOException
import kotlin.jvm.internal.Ref
import retrofit2.HttpException

/** safeApi(`api.getTopicPhrasesV2(PhraseListRequest(topicId))`) — result 非 0 時回傳 null 並吞 HTTP/IO/JSON 錯誤 */
suspend fun TopicDetailActivity.fetchTopicPhrases(): List<PhraseItemV2>? {
    // Other exceptions, coroutine cancellation included, pass up to the caller.
    val resp = try {
        AppGraph.api.getTopicPhrasesV2(PhraseListRequest(topicId))
    } catch (e: IOException) {
        Log.e("safeApi", "IOException: ${e.message}", e)
        null
    } catch (e: HttpException) {
        Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message()}", e)
        null
    } catch (e: JsonSyntaxException) {
        // Gson's JsonSyntaxException extends JsonParseException, so it has to be caught first to
        // keep its own log label.
        Log.e("safeApi", "JsonSyntaxException: ${e.message}", e)
        null
    } catch (e: JsonParseException) {
        Log.e("safeApi", "JsonParseException: ${e.message}", e)
        null
    }
    // Result 0 yields data; any other result, e.g. 1, yields null, just like a caught failure.
    return if (resp == null || resp.result != 0) null else resp.data
}

/** safeApi(`api.getScenarioPhrasesV2(PhraseListRequest(id))`) — result 非 0 時回傳 null 並吞 HTTP/IO/JSON 錯誤 */
suspend fun TAList.fetchScenarioPhrases(): List<PhraseItemV2>? {
    // Same handling as fetchTopicPhrases, keyed by the scenario's id.
    val resp = try {
        AppGraph.api.getScenarioPhrasesV2(PhraseListRequest(id))
    } catch (e: IOException) {
        Log.e("safeApi", "IOException: ${e.message}", e)
        null
    } catch (e: HttpException) {
        Log.e("safeApi", "HttpException: code=${e.code()}, ${e.message()}", e)
        null
    } catch (e: JsonSyntaxException) {
        Log.e("safeApi", "JsonSyntaxException: ${e.message}", e)
        null
    } catch (e: JsonParseException) {
        Log.e("safeApi", "JsonParseException: ${e.message}", e)
        null
    }
    return if (resp == null || resp.result != 0) null else resp.data
}

/**
 * The phrase entry of a scenario: fetches its phrases behind the entry check of [AsyncActionJob] and
 * opens the phrase practice. A fetch still running ignores further taps.
 */
class PhraseFetchContinuation(private val taData: TAList, val lifecycleOwner: LifecycleOwner?) {

    private val busy = Ref.BooleanRef()

    suspend fun fetch(activity: AppCompatActivity) {
        if (busy.element) return
        // Set before run, so calls made while this fetch is suspended return at the check above;
        // this class never clears the flag itself.
        busy.element = true
        CallFlowCoroutine(0, busy, activity, suspend { taData.fetchScenarioPhrases() }).run()
    }
}
