/*
 * Keeps a bound connection from the client process to the search service and runs remote calls
 * through a shared guard. A request goes through safeInvokeRemoteMethod or one of the
 * safeInvokeRemoteResponse/Result wrappers. These hold the read side of rwLock and call ensureOpen
 * to bind on demand; connect makes up to three bind attempts and waits for onServiceConnected to
 * signal the Waiter. The wrappers then run the supplied call and turn any exception into a
 * ClientErrorCode through handleException. Callback-style calls block on a
 * SyncSearchServiceCallback until the service answers, the wait times out, or a disconnect
 * interrupts it. An idle timer on unBindHandler releases the binding 20 seconds after the last
 * successful open when autoUnbind is set, and released takes the write lock so it waits for calls
 * in flight.
 */
package com.hihonor.searchservice.kit;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.nfc.FormatException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.searchservice.ISearchService;
import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.errorcode.ServerErrorCode;
import com.hihonor.searchservice.common.exception.ConnectFailException;
import com.hihonor.searchservice.common.exception.FileSizeOverflowException;
import com.hihonor.searchservice.common.exception.PermissionException;
import com.hihonor.searchservice.common.exception.ReceiveFileException;
import com.hihonor.searchservice.common.model.ClientInfo;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.common.util.RunnableEx;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.listener.OnConnectListener;
import com.hihonor.searchservice.tools.AndroidLogAdapter;
import com.hihonor.searchservice.tools.DeviceUtil;
import com.hihonor.searchservice.tools.Waiter;
import com.hihonor.searchservice.transport.AndroidFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.LockHolder;
import com.hihonor.smartsearch.dev.util.TimeTracker;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import logging3.AppLogger;

/**
 * The class is also the binder's death recipient, so binderDied and onServiceDisconnected both
 * clear searchService and wake threads blocked in SyncSearchServiceCallback.get.
 */
