/*
 * Connects ICommandRecognizer to Android Binder so a recognizer can be driven from another
 * process. A client calls Stub.asInterface on an IBinder. In the same process this returns the
 * service object itself. Otherwise it returns a Proxy that writes each call into a Parcel under a
 * fixed transaction code and waits for the reply. On the service side Stub.onTransact reads the
 * same fields in the same order and calls the methods a concrete Stub subclass supplies. A
 * process-wide default implementation, which can be set only once, answers calls that the remote
 * side reports as unhandled.
 */
package com.hihonor.aipluginengine.voice.remote.command;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public interface ICommandRecognizer extends IInterface {
    /**
     * init CommandRecognizer
     *
     * @param ext env
     * @param listener listener
     * @throws RemoteException RemoteException
     */
    void init(Map<String, String> ext, ICommandRecognizerListener listener) throws RemoteException;

    /**
     * writeAudio
     *
     * @param buffer buffer
     * @param offset offset
     * @param length length
     * @throws RemoteException RemoteException
     */
    void writeAudio(byte[] buffer, int offset, int length) throws RemoteException;

    /**
     * startRecognize
     *
     * @param params params
     * @throws RemoteException RemoteException
     */
    void startRecognize(Map<String, String> params) throws RemoteException;

    /**
     * stopRecognize
     *
     * @throws RemoteException RemoteException
     */
    void stopRecognize() throws RemoteException;

    /**
     * cancelRecognize
     *
     * @throws RemoteException RemoteException
     */
    void cancelRecognize() throws RemoteException;

    /**
     * destroy
     *
     * @throws RemoteException RemoteException
     */
    void destroy() throws RemoteException;

    /**
     * getAsrSupportAbility
     *
     * @return AsrSupportAbility List
     */
    List<String> getAsrSupportAbility() throws RemoteException;

    /**
     * Service-side base class: a subclass implements the interface methods and is handed out as
     * the binder. Attaching itself under DESCRIPTOR in the constructor is what lets
     * queryLocalInterface find it in the same process.
     */
    public static abstract class Stub extends Binder implements ICommandRecognizer {
        /**
         * Every Proxy call writes this token first, and enforceInterface checks it on each
         * received call, so both ends must hold the same string.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.voice.remote.command.ICommandRecognizer";

        /**
         * Transaction codes select the method on the receiving side. Client and service must use
         * identical numbers, and renumbering breaks calls between processes that disagree. The
         * codes do not follow declaration order: writeAudio is +3 while startRecognize is +1.
         */
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_startRecognize = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_stopRecognize = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_writeAudio = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_cancelRecognize = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_destroy = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_getAsrSupportAbility = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * local object, so calls skip parceling; otherwise it returns a new Proxy wrapping the
         * remote binder.
         */
        public static ICommandRecognizer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ICommandRecognizer)) {
                return (ICommandRecognizer) iin;
            }
            return new ICommandRecognizer.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking any token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init:
                    // enforceInterface throws when the token at the head of the data does not
                    // match DESCRIPTOR, so a mismatched caller never reaches init.
                    data.enforceInterface(DESCRIPTOR);
                    Map<String, String> env;
                    int envSize = data.readInt();
                    // A negative count marks a null map sent by the proxy. IntStream.range(0, -1)
                    // is empty, so the loop below never puts into the null map. Example: {"a":"1"}
                    // arrives as 1, "a", "1", which gives one loop pass and a one-entry HashMap.
                    if (envSize < 0) {
                        env = null;
                    } else {
                        env = new HashMap<String, String>();
                    }
                    // The lambda needs an effectively final reference, hence the copy.
                    Map<String, String> finalEnv = env;

                    IntStream.range(0, envSize).forEach(index -> {
                        String key = data.readString();
                        String value = data.readString();
                        finalEnv.put(key, value);
                    });
                    // The listener binder follows the map entries, matching the proxy's write
                    // order; reading it before the entries would misparse the parcel.
                    IBinder iBinder = data.readStrongBinder();
                    ICommandRecognizerListener listener = ICommandRecognizerListener.Stub.asInterface(iBinder);
                    this.init(env, listener);
                    // Marks the reply as successful once init has returned; the proxy checks this
                    // marker with readException.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startRecognize:
                    data.enforceInterface(DESCRIPTOR);
                    Map<String, String> params;
                    int paramsSize = data.readInt();
                    // Same null-map encoding as init: a negative count yields null and an empty
                    // loop.
                    if (paramsSize < 0) {
                        params = null;
                    } else {
                        params = new HashMap<String, String>();
                    }
                    Map<String, String> finalParams = params;

                    IntStream.range(0, paramsSize).forEach(index -> {
                        String key = data.readString();
                        String value = data.readString();
                        finalParams.put(key, value);
                    });
                    this.startRecognize(params);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopRecognize:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopRecognize();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_writeAudio:
                    data.enforceInterface(DESCRIPTOR);
                    byte[] buffer;
                    // createByteArray returns the whole array the proxy wrote, or null if it wrote
                    // null. Offset and length arrive as separate ints and are passed on as sent,
                    // so slicing the buffer is left to the implementation.
                    buffer = data.createByteArray();
                    int offset;
                    offset = data.readInt();
                    int length;
                    length = data.readInt();
                    this.writeAudio(buffer, offset, length);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelRecognize:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelRecognize();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    this.destroy();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAsrSupportAbility:
                    data.enforceInterface(DESCRIPTOR);
                    // The list is written after the no-exception marker because the proxy reads
                    // the marker before the list. A null list comes back as null through
                    // writeStringList and createStringArrayList.
                    List<String> result = this.getAsrSupportAbility();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which makes transact report false
                    // to the caller; that is the case where the proxy tries the default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation that turns each call into a synchronous transaction on
         * mRemote. Each method obtains a request Parcel and a reply Parcel and recycles both in
         * finally, including on the early return through the default implementation.
         */
        private static class Proxy implements ICommandRecognizer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this object, so passing the proxy on hands
                // over the real service.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init(Map<String, String> ext, ICommandRecognizerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order must mirror the reads in onTransact: token, then the entry
                    // count or -1, then the key-value pairs, then the listener binder.
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (ext == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(ext.size());
                        ext.forEach((key, value) -> {
                            data.writeString(key);
                            data.writeString(value);
                        });
                    }
                    // Only the listener's binder crosses the process boundary; a null listener is
                    // sent as a null binder.
                    data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    // Flags 0 makes the call block until the service replies. A false status means
                    // the remote did not handle the code. In that case, if a default
                    // implementation is set, the call is repeated locally and the reply is not
                    // read.
                    boolean status = mRemote.transact(TRANSACTION_init, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().init(ext, listener);
                        return;
                    }
                    // Rethrows an exception the service reported in the reply; otherwise returns
                    // normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void writeAudio(byte[] buffer, int offset, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The whole array is sent regardless of offset and length, so a large buffer
                    // with a small length still copies every byte.
                    data.writeByteArray(buffer);
                    data.writeInt(offset);
                    data.writeInt(length);
                    boolean status = mRemote.transact(TRANSACTION_writeAudio, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().writeAudio(buffer, offset, length);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startRecognize(Map<String, String> params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params == null) {
                        // -1 is the null marker that the stub turns back into a null map.
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        params.forEach((key, value) -> {
                            data.writeString(key);
                            data.writeString(value);
                        });
                    }
                    boolean status = mRemote.transact(TRANSACTION_startRecognize, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().startRecognize(params);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRecognize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern as init without arguments: when the code goes unhandled, the
                    // default implementation runs instead.
                    boolean status = mRemote.transact(TRANSACTION_stopRecognize, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().stopRecognize();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelRecognize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_cancelRecognize, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().cancelRecognize();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_destroy, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().destroy();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getAsrSupportAbility() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getAsrSupportAbility, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        // The registered default's result is returned as is, without reading the
                        // reply.
                        return getDefaultImpl().getAsrSupportAbility();
                    }
                    reply.readException();
                    // Read only after readException succeeds, because the list follows the
                    // no-exception marker in the reply.
                    List<String> result = reply.createStringArrayList();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Process-wide state shared by all proxies; it is set through setDefaultImpl and read
             * through getDefaultImpl.
             */
            public static ICommandRecognizer sDefaultImpl;
        }

        public static boolean setDefaultImpl(ICommandRecognizer impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl leaves the field unset and returns false, so a later call can still
            // register one.
            if ((impl) != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl succeeds with a non-null implementation.
         */
        public static ICommandRecognizer getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation in which every method does nothing, usable as the default:
     * getAsrSupportAbility returns null, and asBinder returns null because it has no binder of its
     * own.
     */
    class Default implements ICommandRecognizer {
        /**
         * init
         *
         * @param env env
         * @param listener listener
         */
        @Override public void init(Map<String, String> env, ICommandRecognizerListener listener) {
        }

        /**
         * writeAudio
         *
         * @param buffer buffer
         * @param offset offset
         * @param length length
         */
        @Override public void writeAudio(byte[] buffer, int offset, int length) {
        }

        /**
         * startRecognize
         *
         * @param params params
         */
        @Override public void startRecognize(Map<String, String> params) {
        }

        /**
         * stopRecognize
         */
        @Override public void stopRecognize() {
        }

        /**
         * cancelRecognize
         */
        @Override public void cancelRecognize() {
        }

        /**
         * destroy
         */
        @Override public void destroy() {
        }

        /**
         * getAsrSupportAbility
         *
         * @return List
         */
        @Override public List<String> getAsrSupportAbility() {
            return null;
        }

        @Override public IBinder asBinder() {
            return null;
        }
    }
}
