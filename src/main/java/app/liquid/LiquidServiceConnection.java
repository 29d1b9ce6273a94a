/*
 * Receives the binding callbacks for a remote service and keeps the manager's apiService field in
 * step with them. A connection stores an interface for the binder and then calls the manager's
 * onServiceReady with the saved context. Each loss of the binding (died, null binding or
 * disconnected) sets apiService back to null. Log lines are written only when
 * PushMessageUtil.debugEnabled is set.
 */
package app.liquid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.push.core.PushMessageUtil;

public final class LiquidServiceConnection implements ServiceConnection {

    public final Context context;

    public final LiquidServiceManager manager;

    public LiquidServiceConnection(LiquidServiceManager liquidServiceManager, Context context) {
        this.manager = liquidServiceManager;
        this.context = context;
    }

    @Override // android.content.ServiceConnection
    public final void onBindingDied(ComponentName componentName) {
        this.manager.apiService = null;
        if (PushMessageUtil.debugEnabled) {
            PushMessageUtil.log("mcssdk---", "bindLiquidApiService onBindingDied " + componentName);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onNullBinding(ComponentName componentName) {
        this.manager.apiService = null;
        if (PushMessageUtil.debugEnabled) {
            PushMessageUtil.log("mcssdk---", "bindLiquidApiService onNullBinding " + componentName);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LiquidServiceManager liquidServiceManager = this.manager;
        try {
            int version = liquidapi.LiquidApiVersion.version;
            liquidapi.ILiquidApiService service;
            // A null binder still goes on to onServiceReady, with apiService set to null.
            if (iBinder == null) {
                service = null;
            } else {
                // Use the local implementation when in-process, otherwise wrap the binder in a proxy
                IInterface localInterface = iBinder.queryLocalInterface("com.heytap.mcs.liquid.service.download.ILiquidApiService");
                // queryLocalInterface returns null unless the binder lives in this process under
                // exactly this descriptor, so a remote service always takes the proxy path.
                if (localInterface != null && localInterface instanceof liquidapi.ILiquidApiService) {
                    service = (liquidapi.ILiquidApiService) localInterface;
                } else {
                    liquidapi.LiquidApiProxy proxy = new liquidapi.LiquidApiProxy();
                    proxy.remote = iBinder;
                    service = proxy;
                }
            }
            // apiService is assigned before onServiceReady runs, so the manager already sees the
            // new service when it is called back.
            liquidServiceManager.apiService = service;
            LiquidServiceManager.onServiceReady(liquidServiceManager, this.context);
        } catch (Exception e) {
            if (PushMessageUtil.debugEnabled) {
                PushMessageUtil.log("mcssdk---", "bindLiquidApiService() error :" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        this.manager.apiService = null;
        if (PushMessageUtil.debugEnabled) {
            PushMessageUtil.log("mcssdk---", "bindLiquidApiService onServiceDisconnected " + componentName);
        }
    }
}
