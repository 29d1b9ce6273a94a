/*
 * Suspend helpers that screens run in their own coroutines. One waits on a pending topic-finish
 * report, then either opens the summary or lets the dialog continue. One fetches subscription
 * status for the profile screen. Two add or remove a word from the collection for the two
 * word-detail sheets. Each helper reads and writes fields on the object passed in (premiumFetched,
 * isSaved, isTogglingSave) and calls back into it to redraw.
 */
package androidx.room

import android.view.View
import androidx.lifecycle.withStarted
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppInstance
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.SubscriptionStatusRequest
import com.lorrizo.request.data.TranslateWordData
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.collect.WordCollectRepository
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.vo.WordItem
import com.lorrizo.voca.module.avatar.call.AvatarWordDetailSheet
import com.lorrizo.voca.module.call.CallLoadingDialogFragment
import com.lorrizo.voca.module.call.CallWordDetailSheet
import com.lorrizo.voca.module.chat.TopicChatActivity
import com.lorrizo.voca.module.chat.TopicFinishedDialog
import com.lorrizo.voca.module.profile.ProfileFragment
import kotlinx.coroutines.Deferred
import com.lorrizo.helper.utils.AppTokenProvider

internal suspend fun TopicChatActivity.reportTopicFinished(reportResult: Deferred<Boolean>) {
    // 上报仍在进行时才显示 loading
    val showProgress = reportResult.isActive
    if (showProgress) {
        CallLoadingDialogFragment.showLoading(supportFragmentManager)
    }
    val ok = reportResult.await()
    // Reuses showProgress instead of checking again, so dismiss runs only when show ran; after
    // await, isActive is false anyway.
    if (showProgress) {
        CallLoadingDialogFragment.dismissLoading(supportFragmentManager)
    }
    if (!ok) {
        CenterToast.show(this, R.string.topic_finish_report_failed)
        (supportFragmentManager.findFragmentByTag("TopicFinishedDialog") as? TopicFinishedDialog)?.allowContinueAgain()
        return
    }
    // 至少 STARTED 后再进入总结页
    withStarted { launchSummary() }
}

/**
 * 拉取订阅状态并交给 applyPremiumState：游客隐藏 viewPremium；接口失败且尚未拿到过结果时以 null 调用。
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun loadSubscriptionStatus(fragment: ProfileFragment) {
    // 游客不显示会员状态
    if (DbStore.getBoolean("is_guest")) {
        // Guests return here, before any auth wait or network call.
        fragment._binding.viewPremium.visibility = View.GONE
        return
    }
    // 先默认显示
    fragment._binding.viewPremium.visibility = View.VISIBLE
    // Auth must be ready before the session snapshot is read and the request is sent.
    AppGraph.awaitAuthReady()
    val device = AppTokenProvider.getDeviceId(AppInstance.get())
    val s0 = AppGraph.sessionStore.current()
    Logger.i(
        "ProfileFragment",
        "fetch subscription/status uid=${s0.uid.takeIf { it.isNotBlank() } ?: "<empty>"} tokenLen=${s0.token.length} device=$device",
    )
    // Any exception thrown by the call becomes null, so network errors and bad results share the
    // branch below.
    val resp =
        runCatching { AppGraph.api.getSubscriptionStatus(SubscriptionStatusRequest(device)) }.getOrElse {
            Logger.e("ProfileFragment", "getSubscriptionStatus failed: ${it.message}")
            null
        }
    // Only result 0 with non-null data counts; result 0 with null data still fails.
    val data =
        if (resp != null && resp.result == 0) resp.data
            else null
    if (data == null) {
        Logger.e("ProfileFragment", "subscription/status unusable: result=${resp?.result} rmsg=${resp?.rmsg}")
        // A failure resets the view to null only if no fetch on this fragment has succeeded yet;
        // otherwise the last good state stays.
        if (!fragment.premiumFetched) {
            fragment.applyPremiumState(null)
        }
        return
    }
    // Set before applying, so later failed refreshes leave this result shown.
    fragment.premiumFetched = true
    Logger.i("ProfileFragment", "subscription/status result hasVip=${data.hasVip} expireAt=${data.expireAt}")
    fragment.applyPremiumState(data)
}

// ---- 头像形式收藏 toggle（AvatarWordDetailSheet）----
/**
 * 切换收藏状态：已收藏则按词移除，否则加入收藏。失败时回滚 isSaved 后复用
 * updateBookmark() 重绘，并弹一段简短提示（[R.string.collect_failed]/[R.string.uncollect_failed]）。
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun toggleAvatarSave(
    sheet: AvatarWordDetailSheet,
    word: TranslateWordData,
    wasSaved: Boolean,
) {
    // Removal is keyed by the word text alone; adding copies the translation fields into a new
    // WordItem.
    val ok =
        if (wasSaved) {
            WordCollectRepository.removeByTitle(word.word)
        } else {
            WordCollectRepository.add(
                WordItem(
                    word = word.word,
                    explanation = word.translation,
                    pronunciation = word.pronunciation,
                    exampleSentence = word.exampleSentence,
                    exampleTranslation = word.exampleTranslation,
                ),
            )
        }
    // Cleared on every outcome, so another toggle can start.
    sheet.isTogglingSave = false
    if (!ok) {
        // Restores the value held before the toggle and redraws; on success isSaved is left as it
        // is.
        sheet.isSaved = wasSaved
        sheet.updateBookmark()
        // context is null once the sheet is detached, and then no toast is shown.
        sheet.context?.let { ctx ->
            CenterToast.show(ctx, if (wasSaved) R.string.uncollect_failed else R.string.collect_failed)
        }
    }
}

// ---- 持续通话「书签收藏」toggle（CallWordDetailSheet）----
/**
 * 切换收藏状态：已收藏则按词移除，否则加入收藏。失败时回滚本地书签态，调用 updateSaveButton() 重绘，
 * 并弹一段简短提示（[R.string.collect_failed]/[R.string.uncollect_failed]）。
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun toggleCallSave(
    sheet: CallWordDetailSheet,
    word: TranslateWordData,
    wasSaved: Boolean,
) {
    // Same flow as toggleAvatarSave; only the redraw call, updateSaveButton, differs.
    val ok =
        if (wasSaved) {
            WordCollectRepository.removeByTitle(word.word)
        } else {
            WordCollectRepository.add(
                WordItem(
                    word = word.word,
                    explanation = word.translation,
                    pronunciation = word.pronunciation,
                    exampleSentence = word.exampleSentence,
                    exampleTranslation = word.exampleTranslation,
                ),
            )
        }
    // Cleared before the outcome check, on success and on failure alike.
    sheet.isTogglingSave = false
    if (!ok) {
        sheet.isSaved = wasSaved
        sheet.updateSaveButton()
        sheet.context?.let { ctx ->
            CenterToast.show(ctx, if (wasSaved) R.string.uncollect_failed else R.string.collect_failed)
        }
    }
}
