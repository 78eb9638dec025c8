/*
 * Binds to a remote cloud link service and forwards calls to it on behalf of one named module.
 * bindCloudLink requests the bind. When the system reports the connection, the listener stores the
 * service interface under lock, registers mCallback under moduleName and notifies it. From then
 * on, each public forwarding method takes a snapshot of the stored interface and makes one remote
 * call. Before the connection arrives, after a disconnect, or after unbindCloudLink, the stored
 * interface is null and these methods only log and return null, false or nothing. RemoteExceptions
 * are logged and swallowed, so callers see those same defaults.
 */
package com.hihonor.hwddmp.cloudlink;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

public class CloudLink {
    /**
     * Values a caller can pass as protocol to the message-callback methods; this class only
     * forwards the number and never checks it.
     */
    public static final int MESSAGE_PROTOCOL_MQTT_COMMON = 2;
    public static final int MESSAGE_PROTOCOL_PUSH = 1;
    private static final String REMOTE_EXCEPTION = "RemoteException: ";
    private static final String TAG = "CloudLink";
    /**
     * This zero-length array serves only as a monitor. It guards mCloudLinkService, which is
     * written by the connection listener and unbindCloudLink and read through getCloudLinkService
     * by every forwarding method.
     */
    private final byte[] lock = new byte[0];
    /**
     * The system calls this listener when the bind completes and when the service process goes
     * away. It is the only place besides unbindCloudLink that changes mCloudLinkService.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.i("CloudLink", new String[]{CloudLink.this.moduleName + " Bind service success"});
            synchronized (CloudLink.this.lock) {
                // The interface is published before the module callback is told, so forwarding
                // calls made from inside mCallback.onServiceConnected already see a non-null
                // service.
                CloudLink.this.mCloudLinkService = ICloudLinkService.Stub.asInterface(binder);
            }
            try {
                // Registers mCallback under moduleName with the service. If this throws,
                // mCallback.onServiceConnected is skipped, but the service reference stays stored
                // and forwarding calls still work.
                ICloudLinkService.Stub.asInterface(binder).addCallback(CloudLink.this.moduleName, CloudLink.this.mCallback);
                CloudLink.this.mCallback.onServiceConnected();
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i("CloudLink", new String[]{"Service disconnect"});
            synchronized (CloudLink.this.lock) {
                // Clearing the reference makes later forwarding calls log and return defaults
                // instead of calling a dead binder. isBound is left true, so bindCloudLink keeps
                // refusing to bind again until unbindCloudLink runs.
                CloudLink.this.mCloudLinkService = null;
            }
            try {
                CloudLink.this.mCallback.onServiceDisconnected();
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            }
        }
    };
    /**
     * Supplied by the owner. It is registered with the service on every connection and told about
     * both connection and disconnection.
     */
    private final CloudLinkCallback mCallback;
    private ICloudLinkService mCloudLinkService = null;
    private final Context mContext;
    /**
     * This is true from a successful bindService until unbindService. It is only read and written
     * inside the two synchronized bind methods, which keeps check and update together.
     */
    private boolean isBound = false;
    /**
     * Identifies this client to the service. It is passed to connect, disconnect, the subscribe
     * methods, the message-callback methods, addCallback and removeModule, but not to publish or
     * the push-token methods.
     */
    private final String moduleName;

    /**
     * The application context must be an Application, or the cast throws ClassCastException. This
     * also switches LogUtil into debug mode. Nothing is bound yet; bindCloudLink must be called
     * before any forwarding method can reach the service.
     */
    public CloudLink(Context mContext, String moduleName, CloudLinkCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call constructor for module:  " + moduleName});
        this.moduleName = moduleName;
        this.mContext = mContext;
        this.mCallback = callback;
        LogUtil.setApplication((Application) mContext.getApplicationContext());
        LogUtil.setIsDebug(true);
    }

    /**
     * Callers keep the returned local, so a concurrent disconnect cannot turn it null in the
     * middle of their call. A call on a dead binder then surfaces as a RemoteException, which the
     * callers log.
     */
    private ICloudLinkService getCloudLinkService() {
        ICloudLinkService iCloudLinkService;
        synchronized (this.lock) {
            iCloudLinkService = this.mCloudLinkService;
        }
        return iCloudLinkService;
    }

