package app.coroutines;

import com.hihonor.push.sdk.BaseExtensionService;
import com.hihonor.push.sdk.RemoteNotificationContent;

/**
 * The Honor push SDK's extension callback, moved out of ActivityCallbackHolder: it hands a
 * notification to the SDK's own (obfuscated) service class. The Honor SDK is not served and the app
 * reaches Honor push only through Umeng's HonorRegister, so this file stays out of the build.
 */
public final class HonorExtensionCallback implements BaseExtensionService.IExtensionCallback {
    public final Object target;

    public HonorExtensionCallback(Object obj) {
        this.target = obj;
    }

    @Override // com.hihonor.push.sdk.BaseExtensionService.IExtensionCallback
    public void onFinish(RemoteNotificationContent remoteNotificationContent) {
        com.hihonor.push.sdk.c_2.a((com.hihonor.push.sdk.c_2) this.target, remoteNotificationContent);
    }
}
