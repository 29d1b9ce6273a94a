/*
 * Routes soft-keyboard editor actions from a text field to one of three screens chosen by id,
 * casting the untyped target to that screen's class. The handler's boolean is returned as is, and
 * it tells the TextView whether the action was consumed.
 */
package app.topic;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment;
import com.lorrizo.voca.module.call.CallActivity;
import com.lorrizo.voca.module.chat.TopicChatActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final Object target;
    public final int id;

    public EditorActionListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (id) {
            // Each branch casts target, so id and target type must match: id 0 needs a
            // TopicChatActivity, id 1 an AvatarKeyboardBarDialogFragment, and any other id a
            // CallActivity. A mismatch throws ClassCastException.
            case 0: {
                return TopicChatActivity.onEditorAction(((TopicChatActivity) target), view, actionId, event);
            }
            case 1: {
                return AvatarKeyboardBarDialogFragment.handleEditorAction(((AvatarKeyboardBarDialogFragment) target), view, actionId, event);
            }
            default: {
                return CallActivity.onKeyboardEditorAction(((CallActivity) target), view, actionId, event);
            }
        }
    }
}
