package app.coroutines;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.d1;

import com.alipay.sdk.app.H5PayActivity;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.b0_2;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.hihonor.push.sdk.BaseExtensionService;
import com.hihonor.push.sdk.RemoteNotificationContent;
import com.lorrizo.voca.module.avatar.AvatarStyleEditActivity;
import com.lorrizo.voca.module.call.CallActivity;
import com.lorrizo.voca.module.conversation.ConversationSettingActivity;
import com.lorrizo.voca.module.guide.GuideActivity;
import com.lorrizo.voca.module.profile.LanguageLevelActivity;
import com.lorrizo.voca.module.profile.LearningLanguageActivity;
import com.lorrizo.voca.module.progress.ActivitiesActivity;
import com.lorrizo.voca.module.question.QuestionActivity;
import com.lorrizo.voca.module.word.WordFragment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import o0.t1_2;
import o0.u_2;
import o0.w1_2;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

/**
 * One holder implements many single-method callbacks; kind and target must match the interface it
 * is handed out as, since each method casts target.
 */
public final class ActivityCallbackHolder implements d1, b0_2, ObjectConstructor, p0.p_2, l0.c_2, u_2, OnLoadMoreListener, EventListener.Factory, BaseExtensionService.IExtensionCallback, e.a_2 {
    public final int kind;
    public final Object target;

    public ActivityCallbackHolder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void a(Object obj) {
        QuestionActivity.onPostNotificationResult((QuestionActivity) this.target, (Boolean) obj);
    }

    @Override
    public boolean b(View view) {
        BottomSheetDragHandleView dragHandleView = (BottomSheetDragHandleView) this.target;
        int j = BottomSheetDragHandleView.j;
        return dragHandleView.b();
    }

    @Override
    public boolean c() {
        return GuideActivity.isSplashPending((GuideActivity) this.target);
    }

    /**
     * Kind 4 expects target to be a Constructor; every other kind treats target as a Class.
     */
    @Override
    public Object construct() {
        switch (this.kind) {
            case 4:
                return ConstructorConstructor.s((Constructor) this.target);
            default:
                return ConstructorConstructor.e((Class) this.target);
        }
    }

    @Override
    public EventListener create(Call call) {
        return Util.a((EventListener) this.target, call);
    }

    /**
     * Fragment result dispatch: kind picks the screen, and any kind not listed goes to the call
     * screen's recovery dialog handler.
     */
    @Override
    public void d(Bundle bundle, String str) {
        switch (this.kind) {
            case 0:
                WordFragment.onDeleteConfirmResult((WordFragment) this.target, str, bundle);
                break;
            case 7:
                ConversationSettingActivity.onUnsavedDialogResult((ConversationSettingActivity) this.target, str, bundle);
                break;
            case 11:
                LanguageLevelActivity.onLevelChangeResult((LanguageLevelActivity) this.target, str, bundle);
                break;
            case 12:
                LearningLanguageActivity.onLangSwitchResult((LearningLanguageActivity) this.target, str, bundle);
                break;
            case 18:
                AvatarStyleEditActivity.onUnsavedDialogResult((AvatarStyleEditActivity) this.target, str, bundle);
                break;
            default:
                CallActivity.onRecoveryDialogResult((CallActivity) this.target, str, bundle);
                break;
        }
    }

    /**
     * Kind 10 sets only top and bottom padding from the insets and zeroes left and right; other
     * kinds expect an r0.d_2 target.
     */
    @Override
    public w1_2 f(View view, w1_2 insets) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 10:
                View paddedView = (View) obj;
                int j = H5PayActivity.j;
                paddedView.setPadding(0, insets.d(), 0, insets.a());
                break;
            default:
                r0.d_2 controller = (r0.d_2) obj;
                ArrayList callbacks = controller.b;
                t1_2 impl = insets.a;
                f0.d_2 systemInsets = f0.d_2.b(impl.f(519), impl.f(64));
                f0.d_2 stableInsets = f0.d_2.b(impl.g(519), impl.g(64));
                // Only dispatch when the insets actually changed
                if (!systemInsets.equals(controller.c) || !stableInsets.equals(controller.d)) {
                    // Storing the new values before dispatch makes a repeat of the same insets a
                    // no-op.
                    controller.c = systemInsets;
                    controller.d = stableInsets;
                    // Callbacks are visited from the last added to the first.
                    for (int size = callbacks.size() - 1; size >= 0; size--) {
                        ArrayList listeners = ((r0.a_2) callbacks.get(size)).a;
                        int last = listeners.size() - 1;
                        if (last >= 0) {
                            throw a7.a_2.d(listeners, last);
                        }
                    }
                }
                break;
        }
        // The same insets object is returned in both branches, so nothing is consumed here.
        return insets;
    }

    @Override // com.chad.library.adapter.base.listener.OnLoadMoreListener
    public void onLoadMore() {
        ActivitiesActivity.onLoadMore((ActivitiesActivity) this.target);
    }

    @Override // com.hihonor.push.sdk.BaseExtensionService.IExtensionCallback
    public void onFinish(RemoteNotificationContent remoteNotificationContent) {
        com.hihonor.push.sdk.c_2.a((com.hihonor.push.sdk.c_2) this.target, remoteNotificationContent);
    }
}
