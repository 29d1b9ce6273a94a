/*
 * Backs the profile screen. Its click handlers open support, the creator program, the legal pages,
 * mail and the conversation settings, while logout and data removal both end in
 * wipeLocalAndGoGuide. One-off UI events such as toasts and wipe completion go through a
 * SharedFlow with no replay, so a collector that subscribes later misses earlier events. Two
 * StateFlows expose whether the conversation-setting row shows, which onRefresh updates, and
 * whether an account deletion is running.
 */
package com.lorrizo.voca.module.profile

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.avatar.AvatarRepositoryProvider
import app.util.AppUtils
import com.android.appfw.sample.SimpleBaseVM
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.voca.VocaApp
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.auth.AuthRepository
import com.lorrizo.voca.model.auth.AuthState
import com.lorrizo.voca.model.auth.WechatAuthManager
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.quota.QuotaRepository
import com.lorrizo.voca.module.conversation.ConversationSettingActivity
import com.lorrizo.voca.module.guide.GuideActivity
import com.lorrizo.voca.module.legal.LegalDocActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import profile.ui.DeleteAccountCoroutine
import profile.ui.ShowToastEvent
import profile.ui.UiEvent
import profile.ui.WipeCompletedEvent

class ProfileVM(application: Application) : SimpleBaseVM(application) {

    /**
     * tryEmit never suspends: the one extra slot holds an event for a slow collector. With the
     * slot full, the new event is dropped, and with no collector at all it is simply lost.
     */
    private val _events = MutableSharedFlow<UiEvent>(replay = 0, extraBufferCapacity = 1)

    val events: SharedFlow<UiEvent> = _events.asSharedFlow()

    val authRepo: AuthRepository by lazy { AuthRepository() }

    /**
     * Only onDeleteAccountConfirmed sets this in this class, and it sets it to true. It is
     * internal rather than private, so code elsewhere in the module can reach it.
     */
    internal val _deletingAccount = MutableStateFlow(false)

    val deletingAccount: StateFlow<Boolean> = _deletingAccount.asStateFlow()

    /** The conversation setting is an account setting, so its row shows once logged in. */
    private val _showConversationSetting = MutableStateFlow(false)

    val showConversationSetting: StateFlow<Boolean> = _showConversationSetting.asStateFlow()

    /** Re-reads the login state; true when an account is logged in. */
    suspend fun onRefresh(): Boolean {
        val loggedIn = AuthState.isLoggedIn()
        // Updates the row's visibility as a side effect, besides returning the state.
        _showConversationSetting.value = loggedIn
        return loggedIn
    }

    /** Fetches the account's conversation setting and opens its editor; a failure shows a toast. */
    suspend fun openConversationSetting(context: Context) {
        // A thrown exception, a result code other than 0 and null data all end in the same toast.
        val data = runCatching { AppGraph.api.getConversationSetting() }.getOrNull()
            ?.takeIf { it.result == 0 }?.data
        if (data == null) {
            toast(R.string.chat_load_failed)
            return
        }
        // The setting travels to the editor as a Gson JSON string extra.
        context.startActivity(
            Intent(context, ConversationSettingActivity::class.java)
                .putExtra(ConversationSettingActivity.EXTRA_SETTING_JSON, GsonUtil.toJson(data))
        )
    }

    fun onWechatSupportClick() {
        val ctx = getApplication<Application>()
        // Without WeChat installed, the handler only logs and shows a toast, and no browser opens.
        if (!WechatAuthManager.isInstalled(ctx)) {
            Logger.i(TAG, "wechat support: wechat not installed")
            toast(R.string.wechat_not_installed)
            return
        }
        AppUtils.openBrowser(ctx, WECHAT_SUPPORT_LINK)
    }

    fun onCreatorProgramClick() {
        AppUtils.openBrowser(getApplication(), CREATOR_PROGRAM_URL)
    }

    fun onTOSClick() {
        val ctx = getApplication<Application>()
        LegalDocActivity.start(
            ctx,
            ctx.getString(R.string.terms_of_service_cn),
            TERMS_TEMPLATE_URL
        )
    }

    fun onPrivacyClick() {
        val ctx = getApplication<Application>()
        LegalDocActivity.start(
            ctx,
            ctx.getString(R.string.privacy_policy),
            PRIVACY_TEMPLATE_URL
        )
    }

    fun onMailClick() {
        viewModelScope.launch(VocaApp.ceh) {
            val uid = DbStore.getString("uid")
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                // With no stored uid the body reads just "uid: ".
                putExtra(Intent.EXTRA_TEXT, "uid: ${uid.orEmpty()}")
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            getApplication<Application>().startActivity(intent)
        }
    }

    fun onRemoveDataClick() {
        viewModelScope.launch(VocaApp.ceh) { wipeLocalAndGoGuide() }
    }

    fun onDeleteAccountConfirmed() {
        // Ignores a repeat confirmation while a deletion is already running.
        if (_deletingAccount.value) return
        _deletingAccount.value = true
        viewModelScope.launch(VocaApp.ceh) { DeleteAccountCoroutine(this@ProfileVM).run() }
    }

    fun onLogoutConfirmed() {
        viewModelScope.launch(VocaApp.ceh) { wipeLocalAndGoGuide() }
    }

    /**
     * Auth is cleared and the account sync reported before the stored keys go. The avatar caches
     * are cleared inside runCatching, so a failure there does not stop the wipe. The guide screen
     * starts before WipeCompletedEvent is sent.
     */
    suspend fun wipeLocalAndGoGuide() {
        AppGraph.clearAuth()
        ReportManager.getInstance().syncAccount()
        DbStore.remove("uid")
        DbStore.remove("token")
        runCatching {
            AvatarRepositoryProvider.getStyleRepository(getApplication()).clear()
        }
        runCatching { AvatarRepositoryProvider.getStatsRepository().clear() }
        DbStore.remove("user_profile")
        DbStore.remove("user_answers")
        // These flags are written as false rather than removed.
        DbStore.putBoolean("is_guided", false)
        DbStore.putBoolean("is_guest", false)
        DbStore.putBoolean("is_logged_in", false)
        DbStore.remove("login_type")
        DbStore.remove("login_phone")
        DbStore.remove("login_nickname")
        DbStore.putBoolean("is_purchased", false)
        // Stored quota data is invalidated so the next account does not see the old one.
        QuotaRepository(getApplication()).invalidateCache()
        val intent = Intent(getApplication(), GuideActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        getApplication<Application>().startActivity(intent)
        _events.tryEmit(WipeCompletedEvent)
    }

    fun toast(resId: Int) {
        // Shown only if a collector is listening, because events is not replayed.
        _events.tryEmit(ShowToastEvent(resId))
    }

    override fun onCreate() {}

    companion object {
        private const val TAG = "ProfileVM"

        private const val WECHAT_SUPPORT_LINK = "https://work.weixin.qq.com/ca/YOUR_CONTACT_ID"

        private const val CREATOR_PROGRAM_URL =
            "https://wiki.example/wiki/YOUR_DOC_ID?from=from_copylink"

        private const val TERMS_TEMPLATE_URL = "https://app.example/legal/terms_of_service.html"

        private const val PRIVACY_TEMPLATE_URL = "https://app.example/legal/privacy_policy.html"
    }
}
