/*
 * Stand-in for the binder callback through which the voice engine service (another app, not here) reports a
 * resource update. The two events and a local stub base class.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;

public interface UpdateEventCallback extends IInterface {
    void onUpdateProgress(int progress) throws RemoteException;

    void updateResult(UpdateResultInfo info) throws RemoteException;

    abstract class Stub extends Binder implements UpdateEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
