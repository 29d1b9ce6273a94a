/*
 * Uploads the words stored on the device for the current user to the backend once, in batches
 * grouped by language, and then marks that user as migrated. migrateIfNeeded takes a try-lock,
 * applies a 10-second throttle, reads the user id and its flag, and loads every local item. It
 * then groups the items with buildPayloadGroups and sends each group in chunks. Only when every
 * chunk succeeds does it store the flag and post a change event. Otherwise the flag stays unset,
 * so a later trigger runs the whole upload again.
 */
package com.lorrizo.voca.model.collect

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.WordCollectBatchAddRequest
import com.lorrizo.request.data.WordCollectPayload
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.manager.WordItemStoreManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.WordItem
import java.io.IOException
import kotlinx.coroutines.sync.Mutex
import retrofit2.HttpException

object WordCollectMigrator {
    private const val TAG = "WordCollectMigrator"
    // Prefix for the per-uid migration flag; suffixed with the current user id.
    private const val FLAG_PREFIX = "word_collect_migrated"
    /**
     * Maximum payloads per request: 450 items of one language go out as chunks of 200, 200 and 50.
     */
    private const val BATCH_SIZE = 200
    private const val RETRY_THROTTLE_MS = 10_000L

    private val mutex = Mutex()
    @Volatile
    private var lastAttemptAt = 0L

    public suspend fun migrateIfNeeded() {
        // Non-blocking gate: a call made while another run is in flight
        // returns at once instead of waiting for the lock.
        if (!mutex.tryLock()) return
        try {
            val now = System.currentTimeMillis()
            // lastAttemptAt is set before the outcome is known, so any call within 10 seconds of
            // the last attempt returns without work, whether that attempt succeeded or failed.
            if (now - lastAttemptAt < RETRY_THROTTLE_MS) return
            lastAttemptAt = now

            val uid = DbStore.getString("uid")
            // Without a user id there is no flag key to check or set, so nothing is sent.
            if (uid.isNullOrBlank()) return
            val flagKey = "${FLAG_PREFIX}_$uid"
            if (DbStore.getBoolean(flagKey, false)) return

            val locals = WordItemStoreManager.getAllAnyLang()
            // An empty store counts as migrated, so the flag is set and later calls skip the read.
            if (locals.isEmpty()) {
                DbStore.putBoolean(flagKey, true)
                return
            }

            var allOk = true
            for ((lang, payloads) in buildPayloadGroups(locals)) {
                payloads.chunked(BATCH_SIZE).forEach { chunk ->
                    // Request failures are logged and treated as a missing response.
                    val res = try {
                        AppGraph.api.batchAddWordCollect(
                            WordCollectBatchAddRequest(chunk, lang),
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
                    // A caught failure (null response) or any non-zero result marks the run
                    // failed, but the remaining chunks are still sent. No per-chunk progress is
                    // kept, so a retry sends every group again.
                    if (res?.result != 0) allOk = false
                }
            }

            if (allOk) {
                DbStore.putBoolean(flagKey, true)
                AppEvents.post(AppEvents.Event.WordCollectChanged)
                Logger.i(TAG, "migrated ${locals.size} local words to backend")
            } else {
                Logger.w(TAG, "migration partial failure, will retry on next trigger")
            }
        } finally {
            // Only reached after tryLock succeeded, so the lock released here is this call's own;
            // the early returns above also pass through this block.
            mutex.unlock()
        }
    }

    /**
     * Buckets locals by language so a single batch carries one language.
     * Items with a blank word are skipped; a blank language becomes null.
     */
    internal fun buildPayloadGroups(locals: List<WordItem>): Map<String?, List<WordCollectPayload>> =
        locals
            .filter { it.word.isNotBlank() }
            .groupBy(
                keySelector = { it.lang?.takeIf(String::isNotBlank) },
                valueTransform = {
                    WordCollectPayload(
                        title = it.word.trim(),
                        translation = it.explanation.orEmpty(),
                        phonetic = it.pronunciation.orEmpty(),
                        exampleSentence = it.exampleSentence.orEmpty(),
                        exampleTranslation = it.exampleTranslation.orEmpty(),
                    )
                },
            )
}
