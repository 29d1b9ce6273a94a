/*
 * Receives Fragment Result API callbacks for ProfileFragment and forwards the request key and
 * result Bundle to the static handler picked by the action code, covering remove-data, logout,
 * delete-account and the admin subscription, trial and WxSub requests.
 */
package profile.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.lorrizo.voca.module.profile.ProfileFragment;

/** Fragment Result 监听。 */
public final class ProfileFragmentResultListener implements FragmentResultListener {

    /**
     * Chosen at construction, this code decides which handler every result delivered to this
     * listener reaches, whatever key it arrives under.
     */
    public final int action;

    public final ProfileFragment fragment;

    public ProfileFragmentResultListener(ProfileFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Codes 0 to 6 have explicit cases; 7 and any unknown code fall to the simulate-fail
        // handler in the default.
        switch (action) {
            case 0: {
                ProfileFragment.onRemoveDataResult(fragment, str, bundle);
                break;
            }
            case 1: {
                ProfileFragment.onLogoutResult(fragment, str, bundle);
                break;
            }
            case 2: {
                ProfileFragment.onDeleteAccountResult(fragment, str, bundle);
                break;
            }
            case 3: {
                ProfileFragment.onAdminResetSubscriptionResult(fragment, str, bundle);
                break;
            }
            case 4: {
                ProfileFragment.onAdminResetTrialResult(fragment, str, bundle);
                break;
            }
            case 5: {
                ProfileFragment.onCancelSubscriptionResult(fragment, str, bundle);
                break;
            }
            case 6: {
                ProfileFragment.onAdminWxSubForceDueResult(fragment, str, bundle);
                break;
            }
            default: {
                ProfileFragment.onAdminWxSubSimulateFailResult(fragment, str, bundle);
                break;
            }
        }
    }
}
