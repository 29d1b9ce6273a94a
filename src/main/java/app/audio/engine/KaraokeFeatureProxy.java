/*
 * Binder proxy whose setParameter sends a name and an integer value under transaction code 4 and
 * returns the int the remote side writes back. Any failure, the checked RemoteException included,
 * leaves through rethrow, so the method needs no throws clause.
 */
package app.audio.engine;

import android.os.IBinder;
import android.os.Parcel;

public final class KaraokeFeatureProxy implements KaraokeFeature {
    public IBinder mRemote;

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.mRemote;
    }

    public int setParameter(String str, int i) {
        try {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.huawei.multimedia.audioengine.IHwAudioKaraokeFeature");
                obtain.writeString(str);
                obtain.writeInt(i);
                // The write order of token, string and then int must match the order the receiving
                // side reads them in.
                this.mRemote.transact(4, obtain, obtain2, 0);
                obtain2.readException();
                return obtain2.readInt();
            } finally {
                obtain2.recycle();
                obtain.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable object is thrown unchanged.
        throw (T) thrown;
    }
}
