/*
 * Binder interface for detection callbacks, with a receiving stub registered under the
 * IDetectorListener descriptor. onTransact maps codes 1 to 4 to onStart, onDone, onError and
 * onAddResultAvailable, reading arguments in the order the sender wrote them. A descriptor query
 * is answered with the descriptor string, and other codes go to Binder's default handling.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DetectorListener extends IInterface {
    void onAddResultAvailable(float[] audio);

    void onDone();

    void onError(int error, String errMsg);

    void onStart();

    abstract class DetectorListenerStub extends Binder implements DetectorListener {
        public DetectorListenerStub() {
            // attachInterface lets queryLocalInterface on this binder return the stub itself, so
            // callers in the same process skip parceling.
            attachInterface(this, "com.hihonor.voicekit.voiceadd.service.IDetectorListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor;
            if (code == 1) {
                descriptor = "com.hihonor.voicekit.voiceadd.service.IDetectorListener";
                // enforceInterface checks the token the caller wrote first and throws
                // SecurityException when it names another interface.
                data.enforceInterface(descriptor);
                onStart();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                descriptor = "com.hihonor.voicekit.voiceadd.service.IDetectorListener";
                data.enforceInterface(descriptor);
                onDone();
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                descriptor = "com.hihonor.voicekit.voiceadd.service.IDetectorListener";
                data.enforceInterface(descriptor);
                // Reads the int before the string, matching the sender's write order; swapping
                // them would misread the parcel.
                onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 4) {
                descriptor = "com.hihonor.voicekit.voiceadd.service.IDetectorListener";
                data.enforceInterface(descriptor);
                onAddResultAvailable(data.createFloatArray());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface descriptor query
                reply.writeString("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                return true;
            }
        }
    }
}
