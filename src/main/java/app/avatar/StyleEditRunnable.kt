package app.avatar

import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity

/**
 * Kind 0 finishes [AvatarStyleEditActivity]; any other kind moves its palette list to position 0.
 */
internal class StyleEditRunnable(private val kind: Int, private val activity: AvatarStyleEditActivity) : Runnable {
    override fun run() {
        // Any kind other than 0 calls d0(0), so an unknown kind never finishes the activity.
        if (kind == 0) activity.finish()
        else activity.paletteItems.scrollToPosition(0)
    }
}
