/*
 * Binds to a discovery service, located by intent action inside the package that NearbyBindUtils
 * picks, and forwards publish, unpublish, discovery start and stop, and common device info calls
 * to it over IPC. The caller must call bindDiscoverService first; the proxy only appears when the
 * connection callback fires, and until then every forwarding method returns -1 or simply returns.
 * One static lock guards the proxy, so forwarding calls and connection callbacks from all
 * instances run one at a time. Each forwarded call clears the binder calling identity around the
 * IPC and restores it afterwards.
 */
package com.hihonor.hwddmp.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.discover.CommonDeviceInfo;
import com.hihonor.hwddmp.discover.IDiscoverService;
import com.hihonor.hwddmp.discover.IDiscoveryCallback;
import com.hihonor.hwddmp.discover.IPublishCallback;
import com.hihonor.hwddmp.discover.PublishInfo;
import com.hihonor.hwddmp.discover.SubscribeInfo;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

import java.util.List;

/**
 * Discovery Manager
 */
public class DiscoverManager {
    /**
     * Returned when the proxy is missing, a required argument is null, or the remote call throws;
     * it is also the starting result, so a RemoteException leaves -1 in place.
     */
    private static final int ERROR = -1;

    private static final String TAG = "DiscoverManager";

    private static final String ACTION_NAME = "com.hihonor.hwddmp.DiscoverService";
    /**
     * Static, so it is shared by every DiscoverManager instance, and one instance's IPC blocks
     * forwarding calls on all the others.
     */
    private static final Object lock = new Object();

    /**
     * Service connection call back
     */
    public interface ServiceConnectionCallBack {
        /**
         * service connected call back function
         */
        void onServiceConnected();

        /**
         * service disconnected call back function
         */
        void onServiceDisconnected();
    }

