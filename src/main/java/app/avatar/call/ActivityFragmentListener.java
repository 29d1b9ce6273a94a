/*
 * Adapts AvatarCallActivity's static callbacks to two AndroidX result interfaces, so one instance
 * can take a launcher's permission result as well as fragment results. The index picks which
 * fragment-result handler runs, and both fields are final, so an instance keeps its mapping for
 * life.
 */
package app.avatar.call;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;

import com.lorrizo.voca.module.avatar.call.AvatarCallActivity;

public final class ActivityFragmentListener implements ActivityResultCallback<Object>, FragmentResultListener {
    public final int index;
    public final AvatarCallActivity activity;

    public ActivityFragmentListener(AvatarCallActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // ActivityResultCallback
    public void onActivityResult(final Object granted) {
        // Ignores index; the result object is unboxed to boolean, so a null or non-Boolean result
        // throws before the handler runs.
        AvatarCallActivity.onCameraPermissionResult(activity, (boolean) (Boolean) granted);
    }

    @Override // FragmentResultListener
    public void onFragmentResult(final String key, final Bundle bundle) {
        // Indexes 1 to 3 have their own handlers; 0 and every other value go to
        // forwardSetupCameraResult.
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
