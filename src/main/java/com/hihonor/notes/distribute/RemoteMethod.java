/*
 * Receiving-side IRemoteMethod that turns remote calls into local app events. The image methods
 * broadcast the add or cancel action through LocalBroadcastManager. The camera and picture methods
 * start CameraActivity or NoteEditorActivity, marked as coming from another device. The action
 * methods return RETURN_SUCCESS as soon as the broadcast or activity start is issued, without
 * waiting for any outcome. getAbility reports what this device supports, built by AbilityHelper.
 */
package com.hihonor.notes.distribute;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.scandocument.CameraActivity;

import app.common.base.log.AppLogger;
import app.common.base.config.AsrSupportChecker;

public class RemoteMethod implements IRemoteMethod {
    public static final String KEY_OF_DEVICE_ID = "deviceID";

    public static final String KEY_OF_IMAGE_PATH = "path";

    public static final String KEY_OF_IMAGE_SIZE = "size";

    public static final String KEY_OF_TOKEN = "token";

    public static final String KEY_OF_TEXT_CONTENT = "text";

    public static final String KEY_OF_IS_FROM_OTHER_DEVICE = "otherDevice";

    public static final String ACTION_OF_ADD_IMAGE
            = "com.hihonor.notepad.addImage";

    public static final String ACTION_OF_CANCEL_ADD_IMAGE
            = "com.hihonor.notepad.canceladdImage";

    private static final String TAG = "RemoteMethod";

    private static final int CURRENT_VERSION = 1;

    private static final int RETURN_SUCCESS = 0;

    private String mServiceName;

    /**
     * The IRemoteMethodProxy constructors supply this String argument.
     */
    public RemoteMethod(String serviceName) {
        mServiceName = serviceName;
    }

    /**
     * The ASR scan variant is chosen only when AsrSupportChecker.isSupported is set; otherwise the
     * plain scan ability is applied.
     */
    private int buildScanCameraAbility(int ability) {
        if (AsrSupportChecker.isSupported) {
            return AbilityHelper.getAsrScanAbility(ability);
        } else {
            return AbilityHelper.getScanAbility(ability);
        }
    }

    private int buildTakePictureAbility(int ability) {
        return AbilityHelper.getTakePictureAbility(ability);
    }

    @Override
    public int addImage(String path, long size, String deviceID) {
        AppLogger.d(TAG, "addImage");
        Intent intent = new Intent();
        intent.setAction(ACTION_OF_ADD_IMAGE);
        intent.putExtra(KEY_OF_IMAGE_PATH, path);
        intent.putExtra(KEY_OF_IMAGE_SIZE, size);
        intent.putExtra(KEY_OF_TOKEN, deviceID);
        // A local broadcast reaches only receivers in this app that registered for
        // ACTION_OF_ADD_IMAGE, and delivery is asynchronous, so success here means only that it
        // was queued.
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(intent);
        return RETURN_SUCCESS;
    }

    @Override
    public int addImageWhitText(String path, long size, String deviceID, String content) {
        AppLogger.d(TAG, "addImageWhitText");
        Intent intent = new Intent();
        intent.setAction(ACTION_OF_ADD_IMAGE);
        intent.putExtra(KEY_OF_IMAGE_PATH, path);
        intent.putExtra(KEY_OF_IMAGE_SIZE, size);
        intent.putExtra(KEY_OF_TOKEN, deviceID);
        intent.putExtra(KEY_OF_TEXT_CONTENT, content);
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(intent);
        return RETURN_SUCCESS;
    }

    @Override
    public void cancelAddImage() {
        AppLogger.d(TAG, "cancelAddImage  remotemethod");
        Intent intent = new Intent();
        intent.setAction(ACTION_OF_CANCEL_ADD_IMAGE);
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).sendBroadcast(intent);
    }


    /**
     * Starting from 0, the scan helper runs first and the take-picture helper then receives its
     * result, so both abilities accumulate in one value.
     */
    @Override
    public int getAbility() {
        int capability = 0;
        capability = buildScanCameraAbility(capability);
        capability = buildTakePictureAbility(capability);
        AppLogger.d(TAG, "getAbility : " + capability);
        return capability;
    }

    @Override
    public int scanCamera(String deviceID, String token) {
        AppLogger.d(TAG,"scanCamera" + AppUtils.maskDeviceId(deviceID));
        Intent intent = new Intent(AppUtils.getAppContext(), CameraActivity.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE,true);
        intent.putExtra(KEY_OF_DEVICE_ID,deviceID);
        intent.putExtra(KEY_OF_TOKEN, token);
        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getAppContext().startActivity(intent);
        return RETURN_SUCCESS;
    }

    @Override
    public int getVersion() {
        return CURRENT_VERSION;
    }

    @Override
    public int takePicture(String deviceID, String token) {
        AppLogger.d(TAG, "takePicture from " + AppUtils.maskDeviceId(deviceID));
        Intent intent = new Intent();
        intent.setClass(AppUtils.getAppContext(), NoteEditorActivity.class);
        intent.putExtra(KEY_OF_IS_FROM_OTHER_DEVICE,true);
        intent.putExtra(KEY_OF_TOKEN, token);
        intent.putExtra(KEY_OF_DEVICE_ID, deviceID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getAppContext().startActivity(intent);
        return RETURN_SUCCESS;
    }
}
