/*
 * Binder interface for the brain service with a single call, execute, which sends a parameter map
 * and an optional IBrainCallback. BrainStub.asInterface turns the IBinder from the service
 * connection into an IBrain. Its private BrainProxy packs execute into a Parcel transaction on the
 * remote binder.
 */
package com.hihonor.brain;

/**
 *  Brain服务的Aidl接口
 * com.hihonor.brain.IBrain
 */
public interface IBrain extends android.os.IInterface {

    /**
     * 执行动作，接口回调结果
     *
     * @param params   传递给业务的数据
     * @param callback 回调结果
     */
    public void execute(java.util.Map params, com.hihonor.brain.IBrainCallback callback) throws android.os.RemoteException;


    abstract class BrainStub extends android.os.Binder implements com.hihonor.brain.IBrain {
        private static final java.lang.String DESCRIPTOR = "com.hihonor.brain.IBrain";
        /**
         * Transaction code for execute; the service side must use the same value for the call to
         * be dispatched.
         */
        static final int TRANSACTION_execute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);


        /**
         * 将IBinder对象转换成IBrain接口对象
         */
        public static IBrain asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds an object registered under DESCRIPTOR in this process and
            // returns it directly, so calls skip parceling; otherwise the binder is wrapped in a
            // proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBrain))) {
                return ((IBrain) iin);
            }
            return new BrainProxy(obj);
        }

        /**
         * 获取默认实现
         */
        public static IBrain getDefaultImpl() {
            return BrainProxy.defaultImpl;
        }

        private static class BrainProxy implements IBrain {
            public static IBrain defaultImpl;

            BrainProxy(android.os.IBinder remote) {
                mIBinder = remote;
            }

            private android.os.IBinder mIBinder;

            @Override
            public android.os.IBinder asBinder() {
                return mIBinder;
            }

            @Override
            public void execute(java.util.Map params, com.hihonor.brain.IBrainCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    // A null callback is written as a null binder. Otherwise the stub's binder is
                    // passed so the service can call back into this process.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mIBinder.transact(TRANSACTION_execute, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code; in that case
                    // a stored default implementation, if any, takes the call instead of the reply
                    // being read.
                    if (!_status && BrainStub.getDefaultImpl() != null) {
                        BrainStub.getDefaultImpl().execute(params, callback);
                        return;
                    }
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Pooled parcels are given back in finally even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
