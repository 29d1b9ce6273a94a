package app.topic;

import android.os.Bundle;
import android.view.View;

import com.lorrizo.voca.module.chat.TopicChatActivity;

/**
 * Routes permission, fragment-result and window-insets callbacks to TopicChatActivity.
 */
public final class TopicChatCallbacks implements androidx.fragment.app.d1, e.a_2, o0.u_2 {

    public final TopicChatActivity activity;

    public TopicChatCallbacks(TopicChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object value) {
        // Unboxes the result, so a null value throws NullPointerException.
        boolean granted = (Boolean) value;
        TopicChatActivity.onRecordPermissionResult(activity, granted);
    }

    @Override
    public void d(Bundle data, String requestKey) {
        // The activity takes the request key first, the reverse of this callback's argument order.
        TopicChatActivity.onRecordConsentResult(activity, requestKey, data);
    }

    @Override
    public o0.w1_2 f(View view, o0.w1_2 insets) {
        // Whatever insets the activity returns are handed back unchanged.
        return TopicChatActivity.onApplyWindowInsets(activity, view, insets);
    }
}
