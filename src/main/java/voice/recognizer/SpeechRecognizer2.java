/*
 * Client side of a Binder interface for speech recognition. asInterface turns an IBinder into a
 * SpeechRecognizer2: it returns the in-process object when one is registered under the descriptor,
 * and otherwise a proxy. Each proxy method writes the descriptor token and its arguments into a
 * pooled Parcel and makes a blocking transact call with its own numeric code. It then either
 * rethrows any exception the remote side wrote into the reply or, when transact returns false and
 * a default implementation is set, repeats the call on that default. The argument order and the
 * transaction codes form the wire format, so the receiving side must match them exactly.
 */
package voice.recognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface SpeechRecognizer2 extends IInterface
{
  /**
   * The listener is sent as a binder so the remote side can call back into this process through
   * SpeechRecognizerListener2.
   */
  void startRecognizeWithListener(Map<String, String> mapinfo, SpeechRecognizerListener2 sr) throws RemoteException;

  void cancelRecognize() throws RemoteException;

  void cancelRecognizeWithIdentification(String identification) throws RemoteException;

  void destroy() throws RemoteException;

  void destroyWithIdentification(String identification) throws RemoteException;

  void startRecognize(Map<String, String> mapInfo) throws RemoteException;

  void stopRecognize() throws RemoteException;

  void stopRecognizeWithIdentification(String identification) throws RemoteException;

  void updateLexicon(Map<String, String> mapInfo) throws RemoteException;

  /**
   * Offset and length travel next to the whole buffer rather than being applied on this side, so
   * the receiver selects the slice.
   */
  void writeAudio(byte[] buffer, int offset, int length) throws RemoteException;

  void writeAudioWithIdentification(byte[] buffer, int offset, int length, String identification) throws RemoteException;

  /**
   * Holds the static entry points that turn a raw binder into a usable SpeechRecognizer2.
   */
  public abstract static class SpeechRecognizerStub extends Binder implements SpeechRecognizer2
  {
    public static SpeechRecognizer2 asInterface(IBinder obj) {
      // A null binder yields null, so callers must check the result before use.
      if (obj == null) {
        return null;
      }
      // This finds an object only when one was attached under this exact descriptor in the same
      // process; calls then run as plain Java calls with no parceling.
      android.os.IInterface iin = obj
        .queryLocalInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
      if (iin != null && iin instanceof SpeechRecognizer2) {
        return (SpeechRecognizer2) iin;
      }
      // A new proxy is created on each call and wraps the binder as is; later calls go through
      // transact.
      return new SpeechRecognizerProxy(obj);
    }

    /**
     * Proxies consult this fallback only after transact returns false; it stays null until
     * something assigns sDefaultImpl.
     */
    public static SpeechRecognizer2 getDefaultImpl() {
      return SpeechRecognizerProxy.sDefaultImpl;
    }

    private static class SpeechRecognizerProxy implements SpeechRecognizer2
    {
      /**
       * Public and static, so it is shared by every proxy and can be set from any code.
       */
      public static SpeechRecognizer2 sDefaultImpl;

      /**
       * Returned by asBinder, so passing this proxy back over Binder sends the original remote
       * object rather than a wrapper.
       */
      private IBinder remote;

      SpeechRecognizerProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public void startRecognizeWithListener(final Map<String, String> mapinfo, SpeechRecognizerListener2 sr) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          // The token must be written first because the receiving side reads and checks it before
          // any argument.
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // -1 marks a null map so the receiver can tell it apart from an empty one, which writes
          // 0.
          if (mapinfo == null) {
            _data.writeInt(-1);
          } else {
            _data.writeInt(mapinfo.size());
            // Pairs follow the map's own iteration order; for example {"k":"v"} becomes the int 1,
            // then "k", then "v".
            mapinfo.forEach((key, value) -> {
              _data.writeString(key);
              _data.writeString(value);
            });
          }
          // A null listener is written as a null binder, so the remote side receives no callback
          // target.
          _data.writeStrongBinder((sr != null) ? sr.asBinder() : null);
          // Code 1 selects this method on the remote side; flag 0 makes the call synchronous, so
          // this thread blocks until the reply arrives.
          boolean _status = this.remote.transact(1, _data, _reply, 0);
          // A false result with a fallback set re-issues the same call, with the same arguments,
          // on the default implementation.
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().startRecognizeWithListener(mapinfo, sr);
          } else {
            // Rethrows any exception the remote method recorded in the reply; a normal reply
            // carries only the no-exception marker.
            _reply.readException();
          }
        } finally {
          // Both parcels go back to the pool in finally, so they are released even when transact
          // or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void cancelRecognize() throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // Code 5 with no arguments beyond the token.
          boolean _status = this.remote.transact(5, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().cancelRecognize();
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void cancelRecognizeWithIdentification(String identification) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // Each identification variant sends the string as its only argument and uses its own
          // code (12 here), separate from the plain cancel.
          _data.writeString(identification);
          boolean _status = this.remote.transact(12, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().cancelRecognizeWithIdentification(identification);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void destroy() throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // Code 6; destroy carries no arguments beyond the token.
          boolean _status = this.remote.transact(6, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().destroy();
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void destroyWithIdentification(String identification) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          _data.writeString(identification);
          // Code 13 is the identification form of destroy.
          boolean _status = this.remote.transact(13, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().destroyWithIdentification(identification);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void startRecognize(final Map<String, String> mapInfo) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // Uses the same null and size encoding as startRecognizeWithListener but sends no
          // listener binder, under code 2.
          if (mapInfo == null) {
            _data.writeInt(-1);
          } else {
            _data.writeInt(mapInfo.size());
            mapInfo.forEach((key, value) -> {
              _data.writeString(key);
              _data.writeString(value);
            });
          }
          boolean _status = this.remote.transact(2, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().startRecognize(mapInfo);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stopRecognize() throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // Code 3 with no arguments.
          boolean _status = this.remote.transact(3, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().stopRecognize();
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void stopRecognizeWithIdentification(String identification) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          _data.writeString(identification);
          // Code 10 is the identification form of stop.
          boolean _status = this.remote.transact(10, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().stopRecognizeWithIdentification(identification);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void updateLexicon(final Map<String, String> mapInfo) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // The lexicon map is encoded exactly like the start maps, so the same null and empty
          // rules hold.
          if (mapInfo == null) {
            _data.writeInt(-1);
          } else {
            _data.writeInt(mapInfo.size());
            mapInfo.forEach((key, value) -> {
              _data.writeString(key);
              _data.writeString(value);
            });
          }
          // Code 8 for the lexicon update.
          boolean _status = this.remote.transact(8, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().updateLexicon(mapInfo);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void writeAudio(byte[] buffer, int offset, int length) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          // writeByteArray writes a length prefix and every byte of the array (-1 for null), so a
          // 320-byte buffer with offset 160 and length 160 still sends all 320 bytes.
          _data.writeByteArray(buffer);
          _data.writeInt(offset);
          _data.writeInt(length);
          // Code 4; the ints follow the array in this order, and the receiver must read them the
          // same way.
          boolean _status = this.remote.transact(4, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().writeAudio(buffer, offset, length);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void writeAudioWithIdentification(byte[] buffer, int offset, int length, String identification) throws RemoteException {
        android.os.Parcel _data = Parcel.obtain();
        android.os.Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
          _data.writeByteArray(buffer);
          _data.writeInt(offset);
          _data.writeInt(length);
          // The identification comes last, after the offset and length, which is the only change
          // in layout from writeAudio.
          _data.writeString(identification);
          // Code 11 is the identification form of writeAudio.
          boolean _status = this.remote.transact(11, _data, _reply, 0);
          if (!_status && SpeechRecognizerStub.getDefaultImpl() != null) {
            SpeechRecognizerStub.getDefaultImpl().writeAudioWithIdentification(buffer, offset, length, identification);
          } else {
            _reply.readException();
          }
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
