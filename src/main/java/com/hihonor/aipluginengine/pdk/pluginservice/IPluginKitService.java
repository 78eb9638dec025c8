/*
 * Defines a Binder IPC contract of eleven calls that hand out binders, names, an int status or a
 * boolean answer, keyed by session ids, class names, instance names or API names. A client turns a
 * raw IBinder into this interface through Stub.asInterface, which returns the local object when
 * the service lives in the same process and otherwise wraps the binder in Proxy. Proxy writes the
 * interface token and arguments into a Parcel, sends them under a transaction code and reads the
 * reply; Stub.onTransact on the service side reads the same fields in the same order, calls the
 * concrete method and writes the result back. A process-wide default implementation, set once
 * through Stub.setDefaultImpl, answers calls whose transact reports false, and Default supplies an
 * implementation that answers null, zero or false.
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * PluginKit的Binder服务
 */
public interface IPluginKitService extends IInterface {
    /**
     * On the service side the single argument is the one string read from the request parcel, and
     * the returned binder may be null, which is sent back as a null strong binder.
     */
    IBinder getSplitBinder(String sessionId) throws RemoteException;

    /**
     * The two strings travel in declaration order, base class name first and session id second,
     * and because both are plain strings nothing but that order tells them apart on the wire.
     */
    IBinder getSplitBinderWithSessionId(String baseClassName, String sessionId) throws RemoteException;

    /**
     * Same wire shape as getSplitBinder, one string in and one binder out, but dispatched under
     * its own transaction code.
     */
    IBinder getHostBinder(String instanceName) throws RemoteException;

    IBinder getHostBinderWithSessionId(String baseClassName, String sessionId) throws RemoteException;

    /**
     * The list crosses the process boundary as a typed list of Parcelable items rebuilt through
     * PluginKitInquiryBody.CREATOR, so each element is written and read by that class's own parcel
     * code, while the int result travels as a plain 32-bit value.
     */
    int checkPluginInstalled(List<PluginKitInquiryBody> inquiryList) throws RemoteException;

    String getPluginName(String sessionId) throws RemoteException;

    String getPluginNameWithSessionId(String aClass, String sessionId) throws RemoteException;

    String getSplitBinderName(String sessionId) throws RemoteException;

    String getSplitBinderNameWithSessionId(String baseClassName, String sessionId) throws RemoteException;

    /**
     * The boolean answer is carried as an int because onTransact writes 1 or 0 and Proxy treats
     * any non-zero value as true.
     */
    boolean flowControlReport(String apiName) throws RemoteException;

    boolean flowControlReportWithSessionId(String apiName,String sessionId) throws RemoteException;

    /**
     * Default implementation for IPluginKitService.
     */
    class Default implements IPluginKitService {

        /**
         * Every method of Default returns null, 0 or false without doing any work, so it can serve
         * as a fallback object or as a base that overrides only the calls a caller needs; its
         * asBinder also returns null, so it has no binder to hand to another process.
         */
        @Override
        public IBinder getSplitBinder(String sessionId) {
            return null;
        }

        @Override
        public IBinder getSplitBinderWithSessionId(String baseClassName, String sessionId) {
            return null;
        }

        @Override
        public IBinder getHostBinder(String instanceName){
            return null;
        }

        @Override
        public IBinder getHostBinderWithSessionId(String baseClassName, String sessionId) {
            return null;
        }

        @Override
        public int checkPluginInstalled(List<PluginKitInquiryBody> inquiryList) {
            return 0;
        }

        @Override
        public String getPluginName(String sessionId) {
            return null;
        }

        @Override
        public String getPluginNameWithSessionId(String aClass, String sessionId) {
            return null;
        }

        @Override
        public String getSplitBinderName(String sessionId) {
            return null;
        }

        @Override
        public String getSplitBinderNameWithSessionId(String baseClassName, String sessionId) {
            return null;
        }

