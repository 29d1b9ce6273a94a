/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 runs the payload as a Callback. Any other
 * kind treats the payload as a Context and flushes the traffic entries queued in
 * TrafficStatsRecorder into the traffic table. The flush drains the shared pending list under its
 * lock, then writes the copy inside one database transaction, creating the shared TrafficDbHelper
 * on first use.
 */
package push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.push.task.Callback;
import traffic.TrafficDbHelper;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTask extends Task {

    public final int kind;

    public final Object payload;

    public DeferredTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run2() {
        switch (kind) {
            case 0: {
                ((Callback) payload).run();
                return;
            }
            default: {
                ArrayList copy;
                // Copying and then clearing under pendingLock keeps the lock short, and entries
                // added during the database write wait for the next flush. The drained entries are
                // no longer pending, so a failed write does not requeue them.
                synchronized (TrafficStatsRecorder.pendingLock) {
                    List pending;
                    copy = new ArrayList<TrafficEntry>(pending = TrafficStatsRecorder.pendingEntries);
                    pending.clear();
                }
                Context ctx = (Context) payload;
                try {
                    // This lock guards both lazy creation of the shared helper and the write, so
                    // two flushes running this code cannot create two helpers or overlap their
                    // transactions.
                    synchronized (TrafficDbHelper.lock) {
                        TrafficDbHelper helper = TrafficStatsRecorder.dbHelper;
                        if (helper == null) {
                            helper = new TrafficDbHelper(ctx);
                            TrafficStatsRecorder.dbHelper = helper;
                        }
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.beginTransaction();
                        ContentValues values;
                        try {
                            int i = 0;
                            int size = copy.size();

                            while (i < size) {
                                Object obj = copy.get(i);
                                i++;
                                TrafficEntry ee = (TrafficEntry) obj;
                                values = new ContentValues();
                                values.put("package_name", ee.packageName);
                                values.put("message_ts", Long.valueOf(ee.timestamp));
                                values.put("network_type", Integer.valueOf(ee.networkType));
                                values.put("bytes", Long.valueOf(ee.bytes));
                                values.put("rcv", Integer.valueOf(ee.foreground));
                                values.put("imsi", ee.channelTag);
                                db.insert("traffic", null, values);
                            }

                            // Marked successful only after every row is inserted; if an exception
                            // escapes the loop, endTransaction in the finally rolls back the whole
                            // batch.
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                } catch (Throwable exception) {
                    Logger2.logThrowable(exception);
                }
                return;
            }
        }
    }
}
