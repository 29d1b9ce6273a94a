/*
 * Dispatches clicks from the rows of the profile screen to the matching static handlers on
 * ProfileFragment, one listener instance per row with the row's action code fixed at construction.
 * The switch maps codes 0 through 18 to account, subscription, language, support and admin rows,
 * and sends every other code to the learning-language handler.
 */
package profile.ui;

import android.view.View;

import com.lorrizo.voca.module.profile.ProfileFragment;

/** ProfileFragment 各行点击转发。 */
public final class ProfileClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; each row needs its own instance because the code cannot be changed
     * later.
     */
    public final int action;

    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each case passes the fragment and clicked view through unchanged; matching is by exact
        // code, with no range check.
        switch (action) {
            case 0: {
                ProfileFragment.onPremiumRowClick(fragment, view);
                break;
            }
            case 1: {
                ProfileFragment.onIcpRecordClick(fragment, view);
                break;
            }
            case 2: {
                ProfileFragment.onLanguageLevelRowClick(fragment, view);
                break;
            }
            case 3: {
                ProfileFragment.onRemoveDataRowClick(fragment, view);
                break;
            }
            case 4: {
                ProfileFragment.onAutoRenewRowClick(fragment, view);
                break;
            }
            case 5: {
                ProfileFragment.onRateUsRowClick(fragment, view);
                break;
            }
            case 6: {
                ProfileFragment.onConversationSettingRowClick(fragment, view);
                break;
            }
            case 7: {
                ProfileFragment.onRegisterRowClick(fragment, view);
                break;
            }
            case 8: {
                ProfileFragment.onLoginRowClick(fragment, view);
                break;
            }
            case 9: {
                ProfileFragment.onLogoutRowClick(fragment, view);
                break;
            }
            case 10: {
                ProfileFragment.onDeleteAccountRowClick(fragment, view);
                break;
            }
            case 11: {
                ProfileFragment.onSubscribeRowClick(fragment, view);
                break;
            }
            // Codes 12 through 16 all forward to admin handlers for subscription, trial and WxSub
            // state; 17 and 18 go to the pronunciation-quota and call-guide reset handlers.
            case 12: {
                ProfileFragment.onAdminResetSubscriptionRowClick(fragment, view);
                break;
            }
            case 13: {
                ProfileFragment.onAdminResetTrialRowClick(fragment, view);
                break;
            }
            case 14: {
                ProfileFragment.onAdminCancelSubscriptionRowClick(fragment, view);
                break;
            }
            case 15: {
                ProfileFragment.onAdminWxSubForceDueRowClick(fragment, view);
                break;
            }
            case 16: {
                ProfileFragment.onAdminWxSubSimulateFailRowClick(fragment, view);
                break;
            }
            case 17: {
                ProfileFragment.onResetPronunciationQuotaRowClick(fragment, view);
                break;
            }
            case 18: {
                ProfileFragment.onResetCallGuideRowClick(fragment, view);
                break;
            }
            // The learning-language row has no explicit case and relies on this default, so its
            // code can be any value outside 0 to 18.
            default: {
                ProfileFragment.onLearningLanguageRowClick(fragment, view);
                break;
            }
        }
    }
}