public abstract class SearchServiceConnection extends SearchServiceClientBase implements
    IBinder.DeathRecipient {

    /**
     * The constant MSG_UNBOUND
     */
    public static final int MSG_UNBOUND = 1002;

    protected static final String TAG = "SearchServiceClient";

    /**
     * Safe ipc transport version
     */
    private static final int SAFE_TRANSFER_VERSION = 14010_00_00;

    /**
     * One thread shared by all instances: listener callbacks and release tasks run on it one at a
     * time in submission order, off the binder and caller threads.
     */
    private static final ExecutorService
        EXECUTOR_SERVICE = Executors.newSingleThreadScheduledExecutor();

    /**
     * rw lock
     */
    protected final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Total bind attempts per connect call, counting the first one, not extra retries after it.
     */
    private static final int CONNECT_RETRY_TIMES = 3;

    private static final String SEARCH_SERVICE_PACKAGE = "com.hihonor.searchservice";

    /**
     * Monitor around the writes to searchService and clientInfo from the service callbacks,
     * binderDied and released; the binder callbacks take only this monitor and not rwLock.
     */
    private final Object lock = new Object();

    private final String callingPkg;

    /**
     * The context.
     */
    protected final Context context;
    /**
     * The Client info.
     */
    protected ClientInfo clientInfo;

    /*
     *auto unbind SearchService
     */
    private final boolean autoUnbind;

    /**
     * Replaced with a fresh instance at each connect before binding, so each bind waits on its own
     * instance, and onServiceConnected signals whichever instance is current.
     */
    private Waiter waiter;

    /**
     * Current userId maybe null
     */
    private Integer userId;

    /**
     * The connect listener
     */
    protected OnConnectListener connectListener;

    /**
     * The Search service.
     */
    protected ISearchService searchService;

    /**
     * The Server version.
     */
    protected long serverVersion;

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes; a file of exactly that length is still sent, and one
     * byte more is rejected before it is opened.
     */
    private static final long MAX_TRANSPORT_FILE_SIZE = 200L * 1024 * 1024;

    /**
     * Delay in milliseconds for sendEmptyMessageDelayed, that is 20 seconds of idle time before an
     * automatic unbind.
     */
    private static final int UNBOUND_DELAY_TIME = 20 * 1000;

    /**
     * Runs on its own HandlerThread started in the constructor; only MSG_UNBOUND is posted to it,
     * and it triggers released only when autoUnbind is true.
     */
    private final Handler unBindHandler;

    static {
        // default proxy
        ISearchService.Stub.setDefaultImpl(new DefaultSearchServiceProxy());
    }

    /**
     * Constructor
     *
     * @param context    the context
     * @param autoUnbind the auto unbind
     */
    public SearchServiceConnection(Context context, boolean autoUnbind) {
        // A null connectUser makes connect bind with bindService for the calling user instead of
        // bindServiceAsUser.
        this(context, autoUnbind, null);
    }

    /**
     * Constructor
     *
     * @param context     the context
     * @param autoUnbind  the auto unbind
     * @param connectUser the connect user id
     */
    public SearchServiceConnection(Context context, boolean autoUnbind,
        Integer connectUser) {
        // Checked first because every later step, including the package name used for the logger
        // tag and for clientInfo, reads from the context.
        if (context == null) {
            throw new NullPointerException("context not as empty");
        }
        this.userId = connectUser;
        this.context = context;
        callingPkg = this.context.getPackageName();
        AppLogger.initialize("HnSearchService:kit-" + callingPkg, new AndroidLogAdapter());
        this.waiter = new Waiter();
        // Read here so versionCheck works before any connection exists; onServiceConnected reads
        // it again so an updated service package is picked up.
        this.serverVersion = refreshServerVersion();
        this.autoUnbind = autoUnbind;
        HandlerThread handlerThread = new HandlerThread("unBindHandler");
        handlerThread.start();
        // Every message returns true and is consumed here; with autoUnbind false the idle timer
        // still fires but does nothing.
        this.unBindHandler = new Handler(handlerThread.getLooper(), (msg) -> {
            if (msg.what == MSG_UNBOUND && autoUnbind) {
                AppLogger.infoTagged(TAG, "auto unbind");
                released();
            }
            return true;
        });
    }

    /**
     * Constructor
     *
     * @param context         the context
     * @param connectListener the connect listener
     * @param autoUnbind      the auto unbind
     */
    public SearchServiceConnection(Context context, OnConnectListener connectListener, boolean autoUnbind) {
        this(context, autoUnbind);
        // Assigned after the delegated constructor returns; connect callbacks come only after a
        // later bind, so the listener is in place by then.
        this.connectListener = connectListener;
    }

    /**
     * Builds an explicit intent by resolving the action within the service package, then accepts
     * the match only if the resolved service really belongs to that package. Returns null when
     * there is no PackageManager, nothing resolves, or the package differs. connect passes that
     * null on to the bind call and counts any resulting exception as a failed attempt.
     */
    private Intent createImplicitIntent() {
        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            return null;
        }
        Intent implicitIntent = new Intent("com.hihonor.nb.searchmanager.service.SearchService.START_APP");
        implicitIntent.setPackage(SEARCH_SERVICE_PACKAGE);

        ResolveInfo resolveInfo = packageManager
            .resolveService(implicitIntent, PackageManager.MATCH_ALL);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return null;
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (!TextUtils.equals(serviceInfo.packageName, SEARCH_SERVICE_PACKAGE)) {
            return null;
        }
        // Setting the component turns the resolved match into an explicit target for the bind.
        implicitIntent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
        return implicitIntent;
    }

    /**
     * Handle exception client error code.
     *
     * @param methodName the method name
     * @param e          the e
     * @return the client error code
     */
    final ClientErrorCode handleException(String methodName, Exception e) {
        // The two "search" checks must come before the generic ConnectFailException and
        // NullPointerException branches, or search would get the transmit codes. For example, a
        // connect failure in "search" gives SEARCH_CODE_CONNECT_FAILED, while any other method
        // name gives TRANSMIT_CODE_CONNECT_FAILED.
        if (TextUtils.equals(methodName, "search") && e instanceof ConnectFailException) {
            return ClientErrorCode.SEARCH_CODE_CONNECT_FAILED;
        } else if (TextUtils.equals(methodName, "search") && e instanceof NullPointerException) {
            return ClientErrorCode.SEARCH_CODE_INVALID_PARAMS;
        } else if (e instanceof ConnectFailException) {
            return ClientErrorCode.TRANSMIT_CODE_CONNECT_FAILED;
        } else if (e instanceof NullPointerException) {
            return ClientErrorCode.TRANSMIT_CODE_INVALID_PARAMS;
        } else if (e instanceof TimeoutException) {
            return ClientErrorCode.SEARCH_CODE_TIME_OUT;
        } else if (e instanceof FormatException) {
            return ClientErrorCode.TRANSMIT_CODE_INVALID_FORMAT;
        } else if (e instanceof NoSuchAlgorithmException) {
            return ClientErrorCode.TRANSMIT_CODE_HASH_EXCEPTION;
        } else if (e instanceof FileNotFoundException) {
            return ClientErrorCode.TRANSMIT_CODE_FILE_READ_ERR;
        } else if (e instanceof ReceiveFileException) {
            return ClientErrorCode.TRANSMIT_CODE_RECEIVE_FILE_ERR;
        } else if (e instanceof BufferOverflowException) {
            return ClientErrorCode.TRANSMIT_CODE_SHARE_MEMORY_WRITE_ERR;
        } else if (e instanceof FileSizeOverflowException) {
            return ClientErrorCode.TRANSMIT_CODE_SIZE_OVER_FLOW;
        } else if (e instanceof PackageManager.NameNotFoundException) {
            // versionCheck throws NameNotFoundException when the service package is not installed,
            // so a missing service surfaces as a version mismatch.
            return ClientErrorCode.COMMON_CODE_VERSION_NOT_MATCH;
        } else if (e instanceof RemoteMethodNotImplementedException) {
            return ClientErrorCode.REMOTE_METHOD_NOT_IMPLEMENTED;
        } else {
            // Any exception type not matched above, such as RemoteException or
            // InterruptedException, falls through to the undefined-error code.
            return ClientErrorCode.TRANSMIT_CODE_UNDEFINE_ERR;
        }
    }

    /**
     * Notifies the connect listener asynchronously about a connection state change.
     */
    private void invokeConnectCallback(boolean connected) {
        // The listener runs on EXECUTOR_SERVICE, so callers that hold lock (binder callbacks,
        // released) never run listener code inside that monitor.
        if (connectListener != null) {
            EXECUTOR_SERVICE.execute(() -> {
                if (connected) {
                    connectListener.onConnect();
                } else {
                    connectListener.onDisconnect();
                }
            });
        }
    }

    /**
     * Returns the installed service package's long version code, or -1 when the package is not
     * found; versionCheck treats -1 as a missing service.
     */
    private long refreshServerVersion() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(SEARCH_SERVICE_PACKAGE, 0);
            return pkgInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public void binderDied() {
        // Mirrors onServiceDisconnected. It drops the dead proxy so hasConnected turns false and
        // the next ensureOpen rebinds. It also interrupts every thread blocked in a
        // SyncSearchServiceCallback, so each returns its onException result instead of waiting out
        // the timeout.
        synchronized (lock) {
            AppLogger.warnTagged(TAG, "binder died");
            searchService = null;
            SyncSearchServiceCallback.interruptedAllWaiting();
            invokeConnectCallback(false);
        }
    }

    /**
     * Open boolean.
     *
     * @return the boolean
     */
    @Override
    public synchronized boolean connect() {
        // The read lock lets remote calls keep running while this binds, but a queued released
        // task, which needs the write lock, cannot unbind mid-connect; synchronized keeps bind
        // sequences on one instance from overlapping.
        try (AutoCloseable ignore = new LockHolder(rwLock.readLock())) {
            // Fast path when already bound: no bind, and the idle timer is not reset here
            // (ensureOpen resets it).
            if (searchService != null) {
                return true;
            }
            Intent intent = createImplicitIntent();
            waiter = new Waiter();
            int tryTimes = CONNECT_RETRY_TIMES;


            // Each attempt binds and then waits on the Waiter, bounded by the 5 * 1000 argument.
            // tryTimes is decremented before the loop test, so the logs read "retry open 2",
            // "retry open 1", "retry open 0", and the method returns false after the third
            // failure.
            do {
                try {
                    boolean result = false;
                    if (userId != null) {
                        result = context.bindServiceAsUser(intent, connection, Context.BIND_AUTO_CREATE,
                                UserHandleEx.getUserHandle(userId));
                    } else {
                        result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    }

                    AppLogger.infoTagged(TAG, "bind result " + result);
                    // A true bind result alone is not enough; success also needs
                    // onServiceConnected to have signalled, which happens after searchService is
                    // set.
                    if (result && waiter.await(5 * 1000)) {
                        unBindHandler.removeMessages(MSG_UNBOUND);
                        // Removing the old message first keeps a single pending auto-unbind, now
                        // 20 seconds away.
                        unBindHandler.sendEmptyMessageDelayed(MSG_UNBOUND, UNBOUND_DELAY_TIME);
                        return true;
                    }
                } catch (Exception ex) {
                    AppLogger.errorWithTag(TAG, "bind error " + ex.getMessage());
                }
                AppLogger.warnTagged(TAG, "retry open " + (--tryTimes));
            } while (tryTimes > 0);
            return false;
        } catch (Exception e) {
            AppLogger.errorWithTag(TAG, "connect error " + e.getMessage());
            return false;
        }
    }

    /**
     * Ensure open boolean.
     *
     * @return {@code true}, if connection is already success or open, else
     */
    public boolean ensureOpen() {
        // Binds on demand; connect's return value is not used because hasConnected is checked
        // again below.
        if (!this.hasConnected()) {
            AppLogger.infoTagged(TAG, "connect is not open, run open");
            connect();
        } else {
            AppLogger.infoTagged(TAG, "connect is already open");
        }
        // Every successful open, including an already-open one, pushes the auto-unbind back 20
        // seconds; calls at 0 s and 15 s move the unbind to 35 s.
        if (this.hasConnected()) {
            unBindHandler.removeMessages(MSG_UNBOUND);
            unBindHandler.sendEmptyMessageDelayed(MSG_UNBOUND, UNBOUND_DELAY_TIME);
        }
        return this.hasConnected();
    }

    /**
     * Client token
     *
     * @return the client info serialized as JSON
     */
    protected String getToken() {
        // clientInfo is created in onServiceConnected, so the token describes this client only
        // after a connection has been made.
        return GsonEx.getGson().toJson(clientInfo);
    }

    /**
     * It is exist
     *
     * @return the boolean
     */
    public boolean hasConnected() {
        return searchService != null;
    }

    /**
     * Closes connection to {@link ISearchService}
     */
    @Override
    public void released() {
        // Release is asynchronous: the caller returns at once, and the task runs on
        // EXECUTOR_SERVICE after earlier queued tasks. The write lock makes it wait until every
        // read-lock holder, connect and the safeInvoke wrappers, has finished.
        EXECUTOR_SERVICE.execute(() -> {
            try (AutoCloseable ignore = new LockHolder(rwLock.writeLock())) {
                // SearchServiceClient close方法和回调中都有用来对searchService赋值,所以需要加锁
                synchronized (lock) {
                    if (searchService != null) {
                        try {
                            // Unlinking first keeps binderDied from firing for a binding that is
                            // being closed on purpose.
                            searchService.asBinder().unlinkToDeath(this, 0);
                            this.context.unbindService(connection);
                            AppLogger.infoTagged(TAG, "succeed close search service connection.");
                        } catch (Exception e) {
                            AppLogger.errorWithTag(TAG, e.getMessage());
                        } finally {
                            // In finally so the proxy is dropped and the listener told even if
                            // unlinking or unbinding throws.
                            searchService = null;
                            invokeConnectCallback(false);
                        }
                    } else {
                        try {
                            // A bind may have been requested without onServiceConnected arriving,
                            // for example when connect's wait ran out, so unbinding is still
                            // tried; when nothing is bound the exception is only logged.
                            this.context.unbindService(connection);
                        } catch (Exception e) {
                            AppLogger.infoTagged(TAG, "no binding to release: " + e.getMessage());
                        }
                        AppLogger.infoTagged(TAG, "search service connection has been closed already.");
                    }
                }
            } catch (Exception e) {
                AppLogger.errorWithTag(TAG, "connect error " + e.getMessage());
            }
        });
    }

    /**
     * 回滚已传输文件
     *
     * @param transferKey    字段识别客户端IPC事务，当IPC事务结束后，服务端会清理该客户端遗留文件
     * @param uniqueFileName 文件唯一标识, 若为null，则不生效
     */
    protected void rollbackTransportFile(String token, String transferKey,
        List<String> uniqueFileName) throws RemoteException {
        // Does nothing unless there is a transfer key and at least one sent file name. It uses
        // searchService with no connection check, so callers run it while connected, inside a
        // guarded call.
        if (transferKey != null && uniqueFileName != null && !uniqueFileName.isEmpty()) {
            searchService.rollbackTransfersFiles(token, transferKey, uniqueFileName);
        }
    }

    /**
     * 安全执行远程调用(用作announce时)
     *
     * @param method 方法名
     * @param arg    参数
     */
    @SuppressLint("NewApi")
    protected void safeInvokeRemoteMethod(String method, RunnableEx arg) {
        // Fire-and-forget form: failures, including ConnectFailException when no connection can be
        // opened, are logged and swallowed, and nothing is returned.
        TimeTracker.ofMillis(() -> {
                AppLogger.infoTagged(TAG, method + " start");
                try (AutoCloseable ignore = new LockHolder(rwLock.readLock())) {
                    if (!ensureOpen()) {
                        throw new ConnectFailException("connect fail!");
                    }
                    arg.run();
                } catch (Exception e) {
                    AppLogger.errorWithTag(TAG, "invoke method %s %s: %s", method,
                        e.getClass().getName(),
                        e.getMessage());
                }
            }, "SearchServiceClient",
            method
        );
    }

    /**
     * 安全执行远程调用
     *
     * @param method   方法名
     * @param supplier 远程服务入口
     * @param function 异常处理方法
     * @param <T>      结果类型
     * @return 调用结果
     */
    @SuppressLint("NewApi")
    protected <T> T safeInvokeRemoteMethod(String method, SupplierEx<T> supplier,
        Function<Exception, T> function) {
        // Exceptions from ensureOpen, the supplier or the lock all reach the catch, and function
        // decides the value returned, so this method does not rethrow them.
        return TimeTracker.ofMillis(() -> {
                AppLogger.infoTagged(TAG, method + " start");
                try (AutoCloseable ignore = new LockHolder(rwLock.readLock())) {
                    if (ensureOpen()) {
                        return supplier.get();
                    }
                    throw new ConnectFailException("connect fail!");
                } catch (Exception e) {
                    AppLogger.errorWithTag(TAG, "invoke method %s %s: %s", method,
                        e.getClass().getName(), e.getMessage());
                    return function.apply(e);
                }
            },
            TAG,
            method
        );
    }

    /**
     * 安全执行远程服务
     *
     * @param methodName 方法名
     * @param supplier   远程服务入口
     * @param function   异常处理方法
     * @param <T>        结果类型
     * @return 调用结果
     */
    @SuppressLint("NewApi")
    protected <T extends Response<?>> T safeInvokeRemoteResponse(String methodName,
        SupplierEx<T> supplier,
        Function<ClientErrorCode, T> function) {
        // Converts the raw exception to a ClientErrorCode first, so the caller's function only
        // maps codes to a Response.
        return safeInvokeRemoteMethod(methodName, supplier, e -> {
            ClientErrorCode code = handleException(methodName, e);
            return function.apply(code);
        });
    }

    /**
     * 安全执行远程服务,当服务版本低于SAFE_TRANSFER_VERSION 将调用fallbackSupplier
     *
     * @param methodName       方法名
     * @param consumer         服务远程接口
     * @param fallbackSupplier 兼容接口
     * @param function         异常处理方法
     * @param <T>              结果类型
     * @return 调用结果
     */
    @SuppressLint("NewApi")
    protected <T extends Response<?>> T safeInvokeRemoteResponse(String methodName,
        ConsumerEx<ISearchResultCallback> consumer,
        SupplierEx<T> fallbackSupplier,
        Function<ClientErrorCode, T> function) {
        return safeInvokeRemoteMethod(methodName, () -> {
            // Services at or above SAFE_TRANSFER_VERSION use the callback path, older ones the
            // fallback supplier. A NameNotFoundException from versionCheck is caught by
            // safeInvokeRemoteMethod and becomes COMMON_CODE_VERSION_NOT_MATCH.
            if (versionCheck()) {
                // Failures while waiting (timeout, interrupt) or while decoding the result go to
                // onException and come back from get as a normal value, mapped by the same
                // handleException path.
                SyncSearchServiceCallback<T> callback
                    = new SyncSearchServiceCallback<T>(methodName) {
                    @Override
                    public T onException(Exception e) {
                        return function.apply(handleException(methodName, e));
                    }
                };
                // consumer must hand the callback to the service; get then blocks this thread,
                // still holding the read lock, until onResult runs or the wait ends.
                consumer.accept(callback);
                return callback.get();
            } else {
                return fallbackSupplier.get();
            }
        }, e -> {
            ClientErrorCode code = handleException(methodName, e);
            return function.apply(code);
        });
    }

    /**
     * 安全执行远程服务
     *
     * @param methodName 方法名
     * @param consumer   服务远程接口
     * @param function   异常处理方法
     * @param <T>        结果类型
     * @return 调用结果
     */
    @SuppressLint("NewApi")
    protected <T extends Response<?>> T safeInvokeRemoteResponse(String methodName,
        ConsumerEx<ISearchResultCallback> consumer,
        Function<ClientErrorCode, T> function) {
        // Same callback flow with no version gate, for calls that always use the callback
        // interface.
        return safeInvokeRemoteMethod(methodName, () -> {
            SyncSearchServiceCallback<T> callback = new SyncSearchServiceCallback<T>(methodName) {
                @Override
                public T onException(Exception e) {
                    return function.apply(handleException(methodName, e));
                }
            };
            consumer.accept(callback);
            return callback.get();
        }, e -> {
            ClientErrorCode code = handleException(methodName, e);
            return function.apply(code);
        });
    }

    /**
     * 安全执行远程服务
     *
     * @param methodName 方法名
     * @param consumer   服务远程接口
     * @param function   异常处理方法
     * @param <T>        结果类型
     * @return 调用结果
     */
    @SuppressLint("NewApi")
    protected <T> T safeInvokeRemoteResult(String methodName,
        ConsumerEx<ISearchResultCallback> consumer,
        Function<ClientErrorCode, T> function) {
        // Like the form above, but T has no Response bound, so any result type can be returned.
        return safeInvokeRemoteMethod(methodName, () -> {
            SyncSearchServiceCallback<T> callback = new SyncSearchServiceCallback<T>(methodName) {
                @Override
                public T onException(Exception e) {
                    return function.apply(handleException(methodName, e));
                }
            };
            consumer.accept(callback);
            return callback.get();
        }, e -> {
            ClientErrorCode code = handleException(methodName, e);
            return function.apply(code);
        });
    }

    /**
     * 发送文件至服务端
     *
     * @param transferKey    字段识别客户端IPC事务，当IPC事务结束后，服务端会清理该客户端遗留文件
     * @param data           索引数据对象
     * @param uniqueFileName 文件唯一标识, 若为null，则不生效
     * @throws FileNotFoundException 文件不存在
     * @throws RemoteException       服务端存储空间错误
     */
    protected void transportFile(String token, String transferKey, List<IndexData> data,
        List<String> uniqueFileName) throws RemoteException, IOException {
        // Walks the index data depth-first. Each AndroidFile value is sent to the service as a
        // read-only file descriptor, and nested IndexData values recurse with the same token, key
        // and name list.
        for (IndexData indexData : data) {
            for (Object[] values : indexData.getValues().values()) {
                for (Object value : values) {
                    if (value instanceof AndroidFile) {
                        AndroidFile path = (AndroidFile) value;
                        // Only values whose isAccess() returns false are sent; others are skipped.
                        if (!path.isAccess()) {
                            // The size check runs before opening, so an oversized file throws
                            // FileSizeOverflowException with no transfer; handleException maps it
                            // to TRANSMIT_CODE_SIZE_OVER_FLOW.
                            if (new File(path.getFilePath()).length() > MAX_TRANSPORT_FILE_SIZE) {
                                throw new FileSizeOverflowException(
                                    "file: " + path.getFilePath() + " size over limit: "
                                        + MAX_TRANSPORT_FILE_SIZE);
                            }
                            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(
                                new File(path.getFilePath()),
                                ParcelFileDescriptor.MODE_READ_ONLY);
                            int fileStatus;
                            try {
                                fileStatus = searchService
                                    .transfersFileDescriptor(token, descriptor, path.getUniqueFileName(), transferKey);
                            } finally {
                                // Closed in finally so the local descriptor is released whether
                                // the remote call returns or throws.
                                descriptor.close();
                            }
                            // The update-failure status is checked before the generic one so it
                            // surfaces as PermissionException; any other non-success status
                            // becomes ReceiveFileException.
                            if (fileStatus == ServerErrorCode.SERVER_INDEX_UPDATES_FAIL.getCode()) {
                                throw new PermissionException(ServerErrorCode.SERVER_INDEX_UPDATES_FAIL.getMessage());
                            }
                            if (fileStatus != ServerErrorCode.SUCCESS.getCode()) {
                                throw new ReceiveFileException(
                                    path.getFilePath() + " server receive file write error");
                            }
                            // Names are added only after a confirmed success, so after a failure
                            // the list holds exactly the files already sent, ready for
                            // rollbackTransportFile.
                            if (uniqueFileName != null) {
                                uniqueFileName.add(path.getUniqueFileName());
                            }
                        }
                    } else if (value instanceof IndexData) {
                        transportFile(token, transferKey, Collections.singletonList((IndexData) value),
                            uniqueFileName);
                    }
                }
            }
        }
    }

    /**
     * 版本校验
     *
     * @return 是否支持安全的ipc操作
     */
    protected boolean versionCheck() throws PackageManager.NameNotFoundException {
        // -1 is what refreshServerVersion stores when the service package is not found.
        if (serverVersion == -1) {
            throw new PackageManager.NameNotFoundException();
        }
        return serverVersion >= SAFE_TRANSFER_VERSION;
    }

    /**
     * Both callbacks run under lock, so they do not interleave with released or binderDied.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            synchronized (lock) {
                // Setting searchService is what makes hasConnected true for connect once the
                // waiter is signalled below.
                searchService = ISearchService
                    .Stub.asInterface(iBinder);
                AppLogger.infoTagged(TAG, "searchservice on connected");
                clientInfo = new ClientInfo("localDevice", 0, callingPkg,
                    DeviceUtil.getClientId(callingPkg), 0, false);
                try {
                    // A failure to link is only logged; the connection is still treated as open.
                    searchService.asBinder().linkToDeath(SearchServiceConnection.this, 0);
                } catch (RemoteException e) {
                    AppLogger.errorWithTag(TAG,
                        "client registerClientDeathBinder is exception message is :%s", e.getMessage());
                }
                // Refreshed on every connect so versionCheck reflects the service installed now.
                serverVersion = refreshServerVersion();
                // Signalled after searchService and clientInfo are set, so the thread woken in
                // connect sees a usable connection.
                if (waiter != null) {
                    waiter.signal();
                }
                invokeConnectCallback(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (lock) {
                AppLogger.warnTagged(TAG, "service disconnected");
                // Waiting callbacks are interrupted because this binding can no longer deliver
                // their results; a later ensureOpen rebinds.
                searchService = null;
                SyncSearchServiceCallback.interruptedAllWaiting();
                invokeConnectCallback(false);
            }
        }
    };
}
