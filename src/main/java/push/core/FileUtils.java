/*
 * Gathers static helpers for the push code. These cover reflective class loading and a
 * build-variant probe, text and byte file I/O, zip and gzip packing, and thrift encoding and
 * decoding. They also cover a short status bitmask built from device and notification-channel
 * state, connection-stat reporting, and four mappers from exceptions to ErrorInfo codes. The only
 * static field the shown methods read is appContext, which triggerWifiBroadcast needs set
 * beforehand. Each error mapper follows one pattern: unwrap a WrapperException, pick a message,
 * classify it with PushUtils3.getErrorType, choose a code from its own range, and attach a
 * class-and-message detail only for selected codes.
 */
package push.core;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.push.service.v0_2;
import com.xiaomi.push.service.z2_2;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import logging.Log2;
import util.Checksum;

/**
 * Abstract with only static members, so it is used through the class name and cannot be
 * instantiated directly.
 */
public abstract class FileUtils {
    /**
     * Read by triggerWifiBroadcast; while it is null that method returns without scheduling
     * anything.
     */
    public static Context appContext;
    public static String cachedValue;
    public static volatile boolean flag;

    /**
     * Returns 3 when the loaded build class reports IS_STABLE_VERSION and 2 for
     * IS_DEVELOPMENT_VERSION. It returns 1 when both static fields are false and 0 when the class
     * or either field cannot be read, because any exception ends in 0. Stable is checked first, so
     * it wins if both are true.
     */
    public static int getMiuiVersionType() {
        boolean booleanValue;
        try {
            // A null context makes loadClassSafe skip the class-loader path and go straight to
            // Class.forName.
            Class loadClassSafe = loadClassSafe(null, "miui.os.Build");
            if (loadClassSafe.getField("IS_STABLE_VERSION").getBoolean(null)) {
                return 3;
            }
            booleanValue = loadClassSafe.getField("IS_DEVELOPMENT_VERSION").getBoolean(null);
        } catch (Exception unused) {
            return 0;
        }
        return booleanValue ? 2 : 1;
    }

    /**
     * Maps an exception to a code drawn from a_2.a applied to errorType + 10000; for example
     * errorType 5 passes 10005. When no type is found or the mapped value is 0, the code falls
     * back to 20, and only code 20 carries the class-and-message detail.
     */
    public static ErrorInfo toErrorInfo(Exception exc) {
        ErrorInfo errorInfo = new ErrorInfo(1);
        // Unwraps so classification sees the wrapped exception; the cast expects the wrapped
        // Throwable to be an Exception and throws ClassCastException otherwise.
        if (exc instanceof WrapperException) {
            Throwable cause = ((WrapperException) exc).wrapped;
            if (cause != null) {
                exc = (Exception) cause;
            }
        }
        String message = exc.getMessage();
        // Whenever a cause exists, its message replaces the exception's own, even if the cause's
        // message is null.
        if (exc.getCause() != null) {
            message = exc.getCause().getMessage();
        }
        // Yields text such as "IOException:timeout", built from the simple class name and the
        // chosen message.
        String description = exc.getClass().getSimpleName() + ":" + message;
        int errorType = PushUtils3.getErrorType(exc);
        if (errorType != 0) {
            errorInfo.code = com.ss.bytertc.engine.handler.a_2.a(errorType + 10000);
        }
        // Covers both an errorType of 0 and a mapping that returned 0.
        if (errorInfo.code == 0) {
            errorInfo.code = 20;
        }
        if (errorInfo.code == 20) {
            errorInfo.detail = description;
        }
        return errorInfo;
    }

