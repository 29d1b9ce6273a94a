/*
 * Sends both custom-action clicks and default launch clicks to one method that opens MainActivity
 * and ignores the message.
 */
package push

import android.content.Context
import android.content.Intent
import com.lorrizo.voca.module.main.MainActivity
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

/**
 * 通知点击处理：[dealWithCustomAction] 与 [launchApp] 都直接拉起 [MainActivity]。
 */
internal class MainActivityClickHandler : UmengNotificationClickHandler() {

    override fun dealWithCustomAction(context: Context, msg: UMessage) {
        launchAutoCallMain(context)
    }

    override fun launchApp(context: Context, msg: UMessage) {
        launchAutoCallMain(context)
    }

    /** 以 NEW_TASK | CLEAR_TOP 拉起 MainActivity */
    fun launchAutoCallMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK lets a non-Activity context start the activity. CLEAR_TOP removes
            // activities above an existing MainActivity, so that instance is brought forward
            // instead of a new one being stacked.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
    }
}
