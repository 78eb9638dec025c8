package com.hihonor.hwddmp.sessionservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.hwddmp.errcode.SoftBusErrCode;
import com.hihonor.hwddmp.sdkdfx.ReportSdkConstructError;
import com.hihonor.hwddmp.servicebus.DirectChannel;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IChannelListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.servicebus.SharedMemoryHelper;
import com.hihonor.hwddmp.servicebus.SheerChannel;
import com.hihonor.hwddmp.servicebus.StubChannel;
import com.hihonor.hwddmp.servicebus.StubMessage;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;
import com.hihonor.hwddmp.utils.SafetyUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyInterface {
    private static final int AAR_VERSION = 1;
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private static final String DATA_DATA = "/data/data/";
    private static final String DATA_USER = "/data/user/0/";
    private static final String DFILE_PROVIDER_CLASSNAME = "com.hihonor.nearbysdk.provider.DFileProvider";
    /**
     * getServiceFromManager polls at this interval until GET_SERVICE_TIMEOUT_MS runs out, so a
     * service that never appears costs about 60000 / 500 = 120 lookups before giving up.
     */
    private static final long GET_SERVICE_SLEEP_MS = 500;
    private static final long GET_SERVICE_TIMEOUT_MS = 60000;
    /**
     * Bounds for the lease setters: the *LeaseTime methods accept MIN_LEASE_TIME..MAX_LEASE_TIME
     * (1..10), and the *LeaseSecond(s) methods accept MIN_LEASE_SECOND up to SECONDS_IN_MINUTE *
     * MAX_LEASE_TIME, that is 10..600.
     */
    private static final long MAX_LEASE_TIME = 10;
    /**
     * Upper bound in ms for bindBusServiceSync's wait on bindCv; the wait ends sooner once
     * onServiceConnected opens the condition.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 2000;
    /**
     * Size limits for the executor that bindService uses for connection callbacks; with a
     * SynchronousQueue each callback either finds an idle thread or starts a new one, up to 8.
     */
    private static final int MAX_THREAD_NUM = 8;
    private static final int MIN_LEASE_SECOND = 10;
    private static final long MIN_LEASE_TIME = 1;
    private static final int MIN_THREAD_NUM = 1;
    private static final int PRE_NUM_DEV_ID = 4;
    private static final String PRIVATE_CACHE = "/caches";
    private static final String PRIVATE_FILE = "/files";
    private static final int SECONDS_IN_MINUTE = 60;
    /**
     * Sessions with this own-name are never closed by onLinkShutdown.
     */
    private static final String SESSION_CONTROL = "control";
    private static final String TAG = "NearbyInterface";
    /**
     * Volatile, so the unlocked first check in getInstance sees a fully built object once another
     * thread has published it.
     */
    private static volatile NearbyInterface instance = null;
    private static final Object lock = new Object();
    private ServiceConnection serviceConn;
    private Context context;
    private ThreadPoolExecutor threadPool;
    /**
     * Opened by onServiceConnected and waited on by bindBusServiceSync; it is closed again after
     * each wait so that the next bind attempt blocks instead of passing through a stale open
     * state.
     */
    private ConditionVariable bindCv = new ConditionVariable(false);
    /**
     * Must be reentrant: init holds it while getDataBusBinderProxy, bindBusServiceSync,
     * bindBusService and linkToDeath each lock it again on the same thread. onServiceConnected
     * writes dataBus without taking it, so the connection can still land while init is waiting.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();
    /**
     * Channel id to PendingSession. Whichever side comes first creates the entry: the opener in
     * getPendingSession or the stub callback in setPendingSession. Get-then-put is done under
     * synchronized(waitQueue) so both sides end up sharing one entry.
     */
    private final Map<Long, PendingSession> waitQueue = new ConcurrentHashMap<>();
    /**
     * Guards the lazy creation of proxyMsgThread and proxyMsghandler in checkProxyMsgHandler.
     */
    private Object mLock = new Object();
    private IDataBus dataBus = null;
    private ServiceDeathRecipient death = null;
    /**
     * Session name to its registered stub. A plain HashMap, so every access outside
     * notifySessionOpened goes through readLock or writeLock.
     */
    private Map<String, ChannelListener> entryMap = new HashMap<>();
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();
    /**
     * A single looper thread; proxy-channel messages and proxy-channel closes are posted here so
     * they are handled one at a time, in arrival order.
     */
    private HandlerThread proxyMsgThread = null;
    private Handler proxyMsghandler = null;

    /**
     * Only getInstance creates the object.
     */
    private NearbyInterface() {
    }

    /**
     * Registers every stored stub again with the current proxy, used by reinit after the proxy was
     * replaced. It holds the read lock so addEntry and removeEntry wait until the walk ends.
     * Individual failures are logged inside addChannelListener and ignored here, so the result is
     * always 0.
     */
    private int addAllEntry() {
        readLock.lock();
        try {
            for (ChannelListener listener : entryMap.values()) {
                addChannelListener(listener.getPkgName(), listener.getSessionName(), listener);
            }
        } finally {
            readLock.unlock();
        }
        return 0;
    }

    /**
     * Registers one stub with the service. For ST stubs the versioned call addChannelListenerNew
     * goes first with a JSON body {"VERSION":1}, and the plain addChannelListener follows only if
     * that returned 0; non-ST stubs skip straight to the plain call because ret starts at 0. A
     * RemoteException gives -1; a JSONException is logged and still gives 0. With no proxy or no
     * stub the result is -1.
     */
    private int addChannelListener(String pkgName, String sessionName, ChannelListener listener) {
        IDataBus bus = getDataBus();
        if (bus != null && listener != null) {
            // Clearing the identity makes the outgoing binder call carry this process's identity
            // even when this runs inside an incoming binder call; the finally block restores it on
            // every path.
            long id = Binder.clearCallingIdentity();
            int ret = 0;
            // Only a failure code is passed back; any non-negative result reports 0.
            int result = 0;
            try {
                LogUtil.i(TAG, "islive: " + bus.asBinder().isBinderAlive());
                // The ST flag is set by the ISessionListenerST overloads of createSessionServer.
                if (listener.isSt) {
                    JSONObject json = new JSONObject();
                    json.put("VERSION", AAR_VERSION);
                    ret = bus.addChannelListenerNew(pkgName, sessionName, json.toString(), listener);
                }
                if (ret == 0) {
                    ret = bus.addChannelListener(pkgName, sessionName, listener);
                }
                // A negative code from either call is passed back, for example -3 stays -3;
                // createSessionServer treats any negative value as failure and rolls back its
                // entry.
                if (ret < 0) {
                    LogUtil.e(TAG, "addChannelListener: failed " + sessionName);
                    result = ret;
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, "addChannelListener RemoteException: " + sessionName + e.getMessage(), e);
                result = -1;
            } catch (JSONException e) {
                LogUtil.e(TAG, "json exception" + sessionName + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(id);
            }
            return result;
        }
        LogUtil.e(TAG, "addChannelListener: binder is null");
        return -1;
    }

    /**
     * The authoritative duplicate check: the lookup and the put happen under one write lock, so
     * when two createSessionServer calls with the same name both pass the earlier getListener
     * check, only one of them gets true.
     */
    private boolean addEntry(String sessionName, ChannelListener listener) {
        boolean succ = false;
        writeLock.lock();
        try {
            if (entryMap.get(sessionName) == null) {
                LogUtil.i(TAG, "put entryMap, name=" + sessionName);
                entryMap.put(sessionName, listener);
                succ = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "addEntry: succ=" + succ + " name=" + sessionName);
        return succ;
    }

    /**
     * Starts an asynchronous bind and returns at once; the proxy arrives later in
     * onServiceConnected on a threadPool thread. The connection object and the pool are created
     * lazily and reused across rebinds until unbindBusService clears them. Nothing happens if
     * dataBus is already set.
     */
    private void bindBusService() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "bound the data bus service successfully");
                return;
            }
            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            // An explicit package makes the action resolve only to the package NearbyBindUtils
            // names.
            intent.setPackage(NearbyBindUtils.getPackageName(context));
            if (context != null) {
                if (serviceConn == null) {
                    LogUtil.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }
                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM,
                        30, TimeUnit.SECONDS, new SynchronousQueue<>());
                }
                // This bindService overload runs the ServiceConnection callbacks on threadPool
                // rather than on the main thread, so they can still run while a caller is blocked
                // in bindBusServiceSync.
                context.bindService(intent, Context.BIND_AUTO_CREATE, threadPool, serviceConn);
            } else {
                LogUtil.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Turns the asynchronous bind into a blocking one: check, start the bind, wait up to
     * MAX_SVC_BIND_TIMEOUT ms on bindCv, then check dataBus again. The unlock before waiting only
     * drops this method's own hold; when called from init, the outer hold on the reentrant lock
     * stays in place for the whole wait.
     */
    private boolean bindBusServiceSync() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "already bind the data bus service");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }
        bindBusService();
        // If onServiceConnected already ran, the condition is open and block returns at once;
        // otherwise it returns when opened or after 2000 ms, and the result is decided by the
        // second dataBus check rather than by how the wait ended.
        bindCv.block(MAX_SVC_BIND_TIMEOUT);
        bindCv.close();
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                LogUtil.i(TAG, "bind the data bus service seccess");
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }
        LogUtil.e(TAG, "failed to bind the data bus service");
        return false;
    }

    /**
     * Full teardown: closes every session, removes all listeners from the map and the service,
     * then drops the death link and releases the proxy. The listeners are removed before the proxy
     * is released because removeChannelListener needs the proxy to reach the service.
     */
    private void clean() {
        // The condition accepts every non-null session, so all sessions known to SessionManager
        // are closed.
        SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                return session != null;
            }
        });
        removeAllEntry();
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                releaseDataBusBinderProxy();
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Callbacks for the bound mode. On connect the raw binder becomes an IDataBus proxy and bindCv
     * wakes the waiting binder. On disconnect, own-system mode only logs, while bound mode runs
     * reinit, which closes all sessions and binds again. reinit blocks on bindCv, and the new
     * onServiceConnected can run on another pool thread.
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
                if (SystemUtils.isOwnSystem()) {
                    LogUtil.i(TAG, "device DdmpDataBusService disconnected");

                } else {
                    LogUtil.i(TAG, "out device DdmpDataBusService disconnected");
                    if (instance != null) {
                        instance.reinit();
                    }
                }
            }
        };
    }

    /**
     * Builds an id from the first 4 characters of the peer device id, the current time in ms and
     * the session id; for example "ABCD1234", time 1000 and id 5 give "ABCD10005". An empty or
     * short device id or a negative session id gives "".
     */
    private String generateUniqueId(String peerDeviceId, long sessionId) {
        if (TextUtils.isEmpty(peerDeviceId) || peerDeviceId.length() < 4 || sessionId < 0) {
            return "";
        }
        String preDevId = peerDeviceId.substring(0, 4);
        return preDevId + System.currentTimeMillis() + sessionId;
    }

    /**
     * Same layout with the time supplied, so openSessionST can use the moment the open started and
     * keep the id consistent with the reported duration.
     */
    private String generateUniqueId(String peerDeviceId, long sessionId, long time) {
        if (TextUtils.isEmpty(peerDeviceId) || peerDeviceId.length() < 4 || sessionId < 0) {
            return "";
        }
        String preDevId = peerDeviceId.substring(0, 4);
        return preDevId + time + sessionId;
    }

    /**
     * Snapshot of the proxy under the lock. Callers keep the local copy, so a concurrent reinit
     * that replaces or nulls the field does not change the reference an in-flight call is using.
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
     * Own-system mode takes the binder straight from ServiceManager (blocking up to
     * GET_SERVICE_TIMEOUT_MS); otherwise it fetches a context from SystemUtils and binds, waiting
     * up to MAX_SVC_BIND_TIMEOUT. Either way it only sets or leaves dataBus, and both callers hold
     * dataBusLock.
     */
    private void getDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            context = SystemUtils.getMyContext();
            bindBusServiceSync();
        } else {
            dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
        }
    }

    /**
     * Asks the service for the default attributes of a session name and type. Every failure path
     * returns null and leaves an error code: 400001 for an empty name, 400004 for no proxy or a
     * null reply, 400006 for a RemoteException.
     */
    private SessionAttribute getDefaultSessionAttr(String name, int sessionType) {
        SessionAttribute sessionAttribute = null;
        if (TextUtils.isEmpty(name)) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "getDefaultSessionAttr: invalid param");
            return null;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "getDefaultSessionAttr: binder is null");
            SoftBusErrCode.setErrorCode(400004);
            return null;
        }
        long id = Binder.clearCallingIdentity();
        try {
            sessionAttribute = bus.getDefaultSessionAttr(name, sessionType);
            if (sessionAttribute == null) {
                SoftBusErrCode.setErrorCode(400004);
                LogUtil.e(TAG, "getDefaultSessionAttr failed");
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "getDefaultSessionAttr RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return sessionAttribute;
    }

    /**
     * Creates the singleton once with double-checked locking, then calls init on every call. init
     * returns 0 at once when a proxy is held; otherwise it tries to acquire one, which can block.
     * On failure this returns null but keeps the instance, so the next call tries again.
     */
    public static NearbyInterface getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NearbyInterface();
                }
            }
        }
        if (instance.init() != 0) {
            LogUtil.e(TAG, "getInstance: init failed");
            return null;
        }
        return instance;
    }

    /**
     * Lookup under the read lock; null means no server was created for this name.
     */
    private ChannelListener getListener(String sessionName) {
        readLock.lock();
        try {
            return entryMap.get(sessionName);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Default wait of 20000 ms, used by the openSession overloads; openSessionST passes its own
     * clamped value.
     */
    private PendingSession getPendingSession(long channelId) {
        return getPendingSession(channelId, 20000);
    }

    /**
     * Get-or-create under the queue's monitor. If the stub callback already ran, setPendingSession
     * has created the entry and stored the session, and that same entry is returned here; the time
     * argument only applies when a new entry is made.
     */
    private PendingSession getPendingSession(long channelId, int time) {
        PendingSession pendingSession;
        synchronized (waitQueue) {
            pendingSession = waitQueue.get(channelId);
            if (pendingSession == null) {
                pendingSession = new PendingSession(channelId, time);
                waitQueue.put(channelId, pendingSession);
            }
        }
        return pendingSession;
    }

    /**
     * Looks up the hidden android.os.ServiceManager.getService by reflection and polls until it
     * yields an IBinder or the 60000 ms deadline passes. Each round sleeps min(500, time left), so
     * with 300 ms left the last sleep is 300 ms. Any reflection exception ends the loop and gives
     * null. From init this runs under dataBusLock, so other getDataBus callers wait too.
     */
    private IBinder getServiceFromManager(String name) {
        LogUtil.i(TAG, "getServiceFromManager: " + name);
        IBinder binder = null;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            long deadTime = SystemClock.uptimeMillis() + GET_SERVICE_TIMEOUT_MS;
            while (true) {
                Object service = getService.invoke(null, name);
                if (service instanceof IBinder) {
                    binder = (IBinder) service;
                    break;
                }
                long waitTime = deadTime - SystemClock.uptimeMillis();
                if (waitTime <= 0) {
                    break;
                }
                // Sleeping no longer than the time left keeps the loop from overrunning the
                // deadline by up to one full interval.
                if (waitTime > GET_SERVICE_SLEEP_MS) {
                    SystemClock.sleep(GET_SERVICE_SLEEP_MS);
                } else {
                    SystemClock.sleep(waitTime);
                }
            }
        } catch (InvocationTargetException | NoSuchMethodException
                 | IllegalAccessException | ClassNotFoundException e) {
            LogUtil.e(TAG, "failed to reflect " + name + " service from ServiceManager, reason: " + e.getMessage());
        }
        if (binder == null) {
            LogUtil.e(TAG, "Can not find " + name + " from ServiceManager");
            return null;
        }
        return binder;
    }

    /**
     * Calls a static getUriForFile(Context, String, File) on the DFileProvider class by
     * reflection. The result is null for a null context, a missing class or method, an exception
     * thrown by the call, or a return value that is not a Uri.
     */
    public static Uri getSourceUri(Context context, String string, File file) {
        if (context == null) {
            LogUtil.e(TAG, "empty context error");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(DFILE_PROVIDER_CLASSNAME);
            Method getUriForFile = clazz.getMethod("getUriForFile", new Class[]{Context.class, String.class, File.class});
            Object uri = getUriForFile.invoke(null, context, string, file);
            if (uri instanceof Uri) {
                return (Uri) uri;
            }
            return null;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            LogUtil.e(TAG, "get url error: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds dataBusLock for the whole acquisition so that concurrent first calls to getInstance do
     * not bind or look up twice; the second caller waits and then sees dataBus set. The death
     * recipient is linked only after a successful acquisition.
     */
    private int init() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return 0;
            }
            getDataBusBinderProxy();
            if (dataBus != null) {
                linkToDeath();
                return 0;
            }
            LogUtil.e(TAG, "init getService failed DdmpDataBusService");
        } finally {
            dataBusLock.unlock();
        }
        return -1;
    }

    /**
     * True for every channel id except -27.
     */
    private boolean isNeedContinue(long channelId) {
        return channelId != -27;
    }

    /**
     * Treats a path as private when it starts with the package's files or caches directory under
     * /data/data/ or /data/user/0/; for package "a.b", "/data/user/0/a.b/files/x" gives true. A
     * null context or an empty path also counts as private, so callers fall back to the private
     * marker.
     */
    public static boolean isPrivateDirectory(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            LogUtil.e(TAG, "context null or no path");
            return true;
        } else {
            try {
                String privateFilePath = DATA_DATA + context.getPackageName() + PRIVATE_FILE;
                String privateUserFilePath = DATA_USER + context.getPackageName() + PRIVATE_FILE;
                if (!TextUtils.isEmpty(privateFilePath) && (path.startsWith(privateFilePath) || path.startsWith(privateUserFilePath))) {
                    return true;
                }
                String privateCachePath = DATA_DATA + context.getPackageName() + PRIVATE_CACHE;
                String privateUserCachePath = DATA_USER + context.getPackageName() + PRIVATE_CACHE;
                if (!TextUtils.isEmpty(privateCachePath)) {
                    return path.startsWith(privateCachePath) || path.startsWith(privateUserCachePath);
                }
            } catch (NullPointerException e) {
                LogUtil.e(TAG, "check private failed");
            }
            return false;
        }
    }

    /**
     * Replaces any earlier recipient with a new one and links it to the current proxy's binder. If
     * the binder is already dead, linkToDeath throws RemoteException; that is logged, and death
     * stays set to the unlinked recipient.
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
     * Used by the asynchronous openSessionST when the session already exists: the session goes to
     * the ST listener registered under the session's own name instead of being returned. A missing
     * listener, a missing ST listener or a negative callback result is only logged.
     */
    private void notifySessionOpened(SessionImpl session) {
        if (session == null) {
            LogUtil.e(TAG, "notifySessionOpened: session is null");
            return;
        }
        // Reads entryMap without taking readLock.
        ChannelListener channelListener = entryMap.get(session.getMySessionName());
        if (channelListener == null) {
            LogUtil.e(TAG, "notifySessionOpened: channel listenr is null");
            return;
        }
        ISessionListenerST sessionListener = channelListener.getSessionListenerST();
        if (sessionListener == null) {
            LogUtil.e(TAG, "notifySessionOpened: session listenr is null");
            return;
        }
        int ret = sessionListener.onSessionOpened(session);
        if (ret < 0) {
            LogUtil.e(TAG, "notifySessionOpened: call onSessionOpened failed");
        }
    }

    /**
     * The param has the form "channelId;errorCode", for example "12;-5" gives channel 12 and code
     * -5; any other number of parts, or text that does not parse, is logged and dropped. The code
     * goes to the pending entry, where the first non-zero code wins, and to a live session if
     * there is one. This does not fill the pending entry with a session.
     */
    private void onEventOpenChannelFailed(String param) {
        String[] split = param.split(";");
        if (split.length != 2) {
            LogUtil.e(TAG, "onEventOpenChannelFailed: invalid param, param numbers=" + split.length);
            return;
        }
        try {
            long channelId = Long.parseLong(split[0]);
            int errorCode = Integer.parseInt(split[1]);
            LogUtil.e(TAG, "onEventOpenChannelFailed : " + channelId + " errorCode : " + errorCode);
            setPendingSessionErrCode(channelId, errorCode);
            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session != null) {
                // -1000 marks the session as closed by the user instead of storing -1000 as its
                // error code.
                if (errorCode == -1000) {
                    session.setIsClosedByUser(true);
                } else {
                    session.setErrorCode(errorCode);
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "onEventOpenChannelFailed, NumberFormatException: invalid param, param=" + param);
        }

    }

    /**
     * Shared gatekeeping for the open paths: empty names or device id, or a null groupId, set
     * 400001; a full SessionManager sets 400002; no proxy sets 400004. On the service call, a
     * negative channel id sets 400003 and is returned; a RemoteException sets 400006 and returns
     * the initial -1.
     */
    private long openChannel(String mySessionName, String peerSessionName,
                             String peerDeviceId, String groupId, int sessionType) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        if (!SessionManager.getInstance().checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "openChannel: binder is null");
            SoftBusErrCode.setErrorCode(400004);
            return -1;
        }
        long channelId = -1;
        long id = Binder.clearCallingIdentity();
        try {
            channelId = bus.openChannel(mySessionName, peerSessionName,
                peerDeviceId, groupId, sessionType);
            if (channelId < 0) {
                SoftBusErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return channelId;
    }

    /**
     * Like openChannel, but negative ids other than -1 are mapped through transferErrorCode, so
     * -25 sets 600020, while -1 sets 400003. The mapped code goes to SoftBusErrCode; the raw
     * negative id is still returned.
     */
    private long openChannelST(String mySessionName, String peerSessionName,
                               String peerDeviceId, String groupId, int sessionType) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannelST: invalid param");
            return -1;
        }
        if (!SessionManager.getInstance().checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "openChannelST: binder is null");
            SoftBusErrCode.setErrorCode(400004);
            return -1;
        }
        long channelId = -1;
        long id = Binder.clearCallingIdentity();
        try {
            channelId = bus.openChannelST(mySessionName, peerSessionName,
                peerDeviceId, groupId, sessionType);
            if (channelId < 0) {
                if (channelId != -1) {
                    SoftBusErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SoftBusErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannelST failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannelST RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return channelId;
    }

    /**
     * Attribute-based variant using openChannelEx; errors are mapped through transferErrorCode the
     * same way as in openChannelST.
     */
    private long openChannel(String mySessionName, String peerSessionName,
                             String peerDeviceId, String groupId, SessionAttribute sessionAttribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        if (!SessionManager.getInstance().checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long channelId = -1;
        long id = Binder.clearCallingIdentity();
        try {
            channelId = bus.openChannelEx(mySessionName, peerSessionName,
                peerDeviceId, groupId, sessionAttribute);
            if (channelId < 0) {
                if (channelId != -1) {
                    SoftBusErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SoftBusErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return channelId;
    }

    /**
     * ST attribute variant using openChannelExST, used by openSessionST; same checks and error
     * mapping as the other ST path.
     */
    private long openChannelST(String mySessionName, String peerSessionName,
                               String peerDeviceId, String groupId, SessionAttribute sessionAttribute) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        if (!SessionManager.getInstance().checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long channelId = -1;
        long id = Binder.clearCallingIdentity();
        try {
            channelId = bus.openChannelExST(mySessionName, peerSessionName,
                peerDeviceId, groupId, sessionAttribute);
            if (channelId < 0) {
                if (channelId != -1) {
                    SoftBusErrCode.setErrorCode(transferErrorCode(channelId));
                } else {
                    SoftBusErrCode.setErrorCode(400003);
                }
                LogUtil.e(TAG, "openChannelST failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return channelId;
    }

    /**
     * Link-characteristic variant; the characteristics list is passed through unchanged, and every
     * negative id sets 400003 without going through transferErrorCode.
     */
    private long openChannel(String mySessionName, String peerSessionName,
                             String peerDeviceId, String groupId, List<MLCharacteristic> characteristics,
                             SessionAttribute sessionAttribute) {
        LogUtil.i(TAG, "openChannelExMLink");
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            SoftBusErrCode.setErrorCode(400001);
            LogUtil.e(TAG, "openChannel: invalid param");
            return -1;
        }
        if (!SessionManager.getInstance().checkSessionCount()) {
            SoftBusErrCode.setErrorCode(400002);
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            SoftBusErrCode.setErrorCode(400004);
            LogUtil.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long channelId = -1;
        long id = Binder.clearCallingIdentity();
        try {
            channelId = bus.openChannelExMLink(mySessionName, peerSessionName,
                peerDeviceId, groupId, characteristics, sessionAttribute);
            if (channelId < 0) {
                SoftBusErrCode.setErrorCode(400003);
                LogUtil.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            SoftBusErrCode.setErrorCode(400006);
            LogUtil.e(TAG, "openChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return channelId;
    }

    /**
     * Recovery after a lost service: closes every session, unlinks the death recipient and drops
     * the proxy reference, acquires a new proxy, links again, then registers all stored listeners
     * again. If no proxy can be had, it returns -1 and leaves entryMap intact, so a later reinit
     * or getInstance call can still register them. addAllEntry runs after dataBusLock is released.
     */
    private int reinit() {
        SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                return session != null;
            }
        });
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                dataBus = null;
            }
            // Reached with dataBus null once the branch above has cleared it.
            if (dataBus == null) {
                getDataBusBinderProxy();
                if (dataBus != null) {
                    linkToDeath();
                } else {
                    LogUtil.e(TAG, "init getService failed DdmpDataBusService");
                    return -1;
                }
            }
        } finally {
            dataBusLock.unlock();
        }
        return addAllEntry();
    }

    /**
     * Only the bound mode has a connection to undo; a ServiceManager binder is just dropped.
     * Callers hold dataBusLock when the field is cleared.
     */
    private void releaseDataBusBinderProxy() {
        if (!SystemUtils.isOwnSystem()) {
            unbindBusService();
        }
        dataBus = null;
    }

    /**
     * Takes each stub out of the map and unregisters it from the service while holding the write
     * lock, using the iterator's remove so the walk stays valid. Failed unregisters are logged
     * inside removeChannelListener and ignored here; the result is always 0.
     */
    private int removeAllEntry() {
        writeLock.lock();
        try {
            Iterator<Map.Entry<String, ChannelListener>> entries = entryMap.entrySet().iterator();
            while (entries.hasNext()) {
                ChannelListener channelListener = entries.next().getValue();
                entries.remove();
                removeChannelListener(channelListener.getPkgName(), channelListener.getSessionName());
            }
        } finally {
            writeLock.unlock();
        }
        return 0;
    }

    /**
     * Returns the service's result, -1 when there is no proxy, and -1 after a RemoteException.
     */
    private int removeChannelListener(String pkgName, String sessionName) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "removeChannelListener: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.removeChannelListener(pkgName, sessionName);
            if (ret < 0) {
                LogUtil.e(TAG, "removeChannelListener: failed " + sessionName);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "removeChannelListener:" + sessionName + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Check-and-remove under the write lock; false means the name was already absent.
     */
    private boolean removeEntry(final String sessionName) {
        boolean succ = false;
        writeLock.lock();
        try {
            if (entryMap.get(sessionName) != null) {
                entryMap.remove(sessionName);
                succ = true;
            }
        } finally {
            writeLock.unlock();
        }
        LogUtil.i(TAG, "removeEntry: succ=" + succ + " name=" + sessionName);
        return succ;
    }

    /**
     * Dropped after each wait, so a later callback for the same id cannot fill an entry nobody
     * reads.
     */
    private void removePendingSession(long channelId) {
        synchronized (waitQueue) {
            waitQueue.remove(channelId);
        }
    }

    /**
     * Delivers a callback result to a waiting opener. A null session with no entry is ignored, so
     * close events for channels nobody opens leave nothing behind. A non-null session with no
     * entry creates one, so a callback that arrives before openSession calls getPendingSession is
     * not lost. With an entry, the given session, even null, is stored.
     */
    private void setPendingSession(long channelId, SessionImpl session) {
        synchronized (waitQueue) {
            PendingSession pendingSession = waitQueue.get(channelId);
            if (pendingSession == null) {
                if (session == null) {
                    return;
                }
                pendingSession = new PendingSession(channelId);
                waitQueue.put(channelId, pendingSession);
            }
            if (pendingSession != null) {
                pendingSession.setSession(session);
            }
        }
    }

    /**
     * Keeps the first non-zero error only; later codes for the same channel are just logged. With
     * no pending entry, nothing is recorded.
     */
    private void setPendingSessionErrCode(long channelId, int errCode) {
        synchronized (waitQueue) {
            PendingSession pendingSession = waitQueue.get(channelId);
            if (pendingSession != null) {
                if (pendingSession.getErrorCodeInner() == 0) {
                    pendingSession.setErrCode(errCode);
                } else {
                    LogUtil.i(TAG, "setErrCode chId:" + channelId
                                 + " newError:" + errCode + " error:" + pendingSession.getErrorCodeInner());
                }
            }
        }
    }

    /**
     * For each path, gives group access to the parent directory and group read to the file, but
     * only for paths inside the app's external files directory. A null context or an empty or null
     * list is logged and nothing changes.
     */
    private static void setPermission(Context context, List<String> list) {
        if (context == null || list == null || list.size() == 0) {
            LogUtil.e(TAG, "context null or no path");
        } else {
            for (String path : list) {
                File fileItem = new File(path);
                setPermissionOfDirectory(context, fileItem.getParent());
                setPermissionOfFile(context, fileItem);
            }
        }
    }

    /**
     * Adds group read, write and execute to a directory whose path starts with the canonical
     * external files directory. Permissions are written only when the set grew; for example
     * rwx------ holds 3 entries, rises to 6, and is written, while rwxrwx--- stays 6 and is left
     * alone. IOExceptions are logged and swallowed.
     */
    private static void setPermissionOfDirectory(Context context, String path) {
        File privatePath = context.getExternalFilesDir("");
        if (privatePath != null && !TextUtils.isEmpty(path)) {
            try {
                // The directory path itself is not canonicalized, so the prefix test compares it
                // as given against the canonical base.
                if (path.startsWith(privatePath.getCanonicalPath())) {
                    File directory = new File(path);
                    Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(directory.toPath());
                    int permissionsSize = permissions.size();
                    permissions.add(PosixFilePermission.GROUP_READ);
                    permissions.add(PosixFilePermission.GROUP_WRITE);
                    permissions.add(PosixFilePermission.GROUP_EXECUTE);
                    if (permissions.size() > permissionsSize) {
                        LogUtil.i(TAG, "permission error change permission");
                        Files.setPosixFilePermissions(directory.toPath(), permissions);
                    }
                }
            } catch (IOException e) {
                LogUtil.i(TAG, "get or set permission error: " + e.getMessage());
            }
        }

    }

    /**
     * Same idea for a single file but adds only group read, and canonicalizes the file path first
     * so symbolic links and ".." parts are resolved before the prefix test.
     */
    private static void setPermissionOfFile(Context context, File file) {
        File privatePath = context.getExternalFilesDir("");
        if (privatePath != null) {
            try {
                String path = file.getCanonicalPath();
                if (path.startsWith(privatePath.getCanonicalPath())) {
                    File fileItem = new File(path);
                    Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(fileItem.toPath());
                    int permissionsSize = permissions.size();
                    permissions.add(PosixFilePermission.GROUP_READ);
                    if (permissions.size() > permissionsSize) {
                        LogUtil.i(TAG, "permission error change file permission");
                        Files.setPosixFilePermissions(fileItem.toPath(), permissions);
                    }
                }
            } catch (IOException e) {
                LogUtil.i(TAG, "get or set file permission error: " + e.getMessage());
            }
        }
    }

    /**
     * Maps the service's negative channel results to the SDK's error codes. Listed values take
     * their table entries, for example -23 gives 402003; any other value becomes its absolute
     * value plus 600000, so -30 gives 600030. The long is cast to int before matching.
     */
    private int transferErrorCode(long errCode) {
        int returnCode;
        switch ((int) errCode) {
            case -27:
                returnCode = 600023;
                break;
            case -26:
                returnCode = 600021;
                break;
            case -25:
                returnCode = 600020;
                break;
            case -23:
                returnCode = 402003;
                break;
            case -19:
                returnCode = 600015;
                break;
            case -18:
                returnCode = 600012;
                break;
            case -17:
                returnCode = 600004;
                break;
            case -16:
                returnCode = 600003;
                break;
            case -15:
                returnCode = 400014;
                break;
            case -14:
                returnCode = 600002;
                break;
            case -9:
                returnCode = 400013;
                break;
            case -4:
                returnCode = 600005;
                break;
            case -1:
                returnCode = 400001;
                break;
            default:
                returnCode = Math.abs((int) errCode) + 600000;
                break;
        }
        return returnCode;
    }


    /**
     * Unbinds only when a proxy, a context and a connection are all present, but always shuts the
     * pool down and drops the connection, so the next bindBusService builds fresh ones.
     * shutdownNow interrupts any pool thread still running a callback.
     */
    private void unbindBusService() {
        dataBusLock.lock();
        try {
            if (dataBus == null || context == null || serviceConn == null) {
                LogUtil.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            } else {
                context.unbindService(serviceConn);
            }
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }
            if (serviceConn != null) {
                LogUtil.v(TAG, "release service connection");
                serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Removes the recipient from the current binder if both exist and clears the field. Android
     * throws NoSuchElementException when the recipient is not linked, which is only logged.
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
     * Takes the result from the pending entry and then removes that entry from waitQueue whatever
     * the outcome, so each open uses its entry once. A null entry gives null.
     */
    private SessionImpl waitForSession(PendingSession pendingSession, long channelId) {
        SessionImpl session = null;
        if (pendingSession != null) {
            LogUtil.i(TAG, "wait for session id: " + channelId);
            session = pendingSession.getSession();
            removePendingSession(channelId);
        }
        return session;
    }

    /**
     * Forwards the channel id to the service; a missing proxy or a RemoteException is logged and
     * dropped.
     */
    public void addUserCloseChannelId(long channelId) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendDFileRate: binder is null");
            return;
        }
        long id = Binder.clearCallingIdentity();
        try {
            bus.addUserCloseChannelId(channelId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendDFileRate RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }

    }

    /**
     * Rejects empty names and negative ids with -1; otherwise returns the service's result,
     * logging any non-zero value, or -1 after a RemoteException.
     */
    public int closeChannel(String mySessionName, String callingPkgName, int channelId) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(callingPkgName) ||
            channelId < 0) {
            LogUtil.e(TAG, "closeChannel: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "closeChannel: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.closeChannel(mySessionName, callingPkgName, channelId);
            if (ret != 0) {
                LogUtil.e(TAG, "closeChannel: failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeChannel: RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Passes the FileChannel object to the service as is; no null check is done here.
     */
    public int closeFileChannel(FileChannel mChannel) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "closeFileChannel: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.closeFileChannel(mChannel);
            if (ret < 0) {
                LogUtil.e(TAG, "closeFileChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeFileChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * This and the next three close methods follow one pattern: a negative id gives -1, and so
     * does a missing proxy; otherwise the service's result is returned, or -1 after a
     * RemoteException. Only negative results are logged.
     */
    public int closeNstackxChannel(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "closeNstackxChannel: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "closeNstackxChannel: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.closeNstackxChannel(channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeNstackxChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeNstackxChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    public int closeProxyChannel(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "closeProxyChannel: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "closeProxyChannel: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.closeProxyChannel(channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeProxyChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeProxyChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    public int closeSheerChannel(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "closeSheerChannel: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "closeSheerChannel: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.closeSheerChannel(channelId);
            if (ret < 0) {
                LogUtil.e(TAG, "closeSheerChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeSheerChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Takes a class name rather than a channel id; an empty name gives -1.
     */
    public int closeThirdDevChannel(String className) {
        if (TextUtils.isEmpty(className)) {
            LogUtil.e(TAG, "closeThirdDevChannel: device id is null");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "closeThirdDevChannel: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.closeThirdDevChannel(className);
            if (ret < 0) {
                LogUtil.e(TAG, "closeThirdChannel failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "closeThirdChannel RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Legacy-listener registration. It checks the name, stores the stub, then registers it with
     * the service; on a negative result the map entry is removed again so the name can be retried.
     * With a proxy present, a non-negative result comes back as 0 from addChannelListener.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListener listener) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }
        ChannelListener channelListener = new ChannelListener(pkgName,
            ApplicationHelper.getCurrentApplication(), sessionName, listener);
        if (!addEntry(sessionName, channelListener)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }
        int ret = addChannelListener(pkgName, sessionName, channelListener);
        if (ret < 0) {
            removeEntry(sessionName);
        }
        return ret;
    }

    /**
     * Resolves filePath against the server's userRootDir with a "/" separator, for example root
     * "/r" and "a.txt" give "/r/a.txt", and asks the service to delete it. An empty session name
     * or an unknown server gives -1.
     */
    public int deleteFile(String sessionName, String filePath) {
        if (TextUtils.isEmpty(sessionName)) {
            LogUtil.e(TAG, "deleteFile param error");
            return -1;
        }

        ChannelListener channelListener = getListener(sessionName);
        if (channelListener == null) {
            LogUtil.e(TAG, "deleteFile can't find " + sessionName);
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "deleteFile: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            String fullPath = channelListener.userRootDir + "/" + filePath;
            if (TextUtils.isEmpty(fullPath)) {
                LogUtil.e(TAG, "deleteFile fullpath error");
                return -1;
            }
            ret = bus.deleteFile(fullPath);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "deleteFile RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Returns an empty array when there is no proxy or the call throws, so callers cannot tell a
     * failure from an empty status.
     */
    public long[] getConnectionStatus(long channelId, boolean isEnable) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "getConnectionStatus: binder is null");
            return new long[0];
        }
        long[] arr = new long[0];
        long id = Binder.clearCallingIdentity();
        try {
            arr = bus.getConnectionStatus(channelId, isEnable);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getConnectionStatus RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return arr;
    }

    /**
     * The last code stored by any open or attribute call; the open methods clear it first.
     */
    public int getErrorCode() {
        return SoftBusErrCode.getErrorCode();
    }

    /**
     * Returns "" for a negative id, a missing proxy or a RemoteException.
     */
    public String getNstackxQoEInfo(long channelId) {
        if (channelId < 0) {
            LogUtil.e(TAG, "sendNstackxMessage: invalid param");
            return "";
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendNstackxMessage: binder is null");
            return "";
        }
        String info = "";
        long id = Binder.clearCallingIdentity();
        try {
            info = bus.getNstackxQoEInfo(channelId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendNstackxMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return info;
    }

    /**
     * Null when no server exists for the name.
     */
    public String getPkgNameBySessionName(String sessionName) {
        ChannelListener channelListener = getListener(sessionName);
        if (channelListener == null) {
            LogUtil.e(TAG, "getPkgNameBySessionName can't find " + sessionName);
            return null;
        }
        return channelListener.getPkgName();
    }

    /**
     * True when a server is already registered under the name.
     */
    public boolean isCreateSessionServer(String sessionName) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "isCreateSessionServer: already created " + sessionName);
            return true;
        }
        return false;
    }

    /**
     * Legacy synchronous open. The error code is cleared first so a stale code is not reported. An
     * existing matching session is reused; otherwise a channel is requested, a pending entry is
     * taken for its id, and the call waits for the stub to fill it. On failure the pending entry's
     * error code becomes the reported code.
     */
    public Session openSession(String mySessionName, String peerSessionName,
                               String peerDeviceId, String callingPkgName, int sessionType) {
        SoftBusErrCode.clearErrorCode();
        LogUtil.i(TAG, "openSession: sessionName=" + mySessionName
                     + " peerSessionName=" + peerSessionName);
        SessionImpl session = null;
        session = SessionManager.getInstance()
            .getSession(mySessionName, peerSessionName,
                peerDeviceId, callingPkgName, sessionType);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }
        long channelId = openChannel(mySessionName, peerSessionName,
            peerDeviceId, callingPkgName, sessionType);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return null;
        }
        // With the 20000 ms default; if the callback already arrived, this entry already holds the
        // session.
        PendingSession pendingSession = getPendingSession(channelId);
        if (pendingSession == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed channelId=" + channelId);
            return null;
        }
        session = waitForSession(pendingSession, channelId);
        if (session == null) {
            SoftBusErrCode.setErrorCode(pendingSession.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed channelId=" + channelId);
            return null;
        } else {
            // The session's flags are set from the requested type after the wait.
            session.setFlags(sessionType);
        }

        LogUtil.i(TAG, "openSession: succ " + session.toString());
        return session;
    }

    public SessionST openSessionST(String sessionName, String mySessionName,
                                   String peerDeviceId, String callingPkgName, SessionAttribute sessionAttribute) {
        SoftBusErrCode.clearErrorCode();
        LogUtil.i(TAG, "openSessionST: sessionName=" + sessionName
                     + " peerSessionName=" + mySessionName);
        SessionST session = null;
        // A synchronous open is refused on the main thread.
        boolean isAsyn = sessionAttribute.isAsync();
        // isAsyn is read before this check, so a null sessionAttribute throws here.
        if (SafetyUtils.isMainThread() && !isAsyn) {
            SoftBusErrCode.setErrorCode(600022);
            LogUtil.e(TAG, "openSessionST: can't open in main thread");
            return null;
        }
        SessionImpl sessionImpl = null;
        SessionManager sessionManager = SessionManager.getInstance();
        LogUtil.i(TAG, "openSessionST: sessionName=" + sessionName
                     + " peerSessionName=" + mySessionName);
        // Reuse the session object if the session already exists.
        sessionImpl = sessionManager.getSession(sessionName, mySessionName,
            peerDeviceId, callingPkgName, sessionAttribute);
        if (sessionImpl != null) {
            LogUtil.i(TAG, "openSessionST: getSessionImpl succ");
            // For an asynchronous request the existing session is handed to the listener instead of returned.
            if (isAsyn) {
                LogUtil.i(TAG, "openSessionST: open session step is asynchronous, this session is exist");
                notifySessionOpened(sessionImpl);
                return null;
            }
            session = sessionImpl;
            return session;
        }
        // Start time, used for the timeout report's duration and for the unique id.
        long time = System.currentTimeMillis();
        long channelId = openChannelST(sessionName, mySessionName,
            peerDeviceId, callingPkgName, sessionAttribute);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSessionST: openChannel channelId=" + channelId);
            return session;
        }
        // Asynchronous opens return null right after the channel request; the session is later
        // passed to the ST listener's onSessionOpened by acceptChannelST, and 400007 tells the
        // caller the result is pending.
        if (isAsyn) {
            LogUtil.i(TAG, "openSessionST: open session step is asynchronous");
            SoftBusErrCode.setErrorCode(400007);
            return session;
        }
        // Wait timeout in ms, limited to the range 10000..20000.
        int time_out = 20000;
        // Example: attribute value 5000 becomes 10000, 15000 stays 15000, 30000 becomes 20000; a
        // missing or empty attribute keeps 20000.
        int[] attributeTime = sessionAttribute.getAttribute(7);
        if (attributeTime != null && attributeTime.length > 0) {
            int tempTime = sessionAttribute.getAttribute(7)[0];
            tempTime = tempTime < 10000 ? 10000 : tempTime;
            time_out = tempTime > 20000 ? 20000 : tempTime;
        }
        PendingSession pendingSession = getPendingSession(channelId, time_out);
        if (pendingSession == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSessionST: getPendingSession failed");
            return null;
        }
        sessionImpl = waitForSession(pendingSession, channelId);
        if (sessionImpl == null) {
            // An error code of 0 means no failure event arrived, so the empty result is treated as
            // a timeout: 600010 is set and a report is sent with the elapsed ms, the session type
            // and an id built from the start time.
            if (pendingSession.getErrCode() == 0) {
                SoftBusErrCode.setErrorCode(600010);
                long reportTime = System.currentTimeMillis();
                String wiseCode = generateUniqueId(peerDeviceId, channelId, time);
                ReportSdkConstructError.reportOpenSessionTimeout(sessionName, reportTime - time,
                    sessionAttribute.getType(), wiseCode);
            } else {
                SoftBusErrCode.setErrorCode(pendingSession.getErrCode());
            }
            LogUtil.e(TAG, "openSessionST: getSessionImpl failed " + SoftBusErrCode.getErrorCode());
            return null;
        }
        // Flags come from the attribute's type.
        sessionImpl.setFlags(sessionAttribute.getType());
        LogUtil.i(TAG, "openSessionST: succ " + sessionImpl.toString());
        return sessionImpl;
    }

    /**
     * Closes the sessions whose own name matches, then removes the entry and unregisters from the
     * service. Sessions close before the entry goes, while the server is still listed; the
     * unregister result is ignored and success is 0.
     */
    public int removeSessionServer(String pkgName, String sessionName) {
        if (getListener(sessionName) == null) {
            LogUtil.e(TAG, "removeSessionServer: already removed " + sessionName);
            return -1;
        }
        SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
            @Override
            public boolean canBeClosed(SessionImpl session) {
                if (session == null) {
                    return false;
                }
                return sessionName.equals(session.getMySessionName());
            }
        });
        if (!removeEntry(sessionName)) {
            LogUtil.e(TAG, "removeSessionServer: removeEntry failed " + sessionName);
            return -1;
        }
        removeChannelListener(pkgName, sessionName);
        return 0;
    }

    /**
     * The ST variant shares the legacy removal path unchanged.
     */
    public int removeSessionServerST(String pkgName, String sessionName) {
        return removeSessionServer(pkgName, sessionName);
    }

    /**
     * A negative id or an empty path gives -1; otherwise the service's result is returned, with
     * any non-zero value logged, or -1 after a RemoteException.
     */
    public int sendFile(long channelId, String filePath, String remoteName, int parseOp) {
        if (channelId < 0 || TextUtils.isEmpty(filePath)) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendFile(channelId, filePath, remoteName, parseOp);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * File descriptors travel as strings in fdList; only a negative id or a null fileList is
     * rejected, and descFileList and fdList go through as given.
     */
    public int sendFileWithFd(long channelId, List<String> fileList, List<String> descFileList, int parsePosition, List<String> fdList) {
        if (channelId < 0 || fileList == null) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        LogUtil.i(TAG, "send file with fd size: " + fdList);
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendFilesWithFd(channelId, fileList, descFileList, parsePosition, fdList);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Group permissions are adjusted before the proxy check, so the file mode changes even if the
     * send is then refused for lack of a proxy.
     */
    public int sendFiles(long channelId, List<String> fileList, List<String> descFileList) {
        if (channelId < 0 || fileList == null || fileList.size() == 0) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        Application context = ApplicationHelper.getCurrentApplication();
        setPermission(context, fileList);
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        LogUtil.i(TAG, "send file");
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendFiles(channelId, fileList, descFileList);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Byte-message send; a null payload or a negative id gives -1.
     */
    public int sendMessage(long channelId, byte[] data, int flag) {
        if (channelId < 0 || data == null) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendMessage(channelId, data, flag);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Any non-negative service result counts as success here; only negative values are logged.
     */
    public int sendNstackxMessage(long channelId, StubMessage message) {
        if (channelId < 0 || message == null) {
            LogUtil.e(TAG, "sendNstackxMessage: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendNstackxMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendNstackxMessage(channelId, message);
            if (ret < 0) {
                LogUtil.e(TAG, "sendNstackxMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendNstackxMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Uses the Ex form of the proxy send, carrying the caller's message id.
     */
    public int sendProxyMessage(long channelId, StubMessage message, int messageId) {
        if (channelId < 0 || message == null) {
            LogUtil.e(TAG, "sendProxyMessage: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendProxyMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendProxyMessageEx(channelId, message, messageId);
            if (ret != 0) {
                LogUtil.e(TAG, "sendProxyMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendProxyMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Passes the shared-memory descriptor number, not data; a negative id or descriptor gives -1.
     */
    public int sendStreamByShm(long channelId, int shmFd) {
        if (channelId < 0 || shmFd < 0) {
            LogUtil.e(TAG, "sendStreamByShm: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendStreamByShm: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendStreamMessage(channelId, shmFd);
            if (ret < 0) {
                LogUtil.e(TAG, "sendStreamMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendStreamMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * All three arguments are required; otherwise the call is forwarded like the other senders.
     */
    public int sendThirdDevMessage(long channelId, byte[] data, String className) {
        if (channelId < 0 || data == null || TextUtils.isEmpty(className)) {
            LogUtil.e(TAG, "sendThirdDevMessage: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendThirdDevMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendThirdDevMessage(channelId, data, className);
            if (ret != 0) {
                LogUtil.e(TAG, "sendThirdDevMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendThirdDevMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }


    /**
     * Accepts leaseTime only in 1..10; for example 11 gives -1 without reaching the service.
     */
    public int setNstackxChannelLeaseTime(long channelId, int leaseTime) {
        if (channelId < 0 || leaseTime < MIN_LEASE_TIME || leaseTime > MAX_LEASE_TIME) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.setNstackxChannelLeaseTime(channelId, leaseTime);
            if (ret < 0) {
                LogUtil.e(TAG, "setNstackxChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Accepts 10..600 seconds; for example 5 or 601 gives -1.
     */
    public int setNstackxLeaseSecond(long channelId, int second) {
        if (channelId < 0 || second < MIN_LEASE_SECOND || second > SECONDS_IN_MINUTE * MAX_LEASE_TIME) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.nstackxLeaseSeconds(channelId, second);
            if (ret < 0) {
                LogUtil.e(TAG, "setNstackxChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setNstackxChannelLeaseTime RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Same 10..600 seconds range for proxy channels, forwarded through proxyLeaseSeconds.
     */
    public int setProxyChannelLeaseSeconds(long channelId, int seconds) {
        if (channelId < 0 || seconds < MIN_LEASE_SECOND || seconds > SECONDS_IN_MINUTE * MAX_LEASE_TIME) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.proxyLeaseSeconds(channelId, seconds);
            if (ret < 0) {
                LogUtil.e(TAG, "setProxyChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Same 1..10 range as the Nstackx lease-time setter.
     */
    public int setProxyChannelLeaseTime(long channelId, int leaseTime) {
        if (channelId < 0 || leaseTime < MIN_LEASE_TIME || leaseTime > MAX_LEASE_TIME) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.setProxyChannelLeaseTime(channelId, leaseTime);
            if (ret < 0) {
                LogUtil.e(TAG, "setProxyChannelLeaseTime failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setProxyChannelLeaseTime RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * False on a missing proxy or a RemoteException, the same as an explicit no from the service.
     */
    public boolean supportReconnect(int sessionType) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "supportReconnecting: binder is null");
            return false;
        }
        boolean ret = false;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.supportReconnect(sessionType);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "supportReconnecting RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Returns -1 for a missing proxy or a RemoteException; otherwise the service's result.
     */
    public int unbindRemoteService(String packageName) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "unbindRemoteService: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.unbindRemoteService(packageName);
            if (ret < 0) {
                LogUtil.e(TAG, "unbindRemoteService failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindRemoteService RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * The argument check rejects only when the id is negative or the data is null, and the
     * characteristic is non-null with a non-zero type; for example id -1 with a type-0
     * characteristic is still forwarded to the service.
     */
    public int sendMessage(long channelId, MLCharacteristic mMLCharacteristic, byte[] data, int flag) {
        LogUtil.i(TAG, "magiclink ble send bytes");
        if ((channelId < 0 || data == null) && mMLCharacteristic != null && mMLCharacteristic.getType() != 0) {
            LogUtil.e(TAG, "sendSheerMessage: invalid param");
            return -1;
        }
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "sendSheerMessage: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.sendMessageExMLink(channelId, mMLCharacteristic, data, flag);
            if (ret != 0) {
                LogUtil.e(TAG, "sendSheerMessage failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "sendSheerMessage RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    /**
     * Attribute-based synchronous open, using openChannelEx and the default 20000 ms wait; the
     * session's flags come from the attribute's type. Every failure returns null.
     */
    public Session openSession(String mySessionName, String peerSessionName,
                               String peerDeviceId, String callingPkgName, SessionAttribute sessionAttribute) {
        LogUtil.i(TAG, "openSession:attribute sessionName=" + mySessionName
                     + " peerSessionName=" + peerSessionName);
        SoftBusErrCode.clearErrorCode();
        SessionImpl session = null;
        session = SessionManager.getInstance()
            .getSession(mySessionName, peerSessionName,
                peerDeviceId, callingPkgName, sessionAttribute);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }
        long channelId = openChannel(mySessionName, peerSessionName,
            peerDeviceId, callingPkgName, sessionAttribute);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return session;
        }
        PendingSession pendingSession = getPendingSession(channelId);
        if (pendingSession == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed");
            return session;
        }
        session = waitForSession(pendingSession, channelId);
        if (session == null) {
            SoftBusErrCode.setErrorCode(pendingSession.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed");
            return session;
        } else {
            session.setFlags(sessionAttribute.getType());
        }
        LogUtil.i(TAG, "openSession: succ " + session.toString());
        return session;
    }

    /**
     * Link-characteristic synchronous open; SessionManager is asked for an existing session with
     * the same characteristics first, and a new channel is requested only if none matches.
     */
    public Session openSession(String mySessionName, String peerSessionName,
                               String peerDeviceId, String callingPkgName, List<MLCharacteristic> characteristics,
                               SessionAttribute sessionAttribute) {
        LogUtil.i(TAG, "openSessionExMLink");
        SoftBusErrCode.clearErrorCode();
        SessionImpl session = null;
        session = SessionManager.getInstance()
            .getSession(mySessionName, peerSessionName,
                peerDeviceId, callingPkgName, characteristics, sessionAttribute);
        if (session != null) {
            LogUtil.i(TAG, "openSession: getSessionImpl succ");
            return session;
        }
        long channelId = openChannel(mySessionName, peerSessionName,
            peerDeviceId, callingPkgName, characteristics, sessionAttribute);
        if (channelId < 0) {
            LogUtil.e(TAG, "openSession: openChannel channelId=" + channelId);
            return session;
        }
        PendingSession pendingSession = getPendingSession(channelId);
        if (pendingSession == null) {
            SoftBusErrCode.setErrorCode(400005);
            LogUtil.e(TAG, "openSession: getPendingSession failed");
            return session;
        }
        session = waitForSession(pendingSession, channelId);
        if (session == null) {
            SoftBusErrCode.setErrorCode(pendingSession.getErrCode());
            LogUtil.e(TAG, "openSession: getSessionImpl failed");
            return session;
        } else {
            session.setFlags(sessionAttribute.getType());
        }
        LogUtil.i(TAG, "openSession: succ " + session.toString());
        return session;
    }

    /**
     * ST registration: isSt makes addChannelListener try the versioned registration first, and
     * since userListener stays null, the stub's open callbacks route to acceptChannelST.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListenerST listenerST) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }
        ChannelListener channelListener = new ChannelListener(pkgName,
            ApplicationHelper.getCurrentApplication(), sessionName, listenerST);
        channelListener.isSt = true;
        if (!addEntry(sessionName, channelListener)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }
        int ret = addChannelListener(pkgName, sessionName, channelListener);
        if (ret < 0) {
            removeEntry(sessionName);
        }
        return ret;
    }

    /**
     * Same as the ST registration, with a root directory that the stub's file callbacks use:
     * createFileWithUri, getDFileRootDir and deleteFile.
     */
    public int createSessionServer(String pkgName, String sessionName, ISessionListenerST listenerST,
                                   String userRootDir) {
        if (getListener(sessionName) != null) {
            LogUtil.e(TAG, "createSessionServer: already created " + sessionName);
            return -1;
        }
        ChannelListener channelListener = new ChannelListener(pkgName,
            ApplicationHelper.getCurrentApplication(), sessionName, listenerST, userRootDir);
        channelListener.isSt = true;
        if (!addEntry(sessionName, channelListener)) {
            LogUtil.e(TAG, "createSessionServer: addEntry failed");
            return -1;
        }
        int ret = addChannelListener(pkgName, sessionName, channelListener);
        if (ret < 0) {
            removeEntry(sessionName);
        }
        return ret;
    }

    /**
     * Unbinds by package and service name through unbindRemoteServiceByServiceName; same return
     * rules as the single-argument form.
     */
    public int unbindRemoteService(String callingPkgName, String sessionName) {
        IDataBus bus = getDataBus();
        if (bus == null) {
            LogUtil.e(TAG, "unbindRemoteService: binder is null");
            return -1;
        }
        int ret = -1;
        long id = Binder.clearCallingIdentity();
        try {
            ret = bus.unbindRemoteServiceByServiceName(callingPkgName, sessionName);
            if (ret < 0) {
                LogUtil.e(TAG, "unbindRemoteService failed ret=" + ret);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindRemoteService RemoteException:" + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }
    /**
     * Binder callback object registered with the service for one session name. It holds either a
     * legacy or an ST user listener, and which one is set picks the accept path and which file
     * events are passed on. routeTypeMap records the route type of each channel accepted on the
     * legacy path.
     */
    private class ChannelListener extends IChannelListener.Stub {
        private final static String PRIVATE_DIR = "PRIVATE_DIR";
        private Application app;
        private String pkgName;
        private String sessionName;
        private boolean isSt;
        private ISessionListener userListener;
        private ISessionListenerST userListenerST;
        private String userRootDir;
        /**
         * Filled only by acceptChannel, so channels accepted on the ST path have no entry and
         * their messages take the handler path in onMessageReceived.
         */
        private HashMap<Long, Integer> routeTypeMap = new HashMap<>();

        public ChannelListener(String pkgName,
                               Application app, String sessionName, ISessionListener listener) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            userListener = listener;
        }

        public ChannelListener(String pkgName, Application app, String sessionName,
                               ISessionListenerST listener) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = app;
            userListenerST = listener;
        }

        public ChannelListener(String pkgName, Application context, String sessionName,
                               ISessionListenerST sessionListenerST, String userRootDir) {
            this.pkgName = pkgName;
            this.sessionName = sessionName;
            this.app = context;
            userListenerST = sessionListenerST;
            this.userRootDir = userRootDir;
        }

        /**
         * Legacy accept: builds a fresh session on the channel, records the route type, and asks
         * the user listener first; a negative answer is returned as is. Only after acceptance is
         * the session added to SessionManager. For client-side channels the pending opener gets
         * the session, or null on rejection; server-side channels have no opener waiting.
         */
        private int acceptChannel(long channelId, IChannel channel, int sessionType) {
            if (channel == null) {
                LogUtil.e(TAG, "acceptChannel channel is null");
                return -1;
            }
            boolean serverSide = channel.isServerSide();
            int ret = -1;
            SessionImpl session = new SessionImpl();
            session.setChannel(channel);
            session.setFlags(sessionType);
            session.setListener(userListener);
            session.setAppName(app.getPackageName());
            channel.setContext(app.getApplicationContext());
            synchronized (routeTypeMap) {
                routeTypeMap.put(channelId, channel.getRouteType());
            }
            ret = userListener.onSessionOpened(session);
            if (ret < 0) {
                if (!serverSide) {
                    setPendingSession(channelId, null);
                }
                return ret;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            if (!sessionManager.addSession(session)) {
                LogUtil.e(TAG, "acceptChannel: addSessionImpl failed");
                if (!serverSide) {
                    setPendingSession(channelId, null);
                }
                return -1;
            }
            if (!serverSide) {
                setPendingSession(channelId, session);
            }
            return ret;
        }

        /**
         * ST accept, which also handles reconnects. A reconnect reuses the session already stored
         * for the channel id, enables the channel, skips addSession and reports through
         * onSessionReconnected with result 0. A new channel is added to SessionManager before
         * onSessionOpened. Pending openers are filled only for client-side, non-reconnect
         * channels.
         */
        private int acceptChannelST(long channelId, IChannel channel, int sessionType) {
            int ret = -1;
            if (channel == null) {
                return ret;
            }
            LogUtil.e(TAG, "channel is reconnect" + channel.isReconnect());
            SessionImpl session = SessionManager.getInstance().getSession(channelId);
            if (session == null) {
                session = new SessionImpl();
            }
            boolean serverSide = channel.isServerSide();
            if (channel.isReconnect()) {
                channel.enable();
            }
            session.setChannel(channel);
            session.setFlags(sessionType);
            session.setListenerST(userListenerST);
            session.setAppName(app.getPackageName());
            channel.setContext(app.getApplicationContext());
            session.clearErrorCode();
            SessionManager sessionManager = SessionManager.getInstance();
            if (!channel.isReconnect() && !sessionManager.addSession(session)) {
                LogUtil.e(TAG, "acceptChannelST: addSessionImpl failed");
                if (!serverSide) {
                    setPendingSession(channelId, null);
                }
                return -1;
            }
            if (channel.isReconnect()) {
                ret = 0;
                session.clearErrorCode();
                userListenerST.onSessionReconnected(session);
            } else {
                ret = userListenerST.onSessionOpened(session);
            }
            if (ret < 0) {
                if (!serverSide && !channel.isReconnect()) {
                    setPendingSession(channelId, null);
                }
                return ret;
            }
            if (!serverSide && !channel.isReconnect()) {
                setPendingSession(channelId, session);
            }
            return ret;
        }

        /**
         * Starts the message thread once under mLock; HandlerThread.getLooper blocks until the
         * thread's looper exists, and only a non-null looper produces the handler.
         */
        private void checkProxyMsgHandler() {
            synchronized (mLock) {
                if (proxyMsghandler  == null) {
                    proxyMsgThread = new HandlerThread(TAG);
                    proxyMsgThread.start();
                    Looper looper = proxyMsgThread.getLooper();
                    if (looper != null) {
                        proxyMsghandler = new Handler(looper);
                    } else {
                        LogUtil.e(TAG, "get looper is null");
                    }

                }
            }
        }

        /**
         * ST sessions are closed through onSessionSTClosed and legacy ones through closeSession;
         * the result is always 0.
         */
        private int closeSessionByChannelId(final long channelId) {
            int ret = 0;
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                LogUtil.i(TAG, "closeSessionByChannelId session=" + session);
                if (session.isForST()) {
                    sessionManager.onSessionSTClosed(channelId);
                } else {
                    sessionManager.closeSession(session, false, false);
                }
            } else {
                // No session yet: release a pending open waiting on this channel.
                setPendingSession(channelId, null);
            }
            return ret;
        }

        /**
         * False for the eight listed codes and true for all others; for example 400008 gives false
         * and 400009 gives true.
         */
        private boolean needRetry(int errCode) {
            boolean ret = true;
            switch (errCode) {
                case 400008:
                case 410008:
                case 420008:
                case 430008:
                case 600005:
                case 610005:
                case 620005:
                case 630005:
                    ret = false;
                    break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Joins the root and the relative uri path; the session creates the file only if the
         * canonical result stays under the root. For example root "/r" with "../x" resolves to
         * "/x" and gives "". An unknown channel also gives "".
         */
        @Override
        public String createFileWithUri(final long channelId, String uriPath) {
            String ret;
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            String fullPath = userRootDir + File.separator + uriPath;
            if (session != null && isInsideRootDir(fullPath)) {
                ret = session.createFileWithUri(fullPath, uriPath);
            } else {
                ret = "";
            }
            return ret;
        }

        /**
         * Path.startsWith compares whole name elements, so "/r2/x" is not inside "/r", unlike a
         * plain string prefix. Resolution errors count as outside.
         */
        private boolean isInsideRootDir(String fullPath) {
            try {
                File base = new File(String.valueOf(userRootDir)).getCanonicalFile();
                File target = new File(fullPath).getCanonicalFile();
                if (target.toPath().startsWith(base.toPath())) {
                    return true;
                }
                LogUtil.e(TAG, "createFileWithUri: path is outside the root dir");
            } catch (IOException e) {
                LogUtil.e(TAG, "createFileWithUri: resolve path error: " + e.getMessage());
            }
            return false;
        }

        /**
         * Creates the root directory if missing (one level only, via mkdir), grants group access
         * to it, then returns the PRIVATE_DIR marker for app-private locations and the real path
         * otherwise.
         */
        @Override
        public String getDFileRootDir() {
            File rootFile = new File(userRootDir);
            if (!rootFile.exists()) {
                LogUtil.e(TAG, "root path mkdir result: " + rootFile.mkdir());
            }
            setPermissionOfDirectory(app, userRootDir);
            if (isPrivateDirectory(app, userRootDir)) {
                return PRIVATE_DIR;
            }
            return userRootDir;
        }

        public String getPkgName() {
            return pkgName;
        }

        public ISessionListenerST getSessionListenerST() {
            return userListenerST;
        }

        public String getSessionName() {
            return sessionName;
        }

        /**
         * Always returns 0. Both failure events carry "channelId;errorCode" and go to
         * onEventOpenChannelFailed. "closeSTChannelForSave" closes every ST session, and unknown
         * events are only logged.
         */
        @Override
        public int onChannelEvent(String event, String param) {
            LogUtil.i(TAG, "onChannelEvent :" + event);
            switch (event) {
                case "openChannelFailed":
                case "onNstackxChannelError":
                    LogUtil.i(TAG, "openChannelFailed!");
                    onEventOpenChannelFailed(param);
                    break;
                case "closeSTChannelForSave":
                    LogUtil.i(TAG, "closeSTChannelForSave!");
                    SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                        @Override
                        public boolean canBeClosed(SessionImpl session) {
                            return session.isForST();
                        }
                    });
                    break;
                default:
                    LogUtil.e(TAG, "onChannelEvent: command parse fail, command=" + event);
                    break;
            }
            return 0;
        }

        /**
         * Closes every session whose peer device id equals the one going offline.
         */
        @Override
        public void onDeviceOffline(final String peerDeviceId) {
            LogUtil.i(TAG, "onDeviceOffline");
            SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }
                    return peerDeviceId.equals(session.getPeerDeviceId());
                }
            });
        }

        /**
         * Only releases a pending opener for the id; an already open session is left as it is.
         */
        @Override
        public int onDirectChannelClosed(long channelId) {
            setPendingSession(channelId, null);
            return 0;
        }

        /**
         * A non-positive session type from the service falls back to 2. The legacy path is chosen
         * when a legacy listener is set, the ST path otherwise.
         */
        @Override
        public int onDirectChannelOpened(long channelId, DirectChannel directChannel) {
            int sessionType = directChannel.getSessionType();
            if (sessionType <= 0) {
                sessionType = 2;
            }
            if (userListener == null) {
                return acceptChannelST(channelId, directChannel, sessionType);
            } else {
                return acceptChannel(channelId, directChannel, sessionType);
            }
        }

        @Override
        public int onFileChannelClosed(long channelId) {
            return closeSessionByChannelId(channelId);
        }

        /**
         * File channels always use session type 4.
         */
        @Override
        public int onFileChannelOpened(long channelId, FileChannel fileChannel) {
            LogUtil.i(TAG, "file channel opened: " + channelId + ", listener: " + userListener);
            if (userListener == null) {
                return acceptChannelST(channelId, fileChannel, 4);
            } else {
                return acceptChannel(channelId, fileChannel, 4);
            }
        }

        /**
         * The session is looked up but may be null, and is passed to the ST listener either way.
         */
        @Override
        public int onFileReceiveFinished(long channelId, int reqId, List<String> rootDir, int state) {
            int ret = 0;
            if (userListenerST == null) {
                return ret;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            userListenerST.onReceiveFileFinished(session, reqId, rootDir, state);
            return ret;
        }

        /**
         * The session records the received paths before the ST listener is told; a null session
         * skips only the first step.
         */
        @Override
        public int onFileReceived(long channelId, String[] path) {
            if (userListenerST == null) {
                return 0;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                session.onReceiveFileFinished(path);
            }
            userListenerST.onReceiveFileFinished(session, path);
            return 0;
        }

        /**
         * The session may be null and is passed on as is.
         */
        @Override
        public int onFileSendFinished(long channelId, int reqId, List<String> files) {
            int ret = 0;
            if (userListenerST == null) {
                return ret;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            userListenerST.onSendFileFinished(session, reqId, files);
            return ret;
        }

        /**
         * The error is reported only when a session exists for the channel.
         */
        @Override
        public int onFileTransError(long channelId, int result) {
            if (userListenerST == null) {
                return 0;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                userListenerST.onTransError(session, result);
            }
            return 0;
        }

        /**
         * Closes every session whose group id matches.
         */
        @Override
        public void onGroupOffline(final String groupId) {
            LogUtil.i(TAG, "onGroupOffline");
            SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }
                    return groupId.equals(session.getGroupId());
                }
            });
        }

        /**
         * Skips ST sessions and the "control" session, and only considers sessions to the given
         * peer. Route type 1 closes sessions on route 1; route type 3 or 4 closes sessions on
         * either 3 or 4, so a shutdown of 3 also closes a session on route 4. Other route types
         * close nothing.
         */
        @Override
        public void onLinkShutdown(final String peerDeviceId, final int routeType) {
            LogUtil.i(TAG, "onLinkShutdown: " + routeType);
            SessionManager.getInstance().closeSessionWithCondition(new SessionManager.SessionCondition() {
                @Override
                public boolean canBeClosed(SessionImpl session) {
                    if (session == null) {
                        return false;
                    }
                    if (session.isForST() || TextUtils.equals(session.getMySessionName(), SESSION_CONTROL)) {
                        return false;
                    }
                    if (!peerDeviceId.equals(session.getPeerDeviceId())) {
                        return false;
                    }
                    if (routeType == 1) {
                        if (routeType == session.getRouteType()) {
                            return true;
                        }
                    } else if (routeType == 4
                        || routeType == 3) {
                        if (session.getRouteType() == 4
                            || session.getRouteType() == 3) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Route type 8 channels are handled at once on the calling binder thread through the
         * session. Every other channel, including ones with no recorded route, is queued to the
         * single handler thread for SessionManager.onDataAvailable, which keeps arrival order. 0
         * means queued, not delivered.
         */
        @Override
        public int onMessageReceived(final long channelId, final byte[] data) {
            Integer routeType;
            synchronized (routeTypeMap) {
                routeType = routeTypeMap.get(channelId);
            }
            if (routeType != null && routeType == 8) {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionImpl session = sessionManager.getSession(channelId);
                if (session == null) {
                    LogUtil.e(TAG, "onMessageReceived: no session for channelId=" + channelId);
                    return -1;
                }
                return session.onMessageReceived(data);
            } else {
                checkProxyMsgHandler();
                if (proxyMsghandler != null) {
                    if (!proxyMsghandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int ret = SessionManager.getInstance().onDataAvailable(channelId, data);
                            LogUtil.d(TAG, "onMessageReceived ret: " + ret);
                        }
                    })) {
                        LogUtil.e(TAG, "onMessageReceived: post runnable failed");
                        return -1;
                    }
                } else {
                    LogUtil.e(TAG, "proxyMsghandler is null");
                    return -1;
                }
                return 0;
            }
        }

        /**
         * Nstackx close events go straight to the shared close routine on the binder thread.
         */
        @Override
        public int onNstackxChannelClosed(final long channelId) {
            return closeSessionByChannelId(channelId);
        }

        /**
         * Hands received data to the session method that matches its flag: 1 message, 2 bytes, 8
         * command, 16 audio, 32 video, 64 stream. An unknown channel gives -1; a dead session or
         * an unknown flag drops the data and returns 0.
         */
        @Override
        public int onNstackxChannelMsgRecvResult(long channelId, int reqId, byte[] data) {
            LogUtil.i(TAG, "onNstackxChannelMsgRecvResult: channelId=" + channelId + " transId=" + reqId);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onNstackxChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            if (!session.isAlive()) {
                LogUtil.d(TAG, "onNstackxChannelMsgRecvResult: session not Alive" + session.toString());
                return 0;
            }
            switch (session.getFlags()) {
                case 1:
                    session.onMessageReceived(data);
                    break;
                case 2:
                    session.onBytesReceived(data);
                    break;
                case 8:
                    session.onCommandReceived(data);
                    break;
                case 16:
                    session.onAudioReceived(data);
                    break;
                case 32:
                    session.onVideoReceived(data);
                    break;
                case 64:
                    session.onStreamReceived(data);
                    break;
                default:
                    LogUtil.e(TAG, "onNstackxChannelMsgRecvResult: getFlags invaild, channelId=" + channelId + " flag=" + session.getFlags());
                    break;
            }
            return 0;
        }

        /**
         * Same flag-to-handler mapping as the receive path, applied to send results.
         */
        @Override
        public int onNstackxChannelMsgSendResult(long channelId, int reqId, int result) {
            LogUtil.i(TAG, "onNstackxChannelMsgSendResult: channelId=" + channelId + " transId=" + reqId);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onNstackxChannelMsgSendResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            if (!session.isAlive()) {
                LogUtil.d(TAG, "onNstackxChannelMsgSendResult: session not Alive" + session.toString());
                return 0;
            }
            switch (session.getFlags()) {
                case 1:
                    session.onSendMessageResult(reqId, result);
                    break;
                case 2:
                    session.onSendBytesResult(reqId, result);
                    break;
                case 8:
                    session.onSendCommandResult(reqId, result);
                    break;
                case 16:
                    session.onSendAudioResult(reqId, result);
                    break;
                case 32:
                    session.onSendVideoResult(reqId, result);
                    break;
                case 64:
                    session.onSendStreamResult(reqId, result);
                    break;
                default:
                    LogUtil.e(TAG, "onNstackxChannelMsgSendResult: getFlags invaild, channelId=" + channelId + " flag=" + session.getFlags());
                    break;
            }
            return 0;
        }

        /**
         * The ST path is taken only when there is no legacy listener and an ST listener exists;
         * everything else goes to the legacy path.
         */
        @Override
        public int onNstackxChannelOpened(long channelId, NstackxStubChannel channel) {
            LogUtil.i(TAG, "onNstackxChannelOpened: channelId=" + channelId + " channelInfo=" + channel.toString());
            if (userListener == null && userListenerST != null) {
                return acceptChannelST(channelId, channel, channel.getSessionType());
            } else {
                return acceptChannel(channelId, channel, channel.getSessionType());
            }
        }

        /**
         * Passes the QoE event to the session; an unknown channel gives -1.
         */
        @Override
        public int onNstackxChannelQoeEvent(long channelId, String qoeEvent) {
            LogUtil.i(TAG, "onNstackxChannelQoeEvent: channelId=" + channelId);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onNstackxChannelQoeEvent: getSession fail, channelId=" + channelId);
                return -1;
            }
            session.onQoeEvent(qoeEvent);
            return 0;
        }

        /**
         * Posted to the same handler as proxy messages, so messages already queued for the channel
         * are handled before its session is closed.
         */
        @Override
        public int onProxyChannelClosed(final long channelId) {
            checkProxyMsgHandler();
            if (proxyMsghandler != null) {
                if (!proxyMsghandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeSessionByChannelId(channelId);
                    }
                })) {
                    LogUtil.e(TAG, "onMessageReceived: post runnable failed");
                    return -1;
                }
            } else {
                LogUtil.e(TAG, "proxyMsghandler is null");
                return -1;
            }
            return 0;
        }

        /**
         * A non-positive session type falls back to 1 for proxy channels.
         */
        @Override
        public int onProxyChannelOpened(long channelId, StubChannel channel) {
            int sessionType = channel.getSessionType();
            if (sessionType <= 0) {
                sessionType = 1;
            }
            if (userListener == null) {
                return acceptChannelST(channelId, channel, sessionType);
            } else {
                return acceptChannel(channelId, channel, sessionType);
            }
        }

        /**
         * Progress is passed to the ST listener even when no session is found.
         */
        @Override
        public int onReceiveFileProgress(long channelId, long progress, long total) {
            if (userListenerST == null) {
                return 0;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);

            userListenerST.onReceiveFileProgress(session, progress, total);
            return 0;
        }

        /**
         * The session records the finished path before the ST listener is told.
         */
        @Override
        public int onSendFileFinished(long channelId, int reqId, String path) {
            if (userListenerST == null) {
                return 0;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                session.sendFileFinished(path);
            }
            userListenerST.onSendFileFinished(session, reqId, path);
            return 0;
        }

        /**
         * Progress is passed on with a possibly null session.
         */
        @Override
        public int onSendFileProgress(long channelId, long progress, long total) {
            if (userListenerST == null) {
                return 0;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);

            userListenerST.onSendFileProgress(session, progress, total);
            return 0;
        }

        /**
         * Reported only when a session exists and an ST listener is set.
         */
        @Override
        @Deprecated
        public void onSessionOverQosSpec(long channelId) {
            if (userListenerST == null) {
                return;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                userListenerST.onSessionOverQosSpec(session);
            }
        }

        /**
         * Passes the error to the ST listener for a known session only.
         */
        @Override
        public void onSessionReconnectFailed(long channelId, int error) {
            if (userListenerST == null) {
                return;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                userListenerST.onSessionReconnectFailed(session, error);
            }
        }

        /**
         * Same rule as the failure callback: a known session and an ST listener are both needed.
         */
        @Override
        public void onSessionReconnecting(long channelId, int error) {
            if (userListenerST == null) {
                return;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            if (session != null) {
                userListenerST.onSessionReconnecting(session, error);
            }
        }

        /**
         * Sheer close events share the close routine.
         */
        @Override
        public int onSheerChannelClosed(long channelId) {
            return closeSessionByChannelId(channelId);
        }

        /**
         * Sheer channels always take the legacy accept path with session type 2.
         */
        @Override
        public int onSheerChannelOpened(long channelId, SheerChannel channel) {
            return acceptChannel(channelId, channel, 2);
        }

        /**
         * Inverts SessionManager's result: 0 from onDataAvailable gives -1 to the service, and any
         * other value gives 0.
         */
        @Override
        public int onSheerDataReceived(long channelId, final byte[] data) {
            int ret = SessionManager.getInstance().onDataAvailable(channelId, data);
            LogUtil.d(TAG, "onSheerDataReceived ret: " + ret);
            if (ret == 0) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Same inversion for data that carries a link characteristic.
         */
        @Override
        public int onSheerDataReceivedExMLink(long channelId, MLCharacteristic characteristic, byte[] data) {
            int ret = SessionManager.getInstance().onDataAvailable(channelId, characteristic, data);
            LogUtil.d(TAG, "onSheerDataReceivedExMLink ret: " + ret);
            if (ret == 0) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Passes the per-file result on with a possibly null session.
         */
        @Override
        public int onSingleFileReceiveFinished(long channelId, int reqId, String path, int result) {
            int ret = 0;
            if (userListenerST == null) {
                return ret;
            }
            SessionManager sessionManager = SessionManager.getInstance();
            final SessionImpl session = sessionManager.getSession(channelId);
            userListenerST.onSingleFileReceiveFinished(session, reqId, path, result);
            return ret;
        }

        /**
         * Reads the frame from the channel's shared memory: a 4-byte int size (big-endian by
         * ByteBuffer default), then that many bytes. For example 00 00 00 03 61 62 63 gives the 3
         * bytes "abc". The bytes go to the audio, video or stream handler by flag, and the mapping
         * is then released.
         */
        @Override
        public int onStreamChannelMsgRecvResult(long channelId, int reqId) {
            LogUtil.i(TAG, "onStreamChannelMsgRecvResult: channelId=" + channelId + " transId=" + reqId);
            SessionManager sessionManager = SessionManager.getInstance();
            SessionImpl session = sessionManager.getSession(channelId);
            if (session == null) {
                LogUtil.e(TAG, "onStreamChannelMsgRecvResult: getSession fail, channelId=" + channelId);
                return -1;
            }
            if (!session.isAlive()) {
                LogUtil.d(TAG, "onStreamChannelMsgRecvResult: session not Alive" + session.toString());
                return 0;
            }

            byte[] data = null;
            ByteBuffer buffer = null;
            try {
                buffer = SharedMemoryHelper.readReadStream(session.getChannel().getShm());
                if (buffer == null) {
                    LogUtil.e(TAG, "shm buffer is null");
                    return -1;
                }
                int size = buffer.getInt();
                data = new byte[size];
                buffer.get(data);
            } catch (ErrnoException e) {
                LogUtil.e(TAG, "stream receive RemoteException: " + sessionName + e.getMessage(), e);
                return -1;
            }

            switch (session.getFlags()) {
                case 16:
                    session.onAudioReceived(data);
                    break;
                case 32:
                    session.onVideoReceived(data);
                    break;
                case 64:
                    session.onStreamReceived(data);
                    break;
                default:
                    LogUtil.e(TAG, "onStreamChannelMsgRecvResult: getFlags invaild, channelId="
                                 + channelId + " flag=" + session.getFlags());
                    break;
            }
            //Recylce the shared memory.
            if (buffer != null) {
                SharedMemory.unmap(buffer);
            }
            return 0;
        }

    }

    /**
     * Recovery for own-system mode only: a dead service triggers reinit. In bound mode this only
     * logs, because onServiceDisconnected handles recovery there, so each mode has one recovery
     * path.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            if (!SystemUtils.isOwnSystem()) {
                LogUtil.i(TAG, "out device binderDied: DdmpDataBusService");

            } else {
                LogUtil.i(TAG, "binderDied: DdmpDataBusService");
                if (instance != null) {
                    instance.reinit();
                }
            }
        }
    }

}
