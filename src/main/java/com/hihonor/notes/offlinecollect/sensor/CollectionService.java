/*
 * Bound service that returns a single CollectionCallbackStub binder. On bind it reads the snack
 * bar flag from the intent, defaulting to true, and sets it on the OfflineCollectManager's
 * collection manager before returning the stub. Through the stub a client can start a collection,
 * which is routed to CollectionChecker, and fetch the activity and video-note configuration maps
 * from CollectionConfigManager. The bitmap callback does nothing, and the cancel callback only
 * logs its reason.
 */
package com.hihonor.notes.offlinecollect.sensor;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.manager.OfflineCollectManager;

import logging2.NotePadLog;
import remote.CollectionInterface;
import remote.CollectionParams;

import java.util.Map;

/**
 * The collected Service class provides message communication
 *
 */
public class CollectionService extends Service {
    private static final String TAG = "CollectionService";
    /**
     * One stub is created per service instance and returned from every onBind.
     */
    private CollectionInterface.CollectionCallbackStub stub = new CollectionInterface.CollectionCallbackStub() {
        @Override
        public void onCollectionBitmap(Bitmap bmp, Bundle savedState) {
        }

        @Override
        public void onCollectionInvoked(Bitmap bitmap, Bundle bundle, CollectionParams collectionParams) {
            NotePadLog.info(TAG, "OnCollectionInvoked");
            // Passes the screenshot, its bundle and the parameters on to the CollectionChecker
            // singleton, which starts the collection.
            CollectionChecker.getInstance().initCollection(bitmap, bundle, collectionParams);
        }

        @Override
        public Map getCollectionConfig() {
            NotePadLog.info(TAG, "getCollectionConfig");
            return CollectionConfigManager.getInstance().getActivityListMap();
        }

        @Override
        public Map getVideoNoteConfig() {
            NotePadLog.info(TAG, "getVideoNoteConfig");
            return CollectionConfigManager.getInstance().getVideoNoteIdListMap();
        }

        @Override
        public void onCollectionCanceled(int reason) {
            NotePadLog.info(TAG, "onCollectionCanceled, reason" + reason);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        NotePadLog.info(TAG, "onBind");
        boolean isShowSnackBar = IntentUtils.getBooleanExtra(intent,
            "is_show_gesture_note_pad_snack_bar", true);
        NotePadLog.info(TAG, "onBind: isShowSnackBar = " + isShowSnackBar);
        // Set before the binder is returned, so the flag is in place before a client can invoke a
        // collection through the stub.
        OfflineCollectManager.getInstance().getCollectionManager().setShowSnackBar(isShowSnackBar);
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        NotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotePadLog.info(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NotePadLog.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
