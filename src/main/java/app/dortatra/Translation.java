/*
 * Client binding to a remote translation service whose single call, createTextTranslation, returns
 * a second binder that is wrapped as a TextTranslation. Proxy2 sends transaction 1 carrying only
 * the interface token. It checks the reply for a remote exception and then reads the returned
 * binder. asInterface and the sDefaultImpl fallback work the same way as in TextTranslation.
 */
package app.dortatra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Translation extends IInterface {
    TextTranslation createTextTranslation() throws RemoteException;

    abstract class TranslationStub extends Binder implements Translation {
        public static Translation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.hihonor.voicekit.voice.remote.translation.ITranslation");
                return iin != null && iin instanceof Translation ? (Translation) iin : new Proxy2(obj);
            }
        }

        public static Translation getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        private static class Proxy2 implements Translation {
            public static Translation sDefaultImpl;
            private IBinder remote;

            Proxy2(IBinder remoteIn) {
                this.remote = remoteIn;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public TextTranslation createTextTranslation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                TextTranslation textTranslation;
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITranslation");
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && TranslationStub.getDefaultImpl() != null) {
                        textTranslation = TranslationStub.getDefaultImpl().createTextTranslation();
                        return textTranslation;
                    }

                    _reply.readException();
                    // If the reply holds a null binder, asInterface returns null, so callers must
                    // handle a missing TextTranslation.
                    textTranslation = TextTranslation.TextTranslationStub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // Returned after finally has recycled the parcels; the binder was already read
                // out, so recycling does not affect it.
                return textTranslation;
            }
        }
    }
}
