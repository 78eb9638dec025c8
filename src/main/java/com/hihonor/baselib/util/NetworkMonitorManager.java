/*
 * Tells registered listeners when the default network gains or loses validated internet access.
 * The process-wide singleton keeps a set of listeners. Adding the first listener registers a
 * default-network callback on the main looper, and removing the last one unregisters it. The
 * callback tracks whether internet is usable and notifies only when that changes, although losing
 * the network always sends onLost. Listener calls happen on the main thread while the manager's
 * lock is held.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class NetworkMonitorManager {
    private static final String TAG = "Note_NetworkMonitorManager";
    /**
     * Only the context from the first getInstance call is used. If that context is null the
     * manager stays inert: adding and removing listeners return at once.
     */
    private static volatile NetworkMonitorManager instance;
    private Context context = null;
    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * A HashSet, so a listener is held at most once, and notification order is unspecified.
     */
    private final Set<NetworkListener> listeners = new HashSet<>();

    private NetworkMonitorManager(Context context) {
        if (context != null) {
            // The application context is kept so the long-lived singleton does not hold on to an
            // activity.
            this.context = context.getApplicationContext();
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public static synchronized NetworkMonitorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitorManager.class) {
                if (instance == null) {
                    instance = new NetworkMonitorManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Locks this, as addListener and removeListener do, so the set cannot change while it is being
     * iterated.
     */
    private void notifyListenersLost() {
        synchronized (this) {
            if (!listeners.isEmpty()) {
                for (final NetworkListener networkListener : listeners) {
                    networkListener.onLost();
                }
            }
        }
    }

    private void registerNetworkCallback() {
        // The networkCallback check makes registration idempotent, so at most one callback is
        // registered at a time.
        if (context == null || connectivityManager == null || networkCallback != null) {
            return;
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            // 记录网络是否是有效的可上网的网络
            private boolean isInternetConnected = false;

            // 网络可使用
            @Override
            public void onAvailable(Network network) {
                Log.i(TAG, "onAvailable: " + network);
            }

            // 网络状态发生变化
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                // Both capabilities are required. A network that declares internet but has not
                // passed validation counts as having no internet.
                boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                Log.w(TAG, "onCapabilitiesChanged: " + network + ",changed:false," + hasInternet);
                // Only transitions notify: false to true calls onAvailable, true to false calls
                // onLost. Repeated updates with the same value are ignored.
                if (isInternetConnected != hasInternet) {
                    isInternetConnected = hasInternet;
                    Log.i(TAG, "onCapabilitiesChanged internet: " + isInternetConnected);

                    synchronized (NetworkMonitorManager.this) {
                        for (final NetworkListener networkListener : listeners) {
                            if (isInternetConnected) {
                                networkListener.onAvailable();
                            } else {
                                networkListener.onLost();
                            }
                        }
                    }
                }
            }

            // 网络被删除或连接已断开
            @Override
            public void onLost(Network network) {
                Log.w(TAG, "onLost: " + network);
                // Resets the flag so the next validated update reports onAvailable again.
                // Listeners get onLost even if the flag was already false.
                isInternetConnected = false;
                notifyListenersLost();
            }
        };

        if (connectivityManager != null) {
            // Posting to the main looper means every callback method, and therefore every listener
            // call, runs on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            connectivityManager.registerDefaultNetworkCallback(networkCallback, handler);
        }
    }

    private void unregisterNetworkCallback() {
        if (context == null || connectivityManager == null || networkCallback == null) {
            return;
        }

        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Cleared so that a later addListener registers a fresh callback.
            networkCallback = null;
        }
    }

    /**
     * Holds this and the set, as removeListener does, so it is serialised with the notify methods.
     */
    public synchronized void addListener(NetworkListener listener) {
        if (context == null || connectivityManager == null) {
            return;
        }

        synchronized (listeners) {
            if (listener == null) {
                return;
            }

            // A listener that is already present is ignored. registerNetworkCallback is a no-op
            // while a callback is already registered.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            registerNetworkCallback();
        }
    }

    public synchronized void removeListener(NetworkListener listener) {
        if (context == null || connectivityManager == null) {
            return;
        }

        synchronized (listeners) {
            if (listener == null) {
                return;
            }

            if (listeners.isEmpty()) {
                return;
            }

            if (!listeners.contains(listener)) {
                return;
            }

            listeners.remove(listener);
            // The system callback is kept only while at least one listener remains.
            if (listeners.isEmpty()) {
                unregisterNetworkCallback();
            }
        }
    }

    public interface NetworkListener {
        void onAvailable();

        void onLost();
    }
}
