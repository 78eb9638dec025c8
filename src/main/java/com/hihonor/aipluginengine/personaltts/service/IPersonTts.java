/*
 * Carries TTS engine calls across a Binder. Proxy writes each call's arguments into a Parcel under
 * a transaction code and sends it; Stub.onTransact on the receiving side reads them back in the
 * same order and calls the local implementation. asInterface picks the local object when the
 * binder lives in this process and a Proxy otherwise. Maps travel as a count followed by key/value
 * string pairs, Bundles behind a 1/0 presence flag, and listeners as strong binders that may be
 * null. When a transaction returns false, a Proxy hands the call to a default implementation set
 * once through setDefaultImpl.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IPersonTts extends IInterface {
  void init(Map<String, String> params, IResultListener listener)
      throws RemoteException;

  void startSynthesis(String text, String speakText, String requestId,
      ISynthesisListener listener) throws RemoteException;

  void stopSynthesis(String requestId) throws RemoteException;

  void destroyEngine() throws RemoteException;

  void startStreamSynthesis(Bundle params, ISynthesisListener listener)
      throws RemoteException;

  void loadCacheAudio(Bundle params, ISynthesisListener listener)
      throws RemoteException;

  /**
   * Receiving side: a subclass supplies the six engine methods, and this class dispatches incoming
   * transactions to them.
   */
  abstract class Stub extends Binder implements IPersonTts {
    private static final String DESCRIPTOR =
        "com.hihonor.aipluginengine.personaltts.service.IPersonTts";

    /**
     * These codes must stay identical on both ends, since Proxy sends them and onTransact switches
     * on them; 1 to 6 follow the methods in declaration order.
     */
    static final int TRANSACTION_init = 1;
    static final int TRANSACTION_startSynthesis = 2;
    static final int TRANSACTION_stopSynthesis = 3;
    static final int TRANSACTION_destroyEngine = 4;
    static final int TRANSACTION_startStreamSynthesis = 5;
    static final int TRANSACTION_loadCacheAudio = 6;

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface on the same binder
      // returns it directly.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IPersonTts asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      } else {
        // The concatenated name equals DESCRIPTOR, so a binder from this process yields the Stub
        // itself and no parceling happens; a binder from another process is wrapped in a Proxy.
        IInterface iin =
            obj.queryLocalInterface("com.hihonor.aipluginengine.personaltts" +
                                    ".service.IPersonTts");
        return (iin != null && iin instanceof IPersonTts
                    ? (IPersonTts)iin
                    : new IPersonTts.Stub.Proxy(obj));
      }
    }

    public static IPersonTts getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Only one default may ever be set: a second call throws once one is present, and a null
     * argument sets nothing and returns false.
     */
    public static boolean setDefaultImpl(IPersonTts impl) {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() { return this; }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // INTERFACE_TRANSACTION is answered with the descriptor; every other code goes through the
      // switch, and unknown codes fall through to Binder.onTransact.
      if (code != INTERFACE_TRANSACTION) {
        Bundle bundle = null;
        Map<String, String> params;
        ISynthesisListener listener;
        switch (code) {
        case TRANSACTION_init:
          // enforceInterface checks the interface token that Proxy writes first, before any
          // argument is read.
          data.enforceInterface(DESCRIPTOR);
          int size = data.readInt();
          // A count of -1 decodes to a null map and 0 to an empty one; for example, a count of 2
          // reads key, value, key, value.
          params = size < 0 ? null : new HashMap<>();
          for (int index = 0; index < size; index++) {
            String key = data.readString();
            String value = data.readString();
            params.put(key, value);
          }
          // The listener binder is read after the map entries because Proxy writes it last; a null
          // binder gives a null listener.
          Stub.this.init(params, IResultListener.Stub.asInterface(
                                    data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_startSynthesis:
          data.enforceInterface(DESCRIPTOR);
          String text = data.readString();
          String speakText = data.readString();
          String requestId = data.readString();
          listener = ISynthesisListener.Stub.asInterface(data.readStrongBinder());
          Stub.this.startSynthesis(text, speakText, requestId, listener);
          reply.writeNoException();
          return true;
        case TRANSACTION_stopSynthesis:
          data.enforceInterface(DESCRIPTOR);
          String stopRequestId = data.readString();
          Stub.this.stopSynthesis(stopRequestId);
          reply.writeNoException();
          return true;
        case TRANSACTION_destroyEngine:
          data.enforceInterface(DESCRIPTOR);
          Stub.this.destroyEngine();
          reply.writeNoException();
          return true;
        case TRANSACTION_startStreamSynthesis:
          data.enforceInterface(DESCRIPTOR);
          // A zero flag leaves bundle null; otherwise the Bundle is read from the bytes that
          // follow, mirroring Proxy.
          if (0 != data.readInt()) {
            bundle = Bundle.CREATOR.createFromParcel(data);
          }
          listener = ISynthesisListener.Stub.asInterface(data.readStrongBinder());
          Stub.this.startStreamSynthesis(bundle, listener);
          reply.writeNoException();
          return true;
        case TRANSACTION_loadCacheAudio:
          data.enforceInterface(DESCRIPTOR);
          if (0 != data.readInt()) {
            bundle = Bundle.CREATOR.createFromParcel(data);
          }
          listener = ISynthesisListener.Stub.asInterface(data.readStrongBinder());
          Stub.this.loadCacheAudio(bundle, listener);
          reply.writeNoException();
          return true;
        default:
          break;
        }

        return super.onTransact(code, data, reply, flags);

      } else {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }

    private static class Proxy implements IPersonTts {
      /**
       * Shared fallback that every Proxy uses when transact returns false.
       */
      public static IPersonTts sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote) { this.mRemote = remote; }

      public IBinder asBinder() { return this.mRemote; }

      public String getInterfaceDescriptor() { return DESCRIPTOR; }

      public void init(Map<String, String> params, IResultListener listener)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Written as -1 so the receiver rebuilds null rather than an empty map; entries are
          // written in the map's own iteration order.
          if (params == null)
            data.writeInt(-1);
          else {
            data.writeInt(params.size());
            params.forEach((k, v) -> {
              data.writeString(k);
              data.writeString(v);
            });
          }
          data.writeStrongBinder(
              listener != null ? listener.asBinder() : null);

          // When transact returns false and a default is set, the call goes to that default;
          // otherwise readException rethrows any exception the remote side wrote into the reply.
          if (!this.mRemote.transact(TRANSACTION_init, data, reply, 0) &&
              IPersonTts.Stub.getDefaultImpl() != null) {
            IPersonTts.Stub.getDefaultImpl().init(params, listener);
          } else {
            reply.readException();
          }

        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void startSynthesis(String text, String speakText,
                                 String requestId, ISynthesisListener listener)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The order text, speakText, requestId, listener must match the reads in onTransact.
          data.writeString(text);
          data.writeString(speakText);
          data.writeString(requestId);
          data.writeStrongBinder(
              listener != null ? listener.asBinder() : null);

          if (!this.mRemote.transact(TRANSACTION_startSynthesis, data, reply, 0) &&
              IPersonTts.Stub.getDefaultImpl() != null) {
            IPersonTts.Stub.getDefaultImpl().startSynthesis(
                text, speakText, requestId, listener);
          } else {
            reply.readException();
          }

        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void stopSynthesis(String requestId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(requestId);

          if (!this.mRemote.transact(TRANSACTION_stopSynthesis, data, reply, 0) &&
              IPersonTts.Stub.getDefaultImpl() != null) {
            IPersonTts.Stub.getDefaultImpl().stopSynthesis(requestId);
          } else {
            reply.readException();
          }

        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Sends only the interface token, because the engine call takes no arguments.
       */
      public void destroyEngine() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);

          if (!this.mRemote.transact(TRANSACTION_destroyEngine, data, reply, 0) &&
              IPersonTts.Stub.getDefaultImpl() != null) {
            IPersonTts.Stub.getDefaultImpl().destroyEngine();
          } else {
            reply.readException();
          }

        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public void startStreamSynthesis(Bundle params, ISynthesisListener listener)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The 1/0 flag lets onTransact tell a null Bundle apart from an empty one.
          if (params != null) {
            data.writeInt(1);
            params.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          data.writeStrongBinder(
              listener != null ? listener.asBinder() : null);

          if (!this.mRemote.transact(TRANSACTION_startStreamSynthesis, data, reply, 0) &&
              IPersonTts.Stub.getDefaultImpl() != null) {
            IPersonTts.Stub.getDefaultImpl().startStreamSynthesis(
                params, listener);
          } else {
            reply.readException();
          }

        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Uses the same encoding as startStreamSynthesis; only the transaction code differs.
       */
      public void loadCacheAudio(Bundle params, ISynthesisListener listener)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (params != null) {
            data.writeInt(1);
            params.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          data.writeStrongBinder(
              listener != null ? listener.asBinder() : null);
          if (!this.mRemote.transact(TRANSACTION_loadCacheAudio, data, reply, 0) &&
              IPersonTts.Stub.getDefaultImpl() != null) {
            IPersonTts.Stub.getDefaultImpl().loadCacheAudio(params, listener);
          } else {
            reply.readException();
          }

        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * Ignores every call and has no binder; it can be installed through setDefaultImpl as a
   * do-nothing fallback.
   */
  class Default implements IPersonTts {
    public Default() {}

    @Override
    public void init(Map<String, String> params, IResultListener listener) {}

    @Override
    public void startSynthesis(String text, String speakText, String requestId,
                               ISynthesisListener listener) {}

    @Override
    public void stopSynthesis(String requestId) {}

    @Override
    public void destroyEngine() {}

    @Override
    public void startStreamSynthesis(Bundle params, ISynthesisListener listener) {}

    @Override
    public void loadCacheAudio(Bundle params, ISynthesisListener listener) {}

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
