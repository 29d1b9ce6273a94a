/*
 * Runs one job chosen by the type code set at construction, with first and second holding that
 * job's inputs; what they hold changes from one type to the next. The largest branch moves the
 * stored tiny-data stats file aside under a file lock, decrypts its length-prefixed records and
 * uploads them in batches. The other branches write preferences, send stored records, pass push
 * command results and data messages to registered callbacks, or run a batch of queued runnables.
 * The rest evaluate JavaScript, or complete futures, continuations and latch-guarded results. Each
 * branch casts first and second to the types it needs, so a mismatched object makes run throw
 * ClassCastException.
 */
package push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.r0_2;

import app.util2.ApmEventCallback;
import assets.AssetReader;
import bridge.JsResultCallback;
import bridge.NetworkWatcher;
import command.CommandMessage;
import concurrent.CompleteListener;
import app.concurrent.FutureWrapper;
import contexts.EmptyContext;
import continuations.PendingContinuation;
import convert.StatusParser;
import coroutines.CoroutineLauncher;
import coroutines.JobEvent;
import coroutines.JobHandle;
import dispatch.DispatchHelper;
import dispatch.LimitedExecutor;
import fonts.FontListener;
import functional.ValueConsumer;
import logging.Logger2;
import pushclient.PushClient;
import pushclient.PushServiceHolder;
import app.push.core.PushMessageUtil;
import records.RecordCache;
import records.RecordUploader;
import records.StatusBarUtils;
import results.ErrorResultFactory;
import sync.LatchHolder;
import tasks.CompletionEntry;
import tasks.ResultSlot;
import trace.TraceLog;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IEnhancedDataMessageCallbackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.EnhanceDataMessage;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 16 falls to the default branch, which
     * expects a FutureWrapper in first and a Callable in second.
     */
    public final int type;
    /**
     * Input for the chosen branch; branch 7 also overwrites it with each next runnable, so a
     * re-dispatched task resumes with the pending work.
     */
    public Object first;
    public Object second;

    /**
     * Leaves first and second null, so both must be assigned before run, since the type 0 branch
     * reads both.
     */
    public DispatchTask() {
        this.type = 0;
    }

    /**
     * Takes second before first, the reverse of the four-argument constructor's order.
     */
    public DispatchTask(int type, Object second, Object first) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    public DispatchTask(int type, Object first, Object second, boolean flag) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                XMPushService service = (XMPushService) this.first;
                com.xiaomi.push.service.x2 serviceConfig = (com.xiaomi.push.service.x2) this.second;
                // StatsMessage.extracting is a static guard: a run that finds it set only logs and
                // returns, and the no-file checks and the end of the upload clear it again.
                if (!StatsMessage.extracting) {
                    StatsMessage.extracting = true;
                    File tinyDataFile = new File(service.getFilesDir(), "tiny_data.data");
                    if (!tinyDataFile.exists()) {
                        Logger2.info("TinyData no ready file to get data.");
                        StatsMessage.extracting = false;
                    } else {
                        // The file is renamed into tdReadTemp, so reading works on the moved file
                        // while the original name is free again.
                        File readDir = new File(service.getFilesDir() + "/tdReadTemp");
                        if (!readDir.exists()) {
                            readDir.mkdirs();
                        }
                        // These bytes are the AES key used to decrypt every record below.
                        byte[] key = com.xiaomi.push.service.u0_2.A(service);
                        File lockFile = new File(service.getFilesDir(), "tiny_data.lock");
                        RandomAccessFile raf = null;
                        FileLock lock = null;
                        try {
                            try {
                                PushUtils2.createFileIfMissing(lockFile);
                                raf = new RandomAccessFile(lockFile, "rw");
                                // The lock is held only around the rename; lock() blocks until no
                                // other holder of a lock on this file remains.
                                lock = raf.getChannel().lock();
                                tinyDataFile.renameTo(new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data"));
                            } catch (Exception e2) {
                                Logger2.error(e2);
                            }
                            // Released right after the rename; the finally block checks isValid
                            // again, and a released lock is no longer valid, so it is not released
                            // twice.
                            if (lock != null && lock.isValid()) {
                                try {
                                    lock.release();
                                } catch (IOException e3) {
                                    Logger2.error(e3);
                                }
                            }
                            PushUtils2.closeQuietly(raf);
                            File readyFile = new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data");
                            // When there is nothing to read, the run ends here with the guard
                            // cleared.
                            if (!readyFile.exists()) {
                                Logger2.info("TinyData no ready file to get data.");
                                StatsMessage.extracting = false;
                            } else {
                                ArrayList<StatEvent> statEvents = new ArrayList<>();
                                InputStream inputStream = null;
                                try {
                                    try {
                                        inputStream = new BufferedInputStream(new FileInputStream(readyFile));
                                        // Both the largest allowed record and the decrypted byte
                                        // total that forces a batch upload.
                                        int maxItemSize = 30720;
                                        byte[] lengthBuffer = new byte[4];
                                        int totalSize = 0;
                                        int totalLength = 0;
                                        // Each record is a 4-byte length followed by that many encrypted bytes;
                                        // a broken record ends the reading, and the events read so far are still sent.
                                        while (true) {
                                            int size = inputStream.read(lengthBuffer);
                                            if (size != -1) {
                                                if (size != 4) {
                                                    Logger2.warn("TinyData read from cache file failed cause lengthBuffer error. size:" + size);
                                                } else {
                                                    // A length outside 1 to 30720 is taken as a broken
                                                    // record and ends the reading.
                                                    int length2 = PushUtils3.bytesToInt(lengthBuffer);
                                                    if (length2 < 1 || length2 > maxItemSize) {
                                                        Logger2.warn("TinyData read from cache file failed cause lengthBuffer < 1 || too big. length:" + length2);
                                                    } else {
                                                        byte[] readBuffer = new byte[length2];
                                                        // A single read must return the whole record; a
                                                        // short read is treated as a broken record and is
                                                        // not retried.
                                                        int size2 = inputStream.read(readBuffer);
                                                        if (size2 != length2) {
                                                            Logger2.warn("TinyData read from cache file failed cause buffer size not equal length. size:" + size2 + "__length:" + length2);
                                                        } else {
                                                            byte[] decryptedData = PushUtils.aesDecrypt(key, readBuffer);
                                                            // A failed or empty decryption skips only this
                                                            // record; the continue below still reads the next
                                                            // one.
                                                            if (decryptedData != null && decryptedData.length != 0) {
                                                                StatEvent statEvent = new StatEvent();
                                                                PushUtils2.fromBytes(statEvent, decryptedData);
                                                                String itemSize = String.valueOf(decryptedData.length);
                                                                if (statEvent.extras == null) {
                                                                    statEvent.extras = new HashMap<>();
                                                                }
                                                                // item_size carries the decrypted byte count of each
                                                                // event.
                                                                statEvent.extras.put("item_size", itemSize);
                                                                statEvents.add(statEvent);
                                                                totalLength++;
                                                                totalSize += decryptedData.length;
                                                                // A batch goes out at 8 events or 30720 decrypted
                                                                // bytes; e.g. four records of 8000 bytes reach 32000
                                                                // after the fourth, so those four are uploaded
                                                                // together and both counters restart at 0.
                                                                if (totalLength >= 8 || totalSize >= maxItemSize) {
                                                                    ParseUtils.uploadEvents(service, serviceConfig, statEvents);
                                                                    statEvents.clear();
                                                                    totalSize = 0;
                                                                    totalLength = 0;
                                                                }
                                                            } else {
                                                                Logger2.warn("TinyData read from cache file failed cause decrypt fail");
                                                            }
                                                            continue;
                                                        }
                                                    }
                                                }
                                            }
                                            // Reached at end of file or on a broken record: sends
                                            // whatever is left, which may be an empty list, then
                                            // deletes the temp file.
                                            ParseUtils.uploadEvents(service, serviceConfig, statEvents);
                                            if (readyFile.exists() && !readyFile.delete()) {
                                                Logger2.info("TinyData delete reading temp file failed");
                                            }
                                            break;
                                        }
                                    } catch (Exception e) {
                                        Logger2.error(e);
                                    }
                                    // Runs even when reading threw, so the upload time is recorded
                                    // either way; the value is in seconds, and mode 4 is
                                    // Context.MODE_MULTI_PROCESS.
                                    TinyDataState.pending = false;
                                    SharedPreferences.Editor edit = service.getSharedPreferences("mipush_extra", 4).edit();
                                    edit.putLong("last_tiny_data_upload_timestamp", System.currentTimeMillis() / 1000);
                                    edit.commit();
                                    StatsMessage.extracting = false;
                                } finally {
                                    PushUtils2.closeQuietly(inputStream);
                                }
                            }
                        } finally {
                            if (lock != null && lock.isValid()) {
                                try {
                                    lock.release();
                                } catch (IOException e3) {
                                    Logger2.error(e3);
                                }
                            }
                            PushUtils2.closeQuietly(raf);
                        }
                    }
                    return;
                }
                Logger2.info("TinyData extractTinyData is running");
                return;
            }
            case 1: {
                // second wraps the Context in its primary field; first is the string saved under
                // td_key.
                Context context = (Context) ((TypedHolder) this.second).primary;
                String reportSwitch = (String) this.first;
                SharedPreferences.Editor edit = context.getSharedPreferences("mipush", 4).edit();
                edit.putString("td_key", reportSwitch);
                edit.commit();
                return;
            }
            case 2:
                ((JobHandle) this.second).process((JobEvent) this.first);
                return;
            case 3: {
                final Context context2 = (Context) second;
                final String string = (String) first;
                // An empty string skips the first upload; otherwise stored records are sent only
                // when that upload succeeds.
                if (TextUtils.isEmpty(string) || RecordUploader.upload(context2, string)) {
                    // Keep sending stored records, at most four, while each upload succeeds.
                    for (int i = 0; i < 4; i++) {
                        String str2 = null;
                        // Only the peek at the first cached entry holds the StatusBarUtils.class
                        // monitor; the upload below runs outside it, and a throw while reading the
                        // entry leaves str2 null, which stops the loop.
                        synchronized (StatusBarUtils.class) {
                            TraceLog.debug("RecordPref", "stat peek");
                            if (context2 != null) {
                                RecordCache cache = StatusBarUtils.load(context2);
                                if (!cache.entries.isEmpty()) {
                                    try {
                                        str2 = (String) ((Map.Entry) cache.entries.entrySet().iterator().next()).getValue();
                                    } catch (Throwable e) {
                                        TraceLog.error(e);
                                    }
                                }
                            }
                        }
                        if (TextUtils.isEmpty(str2) || !RecordUploader.upload(context2, str2)) {
                            break;
                        }
                    }
                }
                return;
            }
            case 4: {
                NetworkStatusReceiver cmWorker = (NetworkStatusReceiver) this.second;
                Context context3 = (Context) this.first;
                NetworkStatusReceiver.a(cmWorker, context3);
                return;
            }
            case 5: {
                     r0_2 element = (r0_2) this.first;
                     Typeface typeface = (Typeface) this.second;
                     FontListener callback = (FontListener) element.b;
                     // Without a listener the loaded typeface is dropped.
                     if (callback != null) {
                         callback.onFontLoaded(typeface);
                     }
                     return;
                 }
            case 6: {
                ValueConsumer responseConsumer = (ValueConsumer) this.first;
                responseConsumer.accept(this.second);
                return;
            }
            case 7: {
                     LimitedExecutor group = (LimitedExecutor) this.second;
                     int iterations = 0;
                     // After 16 tasks, hand the worker back to the dispatcher when it asks for it.
                     do {
                         // A failing task is reported to the coroutine exception handler, so the
                         // tasks queued after it still run.
                         try {
                             ((Runnable) this.first).run();
                         } catch (Throwable e) {
                             CoroutineLauncher.handleException(EmptyContext.INSTANCE, e);
                         }
                         Runnable next = group.nextTask();
                         // An empty queue ends this worker.
                         if (next == null) {
                             return;
                         }
                         this.first = next;
                     } while (++iterations < 16 || !DispatchHelper.isDispatchNeeded(group.dispatcher, group));
                     // Dispatching this same object keeps the pending runnable in first, so it
                     // runs when the worker is resumed.
                     DispatchHelper.dispatch(group.dispatcher, group, this);
                     return;
                 }
            case 8: {
                    CommandMessage msg = (CommandMessage) this.first;
                    PushClient pushService = PushServiceHolder.pushService;

                    // Each missing piece is logged and the message dropped, checked in order: the
                    // message, the push client, then its result callback.
                    if (msg == null) {
                        PushMessageUtil.logError("message is null , please check param of parseCommandMessage(2)");
                        return;
                    }
                    if (pushService != null) {
                        ICallBackResultService pushCallback = pushService.pushCallback;
                        if (pushCallback == null) {
                            PushMessageUtil.logError("pushService.getPushCallback() is null , please check param of parseCommandMessage(2)");
                            return;
                        }
                        // Each command code goes to one callback method; codes not listed are
                        // ignored.
                        switch (msg.command) {
                            case 12287: {
                                             pushCallback.onError(msg.responseCode, msg.content, msg.packageName, msg.miniProgramPackage);
                                             return;
                                         }
                            case 12289: {
                                             int i3 = msg.responseCode;
                                             // A response code of 0 stores content as the register
                                             // id before onRegister runs.
                                             if (i3 == 0) {
                                                 pushService.registerId = msg.content;
                                             }
                                             pushCallback.onRegister(i3, msg.content, msg.packageName, msg.miniProgramPackage);
                                             return;
                                         }
                            case 12290: {
                                             pushCallback.onUnRegister(msg.responseCode, msg.packageName, msg.miniProgramPackage);
                                             return;
                                         }
                            case 12298:
                                         pushCallback.onSetPushTime(msg.responseCode, msg.content);
                                         return;
                            case 12306:
                                         pushCallback.onGetPushStatus(msg.responseCode, StatusParser.parseStatus(msg.content));
                                         return;
                            case 12309:
                                         pushCallback.onGetNotificationStatus(msg.responseCode, StatusParser.parseStatus(msg.content));
                                         return;
                            case 12316:
                            // Both codes report the result of setting the switch; when the
                            // optional callback is unset, the result is dropped.
                            case 12317: {
                                            ISetAppNotificationCallBackService setAppNotificationCallBackService = pushService.setAppNotificationCallback;
                                            if (setAppNotificationCallBackService != null) {
                                                setAppNotificationCallBackService.onSetAppNotificationSwitch(msg.responseCode);
                                            }
                                            return;
                                        }
                            case 12318: {
                                            int limit = 0;
                                            try {
                                                // e.g. content "1" gives 1, while null or "abc"
                                                // leaves 0.
                                                limit = Integer.parseInt(msg.content);
                                            } catch (Exception e) {
                                                // keep 0 when the content is not a number
                                            }
                                            IGetAppNotificationCallBackService getAppNotificationCallBackService = pushService.getAppNotificationCallback;
                                            if (getAppNotificationCallBackService != null) {
                                                getAppNotificationCallBackService.onGetAppNotificationSwitch(msg.responseCode, limit);
                                            }
                                            return;
                                        }
                            default:
                                        return;
                        }
                    } else {
                        PushMessageUtil.logError("pushService is null , please check param of parseCommandMessage(2)");
                    }
                    return;
                }
            case 9:
                   ((IEnhancedDataMessageCallbackService) this.first).processMessage((EnhanceDataMessage) this.second);
                   return;
            // Android requires WebView calls on the UI thread, so this type only works when run
            // there; the script's result goes to a new JsResultCallback.
            case 10:
                    ((WebView) this.first).evaluateJavascript((String) this.second, new JsResultCallback());
                    break;
            case 11: {
                     ConnectivityManager systemService = ((NetworkWatcher) this.second).connectivityManager;
                     // The manager comes from second, and first is the callback being
                     // unregistered; both are NetworkWatcher objects.
                     systemService.unregisterNetworkCallback((NetworkWatcher) this.first);
                     return;
                 }
            case 12: {
                     PendingContinuation success = (PendingContinuation) this.first;
                     Throwable th = (Throwable) this.second;
                     // Resumes the intercepted continuation with a failure result holding th.
                     StatusBarUtils.intercepted(success).resumeWith(ErrorResultFactory.createFailure(th));
                     return;
                 }
            case 13: {
                     ApmEventCallback appUtils = (ApmEventCallback) this.first;
                     Context context4 = (Context) this.second;

                     try {
                         // A throw from onMessage itself also reaches onError, since the call is
                         // inside the same try.
                         appUtils.onMessage(AssetReader.read(context4.getAssets()));
                     } catch (Throwable th) {
                         appUtils.onError(th);
                     }
                     return;
                 }
            case 14: {
                     CompletionEntry telephonyUtil = (CompletionEntry) this.second;
                     // The listener runs while the entry's lock is held.
                     synchronized (telephonyUtil.lock) {
                         ResultSlot slot = (ResultSlot) this.first;
                         ((CompleteListener) telephonyUtil.listener).onComplete(slot);
                     }
                     return;
                 }
            case 15: {
                     CompletionEntry context5 = (CompletionEntry) this.second;
                     // The latch is counted down only after onSuccess returns, so a thread waiting
                     // on it wakes after the slot has been notified.
                     synchronized (context5.lock) {
                         LatchHolder listener = (LatchHolder) context5.listener;
                         ((ResultSlot) this.first).onSuccess();
                         ((CountDownLatch) listener.latch).countDown();
                     }
                     return;
                 }
            case 16: {
                     CompletionEntry context6 = (CompletionEntry) this.second;
                     // Same order as the success branch: onFailure returns first, then the latch
                     // is counted down.
                     synchronized (context6.lock) {
                         LatchHolder listener = (LatchHolder) context6.listener;
                         ((ResultSlot) this.first).onFailure();
                         ((CountDownLatch) listener.latch).countDown();
                     }
                     return;
                 }
            // The Callable's value or thrown Exception is stored in the future; an Error is not
            // caught and leaves run.
            default: {
                         FutureWrapper future = (FutureWrapper) this.first;
                         try {
                             Callable task = (Callable) this.second;
                             future.setResult(task.call());
                             break;
                         } catch (Exception e) {
                             future.setException(e);
                             break;
                         }
                     }
        }
    }
}
