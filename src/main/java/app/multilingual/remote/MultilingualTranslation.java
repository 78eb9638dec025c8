/*
 * Defines a Binder client interface for a remote translation service with seven calls, each taking
 * a Bundle and, for two of them, a listener or an audio buffer. A caller turns an IBinder into
 * this interface with MultilingualTranslationStub.asInterface. That method hands back the local
 * object when one is attached in this process and otherwise wraps the binder in a proxy. The proxy
 * flattens each call into a Parcel, sends it under a fixed transaction code and rethrows any
 * exception the remote side reported. Every proxy method has the same fallback: if transact
 * returns false and a default implementation is set, the call is repeated on that implementation.
 */
package app.multilingual.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultilingualTranslation extends IInterface {
    void abort(Bundle bundle) throws RemoteException;

    void cancel(Bundle bundle) throws RemoteException;

    void init(Bundle bundle) throws RemoteException;

    /**
     * The listener travels as its binder, so the remote side can call back into it across
     * processes.
     */
    void startTranslation(Bundle bundle, MultilingualTranslationListener listener) throws RemoteException;

    void stop(Bundle bundle) throws RemoteException;

    void update(Bundle bundle) throws RemoteException;

    /**
     * The audio bytes are written after the Bundle, so the receiver has to read the Bundle flag
     * and Bundle before the byte array.
     */
    void writeAudio(Bundle bundle, byte[] audio) throws RemoteException;

    abstract class MultilingualTranslationStub extends Binder implements MultilingualTranslation {
        /**
         * Returns null for a null binder. queryLocalInterface finds an object only if one was
         * attached under the same descriptor in this process, so same-process callers use it
         * directly and skip Parcel marshalling. The instanceof check makes sure that object really
         * implements this interface before the cast.
         */
        public static MultilingualTranslation asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
            if (localInterface != null && (localInterface instanceof MultilingualTranslation)) {
                return ((MultilingualTranslation) localInterface);
            }

            return new MultilingualTranslationProxy(binder);
        }

        /**
         * Returns the static fallback that every proxy method consults when transact returns
         * false; while sDefaultImpl is null, no fallback happens.
         */
        public static MultilingualTranslation getDefaultImpl() {
            return MultilingualTranslationProxy.sDefaultImpl;
        }

        private static class MultilingualTranslationProxy implements MultilingualTranslation {
            /**
             * The binder of the remote object; every call is sent through it.
             */
            private IBinder remote;
            public static MultilingualTranslation sDefaultImpl;

            MultilingualTranslationProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override

            public void abort(Bundle bundle) throws RemoteException {
                // Both parcels come from the Parcel pool and are returned in the finally block, so
                // they are released even when writing, transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The descriptor token goes first because the receiving side checks it before
                    // reading anything else and rejects the call if it differs.
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    // A leading int flag tells the receiver whether a Bundle follows: 1 followed
                    // by the Bundle, or 0 alone for null, so a null Bundle can be rebuilt without
                    // further reads.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 5 selects abort on the remote side. Flags of 0 make this a two-way
                    // call, so the calling thread blocks until the reply arrives. The methods use
                    // these codes: startTranslation 1, init 2, writeAudio 3, stop 4, abort 5,
                    // cancel 6, update 7.
                    boolean transacted = this.remote.transact(5, data, reply, 0);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation exists, is the same call repeated
                    // on it with the original arguments.
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().abort(bundle);
                    } else {
                        // In every other case, including a false transact with no default
                        // implementation, readException rethrows any exception the remote side
                        // wrote into the reply.
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void cancel(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 6 selects cancel; the marshalling and fallback steps match abort.
                    boolean transacted = this.remote.transact(6, data, reply, 0);
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().cancel(bundle);
                    } else {
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void init(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 2 selects init on the remote side.
                    boolean transacted = this.remote.transact(2, data, reply, 0);
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().init(bundle);
                    } else {
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void startTranslation(Bundle bundle, MultilingualTranslationListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A null listener is sent as a null binder, which writeStrongBinder accepts
                    // and the receiver reads back as null.
                    IBinder listenerBinder = null;
                    if (listener != null) {
                        listenerBinder = listener.asBinder();
                    }

                    // The listener binder follows the Bundle in the Parcel, so the receiver must
                    // read them in that order.
                    data.writeStrongBinder(listenerBinder);
                    // Code 1 selects startTranslation.
                    boolean transacted = this.remote.transact(1, data, reply, 0);
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().startTranslation(bundle, listener);
                    } else {
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void stop(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 4 selects stop on the remote side.
                    boolean transacted = this.remote.transact(4, data, reply, 0);
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().stop(bundle);
                    } else {
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void update(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 7 selects update on the remote side.
                    boolean transacted = this.remote.transact(7, data, reply, 0);
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().update(bundle);
                    } else {
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override

            public void writeAudio(Bundle bundle, byte[] audio) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // writeByteArray writes the length before the bytes, and a length of -1 for a
                    // null array, so a null audio buffer reaches the receiver as null.
                    data.writeByteArray(audio);
                    // Code 3 selects writeAudio; the Bundle and the buffer travel together in this
                    // one Parcel.
                    boolean transacted = this.remote.transact(3, data, reply, 0);
                    if (!transacted && MultilingualTranslationStub.getDefaultImpl() != null) {
                        MultilingualTranslationStub.getDefaultImpl().writeAudio(bundle, audio);
                    } else {
                        reply.readException();
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
