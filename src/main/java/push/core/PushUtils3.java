/*
 * Static helpers for the push connection code: int and byte conversion, mapping network exceptions
 * to numeric codes, log formatting of Intents and Bundles, system-property probes for ROM version,
 * MIUI state and region, and lazily created shared executors. The larger part records connect and
 * disconnect history in the sp_disconnect_stats preferences. recordConnect starts a day window
 * and, on each later connect, closes the open disconnect by adding online, offline and
 * connected-time entries. recordDisconnect is limited by time and daily count, and calls
 * saveDisconnectStats to add one entry to each per-field list. These lists are read back by
 * splitting on ';', so every list must gain exactly one entry per event; restoreDisconnectStats
 * turns them into ConnectionStat records, reports them and clears them.
 */
package push.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import logging.Logger2;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class PushUtils3 {

    public abstract int getStatType();

    public abstract boolean shouldIgnoreNotification(StatusBarNotification statusBarNotification);

    /**
     * Country-code to Region table, built on first use by getRegion and kept for the life of the
     * process.
     */
    public static HashMap regionMap = null;
    /**
     * Cached version code of the running app; getAppVersionCode keeps retrying the lookup while
     * this stays at or below 0.
     */
    public static int appVersionCode = 0;
    /**
     * MIUI detection result: 0 when not yet known or when the last check threw, 1 when any ro.miui
     * or ro.mi.os property is set, 2 when none is; volatile so a value computed on one thread is
     * seen by others.
     */
    public static volatile int miuiState = 0;
    /**
     * Cached outcome of hasMiuiProperty: -1 until checked, 1 when neither property was found, 0
     * when one was.
     */
    public static int miuiCheckResult = -1;
    /**
     * Cached version code of the com.xiaomi.xmsf package; saveDisconnectStats fills it and looks
     * it up again while it is at or below 0.
     */
    public static int xmsfVersionCode = 0;

    /**
     * Big-endian encoding with the most significant byte first, e.g. 0x01020304 gives {1, 2, 3, 4}
     * and -1 gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int paramInt) {
        byte[] arrayOfByte = new byte[4];
        arrayOfByte[0] = (byte)(paramInt >> 24);
        arrayOfByte[1] = (byte)(paramInt >> 16);
        arrayOfByte[2] = (byte)(paramInt >> 8);
        arrayOfByte[3] = (byte)paramInt;
        return arrayOfByte;
    }

    /**
     * Inverse of intToBytes; any array that is not exactly four bytes long is rejected with
     * IllegalArgumentException.
     */
    public static int bytesToInt(byte[] paramArrayOfByte) {
        if (paramArrayOfByte.length != 4)
            throw new IllegalArgumentException("the length of bytes must be 4");
        // Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend;
        // without the mask {0, 0, 0, (byte) 0xFF} would decode to -1 instead of 255.
        int i = 0 | ((paramArrayOfByte[0] & 0xFF) << 24);
        int j = i | ((paramArrayOfByte[1] & 0xFF) << 16);
        int k = j | ((paramArrayOfByte[2] & 0xFF) << 8);
        int m = k | 0xFF & paramArrayOfByte[3];
        return m;
    }

    // Maps a connection failure to a numeric error code.
    public static int getConnectionErrorCode(Throwable paramThrowable) {
        boolean bool = paramThrowable instanceof ConnectionException;
        if (bool) {
            // A ConnectionException is replaced by the throwable it wraps so the checks below
            // classify the underlying socket error, while bool still records that the original was
            // wrapped.
            Throwable localThrowable = ((ConnectionException) paramThrowable).wrappedThrowable;
            if (localThrowable != null)
                paramThrowable = localThrowable;
        }
        String str = paramThrowable.getMessage();
        // When there is a cause, its message takes priority over the throwable's own message for
        // the text matching below.
        if (paramThrowable.getCause() != null)
            str = paramThrowable.getCause().getMessage();
        // A socket timeout, and a SocketException whose text contains "Connection timed out", both
        // map to 105.
        if (paramThrowable instanceof SocketTimeoutException)
            return 105;
        // For a SocketException the first matching phrase wins, in the order shown; e.g. a message
        // ending "ECONNREFUSED (Connection refused)" yields 103, and a SocketException matching
        // none of the phrases yields 199.
        if (paramThrowable instanceof SocketException) {
            if (str.indexOf("Network is unreachable") != -1)
                return 102;
            if (str.indexOf("Connection refused") != -1)
                return 103;
            if (str.indexOf("Connection timed out") != -1)
                return 105;
            if (str.endsWith("EACCES (Permission denied)"))
                return 101;
            if (str.indexOf("Connection reset by peer") != -1)
                return 109;
            if (str.indexOf("Broken pipe") != -1)
                return 110;
            if (str.indexOf("No route to host") != -1)
                return 104;
            if (str.endsWith("EINVAL (Invalid argument)"))
                return 106;
            return 199;
        }
        // Outside SocketException, an unknown host gives 107, any other failure that arrived
        // wrapped in a ConnectionException gives 399, and everything else gives 0.
        if (paramThrowable instanceof UnknownHostException)
            return 107;
        if (bool)
            return 399;
        return 0;
    }

    /**
     * Returns null for a null intent; otherwise the intent's own toString followed by its extras
     * as formatted by bundleToString.
     */
    public static String intentToString(Intent paramIntent) {
        if (paramIntent == null)
            return null;
        return paramIntent.toString() + " " + bundleToString(paramIntent.getExtras());
    }

    /**
     * Builds "Bundle[key=value, ...]"; a null bundle gives "Bundle[null]" and an empty one gives
     * "Bundle[]".
     */
    public static String bundleToString(Bundle paramBundle) {
        StringBuilder localStringBuilder = new StringBuilder("Bundle[");
        if (paramBundle == null) {
            localStringBuilder.append("null");
        } else {
            // bool is true only until the first key is written, so ", " goes between entries and
            // never before the first one.
            boolean bool = true;
            Iterator localIterator = paramBundle.keySet().iterator();
            while (localIterator.hasNext()) {
                String str = (String) localIterator.next();
                if (!bool)
                    localStringBuilder.append(", ");
                localStringBuilder.append(str).append('=');
                Object localObject = paramBundle.get(str);
                // Arrays are expanded with Arrays.toString because an array's own toString shows
                // only its type and hash; e.g. an int[] {1, 2} under key "ids" appears as ids=[1,
                // 2]. Nested Bundles are formatted recursively, and any other value, null
                // included, goes through StringBuilder.append.
                if ((localObject instanceof int[]))
                    localStringBuilder.append(Arrays.toString((int[]) localObject));
                else if ((localObject instanceof byte[]))
                    localStringBuilder.append(Arrays.toString((byte[]) localObject));
                else if ((localObject instanceof boolean[]))
                    localStringBuilder.append(Arrays.toString((boolean[]) localObject));
                else if ((localObject instanceof short[]))
                    localStringBuilder.append(Arrays.toString((short[]) localObject));
                else if ((localObject instanceof long[]))
                    localStringBuilder.append(Arrays.toString((long[]) localObject));
                else if ((localObject instanceof float[]))
                    localStringBuilder.append(Arrays.toString((float[]) localObject));
                else if ((localObject instanceof double[]))
                    localStringBuilder.append(Arrays.toString((double[]) localObject));
                else if ((localObject instanceof String[]))
                    localStringBuilder.append(Arrays.toString((String[]) localObject));
                else if ((localObject instanceof CharSequence[]))
                    localStringBuilder.append(Arrays.toString((CharSequence[]) localObject));
                else if ((localObject instanceof Parcelable[]))
                    localStringBuilder.append(Arrays.toString((Parcelable[]) localObject));
                else if ((localObject instanceof Bundle))
                    localStringBuilder.append(bundleToString((Bundle) localObject));
                else
                    localStringBuilder.append(localObject);
                bool = false;
            }
        }
        localStringBuilder.append("]");
        return localStringBuilder.toString();
    }

    /**
     * True only for a non-null context whose package name is exactly com.xiaomi.xmsf.
     */
    public static boolean isXmsfPackage(Context paramContext) {
        return (paramContext != null) && ("com.xiaomi.xmsf".equals(paramContext.getPackageName()));
    }

    /**
     * Invokes android.os.SystemProperties.get through ReflectionHelper with the key and an empty
     * default; if that call throws, the failure is logged and null is returned, so callers use
     * TextUtils.isEmpty to treat null and empty alike.
     */
    public static String getSystemProperty(String paramString) {
        try {
            try {
                return (String) ReflectionHelper.invokeStatic("android.os.SystemProperties", "get", paramString, "");
            } catch (Exception e) {
                Logger2.w("fail to get property. " + e);
                return null;
            }
        } catch (Throwable e) {
            // ignored
        }
        return null;
    }

    /**
     * When ro.mi.os.version.code is digits only and at least 1, the incremental version comes from
     * ro.mi.os.version.incremental; otherwise, including when the code is empty,
     * Build.VERSION.INCREMENTAL is returned.
     */
    public static String getRomVersion() {
        String str = getSystemProperty("ro.mi.os.version.code");
        if ((!TextUtils.isEmpty(str)) && (TextUtils.isDigitsOnly(str)) && (Integer.parseInt(str) >= 1)) {
            return getSystemProperty("ro.mi.os.version.incremental");
        }
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * Only a region code that maps to China, e.g. "CN" or "cn", gives false; empty or unlisted
     * codes fall to Global and give true.
     */
    public static boolean isOutsideChina() {
        String region = getRegion(getRegionCode()).name();
        return (!"China".equalsIgnoreCase(region));
    }

    /**
     * An empty or null value is stored as the text "null", so every call still adds an entry and
     * the parallel lists keep equal lengths; when there is no existing list, the value alone
     * becomes the list.
     */
    public static String appendStat(String paramString1, String paramString2) {
        String str = paramString2;
        if ((str == null) || (str.length() == 0))
            str = "null";
        if ((paramString1 != null) && (paramString1.length() > 0))
            return com.ss.bytertc.engine.handler.a_2.o(paramString1, ";", str);
        return str;
    }

    /**
     * Int form of appendStat, e.g. appendIntStat(null, 5) gives "5".
     */
    public static String appendIntStat(String paramString, int paramInt) {
        return appendStat(paramString, String.valueOf(paramInt));
    }

    /**
     * Returns null rather than an empty array for null or empty input; restoreDisconnectStats
     * depends on that to detect a missing list.
     */
    public static String[] splitStats(String paramString) {
        if ((paramString != null) && (paramString.length() > 0))
            return paramString.split(";");
        return null;
    }

    /**
     * Only the host list decides whether anything is cached; the other lists are read only when it
     * holds at least one entry.
     */
    public static void restoreDisconnectStats(Context paramContext) {
        List localList = ConnectionCache.entries;
        SharedPreferences localSharedPreferences = getStatsPrefs(paramContext);
        String[] arrayOfString1 = splitStats(localSharedPreferences.getString("host", null));
        ArrayList localArrayList = null;
        if ((arrayOfString1 != null) && (arrayOfString1.length > 0)) {
            String[] arrayOfString2 = splitStats(localSharedPreferences.getString("network_state", null));
            String[] arrayOfString3 = splitStats(localSharedPreferences.getString("reason", null));
            String[] arrayOfString4 = splitStats(localSharedPreferences.getString("ping_interval", null));
            String[] arrayOfString5 = splitStats(localSharedPreferences.getString("hb_strategy", null));
            String[] arrayOfString6 = splitStats(localSharedPreferences.getString("network_type", null));
            String[] arrayOfString7 = splitStats(localSharedPreferences.getString("wifi_digest", null));
            String[] arrayOfString8 = splitStats(localSharedPreferences.getString("connected_network_type", null));
            String[] arrayOfString9 = splitStats(localSharedPreferences.getString("disconnect_time", null));
            String[] arrayOfString10 = splitStats(localSharedPreferences.getString("connected_time", null));
            String[] arrayOfString11 = splitStats(localSharedPreferences.getString("online_duration", null));
            String[] arrayOfString12 = splitStats(localSharedPreferences.getString("offline_duration", null));
            String[] arrayOfString13 = splitStats(localSharedPreferences.getString("xmsf_vc", null));
            String[] arrayOfString14 = splitStats(localSharedPreferences.getString("app_vc", null));
            String[] arrayOfString15 = splitStats(localSharedPreferences.getString("android_vc", null));
            String[] arrayOfString16 = splitStats(localSharedPreferences.getString("push_bundle_vc", null));
            // Each of the fifteen other lists must exist and have exactly as many entries as host,
            // because entry i of every list describes the same disconnect; any gap or length
            // mismatch discards the whole cache rather than pairing values from different events.
            if ((arrayOfString2 == null) || (arrayOfString3 == null) || (arrayOfString5 == null) || (arrayOfString4 == null) || (arrayOfString6 == null) || (arrayOfString7 == null) || (arrayOfString8 == null) || (arrayOfString9 == null) || (arrayOfString10 == null) || (arrayOfString14 == null) || (arrayOfString13 == null) || (arrayOfString15 == null) || (arrayOfString11 == null) || (arrayOfString12 == null) || (arrayOfString16 == null) || (arrayOfString1.length != arrayOfString2.length) || (arrayOfString1.length != arrayOfString3.length) || (arrayOfString1.length != arrayOfString4.length) || (arrayOfString1.length != arrayOfString5.length) || (arrayOfString1.length != arrayOfString6.length) || (arrayOfString1.length != arrayOfString7.length) || (arrayOfString1.length != arrayOfString8.length) || (arrayOfString1.length != arrayOfString9.length) || (arrayOfString1.length != arrayOfString10.length) || (arrayOfString1.length != arrayOfString11.length) || (arrayOfString1.length != arrayOfString12.length) || (arrayOfString1.length != arrayOfString13.length) || (arrayOfString1.length != arrayOfString14.length) || (arrayOfString1.length != arrayOfString15.length) || (arrayOfString1.length != arrayOfString16.length)) {
                Logger2.i("DisconnectStatsSP Cached data incorrect,drop.");
            } else {
                ArrayList localArrayList1 = new ArrayList(arrayOfString1.length);
                // Each index becomes one ConnectionStat with type 1; integer fields fall back to
                // -1 when unparsable, except pushBundleVc, which falls back to 0.
                for (int i = 0; i < arrayOfString1.length; i++) {
                    ConnectionStat localConnectionStat = new ConnectionStat();
                    localConnectionStat.type = 1;
                    localConnectionStat.host = arrayOfString1[i];
                    localConnectionStat.networkState = ParseUtils.parseInt(arrayOfString2[i], -1);
                    localConnectionStat.reason = ParseUtils.parseInt(arrayOfString3[i], -1);
                    localConnectionStat.pingInterval = ParseUtils.parseLong(arrayOfString4[i]);
                    localConnectionStat.hbStrategy = ParseUtils.parseInt(arrayOfString5[i], -1);
                    localConnectionStat.networkType = ParseUtils.parseInt(arrayOfString6[i], -1);
                    localConnectionStat.wifiDigest = arrayOfString7[i];
                    localConnectionStat.connectedNetworkType = ParseUtils.parseInt(arrayOfString8[i], -1);
                    // connected_time (arrayOfString10) feeds connectedTime and disconnect_time
                    // (arrayOfString9) feeds disconnectTime, although they were read in the
                    // opposite order above.
                    localConnectionStat.connectedTime = ParseUtils.parseLong(arrayOfString10[i]);
                    localConnectionStat.disconnectTime = ParseUtils.parseLong(arrayOfString9[i]);
                    localConnectionStat.onlineDuration = ParseUtils.parseLong(arrayOfString11[i]);
                    localConnectionStat.offlineDuration = ParseUtils.parseLong(arrayOfString12[i]);
                    localConnectionStat.xmsfVc = ParseUtils.parseInt(arrayOfString13[i], -1);
                    localConnectionStat.appVc = ParseUtils.parseInt(arrayOfString14[i], -1);
                    localConnectionStat.androidVc = ParseUtils.parseInt(arrayOfString15[i], -1);
                    localConnectionStat.pushBundleVc = ParseUtils.parseInt(arrayOfString16[i], 0);
                    localArrayList1.add(localConnectionStat);
                }
                localArrayList = localArrayList1;
            }
        } else {
            Logger2.i("DisconnectStatsSP Cached hosts data is empty,drop.");
        }
        // The report call happens even when the cache was dropped, in which case localArrayList is
        // still null.
        ConnectionStatsReporter.reportConnectionStats(paramContext, localArrayList);
        List localList2 = ConnectionCache.entries;
        // All per-event lists and the last_discnt_time, discnt_count and cnt_count counters are
        // cleared after reporting, whether or not the cache was valid, so pairing restarts from
        // zero; start_time_for_day, discnt_count_in_day and last_cnt_time are kept.
        getStatsPrefs(paramContext).edit().putString("host", null).putString("network_state", null).putString("reason", null).putString("ping_interval", null).putString("hb_strategy", null).putString("network_type", null).putString("wifi_digest", null).putString("connected_network_type", null).putString("disconnect_time", null).putString("connected_time", null).putLong("last_discnt_time", 0L).putInt("discnt_count", 0).putInt("cnt_count", 0).putString("online_duration", null).putString("offline_duration", null).putString("xmsf_vc", null).putString("push_bundle_vc", null).putString("app_vc", null).putString("android_vc", null).apply();
    }

    /**
     * The executor in LightExecutor.executorRef is checked, then checked again under the class
     * lock, so concurrent callers create at most one, and a terminated executor is replaced
     * instead of rejecting new work.
     */
    public static void executeLight(String paramString, Runnable paramRunnable) {
        AtomicReference localAtomicReference = LightExecutor.executorRef;
        if ((localAtomicReference.get() == null) || (((LightExecutor) localAtomicReference.get()).isTerminated())) {
            synchronized (LightExecutor.class) {
                if ((localAtomicReference.get() == null) || (((LightExecutor) localAtomicReference.get()).isTerminated())) {
                    TimeUnit localTimeUnit = TimeUnit.SECONDS;
                    localAtomicReference.set(new LightExecutor(10000, "light"));
                }
            }
        }
        ThreadPoolExecutor localThreadPoolExecutor = (LightExecutor) localAtomicReference.get();
        localThreadPoolExecutor.execute(new androidx.room.k0_2(localThreadPoolExecutor, paramString, 9, paramRunnable));
    }

    /**
     * Same double-checked lazy creation as executeLight, but for the scheduled
     * BlockingLightExecutor; the wrapped task runs once after paramLong units of paramTimeUnit.
     */
    public static void scheduleDelayed(String paramString, Runnable paramRunnable, long paramLong, TimeUnit paramTimeUnit) {
        AtomicReference localAtomicReference = BlockingLightExecutor.executorRef;
        if ((localAtomicReference.get() == null) || (((BlockingLightExecutor) localAtomicReference.get()).isTerminated())) {
            synchronized (BlockingLightExecutor.class) {
                if ((localAtomicReference.get() == null) || (((BlockingLightExecutor) localAtomicReference.get()).isTerminated()))
                    localAtomicReference.set(new BlockingLightExecutor());
            }
        }
        ScheduledThreadPoolExecutor localScheduledThreadPoolExecutor = (BlockingLightExecutor) localAtomicReference.get();
        localScheduledThreadPoolExecutor.schedule(new androidx.room.k0_2(localScheduledThreadPoolExecutor, paramString, 9, paramRunnable), paramLong, paramTimeUnit);
    }

    /**
     * Reads the running app's version code once and caches it; if the lookup throws, the failure
     * is logged and the cache stays 0, so the next call tries again.
     */
    public static int getAppVersionCode(Context paramContext) {
        if (appVersionCode <= 0) {
            try {
                PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
                appVersionCode = localPackageInfo.versionCode;
            } catch (Exception localException) {
                Logger2.v("CONN", "Can't get version code of " + paramContext.getPackageName() + localException);
            }
        }
        return appVersionCode;
    }

    /**
     * Returns the installed com.xiaomi.xmsf version code, or 0 for a null context or when the
     * package lookup throws, e.g. when it is not installed; nothing is cached here.
     */
    public static int getXmsfVersionCode(Context paramContext) {
        if (paramContext == null)
            return 0;
        int i = 0;
        try {
            PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            i = localPackageInfo.versionCode;
        } catch (Exception localException) {
            return 0;
        }
        return i;
    }

    /**
     * Parses ro.miui.ui.version.code only when it is digits only, e.g. "13" gives 13; an empty,
     * absent or non-numeric value gives 0.
     */
    public static int getMiuiVersionCode() {
        String str = getSystemProperty("ro.miui.ui.version.code");
        if ((!TextUtils.isEmpty(str)) && (TextUtils.isDigitsOnly(str)))
            return Integer.parseInt(str);
        return 0;
    }

    /**
     * True only when getMiuiState settled on 1.
     */
    public static boolean isMiui() {
        return getMiuiState() == 1;
    }

    /**
     * Computed once: if all four ro.miui and ro.mi.os code and name properties are empty the state
     * becomes 2, otherwise 1; if the probe throws, the state goes back to 0 so a later call
     * retries.
     */
    public static int getMiuiState() {
        if (miuiState == 0) {
            try {
                boolean bool = (TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code"))) && (TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) && (TextUtils.isEmpty(getSystemProperty("ro.mi.os.version.code"))) && (TextUtils.isEmpty(getSystemProperty("ro.mi.os.version.name")));
                miuiState = bool ? 2 : 1;
            } catch (Throwable localThrowable) {
                Logger2.e("get isMIUI failed", localThrowable);
                miuiState = 0;
            }
            Logger2.d("isMIUI's value is: " + miuiState);
        }
        return miuiState;
    }

    /**
     * Reads ro.miui.ui.version.code, and ro.mi.os.version.code only when the first is empty,
     * through SystemClock2.getProperty; the result is cached on the first call and is true only
     * when both are empty.
     */
    public static boolean hasMiuiProperty() {
        if (miuiCheckResult < 0) {
            String str1 = "";
            String str2 = "";
            try {
                str2 = SystemClock2.getProperty("ro.miui.ui.version.code", "");
            } catch (Exception localException) {
                // ignored
            }
            if (TextUtils.isEmpty(str2)) {
                try {
                    str1 = SystemClock2.getProperty("ro.mi.os.version.code", "");
                } catch (Exception localException) {
                    // ignored
                }
            } else {
                str1 = str2;
            }
            miuiCheckResult = TextUtils.isEmpty(str1) ? 1 : 0;
        }
        if (miuiCheckResult > 0)
            return true;
        return false;
    }

    /**
     * Tries vendor region properties in a fixed order and keeps the first non-empty value; only
     * when all are empty does it fall back to the default Locale country, which may itself be
     * empty.
     */
    public static String getRegionCode() {
        String str;
        str = SystemClock2.getProperty("ro.miui.region", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("persist.sys.oppo.region", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("ro.oppo.regionmark", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("ro.vendor.oplus.regionmark", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("ro.hw.country", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("ro.csc.countryiso_code", "");
        if (TextUtils.isEmpty(str)) {
            // For this property only the text before the first "-" is kept, e.g. "ab-cd" becomes
            // "ab".
            str = SystemClock2.getProperty("ro.product.country.region", "");
            if (!TextUtils.isEmpty(str)) {
                String[] arrayOfStrings = str.split("-");
                if (arrayOfStrings.length > 0)
                    str = arrayOfStrings[0];
            }
        }
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("gsm.vivo.countrycode", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("persist.sys.oem.region", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("ro.product.locale.region", "");
        if (TextUtils.isEmpty(str))
            str = SystemClock2.getProperty("persist.sys.country", "");
        if (!TextUtils.isEmpty(str))
            Logger2.i("get region from system, region = " + str);
        if (TextUtils.isEmpty(str)) {
            str = Locale.getDefault().getCountry();
            Logger2.i("locale.default.country = " + str);
        }
        return str;
    }

    /**
     * The code is upper-cased before lookup, and any code not in the table, including an empty
     * one, maps to Region.Global; e.g. "de" gives Europe and "US" gives Global.
     */
    public static Region getRegion(String paramString) {
        if (regionMap == null) {
            regionMap = new HashMap();
            regionMap.put("CN", Region.China);
            regionMap.put("FI", Region.Europe);
            regionMap.put("SE", Region.Europe);
            regionMap.put("NO", Region.Europe);
            regionMap.put("FO", Region.Europe);
            regionMap.put("EE", Region.Europe);
            regionMap.put("LV", Region.Europe);
            regionMap.put("LT", Region.Europe);
            regionMap.put("BY", Region.Europe);
            regionMap.put("MD", Region.Europe);
            regionMap.put("UA", Region.Europe);
            regionMap.put("PL", Region.Europe);
            regionMap.put("CZ", Region.Europe);
            regionMap.put("SK", Region.Europe);
            regionMap.put("HU", Region.Europe);
            regionMap.put("DE", Region.Europe);
            regionMap.put("AT", Region.Europe);
            regionMap.put("CH", Region.Europe);
            regionMap.put("LI", Region.Europe);
            regionMap.put("GB", Region.Europe);
            regionMap.put("IE", Region.Europe);
            regionMap.put("NL", Region.Europe);
            regionMap.put("BE", Region.Europe);
            regionMap.put("LU", Region.Europe);
            regionMap.put("FR", Region.Europe);
            regionMap.put("RO", Region.Europe);
            regionMap.put("BG", Region.Europe);
            regionMap.put("RS", Region.Europe);
            regionMap.put("MK", Region.Europe);
            regionMap.put("AL", Region.Europe);
            regionMap.put("GR", Region.Europe);
            regionMap.put("SI", Region.Europe);
            regionMap.put("HR", Region.Europe);
            regionMap.put("IT", Region.Europe);
            regionMap.put("SM", Region.Europe);
            regionMap.put("MT", Region.Europe);
            regionMap.put("ES", Region.Europe);
            regionMap.put("PT", Region.Europe);
            regionMap.put("AD", Region.Europe);
            regionMap.put("CY", Region.Europe);
            regionMap.put("DK", Region.Europe);
            regionMap.put("IS", Region.Europe);
            regionMap.put("UK", Region.Europe);
            regionMap.put("EL", Region.Europe);
            regionMap.put("RU", Region.Russia);
            regionMap.put("IN", Region.India);
        }
        Region localRegion = (Region) regionMap.get(paramString.toUpperCase());
        if (localRegion == null)
            localRegion = Region.Global;
        return localRegion;
    }

    /**
     * All connection statistics live in the private (mode 0) preferences file sp_disconnect_stats.
     */
    public static SharedPreferences getStatsPrefs(Context paramContext) {
        return paramContext.getSharedPreferences("sp_disconnect_stats", 0);
    }

    /**
     * Adds one disconnect event to the host, network_state, reason, ping_interval, hb_strategy,
     * network_type, wifi_digest, connected_network_type and disconnect_time lists, plus the xmsf,
     * app and SDK version codes and a push_bundle_vc of 0. connected_time, online_duration and
     * offline_duration are left for recordConnect to add when the connection returns; that is what
     * brings all lists back to equal length.
     */
    public static void saveDisconnectStats(XMPushService paramXMPushService, String paramString1, int paramInt1, long paramLong1, int paramInt2, long paramLong2, int paramInt3, int paramInt4, String paramString2, int paramInt5) {
        String str1;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        String str7;
        String str8;
        String str9;
        String str13;
        String str14;
        String str15;
        String str16;
        Locale localLocale = Locale.US;
        List localList = ConnectionCache.entries;
        SharedPreferences localSharedPreferences = getStatsPrefs(paramXMPushService);
        String str17 = localSharedPreferences.getString("host", null);
        String str18 = localSharedPreferences.getString("network_state", null);
        String str19 = localSharedPreferences.getString("reason", null);
        String str20 = localSharedPreferences.getString("ping_interval", null);
        String str21 = localSharedPreferences.getString("hb_strategy", null);
        String str22 = localSharedPreferences.getString("network_type", null);
        String str23 = localSharedPreferences.getString("wifi_digest", null);
        String str24 = localSharedPreferences.getString("connected_network_type", null);
        String str25 = localSharedPreferences.getString("disconnect_time", null);
        String str29 = localSharedPreferences.getString("xmsf_vc", null);
        String str30 = localSharedPreferences.getString("app_vc", null);
        String str31 = localSharedPreferences.getString("android_vc", null);
        String str32 = localSharedPreferences.getString("push_bundle_vc", null);
        // Arguments do not follow key order: paramLong1 is the disconnect time and paramLong2 the
        // ping interval; paramInt1 to paramInt5 are network state, reason, hb_strategy, network
        // type and connected network type.
        str1 = appendStat(str17, paramString1);
        str2 = appendIntStat(str18, paramInt1);
        str3 = appendIntStat(str19, paramInt2);
        str4 = appendStat(str20, String.valueOf(paramLong2));
        str5 = appendIntStat(str21, paramInt3);
        str6 = appendIntStat(str22, paramInt4);
        str7 = appendStat(str23, paramString2);
        str8 = appendIntStat(str24, paramInt5);
        str9 = appendStat(str25, String.valueOf(paramLong1));
        if (xmsfVersionCode <= 0)
            xmsfVersionCode = getXmsfVersionCode(paramXMPushService);
        str13 = appendIntStat(str29, xmsfVersionCode);
        str14 = appendIntStat(str30, getAppVersionCode(paramXMPushService));
        str15 = appendIntStat(str31, Build.VERSION.SDK_INT);
        str16 = appendIntStat(str32, 0);

        // apply() updates the in-memory preferences at once, so later reads in this process see
        // the new lists even before the disk write finishes.
        localSharedPreferences.edit().putString("host", str1).putString("network_state", str2).putString("reason", str3).putString("ping_interval", str4).putString("hb_strategy", str5).putString("network_type", str6).putString("wifi_digest", str7).putString("connected_network_type", str8).putString("disconnect_time", str9).putString("xmsf_vc", str13).putString("push_bundle_vc", str16).putString("app_vc", str14).putString("android_vc", str15).apply();
    }

    /**
     * Ignored until recordConnect has set start_time_for_day, and ignored within 60000 ms of the
     * last saved disconnect.
     */
    public static synchronized void recordDisconnect(XMPushService paramXMPushService, String paramString1, boolean paramBoolean, long paramLong1, int paramInt1, long paramLong2, int paramInt2, int paramInt3, String paramString2, int paramInt4) {
        SharedPreferences localSharedPreferences = getStatsPrefs(paramXMPushService);
        long l1 = localSharedPreferences.getLong("start_time_for_day", 0L);
        List localList1;
        if (l1 == 0L) {
            localList1 = ConnectionCache.entries;
            return;
        }
        if (paramLong1 - localSharedPreferences.getLong("last_discnt_time", 0L) < 60000L) {
            localList1 = ConnectionCache.entries;
            return;
        }
        if (paramLong1 - l1 < 86400000L) {
            // A count read as 100 still passes and becomes 101, while 101 returns, so at most 101
            // calls per day get past here; the count rises even when the event is not saved below.
            // Once the day window has passed there is no cap until recordConnect restarts it.
            int j = localSharedPreferences.getInt("discnt_count_in_day", 0);
            if (j > 100) {
                localList1 = ConnectionCache.entries;
                return;
            }
            j++;
            localSharedPreferences.edit().putInt("discnt_count_in_day", j).apply();
        } else {
            localList1 = ConnectionCache.entries;
        }
        int i = localSharedPreferences.getInt("discnt_count", 0);
        // A disconnect is saved only when the disconnect and connect counts are equal, i.e. the
        // previous disconnect was already closed by a connect; a second disconnect before
        // reconnecting is dropped, so the lists stay paired one to one. paramBoolean becomes
        // network_state 1 or 0.
        if (i == localSharedPreferences.getInt("cnt_count", 0)) {
            saveDisconnectStats(paramXMPushService, paramString1, paramBoolean ? 1 : 0, paramLong1, paramInt1, paramLong2, paramInt2, paramInt3, paramString2, paramInt4);
            // last_discnt_time and discnt_count advance only for saved events, so the 60-second
            // gap is measured from the last saved disconnect.
            localSharedPreferences.edit().putLong("last_discnt_time", paramLong1).putInt("discnt_count", i + 1).apply();
        }
        List localList2 = ConnectionCache.entries;
        return;
    }

    public static void recordConnect(XMPushService paramXMPushService, long paramLong) {
        // Takes the same class lock as the synchronized recordDisconnect; the nested call below
        // re-enters that lock.
        synchronized (PushUtils3.class) {
            SharedPreferences localSharedPreferences = getStatsPrefs(paramXMPushService);
            long l1 = localSharedPreferences.getLong("start_time_for_day", 0L);
            // A start_time_for_day of 0 means tracking has not started; the else branch starts the
            // window with every counter at zero instead of recording a connect.
            if (l1 != 0L) {
                int i = localSharedPreferences.getInt("cnt_count", 0);
                int j = localSharedPreferences.getInt("discnt_count", 0);
                long l2 = localSharedPreferences.getLong("last_cnt_time", 0L);
                long l3 = localSharedPreferences.getLong("last_discnt_time", 0L);
                // last_heartbeat_time falls back to the last connect time when it was never
                // written.
                long l4 = localSharedPreferences.getLong("last_heartbeat_time", l2);
                // A heartbeat after the last recorded disconnect means a disconnect went unrecorded; estimate its time.
                if ((j == i) && (l4 > l3) && (l4 - l3 > 60000L)) {
                    // The disconnect is placed half a heartbeat interval after the last heartbeat,
                    // or at the midpoint if the connect came sooner; e.g. heartbeat at 1000000 and
                    // half interval 30000: connect at 1100000 gives 1030000, connect at 1020000
                    // gives 1010000.
                    long l5 = SystemClock2.getHeartbeatInterval() >> 1;
                    long l6 = paramLong - l4;
                    if (l6 > l5) {
                        l3 = l5 + l4;
                    } else {
                        l3 = (paramLong + l4) >> 1;
                    }
                    // Saved with host "unknown", reason 25 and -1 or "null" for unknown fields;
                    // discnt_count is read again because recordDisconnect may have declined to
                    // save it.
                    recordDisconnect(paramXMPushService, "unknown", true, l3, 25, -1L, -1, -1, "null", -1);
                    j = localSharedPreferences.getInt("discnt_count", j);
                }
                // An open disconnect exists when there is one more disconnect than connect. Online
                // time runs from the last connect to the disconnect and offline time from the
                // disconnect to now, e.g. connect 1000, disconnect 5000, now 7000 gives online
                // 4000 and offline 2000.
                if (i < j) {
                    int k = i + 1;
                    String str1 = localSharedPreferences.getString("online_duration", null);
                    String str2 = localSharedPreferences.getString("offline_duration", null);
                    String str3 = localSharedPreferences.getString("connected_time", null);
                    String str4 = appendStat(str1, String.valueOf(l3 - l2));
                    String str5 = appendStat(str2, String.valueOf(paramLong - l3));
                    String str6 = appendStat(str3, String.valueOf(paramLong));
                    localSharedPreferences.edit().putString("online_duration", str4).putString("offline_duration", str5).putLong("last_cnt_time", paramLong).putString("connected_time", str6).putInt("cnt_count", k).apply();
                    // Once 86400000 ms have passed since start_time_for_day, the window restarts
                    // at this connect with a zero daily count and the cache is reported; otherwise
                    // it is reported once ten disconnects have accumulated.
                    if (paramLong - l1 >= 86400000L) {
                        localSharedPreferences.edit().putLong("start_time_for_day", paramLong).putInt("discnt_count_in_day", 0).apply();
                        restoreDisconnectStats(paramXMPushService);
                    } else if (j >= 10)
                        restoreDisconnectStats(paramXMPushService);
                }
            } else {
                // First call: the window starts now, every counter is zero and the last connect
                // time is now.
                localSharedPreferences.edit().putLong("start_time_for_day", paramLong).putLong("last_discnt_time", 0L).putInt("discnt_count_in_day", 0).putInt("discnt_count", 0).putInt("cnt_count", 0).putLong("last_cnt_time", paramLong).apply();
            }
        }
    }
}
