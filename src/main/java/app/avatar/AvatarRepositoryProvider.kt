/*
 * Hands out one shared style repository and one stats repository. Each is built lazily on first
 * request and cached in a volatile field, using double-checked locking on this object. The style
 * repository is put together from two replaceable factories, whose results are cast to a voice
 * source and a remote style sync. The two create functions supply the concrete network-backed
 * versions.
 */
package app.avatar

import android.content.Context
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.avatar.ApiAvatarStyleRemoteSync
import com.lorrizo.voca.model.avatar.AvatarStatsRepository
import com.lorrizo.voca.model.avatar.AvatarStyleLocalSource
import com.lorrizo.voca.model.avatar.LocalVoiceSource
import com.lorrizo.voca.model.avatar.RemoteVoiceSource
import com.lorrizo.voca.model.avatar.AvatarStyleRemoteSync
import com.lorrizo.voca.model.avatar.AvatarStyleRepository
import com.lorrizo.voca.model.avatar.VoiceSource
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.widgets.DispatchFunction1

object AvatarRepositoryProvider {
    @Volatile
    private var styleRepository: AvatarStyleRepository? = null

    @Volatile
    private var statsRepository: AvatarStatsRepository? = null

    /**
     * Replacing a factory only matters before the first getStyleRepository call, because the
     * cached repository is never rebuilt; a factory returning the wrong type fails the cast with a
     * ClassCastException.
     */
    @Volatile
    var voiceSourceFactory: DispatchFunction1 = DispatchFunction1(6)

    @Volatile
    var styleSyncFactory: DispatchFunction1 = DispatchFunction1(7)

    fun getStyleRepository(context: Context): AvatarStyleRepository {
        val existing = styleRepository
        if (existing != null) return existing

        // The second null check inside the lock stops two threads that both read null from
        // building two repositories. Only the application context reaches the cached instance.
        return synchronized(this) {
            styleRepository ?: AvatarStyleRepository.create(
                context = context.applicationContext,
                voiceSource = voiceSourceFactory.invoke(context.applicationContext) as VoiceSource,
                remoteSync = styleSyncFactory.invoke(context.applicationContext) as AvatarStyleRemoteSync,
            ).also { styleRepository = it }
        }
    }

    /**
     * The voice catalogue behind DispatchFunction1(6): user/voice/list for the learner's target
     * language, each voice taking its clip and icon from assets avatar/voices.json; that file
     * alone when the server gives none.
     */
    fun createVoiceSource(context: Context): VoiceSource {
        val local = AvatarStyleLocalSource(context.applicationContext)
        // One local source serves both the fallback and the local catalogue. The language lambda
        // lets runCatching swallow any read or parse failure and returns an empty string instead.
        return RemoteVoiceSource(
            api = AppGraph.api,
            targetLangProvider = {
                runCatching { GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)?.targetLang }
                    .getOrNull().orEmpty()
            },
            fallback = LocalVoiceSource(local),
            localCatalog = { local.loadLocalVoices() },
        )
    }

    /** The server copy of the style behind DispatchFunction1(7): avatar/style, avatar/style/update. */
    fun createStyleSync(): AvatarStyleRemoteSync = ApiAvatarStyleRemoteSync(AppGraph.api)

    fun getStatsRepository(): AvatarStatsRepository {
        val existing = statsRepository
        if (existing != null) return existing

        return synchronized(this) {
            statsRepository ?: AvatarStatsRepository(AppGraph.api).also {
                statsRepository = it
            }
        }
    }
}
