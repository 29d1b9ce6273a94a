package dispatch

import android.view.View
import app.avatar.call.AvatarSceneHolder

/**
 * Posted on the avatar surface's next frame once the GL queue has drained (DispatchCallable kind
 * 5): the surface fades in over 180 ms, once per scene holder. [kind] is the dispatcher's kind.
 */
class ViewRunnable(
    private val kind: Int,
    private val holder: AvatarSceneHolder,
    private val surface: View,
) : Runnable {
    override fun run() {
        if (holder.bridgeReady) return
        holder.bridgeReady = true
        surface.animate().alpha(1f).setDuration(FADE_IN_MS).start()
    }

    private companion object {
        const val FADE_IN_MS = 180L
    }
}
