/*
 * Provides a base for small protobuf-style messages that parse from and serialize to byte arrays,
 * plus static helpers for a push service: timing and error statistics, a persisted random report
 * key, a cached system UI version number, battery and screen checks, and moving locked files
 * between app directories. Subclasses supply parseFrom, writeTo and getSerializedSize. toByteArray
 * sizes the buffer before writing so writeToArray can demand an exact fill. The stats helpers take
 * a Packet from ServiceRegistry.statsManager, fill it and enqueue it. recordStatsStart and
 * recordStatsEnd share one timer map and must be called in pairs with the same key.
 */
package push.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.android.material.textfield.l_2;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.i1_2;
import com.xiaomi.push.service.j1_2;

import config.ConfigManager2;
import logging.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Hashtable;

public abstract class ProtoMessage {
    public static long lastReportTime = 0L;
    public static boolean enabled = false;
    /**
     * Holds the last version read by getSystemUiPushVersion and is shared by all callers; it stays
     * 0 until a lookup succeeds.
     */
    public static int systemUiPushVersion = 0;
    /**
     * Time of the last successful version lookup in milliseconds; its starting value of 0 makes
     * the first call with a context query the package manager.
     */
    public static long lastVersionCheckTime = 0;

    /**
     * Parses bytes i through i+i2 of the array into this message through the subclass's parseFrom.
     */
    public void parseFromArray(byte[] bArr, int i, int i2) {
        try {
            ProtoInputStream protoInputStream = new ProtoInputStream(bArr, i, i2);
            parseFrom(protoInputStream);
            // A nonzero lastTag left after parsing is treated as an end-group tag that had no
            // matching start, and the whole parse is rejected.
            if (protoInputStream.lastTag != 0) {
                throw new ProtoParseException("Protocol message end-group tag did not match expected tag.");
            }
        } catch (ProtoParseException e) {
            // Rethrows the ProtoParseException unchanged even though this method declares no
            // checked exceptions.
            throw sneakyThrow(e);
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    public abstract int getSerializedSize();
    public abstract ProtoMessage parseFrom(ProtoInputStream protoInputStream);
    public abstract int getType();
    public abstract void writeTo(l_2 byteWriter) throws IOException;

    /**
     * Writes exactly length bytes starting at offset; the check after writeTo throws
     * IllegalStateException if the writer's a_5 and b fields differ once the subclass has
     * finished.
     */
    public void writeToArray(byte[] bArr, int offset, int length) {
        try {
            l_2 byteWriter = new l_2();
            byteWriter.d = null;
            byteWriter.c = bArr;
            byteWriter.b = offset;
            byteWriter.a_5 = offset + length;
            writeTo(byteWriter);
            if (byteWriter.a_5 - byteWriter.b != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    /**
     * Sizing the array with getSerializedSize first lets writeToArray's exact-length check pass
     * whenever writeTo writes the size it reported.
     */
    public byte[] toByteArray() {
        int size = getSerializedSize();
        byte[] bArr = new byte[size];
        writeToArray(bArr, 0, size);
        return bArr;
    }

    /**
     * Refreshes the cached version at most once per 86400000 ms (one day); Math.abs also forces a
     * refresh if the clock has moved back by more than a day. A null context just returns the
     * cached value.
     */
    public static int getSystemUiPushVersion(Context context) {
        if (context != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (Math.abs(currentTimeMillis - lastVersionCheckTime) > 86400000L) {
                try {
                    // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.android.systemui", 128);
                    // When the metadata is missing, lastVersionCheckTime is left unchanged, so the
                    // next call queries again instead of waiting a day.
                    if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                        systemUiPushVersion = applicationInfo.metaData.getInt("SupportForPushVersionCode");
                        lastVersionCheckTime = currentTimeMillis;
                    }
                } catch (Throwable th) {
                    Logger2.warn("exception occurred in getting systemui support version, exception: " + th);
                }
            }
        }
        return systemUiPushVersion;
    }

    /**
     * Returns the stored report key, or creates, stores and returns a 20-character random key when
     * none is stored or the read fails.
     */
    public static String getOrCreateReportKey(Context context) {
        String str = "";
        StatusStore store = StatusStore.getInstance(context);
        synchronized (store) {
            try {
                // Mode 4 is Context.MODE_MULTI_PROCESS; any read error leaves str empty, which
                // leads to a new key being generated.
                str = store.context.getSharedPreferences("sp_client_report_status", 4).getString("sp_client_report_key", "");
            } catch (Throwable th) {
                // Swallow the exception
            }
        }
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        String generatedKey = StringUtils2.randomString(20);
        store = StatusStore.getInstance(context);
        synchronized (store) {
            SharedPreferences.Editor edit = store.context.getSharedPreferences("sp_client_report_status", 4).edit();
            edit.putString("sp_client_report_key", generatedKey);
            // commit writes synchronously, so the key is on disk before it is returned.
            edit.commit();
        }
        return generatedKey;
    }

    /**
     * Records the start time for key i; a second start with the same key replaces the earlier
     * time.
     */
    public static synchronized void recordStatsStart(int i) {
        if (i < 16777215) {
            StatsTimer.instances.put(i, System.currentTimeMillis());
        } else {
            Logger2.warn("stats key should less than 16777215");
        }
    }

    /**
     * Sends the time elapsed since recordStatsStart for this key, then removes the key so the next
     * end needs a fresh start. For example, a start at 1000 ms and an end at 1250 ms give
     * packet.value 250.
     */
    public static synchronized void recordStatsEnd(int key, int count, String msg) {
        long currentTimeMillis = System.currentTimeMillis();
        Hashtable sqliteInstances = StatsTimer.instances;
        if (sqliteInstances.containsKey(key)) {
            StatsManager statsManager = ServiceRegistry.statsManager;
            Packet packet = statsManager.createPacket();
            packet.setKey(key);
            packet.value = (int) (currentTimeMillis - ((Long) sqliteInstances.get(key)).longValue());
            packet.flags.set(2, true);
            packet.name = msg;
            // Passing -1 or lower leaves the packet's count unset.
            if (count > -1) {
                packet.setCount(count);
            }
            statsManager.enqueue(packet);
            sqliteInstances.remove(key);
        } else {
            Logger2.warn("stats key not found");
        }
    }

    // Moves each matching file into the target directory while holding its ".lock" file.
    public static void transferLockedFiles(Context context, String fromStr, String to) {
        if (context != null) {
            File to2 = new File(context.getFilesDir(), to);
            if (!to2.exists()) {
                to2.mkdirs();
            }
            File from = new File(context.getFilesDir(), fromStr);
            if (!from.exists()) {
                from.mkdirs();
            } else {
                // Only files accepted by FileNameFilter(0) are moved.
                File[] files = from.listFiles(new FileNameFilter(0));
                if (files != null && files.length > 0) {
                    // All files in one call share a single timestamp suffix, so "a.log" moved at
                    // 5000 ms becomes "a.log5000" in the target directory.
                    long currentTimeMillis = System.currentTimeMillis();
                    File lockFile = null;
                    RandomAccessFile randomAccessFile = null;
                    FileLock fileLock = null;
                    for (File file : files) {
                        try {
                            if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
                                lockFile = new File(file.getAbsolutePath() + ".lock");
                                FileUtils.createFileIfMissing(lockFile);
                                randomAccessFile = new RandomAccessFile(lockFile, "rw");
                                // FileChannel.lock blocks until this process holds an exclusive
                                // lock on the file's ".lock" companion, so another process using
                                // the same lock file cannot touch the file during the copy.
                                fileLock = randomAccessFile.getChannel().lock();
                                File file2 = new File(to2.getAbsolutePath() + File.separator + file.getName() + currentTimeMillis);
                                try {
                                    FileUtils.copyFile(file, file2);
                                } catch (IOException e8) {
                                    e8.printStackTrace();
                                    file.delete();
                                    file2.delete();
                                }
                                file.delete();
                            }
                        } catch (Exception e) {
                            Logger2.error(e);
                        } finally {
                            if (fileLock != null && fileLock.isValid()) {
                                try {
                                    fileLock.release();
                                } catch (IOException e9) {
                                    Logger2.error(e9);
                                }
                            }
                            FileUtils.closeQuietly(randomAccessFile);
                            if (lockFile != null) {
                                lockFile.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates an unfinished BindJob of type j1_2.binding for the connection, adds it to the
     * connection's o list, and only then sets startTime from xMPushService.a_16().
     */
    public static void enqueueBindJob(XMPushService xMPushService, i1_2 connection) {
        BindJob bindJob = new BindJob();
        bindJob.finished = false;
        bindJob.service = xMPushService;
        bindJob.type = j1_2.binding;
        bindJob.connection = connection;
        connection.o.add(bindJob);
        bindJob.startTime = xMPushService.a_16();
    }

    /**
     * Enqueues one stat with type 0 and flag bits 0 and 2 set, holding the given key, value, name
     * and count.
     */
    public static void recordCustomStat(String str, int key, int value, int count) {
        StatsManager statsManager = ServiceRegistry.statsManager;
        Packet packet = statsManager.createPacket();
        packet.type = 0;
        packet.flags.set(0, true);
        packet.setKey(key);
        packet.value =value;
        packet.flags.set(2, true);
        packet.name = str;
        packet.setCount(count);
        statsManager.enqueue(packet);
    }

    public static void recordIoError(String msg1, int value, IOException ioData) {
        StatsManager statsManager = ServiceRegistry.statsManager;
        Packet packet = statsManager.createPacket();
        // When a connection exists, the count carries the network type: 1 on wifi and 0 otherwise.
        if (StatsManager.getConnection() != null) {
            boolean isWifi;
            XMPushService xMPushService = StatsManager.getConnection().service;
            XMPushService xMPushService2 = StatsManager.getConnection().service;
            if (Preferences.isWifi()) {
                isWifi = true;
            } else {
                isWifi = false;
            }
            packet.setCount(isWifi? 1 : 0);
        }
        // A positive value is reported under the fixed key 10000. Otherwise the key and message
        // come from the error details of ioData.
        if (value > 0) {
            packet.setKey(10000);
            packet.name = msg1;
            packet.value = value;
            packet.flags.set(2, true);
            statsManager.enqueue(packet);
        } else {
            try {
                ErrorInfo errorInfo = FileUtils.toErrorInfo(ioData);
                packet.setKey(com.ss.bytertc.engine.handler.a_2.c(errorInfo.code));
                packet.message = errorInfo.message;
                packet.name = msg1;
                statsManager.enqueue(packet);
            } catch (NullPointerException e) {
                // yes - do nothing
            }
        }
    }

    /**
     * Reports the exception under a key derived from its network error code, with wifi as count 1
     * when a connection exists. Any NullPointerException along the way drops the report.
     */
    public static void recordException(String str, Exception e) {
        try {
            ErrorInfo networkErrorInfo = FileUtils.toNetworkErrorInfo(e);
            StatsManager statsManager = ServiceRegistry.statsManager;
            Packet packet = statsManager.createPacket();
            packet.setKey(com.ss.bytertc.engine.handler.a_2.c(networkErrorInfo.code));
            packet.message = networkErrorInfo.message;
            packet.name = str;
            if (StatsManager.getConnection() != null) {
                boolean isWifi;
                XMPushService xMPushService = StatsManager.getConnection().service;
                XMPushService xMPushService2 = StatsManager.getConnection().service;
                if (Preferences.isWifi()) {
                    isWifi = true;
                } else {
                    isWifi = false;
                }
                packet.setCount(isWifi ? 1 : 0);
            }
            statsManager.enqueue(packet);
        } catch (NullPointerException e2) {
            // yes - do nothing
        }
    }

    /*
     * Checks that the file is not larger than the configured maximum size;
     * a missing file is created and counts as within the limit.
     * */
    public static boolean isFileSizeWithinLimit(Context context, String str) {
        File file = new File(str);
        long fileSize = ConfigManager2.getInstance(context).getConfig().maxFileSize;
        if (file.exists()) {
            try {
                // The limit is inclusive: with maxFileSize 1024, a 1024-byte file passes and a
                // 1025-byte file fails. An exception while reading the length counts as over the
                // limit.
                return file.length() <= fileSize;
            } catch (Exception th) {
                Logger2.error(th);
                return false;
            }
        } else {
            FileUtils.createFileIfMissing(file);
            return true;
        }
    }

    public static boolean isCharging(Context context) {
        Intent intent = null;
        // Registering a null receiver for the sticky BATTERY_CHANGED broadcast returns its last
        // intent without leaving a receiver registered.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 a receiver export flag is required; 2 is Context.RECEIVER_EXPORTED.
                intent = context.registerReceiver(null, intentFilter, null, null, 2);
            } else {
                intent = context.registerReceiver(null, intentFilter, null, null);
            }
        } catch (Exception e) {
        }
        // If registration fails or no battery intent exists, the device is reported as not
        // charging.
        if (intent == null) {
            return false;
        }
        // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING and 5 is BATTERY_STATUS_FULL; both
        // count as charging.
        switch (intent.getIntExtra("status", -1)) {
            case 2:
                return true;
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * "power" is Context.POWER_SERVICE. Any failure is logged and reported as screen off.
     */
    public static boolean isScreenOn2(XMPushService xMPushService) {
        try {
            return ((PowerManager) xMPushService.getSystemService("power")).isScreenOn();
        } catch (Throwable th) {
            com.ss.bytertc.engine.handler.a_2.A("Failed to get screen status, caused by ", "MobileStatus", th);
            return false;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, and erasure removes the cast at
        // runtime, so the original exception passes through untouched. The RuntimeException return
        // type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * The concrete message that stood in ProtoMessage.2.java (as ProtoMessage extends StatsMessage, the
     * same base as this class): four optional fields, one bool and three strings. Each field is written and counted only when
     * its has-flag is set.
     */
    public static final class FlagEntry extends ProtoMessage {
        public boolean hasFlag;
        public boolean flag;
        public boolean hasName;
        public String name;
        public boolean hasValue;
        public String value;
        public boolean hasExtra;
        public String extra;
        /**
         * Size in bytes from the last getSerializedSize call; -1 means it has not been computed
         * yet.
         */
        public int cachedSize;

        /**
         * Defaults are false and empty strings, with every has-flag false, so a new entry
         * serializes to zero bytes.
         */
        public FlagEntry() {
            this.flag = false;
            this.name = "";
            this.value = "";
            this.extra = "";
            this.cachedSize = -1;
        }

        @Override
        public final int getType() {
            if (this.cachedSize < 0) {
                getSerializedSize();
            }
            return this.cachedSize;
        }

        @Override
        public final ProtoMessage parseFrom(ProtoInputStream input) {
            while (true) {
                // Tags follow protobuf wire encoding, (field number << 3) | wire type: 8 is field
                // 1 as a varint, and 18, 26 and 34 are fields 2 to 4 as length-delimited strings.
                // Tag 0 marks the end of input.
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 8) {
                    // Any nonzero varint reads as true.
                    boolean flag = input.readVarint() != 0;
                    this.hasFlag = true;
                    this.flag = flag;
                } else if (tag == 18) {
                    String name = input.readString();
                    this.hasName = true;
                    this.name = name;
                } else if (tag == 26) {
                    String value = input.readString();
                    this.hasValue = true;
                    this.value = value;
                } else if (tag == 34) {
                    String extra = input.readString();
                    this.hasExtra = true;
                    this.extra = extra;
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
            return this;
        }

        @Override
        public final void writeTo(com.google.android.material.textfield.l_2 output) throws IOException {
            // Fields are written in field-number order, and each only when its has-flag is set.
            // The bool is written as 1 or 0.
            if (this.hasFlag) {
                output.p(1, 0);
                output.o(this.flag ? 1 : 0);
            }
            if (this.hasName) {
                output.h(2, this.name);
            }
            if (this.hasValue) {
                output.h(3, this.value);
            }
            if (this.hasExtra) {
                output.h(4, this.extra);
            }
        }

        @Override
        public final int getSerializedSize() {
            int i = 0;
            if (this.hasFlag) {
                // The bool costs l(1) plus one byte, since the varint of 0 or 1 always takes one
                // byte.
                i = 0 + (com.google.android.material.textfield.l_2.l(1) + 1);
            }
            if (this.hasName) {
                i += com.google.android.material.textfield.l_2.d(2, this.name);
            }
            if (this.hasValue) {
                i += com.google.android.material.textfield.l_2.d(3, this.value);
            }
            if (this.hasExtra) {
                i += com.google.android.material.textfield.l_2.d(4, this.extra);
            }
            // Caching the result is what getType returns without recomputing.
            this.cachedSize = i;
            return i;
        }
    }
}
