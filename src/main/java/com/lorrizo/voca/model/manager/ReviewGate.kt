/*
 * Keeps an in-memory review flag, read through inReview, that is restored from DbStore at startup
 * and refreshed from the server each time the process comes to the foreground. init should be
 * called once, with a scope that lives as long as the app. It launches the restore and registers a
 * process lifecycle observer whose onStart launches fetch. Both write the same volatile field.
 */
package com.lorrizo.voca.model.manager

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.AppReviewStatusRequest
import com.lorrizo.voca.model.network.AppGraph
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.push.core.PushMessageUtil
import retrofit2.HttpException

/**
 * 上架审核态门控。
 *
 * 启动走本地缓存（[inReviewCache]，持久化），每次回到前台拉取一次远端审核状态。
 * 拉取失败时保持当前缓存不变。
 */
object ReviewGate {
    private const val TAG = "ReviewGate"

    /**
     * Volatile because coroutines on the given scope write it while any thread reads it. It starts
     * as true, so the app acts as in review until a stored or fetched value arrives.
     */
    @Volatile
    private var inReviewCache: Boolean = true

    /** 当前是否处于审核态。 */
    val inReview: Boolean get() = inReviewCache

    fun init(app: Application, scope: CoroutineScope) {
        // 先恢复持久化值，再拉远端。
        scope.launch {
            // With no stored value, the default true is kept, which matches the field's starting
            // value.
            inReviewCache = DbStore.getBoolean(KEY_IN_REVIEW, defaultValue = true)
            Logger.i(TAG, "restored inReview=$inReviewCache")
        }
        // Adding an observer replays events up to the current state, so if the process is already
        // started, onStart runs at once and triggers a first fetch.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // onStart 每次回到前台触发一次。
                scope.launch { fetch(app) }
            }
        })
    }

    private suspend fun fetch(app: Application) {
        val versionName = "1.16.0"
        val channelName = runCatching { PushMessageUtil.readChannelName(app) }
            .getOrNull()?.takeIf { it.isNotBlank() } ?: "Unknown"
        // 网络 / HTTP / 解析错误记日志后按失败处理，其余异常同样视为失败。
        val data = runCatching {
            try {
                AppGraph.api.appReviewStatus(
                    AppReviewStatusRequest(channel = channelName, version = versionName)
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
        }.getOrNull()?.data
        // Null here covers four cases: one of the caught exceptions, any other exception swallowed
        // by runCatching, a null response, or a response whose data is null.
        if (data == null) {
            // 拉取失败保持当前缓存不动。
            Logger.e(TAG, "fetch failed, keep inReview=$inReviewCache (channel=$channelName version=$versionName)")
            return
        }
        inReviewCache = data.inReview
        DbStore.putBoolean(KEY_IN_REVIEW, data.inReview)
        Logger.i(TAG, "fetched inReview=${data.inReview} channel=$channelName version=$versionName")
    }

    private const val KEY_IN_REVIEW = "key_in_review"
}
