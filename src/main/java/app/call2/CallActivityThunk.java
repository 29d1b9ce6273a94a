/*
 * Kotlin no-argument function adapter over CallActivity. invoke calls the static method chosen by
 * the fixed index with the activity and returns that method's result as an Object. Getter-style
 * and action-style calls therefore share one Function0 type.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallActivity;

import kotlin.jvm.functions.Function0;

// Dispatches to the no-argument CallActivity callback selected by index.
public final class CallActivityThunk implements Function0 {
    public final int index;
    public final CallActivity activity;

    public CallActivityThunk(CallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 through 7 each select one method. Any other index, such as 8 or -1, calls
        // clearTokenSelections.
        switch (index) {
            case 0: return CallActivity.getTopMaskHeight(activity);
            case 1: return CallActivity.onCallGuideCompleted2(activity);
            case 2: return CallActivity.onExitConfirmCancelled(activity);
            case 3: return CallActivity.discardCallFromExit(activity);
            case 4: return CallActivity.resolveTopicMode(activity);
            case 5: return CallActivity.createPronunciationController(activity);
            case 6: return CallActivity.onTrialUpgradeClicked(activity);
            case 7: return CallActivity.endCallFromTrialDialog(activity);
            default: return CallActivity.clearTokenSelections(activity);
        }
    }
}
