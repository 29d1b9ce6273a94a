package app.avatar.call

import android.opengl.GLSurfaceView
import android.view.View
import android.widget.FrameLayout
import app.avatar.MappedFlow
import app.coroutines.TtsDispatchFunction
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge
import com.lorrizo.voca.live2d.DispatchCallable
import com.lorrizo.voca.module.avatar.call.AvatarCallActivity
import payment.util.PaymentHelper

/** 通话页 3D 场景承载。 */
class AvatarSceneHolder(
    val callActivity: AvatarCallActivity,
    val lifecycleOwner: AvatarCallActivity,
    val sceneView: View,
    val sceneFrame: FrameLayout,
    val fadeView: View,
    var scenePlacement: ScenePlacement,
    val sceneLayout: MappedFlow,
    val sceneCallback: PronunciationCallback,
    val dataSource: lb.p_2,
    val sizeCallback: TtsDispatchFunction,
    val options: CallActivityProvider
) {
    /** 场景 GLSurfaceView。 */
    var glSurfaceView: GLSurfaceView? = null
    var avatarBridge: CubismLive2DAvatarBridge? = null
    var bridgeReady: Boolean = false
    /** GLSurfaceView 是否已 addView 进 sceneFrame。 */
    var surfaceAttached: Boolean = false
    var sceneExpanded: Boolean = false
    var sceneLaidOut: Boolean = false
    /** SurfaceView 已 surfaceCreated（GL 上下文就绪）。 */
    var surfaceReady: Boolean = false
    /** 淡入已启动（仅一次）。 */
    var fadeStarted: Boolean = false
    var sceneVisible: Boolean = false
    var scale: Float = 0f

    /** 场景已布局且 surface 就绪时淡出遮罩（仅一次），未就绪的 bridge 在 GL 线程上补跑。 */
    fun startFadeIfReady() {
        // One-shot fade: it waits for both layout and surface creation, so whichever of the two
        // arrives last triggers it.
        if (!fadeStarted && sceneLaidOut && surfaceReady) {
            // Set before animating, so a repeated call cannot start a second fade.
            fadeStarted = true
            fadeView.animate().alpha(0f).setDuration(200L).withEndAction(SceneRunnable(this, 1)).start()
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
}