        @Override
        public boolean flowControlReport(String apiName) {
            return false;
        }

        @Override
        public boolean flowControlReportWithSessionId(String apiName,String sessionId) {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IPluginKitService {
        /**
         * The cached descriptor
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.pluginservice.IPluginKitService";
        /**
         * Constant of getSplitBinder() for called by transaction method
         */
        static final int TRANSACTION_getSplitBinder = Binder.FIRST_CALL_TRANSACTION;
        /**
         * Constant of getSplitBinderWithSessionId() for called by transaction method
         */
        static final int TRANSACTION_getSplitBinderWithSessionId = Binder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Constant of getHostBinder() for called by transaction method
         */
        static final int TRANSACTION_getHostBinder = Binder.FIRST_CALL_TRANSACTION + 2;
        /**
         * Constant of getHostBinderWithSessionId() for called by transaction method
         */
        static final int TRANSACTION_getHostBinderWithSessionId = Binder.FIRST_CALL_TRANSACTION + 3;
        /**
         * Constant of checkPluginInstalled() for called by transaction method
         */
        static final int TRANSACTION_checkPluginInstalled = Binder.FIRST_CALL_TRANSACTION + 4;
        /**
         * Constant of getPluginName() for called by transaction method
         */
        static final int TRANSACTION_getPluginName = Binder.FIRST_CALL_TRANSACTION + 5;
        /**
         * Constant of getPluginNameWithSessionId() for called by transaction method
         */
        static final int TRANSACTION_getPluginNameWithSessionId = Binder.FIRST_CALL_TRANSACTION + 6;
        /**
         * Constant of getSplitBinderName() for called by transaction method
         */
        static final int TRANSACTION_getSplitBinderName = Binder.FIRST_CALL_TRANSACTION + 7;
        /**
         * Constant of getSplitBinderNameWithSessionId() for called by transaction method
         */
        static final int TRANSACTION_getSplitBinderNameWithSessionId = Binder.FIRST_CALL_TRANSACTION + 8;
        /**
         * Constant of flowControlReport() for called by transaction method
         */
        static final int TRANSACTION_flowControlReport = Binder.FIRST_CALL_TRANSACTION + 9;
        /**
         * Constant of flowControlReportWithSessionId() for called by transaction method
         */
        static final int TRANSACTION_flowControlReportWithSessionId = Binder.FIRST_CALL_TRANSACTION + 10;

        /**
         * Constructor
         */
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface return it directly to callers in the same process
            // instead of going through a Proxy and a Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Binder Interface query
         *
         * @param obj The other side of the communication binder
         * @return The communication binder after query or a local stub
         */
        public static IPluginKitService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (null == obj) {
                return null;
            } else {
                // queryLocalInterface gives back a non-null object only for a binder living in
                // this process that was attached with the same descriptor; the instanceof check
                // guards the cast, and every other case, such as a binder from another process,
                // gets a new Proxy wrapping it.
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                return (null != iInterface && iInterface instanceof IPluginKitService)
                        ? (IPluginKitService) iInterface : new Proxy(obj);
            }
        }

        /**
         * Get default implementation
         *
         * @return The default implementation
         */
        public static IPluginKitService getDefaultImpl() {
            // Reads the static field kept in Proxy; it stays null until setDefaultImpl succeeds,
            // and each Proxy method falls back to it only when it is non-null.
            return IPluginKitService.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Set default implementation
         *
         * @param impl Default implementation to be set
         * @return true: Set successful, false: Set failed
         */
        public static boolean setDefaultImpl(IPluginKitService impl) {
            // The field can be set at most once: while it is null, a non-null impl is stored and
            // true returned, and a null impl leaves it unset and returns false so a later call can
            // still succeed; any call after a successful one throws IllegalStateException, even
            // with the same object.
            if (IPluginKitService.Stub.Proxy.sDefaultImpl == null) {
                if (null != impl) {
                    IPluginKitService.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder object, so the local service hands out itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case mirrors one Proxy method: it checks the interface token, reads arguments
            // in exactly the order Proxy wrote them, calls the concrete implementation, then
            // writes writeNoException followed by the result, which is the order Proxy reads back.
            // An exception thrown by the implementation is not caught here and leaves the case
            // before any reply is written.
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with
                // DESCRIPTOR and without enforceInterface, since that request carries no interface
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getSplitBinder:
                    // enforceInterface reads the token Proxy wrote first and throws
                    // SecurityException if it does not match DESCRIPTOR, which keeps a parcel
                    // meant for another interface from being read as this one's arguments.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the implementation is written as a null reference and
                    // reads back as null in Proxy.
                    IBinder splitBinder = getSplitBinder(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(splitBinder);
                    break;
                case TRANSACTION_getSplitBinderWithSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString becomes the
                    // base class name and the second the session id, matching Proxy's write order.
                    IBinder splitServiceWithSessionId = getSplitBinderWithSessionId(data.readString(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(splitServiceWithSessionId);
                    break;
                case TRANSACTION_getHostBinder:
                    data.enforceInterface(DESCRIPTOR);
                    // Same shape as TRANSACTION_getSplitBinder, one string in and one binder out,
                    // but dispatched to getHostBinder.
                    IBinder hostServiceWithSessionId = getHostBinder(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(hostServiceWithSessionId);
                    break;
                case TRANSACTION_getHostBinderWithSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder hostServiceWithSessionId2 = getHostBinderWithSessionId(data.readString(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(hostServiceWithSessionId2);
                    break;
                case TRANSACTION_checkPluginInstalled:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds the list with CREATOR in the element order
                    // Proxy wrote it, and a null list written by Proxy arrives as null, so the
                    // implementation must accept a null argument; the resulting int is written
                    // back unchanged.
                    final int planStatus = checkPluginInstalled(data.createTypedArrayList(PluginKitInquiryBody.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(planStatus);
                    break;
                case TRANSACTION_getPluginName:
                    data.enforceInterface(DESCRIPTOR);
                    // Strings from the implementation, including null, are written unchanged with
                    // writeString and read back with readString.
                    String pluginName = getPluginName(data.readString());
                    reply.writeNoException();
                    reply.writeString(pluginName);
                    break;
                case TRANSACTION_getPluginNameWithSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings are read left to right, the first passed as aClass and the
                    // second as the session id.
                    String pluginNameWithSessionId = getPluginNameWithSessionId(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(pluginNameWithSessionId);
                    break;
                case TRANSACTION_getSplitBinderName:
                    data.enforceInterface(DESCRIPTOR);
                    String splitBinderName = getSplitBinderName(data.readString());
                    reply.writeNoException();
                    reply.writeString(splitBinderName);
                    break;
                case TRANSACTION_getSplitBinderNameWithSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    String splitBinderNameWithSessionId = getSplitBinderNameWithSessionId(data.readString(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeString(splitBinderNameWithSessionId);
                    break;
                case TRANSACTION_flowControlReport:
                    data.enforceInterface(DESCRIPTOR);
                    boolean flowControlReport = flowControlReport(data.readString());
                    reply.writeNoException();
                    // The boolean goes out as 1 or 0 through writeInt, and Proxy decodes any
                    // non-zero int as true.
                    reply.writeInt(flowControlReport ? 1 : 0);
                    break;
                case TRANSACTION_flowControlReportWithSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    // apiName is read before the session id, matching the write order in Proxy.
                    boolean flowControlReportWithSessionId = flowControlReportWithSessionId(
                            data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(flowControlReportWithSessionId ? 1 : 0);
                    break;
                default:
                    // Codes not listed go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest; for a remote caller that false can
                    // surface as the false transact status that triggers Proxy's
                    // default-implementation fallback.
                    return super.onTransact(code, data, reply, flags);
            }
            // Every handled case ends here, telling Binder the code was recognised.
            return true;
        }

        /**
         * Remote-side IPC proxy class.
         */
        private static class Proxy implements IPluginKitService {
            /**
             * Default implementation
             */
            public static IPluginKitService sDefaultImpl;

            /**
             * IPC communications binder
             */
            private IBinder mRemote;

            /**
             * Constructor
             *
             * @param remote IPC communications binder
             */
            Proxy(IBinder remote) {
                // The binder is stored as given; asInterface never passes null here because it
                // returns early for a null binder.
                this.mRemote = remote;
            }

            @Override
            public IBinder getSplitBinder(String baseClassName) throws RemoteException {
                // Both parcels come from Android's pool and go back through recycle in the finally
                // block, even when transact or readException throws; the result is read out before
                // that, since a recycled parcel may be reused.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result;
                try {
                    // The token goes first because onTransact's enforceInterface reads it before
                    // any argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(baseClassName);
                    // Flags 0 makes this a blocking two-way call whose reply parcel is filled
                    // before transact returns.
                    boolean status = mRemote.transact(Stub.TRANSACTION_getSplitBinder, data, reply, 0);
                    // A false status means the remote side did not handle the code; only then, and
                    // only if a default implementation was registered, is the call answered
                    // locally with the same argument. With no default registered the reply is read
                    // as usual.
                    if (!status && null != Stub.getDefaultImpl()) {
                        result = Stub.getDefaultImpl().getSplitBinder(baseClassName);
                    } else {
                        // readException rethrows an exception the service recorded in the reply,
                        // and it must come before the result because writeNoException was written
                        // ahead of it.
                        reply.readException();
                        result = reply.readStrongBinder();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * The stub class of getSplitBinderWithSessionId().
             *
             * @param baseClassName the base class name that will be passed to getSplitBinderWithSessionId()
             * @return The split binder
             * @throws RemoteException if the remote operation error
             */
            @Override
            public IBinder getSplitBinderWithSessionId(String baseClassName, String sessionId)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(baseClassName);
                    // Writing the base class name and then the session id fixes the order in which
                    // onTransact reads them, so these two writes must stay in this order.
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSplitBinderWithSessionId, _data,
                            _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        // The fallback receives both original arguments unchanged.
                        _result = Stub.getDefaultImpl().getSplitBinderWithSessionId(baseClassName, sessionId);
                    } else {
                        _reply.readException();
                        _result = _reply.readStrongBinder();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of getHostBinder().
             *
             * @param instanceName the instance name that will be passed to getHostBinder()
             * @return The host binder
             * @throws RemoteException if the remote operation error
             */
            @Override
            public IBinder getHostBinder(String instanceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(instanceName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getHostBinder, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        // The fallback calls the registered default's getHostBinder directly
                        // rather than this proxy, so no second transaction is sent.
                        _result = Stub.getDefaultImpl().getHostBinder(instanceName);
                    } else {
                        _reply.readException();
                        _result = _reply.readStrongBinder();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of getHostBinderWithSessionId().
             *
             * @param baseClassName the base class name that will be passed to getHostBinderWithSessionId()
             * @return The host binder
             * @throws RemoteException if the remote operation error
             */
            @Override
            public IBinder getHostBinderWithSessionId(String baseClassName, String sessionId)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(baseClassName);
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getHostBinderWithSessionId, _data,
                            _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().getHostBinderWithSessionId(baseClassName, sessionId);
                    } else {
                        _reply.readException();
                        _result = _reply.readStrongBinder();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of checkPluginInstalled().
             *
             * @param inquiryList The plugin inquiry bodies
             * @return The result of whether the plugin is installed
             * @throws RemoteException if the remote operation error
             */
            @Override
            public int checkPluginInstalled(List<PluginKitInquiryBody> inquiryList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeTypedList writes a length followed by each element's own parcel form,
                    // which the service rebuilds with createTypedArrayList; a null list is sent as
                    // null rather than as an empty list.
                    _data.writeTypedList(inquiryList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_checkPluginInstalled, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        // The default implementation receives the caller's original list object,
                        // not one rebuilt from the parcel.
                        _result = Stub.getDefaultImpl().checkPluginInstalled(inquiryList);
                    } else {
                        _reply.readException();
                        // The status int is returned exactly as the service wrote it.
                        _result = _reply.readInt();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of getPluginName().
             *
             * @param sessionId The session id
             * @return The name of plugin
             * @throws RemoteException if the remote operation error
             */
            @Override
            public String getPluginName(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPluginName, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().getPluginName(sessionId);
                    } else {
                        _reply.readException();
                        // A null name from the service arrives here as null.
                        _result = _reply.readString();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of getPluginNameWithSessionId().
             *
             * @param baseClassName the base class name that will be passed to getPluginNameWithSessionId()
             * @return The name of plugin
             * @throws RemoteException if the remote operation error
             */
            @Override
            public String getPluginNameWithSessionId(String baseClassName, String sessionId)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(baseClassName);
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPluginNameWithSessionId, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().getPluginNameWithSessionId(baseClassName, sessionId);
                    } else {
                        _reply.readException();
                        _result = _reply.readString();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of getSplitBinderName().
             *
             * @param sessionId the session id that will be invoke getSplitBinderName()
             * @return The name of split binder
             * @throws RemoteException if the remote operation error
             */
            @Override
            public String getSplitBinderName(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSplitBinderName, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().getSplitBinderName(sessionId);
                    } else {
                        _reply.readException();
                        _result = _reply.readString();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of getSplitBinderNameWithSessionId().
             *
             * @param baseClassName the base class of binder that will be invoke getSplitBinderNameWithSessionId()
             * @return The name of split binder
             * @throws RemoteException if the remote operation error
             */
            @Override
            public String getSplitBinderNameWithSessionId(String baseClassName, String sessionId)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(baseClassName);
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSplitBinderNameWithSessionId, _data,
                            _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().getSplitBinderNameWithSessionId(baseClassName, sessionId);
                    } else {
                        _reply.readException();
                        _result = _reply.readString();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of flowControlReport().
             *
             * @param apiName the api name that will be passed to flowControlReport()
             * @return The report result
             * @throws RemoteException if the remote operation error
             */
            @Override
            public boolean flowControlReport(String apiName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(apiName);
                    // The API name is the only argument, and the call blocks until the service
                    // writes its 1 or 0 reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_flowControlReport, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        _result = Stub.getDefaultImpl().flowControlReport(apiName);
                    } else {
                        _reply.readException();
                        // Any non-zero value decodes to true, so the 1 or 0 written by onTransact
                        // maps back to the original boolean.
                        _result = _reply.readInt() != 0;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The stub class of flowControlReportWithSessionId().
             *
             * @param apiName the api name that will be passed to flowControlReportWithSessionId()
             * @return The report result
             * @throws RemoteException if the remote operation error
             */
            @Override
            public boolean flowControlReportWithSessionId(String apiName,String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(apiName);
                    _data.writeString(sessionId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_flowControlReportWithSessionId, _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        // Falls back with both arguments in the same order in which they were
                        // written.
                        _result = Stub.getDefaultImpl().flowControlReportWithSessionId(apiName,sessionId);
                    } else {
                        _reply.readException();
                        _result = _reply.readInt() != 0;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so for a binder from another process asInterface on
                // this value builds a new Proxy over the same binder rather than returning this
                // object.
                return mRemote;
            }

            /**
             * Get descriptor
             *
             * @return The descriptor
             */
            public String getInterfaceDescriptor() {
                // Gives the same descriptor the Stub attaches and checks, so both sides agree on
                // the interface identity.
                return Stub.DESCRIPTOR;
            }
        }
    }
}
