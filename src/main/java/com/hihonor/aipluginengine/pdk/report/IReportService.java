/*
 * Defines a one-method Binder interface for sending an operation type and an optional report
 * payload to another process. asInterface returns the local Stub when the binder is in-process,
 * and a Proxy otherwise. Proxy writes the token, the type, a presence flag and, when present, the
 * payload. Stub.onTransact reads them back in that order before calling onOperationReport. When
 * transact reports the code as unhandled, Proxy passes the call to a default implementation that
 * setDefaultImpl can set only once.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportService extends IInterface {

    /**
     * onOperationReport
     *
     * @param operationType operationType
     * @param operationReportInfo operationReportInfo
     * @throws RemoteException RemoteException
     */
    void onOperationReport(int operationType, OperationReportInfo operationReportInfo) throws RemoteException;

    /**
     * 抽象类
     */
    abstract class Stub extends Binder implements IReportService {
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.report.IReportService";

        /**
         * The only code for this interface; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onOperationReport = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * 构造函数
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return IReportService
         */
        public static IReportService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the object attached under DESCRIPTOR when the binder is local; a remote
            // binder gets wrapped in Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IReportService))) {
                return ((IReportService) iin);
            }
            return new IReportService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query without calling the implementation.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onOperationReport: {
                    data.enforceInterface(DESCRIPTOR);
                    int operationType = data.readInt();
                    OperationReportInfo operationReportInfo = null;
                    // The flag written by Proxy says whether a payload follows. 0 means null, and
                    // any other value means an OperationReportInfo comes next. For example, type 3
                    // with a payload arrives as 3, then 1, then the map.
                    if ((0 != data.readInt())) {
                        operationReportInfo = OperationReportInfo.CREATOR.createFromParcel(data);
                    }
                    this.onOperationReport(operationType, operationReportInfo);
                    // A reply with only the no-exception marker is still sent, because Proxy calls
                    // readException even though the method returns nothing.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, whose false result makes Proxy try
                    // the default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IReportService {
            /**
             * Process-wide fallback shared by every Proxy, written only through
             * Stub.setDefaultImpl.
             */
            public static IReportService sDefaultImpl;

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
            public void onOperationReport(int operationType, OperationReportInfo operationReportInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(operationType);
                    // The 1/0 marker lets the receiver tell a null payload apart from a present
                    // one, so a null argument is legal.
                    if ((operationReportInfo != null)) {
                        data.writeInt(1);
                        operationReportInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Falls back to the default only when the remote side reports the code as
                    // unhandled and a default is set. Otherwise readException rethrows any
                    // exception from the server.
                    if (!mRemote.transact(Stub.TRANSACTION_onOperationReport, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onOperationReport(operationType, operationReportInfo);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IReportService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * A second call after a non-null default throws IllegalStateException. A null argument
         * returns false and leaves the field unset.
         */
        public static boolean setDefaultImpl(IReportService impl) {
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
     * Implementation that does nothing: it drops reports and has no backing binder.
     */
    class Default implements IReportService {
        @Override
        public void onOperationReport(int operationType, OperationReportInfo operationReportInfo) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
