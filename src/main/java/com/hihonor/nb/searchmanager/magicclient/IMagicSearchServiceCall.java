package com.hihonor.nb.searchmanager.magicclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.nb.searchmanager.magicclient.item.TaskItem;

import java.util.List;

/**
 * Binder interface for the two crawl calls. Proxy calls pass flag 0, so each call blocks until the
 * remote side replies.
 */
public interface IMagicSearchServiceCall extends IInterface {

    void executeDBCrawl(String crawlCmd, List<String> crawlPackages, int importType, String reason)
            throws RemoteException;

    void executeDBCrawls(String reason, List<TaskItem> tasks, String option) throws RemoteException;


    /**
     * Server side. Codes 1 and 2 and the argument order must match the Proxy and the remote peer,
     * or arguments are read into the wrong slots.
     */
    abstract class Stub extends Binder implements IMagicSearchServiceCall {
        private static final String DESCRIPTOR = "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall";
        static final int TRANSACTION_executeDBCrawl = 1;
        static final int TRANSACTION_executeDBCrawls = 2;

        public Stub() {
            attachInterface(this, "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
        }

        /**
         * A null binder gives null. A binder in the same process returns its local object directly
         * and skips parceling. Any other binder is wrapped in a Proxy.
         */
        public static IMagicSearchServiceCall asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
            if (localInterface == null || !(localInterface instanceof IMagicSearchServiceCall)) {
                return new Proxy(binder);
            }
            return (IMagicSearchServiceCall) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    // 1598968902 is INTERFACE_TRANSACTION
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    return true;
                } else {
                    // enforceInterface rejects a parcel whose token does not match the descriptor
                    // that writeInterfaceToken put first.
                    data.enforceInterface("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    // Reads follow the Proxy's write order: reason, typed task list, option. A
                    // list written as null comes back as null.
                    executeDBCrawls(data.readString(), data.createTypedArrayList(TaskItem.CREATOR), data.readString());
                    reply.writeNoException();
                    return true;
                }
            } else {
                data.enforceInterface("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                executeDBCrawl(data.readString(), data.createStringArrayList(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements IMagicSearchServiceCall {
            private IBinder mRemote;
            public static IMagicSearchServiceCall sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall";
            }

            @Override 
            public void executeDBCrawl(String crawlCmd, List<String> crawlPackages, int importType, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    data.writeString(crawlCmd);
                    data.writeStringList(crawlPackages);
                    data.writeInt(importType);
                    data.writeString(reason);
                    // transact returns false when the remote has no handler for the code. Only
                    // then does a registered default implementation take the call. Otherwise
                    // readException rethrows any exception the remote side wrote.
                    boolean transacted = mRemote.transact(1, data, reply, 0);
                    if (transacted || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().executeDBCrawl(crawlCmd, crawlPackages, importType, reason);
                    }
                } finally {
                    // Both parcels go back to the pool in finally, even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override 
            public void executeDBCrawls(String reason, List<TaskItem> tasks, String option) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.nb.searchmanager.magicclient.IMagicSearchServiceCall");
                    data.writeString(reason);
                    data.writeTypedList(tasks);
                    data.writeString(option);
                    boolean transacted = mRemote.transact(2, data, reply, 0);
                    if (transacted || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().executeDBCrawls(reason, tasks, option);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The default can be set only once. A null impl or a second call returns false and leaves
         * the first one in place.
         */
        public static boolean setDefaultImpl(IMagicSearchServiceCall impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IMagicSearchServiceCall getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder is null. It can serve as the fallback passed to
     * setDefaultImpl.
     */
    class Default implements IMagicSearchServiceCall {
        @Override
        public void executeDBCrawl(String crawlCmd, List<String> crawlPackages, int importType, String reason) {
        }

        @Override
        public void executeDBCrawls(String reason, List<TaskItem> tasks, String option) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
