/*
 * Key listener for the guide dialog that delegates to AvatarCallGuideDialogFragment.isBackKey; a
 * true result tells the dialog the key event is consumed.
 */
package app.avatar.call;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrizo.voca.module.avatar.call.AvatarCallGuideDialogFragment;

public final class GuideDialogKeyListener implements DialogInterface.OnKeyListener {
    public GuideDialogKeyListener() {
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return AvatarCallGuideDialogFragment.isBackKey(dialog, keyCode, event);
    }
}
