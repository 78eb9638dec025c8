/*
 * Stand-in for the binder interface of the voice engine's plugin service, which runs in another app that is not
 * here. Stub.asInterface hands back only an object of this interface living in this process; a remote binder gives
 * null, which the NLU connection reports as "Get PluginService Failed".
 */
package voiceplugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IVoicePluginService extends IInterface {
    String DESCRIPTOR = "voiceplugin.IVoicePluginService";

    IBinder getBinder(String binderName) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static IVoicePluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVoicePluginService ? (IVoicePluginService) local : null;
        }
    }
}
