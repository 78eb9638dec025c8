/*
 * Stand-in for the binder callback through which the voice engine's text translation (another app, not here)
 * reports the end of init. The two outcomes and a local stub base class.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInitListener extends IInterface {
    void onInited() throws RemoteException;

    void onError(int errorCode, String message) throws RemoteException;

    abstract class InitListenerStub extends Binder implements IInitListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
