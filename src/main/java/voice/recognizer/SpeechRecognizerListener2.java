/*
 * Callback side of the recognizer link. An object that extends SpeechRecognizerListenerStub is
 * passed as a binder to startRecognizeWithListener, and the remote recognizer calls its methods by
 * transaction code. onTransact checks the descriptor token, unpacks the arguments in the sender's
 * order, calls the matching method and writes a reply that carries only the no-exception marker.
 * The callbacks run on whichever thread delivers the Binder call.
 */
package voice.recognizer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult;

public interface SpeechRecognizerListener2 extends IInterface
{
  void onInited();

  void onStart();

  void onSpeechStart();

  void onRmsChanged(SpeechRecognizerResult result);

  void onSpeechEnd();

  void onSpeechEndWithParam(Bundle bundle);

  void onPartialResult(SpeechRecognizerResult result);

  void onResult(SpeechRecognizerResult result);

  void onError(int errorCode, String msg);

  public abstract static class SpeechRecognizerListenerStub extends Binder implements SpeechRecognizerListener2
  {
    public SpeechRecognizerListenerStub() {
      // Registers this object under the descriptor so that queryLocalInterface in the same process
      // returns it directly.
      attachInterface(this, "com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // This value is IBinder.INTERFACE_TRANSACTION; the reply is the descriptor string, and no
        // token check is done for it.
        case 1598968902:
          reply.writeString("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          break;
        case 1:
          // enforceInterface reads the caller's token and throws SecurityException on a mismatch,
          // so bad parcels never reach a callback.
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          onInited();
          reply.writeNoException();
          break;
        // Cases appear out of numeric order; only the code values must match the sender, for
        // example 8 for onStart and 9 for onSpeechEndWithParam.
        case 8:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          onStart();
          reply.writeNoException();
          break;
        case 2:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          onSpeechStart();
          reply.writeNoException();
          break;
        case 3:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          SpeechRecognizerResult rmsResult;
          // A leading 0 means the sender passed null; any other value means a serialized
          // SpeechRecognizerResult follows.
          if (data.readInt() != 0) {
            rmsResult = SpeechRecognizerResult.CREATOR.createFromParcel(data);
          } else {
            rmsResult = null;
          }
          onRmsChanged(rmsResult);
          reply.writeNoException();
          break;
        case 4:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          onSpeechEnd();
          reply.writeNoException();
          break;
        case 9:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          Bundle params;
          // The same nullable marker rule applies to the Bundle.
          if (data.readInt() != 0) {
            params = Bundle.CREATOR.createFromParcel(data);
          } else {
            params = null;
          }
          onSpeechEndWithParam(params);
          reply.writeNoException();
          break;
        case 5:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          SpeechRecognizerResult partialResult;
          if (data.readInt() != 0) {
            partialResult = SpeechRecognizerResult.CREATOR.createFromParcel(data);
          } else {
            partialResult = null;
          }
          onPartialResult(partialResult);
          reply.writeNoException();
          break;
        case 6:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          SpeechRecognizerResult finalResult;
          if (data.readInt() != 0) {
            finalResult = SpeechRecognizerResult.CREATOR.createFromParcel(data);
          } else {
            finalResult = null;
          }
          onResult(finalResult);
          reply.writeNoException();
          break;
        case 7:
          data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
          int errorCode;
          // The int is read before the string to match the sender's write order; reversing the
          // reads would misparse the parcel.
          errorCode = data.readInt();
          String msg;
          msg = data.readString();
          onError(errorCode, msg);
          reply.writeNoException();
          break;
        default:
          // Binder.onTransact handles other system codes and returns false for codes it does not
          // know.
          return super.onTransact(code, data, reply, flags);
      }
      return true;
    }
  }
}
