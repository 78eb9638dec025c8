/*
 * Static helpers that copy, list, test and read Android asset files, and read a local file as
 * UTF-8 text. Each asset method gets its AssetManager through generateAssetManager, which turns a
 * null from context.getAssets() into an empty Optional, so that case ends in false, an empty
 * Optional or an empty string. Streams are closed through closeStream in finally or
 * try-with-resources blocks. Every IOException is caught and logged, and the caller sees it only
 * as a false, empty or "" result.
 */
package com.hihonor.aipluginengine.pdk.utils.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * 文件操作工具类
 */
public class FileUtils {
    /**
     * 文件操作常量 last item expectedData length.
     */
    private static final int EXPECTED_BUFFER_DATA = 3096;

    /**
     * 文件操作常量 BUFFER size.
     */
    private static final int BUFFER = 10240;

    /**
     * 文件操作常量 read input stream data end flag.
     */
    private static final int READ_INPUT_END_FLAG = -1;

    /**
     * 当前类的TAG.
     */
    private static final String TAG = "FileUtils";

    /**
     * The class holds only static members, so it is never instantiated.
     */
    private FileUtils() {
    }

    /**
     * 关闭文件数据流.
     */
    public static void closeStream(Closeable closeable) {
        // Accepting null lets finally blocks close a stream whose open call threw before the
        // variable was assigned.
        if (closeable == null) {
            return;
        }

        try {
            // A failing close is logged and not rethrown, so a finally block that closes two
            // streams still closes the second.
            closeable.close();
        } catch (IOException e) {
            RunLog.e(TAG, "File stream close exception", e);
        }
    }

    /**
     * 复制assets文件夹下文件到目标文件
     *
     * @param context 应用上下文
     * @param srcName assets中的文件名
     * @param dstFile 需要保存到的目的文件
     * @return boolean 是否复制成功
     */
    public static boolean copyAssetsFileToStorage(Context context, String srcName, File dstFile) {
        Optional<AssetManager> assetManager = generateAssetManager(context);
        if (!assetManager.isPresent()) {
            RunLog.e(TAG, "copyAssetsFileToStorage: asset manager generate failed");
            return false;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // If the asset is missing, open throws before dstFile is touched, and the method
            // returns false.
            inputStream = assetManager.get().open(srcName);

            // Opening dstFile truncates any existing content; if this throws, the already open
            // input stream is still closed in finally.
            fileOutputStream = new FileOutputStream(dstFile);

            // Copies in chunks of at most 10240 bytes; for a 25000-byte asset the reads could
            // return 10240, 10240 and 4520, then -1 ends the loop.
            byte[] buffer = new byte[BUFFER];
            int count;
            while (true) {
                count = inputStream.read(buffer);
                if (count == READ_INPUT_END_FLAG) {
                    break;
                }
                fileOutputStream.write(buffer, 0, count);
            }
            RunLog.d(TAG, "copy file success: " + srcName);
            // The finally block still runs, closing both streams before true reaches the caller.
            return true;
        } catch (IOException e) {
            // Any bytes written before the failure stay in dstFile.
            RunLog.e(TAG, "copy file failed" + srcName, e);
        } finally {
            closeStream(inputStream);
            closeStream(fileOutputStream);
        }
        return false;
    }

