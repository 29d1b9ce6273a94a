/*
 * Client-side binder proxy that packs each call into a Parcel tagged with an interface token and
 * sends it to mRemote. init writes the token, the caller's string and a fixed version string, then
 * runs transaction code 3. Afterwards it rethrows any exception the remote side wrote into the
 * reply.
 */
package app.audio.engine;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AudioEngineProxy implements AudioEngine {
    public IBinder mRemote;

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.mRemote;
    }

    public void init(String str) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioEngine");
            obtain.writeString(str);
            obtain.writeString("1.0.3");
            // Flag 0 makes the call wait until the reply parcel is filled, and readException must
            // run before anything else is read from that reply.
            this.mRemote.transact(3, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            // Both parcels go back to the pool in finally, so they are recycled even when transact
            // or readException throws.
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
