/*
 * Exposes AvatarCallActivity's single-argument callbacks as Kotlin Function1 values, choosing the
 * callback by index. Each call casts its argument to the type that handler takes and returns
 * kotlin.Unit, which is what a Kotlin caller of a Unit-returning lambda expects.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import kotlin.jvm.functions.Function1;

public final class ActivityStringFunction implements Function1<Object, Object> {
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityStringFunction(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        // Indexes 0 to 5 take a String; 6 and every other value take an Integer. An argument of
        // the wrong type throws ClassCastException, while null passes the cast and reaches the
        // handler.
        switch (index) {
            case 0:
                AvatarCallActivity.onPronunciationItemId(activity, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                AvatarCallActivity.onChatListToken(activity, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                AvatarCallActivity.onChatListCallback(activity, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                AvatarCallActivity.onChatListSelect(activity, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                AvatarCallActivity.onChatListWordTapped(activity, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                AvatarCallActivity.onChatListDismiss(activity, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                AvatarCallActivity.onWordSheetTopChanged(activity, (Integer) obj);
                return kotlin.Unit.INSTANCE;
            default:
                AvatarCallActivity.onKeyboardModeInsetChanged(activity, (Integer) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
