/*
 * Static helpers for a push client: checking whether an app may post notifications, reading
 * package metadata, mapping enums and error numbers to report codes, and building and uploading
 * client report events. The larger part keeps power statistics in the sp_power_stats preferences.
 * recordPing, recordUp, recordDown and recordPong each increment a screen-on or screen-off counter
 * under the class lock, open a window through resetPowerStats when no start time is stored, and
 * then call saveAndReportPowerStats, which closes the window after a day, a version change or a
 * very large count. Shared static state includes the cached xmsf version code, the one-time
 * version-check flag, the reporter that gates uploads, and a lazily built name-to-UploadType map.
 */
package push.core;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.pronunciation.playback.ClientReporter;
import app.push.MiPushTokenStore;
import com.ss.bytertc.engine.handler.a_2;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.b2_2;
import com.xiaomi.push.service.q2_2;
import com.xiaomi.push.service.u0_2;
import com.xiaomi.push.service.z0_2;
import com.xiaomi.push.service.z2_2;
import logging.Logger2;
import statsconfig.StatsConfig;
import statsconfig.StatsConfigBuilder;
import util.ToStringHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TypeMapper {
    /**
     * When non-null, lets uploadReports send reports from packages other than com.xiaomi.xmsf;
     * while null, such reports are not sent.
     */
    public static ClientReporter reporter = null;
    /**
     * Cleared by the first saveAndReportPowerStats call that has a positive start time, so stored
     * version stamps are compared at most once per process.
     */
    public static boolean needVersionCheck = true;
    public static Boolean cachedFlag = null;
    /**
     * Cached xmsf version code. A value of 0 or less means not loaded yet, and each power-stats
     * writer then fetches it from PushUtils3.
     */
    public static int xmsfVersionCode;
    /**
     * Maps each lowercased UploadType value to its constant and is built once in findEnumByName;
     * volatile so other threads see the map only once it is complete.
     */
    public static volatile HashMap channelTypeCache = null;

    /**
     * Returns 2 when notifications are enabled for the app, 3 when disabled, and 1 when it cannot
     * tell (null info, no service object, a null answer or any exception). The calling app's own
     * package is checked through NotificationManager directly. For another package,
     * areNotificationsEnabledForPackage is called by reflection with its name and uid: on API 29
     * and later on the result of getService of the notification service, before that on the
     * "security" system service.
     */
    public static int getNotificationStatus(Context paramContext, ApplicationInfo paramApplicationInfo) {
        Object localObject = null;
        int i = Build.VERSION.SDK_INT;
        if (paramApplicationInfo != null) {
            try {
                String str = paramApplicationInfo.packageName;
                if (str.equals(paramContext.getPackageName())) {
                    localObject = ((NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
                } else {
                    if (i >= 29) {
                        localObject = paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        localObject = (ReflectionHelper.invokeMethod(localObject, "getService"));
                    } else {
                        localObject = paramContext.getSystemService("security");
                    }
                    if (localObject != null) {
                        localObject = (Boolean) ReflectionHelper.callMethod(localObject, "areNotificationsEnabledForPackage", paramApplicationInfo.packageName, paramApplicationInfo.uid);
                    } else {
                        localObject = null;
                    }
                }
                if (localObject != null) {
                    if (((Boolean) localObject).booleanValue()) {
                        return 2;
                    }
                    return 3;
                }
            } catch (Exception localException) {
                Logger2.error("are notifications enabled error " + localException);
            }
        }
        return 1;
    }

    /**
     * Version code of the named package, or 0 when the lookup fails for any reason, including an
     * unknown package, since every exception is swallowed.
     */
    public static int getVersionCode(Context paramContext, String paramString) {
        PackageInfo localPackageInfo = null;
        try {
            localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 16384);
        } catch (Exception localException) {
        }
        if (localPackageInfo != null) {
            return localPackageInfo.versionCode;
        }
        return 0;
    }

    /**
     * Returns the same 1/2/3 result as getNotificationStatus. It tries that method first, and on 1
     * falls back to AppOpsManager.checkOpNoThrow for the post-notification op, with the op and
     * mode constants read by reflection. Returns 1 for a null context, an empty name, an unknown
     * package or any throwable.
     */
    public static int getAppOpStatus(Context context, String packageName, boolean flag) {
        if ((context == null) || (TextUtils.isEmpty(packageName))) {
            return 1;
        }
        try {
            ApplicationInfo appInfo;
            if (packageName.equals(context.getPackageName())) {
                appInfo = context.getApplicationInfo();
            } else {
                PackageManager pm = context.getPackageManager();
                appInfo = pm.getApplicationInfo(packageName, 0);
            }
            int result = getNotificationStatus(context, appInfo);
            if (result != 1) {
                return result;
            }
            Integer modeCrtl = (Integer) ReflectionHelper.getConstant("OP_POST_NOTIFICATION");
            if (modeCrtl != null) {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Integer currentMode = (Integer) ReflectionHelper.invokeMethod(manager, "checkOpNoThrow", modeCrtl, appInfo.uid, packageName);
                Integer modeAllow = (Integer) ReflectionHelper.getConstant("MODE_ALLOWED");
                Integer modeDeny = (Integer) ReflectionHelper.getConstant("MODE_IGNORED");
                Logger2.debug("get app mode " + currentMode + "|" + modeAllow + "|" + modeDeny);
                // When a mode constant cannot be read, 0 is used for allowed and 1 for ignored.
                if (modeAllow == null) modeAllow = 0;
                if (modeDeny == null) modeDeny = 1;
                if (currentMode != null) {
                    // With flag true, only the ignored mode counts as disabled; with flag false,
                    // any mode other than allowed does. For example, with the default constants a
                    // mode of 3 yields 2 when flag is true and 3 when flag is false.
                    if (flag ? currentMode.equals(modeDeny) : !(currentMode.equals(modeAllow))) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error("get app op error " + e);
        }
        return 1;
    }

    /**
     * Report code is a per-type base plus the ordinal: NotificationType from 1001, UploadType from
     * 2001, CommandTypes from 3001. For example, the UploadType with ordinal 4 gives 2005. Any
     * other enum gives -1. The ranges stay apart only while each enum has fewer than 1000
     * constants.
     */
    public static int getEnumCode(Enum paramEnum) {
        if ((paramEnum instanceof NotificationType)) {
            return 1001 + paramEnum.ordinal();
        }
        if ((paramEnum instanceof UploadType)) {
            return 2001 + paramEnum.ordinal();
        }
        if ((paramEnum instanceof CommandTypes)) {
            return 3001 + paramEnum.ordinal();
        }
        return -1;
    }

    /**
     * The results for 79 and 104 become 1 or 0 for the primary and secondary switches, with false
     * passed as the second argument. The results for 81 and 80 become the primary and secondary
     * intervals, with 86400 (24 × 3600) as the second argument for both. Note that key 81, not 80,
     * feeds the primary interval.
     */
    public static StatsConfig getStatsConfig(Context paramContext) {
        int flag1 = z0_2.c(paramContext).n(79, false) ? 1 : 0;
        int flag2 = z0_2.c(paramContext).n(104, false) ? 1 : 0;
        int i = z0_2.c(paramContext).a(81, 24 * 3600 * 1);
        int j = z0_2.c(paramContext).a(80, 24 * 3600 * 1);
        StatsConfigBuilder builder = StatsConfig.newBuilder();
        builder.secondarySwitch = flag2;
        builder.secondaryInterval = j;
        builder.primarySwitch = flag1;
        builder.primaryInterval = i;
        return builder.build(paramContext);
    }

    /**
     * Returns the calling app's own info without a PackageManager lookup, another package's info
     * when it is installed, and null after logging when it is not. A null name throws
     * NullPointerException.
     */
    public static ApplicationInfo getApplicationInfo2(Context paramContext, String paramString) {
        if (paramString.equals(paramContext.getPackageName())) {
            return paramContext.getApplicationInfo();
        }
        try {
            return paramContext.getPackageManager().getApplicationInfo(paramString, 0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            Logger2.error("not found app info " + paramString);
        }
        return null;
    }

    /**
     * Returns null for a null or empty payload. Otherwise it builds a new client report event that
     * carries the string as data and is stamped with the current time and the calling app's
     * package; category, channel, source package and name are fixed.
     */
    public static StatEvent createClientReport(Context paramContext, String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }
        StatEvent statEvent = new StatEvent();
        statEvent.category = "category_client_report_data";
        statEvent.channel = "push_sdk_channel";
        statEvent.value = 1L;
        statEvent.setFlags.set(0, true);
        statEvent.data = paramString;
        statEvent.enabled = true;
        statEvent.setFlags.set(2, true);
        statEvent.setTimestamp(System.currentTimeMillis());
        statEvent.packageName = paramContext.getPackageName();
        statEvent.sourcePackage = "com.xiaomi.xmsf";
        statEvent.id = b2_2.a();
        statEvent.name = "quality_support";
        return statEvent;
    }

    public static void putIfNotNull(String key, String value, Map params) {
        if ((params != null) && (value != null)) {
            params.put(key, value);
        }
    }

    /**
     * Case-insensitive lookup of an UploadType by its value string, returning UploadType.Invalid
     * when nothing matches; a null name throws NullPointerException.
     */
    public static UploadType findEnumByName(String channelName) {
        UploadType channelType = null;
        // Double-checked lazy init: the map is filled in a local variable and published in one
        // assignment, so readers outside the lock never see a partial map. If two constants share
        // a lowercased value, the one declared later wins.
        if (channelTypeCache == null) {
            synchronized (UploadType.class) {
                if (channelTypeCache == null) {
                    HashMap map = new HashMap();
                    UploadType[] arrayOfChannelName;
                    int intLength = (arrayOfChannelName = UploadType.values()).length;
                    for (int i = 0; i < intLength; i++) {
                        UploadType channelType1 = arrayOfChannelName[i];
                        map.put(channelType1.value.toLowerCase(), channelType1);
                    }
                    channelTypeCache = map;
                }
            }
        }
        channelType = (UploadType) channelTypeCache.get(channelName.toLowerCase());
        if (channelType != null) {
            return channelType;
        }
        return UploadType.Invalid;
    }

    public static boolean isEmpty(Collection paramCollection) {
        // A null collection counts as empty.
        return (paramCollection == null) || (paramCollection.isEmpty());
    }

    /**
     * True only when the name equals the calling app's own package and PushUtils3.isMiui() is
     * false; a null context or an empty name gives false.
     */
    public static boolean isOwnPackage(Context paramContext, String paramString) {
        if ((paramContext == null) || (TextUtils.isEmpty(paramString))) {
            return false;
        }
        if (PushUtils3.isMiui()) {
            return false;
        }
        return paramContext.getPackageName().equals(paramString);
    }

    /**
     * Only 1000, 2000, 3000 and 6000 have codes; the order of the checks does not matter because
     * the cases are exact matches, and any other number gives an empty string.
     */
    public static String getErrorCode(int paramInt) {
        if (paramInt == 1000) {
            return "E100000";
        }
        if (paramInt == 3000) {
            return "E100002";
        }
        if (paramInt == 2000) {
            return "E100001";
        }
        if (paramInt == 6000) {
            return "E100003";
        }
        return "";
    }

    /**
     * Closes the current stats window when startTime is positive and one of three triggers holds:
     * the stored version stamps differ from the current ones (checked only once per process), the
     * latest counter has reached 1073741823 (2^30 − 1), or the window spans at least 86400000 ms,
     * one day. For example, startTime 1000 and endTime 86401000 differ by exactly 86400000 and
     * close the window. A startTime of 0, as passed on the very first event, does nothing.
     */
    public static void saveAndReportPowerStats(final XMPushService service, long startTime, long endTime, int likeCount, int paramInt4) {
        if (startTime > 0L) {
            boolean flag = false;
            if (needVersionCheck) {
                needVersionCheck = false;
                SharedPreferences sp = service.getSharedPreferences("sp_power_stats", 0);
                int xmsfVersion = sp.getInt("xmsf_vc", 0);
                int androidVersion = sp.getInt("android_vc", 0);
                int pushVersion = sp.getInt("push_bundle_vc", 0);
                if (xmsfVersionCode <= 0) {
                    xmsfVersionCode = PushUtils3.getXmsfVersionCode(service);
                }
                // push_bundle_vc is always stored as 0, so any other stored value forces a close,
                // just as a changed xmsf or SDK version does.
                if ((xmsfVersion != xmsfVersionCode) || (androidVersion != Build.VERSION.SDK_INT) || (pushVersion != 0)) {
                    flag = true;
                }
            }
            List entries = DeviceUtils.entries;
            if ((flag) || (likeCount >= 1073741823) || (endTime - startTime >= 86400000L)) {
                // end_time is written first so that the snapshot read below includes this window's
                // end.
                service.getSharedPreferences("sp_power_stats", 0).edit().putLong("end_time", endTime).apply();
                SharedPreferences sp = service.getSharedPreferences("sp_power_stats", 0);
                final int off_up_count = sp.getInt("off_up_count", 0);
                int off_down_count = sp.getInt("off_down_count", 0);
                int off_ping_count = sp.getInt("off_ping_count", 0);
                int off_pong_count = sp.getInt("off_pong_count", 0);
                long off_duration = sp.getLong("off_duration", 0L);
                int on_up_count = sp.getInt("on_up_count", 0);
                int on_down_count = sp.getInt("on_down_count", 0);
                int on_ping_count = sp.getInt("on_ping_count", 0);
                int on_pong_count = sp.getInt("on_pong_count", 0);
                long lOn_duration = sp.getLong("on_duration", 0L);
                // When the list from q2_2.b(service).a is empty, it is seeded with -1, 0, 1 and 2.
                // This changes that shared list itself, so later calls see the same ids.
                CopyOnWriteArrayList localCopyOnWriteArrayList = q2_2.b(service).a;
                if (localCopyOnWriteArrayList.isEmpty()) {
                    localCopyOnWriteArrayList.add(-1);
                    localCopyOnWriteArrayList.add(0);
                    localCopyOnWriteArrayList.add(1);
                    localCopyOnWriteArrayList.add(2);
                }
                ArrayList localArrayList = new ArrayList(localCopyOnWriteArrayList);
                HashMap localHashMap = new HashMap(localArrayList.size());
                // Only per-id ping counters above 0 enter the snapshot; id -1 uses the
                // ping_count_unknown key.
                for (Object k : localArrayList) {
                    int intValue = (Integer) k;
                    String str3;
                    if (intValue == -1) {
                        str3 = "ping_count_unknown";
                    } else {
                        str3 = a_2.l(intValue, "ping_count_");
                    }
                    int count = sp.getInt(str3, 0);
                    if (count > 0) {
                        localHashMap.put(str3, count);
                    }
                }
                final long l1 = sp.getLong("start_time", 0L);
                final long l2 = sp.getLong("end_time", 0L);
                final int xmsfVersion = sp.getInt("xmsf_vc", 0);
                // The snapshot gathers every counter and duration, the nonzero per-id ping counts,
                // the window bounds, the version stamps, and, under uuid, the result of
                // z2_2.c(service).
                final HashMap params = new HashMap();
                final int androidVersion = sp.getInt("android_vc", 0);
                final int pushVersion = sp.getInt("push_bundle_vc", 0);
                ToStringHelper.putIntPair(off_up_count, params, "off_up_ct", off_down_count, "off_dn_ct");
                ToStringHelper.putIntPair(off_ping_count, params, "off_ping_ct", off_pong_count, "off_pong_ct");
                params.put("off_dur", Long.valueOf(off_duration));
                params.put("on_up_ct", Integer.valueOf(on_up_count));
                params.put("on_dn_ct", Integer.valueOf(on_down_count));
                ToStringHelper.putIntPair(on_ping_count, params, "on_ping_ct", on_pong_count, "on_pong_ct");
                params.put("on_dur", Long.valueOf(lOn_duration));
                params.putAll(localHashMap);
                params.put("start_time", Long.valueOf(l1));
                params.put("end_time", Long.valueOf(l2));
                params.put("xmsf_vc", Integer.valueOf(xmsfVersion));
                params.put("android_vc", Integer.valueOf(androidVersion));
                params.put("uuid", z2_2.c(service));
                params.put("push_bundle_vc", Integer.valueOf(pushVersion));
                List entries2 = DeviceUtils.entries;
                // Clearing the preferences drops all counters and opens the next window at
                // endTime. It records the current screen state and the current version stamps so
                // that the next version check matches.
                SharedPreferences.Editor edit = service.getSharedPreferences("sp_power_stats", 0).edit().clear().putLong("start_time", endTime).
                        putInt("current_screen_state", paramInt4).
                        putLong("current_screen_state_start_time", endTime);
                if (xmsfVersionCode <= 0) {
                    xmsfVersionCode = PushUtils3.getXmsfVersionCode(service);
                }
                edit.putInt("xmsf_vc", xmsfVersionCode).putInt("push_bundle_vc", 0).
                        putInt("android_vc", Build.VERSION.SDK_INT).apply();
            }
        }
    }

    /**
     * Starts a window at endTime with the given screen state and the current version stamps.
     * Unlike the close in saveAndReportPowerStats, it does not clear existing counters.
     */
    public static void resetPowerStats(XMPushService service, SharedPreferences sp, long endTime, int paramInt3) {
        List entries = DeviceUtils.entries;
        SharedPreferences.Editor editor = sp.edit().putLong("start_time", endTime).putInt("current_screen_state", paramInt3).putLong("current_screen_state_start_time", endTime);
        if (xmsfVersionCode <= 0) {
            xmsfVersionCode = PushUtils3.getXmsfVersionCode(service);
        }
        editor.putInt("xmsf_vc", xmsfVersionCode).putInt("push_bundle_vc", 0).putInt("android_vc", Build.VERSION.SDK_INT).apply();
    }

    /**
     * Counts one ping under the on or off counter (flag2 true means on) and under a per-id key
     * such as ping_count_5 for chid 5, then checks whether the window should close. The class lock
     * makes each read-increment-write atomic with the other record methods. apply updates the
     * in-memory preferences at once, so the next read sees the new value.
     */
    public static void recordPing(XMPushService service, long timestamp, boolean flag2, int chid) {
        synchronized (TypeMapper.class) {
            List entries = DeviceUtils.entries;
            SharedPreferences sp = service.getSharedPreferences("sp_power_stats", 0);
            long startTime = sp.getLong("start_time", 0L);
            // startTime was read before the reset, so on the first event it stays 0 and
            // saveAndReportPowerStats does nothing; the window then starts at this timestamp.
            if (startTime <= 0L) {
                resetPowerStats(service, sp, timestamp, flag2 ? 1 : 0);
            }
            int newCount;
            if (flag2) {
                newCount = sp.getInt("on_ping_count", 0) + 1;
                sp.edit().putInt("on_ping_count", newCount).apply();
            } else {
                newCount = sp.getInt("off_ping_count", 0) + 1;
                sp.edit().putInt("off_ping_count", newCount).apply();
            }
            String key;
            if (chid == -1) {
                key = "ping_count_unknown";
            } else {
                key = "ping_count_" + chid;
            }
            int count = sp.getInt(key, 0) + 1;
            sp.edit().putInt(key, count).apply();
            saveAndReportPowerStats(service, startTime, timestamp, newCount, flag2 ? 1 : 0);
        }
    }

    /**
     * Same pattern as recordPing for up counts, without a per-id key; the incremented count is the
     * value saveAndReportPowerStats compares against its limit.
     */
    public static void recordUp(XMPushService service, long timestamp, boolean isScreenOn) {
        synchronized (TypeMapper.class) {
            List entries = DeviceUtils.entries;
            SharedPreferences sp = service.getSharedPreferences("sp_power_stats", 0);
            long startTime = sp.getLong("start_time", 0L);
            if (startTime <= 0L) {
                resetPowerStats(service, sp, timestamp, isScreenOn ? 1 : 0);
            }
            int newCount;
            if (isScreenOn) {
                newCount = sp.getInt("on_up_count", 0) + 1;
                sp.edit().putInt("on_up_count", newCount).apply();
            } else {
                newCount = sp.getInt("off_up_count", 0) + 1;
                sp.edit().putInt("off_up_count", newCount).apply();
            }
            saveAndReportPowerStats(service, startTime, timestamp, newCount, isScreenOn ? 1 : 0);
        }
    }

    /**
     * Same pattern for down counts, kept under on_down_count or off_down_count by screen state.
     */
    public static void recordDown(XMPushService service, long timestamp, boolean isScreenOn) {
        synchronized (TypeMapper.class) {
            List entries = DeviceUtils.entries;
            SharedPreferences sp = service.getSharedPreferences("sp_power_stats", 0);
            long startTime = sp.getLong("start_time", 0L);
            if (startTime <= 0L) {
                resetPowerStats(service, sp, timestamp, isScreenOn ? 1 : 0);
            }
            int newCount;
            if (isScreenOn) {
                newCount = sp.getInt("on_down_count", 0) + 1;
                sp.edit().putInt("on_down_count", newCount).apply();
            } else {
                newCount = sp.getInt("off_down_count", 0) + 1;
                sp.edit().putInt("off_down_count", newCount).apply();
            }
            saveAndReportPowerStats(service, startTime, timestamp, newCount, isScreenOn ? 1 : 0);
        }
    }

    /**
     * Same pattern for pong counts, kept under on_pong_count or off_pong_count.
     */
    public static void recordPong(XMPushService service, long timestamp, boolean isScreenOn) {
        synchronized (TypeMapper.class) {
            List entries = DeviceUtils.entries;
            SharedPreferences sp = service.getSharedPreferences("sp_power_stats", 0);
            long startTime = sp.getLong("start_time", 0L);
            if (startTime <= 0L) {
                resetPowerStats(service, sp, timestamp, isScreenOn ? 1 : 0);
            }
            int newCount;
            if (isScreenOn) {
                newCount = sp.getInt("on_pong_count", 0) + 1;
                sp.edit().putInt("on_pong_count", newCount).apply();
            } else {
                newCount = sp.getInt("off_pong_count", 0) + 1;
                sp.edit().putInt("off_pong_count", newCount).apply();
            }
            saveAndReportPowerStats(service, startTime, timestamp, newCount, isScreenOn ? 1 : 0);
        }
    }

    /**
     * Icon resource id of the package, falling back to its logo when the icon is 0, or 0 when the
     * package is not found.
     */
    public static int getAppIcon(Context paramContext, String paramString) {
        ApplicationInfo localApplicationInfo = getApplicationInfo2(paramContext, paramString);
        if (localApplicationInfo != null) {
            if (localApplicationInfo.icon == 0) {
                return localApplicationInfo.logo;
            }
            return localApplicationInfo.icon;
        }
        return 0;
    }

    /**
     * Lowercase hex MD5 of the string's bytes in the platform default charset, two digits per byte
     * and 32 characters in all; null when MD5 is unavailable.
     */
    public static String md5(String paramString) {
        MessageDigest localMessageDigest;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            return null;
        }
        StringBuffer localStringBuffer = new StringBuffer();
        localMessageDigest.update(paramString.getBytes());
        byte[] arrayOfByte = localMessageDigest.digest();
        for (int i = 0; i < arrayOfByte.length; i++) {
            byte b = arrayOfByte[i];
            // Equals b & 0xFF. For b = -1, 127 + 128 = 255, written ff; for b = 10, the value gets
            // a leading zero and is written 0a.
            int value = (b & 0x7F) + (b < 0 ? 128 : 0);
            localStringBuffer.append((value < 16 ? "0" : "") + Integer.toHexString(value).toLowerCase());
        }
        return localStringBuffer.toString();
    }

    /**
     * Builds a client report for each package name. Inside the com.xiaomi.xmsf package the report
     * is passed to u0_2.s; elsewhere it goes to MiPushTokenStore only when reporter is set. A
     * report for which b2_2.d returns true is skipped. Any throwable, such as one from a
     * non-String element, is logged and ends the loop, so later packages are not handled.
     */
    public static void uploadReports(final Context context, ArrayList packageNames) {
        try {
            for (Object packageName : packageNames) {
                String packageNameStr = (String) packageName;
                StatEvent clientReport = createClientReport(context, packageNameStr);
                if (b2_2.d(clientReport, false)) continue;
                boolean xmsfUpload = false;
                Context appContext = context.getApplicationContext();
                if ((appContext != null) && (!TextUtils.isEmpty(appContext.getPackageName()))) {
                    String appPackageName = appContext.getPackageName();
                    if ("com.xiaomi.xmsf".equals(appPackageName)) {
                        xmsfUpload = true;
                    }
                }
                if (xmsfUpload) {
                    u0_2.s(context.getApplicationContext(), clientReport);
                    continue;
                }

                if (reporter != null) {
                    MiPushTokenStore.INSTANCE.uploadTinyData(context, clientReport);
                }
            }
        } catch (Throwable localThrowable) {
            Logger2.warn(localThrowable.getMessage());
        }
    }

    /**
     * Version name of the package, or "1.0" when the lookup fails; it uses the same lookup flags
     * as getVersionCode.
     */
    public static String getVersionName(Context paramContext, String paramString) {
        PackageInfo localPackageInfo = null;
        try {
            localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 16384);
        } catch (Exception localException) {
        }
        if (localPackageInfo != null) {
            return localPackageInfo.versionName;
        }
        return "1.0";
    }
}
