/*
 * Plain data holder with no behavior: a session callback, two PronunciationIconAnimator stores and
 * a date formatter, all public and mutable.
 */
package push.core;

import app.call.PronunciationIconAnimator;

import java.text.SimpleDateFormat;

public final class DateHolder {
    public SessionCallback config;

    public PronunciationIconAnimator primaryStore;
    public SimpleDateFormat dateFormat;
    public PronunciationIconAnimator secondaryStore;
}
