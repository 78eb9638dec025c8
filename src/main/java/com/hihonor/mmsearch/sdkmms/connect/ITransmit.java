/*
 * Defines a Binder IPC contract whose calls each carry a package name: fetching a transfer
 * configuration, sending metadata, sending file blocks, checking data, deleting metadata for lists
 * of ids, and syncing. A caller wraps an IBinder with Stub.asInterface and gets either the local
 * object or a Proxy. The Proxy writes the interface token and then the arguments into a Parcel in
 * a fixed order, and calls transact with a per-method code. On the serving side, Stub.onTransact
 * reads the arguments back in the same order and calls the concrete implementation. Nullable
 * Parcelable values are preceded by a 1/0 presence flag, and a static default implementation can
 * answer calls the remote side did not handle.
 */
package com.hihonor.mmsearch.sdkmms.connect;

import com.hihonor.mmsearch.sdkmms.data.FileBlock;
import com.hihonor.mmsearch.sdkmms.data.MetaInfo;
import com.hihonor.mmsearch.sdkmms.transmit.TransmitConfig;

import java.util.List;

public interface ITransmit extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ITransmit {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * the serving side, so both ends must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.hihonor.mmsearch.sdkmms.connect.ITransmit";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it in the
            // same process, which lets asInterface skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITransmit interface, generating a proxy if needed.
         */
        public static ITransmit asInterface(android.os.IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            // A non-null match means the binder lives in this process, so calls go straight to the
            // object without parceling; otherwise every call is marshalled through a Proxy.
            android.os.IInterface iIn = iBinder.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof ITransmit))) {
                return ((ITransmit) iIn);
            }
            return new Stub.Proxy(iBinder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ITransmit {
            /**
             * The binder every transact goes through; asBinder hands it back so the Proxy can be
             * passed on as a binder.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public TransmitConfig getTransmitConfig(String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                TransmitConfig result;
                try {
                    // Must come before the arguments, because onTransact calls enforceInterface
                    // before it reads anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Flag 0 makes this a blocking two-way call, so reply is filled in when
                    // transact returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getTransmitConfig, data, reply, 0);
                    // The default implementation is used only when transact reports the code as
                    // unhandled and one has been registered through setDefaultImpl.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getTransmitConfig(pkgName);
                    }
                    // Rethrows any exception the serving side recorded in the reply header; after
                    // writeNoException it just skips the header so the result can be read.
                    reply.readException();
                    // Reads the presence flag written by onTransact: 0 gives null, any other value
                    // means a TransmitConfig follows in the reply.
                    if ((0 != reply.readInt())) {
                        result = TransmitConfig.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // The finally block returns both pooled parcels even on an early return or an
                    // exception, so neither is leaked.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int transmitMeta(MetaInfo metaInfo, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 flag lets a null MetaInfo cross the boundary; onTransact reads this
                    // int first and only unparcels an object when it is non-zero.
                    if ((metaInfo != null)) {
                        data.writeInt(1);
                        metaInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_transmitMeta, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().transmitMeta(metaInfo ,pkgName);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean checkData(boolean isPubToPri, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Parcels the boolean as an int. For example, true is sent as 1, and the
                    // server's 0 != readInt() turns it back into true.
                    data.writeInt(((isPubToPri) ? (1) : (0)));
                    data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_checkData, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().checkData(isPubToPri, pkgName);
                    }
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int transmitBlock(FileBlock fileBlock, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence-flag scheme as transmitMeta, matched by the FileBlock branch
                    // in onTransact.
                    if ((fileBlock != null)) {
                        data.writeInt(1);
                        fileBlock.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_transmitBlock, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().transmitBlock(fileBlock ,pkgName);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int deleteAllMeta(String type, List<String> loginSysIds, List<String> loginIds, String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Field order here must match the reads in the deleteAllMeta case of
                    // onTransact exactly: type, both id lists, then the package name.
                    data.writeString(type);
                    data.writeStringList(loginSysIds);
                    data.writeStringList(loginIds);
                    data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteAllMeta, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deleteAllMeta(type ,loginSysIds ,loginIds , pkgName);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int syncCloneData(String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_syncCloneData, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().syncCloneData(pkgName);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Static, so one registered fallback is shared by every Proxy in the process.
             */
            public static ITransmit sDefaultImpl;
        }

        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION. checkData is +0 and the others run
         * +1 to +5, and the Proxy and onTransact must agree on every number.
         */
        static final int TRANSACTION_getTransmitConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_transmitMeta = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_checkData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_transmitBlock = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deleteAllMeta = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_syncCloneData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);

        public static boolean setDefaultImpl(ITransmit impl) {
            // The default can be set only once, and null is refused. A second call leaves the
            // first impl in place and returns false.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ITransmit getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query without enforceInterface, because such a request
                // carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getTransmitConfig: {
                    data.enforceInterface(descriptor);
                    String pkgName = data.readString();
                    TransmitConfig result = this.getTransmitConfig(pkgName);
                    // Writes the no-exception header before the result, so the Proxy's
                    // readException finds a clean header and then reads the flag and object.
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells TransmitConfig that it is being
                        // written as a return value.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_transmitMeta: {
                    data.enforceInterface(descriptor);
                    MetaInfo metaInfo;
                    // Mirrors the Proxy's flag. For a null metaInfo the Proxy wrote 0, so this
                    // branch yields null and pkgName is the next field read.
                    if ((0 != data.readInt())) {
                        metaInfo = MetaInfo.CREATOR.createFromParcel(data);
                    } else {
                        metaInfo = null;
                    }
                    String pkgName = data.readString();
                    int result = this.transmitMeta(metaInfo, pkgName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }

                case TRANSACTION_checkData: {
                    data.enforceInterface(descriptor);
                    // Any non-zero int decodes as true; the Proxy only ever sends 1 or 0.
                    boolean isPubToPri = (0 != data.readInt());
                    String pkgName = data.readString();
                    boolean result = this.checkData(isPubToPri, pkgName);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_transmitBlock: {
                    data.enforceInterface(descriptor);
                    FileBlock fileInfo;
                    // The parameter name differs from the interface, but this is the FileBlock
                    // that the Proxy's transmitBlock wrote after its 1 flag.
                    if ((0 != data.readInt())) {
                        fileInfo = FileBlock.CREATOR.createFromParcel(data);
                    } else {
                        fileInfo = null;
                    }
                    String pkgName = data.readString();
                    int result = this.transmitBlock(fileInfo, pkgName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteAllMeta: {
                    data.enforceInterface(descriptor);
                    String type = data.readString();
                    // Lists written with writeStringList are read back as new ArrayLists, so the
                    // implementation gets its own copies and cannot change the caller's lists.
                    List<String> loginSysIds = data.createStringArrayList();
                    List<String> loginIds = data.createStringArrayList();
                    String pkgName = data.readString();
                    int result = this.deleteAllMeta(type,loginSysIds,loginIds, pkgName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_syncCloneData: {
                    data.enforceInterface(descriptor);
                    String pkgName = data.readString();
                    int result = this.syncCloneData(pkgName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            // Codes not matched above go to Binder's own handling. When that reports false, the
            // caller's transact returns false, which is the one case where the Proxy turns to the
            // default implementation.
            return super.onTransact(code, data, reply, flags);
        }

    }

    public TransmitConfig getTransmitConfig(String pkgName) throws android.os.RemoteException;

    public int transmitMeta(MetaInfo metaInfo, String pkgName) throws android.os.RemoteException;

    public boolean checkData(boolean isPubToPri, String pkgName) throws android.os.RemoteException;

    public int transmitBlock(FileBlock fileBlock, String pkgName) throws android.os.RemoteException;

    public int deleteAllMeta(String type, List<String> loginSysIds, List<String> loginIds, String pkgName) throws android.os.RemoteException;

    public int syncCloneData(String pkgName) throws android.os.RemoteException;

    /**
     * No-op implementation returning null, 0 or false and no binder; it fits as the fallback given
     * to setDefaultImpl.
     */
    class Default implements ITransmit {
        @Override
        public TransmitConfig getTransmitConfig(String pkgName) {
            return null;
        }

        @Override
        public int transmitMeta(MetaInfo metaInfo, String pkgName) {
            return 0;
        }

        @Override
        public boolean checkData(boolean isPubToPri, String pkgName) {
            return false;
        }

        @Override
        public int transmitBlock(FileBlock fileBlock, String pkgName) {
            return 0;
        }

        @Override
        public int deleteAllMeta(String type, List<String> loginSysIds, List<String> loginIds, String pkgName) {
            return 0;
        }

        @Override
        public int syncCloneData(String pkgName) {
            return 0;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
