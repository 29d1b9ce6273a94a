package app.topic

import androidx.appcompat.app.AppCompatActivity
import app.call2.CallLoadingDialogs
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.chat.TopicDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Entry check and load of the phrase practice, run under the caller's timeout: shows the loading
 * dialog, sets [allowed] when the user may practise (a free topic, a guest or a member), and only then
 * puts what [load] returns into [items]. [completion] is where the compiled form passed its
 * continuation; it is not used.
 */
class AsyncActionJob(
    private val allowed: Ref.BooleanRef,
    private val activity: AppCompatActivity,
    private val items: Ref.ObjectRef<List<Any?>>,
    private val load: suspend () -> Any?,
    @Suppress("unused") private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        CallLoadingDialogs.showLoading(activity.supportFragmentManager)
        val detail = activity as? TopicDetailActivity
        allowed.element = if (detail != null) detail.isFree || detail.isMember() else isMember()
        if (!allowed.element) return
        @Suppress("UNCHECKED_CAST")
        items.element = load() as List<Any?>?
    }

    /** Guests count as members; a failed status request counts as not a member. */
    private suspend fun isMember(): Boolean {
        if (DbStore.getBoolean("is_guest")) return true
        val deviceId = AppTokenProvider.getDeviceId(activity.applicationContext)
        return runCatching {
            AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(deviceId)).data?.hasVip == true
        }.getOrDefault(false)
    }
}
