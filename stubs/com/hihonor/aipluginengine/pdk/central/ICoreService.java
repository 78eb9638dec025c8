/*
 * Stand-in for the binder interface of the AI plugin engine's host core service, which runs in another app that is
 * not here. Stub.asInterface hands back only an object of this interface living in this process; a remote binder
 * gives null, which the NLU connection reports as "Get coreService Failed".
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICoreService extends IInterface {
    String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.central.ICoreService";

    IBinder getSplitBinder(int refer) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICoreService ? (ICoreService) local : null;
        }
    }
}
