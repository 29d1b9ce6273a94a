package push

import android.content.Intent
import com.lorrizo.voca.module.main.MainActivity
import com.lorrizo.voca.module.push.MfrMessageActivity
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage

/**
 * 厂商推送回调 Activity 的通知点击事件：不解析消息，直接拉起 [MainActivity] 并关闭当前 Activity。
 */
internal class MfrMessageNotifyClick(private val activity: MfrMessageActivity) : UmengNotifyClick() {
    override fun onMessage(msg: UMessage) {
        val intent = Intent(activity, MainActivity::class.java).apply {
            // CLEAR_TOP drops any activities above an existing MainActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        activity.startActivity(intent)
        // Finishing keeps this activity out of the back stack behind MainActivity.
        activity.finish()
    }
}
