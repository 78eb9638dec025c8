/*
 * Wraps a remote IDataBus binder so an app can read its own auth info, list online devices, open
 * and close auth channels, send messages and report auth results. A single process-wide instance
 * comes from getInstance, whose init gets the binder in one of two ways: straight from the hidden
 * ServiceManager when SystemUtils.isOwnSystem is true, or otherwise by binding an Android service
 * and waiting up to two seconds for the connection callback. Each public channel and query method
 * reads the binder under dataBusLock and returns -1 or null when it is absent. A death recipient
 * linked to the binder gets a new one through reinit and then tells the registered
 * IAuthMsgListener, which also receives channel events relayed by the inner AuthChannelListener
 * stub.
 */
package com.hihonor.hwddmp.authmsgservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.servicebus.IAuthChannelListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthMsgService {
    private static final String TAG = "AuthMsgService";
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    /**
     * Milliseconds bindBusServiceSync waits on bindCv for onServiceConnected before giving up.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 2000;
    /**
     * Sizes of the pool that runs ServiceConnection callbacks. With a SynchronousQueue nothing is
     * queued, so a task arriving while all 8 threads are busy is rejected by the executor's
     * default policy.
     */
    private static final int MIN_THREAD_NUM = 1;
    private static final int MAX_THREAD_NUM = 8;
    /**
     * getServiceFromManager polls until this 5000 ms deadline, sleeping at most
     * GET_SERVICE_SLEEP_MS between attempts, so a missing service is tried about eleven times.
     */
    private static final long GET_SERVICE_TIMEOUT_MS = 5000;
    private static final long GET_SERVICE_SLEEP_MS = 500;
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private String pkgName;
    private String busName;
    private IDataBus dataBus;
    private ServiceConnection serviceConn;
    private Context context;
    private ServiceDeathRecipient death;
    private IAuthChannelListener authChannelListener;
    /**
     * Starts closed. onServiceConnected opens it and bindBusServiceSync closes it after waiting,
     * so the next synchronous bind waits again.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);
    private ThreadPoolExecutor threadPool; // bind's service threadpool
    /**
     * Guards dataBus, death, serviceConn and threadPool. It must be reentrant because init holds
     * it while getDataBusBinderProxy reaches bindBusServiceSync and bindBusService, which lock it
     * again on the same thread.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();
    /**
     * The app callback. Each relay method copies it into a local first, so a concurrent
     * removeListener cannot null it between the check and the call.
     */
    private IAuthMsgListener userListener;
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile AuthMsgService instance;
    private static final Object lock = new Object();

    /**
     * Only stores the names; the binder is acquired later by init.
     */
    private AuthMsgService(String pkgName, String busName) {
        this.pkgName = pkgName;
        this.busName = busName;
        this.dataBus = null;
        this.death = null;
        this.authChannelListener = null;
        this.userListener = null;
    }

    /**
     * Uses the package name as the bus name too.
     */
    public static AuthMsgService getInstance(String pkgName) {
        return getInstance(pkgName, pkgName);
    }

    /**
     * Returns null for empty names. If init fails, instance stays null and a later call tries
     * again. Once an instance exists, differing names are only logged and the existing one is
     * returned. For example, getInstance("a") then getInstance("b") both yield the object whose
     * pkgName is "a".
     */
    public static AuthMsgService getInstance(String pkgName, String busName) {
        if (TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(busName)) {
            LogUtil.e(TAG, "getInstance: invalid para");
            return null;
        }

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    AuthMsgService authMsgService = new AuthMsgService(pkgName, busName);
                    int res = authMsgService.init();
                    // Only published when a binder was obtained, so callers never receive an
                    // instance whose init failed.
                    if (res == 0) {
                        instance = authMsgService;
                    } else {
                        LogUtil.e(TAG, "getInstance: init failed");
                    }
                } else {
                    if (!instance.pkgName.equals(pkgName)
                            || !instance.busName.equals(busName)) {
                        LogUtil.e(TAG, "getInstance: para changed");
                    }
                }
            }
        } else {
            if (!instance.pkgName.equals(pkgName)
                    || !instance.busName.equals(busName)) {
                LogUtil.e(TAG, "getInstance: para changed");
            }
        }

        return instance;
    }

    /**
     * Callers take this snapshot into a local and use it for the whole call, so a reinit on
     * another thread cannot swap the binder in the middle of a call.
     */
    private IDataBus getDataBus() {
        dataBusLock.lock();
        try {
            return dataBus;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Asynchronous: it returns as soon as bindService is issued. The binder arrives later in
     * onServiceConnected, which runs on threadPool. It does nothing if a binder is already held.
     */
    private void bindBusService() {
        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                LogUtil.i(TAG, "bound the data bus service successfully");
                return;
            }
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            intent.setPackage(NearbyBindUtils.getPackageName(context));
            if (this.context != null) {
                if (this.serviceConn == null) {
                    LogUtil.v(TAG, "create new service connection");
                    this.serviceConn = createServiceConnection();
                }
                // Created lazily and reused for later binds until unbindBusService shuts it down.
                if (threadPool == null) {
                    threadPool= new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM, 30L,
                            TimeUnit.SECONDS, new SynchronousQueue<>());
                }
                this.context.bindService(intent,
                        Context.BIND_AUTO_CREATE, threadPool, this.serviceConn);
            } else {
                LogUtil.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Checks, starts the bind, blocks up to MAX_SVC_BIND_TIMEOUT, then checks again. It returns
     * false when the callback did not arrive in time. Its own lock sections end before the wait,
     * so it holds the lock during the wait only if the caller already holds it.
     */
    private boolean bindBusServiceSync() {
        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                LogUtil.i(TAG, "already bind the data bus service");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }

        bindBusService();
        this.bindCv.block(MAX_SVC_BIND_TIMEOUT);
        // Resets the condition so a later synchronous bind does not return at once on a stale
        // open.
        this.bindCv.close();

        dataBusLock.lock();
        try {
            if (this.dataBus == null) {
                return false;
            }
            LogUtil.i(TAG, "bind the data bus service seccess");
        } finally {
            dataBusLock.unlock();
        }
        return true;
    }

    /**
     * Unlinks before releasing because unlinkToDeath needs dataBus still set to reach the binder.
     */
    private void clean() {
        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                this.unlinkToDeath();
                this.releaseDataBusBinderProxy();
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * onServiceConnected turns the raw binder into an IDataBus proxy and wakes the waiter. A
     * disconnect only logs and leaves dataBus as it is.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(TAG, "DdmpDataBusService connected");
                dataBus = IDataBus.Stub.asInterface(service);
                if (bindCv != null) {
                    bindCv.open();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.i(TAG, "DdmpDataBusService disconnected");
                // nothing to do
            }
        };
    }

    /**
     * Returns 0 if a binder is already held, or if one was obtained and a death link attempted;
     * otherwise -1. getInstance calls it once while holding its class lock.
     */
    private int init() {
        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                return 0;
            }
            this.getDataBusBinderProxy();
            if (this.dataBus != null) {
                linkToDeath();
                return 0;
            }
            LogUtil.e(TAG, "init getService failed " + DATABUS_SERVICE_NAME);
        } finally {
            dataBusLock.unlock();
        }
        return -1;
    }

    /**
     * Called from binderDied. It unlinks and drops the dead binder, then gets a fresh one the same
     * way init does; returns 0 on success, -1 otherwise.
     */
    private int reinit() {
        dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                unlinkToDeath();
                this.dataBus = null;
            }

            if (this.dataBus != null) {
                return 0;
            }

            this.getDataBusBinderProxy();
            if (this.dataBus != null) {
                linkToDeath();
                return 0;
            }
            LogUtil.e(TAG, "init getService failed " + DATABUS_SERVICE_NAME);
        } finally {
            dataBusLock.unlock();
        }
        return -1;
    }

    private void getDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            // The boolean from bindBusServiceSync is not used here; callers check dataBus
            // afterwards instead.
            this.context = SystemUtils.getMyContext();
            bindBusServiceSync();
        } else {
            // asInterface of a null binder yields null, which leaves dataBus null so init reports
            // failure.
            this.dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
        }
    }

    /**
     * Calls the hidden android.os.ServiceManager.getService through reflection and polls until it
     * yields an IBinder or the deadline passes. Reflection errors, including an exception thrown
     * by getService, end the polling at once, and the method returns null.
     */
    private IBinder getServiceFromManager(String serverName) {
        LogUtil.i(TAG, "getServiceFromManager: " + serverName);
        IBinder binder = null;
        try {
            final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            final Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            long timeRemaining = GET_SERVICE_TIMEOUT_MS;
            long endTime = SystemClock.uptimeMillis() + timeRemaining;
            Object obj = null;
            do {
                obj = getServiceMethod.invoke(null, serverName);
                if (obj instanceof IBinder) {
                    binder = (IBinder) obj;
                    break;
                }
                // For example, with 300 ms left it sleeps 300 ms, makes one more attempt at the
                // deadline, then finds no time left and exits. With 2000 ms left it sleeps only
                // 500 ms.
                timeRemaining = endTime - SystemClock.uptimeMillis();
                if (timeRemaining > 0) {
                    if (timeRemaining > GET_SERVICE_SLEEP_MS) {
                        timeRemaining = GET_SERVICE_SLEEP_MS;
                    }
                    SystemClock.sleep(timeRemaining);
                }
            } while (timeRemaining > 0);
        } catch (InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException e) {
            LogUtil.e(TAG, "failed to reflect " + serverName + " service from ServiceManager, reason: " + e.getMessage());
        }
        if (binder == null) {
            LogUtil.e(TAG, "Can not find " + serverName + " from ServiceManager");
            return null;
        }
        return binder;
    }

    /**
     * Unbinds only in bound mode; in ServiceManager mode the reference is just dropped.
     */
    private void releaseDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            unbindBusService();
        }
        this.dataBus = null;
    }

    private void unbindBusService() {
        dataBusLock.lock();
        try {
            // Unbinds only when a binder, context and connection all exist. The pool and
            // connection are released in any case, so the next bindBusService builds new ones.
            if ((this.dataBus != null) && (this.context != null) && (this.serviceConn != null)) {
                this.context.unbindService(serviceConn);
            } else {
                LogUtil.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }
            if (this.threadPool != null) {
                this.threadPool.shutdownNow();
                this.threadPool = null;
            }
            if (this.serviceConn != null) {
                LogUtil.v(TAG, "release service connection");
                this.serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Replaces any earlier recipient with a new one. If the binder is already dead, linkToDeath
     * throws RemoteException, which is only logged, and the binder then has no death link.
     */
    private void linkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                death = null;
            }
            death = new ServiceDeathRecipient();
            if (dataBus != null) {
                dataBus.asBinder().linkToDeath(death, 0);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Binder.unlinkToDeath throws NoSuchElementException when the recipient is not registered;
     * that case is logged and death is still cleared.
     */
    private void unlinkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        } catch (NoSuchElementException e) {
            LogUtil.w(TAG, "death recipient is already released");
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * The stub handed to the remote service in addListener; it forwards each event to
     * userListener.
     */
    private class AuthChannelListener extends IAuthChannelListener.Stub {
        @Override
        public void onMsgReceived(long channelId, byte[] data) {
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onMsgReceived(channelId, data);
            } else {
                // With no app listener the channel is closed at once rather than left open with no
                // receiver.
                closeChannel(channelId);
            }
        }

        /**
         * Nothing to close here, so the event is simply dropped when no listener is set.
         */
        @Override
        public void onChannelClosed(long channelId, String peerDevId) {
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onChannelClosed(channelId, peerDevId);
            }
        }

        @Override
        public void onChannelOpened(long channelId, String name, String peerDevId, boolean isServer) {
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onChannelOpened(channelId, name, peerDevId, isServer);
            } else {
                closeChannel(channelId);
            }
        }
    }

    /**
     * Gets a new binder through the singleton before notifying the listener, so by the time
     * onServiceDied runs, calls may already use the new binder.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            LogUtil.i(TAG, "binderDied: " + DATABUS_SERVICE_NAME);
            if (instance != null) {
                instance.reinit();
            }
            IAuthMsgListener listener = userListener;
            if (listener != null) {
                listener.onServiceDied();
            }
        }
    }

    /**
     * The remote returns a JSON string. It yields null when the string is empty, when the remote
     * call throws (authInfo stays ""), or when parsing fails.
     */
    public JSONObject getMyAuthInfo() {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "getMyAuthInfo: invalid param");
            return null;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "getMyAuthInfo: binder is null");
            return null;
        }
        String authInfo = "";
        try {
            authInfo = binder.getMyAuthInfo(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getMyAuthInfo RemoteException:" + e.getMessage());
        }
        if (TextUtils.isEmpty(authInfo)) {
            LogUtil.e(TAG, "getMyAuthInfo: authInfo is empty");
            return null;
        }
        try {
            JSONObject jAuthInfo = new JSONObject(authInfo);
            return jAuthInfo;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getMyAuthInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the remote list as given, or null on an empty package name, a missing binder or a
     * RemoteException.
     */
    public List<String> getOnlineDevices() {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "getOnlineDevices: invalid param");
            return null;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "getOnlineDevices: binder is null");
            return null;
        }
        try {
            return binder.getOnlineDevices(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getOnlineDevices RemoteException:" + e.getMessage());
            return null;
        }
    }

    /**
     * authInfo goes to the remote as its string form. Negative ids from the remote are passed
     * through unchanged, and local failures return -1.
     */
    public long openChannel(JSONObject authInfo, String peerDevId) {
        if (TextUtils.isEmpty(busName)
                || (authInfo == null)
                || TextUtils.isEmpty(peerDevId)) {
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        try {
            String jsonStr = authInfo.toString();
            long channelId = binder.openAuthChannel(busName, jsonStr, peerDevId);
            if (channelId < 0) {
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
                return channelId;
            }
            return channelId;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Opens a channel to an explicit address instead of a peer device id. businessData may be
     * empty but not null; result handling matches the other overload.
     */
    public long openChannel(ConnectAddr connAddr, String businessType, String businessData) {
        if (TextUtils.isEmpty(busName)
                || (connAddr == null)
                || TextUtils.isEmpty(businessType)
                || (businessData == null)) {
            LogUtil.e(TAG, "openChannelEx: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "openChannelEx: binder is null");
            return -1;
        }
        try {
            long channelId = binder.openAuthChannelEx(busName, connAddr, businessType, businessData);
            if (channelId < 0 ) {
                LogUtil.e(TAG, "openChannelEx failed channelId=" + channelId);
                return channelId;
            }
            return channelId;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "openChannelEx RemoteException:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Negative ids are rejected locally. AuthChannelListener also calls this to refuse channels
     * when no app listener is set.
     */
    public int closeChannel(long channelId) {
        if (TextUtils.isEmpty(pkgName)
                || channelId < 0) {
            LogUtil.e(TAG, "closeChannel: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "closeChannel: binder is null");
            return -1;
        }
        try {
            int ret = binder.closeAuthChannel(pkgName, channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeChannel: ret=" + ret);
                return ret;
            }
            return ret;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeChannel:" + e.getMessage());
        }
        return -1;
    }

    /**
     * An empty authResult array is accepted; only null is rejected, unlike sendMsg.
     */
    public int setAuthResult(long channelId, byte[] authResult) {
        if (TextUtils.isEmpty(pkgName)
                || channelId < 0
                || authResult == null) {
            LogUtil.e(TAG, "setAuthResult: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "setAuthResult: binder is null");
            return -1;
        }

        try {
            int ret = binder.setAuthResult(pkgName, channelId, authResult);
            if (ret < 0) {
                LogUtil.e(TAG, "setAuthResult: ret=" + ret);
                return ret;
            }
            return ret;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAuthResult:" + e.getMessage());
        }
        return -1;
    }

    /**
     * Rejects null or zero-length messages and negative ids before any remote call; otherwise
     * returns the remote result.
     */
    public int sendMsg(long channelId, byte[] msg) {
        if (TextUtils.isEmpty(pkgName)
                || channelId < 0
                || msg == null
                || msg.length == 0) {
            LogUtil.e(TAG, "sendMsg: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "sendMsg: binder is null");
            return -1;
        }
        try {
            int ret = binder.sendAuthMsg(pkgName, channelId, msg);
            if (ret < 0) {
                LogUtil.e(TAG, "sendMsg: ret=" + ret);
                return ret;
            }
            return ret;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendMsg:" + e.getMessage());
        }
        return -1;
    }

    public int addListener(IAuthMsgListener listener) {
        if (TextUtils.isEmpty(pkgName)
                || TextUtils.isEmpty(busName)
                || listener == null) {
            LogUtil.e(TAG, "addMsgListener: invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "addListener: binder is null");
            return -1;
        }
        try {
            // Set before remote registration, so it stays set even if registration fails or
            // throws. A single stub is reused across calls.
            userListener = listener;
            if (authChannelListener == null) {
                authChannelListener = new AuthChannelListener();
            }
            int ret = binder.addAuthChannelListenerWithBusName(pkgName, busName, authChannelListener);
            if (ret < 0) {
                LogUtil.e(TAG, "addMsgListener failed " + pkgName + " " + busName);
                return ret;
            }
            return ret;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "addMsgListener RemoteException " + pkgName + " " + busName + e.getMessage());
        }
        return -1;
    }

    /**
     * Returns 0 even when the remote reports failure or throws; -1 only for an empty bus name or a
     * missing binder.
     */
    public int removeListener() {
        if (TextUtils.isEmpty(busName)) {
            LogUtil.e(TAG, "removeMsgListener invalid param");
            return -1;
        }
        IDataBus binder = getDataBus();
        if (binder == null) {
            LogUtil.e(TAG, "removeListener: binder is null");
            return -1;
        }
        try {
            int ret = binder.removeChannelListener(pkgName, busName);
            if (ret < 0) {
                LogUtil.e(TAG, "removeMsgListener failed " + busName);
            }
            // Cleared only when the remote call returns, whatever its result; a RemoteException
            // leaves both listeners in place.
            authChannelListener = null;
            userListener = null;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "removeMsgListener RemoteException:" + busName + e.getMessage());
        }
        return 0;
    }
}
