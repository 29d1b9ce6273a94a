/*
 * Exposes AvatarCallActivity's zero-argument hooks as Kotlin Function0 values, picked by the index
 * given at construction. Factory and measurement hooks, such as createViewModel or
 * computeBottomScrimHeight, hand their result back to the caller; action hooks run for their
 * effect and the supplier returns kotlin.Unit. Callers therefore have to know, per index, whether
 * the returned object is a real value or Unit.
 */
package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityValueSupplier implements Function0<Object> {
    /**
     * index is final, so one instance always maps to the same hook for its whole lifetime.
     */
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityValueSupplier(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Indexes that return the hook's value: 0, 1, 3, 5, 7, 8, 9, 10, 12, 19, 24 and the
        // default; all the others return Unit.
        switch (index) {
            case 0:
                // The result is returned as is; the supplier keeps no cache, so each invoke calls
                // the hook again.
                return AvatarCallActivity.createViewModel(activity);
            case 1:
                return AvatarCallActivity.createChatListCallbacks(activity);
            case 2:
                // Case 2 runs createLoadingDialog for its effect; what reaches the caller is Unit.
                AvatarCallActivity.createLoadingDialog(activity);
                return kotlin.Unit.INSTANCE;
            case 3:
                return AvatarCallActivity.getChatListFragment(activity);
            case 4:
                AvatarCallActivity.onChatListShown(activity);
                return kotlin.Unit.INSTANCE;
            case 5:
                // The return type is Object, so a numeric measurement reaches the caller boxed and
                // has to be unboxed there.
                return AvatarCallActivity.computeBubbleBottomOffsetPx2(activity);
            case 6:
                AvatarCallActivity.onBubbleShownAction(activity);
                return kotlin.Unit.INSTANCE;
            case 7:
                return AvatarCallActivity.computeBottomScrimOffsetPx(activity);
            case 8:
                return AvatarCallActivity.computeBottomScrimHeight(activity);
            case 9:
                return AvatarCallActivity.getBottomScrimHeight(activity);
            case 10:
                return AvatarCallActivity.getInterruptHintValue(activity);
            case 11:
                AvatarCallActivity.onInterruptHintTapped(activity);
                return kotlin.Unit.INSTANCE;
            case 12:
                return AvatarCallActivity.createGuideDialog(activity);
            case 13:
                AvatarCallActivity.onGuideShown(activity);
                return kotlin.Unit.INSTANCE;
            case 14:
                AvatarCallActivity.onCameraFlipAction(activity);
                return kotlin.Unit.INSTANCE;
            case 15:
                AvatarCallActivity.onRolePlayProgressStart(activity);
                return kotlin.Unit.INSTANCE;
            case 16:
                AvatarCallActivity.trialExpiredDialogAction(activity);
                return kotlin.Unit.INSTANCE;
            case 17:
                AvatarCallActivity.onWordSheetShown(activity);
                return kotlin.Unit.INSTANCE;
            case 18:
                AvatarCallActivity.onWordSheetCleanup(activity);
                return kotlin.Unit.INSTANCE;
            case 19:
                return AvatarCallActivity.createSettingsDialog(activity);
            case 20:
                AvatarCallActivity.keyboardModeResultAction(activity);
                return kotlin.Unit.INSTANCE;
            case 21:
                AvatarCallActivity.onKeyboardModeAction(activity);
                return kotlin.Unit.INSTANCE;
            case 22:
                AvatarCallActivity.onKeyboardModeChanged(activity);
                return kotlin.Unit.INSTANCE;
            case 23:
                AvatarCallActivity.onKeyboardModeToggle(activity);
                return kotlin.Unit.INSTANCE;
            case 24:
                return AvatarCallActivity.createLiveScene(activity);
            case 25:
                AvatarCallActivity.onTopCloseClick2(activity);
                return kotlin.Unit.INSTANCE;
            case 26:
                AvatarCallActivity.onTopCloseClicked(activity);
                return kotlin.Unit.INSTANCE;
            case 27:
                AvatarCallActivity.onTaskTagClick(activity);
                return kotlin.Unit.INSTANCE;
            default:
                // Index 28 and any other unlisted value, negative ones included, return
                // getHoldWindowsTop's result.
                return AvatarCallActivity.getHoldWindowsTop(activity);
        }
    }
}
