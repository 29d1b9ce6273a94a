/*
 * Reacts to two flows for an avatar scene: with action 0 it receives style snapshots, with action
 * 1 booleans saying whether the Live2D bridge is ready. The constructors set the action by
 * argument order: bridge first gives 0, holder first gives 1. Both paths paint a ready style onto
 * the bridge, set styleApplied and call tryStartFade, so whichever of style or surface arrives
 * last can start the fade. The readiness path also sets surfaceReady, makes Talk and Think loop,
 * gives Idle, Talk and Think 0.25 fade-in and fade-out times, and fires onReady once.
 */
package app.avatar.call;

import com.lorrizo.helper.utils.Logger;
import com.lorrizo.voca.live2d.CubismLive2DAvatarBridge;
import com.lorrizo.voca.model.avatar.AvatarStylePainter;

import kotlin.Unit;

public final class BridgeReadyCollector implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final int action;
    public final CubismLive2DAvatarBridge bridge;
    public final AvatarSceneHolder sceneHolder;

    public BridgeReadyCollector(CubismLive2DAvatarBridge cubismLive2DAvatarBridge, AvatarSceneHolder avatarSceneHolder) {
        this.action = 0;
        this.bridge = cubismLive2DAvatarBridge;
        this.sceneHolder = avatarSceneHolder;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        int action = this.action;
        final AvatarSceneHolder avatarSceneHolder = this.sceneHolder;
        CubismLive2DAvatarBridge cubismLive2DAvatarBridge = this.bridge;
        switch (action) {
            case 0:
                StyleSnapshot styleSnapshot = (StyleSnapshot) obj;
                // A snapshot that is not ready is ignored; a later snapshot or the readiness path
                // can still apply a style.
                if (styleSnapshot.isReady()) {
                    AvatarStylePainter.INSTANCE.apply(styleSnapshot.getStyle(), styleSnapshot.getStaticData(), cubismLive2DAvatarBridge);
                    avatarSceneHolder.styleApplied = true;
                    AvatarSceneHolder.tryStartFade(avatarSceneHolder);
                }
                break;
            default:
                // A false value changes nothing; only true marks the surface ready.
                if (((Boolean) obj).booleanValue()) {
                    avatarSceneHolder.surfaceReady = true;
                    // The current snapshot is pulled from styleProvider, so a style that arrived
                    // before the surface was ready is still applied here.
                    StyleSnapshot styleSnapshot2 = (StyleSnapshot) avatarSceneHolder.styleProvider.invoke();
                    Logger.i(new Object[]{"AvatarFlicker", "[Main] observeBridgeReady: isReady=" + styleSnapshot2.isReady() + ", thread=" + Thread.currentThread().getName()});
                    if (styleSnapshot2.isReady()) {
                        AvatarStylePainter.INSTANCE.apply(styleSnapshot2.getStyle(), styleSnapshot2.getStaticData(), cubismLive2DAvatarBridge);
                        avatarSceneHolder.styleApplied = true;
                    }
                    cubismLive2DAvatarBridge.setMotionGroupLoop("Talk", true);
                    cubismLive2DAvatarBridge.setMotionGroupLoop("Think", true);
                    cubismLive2DAvatarBridge.setMotionGroupFadeTimes("Idle", 0.25f, 0.25f);
                    cubismLive2DAvatarBridge.setMotionGroupFadeTimes("Talk", 0.25f, 0.25f);
                    cubismLive2DAvatarBridge.setMotionGroupFadeTimes("Think", 0.25f, 0.25f);
                    AvatarSceneHolder.tryStartFade(avatarSceneHolder);
                    // readyNotified keeps onReady to a single call even if the flow emits true
                    // again.
                    if (!avatarSceneHolder.readyNotified) {
                        avatarSceneHolder.readyNotified = true;
                        avatarSceneHolder.onReady.invoke();
                        break;
                    }
                }
                break;
        }
        // Both paths finish without suspending and return Unit.
        return kotlin.Unit.INSTANCE;
    }

    public BridgeReadyCollector(AvatarSceneHolder avatarSceneHolder, CubismLive2DAvatarBridge cubismLive2DAvatarBridge) {
        this.action = 1;
        this.sceneHolder = avatarSceneHolder;
        this.bridge = cubismLive2DAvatarBridge;
    }
}
