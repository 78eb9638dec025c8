/*
 * Binder callback through which a remote text detection reports back, either as an error status
 * with a message or as a TextDetectResult. DetectListenerStub is the receiving side. It registers
 * itself under the interface descriptor, then decodes each incoming transaction code and calls the
 * matching callback.
 */
package app.dortatra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.remote.translation.TextDetectResult;

public interface DetectListener extends IInterface {
    void onDetectError(int status, String message);

    void onDetectResult(TextDetectResult result);

    abstract class DetectListenerStub extends Binder implements DetectListener {
        public DetectListenerStub() {
            this.attachInterface(this, "com.hihonor.voicekit.voice.remote.translation.IDetectListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.hihonor.voicekit.voice.remote.translation.IDetectListener";
            switch (code) {
                // Code 1 carries an int status then a string, read in the same order the sender
                // wrote them.
                case 1:
                    data.enforceInterface(descriptor);
                    int status = data.readInt();
                    String message = data.readString();
                    this.onDetectError(status, message);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    TextDetectResult result;
                    // A leading 0 marks a null result; any other int means a parcelled
                    // TextDetectResult follows and is read with its CREATOR.
                    if (data.readInt() != 0) {
                        result = TextDetectResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }

                    this.onDetectResult(result);
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query so a caller can check which interface
                // this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes fall through to Binder's own handling, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
