package app.avatar.call;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

import kotlin.jvm.functions.Function0;

/**
 * The index is fixed at construction and picks one AvatarCallActivity static call per instance.
 * The value comes back as Object, so callers must cast it to what that call returns.
 */
public final class ActivityValueSupplier implements Function0<Object> {
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityValueSupplier(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Cases are positional, so renumbering them changes what existing instances return.
        // Indexes 0 to 27 are mapped, while 28 and above, and negatives, return getHoldWindowsTop.
        switch (index) {
            case 0:
                return AvatarCallActivity.createViewModel(activity);
            case 1:
                return AvatarCallActivity.createChatListCallbacks(activity);
            case 2:
                return AvatarCallActivity.createLoadingDialog(activity);
            case 3:
                return AvatarCallActivity.getChatListFragment(activity);
            case 4:
                return AvatarCallActivity.onChatListShown(activity);
            case 5:
                return AvatarCallActivity.computeBubbleBottomOffsetPx2(activity);
            case 6:
                return AvatarCallActivity.onBubbleShownAction(activity);
            case 7:
                return AvatarCallActivity.computeBottomScrimOffsetPx(activity);
            case 8:
                return AvatarCallActivity.computeBottomScrimHeight(activity);
            case 9:
                return AvatarCallActivity.getBottomScrimHeight(activity);
            case 10:
                return AvatarCallActivity.getInterruptHintValue(activity);
            case 11:
                return AvatarCallActivity.onInterruptHintTapped(activity);
            case 12:
                return AvatarCallActivity.createGuideDialog(activity);
            case 13:
                return AvatarCallActivity.onGuideShown(activity);
            case 14:
                return AvatarCallActivity.onCameraFlipAction(activity);
            case 15:
                return AvatarCallActivity.onRolePlayProgressStart(activity);
            case 16:
                return AvatarCallActivity.trialExpiredDialogAction(activity);
            case 17:
                return AvatarCallActivity.onWordSheetShown(activity);
            case 18:
                return AvatarCallActivity.onWordSheetCleanup(activity);
            case 19:
                return AvatarCallActivity.createSettingsDialog(activity);
            case 20:
                return AvatarCallActivity.keyboardModeResultAction(activity);
            case 21:
                return AvatarCallActivity.onKeyboardModeAction(activity);
            case 22:
                return AvatarCallActivity.onKeyboardModeChanged(activity);
            case 23:
                return AvatarCallActivity.onKeyboardModeToggle(activity);
            case 24:
                return AvatarCallActivity.createLiveScene(activity);
            case 25:
                return AvatarCallActivity.onTopCloseClick2(activity);
            case 26:
                return AvatarCallActivity.onTopCloseClicked(activity);
            case 27:
                return AvatarCallActivity.onTaskTagClick(activity);
            // Keep this branch last. A new case must take an unused number, or it steals calls
            // meant for another action.
            default:
                return AvatarCallActivity.getHoldWindowsTop(activity);
        }
    }
}
