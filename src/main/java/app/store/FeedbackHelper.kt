/*
 * Builds a device and account summary for user feedback and opens a mail app with that summary
 * appended to the body. sendFeedbackEmail calls buildDeviceInfo first, so every body it sends ends
 * with the summary. When no activity can take the mailto intent, the recipient list goes to the
 * clipboard and a toast is shown instead.
 */
package app.store

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.android.appfw.CenterToast
import com.lorrizo.helper.db.DbStore
import com.lorrizo.helper.utils.AppTokenProvider
import com.lorrizo.helper.utils.GsonUtil
import com.lorrizo.helper.utils.Logger
import com.lorrizo.request.data.Setting
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.model.manager.ReportManager
import com.lorrizo.voca.model.provider.QuestionPageProvider
import com.lorrizo.voca.model.vo.LearningLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Feedback device-info assembly and mailto launch.
object FeedbackHelper {

    /**
     * Gathers stored settings, device, network and locale facts and fills them into the
     * feedback_device_info string resource. The argument order is fixed and must match that
     * resource's placeholders.
     */
    suspend fun buildDeviceInfo(context: Context): String {
        // A missing or unparsable stored value gives null settings, and the fields derived from it
        // then use their fallbacks.
        val settings = runCatching {
            GsonUtil.fromString(DbStore.getString("user_answers"), Setting::class.java)
        }.getOrNull()

        // A blank or missing stored uid falls back to the device id.
        val uid = DbStore.getString("uid")?.takeIf { it.isNotBlank() }
            ?: AppTokenProvider.getDeviceId(context.applicationContext)
        val targetLang = QuestionPageProvider.getLearningLanguageTextByKey(settings?.targetLang ?: "")
            .ifBlank { "-" }
        val levelLabel = LearningLevel.fromKey(settings?.level)?.let { context.getString(it.labelRes) } ?: "-"
        val locale = Locale.getDefault()
        val title = "Android - " + ReportManager.getInstance().getCurrentChannel()
        val iosVersion = "Android " + Build.VERSION.RELEASE
        val device = Build.BRAND + " " + Build.MODEL
        val version = "1.16.0 (build 101602)"
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // The label comes from the first transport found, checked in the order Wi-Fi, cellular,
        // Ethernet. Missing capabilities or a throwing query give the no-network label, and a
        // missing ConnectivityManager gives the unknown label.
        val nettype = connectivityManager?.let { cm ->
            val caps = runCatching { cm.getNetworkCapabilities(cm.getActiveNetwork()) }.getOrNull()
            if (caps == null) "无网络"
            else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) "Wi-Fi"
            else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) "蜂窝网络"
            else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) "以太网"
            else "其他"
        } ?: "未知"

        val country = locale.displayCountry.ifBlank { "-" }
        val language = locale.displayLanguage

        // Country and language are joined into one argument. The timestamp is the moment of this
        // call, formatted in the default locale.
        return context.getString(
            R.string.feedback_device_info,
            title,
            iosVersion,
            device,
            version,
            uid,
            targetLang,
            levelLabel,
            nettype,
            "$country / $language",
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
        )
    }

    // Falls back to copying the address when no mail app can handle the intent.
    suspend fun sendFeedbackEmail(context: Context, subject: String?, body: String?) {
        val deviceInfo = buildDeviceInfo(context)
        // The device info follows the body directly with no separator; a null body leaves only the
        // device info.
        val content = (body ?: "") + deviceInfo

        val recipients = arrayOf(
            "support@mail.example"
        )
        val joinedAddresses = TextUtils.join(",", recipients)
        val encodedSubject = if (subject != null) "?subject=${Uri.encode(subject)}" else ""
        // The body starts the query with "?" only when there is no subject. For example, a null
        // subject gives mailto:<addresses>?body=…, and a subject gives
        // mailto:<addresses>?subject=…&body=….
        val encodedBody = "${if (subject == null) "?" else "&"}body=${Uri.encode(content)}"

        val emailUri = Uri.parse("mailto:$joinedAddresses$encodedSubject$encodedBody")

        // The extras carry the same recipients, subject and content as the URI.
        val intent = Intent(Intent.ACTION_SENDTO, emailUri).apply {
            putExtra(Intent.EXTRA_EMAIL, recipients)
            // NEW_TASK allows the start from a context that is not an activity.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (subject != null) {
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            putExtra(Intent.EXTRA_TEXT, content)
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.e(e.message)
            // Only the joined addresses are copied, not the composed body.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.let {
                val clip = ClipData.newPlainText("email", joinedAddresses)
                it.setPrimaryClip(clip)
            }
            CenterToast.show(context, context.getText(R.string.email_app_not_found))
        }
    }
}
