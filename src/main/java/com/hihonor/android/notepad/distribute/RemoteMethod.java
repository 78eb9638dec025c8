/*
 * Receiving side of IRemoteMethod. Each call becomes a local broadcast or an activity start in
 * this app and returns RETURN_SUCCESS at once, without waiting for the outcome. Image requests and
 * cancels go out as ACTION_OF_ADD_IMAGE and ACTION_OF_CANCEL_ADD_IMAGE through
 * LocalBroadcastManager, so only receivers in this process get them. scanCamera and takePicture
 * open CameraActivity or NoteEditor with extras marking the request as coming from another device.
 * getAbility reports a bit mask and getVersion a fixed number.
 */
package com.hihonor.android.notepad.distribute;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.notepad.scandocument.CameraActivity;

public class RemoteMethod implements IRemoteMethod {
    /**
     * The actions and extra keys are public so receivers and activities can read back the same
     * names.
     */
    public static final String ACTION_OF_ADD_IMAGE = "com.hihonor.notepad.addImage";
    public static final String ACTION_OF_CANCEL_ADD_IMAGE = "com.hihonor.notepad.canceladdImage";
    public static final String KEY_OF_IMAGE_PATH = "path";
    public static final String KEY_OF_IMAGE_SIZE = "size";
    public static final String KEY_OF_TOKEN = "token";
    public static final String KEY_OF_TEXT_CONTENT = "text";
    public static final String KEY_OF_IS_FROM_OTHER_DEVICE = "otherDevice";
    public static final String KEY_OF_DEVICE_ID = "deviceID";
    private static final String TAG = "RemoteMethod";
    /**
     * Returned by getVersion. The proxy substitutes 0 when there is no reply, so 1 also shows the
     * peer answered.
     */
    private static final int CURRENT_VERSION = 1;
    private static final int RETURN_SUCCESS = 0;
    private String mServiceName;

    public RemoteMethod(String serviceName) {
        mServiceName = serviceName;
    }

    @Override
    public int addImage(String imagePath, long imageSizek, String token) {
        AppLogger.i(TAG, "addImage");
        Intent intent = new Intent();
        intent.setAction(ACTION_OF_ADD_IMAGE);
        intent.putExtra(KEY_OF_IMAGE_PATH, imagePath);
        // The size goes in as a long extra, so a reader must fetch it as a long.
        intent.putExtra(KEY_OF_IMAGE_SIZE, imageSizek);
        intent.putExtra(KEY_OF_TOKEN, token);
        LocalBroadcastManager.getInstance(ApplicationHolder.getContext()).sendBroadcast(intent);
        return RETURN_SUCCESS;
    }

    @Override
    public  int  addImageWhitText(String fileName, long length , String token , String context){
         AppLogger.i(TAG, "addImageWhitText");
        Intent intent = new Intent();
        // Same action as addImage; the broadcast differs only by the added text extra.
        intent.setAction(ACTION_OF_ADD_IMAGE);
        intent.putExtra(KEY_OF_IMAGE_PATH, fileName);
        intent.putExtra(KEY_OF_IMAGE_SIZE, length);
        intent.putExtra(KEY_OF_TOKEN,  token);
        intent.putExtra(KEY_OF_TEXT_CONTENT, context);
        LocalBroadcastManager.getInstance(ApplicationHolder.getContext()).sendBroadcast(intent);
        return RETURN_SUCCESS;
    }
    @Override
    public void cancelAddImage(){
        AppLogger.i(TAG, "cancelAddImage" + "  remotemethod");
        Intent intent = new Intent();
        intent.setAction(ACTION_OF_CANCEL_ADD_IMAGE);
        LocalBroadcastManager.getInstance(ApplicationHolder.getContext()).sendBroadcast(intent);
    }
    @Override
    public int getAbility() {
        // Bit 1 (take picture) is always set and bit 2 (scan camera) follows FeatureSwitch. With
        // scanning supported the mask is 1 | 2 = 3, otherwise 1.
        int ability = buildTakePictureAbility(0);
        ability = buildScanCameraAbility(ability);
        AppLogger.d(TAG, "getAbility : " + ability);
        return ability;
    }
    @Override
    public int getVersion(){
        return CURRENT_VERSION;
    }
    @Override
    public int scanCamera(String deviceId ,String token){
        AppLogger.i(TAG, "scanCamera" +  ApplicationHolder.anonymize(deviceId));
        Intent intent = new Intent(ApplicationHolder.getContext(), CameraActivity.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE, true);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceId);
        intent.putExtra(KEY_OF_TOKEN,  token);
        // setFlags replaces any earlier flags with FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHolder.getContext().startActivity(intent);
        return RETURN_SUCCESS;
    }
    @Override
    public int takePicture(String deviceId ,String token){
        AppLogger.i(TAG, "takePicture from " +   ApplicationHolder.anonymize(deviceId));
        Intent intent = new Intent();
        // Carries the same extras as scanCamera but targets NoteEditor through setClass.
        intent.setClass(ApplicationHolder.getContext(), NoteEditor.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE, true);
        intent.putExtra(KEY_OF_TOKEN,  token);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHolder.getContext().startActivity(intent);
        return RETURN_SUCCESS;
    }
    private int buildTakePictureAbility(int ability) {
        return ability | 1;
    }
    private int buildScanCameraAbility(int ability) {
        if (FeatureSwitch.isScanCameraSupported) {
            return ability | 2;
        } else {
            // Clearing bit 2 with & ~2 keeps the other bits of the passed mask, e.g. 3 & ~2 = 1.
            return ability & (~2);
        }
    }
}
