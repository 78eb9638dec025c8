/*
 * Defines the callbacks a remote translation service uses to report back to its client: init,
 * start, language identification, speech begin and end, the two Result callbacks, stop, cancel,
 * error and update. ListenerStub is the receiving end. It is a Binder with its descriptor attached
 * and is handed to the service as its own binder. Its onTransact decodes each incoming Parcel by
 * transaction code, reads the arguments in the sender's order, calls the matching method on this
 * object and writes an empty no-exception reply. Subclasses supply the callbacks themselves.
 */
package app.multilingual.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

public interface MultilingualTranslationListener extends IInterface {
    void onAsrResult(Result result);

    void onAstResult(Result result);

    void onBeginningOfSpeech(int channel, int offset);

    void onCancel();

    void onEndofSpeech(int channel, int offset);

    void onError(int errorCode, String errorMessage);

    void onInited();

    void onLanguageIdentification(String language, int confidence);
    void onStarted();

    void onStop();
    void onUpdated();

    abstract class ListenerStub extends Binder implements MultilingualTranslationListener {
        /**
         * attachInterface registers this object under the descriptor, so a same-process
         * queryLocalInterface with that descriptor returns this object instead of going through a
         * Parcel.
         */
        public ListenerStub() {
            super();
            this.attachInterface(this, "com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered below by writing the descriptor; every other code
            // goes through the switch.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1: {
                        // enforceInterface reads the leading descriptor token and throws if it
                        // differs, so each case calls it before reading any arguments.
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        this.onInited();
                        reply.writeNoException();
                        return true;
                    }
                    case 2: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        this.onStarted();
                        reply.writeNoException();
                        return true;
                    }
                    case 3: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        // Arguments are read in the order they were written, the language string
                        // first and then the confidence int; swapping the reads would misparse
                        // both.
                        this.onLanguageIdentification(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case 4: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        // The first int is passed as the channel and the second as the offset,
                        // matching the parameter order.
                        this.onBeginningOfSpeech(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case 5: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        this.onEndofSpeech(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case 6: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        // A nonzero leading int means a Result follows and is rebuilt through its
                        // CREATOR; a zero flag gives a null Result without reading further.
                        Result result = data.readInt() != 0 ? Result.CREATOR.createFromParcel(data) : null;
                        this.onAsrResult(result);
                        reply.writeNoException();
                        return true;
                    }
                    case 7: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        Result result = data.readInt() != 0 ? Result.CREATOR.createFromParcel(data) : null;
                        this.onAstResult(result);
                        reply.writeNoException();
                        return true;
                    }
                    case 8: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        this.onStop();
                        reply.writeNoException();
                        return true;
                    }
                    case 9: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        this.onCancel();
                        reply.writeNoException();
                        return true;
                    }
                    case 10: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        // The error code int is read before the message string.
                        this.onError(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    case 11: {
                        data.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                        this.onUpdated();
                        reply.writeNoException();
                        return true;
                    }
                }

                // Codes outside 1 to 11 go to Binder's default handling, which returns false for
                // codes it does not recognize.
                return super.onTransact(code, data, reply, flags);
            }

            // Replying with the descriptor lets a caller check which interface this binder
            // implements.
            reply.writeString("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
            return true;
        }

        @Override
        public abstract void onAsrResult(Result result);

        @Override
        public abstract void onAstResult(Result result);
    }
}
