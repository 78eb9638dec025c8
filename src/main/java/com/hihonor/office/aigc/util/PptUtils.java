/*
 * Helpers for picking and uploading presentation files. getFileFromUri copies a content URI into
 * the app cache under the document's own name, with a check that keeps the file inside the cache
 * directory. Alongside are request and result codes, intent actions, MIME types, a size limit and
 * a check for whether a package is installed and enabled.
 */
package com.hihonor.office.aigc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import s.ChangedPageHelper;

public class PptUtils {

    private static final String TAG = "PptUtils";

    private static final int BUFFER_SIZE = 8192;

    public static final int REQUEST_CODE_PPT = 1;

    public static final int REQUEST_CODE_UPDATE_PPT = 2;

    public static final String FILE_TYPE_PPT = "application/vnd.ms-powerpoint";

    public static final String FILE_TYPE_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    public static final String DOWNLOAD_ACTION = "com.hihonor.office.aigc.DOWNLOAD_PPT";

    public static final String UPLOAD_ACTION = "com.hihonor.office.aigc.UPLOAD_PPT";

    public static final String FINISH_ACTION = "com.hihonor.office.aigc.FINISH_PPT";

    public static final String CANCEL_ACTION = "com.hihonor.office.aigc.CANCEL_PPT";


    /**
     * Evaluates to 30,000,000, using decimal millions rather than a power of two.
     */
    public static final int FILE_MAX_SIZE = 30 * 1000 * 1000;

    /**
     * This value is 1, unlike Activity.RESULT_OK, which is -1, so the two are not interchangeable.
     */
    public static final int RESULT_OK = 1;

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "closing occur io exception");
        }
    }

    /**
     * Returns null for null input, an unknown name, a path that escapes the cache, an unreadable
     * stream or an I/O failure. An existing file with the same name is overwritten.
     */
    public static final File getFileFromUri(Uri uri, Context context) {
        if (context == null || uri == null) {
            LogUtils.warn(TAG, "uri or context is null, uri is null = " + (uri == null));
            return null;
        }
        File result = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        ContentResolver contentResolver = context.getContentResolver();
        String displayName = getFileRealNameFromUri(context, uri);
        if (displayName == null) {
            Log.e(TAG, "displayName is null");
            return null;
        }
        File tempFile = null;
        try {
            String cacheDirPath = context.getCacheDir().getCanonicalPath();
            tempFile = new File(cacheDirPath, displayName);
            // the target must stay inside the cache directory
            if (!tempFile.getCanonicalPath().startsWith(cacheDirPath + File.separator)) {
                return null;
            }
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            outputStream = new FileOutputStream(tempFile);
            int nRead;
            while ((nRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, nRead);
            }
            outputStream.flush();

        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException error");
            tempFile = null;
        } catch (IOException e) {
            Log.e(TAG, "IOException error");
            tempFile = null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException error");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        // After a failed copy a partial file may still exist, but it is not returned on an I/O error.
        if (tempFile != null && tempFile.exists()) {
            result = tempFile;
        }
        return result;
    }


    /**
     * Returns "" when no document wrapper is available, and otherwise returns the name the wrapper
     * reports.
     */
    public static String getFileRealNameFromUri(Context context, Uri fileUri) {
        ChangedPageHelper documentFile = ChangedPageHelper.fromUri(context, fileUri);
        if (documentFile == null) {
            Log.d(TAG, "documentFile is null");
            return "";
        }
        return documentFile.getName();
    }

    /**
     * The do-while(false) serves as a block that break can leave early. The result is true only
     * when the package exists and is enabled. MATCH_UNINSTALLED_PACKAGES also finds packages
     * uninstalled with their data kept.
     */
    public static boolean isAppExist(Context context, String pkg) {
        boolean result = false;
        do {
            if (context == null) {
                break;
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(pkg,
                        PackageManager.MATCH_UNINSTALLED_PACKAGES);
                result = info.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error(TAG, pkg + " is not exist!");
            }
        } while (false);
        LogUtils.debug(TAG, pkg + " result = " + result);
        return result;
    }
}
