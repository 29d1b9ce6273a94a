/*
 * Runs one of two jobs, picked by action, when executed. Action 0 treats appId as a URL and appKey
 * as a cookie string, and reports a cookie-monitor stat when the shared cookie settings match that
 * host but the named cookie is absent. Every other action runs push registration. It throttles
 * repeat requests, then either builds and sends a fresh register request or reuses the stored
 * registration, and in the reuse case it may also send a client-info update and a pull. It ends by
 * stamping the request time and scheduling follow-up jobs, all through the shared Task.context and
 * the PushManager config.
 */
package app.push.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.CookieMonitorStat;
import anet.channel.util.ALog;
import anet.channel.util.HttpUrl;

import app.push.ConfigValue;
import app.push.ContextRunnable;
import app.push.EditEvent;
import app.push.PushConfig;
import app.push.PushManager;
import app.push.Task;
import app.push.TinyDataManager;

import com.tencent.bugly.proguard.g0_2;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;
import com.xiaomi.push.service.p0_2;
import com.xiaomi.push.service.x0_2;
import com.xiaomi.push.service.z0_2;

import push.core.CrashLogger;
import push.core.EnvType;
import push.core.JobScheduler;
import push.core.NotificationType;
import push.core.PracticeSession;
import push.core.PushUtils3;
import push.core.RegisterRequest;
import push.core.RevokeCommand;
import push.core.SimConstants;
import push.core.SystemClock2;
import push.core.ThreadPoolHolder;
import push.core.TypeMapper;

import payment.util.PaymentHelper;
import logging.Logger2;
import statusbar.StatusBarUtils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * All work happens in run; the three final fields are its only inputs, and what appId and appKey
 * mean depends on action.
 */
public final class PushRegisterTask implements Runnable {
    public final int action;
    public final String appId;
    public final String appKey;

