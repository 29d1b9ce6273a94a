/*
 * Fetches an advertising ID by binding to a vendor's open-ID service as soon as it is constructed,
 * with kind choosing which service. The bind result goes into state: 1 while a connection is
 * pending, 2 when the bind failed or threw. The n_2 connection is built with this client and is
 * the only shown party that can fill result. getName, off the main thread and while state is 1,
 * waits up to three seconds on lock before reading result. The wait ends early only if some other
 * code notifies lock. isEnabled reports static flags that other code sets, and getSignatureSha1
 * fingerprints this app's signing certificate.
 */
package push.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Looper;

import logging.Logger2;

import java.security.MessageDigest;

/**
 * Reads the OAID: kind 1 binds OPPO's open-id service, any other kind the Huawei one.
 */
public final class OaidClient implements ConfigSource {
    /**
     * Static, so every instance of a given kind reports the same value from isEnabled; nothing
     * shown here sets these flags.
     */
    public static boolean huaweiSupported;
    public static boolean oppoSupported;
    public final Context context;
    public final ServiceConnection connection;
    public final int kind;
    /**
     * Its type depends on kind: getName reads it as a String for kind 0 and as a v_2 holding the
     * ID in field a otherwise. It stays null until the connection stores something.
     */
    public volatile Object result;
    // 1 while the bind is pending, 2 when binding failed
    public volatile int state;
    public final Object lock = new Object();

    public OaidClient(Context context, int i) {
        this.kind = i;
        switch (i) {
            case 1:
                this.result = null;
                this.state = 0;
                this.context = context;
                // The first argument of n_2 (2 here, 1 below) tells the shared connection class
                // which vendor it is serving.
                this.connection = new androidx.room.n_2(2, this);
                Intent intent = new Intent();
                intent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
                intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                boolean bound = false;
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE; a SecurityException or other failure
                    // leaves bound false, so state becomes 2.
                    bound = context.bindService(intent, this.connection, 1);
                } catch (Exception e) {
                }
                // State 2 makes getName return at once without waiting, normally giving null.
                this.state = !bound ? 2 : 1;
                return;
            default:
                this.result = null;
                this.state = 0;
                this.context = context;
                this.connection = new androidx.room.n_2(1, this);
                Intent intent2 = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                intent2.setPackage("com.huawei.hwid");
                boolean bound2 = false;
                try {
                    bound2 = context.bindService(intent2, this.connection, 1);
                } catch (Exception e2) {
                }
                this.state = !bound2 ? 2 : 1;
                return;
        }
    }

    public static String getSignatureSha1(OaidClient oaidClient) {
        Context context = oaidClient.context;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is hashed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            StringBuilder sb = new StringBuilder();
            byte[] digest = messageDigest.digest(packageInfo.signatures[0].toByteArray());
            for (int i = 0; i < digest.length; i++) {
                // Or-ing with 256 forces three hex digits, and the substring keeps the last two,
                // which preserves leading zeros. For example byte 0x0A becomes 0x10A, "10a", then
                // "0a". A 20-byte SHA-1 yields 40 characters.
                sb.append(Integer.toHexString((digest[i] & 255) | 256).substring(1, 3));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override // push.core.ConfigSource
    public final boolean isEnabled() {
        switch (this.kind) {
            case 0:
                return huaweiSupported;
            default:
                return oppoSupported;
        }
    }

    @Override // push.core.ConfigSource
    public final String getName() {
        switch (this.kind) {
            case 0:
                // On the main thread it never blocks; it just returns whatever result holds,
                // possibly null.
                if (this.state == 1 && Looper.myLooper() != Looper.getMainLooper()) {
                    synchronized (this.lock) {
                        try {
                            Logger2.e("huawei's getOAID wait...");
                            // Returns after 3000 ms, on notify, or on interrupt, which is
                            // swallowed; result may still be null afterwards.
                            this.lock.wait(3000L);
                        } catch (Exception e) {
                        }
                    }
                }
                return (String) this.result;
            default:
                if (this.state == 1 && Looper.myLooper() != Looper.getMainLooper()) {
                    synchronized (this.lock) {
                        try {
                            Logger2.e("oppo's getOAID wait...");
                            this.lock.wait(3000L);
                        } catch (Exception e2) {
                        }
                    }
                }
                // A null result gives null rather than an exception; otherwise the ID is taken
                // from the v_2's a field.
                return ((androidx.appcompat.app.v_2) this.result) == null ? null : (String) ((androidx.appcompat.app.v_2) this.result).a;
        }
    }
}
