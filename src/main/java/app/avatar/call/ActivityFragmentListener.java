package app.avatar.call;

import android.os.Bundle;

import androidx.fragment.app.d1;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

public final class ActivityFragmentListener implements e.a_2, d1 {
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityFragmentListener(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // e.a_2
    public void a(final Object granted) {
        AvatarCallActivity.onCameraPermissionResult(activity, (boolean) (Boolean) granted);
    }

    @Override // d1
    public void d(final Bundle bundle, final String key) {
        // Indexes 1 to 3 are mapped, and 0 or any other value forwards the setup camera result.
        // Handlers receive key before bundle.
        switch (index) {
            case 1:
                AvatarCallActivity.onCallRecoveryResult(activity, key, bundle);
                break;
            case 2:
                AvatarCallActivity.onSetupCameraResult(activity, key, bundle);
                break;
            case 3:
                AvatarCallActivity.onCameraResultListener(activity, key, bundle);
                break;
            default:
                AvatarCallActivity.forwardSetupCameraResult(activity, key, bundle);
                break;
        }
    }
}
