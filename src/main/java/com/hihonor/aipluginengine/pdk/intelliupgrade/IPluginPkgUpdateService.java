/*
 * Binder interface with two calls. One queries a local plugin package version and returns a
 * response. The other delivers a change notification together with a callback for reporting
 * results. Stub decodes the two transaction codes and calls the implementing object;
 * AbstractPluginPkgService supplies one as an anonymous subclass. Proxy encodes each call, and
 * each parcelable argument is preceded by an int presence flag. The callback travels as a strong
 * binder and is rebuilt with IPluginPkgUpdateCallback.Stub.asInterface on the receiving side, so
 * the service can answer across processes.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;

public interface IPluginPkgUpdateService extends IInterface
{
    LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest localPluginPkgQueryRequest) throws RemoteException;

    void notifyChanges(LocalPluginPkgNotification localPluginPkgNotification, IPluginPkgUpdateCallback iPluginPkgUpdateCallback) throws RemoteException;

    abstract class Stub extends Binder implements IPluginPkgUpdateService
    {
        
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateService";
        
        /**
         * These codes follow the method order, so the sender and receiver must agree on both
         * values.
         */
        static final int TRANSACTION_queryLocalVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        
        static final int TRANSACTION_notifyChanges = (IBinder.FIRST_CALL_TRANSACTION + 1);
        
        /**
         * After attachInterface, a same-process asInterface returns this Stub directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * A null binder gives null. A local implementation is returned as is, and any other binder
         * is wrapped in a Proxy.
         */
        public static IPluginPkgUpdateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPluginPkgUpdateService) {
                return ((IPluginPkgUpdateService) iin);
            }
            return new Proxy(obj);
        }
        
        @Override public IBinder asBinder() {
            return this;
        }
        
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryLocalVersion: {
                    // Checks the interface token, then decodes the request only when the presence
                    // flag is non-zero; otherwise the request is null.
                    data.enforceInterface(DESCRIPTOR);
                    LocalPluginPkgQueryRequest _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = LocalPluginPkgQueryRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The reply order is exception status, then the presence flag, then the
                    // response. Proxy reads in that same order.
                    LocalPluginPkgQueryResponse _result = queryLocalVersion(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for its
                        // writeToParcel.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_notifyChanges: {
                    data.enforceInterface(DESCRIPTOR);
                    LocalPluginPkgNotification _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = LocalPluginPkgNotification.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IPluginPkgUpdateCallback _arg1;
                    // readStrongBinder may yield null, which gives a null callback. A callback
                    // from the same process comes back as the original object.
                    _arg1 = IPluginPkgUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    notifyChanges(_arg0, _arg1);
                    // The reply holds only the status; any outcome is expected through the
                    // callback.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to the Binder base class.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        private static class Proxy implements IPluginPkgUpdateService
        {
            /**
             * Static, so all proxies share one default implementation.
             */
            public static IPluginPkgUpdateService sDefaultImpl;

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
            
            /**
             * Marshals the request with a presence flag, sends the transaction and rebuilds the
             * response from the reply.
             */
            @Override public LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                LocalPluginPkgQueryResponse _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // When transact reports false and a default exists, the call is delegated to
                    // the default, and the finally block still recycles both parcels.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryLocalVersion, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().queryLocalVersion(request);
                    }
                    // readException rethrows an exception written by the service before the
                    // response is decoded.
                    _reply.readException();
                    // A flag of 0 returns null, mirroring how Stub encodes a null response.
                    if ((0 != _reply.readInt())) {
                        _result = LocalPluginPkgQueryResponse.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The result is fully read into an object before the parcels are recycled, so
                // returning it afterwards is valid.
                return _result;
            }
            
            /**
             * Same token, flag and parcelable layout as the query. The callback is appended as a
             * binder, so it must be read after the notification.
             */
            @Override public void notifyChanges(LocalPluginPkgNotification localPluginPkgNotification, IPluginPkgUpdateCallback iPluginPkgUpdateCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((localPluginPkgNotification != null)) {
                        _data.writeInt(1);
                        localPluginPkgNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder. A local Stub sends itself, so the
                    // service can call back into this process.
                    _data.writeStrongBinder((((iPluginPkgUpdateCallback != null)) ? (iPluginPkgUpdateCallback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyChanges, _data, _reply, 0);
                    // Fallback to the default implementation, as in queryLocalVersion.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyChanges(localPluginPkgNotification, iPluginPkgUpdateCallback);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
        /**
         * First non-null implementation wins; any later call returns false.
         */
        public static boolean setDefaultImpl(IPluginPkgUpdateService impl) {
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        
        public static IPluginPkgUpdateService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: it has no binder, ignores notifications and answers every query with
     * null.
     */
    class Default implements IPluginPkgUpdateService
    {
        @Override public IBinder asBinder() {
            return null;
        }

        @Override public void notifyChanges(LocalPluginPkgNotification localPluginPkgNotification, IPluginPkgUpdateCallback iPluginPkgUpdateCallback) {
        }

        @Override public LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest localPluginPkgQueryRequest) {
            return null;
        }
    }
}
