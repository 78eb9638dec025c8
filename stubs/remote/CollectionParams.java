/*
 * Stand-in for the binder callback that the system's gesture collection service (not here) passes with each
 * collect gesture: the app tells it the collect has ended, or asks it to start the video-note service.
 */
package remote;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface CollectionParams extends IInterface {
    void notifyFinished() throws RemoteException;

    void startVideoNoteService(ComponentName service, Bundle extras) throws RemoteException;
}
