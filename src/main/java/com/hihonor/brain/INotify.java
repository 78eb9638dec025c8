/*
 * Binder interface that a receiver service offers to the brain side: onNotify delivers a message
 * map and onRequest returns a string for a category. NotifyStub is the receiving side. It
 * registers itself under DESCRIPTOR and dispatches each incoming transaction by its code to one of
 * the two abstract methods.
 */
package com.hihonor.brain;

/**
 *
 * 接收方服务提供给Brain的Aidl接口
 * com.hihonor.brain.INotify
 */
public interface INotify extends android.os.IInterface {

    public String onRequest(java.lang.String category);
    public void onNotify(java.util.Map msg);

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class NotifyStub extends android.os.Binder implements com.hihonor.brain.INotify {
        private static final java.lang.String DESCRIPTOR = "com.hihonor.brain.INotify";

        /**
         * Construct the stub at attach it to the interface.
         */
        public NotifyStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this stub in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }


        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onNotify: {
                    data.enforceInterface(descriptor);
                    java.util.Map _arg0;
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    // Only a success marker is written back, since onNotify has no result.
                    this.onNotify(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRequest: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    // The success marker is written before the returned string, matching the order
                    // in which the caller reads the exception status and then the string.
                    String _result = this.onRequest(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * onNotify uses the first user code and onRequest the next; the brain side must send the
         * same values to reach the right case.
         */
        static final int TRANSACTION_onNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
