package f9

import androidx.appcompat.app.AppCompatActivity
import com.android.appfw.CenterToast
import com.lorrizo.voca.cn.R
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import com.lorrizo.voca.module.call.CallActivity

/** The screen that hosts hold-to-talk: the call screen, or the avatar call screen (kind 12). */
class CallHost(val owner: AppCompatActivity, private val onLevel: (Float) -> Unit) {
    val kind: Int get() = if (owner is AvatarCallActivity) 12 else 0

    val target: AppCompatActivity get() = owner

    /** A press cuts off TTS and bot speech first. */
    fun onHoldPressStarted() {
        when (owner) {
            is AvatarCallActivity -> owner.viewModel.onHoldPressStarted()
            is CallActivity -> owner._viewModel.onHoldPressStarted()
        }
    }

    fun showMicError() = CenterToast.show(owner, R.string.permission_microphone_not_avaliable)

    /** Input level 0..1 while holding. */
    fun setLevel(level: Float) = onLevel(level)

    fun toast(resId: Int) {
        when (owner) {
            is AvatarCallActivity -> owner.holdToast(resId)
            else -> CenterToast.show(owner, resId)
        }
    }
}
