/*
 * Sends the chosen learning language to the server and settles the language screen. Network, HTTP
 * and JSON errors are logged and become a null response, and the loading dialog is dismissed in
 * both outcomes. On result 0 the language is persisted, settings-changed and language-switched
 * events are posted, and the activity finishes at once. Otherwise the switch lock is cleared and a
 * failure toast appears. pendingKey is reset either way.
 */
package profile.ui

import android.util.Log
import com.android.appfw.CenterToast
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.ChangeLangRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.module.profile.LearningLanguageActivity
import com.lorrizo.voca.module.register.LoadingDialogFragment
import retrofit2.HttpException
import java.io.IOException

/**
 * 学习语言切换：调接口 → 成功后更新 DB + 发广播 → 关闭页面
 */
class LearningLanguageUpdater(
    private val activity: LearningLanguageActivity,
    private val key: String
) {
    suspend operator fun invoke() {
        val response = try {
            AppGraph.api.changeLang(ChangeLangRequest(key))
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

        LoadingDialogFragment.dismissByTag(
            activity.supportFragmentManager,
            "LoadingDialogFragment"
        )

        // A null response and a non-zero result both take the failure branch.
        if (response?.result == 0) {
            activity.persistTargetLang(key)
            AppEvents.post(AppEvents.Event.UserSettingChanged)
            // The event carries the language's display text looked up from the key, not the key
            // itself.
            AppEvents.postLanguageSwitched(QuestionPageProvider.getLearningLanguageTextByKey(key))
            activity.finish()
        } else {
            // Releasing the lock lets the list accept touches again through
            // SwitchLockTouchListener.
            activity.switchLocked = false
            Logger.e("LearningLanguage", "changeLang failed, key=$key, result=${response?.result}")
            CenterToast.show(activity, R.string.level_update_failed)
        }
        activity.pendingKey = null
    }
}
