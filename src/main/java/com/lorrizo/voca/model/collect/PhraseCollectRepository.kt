/*
 * Wraps the phrase-collection network calls so that callers get a Boolean or a nullable list
 * instead of exceptions. Each public method sends its request through sendApi, which turns IO,
 * HTTP and JSON failures into null. A result code of 0 then counts as success. After a successful
 * add, batch delete or removal, the change event is posted so listeners can refresh; fetchAll
 * posts nothing.
 */
package com.lorrizo.voca.model.collect

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.request.data.CollectBatchDeleteRequest
import com.lorrizo.request.data.CollectCheckData
import com.lorrizo.request.data.CollectDeleteRequest
import com.lorrizo.request.data.PhraseCollectAddRequest
import com.lorrizo.request.data.PhraseCollectCheckRequest
import com.lorrizo.request.data.PhraseCollectListData
import com.lorrizo.request.data.PhraseCollectListRequest
import com.lorrizo.request.data.PhraseCollectedItem
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.network.AppGraph
import java.io.IOException
import retrofit2.HttpException

/**
 * 短语收藏仓库（纯数据访问层）。
 *
 * 约定：
 * - 成功后投递 [AppEvents.Event.PhraseCollectChanged]；本仓库只发这一条，不互发。
 * - 失败只记日志返回 false/null，不弹 toast。
 */
object PhraseCollectRepository {

    private const val PAGE_SIZE = 200
    private const val MAX_PAGES = 50 // 最多扫描 50 页，即 10000 条

    /** 执行网络调用；IO、HTTP 与 JSON 解析异常只记日志并返回 null。 */
    private inline fun <T> sendApi(block: () -> T): T? =
        try {
            // Only these four exception types are caught; any other exception thrown by the call
            // propagates to the caller.
            block()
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

    suspend fun add(target: String, translation: String): Boolean {
        val body = PhraseCollectAddRequest(target = target, translation = translation)
        // A null from sendApi makes the comparison false, so a network failure returns false just
        // like a non-zero result code.
        val ok = sendApi {
            AppGraph.api.addPhraseCollect(body)
        }?.result == 0
        if (ok) AppEvents.post(AppEvents.Event.PhraseCollectChanged)
        return ok
    }

    suspend fun batchDelete(ids: List<Long>): Boolean {
        // An empty list succeeds without any request and posts no event.
        if (ids.isEmpty()) return true
        val body = CollectBatchDeleteRequest(ids = ids)
        val ok = sendApi {
            AppGraph.api.batchDeletePhraseCollect(body)
        }?.result == 0
        if (ok) AppEvents.post(AppEvents.Event.PhraseCollectChanged)
        return ok
    }

    /**
     * 分批拉取所有短语收藏：
     * 某页不足 PAGE_SIZE 条或达 MAX_PAGES 即停。
     * 单页失败返 null。
     */
    suspend fun fetchAll(): List<PhraseCollectedItem>? {
        val all = ArrayList<PhraseCollectedItem>()
        var page = 1
        while (page <= MAX_PAGES) {
            val resp = sendApi { AppGraph.api.getPhraseCollectList(PhraseCollectListRequest(page = page, pageSize = PAGE_SIZE)) }
            if (resp == null || resp.result != 0) return null
            // A null data field is treated as an empty page, which is shorter than PAGE_SIZE and
            // so ends the loop with the items gathered so far.
            val data = resp.data as PhraseCollectListData?
            val list = data?.list.orEmpty()
            all.addAll(list)
            // With 450 items, pages return 200, 200 and 50, and the short third page stops the
            // loop. With exactly 400 items, a third request returns 0 items before stopping.
            if (list.size < PAGE_SIZE) return all
            page++
        }
        // 扫描到 MAX_PAGES 仍有全页：返回已拉到内容，不判定失败。
        return all
    }

    /**
     * 按 target 查已收藏 → 若命中则 delete；成功发事件。
     *
     * 注意：**不做 add-fallback**。语义是"按 target 移除"，而非"toggle"；
     * 当接口返回 null 或未收藏时直接返回 true。
     */
    suspend fun removeByTarget(target: String): Boolean {
        val check = sendApi { AppGraph.api.checkPhraseCollect(PhraseCollectCheckRequest(target = target)) }
        // A failed check returns false, whereas a successful check with null data counts as
        // success.
        if (check == null || check.result != 0) return false
        // data 为 null 表示未收藏：直接成功
        val data = check.data as CollectCheckData?
            ?: run {
                AppEvents.post(AppEvents.Event.PhraseCollectChanged)
                return true
            }
        // Nothing is deleted here, yet the event is still posted, so listeners refresh even when
        // the phrase was not collected.
        if (!data.collected) {
            AppEvents.post(AppEvents.Event.PhraseCollectChanged)
            return true
        }
        val id = data.id
        val ok = sendApi {
            AppGraph.api.deletePhraseCollect(CollectDeleteRequest(id = id))
        }?.result == 0
        if (ok) AppEvents.post(AppEvents.Event.PhraseCollectChanged)
        return ok
    }
}
