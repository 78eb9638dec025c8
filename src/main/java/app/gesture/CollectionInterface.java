/*
 * Declares a Binder interface for a gesture service, which reads touch points and gesture regions
 * as maps, sets a mode, and takes a screenshot with a touch-point bundle to collect or to detect
 * gestures. The nested stub reads each incoming transaction code, checks the interface token,
 * reads the arguments in order and calls the abstract method that matches. ParcelHelper reads
 * parcelables that may be null, each written behind an int presence flag.
 */
package app.gesture;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

public interface CollectionInterface extends IInterface {

    Map getTouchPoints();

    Map getGestureRegions();

    /**
     * The mode comes from the parcel as a single int.
     */
    void setGestureMode(int outsideMode);

    void collect(Bitmap screenShot, Bundle touchPoints);

    void detectGesture(Bitmap screenShot, Bundle touchPoints, CollectionParams gestureParams);


    abstract class CollectionCallbackStub extends Binder implements CollectionInterface {

        /**
         * Both sides must use this descriptor, because enforceInterface rejects calls whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.hihonor.android.app.IGestureCollectionService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and callers must use the same numbers;
         * collect is +2 and setGestureMode is +3, so the numbering does not follow declaration
         * order.
         */
        private static final int TRANSACTION_getTouchPoints = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Code +1 is dispatched to getGestureRegions.
         */
        private static final int TRANSACTION_getGestureMode = (IBinder.FIRST_CALL_TRANSACTION + 1);

        private static final int TRANSACTION_collect = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static final int TRANSACTION_setGestureMode = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static final int TRANSACTION_detectGesture = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub and attach it to the interface.
         */
        public CollectionCallbackStub() {
            // attachInterface lets queryLocalInterface return this object to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry an interface token, so system codes skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code
                    <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION answers with the descriptor so that a remote side can identify
            // the interface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getTouchPoints: {
                    Map _result = this.getTouchPoints();
                    // The no-exception header goes before the result, because the reading side
                    // checks for an exception first.
                    reply.writeNoException();
                    reply.writeMap(_result);
                    break;
                }
                case TRANSACTION_getGestureMode: {
                    Map _result = this.getGestureRegions();
                    reply.writeNoException();
                    reply.writeMap(_result);
                    break;
                }
                case TRANSACTION_setGestureMode: {
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setGestureMode(_arg0);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_collect: {
                    Bitmap _arg0;
                    // Arguments must be read in the order they were written: bitmap first, then
                    // bundle.
                    _arg0 = (Bitmap) ParcelHelper.readParcelable(data, Bitmap.CREATOR);
                    Bundle _arg1;
                    _arg1 = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    this.collect(_arg0, _arg1);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_detectGesture: {
                    Bitmap _arg0;
                    _arg0 = (Bitmap) ParcelHelper.readParcelable(data, Bitmap.CREATOR);
                    Bundle _arg1;
                    _arg1 = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    CollectionParams _arg2;
                    // The params object arrives as a binder and is wrapped through
                    // CollectionParams.CallbackProxy.fromBinder.
                    _arg2 = CollectionParams.CallbackProxy.fromBinder(data.readStrongBinder());
                    this.detectGesture(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    break;
                }
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    class ParcelHelper {

        /**
         * The creator's type is erased here, so callers cast the result.
         */
        static Object readParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
            return readNullableParcelable(parcel, creator);
        }

        private static <T> T readNullableParcelable(Parcel parcel,
                Parcelable.Creator<T> creator) {
            // A zero flag means null was written; otherwise the object's data follows the flag.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
