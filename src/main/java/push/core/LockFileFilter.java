/*
 * A file name filter that rejects empty names and names ending in ".lock" in any letter case, and
 * accepts every other name.
 */
package push.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class LockFileFilter implements FilenameFilter {
    public final int mode;

    public LockFileFilter(int i) {
        this.mode = i;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        // Mode 0 and every other mode run the same test, so the constructor value never changes
        // the result.
        switch (this.mode) {
            case 0:
                if (TextUtils.isEmpty(str) || str.toLowerCase().endsWith(".lock")) {
                    return false;
                }
                return true;
            default:
                if (TextUtils.isEmpty(str) || str.toLowerCase().endsWith(".lock")) {
                    return false;
                }
                return true;
        }
    }
}