    private Context mContext;
    /**
     * Set only in onServiceConnected. It is reset to null by unbindDiscoverService, or on
     * disconnect when a callback was supplied.
     */
    private IDiscoverService mDiscoverService = null;
    private ServiceConnectionCallBack mServiceConnectionCallBack;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (lock) {
                LogUtil.i(TAG, new String[] {"onServiceConnected: " + className});
                mDiscoverService = IDiscoverService.Stub.asInterface(service);
            }
            // Runs after the lock is released and after the proxy is stored, so the callback can
            // immediately call publishService or startDiscovery and find the service ready.
            if (mServiceConnectionCallBack != null) {
                mServiceConnectionCallBack.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (lock) {
                LogUtil.i(TAG, new String[] {"onServiceDisconnected: "});
                // The proxy is cleared only inside this check, so when the manager was built with
                // a null callback the previous proxy stays stored after a disconnect.
                if (mServiceConnectionCallBack != null) {
                    mDiscoverService = null;
                    mServiceConnectionCallBack.onServiceDisconnected();
                }
            }
        }
    };

    /**
     * Discover Manager constructor
     *
     * @param context app context
     * @param serviceConnectionCallBack service connection call back
     */
    public DiscoverManager(Context context, ServiceConnectionCallBack serviceConnectionCallBack) {
        mContext = context;
        mServiceConnectionCallBack = serviceConnectionCallBack;
    }

    /**
     * Bind to Discover Service
     */
    public void bindDiscoverService() {
        if (mContext == null) {
            LogUtil.e(TAG, "bindDiscoverService: mContext is null");
            return;
        }
        Intent intent = new Intent(ACTION_NAME);
        intent.setPackage(NearbyBindUtils.getPackageName(mContext));
        // BIND_AUTO_CREATE starts the service if it is not running. A true result only means the
        // request was accepted; the proxy arrives later through mServiceConnection, so calls made
        // right after this still return ERROR.
        boolean result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (result) {
            LogUtil.d(TAG, "bindDiscoverService: OK");
        } else {
            LogUtil.e(TAG, "bindDiscoverService: FAIL");
        }
    }

    /**
     * Publish service
     *
     * @param moduleName module name, used to identify a module
     * @param publishInfo publisher info
     * @param publishCallback publisher call back
     * @return error code, 0 is OK
     */
    public int publishService(
            String moduleName,
            PublishInfo publishInfo,
            IPublishCallback publishCallback) {
        int result = ERROR;
        synchronized (lock) {
            // The proxy is checked before the arguments, so an unbound manager logs the missing
            // service even when the arguments are also null.
            if (mDiscoverService == null) {
                LogUtil.e(TAG, "publishService: mDiscoverService is null");
                return result;
            }
            if (moduleName == null || publishInfo == null || publishCallback == null) {
                LogUtil.e(TAG, "publishService: input error");
                return result;
            }
            LogUtil.i(TAG, new String[] {"publishService: moduleName: " + moduleName + " publishId: " + publishInfo.getPublishId()});
            // Clearing the identity makes the outgoing IPC carry this process's identity and not
            // the identity of any binder caller currently being served. The token is restored
            // in the finally block.
            final long token = Binder.clearCallingIdentity();
            try {
                // The remote result is passed back unchanged, so any code the service returns
                // reaches the caller, not just 0 or -1.
                result = mDiscoverService.publishService(moduleName, publishInfo, publishCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "publishService: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
        return result;
    }

    /**
     * Set common device info for all publishers and subscribers
     *
     * @param infoCommon common device info
     */
    public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) {
        // Returns nothing, so callers cannot tell a missing service or null list from a successful
        // call except through the log.
        synchronized (lock) {
            if (mDiscoverService == null) {
                LogUtil.e(TAG, "setCommonDeviceInfo: mDiscoverService is null");
                return;
            }
            if (infoCommon == null) {
                LogUtil.e(TAG, "setCommonDeviceInfo: infoCommon is null");
                return;
            }
            // The identity is cleared under the lock, just before the remote call, and restored in
            // the finally block below, as in publishService.
            final long token = Binder.clearCallingIdentity();
            LogUtil.i(TAG, new String[] {"setCommonDeviceInfo: "});
            try {
                mDiscoverService.setCommonDeviceInfo(infoCommon);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "publishService: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    /**
     * Start discovery
     *
     * @param moduleName module name, used to identify a module
     * @param subscribeInfo subscriber info
     * @param discoveryCallback discovery call back
     * @return error code, 0 is OK
     */
    public int startDiscovery(
            String moduleName,
            SubscribeInfo subscribeInfo,
            IDiscoveryCallback discoveryCallback) {
        int result = ERROR;
        synchronized (lock) {
            if (mDiscoverService == null) {
                LogUtil.e(TAG, "startDiscovery: mDiscoverService is null");
                return result;
            }
            // All three arguments must be non-null; a null one returns ERROR before any IPC is
            // made.
            if (moduleName == null || subscribeInfo == null || discoveryCallback == null) {
                LogUtil.e(TAG, "startDiscovery: input error");
                return result;
            }
            LogUtil.i(TAG, new String[] {"startDiscovery: moduleName: " + moduleName + " subscribeId: " + subscribeInfo.getSubscribeId()});
            final long token = Binder.clearCallingIdentity();
            try {
                result = mDiscoverService.startDiscovery(moduleName, subscribeInfo, discoveryCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "startDiscovery: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
        return result;
    }

    /**
     * Stop discovery
     *
     * @param moduleName module name, used to identify a module
     * @param subscribeId subscribe id designed by callers
     * @return error code, 0 is OK
     */
    public int stopDiscovery(String moduleName, int subscribeId) {
        int result = ERROR;
        synchronized (lock) {
            if (mDiscoverService == null) {
                LogUtil.e(TAG, "stopDiscovery: mDiscoverService is null");
                return result;
            }
            // Only moduleName is checked; subscribeId goes to the service as given, with no range
            // check here.
            if (moduleName == null) {
                LogUtil.e(TAG, "stopDiscovery: input error");
                return result;
            }
            LogUtil.i(TAG, new String[] {"stopDiscovery: moduleName: " + moduleName + " subscribeId: " + subscribeId});
            final long token = Binder.clearCallingIdentity();
            try {
                result = mDiscoverService.stopDiscovery(moduleName, subscribeId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "stopDiscovery: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
        return result;
    }

    /**
     * Unbind from Discover Service
     */
    public void unbindDiscoverService() {
        synchronized (lock) {
            if (mContext != null) {
                LogUtil.i(TAG, new String[] {"unbindDiscoverService: "});
                try {
                    // unbindService throws IllegalArgumentException when this connection is not
                    // registered, for example if it was never bound or was already unbound. In
                    // that case the catch runs and mDiscoverService keeps its current value.
                    mContext.unbindService(mServiceConnection);
                    mDiscoverService = null;
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "unbindDiscoverService: " + e.getLocalizedMessage());
                }
            } else {
                LogUtil.e(TAG, "unbindDiscoverService: mContext is null");
                return;
            }
        }
    }

    /**
     * Unpublish service
     *
     * @param moduleName module name, used to identify a module
     * @param publishId publish id designed by callers
     * @return error code, 0 is OK
     */
    public int unpublishService(String moduleName, int publishId) {
        int result = ERROR;
        synchronized (lock) {
            if (mDiscoverService == null) {
                LogUtil.e(TAG, "unpublishService: mDiscoverService is null");
                return result;
            }
            // publishId is not validated here; any int, including negatives, reaches the service
            // unchanged.
            if (moduleName == null) {
                LogUtil.e(TAG, "unpublishService: input error");
                return result;
            }
            LogUtil.i(TAG, new String[] {"unpublishService: moduleName: " + moduleName + " publishId: " + publishId});
            final long token = Binder.clearCallingIdentity();
            try {
                // The service decides whether the module and id pair match an earlier
                // publishService call; this method returns whatever code it reports.
                result = mDiscoverService.unpublishService(moduleName, publishId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "unpublishService: " + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
        return result;
    }
}
