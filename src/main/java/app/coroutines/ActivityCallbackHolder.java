/*
 * One class implements eight callback interfaces, and each instance pairs a kind number with a
 * target object whose real type depends on which interface the instance is handed to. Most
 * callbacks ignore kind and cast target straight to a single type, so a holder only works through
 * the interface it was built for. construct, onFragmentResult and onApplyWindowInsets also branch
 * on kind. A holder built with the wrong target type fails with ClassCastException when its
 * callback fires, not when it is constructed.
 */
package app.coroutines;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.FragmentResultListener;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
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
import okhttp3.Call;
import okhttp3.EventListener;

public final class ActivityCallbackHolder implements FragmentResultListener, AccessibilityViewCommand, ObjectConstructor, SplashScreen.KeepOnScreenCondition, OnApplyWindowInsetsListener, OnLoadMoreListener, EventListener.Factory, ActivityResultCallback {
    /**
     * Only construct, onFragmentResult and onApplyWindowInsets read kind, and the other five
     * callbacks behave the same for any value.
     */
    public final int kind;
    /**
     * The expected type of target depends on the callback. Activity results need a
     * QuestionActivity, the accessibility command a BottomSheetDragHandleView and the splash
     * condition a GuideActivity. construct needs a Constructor or Class, create an EventListener,
     * fragment results one of six screens, insets kind 10 a View and load-more an
     * ActivitiesActivity.
     */
    public final Object target;

    public ActivityCallbackHolder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        // The result is cast to Boolean, so the launcher must deliver a Boolean, and a null result
        // reaches the handler as null.
        QuestionActivity.onPostNotificationResult((QuestionActivity) this.target, (Boolean) obj);
    }

    /**
     * The accessibility click of a sheet's drag handle acts like a tap on it.
     */
    @Override
    public boolean perform(@NonNull View view, AccessibilityViewCommand.CommandArguments arguments) {
        BottomSheetDragHandleView dragHandleView = (BottomSheetDragHandleView) this.target;
        return dragHandleView.performClick();
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // The splash screen stays visible for as long as this returns true.
        return GuideActivity.isSplashPending((GuideActivity) this.target);
    }

    /**
     * Kind 4 expects target to be a Constructor to call without arguments; every other kind
     * treats target as a Class to allocate without a constructor.
     */
    @Override
    public Object construct() {
        switch (this.kind) {
            case 4:
                Constructor constructor = (Constructor) this.target;
                try {
                    // ReflectiveOperationException covers instantiation, access and
                    // invocation-target failures, and each is wrapped unchecked because construct
                    // declares no checked exceptions.
                    return constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Failed to invoke constructor " + constructor, e);
                }
            default:
                Class rawType = (Class) this.target;
                try {
                    // The object is allocated without running any constructor or field
                    // initializer, so every field starts at its default of 0, false or null.
                    return UnsafeAllocator.INSTANCE.newInstance(rawType);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + rawType, e);
                }
        }
    }

    /** The same listener serves every call. */
    @NonNull
    @Override
    public EventListener create(@NonNull Call call) {
        return (EventListener) this.target;
    }

    @Override
    public void onFragmentResult(@NonNull String str, @NonNull Bundle bundle) {
        // Kinds 0, 7, 11, 12 and 18 have explicit handlers. Any other kind, for example 3, casts
        // target to CallActivity. The request key and bundle pass through unchanged, and each
        // handler sorts out what they mean.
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
     * Kind 10 sets only top and bottom padding from the system window insets and zeroes left and
     * right. Other kinds were androidx.core's own window-insets animation dispatch, which
     * androidx.core runs itself, so they leave the view alone.
     */
    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        if (this.kind == 10) {
            View paddedView = (View) this.target;
            // For example, a 48px top inset and a 24px bottom inset give padding (0, 48, 0, 24),
            // and any left or right padding the view had is overwritten with 0.
            paddedView.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        }
        // The same insets object is returned, so nothing is consumed here.
        return insets;
    }

    @Override // com.chad.library.adapter.base.listener.OnLoadMoreListener
    public void onLoadMore() {
        // Paging state is not kept here, and each load-more signal goes straight to the activity's
        // static handler.
        ActivitiesActivity.onLoadMore((ActivitiesActivity) this.target);
    }
}
