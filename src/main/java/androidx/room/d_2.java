/*
 * Client-side Binder proxy for e_2: b writes the interface token and the string array into a
 * Parcel and sends transaction code 1 one-way. The caller does not wait for the remote side, and
 * the Parcel is recycled in finally even when transact throws.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class d_2 implements e_2 {
    /**
     * Remote binder that every call goes through; it must be set before b is called.
     */
    public IBinder a;

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    @Override
    public final void b(String[] tables) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(e_2.i);
            _data.writeStringArray(tables);
            this.a.transact(1, _data, null,IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
