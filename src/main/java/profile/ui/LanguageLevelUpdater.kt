/*
 * Sends the chosen learning level to the server and settles the level screen. Network, HTTP and
 * JSON errors become a null response, and the loading dialog is dismissed in both outcomes. On
 * result 0 the level is persisted, a settings-changed event is posted and a toast is shown before
 * the activity closes. Otherwise the switch lock is released. pendingKey is cleared either way.
 */
package profile.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.appfw.CenterToast
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.LevelUpdateRequest
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.event.AppEvents
import com.lorrizo.voca.model.network.AppGraph
import com.lorrizo.voca.module.profile.LanguageLevelActivity
import com.lorrizo.voca.module.register.LoadingDialogFragment
import retrofit2.HttpException
import java.io.IOException

/**
 * 学习语言等级切换：调接口 → 成功后更新 DB + 发广播
 */
class LanguageLevelUpdater(
    private val activity: LanguageLevelActivity,
    private val key: String
) {
    suspend operator fun invoke() {
        val response = try {
            AppGraph.api.updateLevel(LevelUpdateRequest(key))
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

        // This runs before the branch, so success and failure both remove the spinner.
        LoadingDialogFragment.dismissByTag(
            activity.supportFragmentManager,
            "LoadingDialogFragment"
        )

        if (response?.result == 0) {
            activity.persistLevel(key)
            AppEvents.post(AppEvents.Event.UserSettingChanged)
            CenterToast.show(activity, R.string.level_update_success)
            // The 1000 ms delay leaves the success toast visible before the screen closes; the
            // lock stays set until then.
            Handler(Looper.getMainLooper()).postDelayed({
                activity.finish()
            }, 1000)
        } else {
            // Clearing the lock makes SwitchLockTouchListener stop swallowing touches, so another
            // level can be picked.
            activity.levelSwitchLocked = false
            Logger.e("LanguageLevel", "updateLevel failed, key=$key, result=${response?.result}")
            CenterToast.show(activity, R.string.level_update_failed)
        }
        activity.pendingKey = null
    }
}
