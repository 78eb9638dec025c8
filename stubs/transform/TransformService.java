/*
 * Stand-in for the binder interface of the office file converter service, which runs in another app that is not here
 * (DocExportHelper binds it to turn exported html into docx). Stub.asInterface hands back only an object of this
 * interface living in this process; a remote binder gives null, so DocExportHelper sends no conversion (its own
 * "service not connected" path).
 */
package transform;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface TransformService extends IInterface {
    String DESCRIPTOR = "transform.TransformService";

    void transformFile(Bundle request, TransformCallback callback) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        public static TransformService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof TransformService ? (TransformService) local : null;
        }
    }
}