    /**
     * Synchronized together with unbindCloudLink so the isBound test and update cannot interleave.
     * isBound becoming true only means the bind was requested. Forwarding methods keep returning
     * defaults until onServiceConnected stores the service.
     */
    public synchronized void bindCloudLink() {
        LogUtil.i("CloudLink", new String[]{"Call bind for module: " + this.moduleName});
        if (this.isBound) {
            LogUtil.e("CloudLink", this.moduleName + "already bound");
            return;
        }
        Intent intent = new Intent("com.hihonor.hwddmp.cloudlink.CloudLinkService");
        // Restricting the intent to the package from NearbyBindUtils keeps the action from
        // resolving to a service in any other package.
        intent.setPackage(NearbyBindUtils.getPackageName(this.mContext));
        // On failure isBound stays false, so a later call to bindCloudLink retries the bind.
        if (this.mContext.bindService(intent, this.mServiceConnection, 1)) {
            this.isBound = true;
            LogUtil.i("CloudLink", new String[]{"Bind cloud link"});
        } else {
            LogUtil.e("CloudLink", "Bind cloud link fail");
        }
    }

    public void connect(String certificate, String secret, ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call connect for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            // The calling identity is cleared for the outgoing call and restored in finally. If
            // this runs on a binder thread serving another process, the remote call is then made
            // as this process, and the incoming caller's identity is back in place afterwards,
            // even when the call throws.
            long identity = Binder.clearCallingIdentity();
            try {
                // Nothing is returned, so a RemoteException here shows up only in the log. The
                // caller hears of the outcome only through callback, if the service calls it.
                service.connect(this.moduleName, certificate, secret, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " Service haven't connected yet");
    }

    public void disconnect(ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call disconnect for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.disconnect(this.moduleName, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " disconnect: Service haven't connected yet");
    }

    public String getLocalDevId() {
        LogUtil.i("CloudLink", new String[]{"Call getlogcaldevid for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            // ret starts as null, so a RemoteException returns the same null as the not-connected
            // path, and callers cannot tell the two apart.
            String ret = null;
            long identity = Binder.clearCallingIdentity();
            try {
                ret = service.getLocalDevId();
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return ret;
        }
        LogUtil.e("CloudLink", this.moduleName + " getLocalDevId: Service haven't connected yet");
        return null;
    }

    public boolean isConnected() {
        LogUtil.i("CloudLink", new String[]{"Call isconnected for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            // The result is false in three cases: no service stored, a RemoteException, or the
            // service itself answering false.
            boolean ret = false;
            long identity = Binder.clearCallingIdentity();
            try {
                ret = service.isConnected();
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return ret;
        }
        LogUtil.e("CloudLink", this.moduleName + " isConnected: Service haven't connected yet");
        return false;
    }

    public void onReceivePushMessage(String msg) {
        LogUtil.i("CloudLink", new String[]{"onReceivePushMessage: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                // Unlike connect or subscribe, the message is forwarded without moduleName.
                service.onReceivePushMessage(msg);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " onReceivePushMessage: Service haven't connected yet");
    }

    public void publish(String topic, byte[] message, int iQ, ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call publish for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                // Forwarded without moduleName. topic, the message bytes, iQ and callback are
                // passed through unchanged.
                service.publish(topic, message, iQ, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " publish: Service haven't connected yet");
    }

    public void registerMessageCallback(int protocol, String type) {
        LogUtil.i("CloudLink", new String[]{"registerMessageCallback: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                // protocol and type are forwarded as given, together with moduleName, so the
                // service can file the registration under this module.
                service.registerMessageCallback(this.moduleName, protocol, type);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " registerMessageCallback: Service haven't connected yet");
    }

    public void registerPushTokenCallback(PushTokenCallback callback) {
        LogUtil.i("CloudLink", new String[]{"registerPushTokenCallback: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                // Forwarded without moduleName, so the service sees only the callback object.
                service.registerPushTokenCallback(callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " registerPushTokenCallback: Service haven't connected yet");
    }

    public void setConnectionManagementCallback(IConnectionManagementCallback callback) {
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                // Follows the same snapshot-and-forward pattern as the other methods, but writes
                // no entry log line.
                service.setConnectionManagementCallback(callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " Service haven't connected yet");
    }

    public void setDevSecret(String secret) {
        LogUtil.i("CloudLink", new String[]{"Call setdevsecret for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.setDevSecret(secret);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " setDevSecret: Service haven't connected yet");
    }

    public void setMessageCallback(ReceiveMessageCallback callback) {
        LogUtil.i("CloudLink", new String[]{"setMessageCallback: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.setMessageCallback(this.moduleName, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + "setMessageCallback: Service haven't connected yet");
    }

    public boolean setServerUri(String uri) {
        LogUtil.i("CloudLink", new String[]{"setServerUri: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            boolean ret = false;
            long identity = Binder.clearCallingIdentity();
            try {
                // The service's own answer is returned. false also covers a RemoteException and
                // the not-connected path.
                ret = service.setServerUri(uri);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return ret;
        }
        LogUtil.e("CloudLink", " setServerUri: Service haven't connected by " + this.moduleName);
        return false;
    }

    public boolean setTestValue(int value) {
        LogUtil.i("CloudLink", new String[]{"setTestValue: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            boolean ret = false;
            long identity = Binder.clearCallingIdentity();
            try {
                // Same pattern as setServerUri: false means the service answered false, the call
                // threw, or no service was stored.
                ret = service.setTestValue(value);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return ret;
        }
        LogUtil.e("CloudLink", " setTestValue: Service haven't connected by " + this.moduleName);
        return false;
    }

    public void subscribe(String topic, int iQ, ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call subscribe for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.subscribe(this.moduleName, topic, iQ, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " subscribe: Service haven't connected yet");
    }

    /**
     * The steps run in order. removeModule needs the stored reference, so it goes first. The
     * reference is then cleared before unbindService, because the system does not call
     * onServiceDisconnected for an explicit unbind; without this step, forwarding methods would
     * keep using the released binder.
     */
    public synchronized void unbindCloudLink() {
        LogUtil.i("CloudLink", new String[]{"Call unbind for module: " + this.moduleName});
        if (this.isBound) {
            ICloudLinkService service = getCloudLinkService();
            if (service != null) {
                try {
                    // This call is made without clearing the calling identity. A failure is logged
                    // and unbinding still continues.
                    service.removeModule(this.moduleName);
                } catch (RemoteException e) {
                    LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
                }
            }
            synchronized (this.lock) {
                this.mCloudLinkService = null;
            }
            this.mContext.unbindService(this.mServiceConnection);
            // Reset only after unbindService, so a later bindCloudLink can bind afresh.
            this.isBound = false;
        } else {
            // Calling this when not bound, including after a failed bind, only logs and changes
            // nothing.
            LogUtil.e("CloudLink", this.moduleName + " unbindCloudLink: Service haven't bound yet");
        }
    }

    public void unregisterMessageCallback(int protocol, String type) {
        LogUtil.i("CloudLink", new String[]{"unregisterMessageCallback: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.unregisterMessageCallback(this.moduleName, protocol, type);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " unregisterMessageCallback: Service haven't connected yet");
    }

    public void unregisterPushTokenCallback(PushTokenCallback callback) {
        LogUtil.i("CloudLink", new String[]{"unregisterPushTokenCallback: called by: " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.unregisterPushTokenCallback(callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " unregisterPushTokenCallback: Service haven't connected yet");
    }

    public void unsubscribe(String topic, ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call unsubscribe for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.unsubscribe(this.moduleName, topic, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " unsubscribe: Service haven't connected yet");
    }

    /**
     * This overload forwards the topics and index arrays together to subscribeArray. Their lengths
     * and pairing are not checked here and are left to the service.
     */
    public void subscribe(String[] topics, int[] index, ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call subscribearray for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.subscribeArray(this.moduleName, topics, index, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " subscribeArray: Service haven't connected yet");
    }

    /**
     * This overload forwards the whole topics array to unsubscribeArray in one remote call, with
     * moduleName and callback as in the single-topic version.
     */
    public void unsubscribe(String[] topics, ActionCallback callback) {
        LogUtil.i("CloudLink", new String[]{"Call unsubscribearray for module:  " + this.moduleName});
        ICloudLinkService service = getCloudLinkService();
        if (service != null) {
            long identity = Binder.clearCallingIdentity();
            try {
                service.unsubscribeArray(this.moduleName, topics, callback);
            } catch (RemoteException e) {
                LogUtil.e("CloudLink", "RemoteException: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
            return;
        }
        LogUtil.e("CloudLink", this.moduleName + " unsubscribeArray: Service haven't connected yet");
    }
}
