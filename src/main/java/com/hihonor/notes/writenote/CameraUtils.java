/*
 * Launches the system camera to take a photo into a fixed file in the app's external files
 * directory. The camera permission is asked for through the fragment when one was given, and
 * otherwise through the activity.
 */
package com.hihonor.notes.writenote;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PermissionUtils;

import java.io.File;
import java.io.IOException;

import logging2.NotePadLog;

public class CameraUtils {
    private static final String TAG = "CameraUtils";
    private Fragment fragment;

    public CameraUtils() {
    }
    public CameraUtils(Fragment fragment) {
        this.fragment = fragment;
    }

    private static final String JPG_FILE_NAME = "notepad_pdf_out_img.jpg";

    /**
     * openCamera
     *
     * @param context    context
     * @param requestId the request id for camera
     * @param actionId the action id to start camera
     */
    public void openCamera(Activity context, int requestId, int actionId) {
        NotePadLog.debug(TAG, "openCamera");
        if (context == null) {
            NotePadLog.error(TAG, "context is null");
            return;
        }
        boolean permited = false;
        // When permission is not yet granted, the request starts under requestId and nothing is
        // launched, so a capture only happens on a later call once permission is held.
        if (fragment != null) {
            permited = PermissionUtils.requestFragmentPermissionIfNeeded(
                fragment, Manifest.permission.CAMERA, requestId);
        } else
            permited = PermissionUtils.requestPermissionIfNeeded(
                context, Manifest.permission.CAMERA, requestId);
        if (permited) {
            // The same file name is reused and the old file is deleted first, so each capture
            // replaces the previous photo and no earlier picture is left behind in its place.
            File file = new File(context.getExternalFilesDir(null), JPG_FILE_NAME);
            FileUtils2.deleteFileQuietly(file);
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failed create is only logged; the camera is still launched with the URI.
                NotePadLog.error(TAG, "openCamera error: ");
            }
            try {
                // The camera app writes through a FileProvider content URI for this file. The
                // result returns to the activity with actionId as the request code, even when a
                // fragment was given.
                Uri uriForFile =
                    FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                context.startActivityForResult(intent, actionId);
            } catch (ActivityNotFoundException e) {
                NotePadLog.error(TAG, "openCamera not find activity");
            }
        }
    }
}
