/*
 * Routes clicks on SubScribeActivity's controls to its static handlers by an action code fixed at
 * construction, passing the activity and the clicked view. Codes 0 to 6 each reach one handler;
 * codes 3 and 4 reach two different consent toggles, one of them the image variant.
 */
package app.subscribe;

import android.view.View;

import com.lorrizo.voca.module.subscribe.SubScribeActivity;

public final class SubScribeClickListener implements View.OnClickListener {
    public final int action;

    public final SubScribeActivity activity;

    public SubScribeClickListener(SubScribeActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                SubScribeActivity.onRestoreClick(this.activity, v);
                break;
            case 1:
                SubScribeActivity.onCloseClick(this.activity, v);
                break;
            case 2:
                SubScribeActivity.forwardStartFlowClick(this.activity, v);
                break;
            case 3:
                SubScribeActivity.toggleConsentCheck(this.activity, v);
                break;
            case 4:
                SubScribeActivity.toggleConsentCheckFromImage(this.activity, v);
                break;
            case 5:
                SubScribeActivity.openTermsOfService(this.activity, v);
                break;
            case 6:
                SubScribeActivity.openPrivacyPolicy(this.activity, v);
                break;
            // Every code outside 0 to 6, negatives included, calls openMembershipAgreement, so a
            // new control needs its own case above this default.
            default:
                SubScribeActivity.openMembershipAgreement(this.activity, v);
                break;
        }

    }
}
