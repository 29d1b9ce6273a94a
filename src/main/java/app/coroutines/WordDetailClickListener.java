/*
 * Click listener for the example speaker buttons of two bottom sheets. It stores a flag, the sheet
 * and a payload, and on click hands them with the clicked view to a static handler. Kind decides
 * which sheet type and payload type the stored objects are cast to.
 */
package app.coroutines;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrizo.request.data.TranslateWordData;
import com.lorrizo.voca.module.call.CallWordDetailSheet;
import com.lorrizo.voca.module.word.WordDetailSheet;

public final class WordDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final boolean flag;
    public final BottomSheetDialogFragment fragment;
    public final Object payload;

    /**
     * The constructor takes flag, sheet, payload and then kind, an order unlike the fields, so
     * callers must pass kind last.
     */
    public WordDetailClickListener(boolean z, BottomSheetDialogFragment bottomSheetDialogFragment, Object obj, int i) {
        this.kind = i;
        this.flag = z;
        this.fragment = bottomSheetDialogFragment;
        this.payload = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 needs a WordDetailSheet with a String payload, and any other kind needs a
        // CallWordDetailSheet with TranslateWordData. Mismatched objects fail with
        // ClassCastException on the first click, not when the listener is built.
        switch (this.kind) {
            case 0:
                boolean z = this.flag;
                WordDetailSheet wordDetailSheet = (WordDetailSheet) this.fragment;
                String str = (String) this.payload;
                WordDetailSheet.onExampleSpeakerClick(z, wordDetailSheet, str, view);
                break;
            default:
                boolean z2 = this.flag;
                CallWordDetailSheet callWordDetailSheet = (CallWordDetailSheet) this.fragment;
                TranslateWordData translateWordData = (TranslateWordData) this.payload;
                CallWordDetailSheet.onExampleSpeakerClick(z2, callWordDetailSheet, translateWordData, view);
                break;
        }
    }
}
