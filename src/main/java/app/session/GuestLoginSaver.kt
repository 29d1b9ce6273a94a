/*
 * Sends the guest's onboarding settings to the login API and, when the reply is usable, stores and
 * activates the returned credentials. guestLogin builds the request from the Setting fields and
 * calls AppGraph.api.guestLogin; IO, HTTP and JSON parse failures are logged and turned into a
 * null response. Only when both uid and token are non-blank are they written to DbStore, handed to
 * AppGraph.setAuth, and followed by an account sync through ReportManager.
 */
package app.session

import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.lorrizo.helper.db.DbStore
import com.lorrizo.request.data.GuestLoginRequest
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.network.AppGraph
import retrofit2.HttpException
import java.io.IOException

internal class GuestLoginSaver(private val setting: Setting) {

    suspend fun guestLogin() {
        val request = GuestLoginRequest(
            setting.targetLang,
            setting.power,
            setting.goals,
            setting.studyTime,
            setting.interestedTopics,
            setting.level,
        )
        // Any failure is logged and treated as "no response"
        val response = try {
            AppGraph.api.guestLogin(request)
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
        val data = response?.data
        val uid = data?.uid
        val token = data?.token
        // A missing or blank uid or token ends the call silently, so nothing is stored and the
        // current auth is left unchanged.
        if (uid.isNullOrBlank() || token.isNullOrBlank()) return

        DbStore.putStringBlocking("uid", uid)
        DbStore.putStringBlocking("token", token)
        AppGraph.setAuth(uid, token)
        ReportManager.getInstance().syncAccount()
    }
}
