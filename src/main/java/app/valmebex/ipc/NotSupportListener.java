/*
 * Declares a Binder callback interface through which another process reports start, stop, pause,
 * resume, finish, error and support-change events, plus an abstract Stub that receives those
 * calls. The Stub registers itself under one descriptor string and checks that descriptor on each
 * incoming call. It maps transaction codes 1 to 7 to the seven methods, and subclasses supply the
 * method bodies.
 */
package app.valmebex.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotSupportListener extends IInterface {
    /**
     * Arrives as transaction code 7, with the boolean sent as an int where any nonzero value means
     * true.
     */
    void onSupportChanged(boolean isSupport);

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onFinish();

    void onError();

    abstract class Stub extends Binder implements NotSupportListener {
        /**
         * Attaching the descriptor lets a same-process lookup by that string return this object
         * directly.
         */
        public Stub() {
            attachInterface(this, "com.hihonor.valmebex.IExtScreenNotSupportListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 当code为[0x1, 0xffffff]的范围内，
            // 校验参数中的Token，确保传入的参数是正确的
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.hihonor.valmebex.IExtScreenNotSupportListener");
            }
            switch (code) {
                // Answers the framework's descriptor query without the token check, since this
                // code lies outside the checked call range.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.valmebex.IExtScreenNotSupportListener");
                    return true;
                // Codes 1 to 6 carry no arguments; each writes an empty success reply after its
                // callback returns.
                case 1:
                    onStart();
                    reply.writeNoException();
                    break;
                case 2:
                    onStop();
                    reply.writeNoException();
                    break;
                case 3:
                    onPause();
                    reply.writeNoException();
                    break;
                case 4:
                    onResume();
                    reply.writeNoException();
                    break;
                case 5:
                    onFinish();
                    reply.writeNoException();
                    break;
                case 6:
                    onError();
                    reply.writeNoException();
                    break;
                case 7:
                    onSupportChanged(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                // Unknown codes go to Binder's default handling, which reports them as not
                // handled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }
}
