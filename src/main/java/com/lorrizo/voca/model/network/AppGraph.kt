/*
 * Process-wide holder that creates one AppContainer on the first init and exposes its api and
 * session store. init also starts an IO coroutine that waits for the container's restore and
 * overlays any non-blank uid and token from DbStore. That coroutine then completes authReady, even
 * on failure. The other mutators go through sessionStore.update with the pure apply helpers, and
 * every accessor throws IllegalStateException until init has run.
 */
package com.lorrizo.voca.model.network

import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.request.NetConfig
import com.lorrizo.request.SessionState
import com.lorrizo.request.api.ApiService
import com.lorrizo.request.impl.MemorySessionStore
import com.lorrizo.helper.utils.AppTokenProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppGraph {

    private const val KEY_UID = "uid"
    private const val KEY_TOKEN = "token"

    @Volatile
    private var container: AppContainer? = null

    /** Completed once by init's restore, so a caller that awaits before init waits for it too. */
    private val authReady: CompletableDeferred<Unit> = CompletableDeferred()

    /**
     * Suspends until init's restore coroutine finishes; if init is never called, this never
     * returns.
     */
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
        // Later calls are ignored, including their baseUrl and scope.
        if (container != null) return
        val currentContainer = AppContainer(
            baseUrl = NetConfig.baseUrl(baseUrl),
            enableLog = enableLog
        )
        // Assigned before the restore finishes, so api works at once, but requests sent early may
        // carry the default identity.
        container = currentContainer
        val readyDeferred = authReady

        scope.launch(Dispatchers.IO) {
            try {
                // Joining first makes this overlay run after the container's own update, so the
                // values written here win.
                currentContainer.restored.join()
                val cachedUid = DbStore.getString(KEY_UID).orEmpty()
                val cachedToken = DbStore.getString(KEY_TOKEN).orEmpty()
                when {
                    cachedUid.isBlank() && cachedToken.isBlank() -> Unit
                    else -> {
                        currentContainer.sessionStore.update {
                            applyStoredIdentity(cachedUid, cachedToken, it)
                        }
                    }
                }
            } catch (_: Throwable) {
                // 读取失败时忽略，仍标记为就绪
            } finally {
                // Runs even when reading fails, so callers of awaitAuthReady never hang.
                readyDeferred.complete(Unit)
            }
        }
    }

    /**
     * Overwrites both fields in memory, blank values included.
     */
    fun setAuth(uid: String, token: String) {
        requireContainer().sessionStore.update { applyAuth(uid, token, it) }
    }

    /** The learning language that every request carries (header "lang"). */
    var targetLang: String?
        get() = requireContainer().sessionStore.current().target_lang
        /**
         * Renamed on the JVM because the setter's default name would clash with setTargetLang
         * below.
         */
        @JvmName("assignTargetLang") set(value) = setTargetLang(value)

    fun setTargetLang(lang: String?) {
        requireContainer().sessionStore.update { applyTargetLang(lang.orEmpty(), it) }
    }

    fun clearAuth() {
        requireContainer().sessionStore.update {
            it.copy(uid = "", token = "")
        }
    }

    fun ensureGuestIdentity() {
        val currentContainer = requireContainer()
        val guestToken = AppTokenProvider.getGuestId(AppInstance.get())

        currentContainer.sessionStore.update { old -> applyGuestIdentity(guestToken, old) }
    }

    /**
     * Keeps the current field for each blank argument: uid "42" with a blank token sets uid and
     * keeps the old token.
     */
    @JvmStatic
    fun applyStoredIdentity(uid: String, token: String, s: SessionState): SessionState =
        s.copy(uid = uid.ifBlank { s.uid }, token = token.ifBlank { s.token })

    @JvmStatic
    fun applyAuth(uid: String, token: String, s: SessionState): SessionState =
        s.copy(uid = uid, token = token)

    /**
     * Fills only blank fields: uid "", token "t1" and guest "g" give uid "g" and token "t1".
     */
    @JvmStatic
    fun applyGuestIdentity(guestToken: String, s: SessionState): SessionState =
        s.copy(uid = s.uid.ifBlank { guestToken }, token = s.token.ifBlank { guestToken })

    @JvmStatic
    fun applyTargetLang(lang: String, s: SessionState): SessionState = s.copy(target_lang = lang)

    private fun requireContainer(): AppContainer {
        return checkNotNull(container) {
            "AppGraph is not initialized. Call AppGraph.init() in Application.onCreate()."
        }
    }
}
