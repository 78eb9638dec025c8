/*
 * Stand-in for the binder interface through which the system's gesture collection service (not here) hands a
 * collect gesture to the app's CollectionService and reads its collection config. The calls it makes and a local
 * stub base class.
 */
package remote;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface CollectionInterface extends IInterface {
    void onCollectionBitmap(Bitmap bmp, Bundle savedState) throws RemoteException;

    void onCollectionInvoked(Bitmap bitmap, Bundle bundle, CollectionParams collectionParams) throws RemoteException;

    Map getCollectionConfig() throws RemoteException;

    Map getVideoNoteConfig() throws RemoteException;

    void onCollectionCanceled(int reason) throws RemoteException;

    abstract class CollectionCallbackStub extends Binder implements CollectionInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
