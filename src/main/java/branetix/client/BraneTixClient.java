/*
 * Lazily created single client that holds an adapter and turns each policy request into one call
 * on it.
 */
package branetix.client;

import android.content.Context;
import android.os.RemoteException;

public class BraneTixClient {
    private com.hihonor.android.branetix.adapter.c_2 adapter;
    private static volatile BraneTixClient instance = null;
    private Context context;

    private BraneTixClient(Context context, ServiceConnectionListener serviceConnectionListener) {
        this.context = context;
        this.adapter = new com.hihonor.android.branetix.adapter.c_2(context, serviceConnectionListener);
    }

    /**
     * Double-checked locking on the volatile field builds one instance; the context and listener
     * passed by later calls are ignored.
     */
    public static BraneTixClient getInstance(Context context, ServiceConnectionListener serviceConnectionListener) {
        if (instance == null) {
            synchronized (BraneTixClient.class) {
                if (instance == null) {
                    instance = new BraneTixClient(context, serviceConnectionListener);
                }
            }
        }
        return instance;
    }

    public boolean addPolicy(String name, int type, long duration, String reason) throws RemoteException {
        return this.adapter.h(this.context, true, name, type, duration, reason);
    }

    /**
     * Removal goes through the same adapter call as addPolicy, with false, -1 as the duration and
     * no reason.
     */
    public boolean removePolicy(String name, int type) throws RemoteException {
        return this.adapter.h(this.context, false, name, type, -1L, null);
    }
}
