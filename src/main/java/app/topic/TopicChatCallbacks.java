/*
 * One object registered for three framework callbacks of TopicChatActivity: the record-permission
 * request result, the record-consent fragment result and window-inset dispatch. Each method
 * forwards straight to a static handler on the activity, so these events are all handled in the
 * activity.
 */
package app.topic;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentResultListener;

import com.lorrizo.voca.module.chat.TopicChatActivity;

public final class TopicChatCallbacks implements FragmentResultListener, ActivityResultCallback<Boolean>, OnApplyWindowInsetsListener {

    public final TopicChatActivity activity;

    public TopicChatCallbacks(TopicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean value) {
        // Unboxing requires a non-null result, so a null Boolean throws NullPointerException here
        // before the handler runs.
        boolean granted = value;
        TopicChatActivity.onRecordPermissionResult(activity, granted);
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle data) {
        TopicChatActivity.onRecordConsentResult(activity, requestKey, data);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        // The handler's returned insets go back to the framework unchanged, so the handler decides
        // what is consumed or passed on.
        return TopicChatActivity.onApplyWindowInsets(activity, view, insets);
    }
}
