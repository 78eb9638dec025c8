/*
 * Client binding to a remote text translation service. translate and detect each send a map of
 * texts together with a listener binder, and destroy sends only the interface token. asInterface
 * returns the object itself when the binder lives in this process; otherwise it wraps the binder
 * in Proxy2. Proxy2 marshals each call into a Parcel under transaction code 1, 2 or 3. When a
 * transaction returns false and a default implementation has been set in sDefaultImpl, the same
 * call is repeated on that instead. Results reach the caller through the listener, since every
 * method returns void.
 */
package app.dortatra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface TextTranslation extends IInterface {
    void translate(Map<String, String> textMap, TranslationListener listener) throws RemoteException;

    void destroy() throws RemoteException;

    void detect(Map<String, String> textMap, DetectListener listener) throws RemoteException;

    abstract class TextTranslationStub extends Binder implements TextTranslation {
        public static TextTranslation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                // queryLocalInterface finds an object only when the service is in this process;
                // calls then go straight to it with no parceling.
                return iin != null && iin instanceof TextTranslation ? (TextTranslation) iin : new Proxy2(obj);
            }
        }

        public static TextTranslation getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        private static class Proxy2 implements TextTranslation {
            /**
             * Public and static, so one fallback is shared by every proxy; it stays null until
             * something assigns it.
             */
            public static TextTranslation sDefaultImpl;
            private IBinder remote;

            Proxy2(IBinder remoteIn) {
                this.remote = remoteIn;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void translate(Map<String, String> textMap, TranslationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                    // -1 marks a null map. Otherwise the size is followed by key/value string
                    // pairs in the map's iteration order, e.g. {"a":"x"} is written as 1, "a",
                    // "x", so the receiver reads exactly that many pairs.
                    if (textMap == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(textMap.size());
                        textMap.forEach((k, v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }

                    IBinder listenerBinder = null;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    }
                    // A null listener goes out as a null binder, so the service gets nothing to
                    // call back.
                    _data.writeStrongBinder(listenerBinder);
                    // Flag 0 makes this a two-way call: the thread blocks until the service has
                    // handled the call and replied.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && TextTranslationStub.getDefaultImpl() != null) {
                        TextTranslationStub.getDefaultImpl().translate(textMap, listener);
                    } else {
                        // Rethrows any exception the service wrote into the reply, so remote
                        // failures reach the caller as exceptions.
                        _reply.readException();
                    }

                } finally {
                    // Recycled in finally, so both pooled parcels are returned even when the
                    // transaction or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void destroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (!_status && TextTranslationStub.getDefaultImpl() != null) {
                        TextTranslationStub.getDefaultImpl().destroy();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void detect(Map<String, String> textMap, DetectListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                    if (textMap == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(textMap.size());
                        textMap.forEach((k, v) -> {
                            _data.writeString(k);
                            _data.writeString(v);
                        });
                    }

                    IBinder listenerBinder = null;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(listenerBinder);
                    // Code 3 is detect; its parcel layout matches translate's, and only the
                    // listener type differs.
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status && TextTranslationStub.getDefaultImpl() != null) {
                        TextTranslationStub.getDefaultImpl().detect(textMap, listener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
