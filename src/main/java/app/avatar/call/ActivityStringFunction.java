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
        // Indexes 0 to 5 cast the argument to String, while 6 and every other index cast it to
        // Integer. A mismatched type throws ClassCastException.
        switch (index) {
            case 0:
                return AvatarCallActivity.onPronunciationItemId(activity, (String) obj);
            case 1:
                return AvatarCallActivity.onChatListToken(activity, (String) obj);
            case 2:
                return AvatarCallActivity.onChatListCallback(activity, (String) obj);
            case 3:
                return AvatarCallActivity.onChatListSelect(activity, (String) obj);
            case 4:
                return AvatarCallActivity.onChatListWordTapped(activity, (String) obj);
            case 5:
                return AvatarCallActivity.onChatListDismiss(activity, (String) obj);
            case 6:
                return AvatarCallActivity.onWordSheetTopChanged(activity, (Integer) obj);
            default:
                return AvatarCallActivity.onKeyboardModeInsetChanged(activity, (Integer) obj);
        }
    }
}