    private static Optional<AssetManager> generateAssetManager(Context context) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            RunLog.e(TAG, "assetManager is null");
            return Optional.empty();
        }
        return Optional.of(assetManager);
    }

    /**
     * 获取assets文件夹下的文件或目录下的文件列表
     *
     * @param context 应用上下文
     * @param path    assets文件或目录的相对路径
     * @return 目录下的文件列表
     */
    public static Optional<String[]> getFileFromAssets(Context context, String path) {
        Optional<AssetManager> assetManager = generateAssetManager(context);
        if (!assetManager.isPresent()) {
            RunLog.e(TAG, "getFileFromAssets: asset manager generate failed");
            return Optional.empty();
        }
        try {
            return Optional.of(assetManager.get().list(path));
        } catch (IOException e) {
            RunLog.e(TAG, "get file from assets failed", e);
            return Optional.empty();
        }
    }

    /**
     * get json file content.
     *
     * @param jsonFile json file
     * @return string
     */
    public static Optional<String> getJsonFileContent(File jsonFile) {
        RunLog.d(TAG, "getJsonFileContent called");
        if (jsonFile == null) {
            RunLog.e(TAG, "jsonFile is null");
            return Optional.empty();
        }
        // 存储文件内容
        StringBuilder buffer = new StringBuilder(EXPECTED_BUFFER_DATA);
        // 逐行读取文件内容
        try (FileInputStream inputStream = new FileInputStream(jsonFile);
            InputStreamReader inputStreamReader = new InputStreamReader(
                inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;
            // readLine drops line terminators and nothing is added between lines, so a file
            // holding "{", "\"a\":1" and "}" on three lines yields {"a":1}.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            RunLog.e(TAG, "read Json failed:FileNotFoundException");
            return Optional.empty();
        } catch (IOException e) {
            RunLog.e(TAG, "read Json failed:IOException");
            return Optional.empty();
        }
        // 返回文件内容
        return Optional.of(buffer.toString());
    }

    /**
     * 判断assets文件是否存在.
     *
     * @param context  context
     * @param fileName fileName
     */
    public static boolean isAssetsFileExist(Context context, String fileName) {
        // A null or empty name returns false without asking the asset manager.
        if (TextUtils.isEmpty(fileName)) {
            RunLog.i(TAG, "isAssetsFileExist: fileName is empty");
            return false;
        }
        Optional<AssetManager> assetManager = generateAssetManager(context);
        if (!assetManager.isPresent()) {
            RunLog.e(TAG, "isAssetsFileExist: asset manager generate failed");
            return false;
        }
        InputStream inputStream = null;
        try {
            // Existence is tested by opening the asset; the stream is only closed in finally and
            // never read.
            inputStream = assetManager.get().open(fileName);
            return true;
        } catch (IOException e) {
            RunLog.e(TAG, "isAssetsFileExist: " + fileName, e);
            return false;
        } finally {
            closeStream(inputStream);
        }
    }

    /**
     * 读取Assets文件下文件内容.
     *
     * @param fileName    fileName
     * @param charsetName charsetName
     * @return String String
     */
    public static String readFromAssetsBy(Context context, String fileName, String charsetName) {
        RunLog.d(TAG, "readFromAssetsBy, fileName: " + fileName + ", charsetName: "
            + charsetName);
        InputStream inputStream = null;
        try {
            // The null check sits inside the try, so the finally block still runs, with
            // inputStream still null.
            if (context == null) {
                RunLog.e(TAG, "context is null");
                return "";
            }
            Optional<AssetManager> assetManager = generateAssetManager(context);
            if (!assetManager.isPresent()) {
                RunLog.e(TAG, "readFromAssetsBy: asset manager generate failed");
                return "";
            }
            inputStream = assetManager.get().open(fileName);
            if (inputStream == null) {
                RunLog.e(TAG, "inputStream is null");
                return "";
            }
            // The buffer is sized from available(), and the single read must fill it; if read
            // returns a different count, the result is "". An asset with nothing available gives a
            // zero-length buffer, read returns 0, and the result is "".
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            // 读文本文件
            if (length != inputStream.read(buffer)) {
                RunLog.e(TAG, "read failed: " + length);
                return "";
            }
            // An unknown charsetName throws UnsupportedEncodingException, an IOException, so it is
            // caught below and gives "".
            return new String(buffer, charsetName);
        } catch (IOException e) {
            RunLog.e(TAG, "IOException");
            return "";
        } finally {
            closeStream(inputStream);
        }
    }
}