    public PushRegisterTask(String appId, String appKey, int action) {
        this.action = action;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public final void run() {
        String str = this.appKey;
        String str2 = this.appId;
        switch (this.action) {
            case 0:
                // The shared cookie settings may be null, and in that case action 0 does nothing.
                DeviceInfo cookieConfig = PaymentHelper.configStore;
                if (cookieConfig != null) {
                    try {
                        // A report needs all four tests to hold: a cookie name is set, the cookie
                        // domain matches the host of appId, appKey is non-empty, and appKey lacks
                        // the text name=. With name sid, the string a=1 triggers a report, while
                        // sid=2 does not. Any exception, including one raised while parsing appId,
                        // is only logged.
                        if (!TextUtils.isEmpty(cookieConfig.cookieName) && HttpCookie.domainMatches(PaymentHelper.configStore.domain, HttpUrl.parse(str2).host()) && !TextUtils.isEmpty(str) && !str.contains(PaymentHelper.configStore.cookieName + "=")) {
                            CookieMonitorStat stat = new CookieMonitorStat(str2);
                            DeviceInfo cookieConfig2 = PaymentHelper.configStore;
                            stat.cookieName = cookieConfig2.cookieName;
                            stat.cookieText = cookieConfig2.cookieText;
                            stat.setCookie = cookieConfig2.setCookie;
                            stat.missType = 1;
                            AppMonitor.getInstance().commitStat(stat);
                        }
                    } catch (Exception e) {
                        ALog.e("anet.CookieManager", "cookieMonitorReport error.", null, e, new Object[0]);
                    }
                }
                break;
            // Every action value other than 0 lands here.
            default:
                Context context = Task.context;
                // These flags carry the outcome of the main try into the later blocks.
                // registerSent skips the update-and-pull block, and versionUnchanged skips the
                // client_info_update.
                boolean registerSent = false;
                boolean versionUnchanged = false;
                try {
                    Context applicationContext = context.getApplicationContext();
                    boolean debugEnabled = Logger2.debugEnabled;
                    // These checks only ever switch the global logging flags on, so an earlier
                    // true value is never cleared here.
                    if (PushUtils3.isDebugEnabled(applicationContext)) {
                        Logger2.debugEnabled = true;
                    }
                    if (PushUtils3.isTraceEnabled()) {
                        Logger2.traceEnabled = true;
                    }
                    Logger2.logInfo("sdk_version = 7_9_2-C");
                    PracticeSession.get(context);
                    ThreadPoolExecutor executor = ThreadPoolHolder.executor;
                    boolean debuggable = false;
                    try {
                        // If the lookup fails, debuggable stays false, so the extra
                        // ContextRunnable thread starts only for builds flagged debuggable.
                        debuggable = (Task.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                    } catch (Exception e) {
                        Logger2.logError(e);
                    }
                    if (debuggable) {
                        new Thread(new ContextRunnable(Task.context, 1)).start();
                    }
                    // The flag is true when the envType saved in the config differs from the
                    // current global EnvType.type. Such a change bypasses the 5 s throttle and
                    // forces a new registration.
                    boolean envChanged = ((PushConfig) PushManager.get(Task.context).config).envType != EnvType.type;
                    // 5 秒内不重复发送注册请求
                    if (!envChanged) {
                        if (Task.context == null) {
                            EditEvent editEvent = EditEvent.getInstance(Task.context);
                            editEvent.cancelJob(editEvent.getChannelId());
                            Logger2.logWarning("Could not send  register message within 5s repeatly .");
                            return;
                        }
                        String string = "last_reg_request";
                        String string2 = TextUtils.isEmpty(string) ? "UNKONW" : string;
                        SharedPreferences sharedPreferences = Task.context.getSharedPreferences("mipush_extra", 0);
                        // A missing key reads as -1, so the gap is huge and the request goes
                        // ahead. Example: a stored value of 1000000 and a current time of 1003000
                        // give 3000 <= 5000, so the pending job is cancelled and run returns.
                        // Because of Math.abs, a clock that moved back by up to 5 s also blocks
                        // the request.
                        if (Math.abs(System.currentTimeMillis() - sharedPreferences.getLong(string2, -1L)) <= 5000) {
                            EditEvent editEvent2 = EditEvent.getInstance(Task.context);
                            editEvent2.cancelJob(editEvent2.getChannelId());
                            Logger2.logWarning("Could not send  register message within 5s repeatly .");
                            return;
                        }
                    }
                    // Registration is redone when the environment changed, the stored appId/appKey
                    // pair does not match, or the config is not marked registered. Otherwise the
                    // existing registration is reused.
                    if (envChanged || !((PushConfig) PushManager.get(Task.context).config).matches(str2, str) || !((PushConfig) PushManager.get(Task.context).config).registered) {
                        // The same six-character random string goes to saveConfig and into
                        // requestSalt, so the saved config and the request carry matching values.
                        String randomString = SystemClock2.randomString(6);
                        // The config is cleared before the new envType and credentials are
                        // written, so fields from an earlier registration do not survive into the
                        // new one.
                        PushManager.get(Task.context).clearConfig();
                        PushManager pushManager = PushManager.get(Task.context);
                        int envType = EnvType.type;
                        ((PushConfig) pushManager.config).envType = envType;
                        // commit writes synchronously, so the new envType is persisted before the
                        // request is sent.
                        PushManager.getPreferences((Context) pushManager.context).edit().putInt("envType", envType).commit();
                        PushManager.get(Task.context).saveConfig(str2, str, randomString);
                        TinyDataManager.getInstance().removePending("com.xiaomi.xmpushsdk.tinydataPending.appId");
                        Task.initialize(Task.context);
                        EditEvent.getInstance(context).setState(-1, 0);
                        RegisterRequest registerRequest = new RegisterRequest();
                        // Each bit set in fieldSet follows the assignment of a primitive field:
                        // bit 1 with versionCode, bit 9 with sdkType, bit 0 with sdkVersionCode
                        // and bit 2 with simSlot.
                        BitSet bitSet = registerRequest.fieldSet;
                        registerRequest.sessionKey = SystemClock2.randomString(32);
                        registerRequest.appId = str2;
                        registerRequest.appKey = str;
                        registerRequest.packageName = Task.context.getPackageName();
                        registerRequest.requestSalt = randomString;
                        registerRequest.versionCode = TypeMapper.getVersionCode(Task.context, Task.context.getPackageName());
                        bitSet.set(1, true);
                        registerRequest.sdkType = 0;
                        bitSet.set(9, true);
                        registerRequest.versionName = TypeMapper.getVersionName(Task.context, Task.context.getPackageName());
                        registerRequest.sdkVersion = "7_9_2-C";
                        registerRequest.sdkVersionCode = 70092;
                        bitSet.set(0, true);
                        if (!TextUtils.isEmpty(null)) {
                            registerRequest.extra = null;
                        }

                        if (!PushUtils3.isOutsideChina()) {
                            String simInfo = SimConstants.simInfo;
                            if (!TextUtils.isEmpty(null)) {
                                registerRequest.carrier = SystemClock2.encodeString(null) + ",";
                            }
                        }
                        // A negative slot leaves simSlot unassigned and bit 2 clear.
                        int simSlot = SimConstants.getSimSlot();
                        if (simSlot >= 0) {
                            registerRequest.simSlot = simSlot;
                            bitSet.set(2, true);
                        }
                        // envChanged goes along with the request, so the sender knows whether this
                        // registration follows an environment switch.
                        EditEvent.getInstance(Task.context).sendRegister(registerRequest, envChanged);
                        Task.context.getSharedPreferences("mipush_extra", 4).getBoolean("mipush_registed", true);
                        // Marking the request as sent makes the code skip the update-and-pull
                        // block and go straight to the final timestamp and scheduling block.
                        registerSent = true;
                    } else {
                        // When the push mode is 1, the code defers to Task.handleCallback and
                        // returns at once. That path skips the final timestamp write and all
                        // scheduling.
                        if (1 != PushMessageHelper.getPushMode(Task.context)) {
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(((PushConfig) PushManager.get(Task.context).config).userAccount);
                            // This builds a register command result from the stored userAccount
                            // and broadcasts it, so listeners get a result without a new register
                            // request being sent.
                            MiPushCommandMessage generateCommandMessage = PushMessageHelper.generateCommandMessage("register", arrayList, 0, null, null, null);
                            PushMessageHelper.sendCommandMessageBroadcast(Task.context, generateCommandMessage);
                            EditEvent editEvent3 = EditEvent.getInstance(Task.context);
                            editEvent3.cancelJob(editEvent3.getChannelId());
                            PushManager instance = PushManager.get(Task.context);
                            // versionUnchanged compares the installed version name with the
                            // appVersion saved in the config. When they match, the
                            // client_info_update below is skipped.
                            Context managerContext = (Context) instance.context;
                            // 判断版本名是否相同
                            versionUnchanged = TextUtils.equals(TypeMapper.getVersionName(managerContext, managerContext.getPackageName()), ((PushConfig) instance.config).appVersion);
                        } else {
                            // handleCallback 不会正常返回
                            Task.handleCallback(null, "callback");
                            return;
                        }
                    }
                } catch (Throwable th) {
                    // Any failure in the main block aborts the whole run, including the timestamp
                    // write and the scheduling at the end.
                    Logger2.logError(th);
                    return;
                }
                // This block runs only when the stored registration was reused.
                if (!registerSent) {
                    NotificationType notificationType = NotificationType.Notification;
                    try {
                        if (!versionUnchanged) {
                            // The command sends the current app and SDK version names and codes to
                            // the accountId in the config. deviceid is added only when the config
                            // holds a non-empty one.
                            RevokeCommand revokeCommand = new RevokeCommand();
                            revokeCommand.targetId = ((PushConfig) PushManager.get(Task.context).config).accountId;
                            revokeCommand.command = "client_info_update";
                            revokeCommand.requestId = p0_2.f();
                            revokeCommand.extra = new HashMap();
                            revokeCommand.extra.put("app_version", TypeMapper.getVersionName(Task.context, Task.context.getPackageName()));
                            revokeCommand.extra.put("push_bundle_version", String.valueOf(0));
                            revokeCommand.extra.put("app_version_code", Integer.toString(TypeMapper.getVersionCode(Task.context, Task.context.getPackageName())));
                            revokeCommand.extra.put("push_sdk_vn", "7_9_2-C");
                            revokeCommand.extra.put("push_sdk_vc", Integer.toString(70092));
                            String str3 = ((PushConfig) PushManager.get(Task.context).config).deviceId;
                            if (!TextUtils.isEmpty(str3)) {
                                revokeCommand.extra.put("deviceid", str3);
                            }
                            EditEvent.getInstance(Task.context).sendCommand(revokeCommand, notificationType, false, null);
                            EditEvent.getInstance(Task.context).sendCommandRefresh(Task.context);
                        }

                        // The update_devId flag lets the g0_2 thread start at most once while the
                        // flag stays true, because the flag is committed right after the start.
                        if (!PreferenceManager.getDefaultSharedPreferences(Task.context).getBoolean("update_devId", false)) {
                            Thread thread = new Thread(new g0_2(4));
                            thread.start();
                            PreferenceManager.getDefaultSharedPreferences(Task.context).edit().putBoolean("update_devId", true).commit();
                        }

                        // 距上次拉取超过 5 分钟时拉取通知
                        if (EditEvent.getInstance(Task.context).isPullEnabled()) {
                            SharedPreferences sharedPreferences2 = Task.context.getSharedPreferences("mipush_extra", 0);
                            // A missing timestamp reads as -1, so the first check always passes.
                            // Example: a pull 10 minutes ago gives 600000 > 300000, so a pull is
                            // sent and the current time is saved with apply.
                            if (Math.abs(System.currentTimeMillis() - sharedPreferences2.getLong("last_pull_notification", -1L)) > 300000) {
                                RevokeCommand revokeCommand2 = new RevokeCommand();
                                revokeCommand2.targetId = ((PushConfig) PushManager.get(Task.context).config).accountId;
                                revokeCommand2.command = "pull";
                                revokeCommand2.requestId = p0_2.f();
                                revokeCommand2.setNotify(false);
                                EditEvent editEvent4 = EditEvent.getInstance(Task.context);
                                Context context2 = editEvent4.context;
                                // The package name and accountId here come from the EditEvent's
                                // own context and not from Task.context.
                                editEvent4.sendPull(revokeCommand2, notificationType, false, true, null, false, context2.getPackageName(), ((PushConfig) PushManager.get(context2).config).accountId, true, true);
                                SharedPreferences.Editor edit = Task.context.getSharedPreferences("mipush_extra", 0).edit();
                                edit.putLong("last_pull_notification", System.currentTimeMillis());
                                edit.apply();
                            }
                        }
                    } catch (Throwable th) {
                        // A failure here also returns, skipping the final block.
                        Logger2.logError(th);
                        return;
                    }
                }
                // The final block runs after a fresh request or a reused registration, unless an
                // earlier step returned.
                try {
                    Context lastContext = Task.context;
                    // This timestamp is the one the 5 s throttle reads at the start of the next
                    // run.
                    if (lastContext != null && !TextUtils.isEmpty("last_reg_request")) {
                        SharedPreferences.Editor edit2 = lastContext.getSharedPreferences("mipush_extra", 0).edit();
                        edit2.putLong("last_reg_request", System.currentTimeMillis());
                        edit2.apply();
                    }
                    // The interval read through z0_2 is passed to the scheduler together with the
                    // x0_2 job, which is bound to Task.context through its b field.
                    int interval = z0_2.c(Task.context).a(27, 86400);
                    JobScheduler scheduler = JobScheduler.getInstance(Task.context);
                    Context jobContext = Task.context;
                    x0_2 oneShotJob = new x0_2(1);
                    oneShotJob.b = jobContext;
                    scheduler.schedule(oneShotJob, interval, 5);
                    Context crashContext = Task.context;
                    // The crash-logger target and the delayed g0_2 job are set up only when this
                    // z0_2 check passes. The result of the getMiuiState() == 2 test is its second
                    // argument.
                    if (z0_2.c(crashContext).n(26, PushUtils3.getMiuiState() == 2)) {
                        CrashLogger crashLogger = CrashLogger.getInstance();
                        ConfigValue configValue = new ConfigValue();
                        configValue.context = crashContext;
                        crashLogger.target = configValue;
                        JobScheduler.getInstance(Task.context).scheduleDelayed(new g0_2(3), 10);
                    }
                    // The remaining steps share one try, so an exception in one step skips those
                    // after it and is only logged.
                    Task.scheduleCheck(Task.context);
                    StatusBarUtils.refresh(Task.context);
                    Task.context.getPackageName().equals("com.xiaomi.xmsf");
                    Task.sendStat(context);
                } catch (Throwable th) {
                    Logger2.logError(th);
                }
                break;
        }
    }
}
