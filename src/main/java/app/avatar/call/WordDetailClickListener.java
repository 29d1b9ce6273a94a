/*
 * Click listener for the speaker buttons of the word detail sheet; the handler is picked by the
 * order of the constructor arguments, not by a flag.
 */
package app.avatar.call;

import android.view.View;

import com.lorrizo.request.data.TranslateWordData;
import com.lorrizo.voca.databinding.SheetAvatarWordDetailBinding;
import com.lorrizo.voca.module.avatar.call.AvatarWordDetailSheet;

public final class WordDetailClickListener implements View.OnClickListener {
    public final TranslateWordData data;
    public final AvatarWordDetailSheet sheet;
    public final int kind;

    public final SheetAvatarWordDetailBinding binding;

    /**
     * Passing the sheet first selects kind 0, routed to onWordSpeakerClick.
     */
    public WordDetailClickListener(AvatarWordDetailSheet sheet, TranslateWordData data, SheetAvatarWordDetailBinding binding) {
        this.kind = 0;
        this.sheet = sheet;
        this.data = data;
        this.binding = binding;
    }

    /**
     * Passing the data first selects kind 1, routed to onExampleSpeakerClick; swapping the first
     * two arguments at a call site silently changes which handler runs.
     */
    public WordDetailClickListener(TranslateWordData data, AvatarWordDetailSheet sheet, SheetAvatarWordDetailBinding binding) {
        this.kind = 1;
        this.data = data;
        this.sheet = sheet;
        this.binding = binding;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0:
                AvatarWordDetailSheet.onWordSpeakerClick(data, sheet, binding, view);
                break;
            default:
                AvatarWordDetailSheet.onExampleSpeakerClick(data, sheet, binding, view);
                break;
        }
    }
}
