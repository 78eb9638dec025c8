/*
 * Binder callback a translation service uses to report that it has initialised or that it failed.
 * TranslationListenerStub registers under its descriptor. It decodes code 1 as onInited with no
 * arguments, and code 2 as onError with an int code followed by a string message.
 */
package app.dortatra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TranslationListener extends IInterface {
    void onInited();

    void onError(int errCode, String errMessage);

    abstract class TranslationListenerStub extends Binder implements TranslationListener {
        public TranslationListenerStub() {
            this.attachInterface(this, "com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.hihonor.voicekit.voice.remote.translation.ITranslationListener";
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    this.onInited();
                    // The no-exception marker is written only after the callback returns, so a
                    // two-way caller waits for onInited to finish.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    int errCode = data.readInt();
                    String errMessage = data.readString();
                    this.onError(errCode, errMessage);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
