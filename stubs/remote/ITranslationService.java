/*
 * Stand-in for the binder interface of the voice engine's translation service, which runs in another app that is
 * not here. ServiceStub.asInterface hands back only an object of this interface living in this process; for a
 * remote binder it throws IllegalStateException ("translation service not available"), which the caller reports
 * through its own init error path.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITranslationService extends IInterface {
    String DESCRIPTOR = "remote.ITranslationService";

    ITextTranslation createTextTranslation() throws RemoteException;

    final class ServiceStub {
        private ServiceStub() {
        }

        public static ITranslationService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITranslationService) {
                return (ITranslationService) local;
            }
            throw new IllegalStateException("translation service not available");
        }
    }
}
