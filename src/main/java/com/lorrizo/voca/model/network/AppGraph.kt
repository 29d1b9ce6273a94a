package com.lorrizo.voca.model.network

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.impl.MemorySessionStore
import identity.AppTokenProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppGraph {

    private const val KEY_UID = "uid"
    private const val KEY_TOKEN = "token"

    /**
     * Read without the lock by the getters, so writes from init must be visible to other threads.
     */
    @Volatile
    private var container: AppContainer? = null

    @Volatile
    private var authReady: CompletableDeferred<Unit> = CompletableDeferred()

    suspend fun awaitAuthReady() {
        authReady.await()
    }

    val api: ApiService
        get() = requireContainer().apiService

    val sessionStore: MemorySessionStore
        get() = requireContainer().sessionStore

    @Synchronized
    fun init(
        baseUrl: String,
        enableLog: Boolean,
        scope: CoroutineScope,
    ) {
        // Only the first call builds a container. Later calls ignore their baseUrl, enableLog and
        // scope.
        if (container != null) return
        val currentContainer = AppContainer(
            baseUrl = baseUrl,
            enableLog = enableLog
        )
        container = currentContainer
        val readyDeferred = CompletableDeferred<Unit>()
        authReady = readyDeferred

        scope.launch(Dispatchers.IO) {
            try {
                val cachedUid = DbStore.getString(KEY_UID).orEmpty()
                val cachedToken = DbStore.getString(KEY_TOKEN).orEmpty()
                when {
                    // When nothing is stored, the session is left untouched.
                    cachedUid.isBlank() && cachedToken.isBlank() -> Unit
                    else -> {
                        currentContainer.sessionStore.update {
                            it.copy(
                                uid = cachedUid.ifBlank { it.uid },
                                token = cachedToken.ifBlank { it.token },
                            )
                        }
                    }
                }
            } catch (_: Throwable) {
                // 读取失败时忽略，仍标记为就绪
            } finally {
                // Completes on success and on any failure, so awaitAuthReady does not hang when
                // the read throws.
                readyDeferred.complete(Unit)
            }
        }
    }

    /**
     * Changes only the in-memory session. DbStore is not written.
     */
    fun setAuth(uid: String, token: String) {
        requireContainer().sessionStore.update {
            it.copy(uid = uid, token = token)
        }
    }

    fun setTargetLang(lang: String?) {
        requireContainer().sessionStore.update { it.copy(targetLang = lang.orEmpty()) }
    }

    fun clearAuth() {
        requireContainer().sessionStore.update {
            it.copy(uid = "", token = "")
        }
    }

    /**
     * Fills only blank fields, so an existing uid or token is never overwritten by the guest id.
     */
    fun ensureGuestIdentity() {
        val currentContainer = requireContainer()
        val guestToken = AppTokenProvider.getGuestId(AppInstance.get())

        currentContainer.sessionStore.update { old ->
            old.copy(
                uid = old.uid.ifBlank { guestToken },
                token = old.token.ifBlank { guestToken },
            )
        }
    }

    private fun requireContainer(): AppContainer {
        // Throws IllegalStateException when used before init.
        return checkNotNull(container) {
            "AppGraph is not initialized. Call AppGraph.init() in Application.onCreate()."
        }
    }
}
