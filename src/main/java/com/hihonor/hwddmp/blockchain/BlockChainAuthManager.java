package com.hihonor.hwddmp.blockchain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.servicebus.IAuthListener;
import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Block chain authentication manager. It provides the method to connect the data bus service, and
 * the method to register the block chain listener, and the method to send authentication data
 * through IDataBus IPC.
 */
public class BlockChainAuthManager {
    private static final String TAG = "BlockChainAuthManager";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private static final String DATABUS_SERVICE_ACTION = "com.hihonor.hwddmp.servicebus.DataBusService";
    private Context context;
    private ServiceBindListener bindListener;
    private IDataBus dataBus;
    private boolean isBinded;
    private IAuthListener bcListener;
    private ServiceConnection serviceConn;

    /**
     * Create BlockChainAuthManager object
     *
     * @param context context
     * @param listener service bind listener
     */
    public BlockChainAuthManager(Context context, ServiceBindListener listener) {
        this.context = context;
        dataBus = null;
        bindListener = listener;
        isBinded = false;
        bcListener = null;
        serviceConn = createServiceConnection();
    }

    /**
     * Used for bindDataBusService callback notify
     */
    public interface ServiceBindListener {
        /**
         * Notify service connected
         */
        void onServiceConnected();

        /**
         * Notify service disconnected
         */
        void onServiceDisconnected();
    }

    private boolean checkServiceAndListener(IAuthListener listener) {
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return false;
        }
        if (!isServiceReady()) {
            return false;
        }
        return true;
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "DdmpDataBusService connected");
                // The binder may come from a different process, so asInterface wraps it in a
                // proxy; dataBus becomes non-null here, which is what every other method checks
                // before making a call.
                dataBus = IDataBus.Stub.asInterface(service);
                if (bindListener != null) {
                    bindListener.onServiceConnected();
                }
                // isBinded is also set when bindService succeeds, so unbindBusService releases a
                // binding that was requested but never connected.
                isBinded = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "DdmpDataBusService disconnected");
                dataBus = null;
                if (bindListener != null) {
                    bindListener.onServiceDisconnected();
                }
            }
        };
    }

    private static IBinder getServiceFromManager(String serviceName) {
        IBinder temp = null;
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            // ServiceManager is a hidden platform class that has to be reached by reflection;
            // getService is static, so the instance created here only serves as the invoke
            // receiver, and any reflection failure falls through to the null return below.
            Object result = getServiceMethod.invoke(serviceManagerClass.newInstance(), serviceName);
            if (result instanceof IBinder) {
                temp = (IBinder) result;
            }
        } catch (InstantiationException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: "
                    + e.getMessage());
        }
        if (temp == null) {
            Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }
        return temp;
    }

    private boolean isServiceReady() {
        // check if the service is already created or connected, if it is, then return true
        if (dataBus == null) {
            Log.e(TAG, "data bus is not ready");
            return false;
        }
        return true;
    }

    /**
     * Bind data bus service. Can use this method to start and bind service at the same time.
     */
    public void bindBusService() {
        Intent connIntent = new Intent(DATABUS_SERVICE_ACTION);
        if (context != null) {
            connIntent.setPackage(NearbyBindUtils.getPackageName(context));
            isBinded = context.bindService(connIntent, serviceConn, Context.BIND_AUTO_CREATE) || isBinded;
        } else {
            Log.e(TAG, "bindBusService: bad context");
        }
    }

    /**
     * Clean dataBus
     */
    public void clean() {
        if (isServiceReady()) {
            dataBus = null;
        }
    }

    /**
     * Initialize communication with data bus to send authentication data.
     *
     * @return true if successful, false otherwise
     */
    public boolean init() {
        if (!isServiceReady()) {
            // Fallback for when bindBusService has not connected: the service is looked up by name
            // in the system ServiceManager. A null binder gives a null dataBus, which the second
            // readiness check turns into a false return.
            dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
            if (!isServiceReady()) {
                Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                return false;
            }
        }
        try {
            // When the remote process dies, dataBus is dropped so that later calls fail fast with
            // -1 and do not throw on a dead binder. Calling init twice registers a second death
            // recipient.
            dataBus.asBinder().linkToDeath(() -> {
                Log.i(TAG, "the block chain auth manager is died");
                clean();
            }, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death");
            // linkToDeath throws when the binder is already dead, so the stale reference is
            // cleared before reporting failure.
            clean();
            return false;
        }
        return true;
    }

    /**
     * Register block chain authentication listener to data bus.
     *
     * @param listener receive block chain authentication data.
     * @return 0 if successful, -1 if failed
     */
    public int registerBlockChainListener(IAuthListener listener) {
        IDataBus bus = dataBus;
        if (!checkServiceAndListener(listener) || (bus == null)) {
            return -1;
        }
        int result = -1;
        try {
            result = bus.registerAuthListener(listener);
            if (result == 0) {
                // The listener is remembered only when the service accepted it, so that unregister
                // can reject any other listener.
                bcListener = listener;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to register the block chain listener");
        }
        return result;
    }

    /**
     * Send authentication data to data bus.
     *
     * @param peerBtMac peer device address
     * @param data authentication data
     * @return 0 if successful, -1 if failed
     */
    public int sendAuthData(String peerBtMac, byte[] data) {
        // Null peer address, null data and zero-length data are all rejected before any IPC
        // happens.
        if ((peerBtMac == null) || (data == null) || (data.length == 0)) {
            Log.e(TAG, "sendAuthData: bad params");
            return -1;
        }
        IDataBus bus = dataBus;
        if (!isServiceReady() || (bus == null)) {
            return -1;
        }
        try {
            // Block Chain type is fixed in here
            return bus.sendAuthData(peerBtMac, 4, data);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: send data failed");
        }
        return -1;
    }

    /**
     * Unbind data bus service.
     */
    public void unbindBusService() {
        // dataBus is cleared first, so no call reaches the service while unbinding runs, even when
        // unbinding is skipped.
        clean();
        if (isBinded && (context != null)) {
            context.unbindService(serviceConn);
            isBinded = false;
        } else {
            // This also logs when the context is valid but the service was never bound.
            Log.e(TAG, "unbindBusService: bad context");
        }
    }

    /**
     * Unregister block chain authentication listener.
     *
     * @param listener block chain listener
     * @return 0 if successful, -1 if failed
     */
    public int unregisterBlockChainListener(IAuthListener listener) {
        IDataBus bus = dataBus;
        if (!checkServiceAndListener(listener) || (bus == null)) {
            return -1;
        }
        int result = -1;
        // Compared by identity: only the exact object registered earlier can be unregistered.
        if (listener != bcListener) {
            Log.e(TAG, "unregisterAuthListener: not the registered listener");
            return -1;
        }
        try {
            result = bus.unregisterAuthListener(listener);
            if (result == 0) {
                bcListener = null;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to unregister the block chain listener");
        }
        return result;
    }
}
