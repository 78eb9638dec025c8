/*
 * Stand-in for the binder interface of one text translation session of the voice engine (another app, not here).
 * Only a session living in this process can exist; none does, since the service that makes them is absent.
 */
package remote;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface ITextTranslation extends IInterface {
    void init(Map<String, String> config, IInitListener listener) throws RemoteException;

    void detect(Map<String, String> config, IDetectListener listener) throws RemoteException;

    void destroy() throws RemoteException;
}
