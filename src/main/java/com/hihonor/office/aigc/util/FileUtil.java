/*
 * Static helpers that copy, size, delete, name and sniff files, turn Android content and document
 * URIs into file-system paths, read text from app assets, and save base64 PNG data to storage. URI
 * resolution goes through getRealPath2 or getContentFilePath. Each picks a content collection and
 * row selection from the URI's authority and document id, then reads the DATA column of the first
 * matching row. saveImageToDirectory checks its combined id string, confines the output name to
 * the target folder with isInsideDirectory, writes the decoded bytes and then asks the media
 * scanner to index the file. The only mutable shared state is the lazily created date formatter.
 */
package com.hihonor.office.aigc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public class FileUtil {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "CommonUtils";

    /**
     * Created on the first call to getNowDateTimeString and reused by later calls.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Accepts null so callers can close streams that were never opened; a failing close is logged
     * and swallowed so it cannot replace the caller's result.
     */
    private static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "closeable IOException");
            }
        }
    }

    /**
     * 拷贝文件
     *
     * @param sourcePath 源文件路径
     * @param newPath 目标文件路径
     * @return boolean
     */
    public static boolean copyFile(String sourcePath, String newPath) {
        // 32 KiB chunk, so the loop below copies the file piece by piece rather than loading it
        // whole.
        byte[] buffer = new byte[32 * 1024];
        int byteRead;
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);
            File newFile = new File(newPath);
            // getParent returns null for a bare name such as "out.bin", so a destination without a
            // directory part is rejected; the source stream opened above is still closed by the
            // finally block.
            String dirPath = newFile.getParent();
            if (!TextUtils.isEmpty(dirPath)) {
                File newDir = new File(dirPath);
                if (!newDir.exists()) {
                    // Creates missing parent folders so FileOutputStream can create the target; an
                    // existing target is overwritten.
                    newDir.mkdirs();
                }
            } else {
                return false;
            }
            outputStream = new FileOutputStream(newPath);
            while ((byteRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeCloseable(outputStream);
            closeCloseable(inputStream);
        }
    }

    /**
     * 计算单个文件大小
     *
     * @param file 文件对象
     * @return float
     */
    public static float calculateFileSize(File file) {
        // Dividing by 1.0f first forces float arithmetic, so 3145728 bytes gives 3.0 MiB and
        // 524288 gives 0.5 instead of being truncated to 0.
        return file.length() / 1.0f / (1024 * 1024);
    }

    /**
     * 计算多个文件大小
     *
     * @param files 文件对象数组
     * @return float
     */
    public static float calculateFilesSize(File[] files) {
        // Sums per-file MiB values the same way as calculateFileSize; an empty array gives 0.0,
        // and a directory contributes only what File.length reports for it, not its contents.
        float fileTotalSize = 0.0f;
        for (File file : files) {
            fileTotalSize += file.length() / 1.0f / (1024 * 1024);
        }
        return fileTotalSize;
    }

    /**
     * 删除文件
     *
     * @param fileOrDirectory 文件或文件夹路径
     * @return boolean
     */
    public static boolean deleteFile(File[] fileOrDirectory) {
        // Files and directories are deleted recursively; the result is false if anything could not
        // be deleted.
        boolean result = true;
        for (File file : fileOrDirectory) {
            if (file.exists()) {
                if (file.isFile()) {
                    result &= file.delete();
                } else if (file.isDirectory()) {
                    File[] fileList = file.listFiles();
                    // listFiles returns null for an unreadable directory.
                    if (fileList != null) {
                        for (File child : fileList) {
                            result &= deleteFile(new File[]{child});
                        }
                    }
                    result &= file.delete();
                }
            }
        }
        return result;
    }

    /**
     * 检查文件是否存在
     *
     * @param path 文件路径
     * @return boolean
     */
    public static boolean isExist(String path) {
        // True for files and directories alike.
        return new File(path).exists();
    }

    /**
     * 获取Uri对应的真实文件路径
     *
     * @param context 上下文
     * @param contentUri uri
     * @return 文件路径
     */
    @SuppressLint("NewApi")
    public static String getRealPath2(Context context, Uri contentUri) {
        // Any exception in the branches below, for example a document id without a colon when
        // split[1] is read, is caught and turned into null.
        try {
            // DocumentProvider
            if (DocumentsContract.isDocumentUri(context, contentUri)) {
                // ExternalStorageProvider
                if (isExternalStorageDocument(contentUri)) {
                    // Document ids here look like "primary:Download/a.txt"; the part before the
                    // colon names the volume and the rest is the path inside it.
                    String docId = DocumentsContract.getDocumentId(contentUri);
                    String[] split = docId.split(":");
                    String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        // Primary volume: "primary:Download/a.txt" becomes the external storage
                        // root plus "/Download/a.txt" with no query at all.
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else {
                        return getDataColumn(context, contentUri, null, null);
                    }
                } else if (isDownloadsDocument(contentUri)) { // DownloadsProvider
                    // The id is parsed as a number and appended to the public downloads content
                    // URI; a non-numeric id throws and the catch below returns null.
                    String id = DocumentsContract.getDocumentId(contentUri);
                    contentUri =
                            ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"),
                                    Long.parseLong(id));
                    return getDataColumn(context, contentUri, null, null);
                } else if (isMediaDocument(contentUri)) { // MediaProvider
                    // Media ids have the form "type:rowId", e.g. "image:42", which selects the
                    // images collection and the row whose _id is 42.
                    String docId = DocumentsContract.getDocumentId(contentUri);
                    String[] split = docId.split(":");
                    String type = split[0];

                    Uri temp = null;
                    if ("image".equals(type)) {
                        temp = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        temp = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        temp = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    String selection = "_id=?";
                    String[] selectionArgs = new String[] {split[1]};

                    return getDataColumn(context, temp, selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                return getDataColumn(context, contentUri, null, null);
            } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                // file URIs already carry the path, so no query is needed.
                return contentUri.getPath();
            }
            return null;
        } catch (Exception e) {
            LogUtils.error(TAG, "getRealPath2 Exception");
            return null;
        }
    }

    /**
     * Reads the DATA column of the first row matched by the query. Returns null when the resolver
     * gives no cursor, the result is empty, or the query or column lookup throws. The cursor is
     * closed on every path.
     */
    private static String getDataColumn(
            Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Files.FileColumns.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "getDataColumn Exception");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * @param uri the Uri to check
     * @return 是否是外部存储文件的 Uri
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return 是否是下载目录文件的 Uri
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return 是否是自带的媒体文件 Uri
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static Uri convertToMediaUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // 尝试从 URI 中提取媒体 ID
        String mediaId = getMediaIdForDocumentUri(context, uri);
        if (mediaId != null) {
            return Uri.parse("content://media/external/file/" + mediaId);
        }
        return null;
    }

    private static boolean isMediaUri(Uri uri) {
        return "media".equals(uri.getAuthority());
    }

    /**
     * Returns the text after the first colon of the document id, so "image:42" yields "42"; only
     * split[1] is used, so "a:b:c" yields "b".
     */
    private static String getMediaIdForDocumentUri(Context context, Uri docUri) {
        // 从 Document URI 中获取 Media ID
        String docId = DocumentsContract.getDocumentId(docUri);
        String[] split = docId.split(":");
        if (split.length > 1) {
            return split[1]; // 返回媒体 ID
        }
        return null;
    }

    private static String getDocumentIdForMediaUri(Context context, Uri contentUri) {
        // 从 Media URI 中获取 Document ID
        String[] projection = {MediaStore.Files.FileColumns._ID};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(contentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                return cursor.getString(idColumnIndex); // 返回 Document ID
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * 从给定的URI获取内容文件的名称。
     *
     * @param uri 代表内容的URI
     * @return 内容文件的名称，如果无法获取，则返回null
     */
    public static String getContentFileName(Activity act, Uri uri) {
        // If the last path segment already ends in an Office extension (compared in lower case),
        // it is used as is; otherwise the file path is looked up through the content resolver.
        String fileName = uri.getLastPathSegment();
        String regex = "^.*?\\.(doc|docx|xls|xlsx|ppt|pptx)$";
        if (!fileName.toLowerCase().matches(regex)) {
            fileName = FileUtil.getContentFilePath(act, uri);
            if (TextUtils.isEmpty(fileName)) {
                // Falls back to the raw last segment when the lookup finds no path.
                fileName = uri.getLastPathSegment();
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            // Keeps only the text after the last separator, so "/storage/x/report.docx" and a
            // segment like "primary:Docs/report.docx" both end as "report.docx"; with no
            // separator, lastIndexOf gives -1 and the name is kept whole.
            fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }

    /**
     * 获取给定URI的内容文件路径
     *
     * @param context 应用程序上下文
     * @param uri 要检索文件路径的URI
     * @return 文件路径的字符串，如果获取文件路径失败，则返回null
     */
    public static String getContentFilePath(Context context, Uri uri) {
        Uri queryUri = uri;
        String result;
        String selection = null;
        String[] selectionArgs = null;

        // Only content-scheme URIs are queried; any other scheme returns null.
        if (ContentResolver.SCHEME_CONTENT.equals(queryUri.getScheme())) {

            String[] projection = {MediaStore.Images.Media.DATA};

            // DocumentProvider
            if (isMediaDocument(queryUri) && DocumentsContract.isDocumentUri(context, queryUri)) {
                final String id = DocumentsContract.getDocumentId(queryUri);
                final String[] split = id.split(":");
                if (split.length >= 2) {
                    final String type = split[0];
                    if ("image".equals(type)) {
                        queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    if ("audio".equals(type)) {
                        queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    selection = "_id=?";
                    selectionArgs = new String[]{split[1]};
                }
            }
            final Cursor query =
                    context.getContentResolver().query(queryUri, projection, selection, selectionArgs, null);

            try {
                if (query != null && query.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider does not expose the DATA column;
                    // that case yields null instead of throwing.
                    final int column_index = query.getColumnIndex(projection[0]);
                    if (column_index >= 0) {
                        result = query.getString(column_index);
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 获取文件后缀
     *
     * @param file 文件
     * @return String 后缀
     */
    public static String getFileSuffix(File file) {
        String fileName = file.getName();
        // Text after the last dot, e.g. "a.tar.gz" gives "gz". A name without a dot has
        // lastIndexOf -1, so the whole name is returned, and a trailing dot gives "".
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /**
     * 负责读取Assets中文本
     *
     * @param fileName 路径
     * @param context 上下文
     * @return 数据
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // The name is a path relative to the app's assets folder.
            inputStream = context.getAssets().open(fileName);
            reader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are concatenated without their line breaks, which keeps JSON valid but
                // joins the last word of one line to the first of the next in plain text.
                builder.append(line);
            }
            json = builder.toString();
        } catch (IOException e) {
            // On a read failure json stays null, since it is only assigned after the whole asset
            // has been read.
            LogUtils.error(TAG, "loadJSONFromAsset IOException");
        } finally {
            // Closed from the outermost wrapper inward; closeCloseable tolerates streams that were
            // never created.
            closeCloseable(bufferedReader);
            closeCloseable(reader);
            closeCloseable(inputStream);
        }
        return json;
    }

    /**
     * Util 从assert文件夹读取文本文件并逐行获取
     *
     * @param context 上下文
     * @param fileName 文件名称
     * @return 获取到的文本行List
     */
    public static List<String> readTxtFileByLine(Context context, String fileName) {
        // Each element is one line without its terminator; an empty asset gives an empty list,
        // whereas a read failure returns null.
        List<String> resList = new ArrayList<>();
        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = context.getAssets().open(fileName);
            reader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                resList.add(line);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "readTxtFileByLine IOException");
            return null;
        } finally {
            closeCloseable(bufferedReader);
            closeCloseable(reader);
            closeCloseable(inputStream);
        }
        return resList;
    }

    /**
     * 获取文件名称（去掉后缀）
     *
     * @param path 文件路径
     * @return 文件名称（去掉后缀）
     */
    public static String getFileName(String path) {
        String fileName = "";
        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last slash and cuts it at the first dot, so "/a/b.tar.gz"
            // gives "b". A path ending in "/", a name without a dot, or one starting with a dot
            // such as ".cfg" all give "".
            int start = path.lastIndexOf("/") + 1;
            if (start < path.length()) {
                fileName = path.substring(start);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "";
                } else {
                    int end = fileName.indexOf(".");
                    if (end > 0) {
                        fileName = fileName.substring(0, end);
                    } else {
                        fileName = "";
                    }
                }
            }
        }
        return fileName;
    }

    /**
     * 获取文件类型（文件后缀）
     *
     * @param path 文件路径
     * @return 文件类型（文件后缀）
     */
    public static String getFileType(String path) {
        String fileType = "";
        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last dot of the whole path, e.g. "/a/b.tar.gz" gives "gz";
            // a dot in a directory name is ignored.
            int index = path.lastIndexOf(".");
            // index > 0 excludes a last dot at position 0, so ".cfg" gives "" although "dir/.cfg"
            // gives "cfg"; a path without any dot also gives "".
            if (index > 0 && index > path.lastIndexOf("/")) {
                fileType = path.substring(index + 1);
            }
        }
        return fileType;
    }

    /**
     * 获取思维导图文件名
     *
     * @param title 标题
     * @return 文件名
     */
    public static String getMindFileName(String title) {
        String fileName;
        if (TextUtils.isEmpty(title)) {
            // An empty or null title falls back to a fixed base name.
            fileName = "DemoAiMind";
        } else {
            fileName = title;
        }
        long nowTime = System.currentTimeMillis();
        // The millisecond timestamp keeps repeated titles distinct: "Plan" becomes "Plan_"
        // followed by the current epoch milliseconds. Two calls within the same millisecond
        // produce the same name.
        return fileName + "_" + nowTime;
    }

    /**
     * 获取思维导图文件路径
     *
     * @param fileName 文件名
     * @return 文件路径
     */
    public static String getMindFilePath(String fileName) {
        // Places the name, plus ".png", in the camera folder of the primary external storage.
        return Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName + ".png";
    }

    /**
     * 获取当前的系统时间
     *
     * @return 时间字符串
     */
    public static String getNowDateTimeString() {
        if (dateFormat == null) {
            // The pattern gives an eight-digit date, a dash and a six-digit 24-hour time. The
            // locale is fixed so the digits do not vary with the device language.
            dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
        }
        // Each call formats the current time with the shared formatter.
        return dateFormat.format(new Date());
    }

    public static String filterRelativePath(String pathStr) {
        // normalize drops "." segments and folds "name/.." pairs, so "a/./b/../c" becomes "a/c",
        // without touching the file system. Paths.get throws InvalidPathException for strings the
        // default file system rejects.
        Path path = Paths.get(pathStr);
        Path normalizedPath = path.normalize();
        return normalizedPath.toString();
    }

    /**
     * 通知媒体库扫描图片文件 *
     */
    public static void scanMediaFile(final Context context, String filePath) {
        // Asks the media scanner to index one file, declared as image/jpeg. Scanning is
        // asynchronous and the completion callback does nothing, so this returns before indexing
        // finishes.
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                new String[]{"image/jpeg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                }
        );
    }

    public static String saveImageToDirectory(
            Context context, String imgMsgId, String imgName, Boolean isDcim) {
        // Defaults isUrl to true, so decodable image data is re-encoded as PNG.
        return saveImageToDirectory(context, imgMsgId, imgName, isDcim, true);
    }

    /**
     * 保存图片到指定路径
     *
     * @param context 上下文
     * @param id the img container id
     * @param imgName the img name
     * @param isDcim whether save to Dcim
     * @param isUrl whether to re-encode the decoded bitmap as png
     * @return File Path
     */
    public static String saveImageToDirectory(
            Context context, String id, String imgName, Boolean isDcim, boolean isUrl) {
        // The id must hold a 36-character identifier, a comma, then a data URL, e.g. 36 characters
        // + "," + "data:image/png;base64,AAAA". A first comma at any other position, or none at
        // all (-1), is rejected.
        int imgMsgIdLength = 36;
        int separator = id.indexOf(",");
        if (separator != imgMsgIdLength) {
            throw new IllegalArgumentException("msgId data is error in imageData.");
        }
        File maindestDir;
        if (isDcim) {
            // isDcim selects the public camera folder of the primary external storage; otherwise a
            // MindMap folder under the app's private files directory is used.
            maindestDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        } else {
            maindestDir = new File(context.getFilesDir(), "MindMap");
        }

        if (!maindestDir.exists()) {
            if (!maindestDir.mkdirs()) {
                throw new IllegalStateException("Failed to create directory: DCIM/Camera");
            }
        }
        if (TextUtils.isEmpty(imgName)) {
            // Without a name, the file is named after the 36-character identifier; a given name
            // only gets ".png" appended.
            imgName = "mindmap_" + id.substring(0, separator) + ".png";
        } else {
            imgName = imgName + ".png";
        }
        File destinationFile = new File(maindestDir, imgName);
        // Canonical paths resolve ".." and links, so a name such as "../x" that would land outside
        // the chosen folder is refused before anything is written.
        if (!isInsideDirectory(maindestDir, destinationFile)) {
            throw new IllegalArgumentException("image name is invalid.");
        }
        // A failed delete is only logged; the FileOutputStream below truncates an existing file
        // anyway.
        if (destinationFile.exists()) {
            if (!destinationFile.delete()) {
                LogUtils.warn(TAG, "failed to delete mind map file");
            }
        }
        // Everything after the first comma, meaning the data URL including its
        // "data:image/png;base64," prefix.
        String imageData = id.substring(separator + 1);
        String base64Prefix = "data:image/png;base64,";
        if (!imageData.startsWith(base64Prefix)) {
            throw new IllegalStateException(
                    "FileUtils#saveImageToDirectory(): image data format must be base64.");
        }
        // split(",")[1] takes the base64 text after the prefix's comma, up to any later comma.
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        byte[] decodedBytes = Base64.decode(imageData.split(",")[1], Base64.DEFAULT);
        String path;
        try (FileOutputStream out = new FileOutputStream(destinationFile);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            // With isUrl set, the bytes are decoded to a Bitmap and written again as PNG; PNG is
            // lossless, so quality 100 has no effect. Bytes that BitmapFactory cannot decode are
            // written unchanged.
            if (isUrl) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                } else {
                    bos.write(decodedBytes);
                }
            } else {
                bos.write(decodedBytes);
            }
            bos.flush();
            // 图片保存成功，刷新MediaStore
            try {
                // The canonical path is both returned and handed to the media scanner.
                path = destinationFile.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            scanMediaFile(context, path);
            LogUtils.debug(TAG, "Image saved to " + path);
        } catch (IOException e) {
            // I/O failures surface as an unchecked IllegalStateException carrying the original
            // message.
            throw new IllegalStateException("FileUtils#saveImageToDirectory(): " + e.getMessage());
        }
        return path;
    }


    /**
     * The canonical file path must start with the canonical folder path plus a separator. A
     * sibling such as "MindMapOld/a.png" therefore fails for folder "MindMap", and so does the
     * folder itself. If canonicalisation fails, the answer is false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyFileFromUri(Activity act, Uri sourceUri, File destFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] buffer = new byte[32 * 1024];
        int read;
        try {
            inputStream = act.getContentResolver().openInputStream(sourceUri);
            if (inputStream != null) {
                outputStream = new FileOutputStream(destFile);
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.error(TAG, "inputStream close Exception");
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    LogUtils.error(TAG, "outputStream close Exception");
                }
            }
        }
    }

    /**
     * 过滤不是doc xls文档文件 *
     */
    public static boolean filterFeedbackUploadFiles(File[] files) {
        // Returns true if any file name ends in none of the listed extensions; every name is still
        // checked. The comparison is case-sensitive, so "A.PNG" counts as unlisted, and an empty
        // array yields false.
        boolean isNoFeedbackFiles = false;
        for (File file : files) {
            String path = file.getName();
            // 文件类型不为以下类型时返回true
            if (!(path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".xls") || path
                    .endsWith(".xlsx") || path.endsWith(".ppt") || path.endsWith(".pptx") || path
                    .endsWith(".jpeg") || path.endsWith(".png"))) {
                isNoFeedbackFiles = true;
            }
        }
        return isNoFeedbackFiles;
    }

    /**
     * 过滤不是doc xls文档文件 *
     */
    public static boolean filterFeedbackUploadSingleFile(File file) {
        // Wraps the single file in an array so the same extension rule applies.
        final File[] files = {file};
        return filterFeedbackUploadFiles(files);
    }

    /**
     * Check whether a file is a pdf.
     *
     * @param file file to check
     * @return whether the file header contains "%pdf".
     */
    public static boolean isPdfFile(File file) {
        FileInputStream inputStream = null;
        try {
            // Reads at most 8 leading bytes and looks for "%pdf" anywhere in them, ignoring case.
            // A short file leaves the remaining bytes zero, and an empty file returns false
            // through the -1 check.
            inputStream = new FileInputStream(file);
            byte[] pdfHeader = new byte[8];
            if (inputStream.read(pdfHeader) == -1) {
                return false;
            }
            // Every PDF file starts with "%PDF"
            return new String(pdfHeader).toLowerCase().contains("%pdf");
        } catch (IOException e) {
            // A missing or unreadable file is reported as not being a PDF.
            LogUtils.error(TAG, "isPdfFile IOException");
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "inputStream close IOException");
                }
            }
        }
    }
}
