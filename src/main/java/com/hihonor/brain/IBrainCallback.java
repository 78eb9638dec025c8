/*
 * Binder interface for returning a result map from the brain service to the caller.
 * BrainCallbackStub is the receiving side: it registers itself under DESCRIPTOR, and onTransact
 * unpacks an incoming onResult transaction and calls the subclass's onResult. BrainCallbackProxy
 * is the sending side, wrapping a remote binder and packing the map into a Parcel. setDefaultImpl
 * accepts only the first non-null implementation, and that implementation takes the call when
 * transact reports it unhandled.
 */
package com.hihonor.brain;

import java.util.Map;

/**
 * 类名称：IBrainCallback
 */
public interface IBrainCallback extends android.os.IInterface {


    public void onResult(java.util.Map result) throws android.os.RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class BrainCallbackStub extends android.os.Binder implements com.hihonor.brain.IBrainCallback {
        private static final java.lang.String DESCRIPTOR = "com.hihonor.brain.IBrainCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public BrainCallbackStub() {
            // Registering under DESCRIPTOR makes queryLocalInterface return this stub, so callers
            // in the same process invoke onResult directly without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.brain.IBrainCallback interface,
         * generating a proxy if needed.
         */
        public static com.hihonor.brain.IBrainCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBrainCallback))) {
                return ((IBrainCallback) iin);
            }
            return new BrainCallbackProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the platform's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Throws SecurityException if the interface token written by the sender does
                    // not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    Map _arg0;
                    // The map is rebuilt as a HashMap, using this class's loader to resolve value
                    // types.
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    this.onResult(_arg0);
                    // Marks the reply successful so the sender's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class BrainCallbackProxy implements com.hihonor.brain.IBrainCallback {
            public static com.hihonor.brain.IBrainCallback defaultImpl;

            private android.os.IBinder mRemote;

            BrainCallbackProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(java.util.Map result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The token-then-map layout must match what onTransact reads.
                    _data.writeMap(result);
                    boolean _status = mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    // Falls back to the default implementation only when the remote reports the
                    // code unhandled.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(com.hihonor.brain.IBrainCallback impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (BrainCallbackProxy.defaultImpl == null && impl != null) {
                // Shared by every proxy in the process; later calls return false and leave it
                // unchanged.
                BrainCallbackProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.hihonor.brain.IBrainCallback getDefaultImpl() {
            return BrainCallbackProxy.defaultImpl;
        }

        /**
         * First user transaction code; both sides must use the same value for onResult.
         */
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
