/*
 * Dispatches one of several suspendable flows by a numeric case id, casting the untyped
 * constructor arguments to the types each case needs. Case 0 runs a timed job, then opens either
 * the subscription screen or a phrase screen with at most ten results. Case 1 fetches a hint on
 * the IO dispatcher and returns it. Case 2 requests a word translation, caches it and fills a
 * detail sheet, and every other id checks a preview code and grants access when it is accepted.
 * Arguments passed in the wrong order fail with ClassCastException at the first mismatched cast.
 */
package app.callflow

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.call2.FetchHintCoroutine
import app.subscribe.SubScribeDelayedAction
import app.topic.AsyncActionJob
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.PreviewBody
import com.lorrizo.request.data.TAList
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.request.data.TranslateWordV2Body
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.TopicMode
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.prep.PrepPhraseActivity
import com.lorrizo.voca.module.subscribe.PreviewAccessDialog
import com.lorrizo.voca.module.subscribe.SubScribeActivity
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Runs one of four coroutine bodies selected by [caseId]; the arguments are
 * read in the order each case expects.
 */
class CallFlowCoroutine(
    val caseId: Int,
    val argument1: Any? = null,
    val argument2: Any? = null,
    val argument3: Any? = null,
    val argument4: Any? = null,
    val argument5: Any? = null,
    val argument6: Any? = null,
) {
    /**
     * Returns the fetched hint for case 1 and Unit for every other case.
     */
    suspend fun run(): Any? {
        return when (caseId) {
            0 -> {
                // argument1 is a flag the caller holds, and it is cleared once the job ends,
                // whether the job finished, threw or timed out.
                val argument1 = argument1 as Ref.BooleanRef
                val argument2 = argument2 as AppCompatActivity
                val argument3 = argument3 as suspend () -> Unit
                val state = Ref.ObjectRef<List<Any?>>()
                val listener = Ref.BooleanRef()
                try {
                    // On expiry withTimeout throws TimeoutCancellationException, so the branch
                    // below runs only when the job completes within 15 seconds, while the finally
                    // block still runs in every case.
                    withTimeout(15_000L, AsyncActionJob(listener, argument2, state, argument3, null))
                } finally {
                    // Dismissal is wrapped so that a failure there cannot skip clearing the flag
                    // or replace the exception already in flight.
                    runCatching { CallLoadingDialogFragment.dismissLoading(argument2.supportFragmentManager) }
                    argument1.element = false
                }
                // listener stays false unless the job sets it, and false sends the user to the
                // subscription screen instead of showing results.
                if (!listener.element) {
                    argument2.startActivity(Intent(argument2, SubScribeActivity::class.java))
                } else {
                    val items = state.element
                    if (items.isNullOrEmpty()) {
                        CenterToast.show(argument2, R.string.chat_load_failed)
                    } else {
                        // With 25 items, only the first 10 are serialized to JSON and passed in
                        // the extra.
                        val phrases = items.take(10)
                        argument2.startActivity(
                            Intent(argument2, PrepPhraseActivity::class.java)
                                .putExtra("extra_phrases_json", GsonUtil.toJson(phrases))
                        )
                    }
                }
                Unit
            }
            1 -> {
                val hint = FetchHintCoroutine(
                    argument1 as TopicMode, argument2 as String, argument3 as String,
                    argument4 as TAList, argument5 as String, argument6 as String,
                )
                // The value returned by fetch becomes the return value of run.
                withContext(Dispatchers.IO) { hint.fetch() }
            }
            2 -> {
                val argument1 = argument1 as String
                val argument2 = argument2 as String
                val argument3 = argument3 as CallWordDetailSheet
                val argument4 = argument4 as String
                val argument5 = argument5 as String
                // Only the network call is wrapped, so exceptions thrown while applying a
                // successful response are not caught here.
                val result = runCatching {
                    AppGraph.api.translateWordV2(TranslateWordV2Body(argument1, argument2))
                }
                result.onSuccess { response ->
                    val data = response.data
                    if (data == null) { argument3.failAndDismiss() }
                    else {
                        val w = data.word
                        // A blank word from the server falls back to the word that was requested.
                        val wordText = if (w.isBlank()) argument1 else w
                        val detail = TranslateWordData(wordText, data.translation, data.pronunciation, data.exampleSentence, data.exampleTranslation)
                        // The entry is cached under argument4 rather than under the returned word,
                        // so readers of the cache must use that same key.
                        CallWordDetailSheet.translateCacheV2.put(argument4, detail)
                        argument3.applyV2Detail(detail, argument5)
                        argument3.showContent()
                    }
                }
                result.exceptionOrNull()?.let { error ->
                    if (error is CancellationException) throw error
                    Logger.e("CallWordDetail", "translateV2 failed", error)
                    argument3.failAndDismiss()
                }
                Unit
            }
            else -> {
                // This branch handles case 3 and also any id not matched above.
                val argument1 = argument1 as SubScribeActivity
                val argument2 = argument2 as String
                val argument3 = argument3 as PreviewAccessDialog
                val deviceId = AppTokenProvider.getDeviceId(argument1.applicationContext)
                val result = runCatching {
                    AppGraph.api.checkPreviewCode(PreviewBody(argument2, deviceId))
                }
                result.onSuccess { response ->
                    val data = response.data
                    // A null data body counts as a rejection, the same as isFree being false.
                    val accepted = data != null && data.isFree
                    argument3.dismiss()
                    CenterToast.show(argument1, if (accepted) R.string.enter_preview_success else R.string.enter_preview_failed)
                    if (accepted) {
                        // Influencer codes refresh the subscription status. Any other accepted
                        // kind marks the device as a guest in DbStore, and paySuccess runs in both
                        // cases.
                        if (data?.kind == "influencer") { argument1.checkSubscriptionStatus() }
                        else { DbStore.putBoolean("is_guest", true) }
                        argument1.paySuccess()
                    }
                }
                // Any failed request dismisses the dialog and posts the delayed action, built with
                // 1, to the UI thread.
                if (result.exceptionOrNull() != null) {
                    argument3.dismiss()
                    argument1.runOnUiThread(SubScribeDelayedAction(argument1, 1))
                }
                Unit
            }
        }
    }
}
