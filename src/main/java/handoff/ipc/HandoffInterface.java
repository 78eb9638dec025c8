/*
 * Client-side contract for a handoff service reached over Binder: fetching a session id,
 * registering a HandoffCallback for a package, and querying codes and states. The nested stub's
 * asInterface returns the local implementation when the service lives in the same process,
 * otherwise a proxy that marshals each call into a Parcel, sends it with transact and reads back
 * the result. When the remote side does not handle a code and a default implementation has been
 * set, the proxy forwards the call to that implementation instead.
 */
package handoff.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Handoff服务接口
 *
 */
public interface HandoffInterface extends IInterface {
    /**
     * 获取本次连接的session id
     *
     * @return session id
     */
    String getSessionId() throws RemoteException;

    /**
     * 注册回调
     *
     * @param sessionId        session id
     * @param handoffCallback  回调
     * @param packageName      包名
     * @return result code
     */
    int registerCallback(String sessionId, HandoffCallback handoffCallback, String packageName) throws RemoteException;

    /**
     * @param packageName 包名
     * @return result code
     */
    int queryCode(String packageName) throws RemoteException;

    /**
     * 判断传入的包名的程序状态
     *
     * @param packageName 包名
     * @param sessionId   session id
     * @return result code
     */
    int queryState(String packageName, String sessionId) throws RemoteException;

    abstract class HandoffInterfaceStub extends Binder implements HandoffInterface {

        /**
         * Written as the interface token at the head of every outgoing call.
         */
        private static final String DESCRIPTOR = "com.hihonor.android.magicx.connect.handoff.IHandoffInterface";
        /**
         * Codes must match the service's numbering: registerCallback is FIRST_CALL_TRANSACTION,
         * then queryCode +1, queryState +2 and getSessionId +4, with +3 unused here.
         */
        private static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_queryCode = IBinder.FIRST_CALL_TRANSACTION+1;
        private static final int TRANSACTION_queryState = IBinder.FIRST_CALL_TRANSACTION+2;
        private static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION+4;

        /**
         * A null binder gives null. queryLocalInterface yields an object only when the binder is
         * local and attached under this descriptor, so same-process callers skip marshalling; any
         * other binder is wrapped in a new proxy.
         */
        public static HandoffInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof HandoffInterface) {
                return (HandoffInterface) iInterface;
            }
            return new HandoffInterfaceProxy(iBinder);
        }

        /**
         * Returns the proxy's static fallback, which stays null unless some code assigns
         * defaultImpl.
         */
        public static HandoffInterface getDefaultImpl() {
            return HandoffInterfaceProxy.defaultImpl;
        }


        private static class HandoffInterfaceProxy implements HandoffInterface {
            public static HandoffInterface defaultImpl;
            private IBinder remote;

            HandoffInterfaceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getSessionId() throws RemoteException {
                String sessionId;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote does not handle the code; only then,
                    // and only if a fallback exists, is the call delegated. Otherwise
                    // readException rethrows any exception the service reported before the string
                    // is read.
                    if (this.remote.transact(TRANSACTION_getSessionId, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        sessionId = reply.readString();
                    } else {
                        sessionId = getDefaultImpl().getSessionId();
                    }
                    return sessionId;
                } finally {
                    // Both parcels come from the Parcel pool and are recycled on every path,
                    // including thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerCallback(String sessionId, HandoffCallback callback, String packageName) throws RemoteException {
                int callbackResult;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order sessionId, callback binder, packageName must match the order
                    // the service reads them; a null callback is sent as a null binder.
                    data.writeString(sessionId);
                    IBinder ibinderCallback = null;
                    if (callback != null) {
                        ibinderCallback = callback.asBinder();
                    }
                    data.writeStrongBinder(ibinderCallback);
                    data.writeString(packageName);
                    if (this.remote.transact(TRANSACTION_registerCallback, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        callbackResult = reply.readInt();
                    } else {
                        callbackResult = getDefaultImpl().registerCallback(sessionId, callback, packageName);
                    }
                    return callbackResult;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryCode(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // Same pattern as getSessionId, returning the int result code from the reply.
                    if (this.remote.transact(TRANSACTION_queryCode, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return getDefaultImpl().queryCode(packageName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryState(String packageName, String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // packageName goes before sessionId, the reverse of registerCallback's
                    // argument order.
                    data.writeString(packageName);
                    data.writeString(sessionId);
                    if (this.remote.transact(TRANSACTION_queryState, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return getDefaultImpl().queryState(packageName, sessionId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
