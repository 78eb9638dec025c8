package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Text translation session: init with options and a listener, detect with options and a result
 * listener, then destroy.
 */
public interface ITextTranslation extends IInterface {
    void destroy() throws RemoteException;
    void detect(Map<String, String> map, IDetectListener iDetectListener) throws RemoteException;
    void init(Map<String, String> map, ITranslationListener iTranslationListener) throws RemoteException;

    abstract class Stub extends Binder implements ITextTranslation {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.translation.ITextTranslation";
        /**
         * Codes are not in declaration order: init is 1, destroy 2, detect 3, and onTransact
         * dispatches on these exact numbers.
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
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_destroy, instance, instance2, 0) || Stub.getDefaultImpl() == null) {
                        instance2.readException();
                    } else {
                        Stub.getDefaultImpl().destroy();
                    }
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            public void detect(Map<String, String> map, IDetectListener iDetectListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Maps travel as a size followed by key, value string pairs; -1 stands for a
                    // null map so the receiver can tell null apart from empty.
                    if (map == null) {
                        instance.writeInt(-1);
                    } else {
                        instance.writeInt(map.size());
                        // Entry order follows the map's iteration order; the receiver rebuilds a
                        // HashMap, so order is not kept, and repeated keys would keep the last
                        // value.
                        map.forEach((key, value) -> {
                            instance.writeString(key);
                            instance.writeString(value);
                        });
                    }
                    // A null listener is sent as a null binder, and the receiving side's
                    // asInterface then returns null.
                    instance.writeStrongBinder(iDetectListener != null ? iDetectListener.asBinder() : null);
                    // Falls back to the default implementation only when the remote did not handle
                    // the call; the reply is read only on the normal path.
                    if (!this.mRemote.transact(TRANSACTION_detect, instance, instance2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().detect(map, iDetectListener);
                        return;
                    }
                    instance2.readException();
                } finally {
                    instance2.recycle();
                    instance.recycle();
                }
            }

            public void init(Map<String, String> map, ITranslationListener iTranslationListener) throws RemoteException {
                Parcel instance = Parcel.obtain();
                Parcel instance2 = Parcel.obtain();
                try {
                    instance.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (map == null) {
                        instance.writeInt(-1);
                    } else {
                        instance.writeInt(map.size());
                        map.forEach((key, value) -> {
                            instance.writeString(key);
                            instance.writeString(value);
                        });
                    }
                    instance.writeStrongBinder(iTranslationListener != null ? iTranslationListener.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_init, instance, instance2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().init(map, iTranslationListener);
                        return;
                    }
                    instance2.readException();
                } finally {
                    instance2.recycle();
                    instance.recycle();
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
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITextTranslation)) {
                return new Proxy(iBinder);
            }
            return (ITextTranslation) queryLocalInterface;
        }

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

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == TRANSACTION_init) {
                parcel.enforceInterface(DESCRIPTOR);
                Map<String, String> hashMap = null;
                int readInt = parcel.readInt();
                // A negative count leaves the map null; the range below is then empty, so no put
                // is made on the null target.
                if (readInt >= 0) {
                    hashMap = new HashMap<>();
                }
                // Copied into a final local because the lambda below cannot capture the reassigned
                // variable.
                final Map<String, String> target = hashMap;
                // key is read before value for each entry
                IntStream.range(0, readInt).forEach(index -> target.put(parcel.readString(), parcel.readString()));
                // The listener binder follows the map entries, matching the write order in
                // Proxy.init.
                init(hashMap, ITranslationListener.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            } else if (i == TRANSACTION_destroy) {
                parcel.enforceInterface(DESCRIPTOR);
                destroy();
                parcel2.writeNoException();
                return true;
            } else if (i == TRANSACTION_detect) {
                parcel.enforceInterface(DESCRIPTOR);
                Map<String, String> hashMap2 = null;
                int readInt2 = parcel.readInt();
                if (readInt2 >= 0) {
                    hashMap2 = new HashMap<>();
                }
                final Map<String, String> target2 = hashMap2;
                // Same map layout as init: a count, or -1 for null, then key, value pairs,
                // followed by the listener binder.
                IntStream.range(0, readInt2).forEach(index -> target2.put(parcel.readString(), parcel.readString()));
                detect(hashMap2, IDetectListener.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            } else if (i != INTERFACE_TRANSACTION) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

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
