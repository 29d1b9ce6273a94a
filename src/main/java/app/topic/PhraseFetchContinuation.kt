package app.topic

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.request.data.PhraseListRequest
import com.lorrizo.request.data.TAList
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.chat.TopicDetailActivity
import java.io.IOException
import remote.HttpStatusException
import util.CommonUtils

/** safeApi(`api.getTopicPhrasesV2(PhraseListRequest(topicId))`) — result 非 0 時回傳 null 並吞 HTTP/IO/JSON 錯誤 */
suspend fun TopicDetailActivity.fetchTopicPhrases(): List<TAList>? {
    // Only these four exception types become null. Any other exception, including coroutine
    // cancellation, propagates to the caller.
    val resp = try {
        AppGraph.api.getTopicPhrasesV2(PhraseListRequest(topicId))
    } catch (e: IOException) {
        CommonUtils.logIoError("IOException: ", e.message, "safeApi", e)
        null
    } catch (e: HttpStatusException) {
        Log.e("safeApi", com.ss.bytertc.engine.handler.a_2.n(e.code, "HttpException: code=", ", ", e.message), e)
        null
    } catch (e: JsonSyntaxException) {
        CommonUtils.logSyntaxError("JsonSyntaxException: ", e.message, "safeApi", e)
        null
    } catch (e: JsonParseException) {
        CommonUtils.logParseError("JsonParseException: ", e.message, "safeApi", e)
        null
    }
    // Null covers both a failed call and a non-zero result, so callers can't tell them apart.
    // resp.data may itself be null.
    return if (resp == null || resp.result != 0) null else resp.data
}

/** safeApi(`api.getScenarioPhrasesV2(PhraseListRequest(id))`) — result 非 0 時回傳 null 並吞 HTTP/IO/JSON 錯誤 */
suspend fun TAList.fetchScenarioPhrases(): List<TAList>? {
    // Same handling as fetchTopicPhrases, keyed by this item's id.
    val resp = try {
        AppGraph.api.getScenarioPhrasesV2(PhraseListRequest(id))
    } catch (e: IOException) {
        CommonUtils.logIoError("IOException: ", e.message, "safeApi", e)
        null
    } catch (e: HttpStatusException) {
        Log.e("safeApi", com.ss.bytertc.engine.handler.a_2.n(e.code, "HttpException: code=", ", ", e.message), e)
        null
    } catch (e: JsonSyntaxException) {
        CommonUtils.logSyntaxError("JsonSyntaxException: ", e.message, "safeApi", e)
        null
    } catch (e: JsonParseException) {
        CommonUtils.logParseError("JsonParseException: ", e.message, "safeApi", e)
        null
    }
    return if (resp == null || resp.result != 0) null else resp.data
}
