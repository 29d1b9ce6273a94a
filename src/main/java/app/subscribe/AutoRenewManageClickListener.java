/*
 * Routes clicks on AutoRenewManageActivity's buttons to its static handlers by an action code
 * fixed at construction, passing the activity and the clicked view; codes 0 to 4 each pick one
 * handler.
 */
package app.subscribe;

import android.view.View;

import com.lorrizo.voca.module.subscribe.AutoRenewManageActivity;

public final class AutoRenewManageClickListener implements View.OnClickListener {
    public final int action;

    public final AutoRenewManageActivity activity;

    public AutoRenewManageClickListener(AutoRenewManageActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                AutoRenewManageActivity.onCloseClick(this.activity, v);
                break;
            case 1:
                AutoRenewManageActivity.onRetryClick(this.activity, v);
                break;
            case 2:
                AutoRenewManageActivity.onAgreementClick(this.activity, v);
                break;
            case 3:
                AutoRenewManageActivity.onCancelRenewClick(this.activity, v);
                break;
            case 4:
                AutoRenewManageActivity.onGoSubscribeClick(this.activity, v);
                break;
            // Any code other than 0 to 4, negatives included, reaches onSubscribeClick, so a new
            // button needs its own case above this default.
            default:
                AutoRenewManageActivity.onSubscribeClick(this.activity, v);
                break;
        }

    }
}
