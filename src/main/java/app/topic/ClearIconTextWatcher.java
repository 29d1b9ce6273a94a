/*
 * Keeps an input's clear icon in step with its text, and after every edit re-checks whether the
 * create activity's start action may be enabled.
 */
package app.topic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.lorrizo.voca.module.chat.CustomTopicCreateActivity;

public final class ClearIconTextWatcher implements TextWatcher {
    public final ImageView clearIcon;
    public final CustomTopicCreateActivity activity;

    public ClearIconTextWatcher(ImageView clearIcon, CustomTopicCreateActivity activity) {
        this.clearIcon = clearIcon;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Null or empty text gives 1 and so 8 (View.GONE), while any text gives 0 and so 0
        // (View.VISIBLE). Typing one character shows the icon, and deleting it hides the icon
        // again.
        int visibility = (editable != null && editable.length() != 0 ? 0 : 1) != 0 ? 8 : 0;
        clearIcon.setVisibility(visibility);
        // Runs after the icon update on every change, deletions included, so the enabled state
        // follows the current text.
        activity.updateStartEnabled();
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
