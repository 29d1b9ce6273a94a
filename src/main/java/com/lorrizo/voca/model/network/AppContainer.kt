/*
 * Builds the networking objects around a single in-memory session store. A coroutine on the app
 * scope fills that store from DbStore, and the params provider and ApiClient are then built on the
 * same store to produce apiService. Construction does not wait for that coroutine, so code that
 * needs the restored identity must join restored, as AppGraph does.
 */
package com.lorrizo.voca.model.network

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.ApiClient
import com.lorrizo.request.DefaultCommonParamsProvider
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.data.Setting
import com.lorrizo.request.impl.MemorySessionStore
import com.lorrizo.voca.VocaApp
import com.lorrizo.helper.utils.AppTokenProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class AppContainer(
    baseUrl: String,
    enableLog: Boolean
) {
    // 初始化session：从本地存储恢复uid、token和设置
    val sessionStore: MemorySessionStore = MemorySessionStore()

    /**
     * Runs asynchronously, so the store holds its default values until this job finishes, and
     * requests sent through apiService before that carry them (AppGraph.awaitAuthReady waits for it).
     */
    val restored: Job = VocaApp.instance.appScope.launch {
        with(sessionStore) {
            // If the stored settings are missing or cannot be parsed into a Setting, user is null
            // and target_lang falls back to blank.
            val user = GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)
            val persistedUid = DbStore.getString("uid")
            val persistedToken = DbStore.getString("token")
            // The guest id is fetched only when one of these three flags is set; otherwise
            // guestToken stays blank.
            val hasUserState = DbStore.getBoolean("privacy_agreed") ||
                DbStore.getBoolean("is_guided") ||
                DbStore.getBoolean("is_logged_in")
            val guestToken = if (hasUserState) AppTokenProvider.getGuestId(AppInstance.get()) else ""
            update {
                // Only a null stored uid or token falls back to the guest token, and an empty
                // stored value is kept. The timezone is the current offset in pattern Z, for
                // example +0800, which becomes GMT+0800; any colon is stripped.
                it.copy(
                    uid = persistedUid ?: guestToken,
                    token = persistedToken ?: guestToken,
                    target_lang = user?.targetLang ?: "",
                    version = AppInstance.getVersionName(),
                    timezone = ZonedDateTime.now()
                        .format(DateTimeFormatter.ofPattern("Z", Locale.ROOT))
                        .let { tz ->
                            if (tz.contains(":")) {
                                "GMT${tz.replace(":", "")}"
                            } else {
                                "GMT$tz"
                            }
                        },
                )
            }
        }
    }
    /**
     * Receives the same store instance that the restore job and AppGraph update.
     */
    private val commonProvider: DefaultCommonParamsProvider = DefaultCommonParamsProvider(sessionStore)
    private val apiClient: ApiClient = ApiClient(
        baseUrl = baseUrl,
        commonParamsProvider = commonProvider,
        enableLog = enableLog,
    )
    val apiService: ApiService = apiClient.create(ApiService::class.java)
}
