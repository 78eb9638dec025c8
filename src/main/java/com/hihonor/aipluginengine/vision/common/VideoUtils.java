package com.hihonor.aipluginengine.vision.common;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Video tool class
 */
public class VideoUtils {
    /**
     * TAG for logging information
     */
    private static final String TAG = "VideoUtils";

    /**
     * Descriptor opened by getFileDescriptor, released by close
     */
    private static ParcelFileDescriptor pfd = null;

    /**
     * Close pfd
     */
    public static void close() {
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                RunLog.e(TAG, e.getMessage());
            }
        }
        // The field is cleared even when close() threw, so a later call is a no-op.
        pfd = null;
    }

    /**
     * Get the file descriptor at the specified address
     *
     * @param Path    path
     * @param context context
     * @return fileDescriptor
     */
    public static FileDescriptor getFileDescriptor(String Path, Context context) {
        // The field holds one descriptor at a time and is overwritten here. Each call must be
        // followed by close() before the next one.
        pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(Uri.parse(Path), "r");
        } catch (FileNotFoundException e) {
            RunLog.e(TAG, "Load File: Load file failed ! ");
        } catch (SecurityException e) {
            RunLog.e(TAG, "Load File: No permission ! ");
        }
        if (pfd == null) {
            RunLog.w(TAG, "openFileDescriptor error");
            return null;
        }
        // The returned descriptor is valid only until close() is called.
        return pfd.getFileDescriptor();
    }
}
