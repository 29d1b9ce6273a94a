package app.audio.engine;

import android.os.IInterface;

/** The binder interface "com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature" of KaraokeFeatureProxy and KaraokeFeatureStub. */
public interface KaraokeFeature extends IInterface {
}
