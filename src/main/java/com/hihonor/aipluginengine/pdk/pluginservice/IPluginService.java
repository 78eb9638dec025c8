/*
 * Defines a Binder interface through which a client process asks a plugin service for split and
 * host binders, the install state of a list of plugins, a plugin name and a split binder name.
 * Stub.asInterface takes a raw IBinder and returns the local object when the binder lives in this
 * process, or wraps it in Proxy otherwise. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a fixed transaction code and reads back an exception
 * marker and the result. On the serving side, Stub.onTransact reads the same fields in the same
 * order and calls the concrete implementation. When transact reports a code as unhandled, Proxy
 * passes the call to a process-wide default implementation, which can be set only once through
 * setDefaultImpl.
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPluginService extends IInterface {
    /**
     * getSplitBinder
     *
     * @param refer  refer
     * @return IBinder
     * @throws RemoteException RemoteException
     */
    IBinder getSplitBinder(int refer) throws RemoteException;
    /**
     * getHostBinder
     *
     * @return IBinder
     * @throws RemoteException RemoteException
     */
    IBinder getHostBinder() throws RemoteException;
    /** 检测插件是否安装
     * @param inquiryPluginParams 插件信息体
     * @return iPluginInstallState 插件安装的状态
     * @throws RemoteException RemoteException
     */
    int checkPluginInstalled(List<PluginInquiryBody> inquiryPluginParams) throws RemoteException;

    /**
     * agent服务端获取插件名称
     *
     * @param pluginId pluginId
     * @return pluginName
     * @throws RemoteException RemoteException
     */
    String getPluginName(int pluginId) throws RemoteException;

    /**
     * 获取分包binder名称
     * @param toType 跨进程调用参数
     * @return SplitBinderName
     * @throws RemoteException RemoteException
     */
    String getSplitBinderName(int toType) throws RemoteException;

    /**
     * 抽象类
     */
    abstract class Stub extends Binder implements IPluginService {
        /**
         * Interface token that every Proxy call writes first and that onTransact checks with
         * enforceInterface. Both sides must use the same string, or the server throws
         * SecurityException before it reads any argument.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.pluginservice.IPluginService";

        /**
         * Codes are offsets 0 to 4 from FIRST_CALL_TRANSACTION, and Proxy and onTransact must
         * agree on each one. For example, FIRST_CALL_TRANSACTION + 2 always means
         * checkPluginInstalled, so renumbering only one side sends calls to the wrong method.
         */
        static final int TRANSACTION_getSplitBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getHostBinder = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_checkPluginInstalled = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getPluginName = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_getSplitBinderName = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * 构造函数
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder
            // returns it and asInterface can skip the Proxy for in-process callers.
            this.attachInterface(Stub.this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return IPluginService
         */
        public static IPluginService asInterface(IBinder obj) {
            // A null binder gives null instead of a Proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached object only for a local binder; a remote
            // binder gives null here and falls through to a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPluginService))) {
                return ((IPluginService) iin);
            }
            return new IPluginService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Lets the system ask for the descriptor; it is answered without calling the
                // implementation.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getSplitBinder: {
                    // Arguments are read in exactly the order Proxy wrote them: the token, then
                    // the int.
                    data.enforceInterface(DESCRIPTOR);
                    int toType = data.readInt();
                    IBinder result = this.getSplitBinder(toType);
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getHostBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = this.getHostBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_checkPluginInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds each element through PluginInquiryBody.CREATOR, matching
                    // writeTypedList in Proxy; a null list sent by the caller arrives as null.
                    List<PluginInquiryBody> _params = data.createTypedArrayList(PluginInquiryBody.CREATOR);
                    int result = this.checkPluginInstalled(_params);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPluginName: {
                    data.enforceInterface(DESCRIPTOR);
                    int pluginId = data.readInt();
                    String result = this.getPluginName(pluginId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSplitBinderName: {
                    data.enforceInterface(DESCRIPTOR);
                    int toType = data.readInt();
                    String result = this.getSplitBinderName(toType);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Codes not handled here go to Binder.onTransact, whose false result is the case
                // Proxy uses to try the default implementation.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that turns each interface call into a synchronous transact on
         * mRemote, using flags 0.
         */
        private static class Proxy implements IPluginService {
            /**
             * Fallback shared by every Proxy in the process; it is written only through
             * Stub.setDefaultImpl.
             */
            public static IPluginService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder getSplitBinder(int refer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(refer);
                    // transact returns false when the remote side reported the code as unhandled.
                    // Only then, and only if a default exists, does the call go to the default
                    // with the same argument. Otherwise readException rethrows any exception the
                    // server recorded, and the binder is read from the reply.
                    if (!mRemote.transact(TRANSACTION_getSplitBinder, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getSplitBinder(refer);
                    } else {
                        reply.readException();
                        result = reply.readStrongBinder();
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder getHostBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same fallback rule as getSplitBinder; only the token is sent, because this
                    // call has no arguments.
                    if (!mRemote.transact(TRANSACTION_getHostBinder, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getHostBinder();
                    } else {
                        reply.readException();
                        result = reply.readStrongBinder();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int checkPluginInstalled(List<PluginInquiryBody> inquiryPluginParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the list size and then each element through
                    // PluginInquiryBody.writeToParcel, or -1 for a null list.
                    data.writeTypedList(inquiryPluginParams);
                    if (!mRemote.transact(TRANSACTION_checkPluginInstalled, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().checkPluginInstalled(inquiryPluginParams);
                    } else {
                        reply.readException();
                        // The server writes the int that checkPluginInstalled returned, so the
                        // result means whatever the implementation returns.
                        result = reply.readInt();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getPluginName(int pluginId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = "";
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pluginId);
                    if (!mRemote.transact(TRANSACTION_getPluginName, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getPluginName(pluginId);
                    } else {
                        reply.readException();
                        // Reads the string the server wrote, which can be null if the
                        // implementation returned null.
                        result = reply.readString();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getSplitBinderName(int toType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(toType);
                    if (!mRemote.transact(TRANSACTION_getSplitBinderName, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getSplitBinderName(toType);
                    } else {
                        reply.readException();
                        result = reply.readString();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        public static IPluginService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Allows only one default per process. A call made after a non-null default is set throws
         * IllegalStateException. A null argument leaves the field unset and returns false, so a
         * later call can still succeed.
         */
        public static boolean setDefaultImpl(IPluginService impl) {
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Implementation that does nothing: binders and names are null and the install check returns
     * 0. Its asBinder is null because no Binder backs it.
     */
    class Default implements IPluginService {
        @Override
        public IBinder getSplitBinder(int type) {
            return null;
        }

        @Override
        public IBinder getHostBinder() {
            return null;
        }

        @Override
        public int checkPluginInstalled(List<PluginInquiryBody> inquiryPluginParams) {
            return 0;
        }

        @Override
        public String getPluginName(int pluginId) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getSplitBinderName(int toType) {
            return null;
        }
    }
}
