/*
 * Binder interface through which a caller receives a NotificationResult. Stub is the receiving
 * side: it decodes a transaction and calls onResult. Proxy is the sending side: it writes the
 * interface token, a presence flag and the parcelable, then sends the transaction. asInterface
 * returns the local object within the same process and wraps a remote binder in a Proxy. A default
 * implementation, set at most once per process, is used by Proxy when the transaction call returns
 * false.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.NotificationResult;

public interface IPluginPkgUpdateCallback extends IInterface
{
    /**
     * The argument is null when the sender passed null, which is encoded as flag 0.
     */
    void onResult(NotificationResult notificationResult) throws RemoteException;

    abstract class Stub extends Binder implements IPluginPkgUpdateCallback
    {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateCallback";
        
        /**
         * Stub and Proxy must use the same code for this call.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        
        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return the Stub
            // itself, so in-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * A null binder gives null. A local implementation is returned unchanged, and any other
         * binder is wrapped in a new Proxy.
         */
        public static IPluginPkgUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPluginPkgUpdateCallback) {
                return ((IPluginPkgUpdateCallback) iin);
            }
            return new Proxy(obj);
        }
        
        @Override public IBinder asBinder() {
            return this;
        }
        
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query that Binder uses to identify the interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Rejects a parcel whose interface token does not match. A leading int of 0
                    // means no result object follows.
                    data.enforceInterface(DESCRIPTOR);
                    NotificationResult _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = NotificationResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResult(_arg0);
                    // The status is written after onResult returns, and Proxy reads it with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to the Binder base handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        private static class Proxy implements IPluginPkgUpdateCallback
        {
            /**
             * Static, so one default is shared by all proxies of this interface.
             */
            public static IPluginPkgUpdateCallback sDefaultImpl;

            private IBinder mRemote;
            
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            
            @Override public IBinder asBinder() {
                return mRemote;
            }
            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override public void onResult(NotificationResult notificationResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((notificationResult != null)) {
                        _data.writeInt(1);
                        notificationResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // When transact returns false and a default is set, the default handles the
                    // call and the reply is not read. Otherwise readException rethrows any
                    // exception the remote side recorded.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(notificationResult);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    // Both parcels are recycled on every path, including the default branch and
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
        public static boolean setDefaultImpl(IPluginPkgUpdateCallback impl) {
            // Only the first non-null implementation is stored; later calls return false and leave
            // it unchanged.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        
        public static IPluginPkgUpdateCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation with no binder; onResult ignores its argument.
     */
    class Default implements IPluginPkgUpdateCallback
    {
        @Override public IBinder asBinder() {
            return null;
        }

        @Override public void onResult(NotificationResult notificationResult) {
        }
    }
}
