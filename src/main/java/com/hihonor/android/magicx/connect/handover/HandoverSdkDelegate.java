/*
 * Connects an app to a handoff service by binding to it, then registers a callback binder through
 * which the service pushes text and state back. register binds, and onServiceConnected stores the
 * service interface and calls registerToService. Incoming text goes to the AppCallback's onData,
 * and status codes go through notifyState to onStateChanged. send and sendFile need a connected
 * service and return -1 until then. referenceCount, mHandoverService and mAppCallBack are shared
 * by all these paths, and unregister unbinds once the count reaches zero.
 */
package com.hihonor.android.magicx.connect.handover;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import handoff.ipc.HandoffCallback;
import handoff.ipc.HandoffInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HandoverSdkDelegate {
    /**
     * Package of the handoff service, used for binding, the URI permission grant and the broadcast
     * target.
     */
    private static String PACKAGE_NAME = "com.hihonor.handoff";
    private static final String SDK_VERSION = "1.0.0.300";
    private static String SERVICE_ACTION = "com.hihonor.handoff.service.HandoffService";
    private static String SERVICE_CLASS_NAME = "com.hihonor.handoff.service.HandoffService";
    private static final String TAG = "HandoverSdkDelegate";
    /**
     * Receiver class used when the service does not report a usable one.
     */
    private static String RECEIVER_CLASS_NAME = "com.hihonor.handoff.common.handoffSend.HandoffUriReceiver";
    private static String URI_TRANSFER_ACTION = "com.hihonor.handoff.URI_TRANSFER";
    /**
     * A class name from getSessionId is used only if it contains this prefix.
     */
    private static String VENDOR_PREFIX = "com.hihonor";
    private Context mContext;
    private HandoffCallback mHandoverCallback;
    private HandoffInterface mHandoverService;
    private String mPackageName;
    /**
     * Counts register calls made while a service existed or that started a bind. unregister
     * unbinds when it reaches zero, and a disconnect resets it to 0.
     */
    private int referenceCount = 0;
    /**
     * Written by register and unregister, and read by notifyState from the connection and service
     * callbacks.
     */
    private volatile AppCallback mAppCallBack = null;
    /**
     * A successful registerToService is not reported here; only a failed lookup (-1) or a nonzero
     * registration code reaches the app.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(HandoverSdkDelegate.TAG, "onServiceConnected.");
            HandoverSdkDelegate.this.mHandoverService = HandoffInterface.HandoffInterfaceStub.asInterface(service);
            if (HandoverSdkDelegate.this.mHandoverService == null) {
                Log.e(HandoverSdkDelegate.TAG, "onServiceConnected: mHandoverService is null.");
                HandoverSdkDelegate.this.notifyState(-1);
                return;
            }
            // Uses the package name and callback that register stored before it called
            // bindService.
            int resultCode = HandoverSdkDelegate.this.registerToService(HandoverSdkDelegate.this.mPackageName, HandoverSdkDelegate.this.mAppCallBack);
            if (resultCode != 0) {
                HandoverSdkDelegate.this.notifyState(resultCode);
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            Log.w(HandoverSdkDelegate.TAG, "onServiceDisconnected.");
            // Clearing the service, callback and count sends the next register down the
            // bindService path again. mContext is kept.
            HandoverSdkDelegate.this.notifyState(-1);
            HandoverSdkDelegate.this.mHandoverService = null;
            HandoverSdkDelegate.this.mHandoverCallback = null;
            HandoverSdkDelegate.this.referenceCount = 0;
        }
    };

    private void notifyState(int resultCode) {
        // Copied to a local so the null check and the call use the same reference even if
        // unregister clears the field meanwhile.
        AppCallback appCallback = this.mAppCallBack;
        if (appCallback != null) {
            appCallback.onStateChanged(resultCode);
            Log.i(TAG, "uploadHandoverStateChg: " + resultCode);
            return;
        }
        Log.e(TAG, "uploadHandoverStateChg: mAppCallBack is null.");
    }

    /**
     * Returns the service's queryState code, or -1 for a null context, empty package name, missing
     * service, JSON error or RemoteException.
     */
    protected int send(Context context, JSONObject msg) {
        if (context == null) {
            Log.e(TAG, "handoverSend: context is null.");
            return -1;
        }
        String packageName = context.getApplicationInfo().packageName;
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "handoverSend: can not get app's packageName.");
            return -1;
        }
        Log.i(TAG, "handoverSend, packageName:" + packageName);
        try {
            // The package name goes into the caller's JSONObject before the service check, so msg
            // is changed even when -1 is returned.
            msg.put("packageName", packageName);
            String msgStr = msg.toString();
            if (this.mHandoverService == null) {
                Log.e(TAG, "handoverSend: mHandoverService is null.");
                return -1;
            }
            try {
                return this.mHandoverService.queryState(packageName, msgStr);
            } catch (RemoteException e) {
                Log.e(TAG, "handoverSend: catch RemoteException.");
                return -1;
            }
        } catch (JSONException e) {
            Log.e(TAG, "handoverSend: catch JSONException");
            return -1;
        }
    }

    /**
     * A missing msgType key makes getString throw, and -1 is returned. A return of 0 means the
     * broadcast was sent, not that the file arrived.
     */
    protected int sendFile(Context context, JSONObject paraJson, Uri uri) {
        if (context == null) {
            Log.e(TAG, "handoverSendFile: context is null.");
            return -1;
        }
        String packageName = context.getApplicationInfo().packageName;
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "handoverSendFile: can not get app's packageName.");
            return -1;
        }
        Log.i(TAG, "handoverSendFile, packageName:" + packageName);
        try {
            if (TextUtils.isEmpty(paraJson.getString("msgType"))) {
                Log.e(TAG, "handoverSendFile: msgType is null.");
                return -1;
            } else if (!paraJson.getString("msgType").equals(HandoverManager.HandoverMsgType.CONTINUITY_FILE.toString())) {
                Log.e(TAG, "handoverSendFile: this msgType is not allow to trans uri.");
                return -1;
            } else {
                paraJson.put("packageName", packageName);
                if (this.mHandoverService == null) {
                    Log.e(TAG, "handoverSendFile: mHandoverService is null.");
                    return -1;
                }
                try {
                    // The service's getSessionId result serves as the receiver class name if it is
                    // non-empty and contains VENDOR_PREFIX; otherwise RECEIVER_CLASS_NAME is used.
                    String handoffUriReceiverClassName = this.mHandoverService.getSessionId();
                    if (TextUtils.isEmpty(handoffUriReceiverClassName) || !handoffUriReceiverClassName.contains(VENDOR_PREFIX)) {
                        Log.i(TAG, "handoverSendFile: can not getFileUriReceiverName.");
                        handoffUriReceiverClassName = RECEIVER_CLASS_NAME;
                    }
                    // The handoff package is granted access to the URI before the broadcast, and
                    // the intent also carries read and write grant flags for its receiver.
                    context.grantUriPermission(PACKAGE_NAME, uri, 3);
                    Intent uriIntent = new Intent();
                    uriIntent.setAction(URI_TRANSFER_ACTION);
                    uriIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uriIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    uriIntent.setComponent(new ComponentName(PACKAGE_NAME, handoffUriReceiverClassName));
                    uriIntent.setData(uri);
                    // paraJson, now including packageName, travels as the jsonPara extra, with the
                    // URI as the intent data.
                    uriIntent.putExtra("jsonPara", paraJson.toString());
                    context.sendBroadcast(uriIntent);
                    return 0;
                } catch (RemoteException e) {
                    Log.w(TAG, "handoverSendFile: getFileUriReceiverName catch RemoteException.");
                    return -1;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "handoverSendFile: catch JSONException");
            return -1;
        }
    }

    /**
     * Builds a fresh callback stub on each call, replacing the previous one, and returns the
     * service's registerCallback code. A RemoteException drops the service reference, so the next
     * register binds again.
     */
    private int registerToService(String packageName, final AppCallback appCallback) {
        int resultCode = -1;
        if (TextUtils.isEmpty(packageName) || appCallback == null) {
            Log.e(TAG, "registerHandoverToService: packageName or callback is null.");
            return -1;
        }
        // onData goes to the appCallback captured here, while status codes go through notifyState
        // to whatever mAppCallBack holds at that moment.
        this.mHandoverCallback = new HandoffCallback.HandoffCallbackStub() {
            @Override // handoff.ipc.HandoffCallback.HandoffCallbackStub, handoff.ipc.HandoffCallback
            public void onStatusChanged(int resultCode) {
                Log.i(HandoverSdkDelegate.TAG, "handoverRegisterFinished: resultCode = " + resultCode);
                HandoverSdkDelegate.this.notifyState(resultCode);
            }

            @Override // handoff.ipc.HandoffCallback.HandoffCallbackStub, handoff.ipc.HandoffCallback
            public void onTextReceived(String msg) {
                Log.i(HandoverSdkDelegate.TAG, "handoverDataEvent: receive para.");
                appCallback.onData(msg);
            }
        };
        // The stub is built before this check, so mHandoverCallback is replaced even when -1 is
        // returned.
        if (this.mHandoverService == null) {
            Log.e(TAG, "registerHandoverToService: mHandoverService is null.");
            return -1;
        }
        try {
            resultCode = this.mHandoverService.registerCallback(packageName, this.mHandoverCallback, SDK_VERSION);
        } catch (RemoteException e) {
            Log.e(TAG, "registerHandoverToService: catch RemoteException.");
            this.mHandoverService = null;
        }
        if (resultCode == 0) {
            Log.i(TAG, "registerHandoverToService: registerHandover Success.");
        } else {
            Log.e(TAG, "registerHandoverToService: registerHandover Failed.");
        }
        return resultCode;
    }

    /**
     * With a live service it registers directly and returns that code. Otherwise it starts a bind
     * and returns 0, and the registration result arrives later through onServiceConnected and the
     * callbacks. The callback is stored before the package check, so it stays set even if -1
     * follows.
     */
    protected int register(Context context, AppCallback appCallback) {
        if (context == null) {
            Log.e(TAG, "registerHandover: context is null.");
            return -1;
        }
        String packageName = context.getApplicationInfo().packageName;
        if (appCallback == null) {
            Log.e(TAG, "registerHandover: appCallback is null.");
            return -1;
        }
        this.mAppCallBack = appCallback;
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "registerHandover: can not get packageName by context");
            return -1;
        }
        this.mPackageName = packageName;
        Intent handoverServiceIntent = new Intent();
        handoverServiceIntent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_CLASS_NAME));
        handoverServiceIntent.setAction(SERVICE_ACTION);
        if (this.mHandoverService != null) {
            Log.i(TAG, "registerHandover: mHandoverService exist, try register.");
            int resultCode = registerToService(this.mPackageName, this.mAppCallBack);
            if (resultCode != 0) {
                notifyState(resultCode);
            }
            // The count grows even when registration fails, so each register call needs a matching
            // unregister.
            this.referenceCount++;
            return resultCode;
        }
        try {
            Log.i(TAG, "registerHandover: try bindService.");
            // A false result leaves the count and mContext unchanged.
            if (!context.bindService(handoverServiceIntent, this.mServiceConnection, 65)) {
                Log.w(TAG, "registerHandover: bindService Failed.");
                return -1;
            }
            // Kept so that unregister can unbind with the same context that bound.
            this.mContext = context;
            this.referenceCount++;
            return 0;
        } catch (SecurityException e) {
            Log.e(TAG, "registerHandover: catch SecurityException.");
            return -1;
        }
    }

    /**
     * Each call lowers the count by one and unbinds at zero. For example, two registers give 2;
     * the first unregister leaves 1 and stays bound, and the second unbinds. Returns 0 only when
     * the service accepted queryCode.
     */
    protected int unregister(Context context) {
        if (context == null) {
            Log.e(TAG, "unregisterHandover: context is null.");
            return -1;
        }
        String packageName = context.getApplicationInfo().packageName;
        Log.i(TAG, "unregisterHandover: " + packageName);
        int resultCode = -1;
        if (this.mHandoverService != null) {
            try {
                Log.i(TAG, "try unregisterHandoverService.");
                this.mHandoverService.queryCode(packageName);
                int i = this.referenceCount - 1;
                this.referenceCount = i;
                if (i <= 0) {
                    if (this.mContext != null) {
                        this.mContext.unbindService(this.mServiceConnection);
                        this.mHandoverService = null;
                        Log.i(TAG, "unregisterHandover: unbindService");
                    } else {
                        Log.e(TAG, "unregisterHandover: mContext is null.");
                    }
                }
                resultCode = 0;
            } catch (RemoteException e) {
                Log.e(TAG, "unregisterHandover: catch RemoteException.");
            }
        } else {
            Log.w(TAG, "unregisterHandover: mHandoverService is null.");
            // Without a service the count is kept from going negative, and the
            // IllegalArgumentException from unbinding a connection that is not bound is caught.
            if (this.referenceCount > 0) {
                this.referenceCount--;
            }
            if (this.referenceCount == 0 && this.mContext != null) {
                try {
                    this.mContext.unbindService(this.mServiceConnection);
                    Log.i(TAG, "unregisterHandover: unbindService");
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "unregisterHandover: service not bound.");
                }
                this.mContext = null;
            }
        }
        // Sent before mAppCallBack is cleared; in the other order the app would never receive this
        // -1.
        notifyState(-1);
        this.mAppCallBack = null;
        this.mHandoverCallback = null;
        return resultCode;
    }
}
