/*
 * Bundles many unrelated background jobs into one Runnable. The int a, set at construction,
 * selects which branch run executes, and the untyped fields b, c and d carry that branch's inputs,
 * each cast to the type the branch expects. The branches cover several jobs: running a Room task
 * through a blocking coroutine, reporting a screen-view analytics event, and storing a push token.
 * Others start an Intent via a scheme launcher, finish a network request and commit its
 * statistics, and forward calls to a service controller. The rest trace a Runnable, run a callable
 * and post its result, download a zip, or show a warning dialog. A selector paired with fields of
 * the wrong type fails with ClassCastException at run time.
 */
package androidx.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.RequestMonitor;
import anet.channel.statist.RequestStatistic;
import anet.channel.status.NetworkStatusHelper;
import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.push.service.k2_2;

import push.core.TypedHolder;
import push.core.PushUtils2;
import push.core.DispatchTask;
import push.core.ReflectionHelper;
import push.core.TraceSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class k0_2 implements Runnable {
    /**
     * Branch selector for run: 0 to 12 name specific cases, and every other value runs the default
     * dialog branch.
     */
    public final int a;
    /**
     * The meaning of b, c and d depends on a; unlike a, they are not final and can be assigned
     * after construction.
     */
    public Object b;
    public Object c;
    public Object d;

    /**
     * Stores the arguments in the order b, c, d for the branches that take three inputs.
     */
    public k0_2(Object arg1, Object arg2, int caseId, Object arg3) {
        this.a = caseId;
        this.b = arg1;
        this.c = arg2;
        this.d = arg3;
    }

    /**
     * Same fields as the other constructor, but the first argument goes to d; the boolean only
     * distinguishes this overload and is ignored.
     */
    public k0_2(Object arg3, Object arg1, Object arg2, int caseId, boolean flag) {
        this.a = caseId;
        this.d = arg3;
        this.b = arg1;
        this.c = arg2;
    }

    /**
     * Selects case 10 and leaves b, c and d null, so they must be assigned before run is called.
     */
    public k0_2() {
        this.a = 10;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0: {
                coroutines.PendingContinuation continuation = (coroutines.PendingContinuation) this.b;
                try {
                    // The continuation's context is passed with its interceptor element removed,
                    // and any throwable from the blocking run goes to continuation.fail instead of
                    // escaping run.
                    coroutines.CoroutineLauncher.runBlocking(continuation.context.minusKey(dispatch.InterceptorKey.INSTANCE),
                            new j0_2((i0) this.c, continuation, (app.call.SuspendTask) this.d, null, 0));
                } catch (Throwable throwable) {
                    continuation.fail(throwable);
                }
                break;
            }
            case 1:
                // Exceptions anywhere in this branch are swallowed, so a failed tracking call
                // never reaches the thread running the task.
                try {
                    JSONObject properties = new JSONObject();
                    // Properties derived from the Activity are added only when field f is
                    // non-null; f.get() supplies that Activity.
                    if (((cn.thinkingdata.analytics.autotrack.f_2) this.d).f != null) {
                        cn.thinkingdata.analytics.utils.a_2.m(properties,
                                (Activity) ((cn.thinkingdata.analytics.autotrack.f_2) this.d).f.get());
                    }
                    JSONObject screenProperties = (JSONObject) this.b;
                    // Screen properties from b are merged, using the configured default time zone,
                    // only when they are present and pass the n_2.a check.
                    if (screenProperties != null && cn.thinkingdata.analytics.utils.n_2.a(screenProperties)) {
                        cn.thinkingdata.analytics.utils.a_2.n((JSONObject) this.b, properties,
                                ((cn.thinkingdata.analytics.autotrack.f_2) this.d).c.mConfig.getDefaultTimeZone());
                    }
                    // A null or empty screen name in c falls back to the automatic ta_app_view
                    // event; otherwise the named screen-view path is used.
                    if (TextUtils.isEmpty((String) this.c)) {
                        ((cn.thinkingdata.analytics.autotrack.f_2) this.d).c.autoTrack("ta_app_view", properties);
                    } else {
                        ((cn.thinkingdata.analytics.autotrack.f_2) this.d).c.trackViewScreenInternal((String) this.c, properties);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 2:
                // b is a '~'-separated string, and a null or empty value makes this branch do
                // nothing.
                if (!TextUtils.isEmpty((String) this.b)) {
                    String[] parts = ((String) this.b).split("~");
                    String token = "";
                    // Takes the text after the first ':' of the first part that starts with
                    // 'token:'. For example, 'a~token:XY:Z~b' yields 'XY:Z'. If no part matches,
                    // token stays empty.
                    for (String part : parts) {
                        if (!TextUtils.isEmpty(part) && part.startsWith("token:")) {
                            token = part.substring(part.indexOf(":") + 1);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(token)) {
                        logging.Logger2.e("ASSEMBLE_PUSH : receive correct token");
                        Context context = (Context) this.c;
                        push.sdk.AssemblePushType pushType = (push.sdk.AssemblePushType) this.d;
                        // Locking the store instance serializes the key lookup and preference
                        // writes with any other code that locks the same object.
                        synchronized (app.push.MiPushTokenStore.INSTANCE) {
                            String pushTokenKey = app.push.MiPushTokenStore.INSTANCE.getPushTokenKey(pushType);
                            // Without a key nothing is written, but the third-party intent below
                            // is still sent.
                            if (TextUtils.isEmpty(pushTokenKey)) {
                                logging.Logger2.e("ASSEMBLE_PUSH : can not find the key of token used in sp file");
                            } else {
                                // Writes go to the mipush_extra preferences file, opened in
                                // private mode (0), together with the current check token.
                                SharedPreferences.Editor edit = context.getSharedPreferences("mipush_extra", 0).edit();
                                edit.putString(pushTokenKey, token)
                                        .putString("last_check_token",
                                                ((push.sdk.PushConfig) push.sdk.PushConfigHolder.getInstance(context).config).checkToken);
                                // Only these two push types also store a version number, under the
                                // token key with '_version' appended.
                                if (pushType == push.sdk.AssemblePushType.ASSEMBLE_PUSH_FTOS || pushType == push.sdk.AssemblePushType.ASSEMBLE_PUSH_FCM) {
                                    String versionKey = app.push.MiPushTokenStore.INSTANCE.getPushTokenKey(pushType) + "_version";
                                    HashMap typeMap = ReflectionHelper.typeMap;
                                    Object versionCode = null;
                                    try {
                                        // Reads a static constant by reflection from a class that
                                        // may be absent; any failure is logged, and the stored
                                        // version falls back to 0.
                                        versionCode = ReflectionHelper.getStaticField(
                                                PushUtils2.loadClassSafe(null, "com.xiaomi.assemble.control.AssembleConstants"),
                                                "ASSEMBLE_VERSION_CODE", null);
                                    } catch (Exception e) {
                                        Log.w("JavaCalls", "Meet exception when call getStaticField 'ASSEMBLE_VERSION_CODE' in com.xiaomi.assemble.control.AssembleConstants, " + e);
                                    }
                                    Integer integer = (Integer) versionCode;
                                    edit.putInt(versionKey, integer != null ? integer.intValue() : 0);
                                }
                                // Clears syncingToken and commits every edit in one asynchronous
                                // apply.
                                edit.putString("syncingToken", "").apply();
                                logging.Logger2.e("ASSEMBLE_PUSH : update sp file success!  " + token);
                            }
                        }
                        // Sent after any non-empty token, whether or not the preferences were
                        // updated.
                        app.push.MiPushTokenStore.INSTANCE.sendThirdPartyPushIntent((Context) this.c);
                        break;
                    } else {
                        logging.Logger2.e("ASSEMBLE_PUSH : receive incorrect token");
                        break;
                    }
                }
                break;
            case 3:
                try {
                    paybridge.SchemeLauncher launcher = (paybridge.SchemeLauncher) this.d;
                    Activity activity = launcher.activity;
                    // Prefers the launcher's Activity. Without one, it reports ErrActNull2 and
                    // starts the Intent from the business context's Context instead, skipping the
                    // start if that Context is also null.
                    if (activity != null) {
                        activity.startActivity((Intent) this.b);
                    } else {
                        report.ErrorReporter.reportEvent(launcher.bizContext, "biz", "ErrActNull2", "");
                        Context targetContext = ((paybridge.SchemeLauncher) this.d).bizContext.context;
                        if (targetContext != null) {
                            targetContext.startActivity((Intent) this.b);
                        }
                    }
                } catch (Throwable throwable) {
                    // On any failure, the error and the activity are recorded, then result is set
                    // to scheme_failed and a thread waiting on c's monitor is woken.
                    report.ErrorReporter.reportError(((paybridge.SchemeLauncher) this.d).bizContext, "biz",
                            "ErrActEx2", throwable);
                    paybridge.SchemeLauncher failedLauncher = (paybridge.SchemeLauncher) this.d;
                    Activity failedActivity = failedLauncher.activity;
                    diag.ActivityDiagnostics.recordActivity(failedLauncher.bizContext, failedActivity, "startActivityEx");
                    // notify must run while holding c's monitor, or it throws
                    // IllegalMonitorStateException; it wakes at most one waiting thread.
                    synchronized (this.c) {
                        try {
                            ((paybridge.SchemeLauncher) this.d).result = "scheme_failed";
                            this.c.notify();
                        } catch (Throwable th) {
                            report.ErrorReporter.reportError(((paybridge.SchemeLauncher) this.d).bizContext, "biz", "BSAResultEx", th);
                        }
                    }
                }
                break;
            case 4:
                // Any throwable in this branch is swallowed, so a failing callback or stat commit
                // never escapes; the steps after the failure are skipped.
                try {
                    // This single timestamp marks the start of the callback phase, and the
                    // callback durations below are measured from it.
                    long currentTimeMillis = System.currentTimeMillis();
                    RequestStatistic requestStatistic = ((DefaultFinishEvent) this.b).d;
                    if (requestStatistic != null) {
                        requestStatistic.rspCbStart = currentTimeMillis;
                        requestStatistic.lastProcessTime = currentTimeMillis - requestStatistic.rspEnd;
                        long retryCostTime = requestStatistic.retryCostTime;
                        // oneWayTime is the time since start plus the retry cost. For example,
                        // start 1000, now 1600 and retryCostTime 50 give 650.
                        requestStatistic.oneWayTime = (currentTimeMillis - requestStatistic.start) + retryCostTime;
                        ((DefaultFinishEvent) this.b).c.a(requestStatistic);
                    }
                    ((callbacks.FinishCallback) this.c).onFinished((DefaultFinishEvent) this.b);
                    if (requestStatistic != null) {
                        // The finish callback has already run, so callbackTime covers only that
                        // callback: rspCbEnd minus the earlier timestamp.
                        requestStatistic.rspCbEnd = System.currentTimeMillis();
                        requestStatistic.callbackTime = requestStatistic.rspCbEnd - currentTimeMillis;
                        anet.channel.fulltrace.a_2.a().commitRequest(requestStatistic.traceId, requestStatistic);
                    }
                    // The state tracker moves to FINISHED after the callback, even when no
                    // statistic exists.
                    progress.StateTracker stateTracker = ((repeater.RequestContext) this.d).callback;
                    if (stateTracker != null) {
                        stateTracker.moveTo(progress.StateTracker.FINISHED);
                    }
                    if (requestStatistic != null) {
                        ALog.e("anet.Repeater", "[traceId:" + requestStatistic.traceId + "]end, " + requestStatistic.toString(), ((repeater.RequestContext) this.d).seqNo);
                        List bucketInfo = GlobalAppRuntimeInfo.getBucketInfo();
                        if (bucketInfo != null) {
                            // bucketInfo alternates key and value, and each pair is copied as an
                            // extra. The loop stops at size - 1, so a trailing unpaired key is
                            // skipped; for example, size 5 copies only pairs (0,1) and (2,3).
                            int index = 0;
                            int size = bucketInfo.size();
                            while (index < size - 1) {
                                requestStatistic.putExtra((String) bucketInfo.get(index), bucketInfo.get(index + 1));
                                index += 2;
                            }
                        }
                        // restrictBg is recorded only while the app is in the background.
                        if (GlobalAppRuntimeInfo.isAppBackground()) {
                            requestStatistic.putExtra("restrictBg",
                                    NetworkStatusHelper.getRestrictBackgroundStatus());
                        }
                        anet.channel.fulltrace.b_2 sceneInfo = anet.channel.fulltrace.a_2.a().getSceneInfo();
                        if (sceneInfo != null) {
                            ALog.i("anet.Repeater", sceneInfo.toString(), ((repeater.RequestContext) this.d).seqNo);
                            requestStatistic.sinceInitTime = requestStatistic.start - sceneInfo.c;
                            requestStatistic.startType = sceneInfo.a;
                            // sinceLastLaunchTime is filled only when startType is not 1.
                            if (requestStatistic.startType != 1) {
                                requestStatistic.sinceLastLaunchTime = sceneInfo.c - sceneInfo.d;
                            }
                            requestStatistic.deviceLevel = sceneInfo.e;
                            requestStatistic.isFromExternal = sceneInfo.b ? 1 : 0;
                            requestStatistic.speedBucket = sceneInfo.f;
                            requestStatistic.abTestBucket = sceneInfo.g;
                        }
                        // The time from the network request start to the end of service
                        // transmission.
                        requestStatistic.serializeTransferTime = requestStatistic.reqServiceTransmissionEnd - requestStatistic.netReqStart;
                        requestStatistic.userInfo = ((repeater.RequestContext) this.d).config.extras.get("RequestUserInfo");
                        // The statistic is committed once here. A matching monitored host and an
                        // IP passing the d_2.b check can each add a separate RequestMonitor
                        // commit, so one request yields up to three commits.
                        AppMonitor.getInstance().commitStat(requestStatistic);
                        CopyOnWriteArrayList monitoredHosts = netconfig.MonitorConfig.monitoredHosts;
                        if (monitoredHosts != null && !TextUtils.isEmpty(requestStatistic.host)) {
                            Iterator it = monitoredHosts.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                String host = (String) it.next();
                                // Hosts are compared ignoring case, and the loop stops at the
                                // first match, so at most one monitor is committed from the host
                                // list.
                                if (requestStatistic.host.equalsIgnoreCase(host)) {
                                    RequestMonitor requestMonitor = new RequestMonitor(requestStatistic);
                                    AppMonitor.getInstance().commitStat(requestMonitor);
                                    break;
                                }
                            }
                        }
                        // An exception in the IP check is swallowed so the network recording below
                        // still runs.
                        try {
                            String ip = requestStatistic.ip;
                            String firstIp = requestStatistic.extra != null ? requestStatistic.extra.optString("firstIp") : null;
                            if (anet.channel.strategy.utils.d_2.b(ip) || anet.channel.strategy.utils.d_2.b(firstIp)) {
                                RequestMonitor requestMonitor2 = new RequestMonitor(requestStatistic);
                                AppMonitor.getInstance().commitStat(requestMonitor2);
                            }
                        } catch (Exception ignored) {
                        }
                        stats.NetworkStats.INSTANCE.record(((repeater.RequestContext) this.d).config.request.getUrlString(), ((DefaultFinishEvent) this.b).c);
                        anet.channel.detect.n_2.a(requestStatistic);
                    }
                } catch (Throwable ignored) {
                }
                break;
            case 5: {
                service.ServiceController controller = (service.ServiceController) this.d;
                int errorCode = controller.submitRequest((service.ServiceHandle) this.b, (service.ServiceRequest) this.c);
                // A non-zero code from submitRequest is passed to k2_2.d with an empty message;
                // zero ends the branch.
                if (errorCode != 0) {
                    int stateId = controller.state.id;
                    k2_2.d(errorCode, "");
                }
                break;
            }
            case 6:
                ((service.ServiceController) this.d).addListener((service.ServiceHandle) this.b, (service.ServiceListener) this.c);
                break;
            case 7: {
                service.ServiceController controller = (service.ServiceController) this.d;
                service.ServiceHandle serviceHandle = (service.ServiceHandle) this.b;
                app.coroutines.ActivityCallbackHolder callbackHolder = (app.coroutines.ActivityCallbackHolder) this.c;
                int value = controller.queryValue(serviceHandle, callbackHolder);
                // Only a non-negative value is stored into the holder's AtomicInteger; a negative
                // result leaves it unchanged.
                if (value >= 0) {
                    ((AtomicInteger) callbackHolder.target).set(value);
                }
                break;
            }
            case 8:
                ((service.ServiceController) this.d).applyOptions((service.ServiceHandle) this.b, (recorder.RecorderConfig) this.c);
                break;
            case 9: {
                TraceSection section = (TraceSection) this.b;
                // Brackets the wrapped Runnable in a trace section named by c.
                section.begin((String) this.c);
                ((Runnable) this.d).run();
                section.end();
                break;
            }
            case 10: {
                Object result = null;
                try {
                    // An exception from call is swallowed and leaves result null, so the callback
                    // is still posted, carrying null.
                    result = ((async.CallableTask) this.b).call();
                } catch (Exception ignored) {
                }
                // The result travels to the Handler's thread inside a DispatchTask built with
                // selector 6 and this callback.
                async.ResultCallback resultCallback = (async.ResultCallback) this.c;
                ((Handler) this.d).post(new DispatchTask(6, resultCallback, result, false));
                break;
            }
            case 11:
                // Forwards the tracking context from b and the string from c to the static
                // PayTask.a, with the PayTask from d.
                PayTask.a((PayTask) this.d, (tracking.TrackingContext) this.b, (String) this.c);
                break;
            case 12: {
                resource.ResourceDownloader downloader = (resource.ResourceDownloader) this.d;
                String directory = downloader.directory;
                File file = new File(directory);
                // An existing download directory is deleted first so each run starts empty; mkdir
                // creates only the last path level.
                if (file.exists()) {
                    report.ErrorReporter.deletePath(directory);
                }
                file.mkdir();
                // The URL comes from the holder's secondary value, and the zip is written to
                // downloading.zip inside the directory.
                String url = (String) ((TypedHolder) this.b).secondary;
                String zipPath = text.StringConcat.join(new StringBuilder(), ((resource.ResourceDownloader) this.d).directory, "/downloading.zip");
                download.DownloadCallback callback = (download.DownloadCallback) this.c;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.connect();
                    // Any status other than 200 disconnects and throws, which lands in the catch
                    // below and clears the downloading flag.
                    if (connection.getResponseCode() != 200) {
                        int responseCode = connection.getResponseCode();
                        connection.disconnect();
                        throw new IOException("Server returned HTTP " + responseCode);
                    }
                    connection.getContentLength();
                    File zipFile = new File(zipPath);
                    // A leftover zip from an earlier run is removed before writing.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    // a failure while closing either stream counts as a failed download
                    try (InputStream inputStream = connection.getInputStream();
                         FileOutputStream stream = new FileOutputStream(zipFile)) {
                        // Copies in 4096-byte chunks until read returns -1 at end of stream,
                        // writing only the bytes actually read.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            stream.write(buffer, 0, read);
                        }
                        // onDownloaded runs inside the try-with-resources, before either stream is
                        // closed.
                        callback.onDownloaded();
                    }
                } catch (Throwable th2) {
                    // On any failure, including one while closing a stream, the error is logged
                    // and the owner's downloading flag is set to false.
                    collect.DataCollectWhiteProvider.logError(th2);
                    ((resource.ResourceDownloader) callback.owner).downloading = false;
                }
                break;
            }
            default: {
                // b must be the Activity that owns the dialog.
                Activity owner = (Activity) this.b;
                ui.DialogClickListener listener = new ui.DialogClickListener(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                // The positive-button text is null, so no positive button is added; only the
                // negative button with fixed text is set.
                if (!TextUtils.isEmpty((CharSequence) null)) {
                    builder.setPositiveButton((CharSequence) null, listener);
                }
                if (!TextUtils.isEmpty("确定")) {
                    builder.setNegativeButton("确定", listener);
                }
                builder.setTitle("安全警告");
                builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
                AlertDialog dialog = builder.create();
                // Touching outside does not cancel the dialog, and key events go to
                // DialogKeyListener.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new ui.DialogKeyListener());
                try {
                    // A failure to show is logged under mspl instead of propagating, and run
                    // returns either way.
                    dialog.show();
                    return;
                } catch (Throwable th4) {
                    collect.DataCollectWhiteProvider.logMessage("mspl", "showDialog ");
                    StringWriter stringWriter = new StringWriter();
                    th4.printStackTrace(new PrintWriter(stringWriter));
                    stringWriter.toString();
                    return;
                }
            }
        }
    }
}