    /**
     * Fails fast on a null or blank name. With a context on API 29 or later, the context's class
     * loader is tried first and any failure there is swallowed. Class.forName is then the
     * fallback, and its failure is logged and rethrown as ClassNotFoundException with the original
     * throwable as cause.
     */
    public static Class loadClassSafe(Context context, String str) throws ClassNotFoundException {
        if (str == null || str.trim().length() == 0) {
            throw new ClassNotFoundException("class is empty");
        }
        boolean hasContext = context != null;
        if (hasContext) {
            // Below API 29 the context plays no part in loading; it only shows up in the failure
            // log as hasContext.
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    return context.getClassLoader().loadClass(str);
                } catch (Throwable unused) {
                }
            }
        }
        try {
            return Class.forName(str);
        } catch (Throwable th) {
            Log2.error("loadClass fail hasContext= " + hasContext + ", errMsg = " + th.getLocalizedMessage());
            throw new ClassNotFoundException("loadClass fail ", th);
        }
    }

    /**
     * Reads the whole file with the platform default charset, 2048 chars per read, and returns the
     * text. It returns null on any IOException, including a missing file, since
     * FileNotFoundException is an IOException.
     */
    public static String readFileToString(File file) {
        StringWriter stringWriter = new StringWriter();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new BufferedInputStream(new FileInputStream(file)));
            char[] buffer = new char[2048];
            while (true) {
                int read = inputStreamReader.read(buffer);
                if (read != -1) {
                    stringWriter.write(buffer, 0, read);
                } else {
                    // Returning from inside the loop still runs the finally block, so the reader
                    // is closed on success too.
                    return stringWriter.toString();
                }
            }
        } catch (IOException e) {
            Log2.warn("read file :" + file.getAbsolutePath() + " failure :" + e.getMessage());
            return null;
        } finally {
            closeQuietly(inputStreamReader);
            // Closing a StringWriter has no effect; the call is harmless.
            closeQuietly(stringWriter);
        }
    }

    /**
     * Builds the short by adding separate values. It adds the Checksum.compute result of the
     * PushHelper state, 4 if StatsMessage.isActive, 8 if the keyguard restricts input, 16 if
     * v0_2.n() is true, and 32 or 64 from the notification channel. Example: checksum 1, active,
     * locked, n() false, channel importance 3 gives 1+4+8+0+32 = 45.
     */
    public static short buildPacketFlags(Context context, PushMessage pushMessage) {
        MessageMeta messageMeta = pushMessage.meta;
        String channelId = null;
        // channel_id stays null when there is no meta or no extras, and is passed on to the
        // channel lookup as null.
        if (!(messageMeta == null || messageMeta.extras == null)) {
            channelId = (String) messageMeta.extras.get("channel_id");
        }
        String packageName = pushMessage.packageName;
        int channelFlag = 0;
        int flags = Checksum.compute(PushHelper.getState(context, packageName, false)) + (StatsMessage.isActive(context) ? 4 : 0);
        boolean locked = false;
        try {
            // "keyguard" is the value of Context.KEYGUARD_SERVICE; a failure here is logged and
            // the device is treated as unlocked.
            locked = ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            Log2.logThrowable(e);
        }
        int keyguardFlags = flags + (locked ? 8 : 0);
        // v0_2.k is called with the context before v0_2.n() is queried; keep this order.
        v0_2.k(context);
        int allFlags = keyguardFlags + (v0_2.n() ? 16 : 0);
        // The channel value is added only when a context and package name are present and a
        // channel is found; otherwise it stays 0. Importance 0 is
        // NotificationManager.IMPORTANCE_NONE.
        if (!(context == null || TextUtils.isEmpty(packageName))) {
            v0_2 channelHelper = v0_2.c(context, packageName);
            NotificationChannel channel = channelHelper.a(channelHelper.d(channelId));
            if (channel != null) {
                // 32: channel enabled, 64: channel blocked
                channelFlag = channel.getImportance() != 0 ? 32 : 64;
            }
        }
        // The narrowing cast keeps only the low 16 bits of the sum.
        return (short) (allFlags + channelFlag);
    }

    /**
     * Works off the static appContext rather than a parameter. It schedules a WifiDigestTask,
     * passing 0 as the second argument, only when PushUtils3.isXmsf holds for that context;
     * otherwise it just logs.
     */
    public static void triggerWifiBroadcast() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        if (PushUtils3.isXmsf(context)) {
            JobScheduler.getInstance(context).schedule(new WifiDigestTask(context), 0);
        } else {
            Log2.info("Wi-Fi", "Cannot trigger wifi broadcast without xmsf");
        }
    }

    /**
     * Does nothing for a null or empty list. The uuid is fetched once through z2_2.c and attached
     * to every record. When PushUtils3.isXmsf is true, each stat is copied field by field into a
     * HashMap of raw values. For the two listed package names, each stat becomes a StatEvent with
     * string extras reported through StatManager. Any other package produces nothing.
     */
    public static void reportConnectionStats(Context context, ArrayList<ConnectionStat> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            arrayList.size();
            List list = ConnectionCache.entries;
            String uuid = z2_2.c(context);
            int i = 0;
            if (PushUtils3.isXmsf(context)) {
                while (i < arrayList.size()) {
                    ConnectionStat connectionStat = arrayList.get(i);
                    HashMap hashMap = new HashMap();
                    hashMap.put("count", connectionStat.count);
                    hashMap.put("host", connectionStat.host);
                    hashMap.put("network_state", connectionStat.networkState);
                    hashMap.put("reason", connectionStat.reason);
                    hashMap.put("ping_interval", connectionStat.pingInterval);
                    hashMap.put("hb_strategy", connectionStat.hbStrategy);
                    hashMap.put("network_type", connectionStat.networkType);
                    hashMap.put("wifi_digest", connectionStat.wifiDigest);
                    hashMap.put("connected_network_type", connectionStat.connectedNetworkType);
                    hashMap.put("online_duration", connectionStat.onlineDuration);
                    hashMap.put("duration", connectionStat.duration);
                    hashMap.put("disconnect_time", connectionStat.disconnectTime);
                    hashMap.put("connect_time", connectionStat.connectTime);
                    hashMap.put("app_vc", connectionStat.appVc);
                    hashMap.put("xmsf_vc", connectionStat.xmsfVc);
                    hashMap.put("android_vc", connectionStat.androidVc);
                    hashMap.put("uuid", uuid);
                    hashMap.put("push_bundle_vc", connectionStat.pushBundleVc);
                    i++;
                }
            } else if ("com.mitv.tvhome".equals(context.getPackageName()) || "com.xiaomi.micolauncher".equals(context.getPackageName())) {
                String packageName = context.getPackageName();
                while (i < arrayList.size()) {
                    ConnectionStat stat = arrayList.get(i);
                    // Each event counts 1, is stamped with the current time, and carries fixed
                    // name, category and channel strings plus the running package as its source.
                    StatEvent statEvent = new StatEvent();
                    statEvent.name = "disconnection_event";
                    statEvent.category = "connection_stability_stats";
                    statEvent.channel = "push_sdk_channel";
                    statEvent.fromSdk = true;
                    statEvent.sourcePackage = packageName;
                    statEvent.counter = 1L;
                    statEvent.timestamp = System.currentTimeMillis();
                    HashMap extra = new HashMap();
                    statEvent.extra = extra;
                    // Numeric fields go through String.valueOf so the extras hold strings; host
                    // and wifi_digest are stored as they are, so a null stays null rather than
                    // becoming "null".
                    extra.put("count", String.valueOf(stat.count));
                    statEvent.extra.put("host", stat.host);
                    statEvent.extra.put("network_state", String.valueOf(stat.networkState));
                    statEvent.extra.put("reason", String.valueOf(stat.reason));
                    statEvent.extra.put("ping_interval", String.valueOf(stat.pingInterval));
                    statEvent.extra.put("hb_strategy", String.valueOf(stat.hbStrategy));
                    statEvent.extra.put("network_type", String.valueOf(stat.networkType));
                    statEvent.extra.put("wifi_digest", stat.wifiDigest);
                    statEvent.extra.put("connected_network_type", String.valueOf(stat.connectedNetworkType));
                    statEvent.extra.put("online_duration", String.valueOf(stat.onlineDuration));
                    statEvent.extra.put("duration", String.valueOf(stat.duration));
                    statEvent.extra.put("disconnect_time", String.valueOf(stat.disconnectTime));
                    statEvent.extra.put("connect_time", String.valueOf(stat.connectTime));
                    statEvent.extra.put("app_vc", String.valueOf(stat.appVc));
                    statEvent.extra.put("xmsf_vc", String.valueOf(stat.xmsfVc));
                    statEvent.extra.put("android_vc", String.valueOf(stat.androidVc));
                    statEvent.extra.put("uuid", uuid);
                    statEvent.extra.put("push_bundle_vc", String.valueOf(stat.pushBundleVc));
                    // One report call per stat, made with the same package name set as
                    // sourcePackage.
                    StatManager.getInstance(context).report(statEvent, packageName);
                    i++;
                }
            }
        }
    }

    /** Fills the thrift object from the given bytes. */
    public static void serializeTo(ThriftObject thriftObject, byte[] bytes) throws ThriftException {
        // Null bytes throw ThriftException. An empty array is accepted and the object reads from a
        // zero-length buffer.
        if (bytes != null) {
            int length = bytes.length;
            ThriftBuffer buffer = new ThriftBuffer();
            ThriftBinaryProtocol protocol = new ThriftBinaryReader(buffer);
            // Only non-empty input sets readLength to the array size and enables checkReadLength;
            // with length 0 the protocol keeps its defaults.
            if (length != 0) {
                protocol.readLength = length;
                protocol.checkReadLength = true;
            }
            // The buffer points at the caller's array from index 0 to its full length, so the
            // array must not change while read runs.
            buffer.buffer = bytes;
            buffer.position = 0;
            buffer.limit = bytes.length;
            thriftObject.read(protocol);
            return;
        }
        throw new ThriftException("the message byte is empty.");
    }

    /**
     * Ignores null and swallows any Exception from close, so it can be used in cleanup paths
     * without hiding an earlier failure; Errors still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Overwrites the file with str using the default charset, first creating parent directories if
     * the file does not exist. An IOException from opening or writing is logged, not thrown. Any
     * other throwable, such as the NullPointerException a null str raises in write, closes the
     * writer and is rethrown.
     */
    public static void writeStringToFile(File file, String str) {
        BufferedWriter bufferedWriter;
        if (!file.exists()) {
            Log2.warn("mkdir " + file.getAbsolutePath());
            file.getParentFile().mkdirs();
        }
        BufferedWriter failedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            try {
                bufferedWriter.write(str);
                // Closing on the success path flushes the buffered text to the file.
                closeQuietly(bufferedWriter);
            } catch (IOException e) {
                failedWriter = bufferedWriter;
                Log2.warn("write file :" + file.getAbsolutePath() + " failure :" + e.getMessage());
                closeQuietly(failedWriter);
            } catch (Throwable th) {
                closeQuietly(bufferedWriter);
                throw th;
            }
        } catch (IOException e) {
            Log2.warn("write file :" + file.getAbsolutePath() + " failure :" + e.getMessage());
            closeQuietly(failedWriter);
        } catch (Throwable th) {
            closeQuietly(failedWriter);
            throw th;
        }
    }

    /**
     * Writes a file or directory tree into an open ZipOutputStream under the name str, with null
     * treated as empty. A regular file becomes one entry, named by the current time in
     * milliseconds plus ".txt" when the name is empty. A directory adds an entry ending in the
     * separator and then recurses into every child. The caller owns the stream and must close it.
     */
    public static void zipFileRecursively(ZipOutputStream zipOutputStream, File file, String str) {
        String entryName;
        FileInputStream fileInputStream = null;
        if (str == null) {
            entryName = "";
        } else {
            entryName = str;
        }
        try {
            if (!file.isDirectory()) {
                if (!TextUtils.isEmpty(entryName)) {
                    zipOutputStream.putNextEntry(new ZipEntry(entryName));
                } else {
                    Date date = new Date();
                    zipOutputStream.putNextEntry(new ZipEntry(date.getTime() + ".txt"));
                }
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read != -1) {
                        zipOutputStream.write(buffer, 0, read);
                    } else {
                        closeQuietly(fileInputStream);
                        return;
                    }
                }
            } else {
                File[] listFiles = file.listFiles();
                // The directory entry is written even with an empty name, so its name is then just
                // the separator.
                zipOutputStream.putNextEntry(new ZipEntry(entryName + File.separator));
                if (TextUtils.isEmpty(entryName)) {
                    entryName = "";
                } else {
                    entryName = entryName + File.separator;
                }
                for (int i = 0; i < listFiles.length; i++) {
                    zipFileRecursively(zipOutputStream, listFiles[i], entryName + listFiles[i].getName());
                }
                File[] filteredFiles = file.listFiles(new DirectoryFilter(0));
                if (filteredFiles != null) {
                    for (File child : filteredFiles) {
                        zipFileRecursively(zipOutputStream, child, entryName + File.separator + child.getName());
                    }
                }
                closeQuietly(fileInputStream);
            }
        } catch (IOException e) {
            // An IOException is logged, not thrown, so the stream may be left holding a partly
            // written entry.
            Log2.debug("zipFiction failed with exception:" + e.toString());
            closeQuietly(fileInputStream);
        } catch (Throwable th) {
            closeQuietly(fileInputStream);
            throw th;
        }
    }

    /**
     * Returns true if a non-directory file already exists or createNewFile makes one. It returns
     * false for a directory, for a parent that cannot be created, or when createNewFile reports
     * the file appeared meanwhile. A path with no parent throws inside the try and also ends in
     * false, with the trace printed.
     */
    public static boolean createFileIfMissing(File file) {
        try {
            if (!file.isDirectory()) {
                if (file.exists()) {
                    return true;
                }
                File parentFile = file.getParentFile();
                if (parentFile.exists() || parentFile.mkdirs()) {
                    return file.createNewFile();
                }
                return false;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null for null input or on ThriftException (logged). Otherwise it writes the object
     * through a ThriftBinaryProtocol over a stream transport into an in-memory buffer and returns
     * its bytes.
     */
    public static byte[] thriftToBytes(ThriftObject thriftObject) {
        if (thriftObject == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ThriftStreamTransport thriftStreamTransport = new ThriftStreamTransport();
            thriftStreamTransport.outputStream = byteArrayOutputStream;
            ThriftBinaryProtocol thriftBinaryProtocol = new ThriftBinaryProtocol(thriftStreamTransport);
            // Resetting a freshly created stream changes nothing; the output holds only this
            // object's encoding.
            byteArrayOutputStream.reset();
            thriftObject.write(thriftBinaryProtocol);
            return byteArrayOutputStream.toByteArray();
        } catch (ThriftException e) {
            Log2.logError("convertThriftObjectToBytes catch TException.", e);
            return null;
        }
    }

    /**
     * finish writes the gzip trailer before the bytes are taken. Any failure returns the input
     * unchanged, so the result alone does not show whether compression happened; null input ends
     * in the catch and returns null.
     */
    public static byte[] gzipCompress(byte[] bytes) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(bytes);
            gZIPOutputStream.finish();
            gZIPOutputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return byteArray;
        } catch (Exception unused) {
            return bytes;
        }
    }

    /**
     * Codes come from a_2.a applied to errorType + 20000, or are 31 when no type is found. A
     * mapped 33 whose cause is an UnknownHostException becomes 32. Only codes 30, 31 and 33 get
     * the class-and-message detail; for example, errorType 0 gives code 31 with detail.
     */
    public static ErrorInfo toNetworkErrorInfo(Exception exc) {
        ErrorInfo errorInfo = new ErrorInfo(1);
        if (exc instanceof WrapperException) {
            Throwable wrapped = ((WrapperException) exc).wrapped;
            if (wrapped != null) {
                exc = (Exception) wrapped;
            }
        }
        String message = exc.getMessage();
        if (exc.getCause() != null) {
            message = exc.getCause().getMessage();
        }
        int errorType = PushUtils3.getErrorType(exc);
        String description = exc.getClass().getSimpleName() + ":" + message;
        if (errorType != 0) {
            errorInfo.code = com.ss.bytertc.engine.handler.a_2.a(errorType + 20000);
            if (errorInfo.code == 33) {
                Throwable cause = exc.getCause();
                // instanceof is already false for null, so the null test adds nothing to the
                // outcome.
                if (cause != null && (cause instanceof UnknownHostException)) {
                    errorInfo.code = 32;
                }
            }
        } else {
            errorInfo.code = 31;
        }
        int code = errorInfo.code;
        if (code == 30 || code == 31 || code == 33) {
            errorInfo.detail = description;
        }
        return errorInfo;
    }

    /**
     * Does nothing when both paths resolve to the same absolute path, so a file is never opened
     * for output over itself. Otherwise it overwrites the destination in 1024-byte chunks, and
     * IOExceptions reach the caller.
     */
    public static void copyFile(File file, File file2) throws IOException {
        if (!file.getAbsolutePath().equals(file2.getAbsolutePath())) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(file);
                outputStream = new FileOutputStream(file2);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read >= 0) {
                        outputStream.write(buffer, 0, read);
                    } else {
                        break;
                    }
                }
            } catch (Throwable th) {
                // On failure each stream that was opened is closed before the original throwable
                // is rethrown.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                throw th;
            }
            inputStream.close();
            outputStream.close();
        }
    }

    /**
     * Uses a fixed table: 105→38, 199→41, 109→39, 110→40, 499→44, and any other type→42. A 499
     * whose message starts with the item-not-found phrase gets 43 instead; with a null message
     * that check throws NullPointerException. Only 41, 42 and 44 carry the detail.
     */
    public static ErrorInfo toBindingErrorInfo(Exception exc) {
        ErrorInfo errorInfo = new ErrorInfo(1);
        if (exc instanceof WrapperException) {
            Throwable wrapped = ((WrapperException) exc).wrapped;
            if (wrapped != null) {
                exc = (Exception) wrapped;
            }
        }
        String message = exc.getMessage();
        if (exc.getCause() != null) {
            message = exc.getCause().getMessage();
        }
        int errorType = PushUtils3.getErrorType(exc);
        String description = exc.getClass().getSimpleName() + ":" + message;
        if (errorType != 105) {
            if (errorType != 199) {
                if (errorType != 499) {
                    if (errorType != 109) {
                        if (errorType != 110) {
                            errorInfo.code = 42;
                        } else {
                            errorInfo.code = 40;
                        }
                    } else {
                        errorInfo.code = 39;
                    }
                } else {
                    errorInfo.code = 44;
                    // Example: type 499 with a message beginning "Terminal binding condition
                    // encountered: item-not-found" ends as 43 with no detail.
                    if (message.startsWith("Terminal binding condition encountered: item-not-found")) {
                        errorInfo.code = 43;
                    }
                }
            } else {
                errorInfo.code = 41;
            }
        } else {
            errorInfo.code = 38;
        }
        int code = errorInfo.code;
        if (code == 41 || code == 42 || code == 44) {
            errorInfo.detail = description;
        }
        return errorInfo;
    }

    /**
     * Uses the same table as toBindingErrorInfo shifted to 50–56: 105→50, 109→51, 110→52, 199→53,
     * 499→56 or 55, and other types→54. Unlike the other mappers, it keeps the exception's own
     * message and never substitutes the cause's, so the item-not-found test and the detail both
     * use it. Only 53, 54 and 56 carry the detail.
     */
    public static ErrorInfo toGenericErrorInfo(Exception exc) {
        ErrorInfo errorInfo = new ErrorInfo(1);
        if (exc instanceof WrapperException) {
            Throwable wrapped = ((WrapperException) exc).wrapped;
            if (wrapped != null) {
                exc = (Exception) wrapped;
            }
        }
        String message = exc.getMessage();
        int errorType = PushUtils3.getErrorType(exc);
        String description = exc.getClass().getSimpleName() + ":" + message;
        if (errorType != 105) {
            if (errorType != 199) {
                if (errorType != 499) {
                    if (errorType != 109) {
                        if (errorType != 110) {
                            errorInfo.code = 54;
                        } else {
                            errorInfo.code = 52;
                        }
                    } else {
                        errorInfo.code = 51;
                    }
                } else {
                    errorInfo.code = 56;
                    if (message.startsWith("Terminal binding condition encountered: item-not-found")) {
                        errorInfo.code = 55;
                    }
                }
            } else {
                errorInfo.code = 53;
            }
        } else {
            errorInfo.code = 50;
        }
        int code = errorInfo.code;
        if (code == 53 || code == 54 || code == 56) {
            errorInfo.detail = description;
        }
        return errorInfo;
    }
}
