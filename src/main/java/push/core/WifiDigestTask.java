/*
 * A Runnable with two modes chosen by its constructor. The Context constructor sets mode 0, which
 * looks up the "MiuiWifiService" system service and, if it exists, calls sendCurrentWifiDigestInfo
 * on it by reflection, logging any failure. The no-argument constructor sets mode 1, which resets
 * resend state and then checks the upload policy. If upload is allowed it updates the record
 * display state from loaded data, otherwise it marks the native upload ended. In both cases it
 * then notifies the upload tracker.
 */
package push.core;

import android.content.Context;

import app.wrapper.DelegateAdapter;
import com.apm.lite.nativecrash.NativeImpl;
import crash.CrashHandler;
import loader.DrawableLoader;
import logging.Logger2;
import process.ProcessInfo;
import record.RecordDisplayState;
import tracker.UploadTracker;
import upload.UploadPolicy;

import java.util.concurrent.ConcurrentHashMap;

public final class WifiDigestTask implements Runnable {
    public final int mode;
    public Context mContext;

    public WifiDigestTask(Context context) {
        this.mode = 0;
        this.mContext = context;
    }

    public WifiDigestTask() {
        this.mode = 1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    Logger2.log("try to trigger the wifi digest broadcast.");
                    Object systemService = mContext.getSystemService("MiuiWifiService");
                    // A missing service is not treated as an error; the task just returns.
                    if (systemService != null) {
                        ReflectionHelper.invokeMethod(systemService, "sendCurrentWifiDigestInfo");
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    Logger2.logTagged("Wi-Fi", "Failed to trigger DIGEST_INFORMATION_CHANGED broadcast, because: " + th);
                    return;
                }
            default:
                try {
                    // A failure here is ignored so the upload step still runs.
                    DelegateAdapter.initResendState();
                } catch (Throwable th2) {
                }
                try {
                    if (UploadPolicy.isUploadAllowed(this.mContext)) {
                        RecordDisplayState.getInstance().update(DrawableLoader.load(this.mContext));
                    } else {
                        com.apm.lite.nativecrash.NativeImpl.setUploadEnd();
                    }
                } catch (Throwable th) {
                    CrashHandler.report(th);
                } finally {
                    // Runs whether the upload branch completed or threw.
                    UploadTracker.getInstance().onUploadFinished(com.apm.lite.f_2.a().g(), ProcessInfo.getCurrent());
                    if (CrashHandler.getInstance().callback != null) {
                        ConcurrentHashMap registry = com.apm.lite.e_2.b;
                    }
                }
                return;
        }
    }
}
