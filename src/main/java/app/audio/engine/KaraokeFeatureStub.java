/*
 * Abstract Binder base for the server side of KaraokeFeature, declaring transaction code 0 as a
 * constant.
 */
package app.audio.engine;

import android.os.Binder;

public abstract class KaraokeFeatureStub extends Binder implements KaraokeFeature {
    public static final int DEFAULT_TRANSACTION = 0;
}
