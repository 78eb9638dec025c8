/*
 * Stand-in for the binder interface of the voice engine's capability service, which runs in another app that is not
 * here. Stub.asInterface hands back only an object of this interface living in this process; a remote binder gives
 * null, which the engine logs as "voiceEngineService is null".
 */
package aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

public interface IAiCapabilityService extends IInterface {
    String DESCRIPTOR = "aidl.IAiCapabilityService";

    void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle extras, BaseEventListener listener)
            throws RemoteException;

    void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle extras, UpdateEventCallback callback)
            throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static IAiCapabilityService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAiCapabilityService ? (IAiCapabilityService) local : null;
        }
    }
}
