/*
 * Routes clicks from the keyboard bar dialog to the fragment's static handlers, so one listener
 * class serves four controls. The action code fixed at construction picks the handler: 0 voice, 1
 * hint, 2 camera, and any other value voice mode.
 */
package app.avatar.call;

import android.view.View;

import com.lorrizo.voca.module.avatar.call.AvatarKeyboardBarDialogFragment;

public final class KeyboardBarClickListener implements View.OnClickListener {
    public final int action;
    public final AvatarKeyboardBarDialogFragment fragment;

    public KeyboardBarClickListener(AvatarKeyboardBarDialogFragment avatarKeyboardBarDialogFragment, int action) {
        this.action = action;
        this.fragment = avatarKeyboardBarDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AvatarKeyboardBarDialogFragment avatarKeyboardBarDialogFragment = this.fragment;
        switch (action) {
            case 0:
                AvatarKeyboardBarDialogFragment.handleVoiceClick(avatarKeyboardBarDialogFragment, view);
                break;
            case 1:
                AvatarKeyboardBarDialogFragment.handleHintClick(avatarKeyboardBarDialogFragment, view);
                break;
            case 2:
                AvatarKeyboardBarDialogFragment.handleCameraClick(avatarKeyboardBarDialogFragment, view);
                break;
            // Any code outside 0 to 2, including a negative one, lands here and switches voice
            // mode.
            default:
                AvatarKeyboardBarDialogFragment.handleVoiceModeClick(avatarKeyboardBarDialogFragment, view);
                break;
        }
    }
}
