// Stand-in for the MIUI system ad service that launches apps for the SDK (MSA). That system service is absent
// here, so every launch request is answered "not launched".
package com.miui.zeus.mimo.sdk.action;

import android.content.Context;

public class RemoteInstallProxy {
    public RemoteInstallProxy(Context context) {
    }

    public void launch(String validation, String packageName, String deeplink, InstallCallback callback) {
        callback.onResult(false);
    }

    public interface InstallCallback {
        void onResult(boolean launched);

        void onError(Exception e);
    }
}
