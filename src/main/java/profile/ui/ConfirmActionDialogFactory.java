/*
 * Builds a ConfirmActionDialogFragment and packs the caller's request key, message, primary button
 * text and color into its arguments Bundle before handing it back.
 */
package profile.ui;

import android.os.Bundle;

import com.lorrizo.voca.module.profile.ConfirmActionDialogFragment;

/** 创建 ConfirmActionDialogFragment 并写入参数。 */
public final class ConfirmActionDialogFactory {

    public static ConfirmActionDialogFragment newInstance(ConfirmActionDialogFactory factory, String requestKey, String message, String primaryText, int primaryColor) {
        ConfirmActionDialogFragment confirmActionDialogFragment = new ConfirmActionDialogFragment();
        Bundle args = new Bundle();
        args.putString("arg_request_key", requestKey);
        args.putString("arg_message", message);
        // Subtitle and cancel text are fixed values here, not taken from the caller.
        args.putString("arg_subtitle", "");
        args.putString("arg_primary_text", primaryText);
        args.putString("arg_cancel_text", "");
        args.putInt("arg_primary_color", primaryColor);

        // Attached before return, so the values are there from the first show and after the
        // framework recreates the fragment.
        confirmActionDialogFragment.setArguments(args);
        return confirmActionDialogFragment;
    }
}
