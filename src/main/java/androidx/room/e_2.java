/*
 * Declares a Binder interface whose only call, b, passes an array of strings.
 */
package androidx.room;

import android.os.IInterface;
import android.os.RemoteException;

public interface e_2 extends IInterface {
    /**
     * Replacing '$' with '.' gives the dotted descriptor that proxies write as the interface
     * token.
     */
    public static final String i = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void b(String[] tables) throws RemoteException;
}
