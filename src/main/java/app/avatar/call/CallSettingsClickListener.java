/*
 * Routes clicks from the call settings sheet to the sheet's static handlers, so one listener class
 * serves five buttons. The action code fixed at construction picks the handler: 0 subtitle list, 1
 * subtitle bubble, 2 speak hold, 3 speak direct, and any other value save.
 */
package app.avatar.call;

import android.view.View;

import com.lorrizo.voca.module.avatar.call.AvatarCallSettingsSheet;

public final class CallSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final AvatarCallSettingsSheet sheet;

    public CallSettingsClickListener(AvatarCallSettingsSheet avatarCallSettingsSheet, int action) {
        this.action = action;
        this.sheet = avatarCallSettingsSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AvatarCallSettingsSheet avatarCallSettingsSheet = this.sheet;
        switch (action) {
            case 0:
                AvatarCallSettingsSheet.onSubtitleListClick(avatarCallSettingsSheet, view);
                break;
            case 1:
                AvatarCallSettingsSheet.onSubtitleBubbleClick(avatarCallSettingsSheet, view);
                break;
            case 2:
                AvatarCallSettingsSheet.onSpeakHoldClick(avatarCallSettingsSheet, view);
                break;
            case 3:
                AvatarCallSettingsSheet.onSpeakDirectClick(avatarCallSettingsSheet, view);
                break;
            // Any code outside 0 to 3, including a negative one, lands here and saves.
            default:
                AvatarCallSettingsSheet.onSaveClick(avatarCallSettingsSheet, view);
                break;
        }
    }
}
