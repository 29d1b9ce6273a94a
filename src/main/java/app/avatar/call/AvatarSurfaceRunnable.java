/*
 * Runs one of two UI steps for an avatar scene holder, picked by the action code: 0 builds the
 * Live2D scene and any other value hides the holder's fade view. The scene is built only for an
 * activity that is neither finishing nor destroyed, and only while the holder has no bridge and no
 * GL view. Building starts the delegate, makes a transparent GLSurfaceView the scene frame's only
 * child, wraps it in a bridge and stores both on the holder. It then hooks the first-paint
 * callback, starts scene collectors once per holder, and resumes the bridge if the lifecycle is
 * already resumed.
 */
package app.avatar.call;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge;
import com.lorrizo.voca.live2d.DispatchCallable;
import com.lorrizo.voca.live2d.cubism.GLRenderer;
import com.lorrizo.voca.live2d.cubism.LAppDelegate;

public final class AvatarSurfaceRunnable implements Runnable {
    public final int action;
    public final AvatarSceneHolder sceneHolder;

    public AvatarSurfaceRunnable(AvatarSceneHolder avatarSceneHolder, int action) {
        this.action = action;
        this.sceneHolder = avatarSceneHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        AvatarSceneHolder avatarSceneHolder = this.sceneHolder;
        // Case 0 rebuilds nothing when a bridge or view already exists, so running it twice leaves
        // the first scene in place.
        switch (action) {
            case 0:
                Activity activity = avatarSceneHolder.callActivity;
                LifecycleOwner lifecycleOwner = avatarSceneHolder.lifecycleOwner;
                ViewGroup viewGroup = avatarSceneHolder.sceneFrame;
                if (!activity.isFinishing() && !activity.isDestroyed() && avatarSceneHolder.avatarBridge == null && avatarSceneHolder.glSurfaceView == null) {
                    LAppDelegate.getInstance().onStart(activity);
                    LAppDelegate.getInstance().setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    // Translucent GL surface drawn on top, hidden until the first frame is painted
                    GLSurfaceView gLSurfaceView = new GLSurfaceView(activity);
                    gLSurfaceView.setEGLContextClientVersion(2);
                    // RGBA at 8 bits each with a 16-bit depth buffer and no stencil; the alpha
                    // channel lets the zero clear color show through.
                    gLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                    // -3 is PixelFormat.TRANSLUCENT, which keeps the surface see-through where the
                    // model is not drawn.
                    gLSurfaceView.getHolder().setFormat(-3);
                    gLSurfaceView.setZOrderOnTop(true);
                    gLSurfaceView.setPreserveEGLContextOnPause(true);
                    gLSurfaceView.setRenderer(new GLRenderer());
                    // 1 is RENDERMODE_CONTINUOUSLY, so frames are drawn without explicit render
                    // requests.
                    gLSurfaceView.setRenderMode(1);
                    gLSurfaceView.setAlpha(0.0f);
                    // Clearing the frame first keeps a single GL surface at index 0 filling the
                    // whole frame.
                    viewGroup.removeAllViews();
                    viewGroup.addView(gLSurfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
                    avatarSceneHolder.glSurfaceView = gLSurfaceView;
                    CubismLive2DAvatarBridge cubismLive2DAvatarBridge = new CubismLive2DAvatarBridge(gLSurfaceView, activity);
                    avatarSceneHolder.avatarBridge = cubismLive2DAvatarBridge;
                    // The first-paint hook is set before collectors start, so it is in place
                    // before any style is painted.
                    cubismLive2DAvatarBridge.setFirstPaintApplier(new DispatchCallable(avatarSceneHolder, cubismLive2DAvatarBridge, 4));
                    // collectorsStarted stays true afterward, so collectors are not started a
                    // second time for this holder.
                    if (!avatarSceneHolder.collectorsStarted) {
                        avatarSceneHolder.collectorsStarted = true;
                        AvatarModelCollectorKt.startSceneCollectors(avatarSceneHolder, cubismLive2DAvatarBridge);
                    }
                    // If the owner is not yet resumed, the bridge is not resumed here.
                    if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        cubismLive2DAvatarBridge.onResume(activity);
                        break;
                    }
                }
                break;
            default:
                // 8 is View.GONE, so the fade view stops taking space and drawing.
                avatarSceneHolder.fadeView.setVisibility(8);
                break;
        }
    }
}
