/*
 * Handles intents delivered to the vendor-channel activity. onCreate and onNewIntent both parse
 * the "body" extra into a UMessage, and only a successful parse reaches onMessage, which opens
 * MainActivity and closes the activity.
 */
package push

import android.app.Activity
import android.content.Intent
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.push.MfrMessageActivity
import com.lorrizo.helper.utils.Logger
import com.umeng.message.entity.UMessage
import org.json.JSONObject

/**
 * 厂商推送回调 Activity 的通知点击事件：不解析消息，直接拉起 [MainActivity] 并关闭当前 Activity。
 */
internal class MfrMessageNotifyClick(private val activity: MfrMessageActivity) {

    fun onCreate(activity: Activity, intent: Intent) = deliver(intent)

    fun onNewIntent(intent: Intent) = deliver(intent)

    /** 厂商通道把消息 JSON 放在 "body" 里；没有或解析失败时不处理 */
    private fun deliver(intent: Intent) {
        val body = intent.getStringExtra("body") ?: return
        // JSONObject throws on malformed text. runCatching turns any throw into a log line, and
        // then nothing is started and the activity is not finished here.
        runCatching { UMessage(JSONObject(body)) }
            .onSuccess { onMessage(it) }
            .onFailure { Logger.e("UmengPush", "vendor message parse fail: ${it.message}") }
    }

    fun onMessage(msg: UMessage) {
        val intent = Intent(activity, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        activity.startActivity(intent)
        // finish() runs after startActivity, so pressing back from MainActivity does not return to
        // the vendor activity.
        activity.finish()
    }
}
