/*
 * Exposes a text translation session over Binder with three calls: init, detect and destroy. init
 * and detect each carry a string map of options plus a listener binder of type
 * ITranslationListener or IDetectListener. The Proxy serializes a map as a count followed by
 * alternating key and value strings, with -1 standing for null. onTransact rebuilds the map as a
 * HashMap before calling the local implementation. Each listener is sent as a strong binder and
 * turned back into a usable listener on the receiving side by that listener's Stub.asInterface.
 * Calls whose code the remote side leaves unhandled go to a fallback set once via setDefaultImpl.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface ITextTranslation extends IInterface {
    void destroy() throws RemoteException;
    void detect(Map<String, String> map, IDetectListener iDetectListener) throws RemoteException;
    void init(Map<String, String> map, ITranslationListener iTranslationListener) throws RemoteException;

    abstract class Stub extends Binder implements ITextTranslation {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.ITextTranslation";
        /**
         * The codes are not in declaration order (init is 1, destroy 2, detect 3), and onTransact
         * must use the same mapping.
         */
        static final int TRANSACTION_destroy = 2;
        static final int TRANSACTION_detect = 3;
        static final int TRANSACTION_init = 1;

        private static class Proxy implements ITextTranslation {
            public static ITextTranslation sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The fallback is used only when the remote side left the code unhandled and a
                    // fallback was set. Otherwise readException rethrows any exception the remote
                    // side wrote.
                    if (this.mRemote.transact(TRANSACTION_destroy, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().destroy();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void detect(Map<String, String> map, IDetectListener iDetectListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Map encoding is the size first, then each entry as key then value. For
                    // example, a map holding "a" to "1" becomes 1, "a", "1", and a null map is the
                    // single int -1. Entries go out in the map's own iteration order.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach((key, value) -> {
                            data.writeString(key);
                            data.writeString(value);
                        });
                    }
                    // A null listener is written as a null binder; on the receiving side
                    // readStrongBinder yields null and asInterface turns that into a null
                    // listener.
                    data.writeStrongBinder(iDetectListener != null ? iDetectListener.asBinder() : null);
                    // The condition is written inverted compared with destroy but has the same
                    // outcome: redirect to the fallback only for an unhandled code with a fallback
                    // present, otherwise check for a remote exception.
                    if (!this.mRemote.transact(TRANSACTION_detect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().detect(map, iDetectListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void init(Map<String, String> map, ITranslationListener iTranslationListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Uses the same encoding as detect: the count or -1, then key/value string
                    // pairs, then the listener binder.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach((key, value) -> {
                            data.writeString(key);
                            data.writeString(value);
                        });
                    }
                    data.writeStrongBinder(iTranslationListener != null ? iTranslationListener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_init, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().init(map, iTranslationListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ITextTranslation getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static ITextTranslation asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // For a binder in the same process, the implementation itself is returned, so maps and
            // listeners are passed by reference without parceling.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITextTranslation)) {
                return new Proxy(iBinder);
            }
            return (ITextTranslation) queryLocalInterface;
        }

        /**
         * Accepts a fallback only once: null is refused with false, and a second call throws.
         */
        public static boolean setDefaultImpl(ITextTranslation iTextTranslation) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iTextTranslation == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iTextTranslation;
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_init) {
                data.enforceInterface(DESCRIPTOR);
                // map stays null when the sender wrote -1, mirroring a null map on the Proxy side.
                Map<String, String> map = null;
                int count = data.readInt();
                if (count >= 0) {
                    map = new HashMap<>();
                }
                // The lambda needs an effectively final reference, hence the copy. When count is
                // -1 the range is empty, so a null target is never dereferenced.
                final Map<String, String> target = map;
                // key is read before value for each entry
                IntStream.range(0, count).forEach(index -> target.put(data.readString(), data.readString()));
                // The listener binder is read after all map entries because the Proxy writes it
                // last.
                init(map, ITranslationListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_destroy) {
                data.enforceInterface(DESCRIPTOR);
                destroy();
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_detect) {
                data.enforceInterface(DESCRIPTOR);
                Map<String, String> map = null;
                int count = data.readInt();
                if (count >= 0) {
                    map = new HashMap<>();
                }
                final Map<String, String> target = map;
                // Decodes the same way as init. If the stream held a key twice, put keeps the
                // later value.
                IntStream.range(0, count).forEach(index -> target.put(data.readString(), data.readString()));
                detect(map, IDetectListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * A session whose calls do nothing and whose binder is null.
     */
    class Default implements ITextTranslation {
        public IBinder asBinder() {
            return null;
        }

        public void destroy() {
        }

        public void detect(Map<String, String> map, IDetectListener iDetectListener) {
        }

        public void init(Map<String, String> map, ITranslationListener iTranslationListener) {
        }
    }
}
