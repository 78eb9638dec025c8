/*
 * File helpers: a permission check that requests the permission when missing, quiet closing, name
 * construction, Uri-to-file copying through a content descriptor, whole-file text reading and
 * starting an image picker. selectMediaByType chains checkPermissions before starting the picker
 * activity. Failures are logged and turned into return values such as null or a fallback string
 * rather than thrown.
 */
package com.hihonor.penkit.impl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.hihonor.baselib.util.IoUtils2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * 文件操作类
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Long.MAX_VALUE as the bound means the bounded stream does not limit reads in practice.
     */
    private static final long MAX_SIZE = Long.MAX_VALUE;
    private static final int EXPECTED_BUFFER_DATA = 1024;
    /**
     * Returned by readFileToString when reading fails.
     */
    private static final String DEFAULT_LANGUAGE_CONTENT = "[]";

    /**
     * Request code 101; selectMediaByType uses the same value as a literal for both its permission
     * request and its picker result.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 101;
    public static final String IMAGE_NAME_SEPARATOR = "_";

    private FileUtil() {
    }

    /**
     * 检查是否有Permissions
     *
     * @param activity   activity
     * @param permission 需要申请的Permissions
     * @param requestId  申请的请求id
     * @return 是否有Permissions
     */
    public static boolean checkPermissions(Activity activity, String permission, int requestId) {
        boolean hasPermission;
        // When not granted, the request runs asynchronously and false is returned at once; the
        // outcome arrives later in the activity's permission-result callback with requestId.
        int state = activity.checkSelfPermission(permission);
        if (state != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestId);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * close file
     *
     * @param closeable the object to be closed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A null argument is ignored; an IOException on close is logged, not rethrown.
                closeable.close();
            } catch (IOException e) {
                Logger.e(TAG, "IOException");
            }
        }
    }

    /**
     * 根据文件前缀名来命名文件
     *
     * @param prefix 前缀名
     * @return 文件名
     */
    public static String constructImageFileName(String prefix) {
        // Gives prefix_<millis>_element.jpg, so two calls with the same prefix in the same
        // millisecond produce the same name.
        return prefix + FileUtil.IMAGE_NAME_SEPARATOR +
            System.currentTimeMillis() + "_element.jpg";
    }

    /**
     * Copy a file specified by Uri to a target file.
     *
     * @param context  the context for several methods of ContentResolver.
     * @param uri      the uri specifies file to be copied.
     * @param destFile the target file.
     * @return the target file, or null if the target file cannot be created or an IOException occurs.
     */
    public static File copyFileByUri(Context context, Uri uri, File destFile) {
        if (uri == null || destFile == null || context == null) {
            // Any null argument returns destFile as given, possibly null, without copying.
            return destFile;
        }
        Log.i(TAG, "copyFileByUri: "
            + "from uri to " +
            destFile.getName() + "  target " + destFile.getPath()
            + "  uri " + uri);
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // An existing file is reused; FileOutputStream truncates it before the copy.
            if (!destFile.exists()) {
                boolean isSuccess = destFile.createNewFile();
                if (!isSuccess) {
                    Log.w(TAG, "create file fail");
                    return null;
                }
            }
            // Opens the source read-only; a SecurityException from the provider is caught below
            // and gives null.
            parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                Log.e(TAG, "openFileDescriptor failed");
                // A null descriptor returns destFile, which may be a newly created empty file.
                return destFile;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(destFile);
            // Copies the whole source stream until its end, which also works for pipe
            // descriptors whose size is unknown.
            IOUtils.copyLarge(inputStream, outputStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "nioCopyFile, FileNotFoundException");
            return null;
        } catch (IOException e) {
            Log.e(TAG, "copyImageFile, IOException");
            return null;
        } catch (SecurityException e) {
            Log.e(TAG, "openFileDescriptor, SecurityException");
            return null;
        } finally {
            // All three handles are closed on every path, including the early returns inside the
            // try.
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(outputStream);
            IoUtils2.closeQuietly(parcelFileDescriptor);
        }
        return destFile;
    }

    /**
     * 获取一个文件名前缀
     *
     * @return 文件名前缀
     */
    public static String getUniqueAttachmentPrefix() {
        // A random UUID with its four hyphens replaced by '$', 36 characters in all.
        return UUID.randomUUID().toString().replace("-", "$");
    }

    /**
     * read file content to String.
     *
     * @param file the file to be read.
     * @return file content o String format.
     */
    public static String readFileToString(File file) {
        // try-with-resources closes these four readers in reverse order.
        try (FileInputStream in = new FileInputStream(file);
                BoundedInputStream boundedInputStream = new BoundedInputStream(in, MAX_SIZE);
                InputStreamReader inputStreamReader = new InputStreamReader(
                    boundedInputStream,
                    Charset.defaultCharset());
                BufferedReader reader = new BufferedReader(inputStreamReader)) {
            // LineIterator strips line terminators, so lines are joined with nothing between them,
            // e.g. "a\nb" becomes "ab".
            LineIterator iterator = new LineIterator(reader);
            StringBuilder buf = new StringBuilder(EXPECTED_BUFFER_DATA);
            while (iterator.hasNext()) {
                buf.append(iterator.next());
            }
            return buf.toString();
        } catch (IOException e) {
            Logger.e(TAG, "read file to String error.");
        }
        // Reached only after an IOException, including a missing file.
        return DEFAULT_LANGUAGE_CONTENT;
    }

    /**
     * 从图库进行选择图片
     *
     * @param ctx 应用程序环境的基础实例
     */
    public static void selectMediaByType(Context ctx) {
        // context不为null，且是Activity的子类
        if (ctx == null || !(ctx instanceof Activity)) {
            return;
        }

        // 如果没有写权限，则弹窗显示申请权限框，成功才进行后续操作
        Activity activity = (Activity) ctx;
        // If the permission had to be requested this returns, so the picker must be started again
        // after the user grants it.
        if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Restricted to one gallery package; if it is not installed, ActivityNotFoundException
            // is ignored below.
            intent.setPackage("com.hihonor.photos");
            intent.setType("image/*");   // 调用系统的选图片界面
            intent.putExtra("support-multipick-items", true);
            // Extras read by that gallery; the count of 1 asks for a single image.
            intent.putExtra("max-select-count", 1);
            intent.putExtra("return-uris-for-multipick", true);
            // Uses request code 101 again, so callers tell the result apart from the permission
            // request by which callback receives it.
            activity.startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            // 找不到图库应用时忽略
        }
    }
}
