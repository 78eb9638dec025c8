/*
 * Stand-in for the binder interface of the voice engine's plugin broker service, which runs in another app that is
 * not here. IPluginServiceStub.asInterface hands back only an object of this interface living in this process; a
 * remote binder gives null, which the connectors report through their own error path ("plu service is null").
 */
package pluginremote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginService extends IInterface {
    String DESCRIPTOR = "pluginremote.IPluginService";

    IBinder getBinder(String binderName) throws RemoteException;

    final class IPluginServiceStub {
        private IPluginServiceStub() {
        }

        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginService ? (IPluginService) local : null;
        }
    }
}
