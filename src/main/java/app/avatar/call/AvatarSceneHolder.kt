package app.avatar.call

import android.opengl.GLSurfaceView
import android.view.View
import android.widget.FrameLayout
import app.avatar.MappedFlow
import avatar.ScenePlacement
import kotlinx.coroutines.flow.Flow
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.live2d.DispatchCallable
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import payment.util.PaymentHelper

/** 通话页 3D 场景承载。 */
class AvatarSceneHolder(
    @JvmField val callActivity: AvatarCallActivity,
    @JvmField val lifecycleOwner: AvatarCallActivity,
    @JvmField val sceneView: View,
    @JvmField val sceneFrame: FrameLayout,
    @JvmField val fadeView: View,
    @JvmField var scenePlacement: ScenePlacement,
    @JvmField val sceneLayout: MappedFlow,
    /** The style to paint when the model is ready (CallActivityProvider 1). */
    @JvmField val styleProvider: CallActivityProvider,
    /** Called once when the model is first ready (CallActivityProvider 0). */
    @JvmField val onReady: CallActivityProvider,
    /** Motion group names to play ("Talk", "Think", "Idle"). */
    @JvmField val dataSource: Flow<String>,
    /** Receives the placed avatar's top after each layout. */
    @JvmField val sizeCallback: (Float) -> Unit,
) {
    /** 场景 GLSurfaceView。 */
    @JvmField var glSurfaceView: GLSurfaceView? = null
    @JvmField var avatarBridge: CubismLive2DAvatarBridge? = null
    @JvmField var bridgeReady: Boolean = false
    @JvmField var collectorsStarted: Boolean = false
    @JvmField var styleApplied: Boolean = false
    @JvmField var readyNotified: Boolean = false
    /** GLSurfaceView 是否已 addView 进 sceneFrame。 */
    @JvmField var surfaceAttached: Boolean = false
    @JvmField var sceneExpanded: Boolean = false
    @JvmField var sceneLaidOut: Boolean = false
    /** SurfaceView 已 surfaceCreated（GL 上下文就绪）。 */
    @JvmField var surfaceReady: Boolean = false
    /** 淡入已启动（仅一次）。 */
    @JvmField var fadeStarted: Boolean = false
    @JvmField var sceneVisible: Boolean = false
    @JvmField var scale: Float = 0f

    /** 场景已布局且 surface 就绪时淡出遮罩（仅一次），未就绪的 bridge 在 GL 线程上补跑。 */
    fun startFadeIfReady() {
        // One-shot fade: it waits for both layout and surface creation, so whichever of the two
        // arrives last triggers it.
        if (!fadeStarted && sceneLaidOut && surfaceReady) {
            // Set before animating, so a repeated call cannot start a second fade.
            fadeStarted = true
            fadeView.animate().alpha(0f).setDuration(200L).withEndAction(AvatarSurfaceRunnable(this, 1)).start()
            // A bridge that is not ready gets work queued via runAfterGl; with no bridge or no GL
            // view, nothing is queued.
            if (!bridgeReady) {
                val bridge = avatarBridge
                if (bridge != null) {
                    val view = glSurfaceView
                    if (view != null) {
                        bridge.runAfterGl(DispatchCallable(5, view, this))
                    }
                }
            }
        }
    }

    fun refreshScale() {
        val activity = sceneView
        // Before the view is measured, both layout and the top callback are skipped; call again
        // after layout.
        if (activity.width > 0 && activity.height > 0) {
            PaymentHelper.layoutPlacedView(activity, sceneFrame, scenePlacement, scale)
            val top = PaymentHelper.getPlacedTop(activity, scenePlacement, scale)
            // Receives the top computed with the same placement and scale used for layout.
            sizeCallback(top)
        }
    }

    companion object {
        /** The model is ready and painted: fade the placeholder out once the scene is laid out too. */
        @JvmStatic
        fun tryStartFade(holder: AvatarSceneHolder) {
            holder.surfaceReady = true
            if (holder.sceneView.width > 0) holder.sceneLaidOut = true
            holder.startFadeIfReady()
        }
    }
}
