/*
 * Function2 adapter for two AvatarCallActivity callbacks: index 0 forwards a String and an int to
 * onBubbleSentence, any other index forwards two Strings to onSettingsEntryResult, and both paths
 * return kotlin.Unit.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import kotlin.jvm.functions.Function2;

public final class ActivityTwoArgFunction implements Function2<Object, Object, Object> {
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityTwoArgFunction(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (index) {
            case 0:
                // p2 is unboxed to int here, so a null second argument throws
                // NullPointerException.
                AvatarCallActivity.onBubbleSentence(activity, (String) p1, (int) (Integer) p2);
                return kotlin.Unit.INSTANCE;
            default:
                AvatarCallActivity.onSettingsEntryResult(activity, (String) p1, (String) p2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
