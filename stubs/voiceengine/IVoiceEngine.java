/*
 * Stand-in for the binder interface through which the voice engine (another app, not here) runs NLU services.
 * Stub.asInterface hands back only an object of this interface living in this process; a remote binder gives null,
 * so the NLU connection has no engine and its execute calls answer "" / null.
 */
package voiceengine;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.Map;

public interface IVoiceEngine extends IInterface {
    String DESCRIPTOR = "voiceengine.IVoiceEngine";

    String executeNluService(String serviceName, String input, String packageName, Map reserve)
            throws RemoteException;

    ParcelFileDescriptor executeNluServiceByPfd(String serviceName, ParcelFileDescriptor fileDescriptor,
            String packageName, Map reserve) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static IVoiceEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVoiceEngine ? (IVoiceEngine) local : null;
        }
    }
}
