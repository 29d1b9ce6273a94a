/*
 * Declares a three-method Binder interface that f_2 proxies: d takes a callback and a name and
 * returns an int, h takes a client version and strings, and i takes a callback and a client id.
 */
package androidx.room;

import android.os.IInterface;
import android.os.RemoteException;

public interface g_2 extends IInterface {
    public static final String j = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');

    int d(e_2 callback, String name) throws RemoteException;

    void h(int clientVersion, String[] tables) throws RemoteException;

    void i(e_2 callback, int clientId) throws RemoteException;
}
