/*
 * Client-side Binder proxy for g_2. Each method writes the interface token and its arguments into
 * a Parcel and transacts with the binder in field a. d (code 1) and i (code 2) are synchronous and
 * read a reply, while h (code 3) is one-way. Every Parcel is recycled in a finally block, so it is
 * released even when transact throws.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class f_2 implements g_2 {
    public IBinder a;

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    @Override
    public final int d(e_2 callback, String name) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(g_2.j);
            // Writes the callback's binder so the remote side receives a live reference to that
            // object.
            _data.writeStrongInterface(callback);
            _data.writeString(name);
            this.a.transact(1, _data, _reply, 0);
            // readException rethrows any exception the remote side reported, and it must run
            // before the int result is read, or the reply would be misparsed.
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void h(int clientVersion, String[] tables) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(g_2.j);
            _data.writeInt(clientVersion);
            _data.writeStringArray(tables);
            // FLAG_ONEWAY with a null reply Parcel means the call returns once it is queued, so
            // remote failures are not reported here.
            this.a.transact(3, _data, null,IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final void i(e_2 callback, int clientId) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(g_2.j);
            _data.writeStrongInterface(callback);
            _data.writeInt(clientId);
            // A reply Parcel is used only so readException can surface remote errors; nothing else
            // is read back.
            this.a.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
