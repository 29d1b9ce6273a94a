/*
 * Runnable that runs one of two CallWordDetailSheet tasks. Index 0 runs onPostedShowContent, and
 * any other index runs onCachedShowContent.
 */
package app.call2;

import com.lorrizo.voca.module.call.CallWordDetailSheet;

// Runs the CallWordDetailSheet task selected by index.
public final class WordDetailRunnable implements Runnable {
    public final int index;
    public final CallWordDetailSheet sheet;

    public WordDetailRunnable(CallWordDetailSheet sheet, int index) {
        this.index = index;
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0: CallWordDetailSheet.onPostedShowContent(sheet); return;
            default: CallWordDetailSheet.onCachedShowContent(sheet); return;
        }
    }
}
