/*
 * Binds to a system share service and runs one share session for the app. activateShareIntention
 * validates its arguments, device support and the global setting, then records the context,
 * callback and mode. It then starts the share on an already-bound service, or binds on a
 * background thread and lets onServiceConnected start it. talroRelSend converts ShareData to
 * TalroRelData for the service, onAppStatus forwards to cancelShare, deactivateShareIntention ends
 * the activation, and releaseResources unbinds and clears all state. Service results reach the app
 * through uploadStateChange, which calls OneTouchCallback.onStateChanged, while service data
 * events go to onDataReceived. Negative returns are error codes, for example -6 for bad
 * parameters, -2 for unsupported, -3 for the setting off, -5 for the wrong activation state and -7
 * for not activated.
 */
package com.hihonor.android.onetouchsharesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.talrorel.TalroRelCallback;
import app.talrorel.TalroRelInterface;
import com.hihonor.systemserver.talrorel.common.TalroRelData;

import java.lang.reflect.InvocationTargetException;

public class TalroRelDelegate {
    /**
     * The app's listener. It is cleared by deactivate and release, after which state uploads are
     * dropped.
     */
    private OneTouchCallback callback;
    /**
     * The context given to activate; deactivate and release refuse any context not equal to it.
     */
    private Context context = null;
    /**
     * The context actually used for bindService; unbinding prefers it over context.
     */
    private Context bindContext = null;
    /**
     * The binder callback passed to startShare. It is created lazily, reused across starts, and
     * cleared on disconnect and release so a fresh one is built next time.
     */
    private TalroRelCallback talroRelCallback;
    private TalroRelInterface service = null;
    private String packageName = null;
    private boolean activated = false;
    /**
     * The last state passed to the app; release resets it to -1.
     */
    private int lastState = -1;
    /**
     * Either 1 or 2, as checked in activate; in mode 1, talroRelSend rejects an empty ShareData.
     */
    private int shareMode = 1;
    /**
     * Sent as "touchCapability" in the startShare bundle; parameter errors in activate set it back
     * to 6.
     */
    private int touchCapability = 6;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            int startResult;
            Log.i("onetouchsharesdk-Delegate", "onServiceConnected.");
            TalroRelDelegate.this.service = TalroRelInterface.TalroRelStub.asInterface(iBinder);
            if (TalroRelDelegate.this.service == null) {
                Log.e("onetouchsharesdk-Delegate", "onServiceConnected: mTalroRelService is null.");
                // Reports state -1 to the app when the binder cannot be wrapped.
                uploadStateChange(0, -1, "");
            } else if (TalroRelDelegate.this.activated && (startResult = TalroRelDelegate.this.activateShareIntentToService(TalroRelDelegate.this.packageName)) != 0) {
                uploadStateChange(0, startResult, "");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.w("onetouchsharesdk-Delegate", "onServiceDisconnected.");
            // Every disconnect first reports state -1 to the app.
            uploadStateChange(0, -1, "");
            // A non-null service means nothing else cleared it before the link dropped, so the
            // stale binding is unbound and, if still activated with a callback, bound again.
            if (TalroRelDelegate.this.service != null) {
                Log.w("onetouchsharesdk-Delegate", "onServiceDisconnected: abnormal disconnect.");
                TalroRelDelegate.this.service = null;
                if (TalroRelDelegate.this.bindContext != null) {
                    try {
                        TalroRelDelegate.this.bindContext.unbindService(TalroRelDelegate.this.serviceConnection);
                    } catch (IllegalArgumentException e) {
                        Log.e("onetouchsharesdk-Delegate", "onServiceDisconnected: catch IllegalArgumentException.");
                    }
                    if (TalroRelDelegate.this.callback != null && TalroRelDelegate.this.activated) {
                        // Rebinds on the calling thread; onServiceConnected will restart the share
                        // when the new connection arrives.
                        TalroRelDelegate.this.bindRemoteService(TalroRelDelegate.this.bindContext);
                    }
                }
            }
            TalroRelDelegate.this.talroRelCallback = null;
        }
    };
    /**
     * Fixed at construction; every public operation except getHwShareSettingsState consults it.
     */
    private final boolean supported;

    TalroRelDelegate() {
        this.supported = checkSupportTalroRel();
    }

    private boolean checkSupportTalroRel() {
        int oneTouchSupport = 0;
        try {
            // Reads the system property through reflection, with a default of "0". Any failure,
            // including a non-numeric value, leaves oneTouchSupport at 0 and reports the device as
            // unsupported.
            oneTouchSupport = Integer.parseInt((String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, "msc.super_device.one_touch", "0"));
            Log.i("onetouchsharesdk-Delegate", "checkSupportTalroRel: " + oneTouchSupport);
        } catch (ClassNotFoundException e) {
            Log.e("onetouchsharesdk-Delegate", "isSupportTalroRel ClassNotFoundException");
        } catch (InvocationTargetException e) {
            Log.e("onetouchsharesdk-Delegate", "isSupportTalroRel InvocationTargetException");
        } catch (NoSuchMethodException e) {
            Log.e("onetouchsharesdk-Delegate", "isSupportTalroRel NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e("onetouchsharesdk-Delegate", "isSupportTalroRel IllegalAccessException");
        } catch (Exception e) {
            Log.e("onetouchsharesdk-Delegate", "isSupportTalroRel Exception");
        }
        // For example, "1" or "2" gives true, while "0" or a missing property gives false.
        if (oneTouchSupport >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order: parameters (-6), device support (-2), global setting (-3) and package
     * name (-1). Only after all pass is any state changed.
     */
    protected int activateShareIntention(Context context, int shareMode, OneTouchCallback oneTouchCallback) {
        if (context == null) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntention: param err");
            this.touchCapability = 6;
            return -6;
        } else if (!(shareMode == 1 || shareMode == 2)) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntention: param err");
            this.touchCapability = 6;
            return -6;
        } else if (oneTouchCallback == null) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntention: param err");
            this.touchCapability = 6;
            return -6;
        } else if (!this.supported) {
            Log.e("onetouchsharesdk-Delegate", "registerTalroRel: device is not support talroRel.");
            return -2;
        } else if (!getHwShareSettingsState(context)) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntention: talroRel is not enable");
            return -3;
        } else {
            String appPackageName = context.getApplicationInfo().packageName;
            if (TextUtils.isEmpty(appPackageName)) {
                Log.e("onetouchsharesdk-Delegate", "registerTalroRel: can not get packageName by context");
                return -1;
            }
            this.packageName = appPackageName;
            // A second activation with an equal context while activated returns -5. A different
            // context replaces the context, callback and mode and starts again.
            if (!this.activated || !context.equals(this.context)) {
                this.context = context;
                this.activated = true;
                this.callback = oneTouchCallback;
                this.shareMode = shareMode;
                // With a bound service the share starts synchronously; on failure the error is
                // reported to the app, activation is undone and the code is returned.
                if (this.service != null) {
                    Log.i("onetouchsharesdk-Delegate", "activateShareIntention: mTalroRelService exist");
                    int startResult = activateShareIntentToService(this.packageName);
                    if (startResult == 0) {
                        return 0;
                    }
                    uploadStateChange(0, startResult, "");
                    this.activated = false;
                    return startResult;
                }
                // bindRemoteService runs asynchronously, so 0 here only means the bind was
                // started; bind and start errors arrive later through onStateChanged.
                new Thread(() -> {
                    int bindResult = bindRemoteService(context);
                    if (bindResult != 0) {
                        this.activated = false;
                        uploadStateChange(0, bindResult, "");
                    }
                }).start();
                return 0;
            }
            Log.e("onetouchsharesdk-Delegate", "activateShareIntention: Intention multiple activate");
            return -5;
        }
    }

    /**
     * Requires support, an active session and the same context as activate, checked in that order.
     */
    public int deactivateShareIntention(Context context) {
        if (!this.supported) {
            Log.e("onetouchsharesdk-Delegate", "deactivateShareIntention: device is not support talroRel.");
            return -2;
        } else if (!this.activated) {
            Log.e("onetouchsharesdk-Delegate", "deactivateShareIntention: Intention not activate");
            return -5;
        } else if (context == null || !context.equals(this.context)) {
            Log.e("onetouchsharesdk-Delegate", "deactivateShareIntention: context null, or context not equal mContext");
            return -6;
        } else {
            // Activation and the callback are cleared before the service is contacted, so the -4
            // and -1 paths below still leave the session deactivated.
            this.activated = false;
            this.callback = null;
            if (this.service == null) {
                Log.e("onetouchsharesdk-Delegate", "activateShareIntention: callback is not register");
                return -4;
            }
            try {
                // Returns whatever the service's getStatus reports; the binding itself stays until
                // release.
                return this.service.getStatus();
            } catch (RemoteException e) {
                Log.e("onetouchsharesdk-Delegate", "activateShareIntention: catch RemoteException.");
                return -1;
            }
        }
    }

    public boolean getHwShareSettingsState(Context context) {
        if (context != null) {
            // A missing setting reads as -1, so only an explicit 1 counts as enabled.
            return Settings.Global.getInt(context.getContentResolver(), "one_touch_share_setting_state", -1) == 1;
        }
        Log.e("onetouchsharesdk-Delegate", "getHwShareSettingsState, context is null");
        return false;
    }

    public boolean isSupported() {
        return this.supported;
    }

    /**
     * Forwards the app's status to the service's cancelShare and returns its result, or an error
     * code when not activated, unsupported or unbound.
     */
    public int onAppStatus(int i, String str) {
        if (!this.activated) {
            Log.e("onetouchsharesdk-Delegate", "onAppStatus: mIsActivateShareIntention is false");
            return -7;
        }
        Context currentContext = this.context;
        if (currentContext == null) {
            Log.e("onetouchsharesdk-Delegate", "onAppStatus: context is null.");
            return -1;
        } else if (!this.supported) {
            Log.e("onetouchsharesdk-Delegate", "onAppStatus: device is not support talroRel.");
            return -2;
        } else {
            Log.i("onetouchsharesdk-Delegate", "onAppStatus, packageName:" + this.packageName);
            TalroRelInterface talroRelInterface = this.service;
            if (talroRelInterface != null) {
                try {
                    return talroRelInterface.cancelShare(i, str);
                } catch (RemoteException e) {
                    Log.e("onetouchsharesdk-Delegate", "onAppStatus: catch RemoteException.");
                    return -1;
                }
            } else {
                Log.e("onetouchsharesdk-Delegate", "onAppStatus: mTalroRelService is null.");
                return -1;
            }
        }
    }

    /**
     * Shares the object lock with bindRemoteService, so a release cannot run during a bind. When
     * the device is supported it always returns 0 and resets every field, even if unbinding
     * throws.
     */
    protected synchronized int releaseResources() {
        if (!this.supported) {
            Log.e("onetouchsharesdk-Delegate", "release: device is not support talroRel.");
            return -2;
        }
        try {
            if (this.activated && this.service != null) {
                Log.d("onetouchsharesdk-Delegate", "try deactivateShareIntention.");
                this.service.getStatus();
            }
            // Unbinds through bindContext when set, otherwise through context; an
            // IllegalArgumentException from unbinding a connection that is not bound is caught
            // below.
            if (this.bindContext != null) {
                Log.d("onetouchsharesdk-Delegate", "release: unbindService");
                this.bindContext.unbindService(this.serviceConnection);
            } else if (this.context != null) {
                this.context.unbindService(this.serviceConnection);
            } else {
                Log.e("onetouchsharesdk-Delegate", "release: context is null.");
            }
        } catch (RemoteException | IllegalArgumentException e) {
            Log.e("onetouchsharesdk-Delegate", "release: exception.");
        }
        Log.d("onetouchsharesdk-Delegate", "release");
        this.callback = null;
        this.context = null;
        this.bindContext = null;
        this.talroRelCallback = null;
        this.service = null;
        this.activated = false;
        this.lastState = -1;
        this.packageName = null;
        return 0;
    }

    /**
     * Only the context that activated the session may release it.
     */
    protected int release(Context context) {
        if (context == null || !context.equals(this.context)) {
            Log.e("onetouchsharesdk-Delegate", "release: context null, or context not equal mContext");
            return -6;
        }
        return releaseResources();
    }

    public int talroRelSend(TalroRelClient.ShareData shareData) {
        // Mode 1 rejects a ShareData with no URIs, text or extras; mode 2 accepts any non-null
        // ShareData. shareMode is not reset by release, so the last activated mode applies.
        if (shareData == null || (this.shareMode == 1 && shareData.isEmpty())) {
            Log.e("onetouchsharesdk-Delegate", "share: data err");
            return -6;
        } else if (!this.activated) {
            Log.e("onetouchsharesdk-Delegate", "share: mIsActivateShareIntention is false");
            return -7;
        } else if (this.context == null) {
            Log.e("onetouchsharesdk-Delegate", "talroRelSend: context is null.");
            return -1;
        } else if (!this.supported) {
            Log.e("onetouchsharesdk-Delegate", "share: device is not support talroRel.");
            return -2;
        } else {
            Log.i("onetouchsharesdk-Delegate", "talroRelSend, packageName:" + this.packageName);
            if (this.service != null) {
                try {
                    return this.service.share(buildShareData(shareData));
                } catch (RemoteException e) {
                    Log.e("onetouchsharesdk-Delegate", "talroRelSend: catch RemoteException.");
                    return -1;
                }
            } else {
                Log.e("onetouchsharesdk-Delegate", "talroRelSend: mTalroRelService is null.");
                return -1;
            }
        }
    }

    /**
     * Thumbnail URI takes precedence over thumbnail bytes, and empty byte arrays are skipped. The
     * extras Bundle from ShareData is the same object returned by its getter, so these keys are
     * added to it directly.
     */
    private static TalroRelData buildShareData(TalroRelClient.ShareData shareData) {
        TalroRelData talroRelData = new TalroRelData();
        talroRelData.setType(shareData.getType());
        talroRelData.setText(shareData.getText());
        talroRelData.setUris(shareData.getUris());
        Bundle extras = shareData.getExtras() != null ? shareData.getExtras() : new Bundle();
        if (shareData.getThumbnailUri() != null) {
            extras.putParcelable("thumbnailUri", shareData.getThumbnailUri());
        } else if (shareData.getThumbnailBytes() != null && shareData.getThumbnailBytes().length > 0) {
            extras.putByteArray("thumbnail", shareData.getThumbnailBytes());
        }
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            extras.putString("title", shareData.getTitle());
        }
        if (shareData.getAction() != null) {
            extras.putString("action", shareData.getAction());
        }
        talroRelData.setExtras(extras);
        return talroRelData;
    }

    /**
     * lastState changes only when a callback is present; without one, the state is logged and
     * dropped.
     */
    private void uploadStateChange(int i, int state, String str) {
        OneTouchCallback oneTouchCallback = this.callback;
        if (oneTouchCallback == null) {
            Log.e("onetouchsharesdk-Delegate", "uploadTalroRelStateChg: mAppCallBack is null.");
            return;
        }
        this.lastState = state;
        oneTouchCallback.onStateChanged(i, state, str);
        Log.i("onetouchsharesdk-Delegate", "uploadTalroRelStateChg: " + state);
    }

    /**
     * Returns -1 without a package name or bound service. Otherwise it returns the startShare
     * result, or -1 if the call throws.
     */
    private int activateShareIntentToService(String appPackageName) {
        int result = -1;
        if (TextUtils.isEmpty(appPackageName)) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntentToService: packageName or callback is null.");
            return -1;
        }
        TalroRelInterface talroRelInterface = this.service;
        if (talroRelInterface == null) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntentToService: mTalroRelService is null.");
            return -1;
        }
        if (this.talroRelCallback == null) {
            this.talroRelCallback = new TalroRelCallback.TalroRelCallbackStub() {

                @Override
                public void onStateChanged(int i, String str) {
                    Log.i("onetouchsharesdk-Delegate", "talroRelDataEvent: receive para.");
                    if (TalroRelDelegate.this.callback != null) {
                        TalroRelDelegate.this.callback.onDataReceived(i, str);
                    }
                }

                @Override
                public void onResult(int i, int state, String str) {
                    uploadStateChange(i, state, str);
                }
            };
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("touchCapability", this.touchCapability);
            // A RemoteException or BadParcelableException drops the service reference, so later
            // calls see no bound service until a reconnect.
            result = talroRelInterface.startShare(this.shareMode, appPackageName, this.talroRelCallback, bundle, "10.0.0.104");
        } catch (RemoteException | BadParcelableException e) {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntentToService: catch Exception.");
            this.service = null;
        }
        if (result == 0) {
            Log.i("onetouchsharesdk-Delegate", "activateShareIntentToService: activate Success.");
        } else {
            Log.e("onetouchsharesdk-Delegate", "activateShareIntentToService: activate Failed.");
        }
        return result;
    }

    /**
     * Returns 0 without binding when activation was cleared, for example by deactivate running
     * before the background thread.
     */
    private synchronized int bindRemoteService(Context context) {
        if (!this.activated) {
            Log.w("onetouchsharesdk-Delegate", "bindRemoteService: not activated, skip bind.");
            return 0;
        }
        try {
            Log.i("onetouchsharesdk-Delegate", "bindRemoteService");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.systemserver", "com.hihonor.systemserver.talrorel.TalroRelService"));
            intent.setAction("com.hihonor.talrorel.action.SDK_BIND_ONE_TOUCH_SERVER");
            intent.putExtra("packageName", this.packageName);
            // Prefers the application context, falling back to the given context when it is null.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            this.bindContext = context;
            // BIND_AUTO_CREATE | BIND_IMPORTANT
            if (this.bindContext.bindService(intent, this.serviceConnection, 1 | 64)) {
                // True only means the bind request was accepted; the service arrives later in
                // onServiceConnected.
                return 0;
            }
            Log.w("onetouchsharesdk-Delegate", "bindRemoteService: bindService Failed.");
            return -1;
        } catch (SecurityException e) {
            Log.e("onetouchsharesdk-Delegate", "bindRemoteService: catch SecurityException.");
            return -1;
        }
    }
}
