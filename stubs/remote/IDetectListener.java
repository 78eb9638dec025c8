/*
 * Stand-in for the binder callback through which the voice engine's text translation (another app, not here)
 * answers a language detection. The two outcomes and a local stub base class.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.remote.translation.TextDetectResult;

public interface IDetectListener extends IInterface {
    void onDetectError(int code, String msg) throws RemoteException;

    void onDetectResult(TextDetectResult result) throws RemoteException;

    abstract class DetectListenerStub extends Binder implements IDetectListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
