/*
 * Collects per-app traffic samples into a shared pending list and schedules a flush on a worker
 * queue. addTraffic scales the byte count first. It keeps samples only inside the com.xiaomi.xmsf
 * process and only for other packages, then merges each one into the list under pendingLock. The
 * first entry added to an empty list posts a DeferredTask that runs 5 seconds later.
 */
package push.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class TrafficStatsRecorder {
    public static final AsyncTaskQueue handler = new AsyncTaskQueue(0);
    public static volatile int networkType = -1;
    public static long lastReportTime = System.currentTimeMillis();
    public static final Object pendingLock = new Object();
    public static final List pendingEntries = Collections.synchronizedList(new ArrayList());
    public static String channelTag = "";
    public static stats.TrafficDbHelper reporter = null;

    public static void addTraffic(Context context, String packageName, long bytes, boolean foreground, boolean realtime, long timestamp) {
        int type;
        long adjustedBytes;
        int current;
        // A cached -1 means unknown, so the preference is read again on each call until it gives
        // another value.
        if (networkType == -1) {
            ConfigValue value = Preferences.getCurrent();
            networkType = value == null ? -1 : value.getNetworkType();
        }
        type = networkType;
        if (realtime && foreground) {
            long previousTime = lastReportTime;
            // Only realtime foreground samples move lastReportTime, so the quiet gap is measured
            // between those samples.
            lastReportTime = timestamp;
            // Large traffic after more than 30s of quiet is doubled, otherwise scaled by 1.3 (type 0) or 1.1
            if (timestamp - previousTime > 30000 && bytes > 1024) {
                adjustedBytes = bytes * 2;
            } else {
                // Example: 1000 bytes on type 0 gives 1000*13/10 = 1300, and on any other type
                // gives 1100. Integer division truncates.
                adjustedBytes = (bytes * ((long) (type == 0 ? 13 : 11))) / 10;
            }
        } else {
            adjustedBytes = (bytes * ((long) (type == 0 ? 13 : 11))) / 10;
        }
        // This filter runs after scaling, so a rejected sample has still moved lastReportTime.
        if (context == null || TextUtils.isEmpty(packageName) || !"com.xiaomi.xmsf".equals(context.getPackageName()) || "com.xiaomi.xmsf".equals(packageName)) {
            return;
        }
        if (networkType == -1) {
            ConfigValue value2 = Preferences.getCurrent();
            networkType = value2 == null ? -1 : value2.getNetworkType();
        }
        current = networkType;
        if (-1 == current) {
            return;
        }
        boolean wasEmpty;
        synchronized (pendingLock) {
            // Emptiness is checked under the same lock as the insert, so only one caller sees the
            // list go from empty to non-empty and schedules the flush.
            wasEmpty = pendingEntries.isEmpty();
            String tag;
            if (current == 0) {
                synchronized (TrafficStatsRecorder.class) {
                    if (!TextUtils.isEmpty(channelTag)) {
                        tag = channelTag;
                    } else {
                        tag = "";
                    }
                }
            } else {
                tag = "";
            }
            TrafficEntry entry = new TrafficEntry();
            entry.packageName = packageName;
            entry.timestamp = timestamp;
            entry.networkType = current;
            entry.foreground = foreground ? 1 : 0;
            entry.channelTag = tag;
            entry.bytes = adjustedBytes;
            mergeEntry(entry);
        }
        if (wasEmpty) {
            AsyncTaskQueue queue = handler;
            DeferredTask task = new DeferredTask(1, context);
            queue.workerHandler.postDelayed(new androidx.recyclerview.widget.f_2(26, queue, task), 5000L);
        }
    }

    public static void mergeEntry(TrafficEntry entry) {
        List list = pendingEntries;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TrafficEntry existing = (TrafficEntry) it.next();
            // Entries merge when package, tag, network type and foreground flag match and the
            // timestamps are within 5000 ms. For example, samples at 1000 and 5900 are added
            // together into the older entry.
            if (TextUtils.equals(entry.packageName, existing.packageName) && TextUtils.equals(entry.channelTag, existing.channelTag) && entry.networkType == existing.networkType && entry.foreground == existing.foreground && Math.abs(entry.timestamp - existing.timestamp) <= 5000) {
                existing.bytes += entry.bytes;
                return;
            }
        }
        list.add(entry);
    }
}
