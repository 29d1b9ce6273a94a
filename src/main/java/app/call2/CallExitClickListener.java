/*
 * Click listener for the exit confirmation dialog fragment. Index 0 routes the click to
 * onContinueClicked. Every other index routes it to onQuitClicked, and the view is passed along in
 * both cases.
 */
package app.call2;

import android.view.View;

import com.lorrizo.voca.module.call.CallExitConfirmDialogFragment;

// Dispatches the CallExitConfirmDialogFragment continue and quit button clicks by index.
public final class CallExitClickListener implements View.OnClickListener {
    public final int index;
    public final CallExitConfirmDialogFragment fragment;

    public CallExitClickListener(CallExitConfirmDialogFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: CallExitConfirmDialogFragment.onContinueClicked(fragment, v); return;
            default: CallExitConfirmDialogFragment.onQuitClicked(fragment, v); return;
        }
    }
}
