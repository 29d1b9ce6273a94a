/*
 * Wraps the remote word-collection endpoints on AppGraph.api behind suspend calls that report
 * success as a Boolean or a nullable list. Every request catches IOException, HttpException and
 * Gson parse errors, logs them under the "safeApi" tag and treats them as failure, the same as a
 * non-zero result code. Calls that change the collection post WordCollectChanged only on success.
 * fetchAll pages through the server list into WordItem objects, and removeByTitle first looks up
 * the word's id and then deletes by that id.
 */
package com.lorrizo.voca.model.collect

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.request.data.CollectBatchDeleteRequest
import com.lorrizo.request.data.CollectDeleteRequest
import com.lorrizo.request.data.WordCollectAddRequest
import com.lorrizo.request.data.WordCollectCheckRequest
import com.lorrizo.request.data.WordCollectListRequest
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.WordItem
import java.io.IOException
import retrofit2.HttpException

object WordCollectRepository {

    private const val PAGE_SIZE = 200
    /**
     * Caps fetchAll at 10000 items: a full 50th page ends the loop without another request.
     */
    private const val MAX_PAGES = 50 // 最多 200*50 = 10000 個

    /**
     * Returns false on a caught exception, a non-zero result, missing data or collected false, so
     * callers cannot tell "not collected" apart from a failed check.
     */
    suspend fun contains(word: String): Boolean {
        val resp = try {
            AppGraph.api.checkWordCollect(WordCollectCheckRequest(word))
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
        return resp?.takeIf { it.result == 0 }?.data?.collected == true
    }

    /**
     * The word is trimmed and null optional fields are sent as empty strings; fetchAll turns blank
     * strings back into null.
     */
    suspend fun add(item: WordItem): Boolean {
        val resp = try {
            AppGraph.api.addWordCollect(
                WordCollectAddRequest(
                    title = item.word.trim(),
                    translation = item.explanation.orEmpty(),
                    phonetic = item.pronunciation.orEmpty(),
                    exampleSentence = item.exampleSentence.orEmpty(),
                    exampleTranslation = item.exampleTranslation.orEmpty(),
                )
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
        val ok = resp?.result == 0
        if (ok) AppEvents.post(AppEvents.Event.WordCollectChanged)
        return ok
    }

    /** 一次把已收藏的全部拉回（paginate 直到 list 短於 PAGE_SIZE）。 */
    suspend fun fetchAll(): List<WordItem>? {
        // Collects items across pages, but any failure on a later page discards it and returns
        // null rather than a partial list.
        val out = mutableListOf<WordItem>()
        var page = 1
        while (page <= MAX_PAGES) {
            val resp = (try {
                AppGraph.api.getWordCollectList(WordCollectListRequest(page = page, pageSize = PAGE_SIZE))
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
            }) ?: return null
            if (resp.result != 0) return null
            // Missing data or list counts as an empty page, which also ends the loop at the size
            // check below.
            val list = resp.data?.list.orEmpty()
            list.forEach { d ->
                out.add(
                    WordItem(
                        word = d.title,
                        explanation = d.translation.ifBlank { null },
                        pronunciation = d.phonetic.ifBlank { null },
                        exampleSentence = d.exampleSentence.ifBlank { null },
                        exampleTranslation = d.exampleTranslation.ifBlank { null },
                        remoteId = d.id,
                    )
                )
            }
            // A page shorter than PAGE_SIZE is taken as the last one: with 450 items, pages 1 and
            // 2 return 200 each and page 3 returns 50, so three requests are made.
            if (list.size < PAGE_SIZE) break
            page++
        }
        return out
    }

    suspend fun batchDelete(ids: List<Long>): Boolean {
        // An empty id list returns true without a request and without posting an event.
        if (ids.isEmpty()) return true
        val resp = try {
            AppGraph.api.batchDeleteWordCollect(CollectBatchDeleteRequest(ids))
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
        val ok = resp?.result == 0
        if (ok) AppEvents.post(AppEvents.Event.WordCollectChanged)
        return ok
    }

    /**
     * Needs two requests: a check to get the id for the title, then a delete by that id.
     */
    suspend fun removeByTitle(word: String): Boolean {
        val check = (try {
            AppGraph.api.checkWordCollect(WordCollectCheckRequest(word))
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
        }) ?: return false
        // A failed or non-zero check returns false before any delete is attempted.
        if (check.result != 0) return false
        // If data is null or collected is false, the word counts as already removed, so this
        // returns true and still posts WordCollectChanged; otherwise the id from the check is
        // used.
        val id = (check.data?.takeIf { it.collected } ?: return true.also {
            AppEvents.post(AppEvents.Event.WordCollectChanged)
        }).id
        val del = try {
            AppGraph.api.deleteWordCollect(CollectDeleteRequest(id))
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
        // The event is posted only when the delete result is 0, so listeners refresh only after a
        // confirmed removal.
        val ok = del?.result == 0
        if (ok) AppEvents.post(AppEvents.Event.WordCollectChanged)
        return ok
    }
}
