package app.audio.engine;

import android.os.IInterface;

/** The binder interface "com.huawei.multimedia.audioengine.IHwAudioEngine" that AudioEngineProxy speaks. */
public interface AudioEngine extends IInterface {
}
