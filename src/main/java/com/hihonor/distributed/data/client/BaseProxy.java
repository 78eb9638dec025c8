package com.hihonor.distributed.data.client;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import app.logging.RsLogger;

/**
 * Represents the base proxy class in a distributed data system.
 */
public class BaseProxy {
    /**
     * The version of the proxy class.
     */
    private static int version = 0;

    /**
     * Lock for synchronization.
     */
    protected final Object lock = new Object();

    /**
     * The service connector for the distributed data service.
     */
    private final ServiceConnector connector;

    /**
     * The package name of the proxy class.
     */
    protected String packageName;

    /**
     * Constructor for the BaseProxy class.
     *
     * @param context The context in which the proxy class is being used.
     */
    protected BaseProxy(Context context) {
        // Binds through this intent action; the connection itself is handled by ServiceConnector.
        connector = new ServiceConnector(context, "com.hihonor.distributed.data.service.DistributedDataService.START");
        packageName = context.getPackageName();
        // The version string in this log is fixed text and is not taken from the version field.
        RsLogger.logInfo("BaseProxy", "Constructor " + packageName + " 1.0.51");
    }

    /**
     * Flag indicating whether the proxy class is connected to the distributed data service.
     */
    private volatile boolean connected = false;

    /**
     * Flag indicating whether the proxy class is bound to the distributed data service.
     */
    private volatile boolean bound = false;

    /**
     * Binder token of this proxy.
     */
    private IBinder token = new Binder();

    /**
     * Gets the version of the proxy class.
     *
     * @return The version of the proxy class.
     */
    public static int getVersion() {
        // Always 0 here, because nothing shown assigns version.
        return version;
    }
}
