package app.pelrivex.util;

import android.text.TextUtils;
import android.util.Log;

import app.qualanex.VoiceLogger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * common file util
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils";

    private static final String DEFAULT_NAME = "share_file";
    private static final int MAX_NAME_LENGTH = 50;
    /**
     * Strips path separators, dots, wildcard and quote characters, pipes and newlines.
     */
    private static final String INVALID_FILE_NAME_CHARS = "[\\\\/:.*?\"<>|\n]";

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
     * delete file or directory recursively
     *
     * @param filePath Path of file to delete
     */
    public static void deleteRecursively(File filePath) {
        if (filePath == null || !filePath.exists()) {
            return;
        }

        if (filePath.isFile()) {
            if (!filePath.delete()) {
                VoiceLogger.logWarning(TAG, "failed to delete file");
            } else {
                VoiceLogger.logInfo(TAG, " FILE_DELETE delete file");
            }
            return;
        }
        if (filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        if (!filePath.delete()) {
            VoiceLogger.logWarning(TAG, "failed to delete directory " + filePath.getName());
        } else {
            VoiceLogger.logInfo(TAG, " FILE_DELETE delete empty dir " + filePath.getName());
        }
    }

    /**
     * Obtains the canonical path of a file without throwing an exception.
     *
     * @param file Source file from which to obtain the path.
     * @return Path of the file, or empty string.
     */
    public static String getCanonicalPathOrEmpty(File file) {
        if (file == null) {
            return "";
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "getFileCanonicalPath, IOException");
        }
        return "";
    }

    /**
     * Gets the file extension.
     *
     * @param file the file from which to get the  extension.
     * @return the file extension, never null.
     */
    public static String getFileExtension(File file) {
        if (file == null) {
            return "";
        }
        String filename = file.getName();
        if (filename == null || filename.lastIndexOf(".") == -1) {
            return "";
        }
        // Text after the last dot, so "a.tar.gz" gives "gz" and "name." gives an empty string.
        return StringUtils2.substringClamped(filename, filename.lastIndexOf(".") + 1,
            filename.length());
    }

    /**
     * get file size
     *
     * @param file target file
     *
     * @return file size, unit: Byte, return 0 if file size is invalid
     */
    public static long getFileSize(File file) {
        return isNonEmptyFile(file) ? file.length() : 0L;
    }

    /**
     * get file size
     *
     * @param filePath target file path
     *
     * @return file size, unit: Byte, return 0 if file is invalid
     */
    public static long getFileSizeByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        }
        File file = new File(filePath);
        return isNonEmptyFile(file) ? file.length() : 0L;
    }

    /**
     * get file md5
     *
     * @param file file
     */
    public static String computeMd5(File file) {
        if (file == null || !file.isFile() || file.length() == 0L) {
            return null;
        }

        FileInputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            inputStream = new FileInputStream(file);
            int len;
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "get file md5 file not such algorithm exception");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "get file md5 file not found exception");
        } catch (IOException e) {
            Log.e(TAG, "get file md5 io exception");
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * get file name(without extension)
     *
     * @param fileName file name with extension
     *
     * @return file name without extension
     */
    public static String stripExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int index = fileName.lastIndexOf(".");
        if (index > -1) {
            return fileName.substring(0, index);
        }

        return "";
    }

    /**
     * get legal file name(without extension)
     *
     * @param name name to sanitize
     *
     * @return legal file name
     */
    public static String sanitizeFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return DEFAULT_NAME;
        }

        String fileName = name;

        // Invalid characters are removed before truncating to 50, and a result left empty falls
        // back to DEFAULT_NAME.
        Pattern pattern = Pattern.compile(INVALID_FILE_NAME_CHARS);
        Matcher matcher = pattern.matcher(fileName);
        fileName = matcher.replaceAll("");
        if (fileName.length() > MAX_NAME_LENGTH) {
            fileName = fileName.substring(0, MAX_NAME_LENGTH);
        }

        if (TextUtils.isEmpty(fileName)) {
            return DEFAULT_NAME;
        }

        return fileName;
    }

    /**
     * check whether the file exists, is a regular file and is non empty
     *
     * @param file target file
     *
     * @return false if the file is empty or invalid
     */
    public static boolean isNonEmptyFile(File file) {
        return file != null && file.exists() && file.isFile() && file.length() > 0L;
    }

    /**
     * read file content as string
     *
     * @param filePath file path
     *
     * @return file content, be empty if failed to read file
     */
    public static String readStringFromFile(String filePath) {
        StringBuffer outBuffer = new StringBuffer();
        if (TextUtils.isEmpty(filePath)) {
            return outBuffer.toString();
        }

        // Line breaks are dropped because readLine removes the terminators and lines are joined
        // directly.
        try (BufferedReader bufferedReader = new BufferedReader(
            new InputStreamReader(
                new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                outBuffer.append(readLine);
            }
        } catch (FileNotFoundException ex) {
            VoiceLogger.logError(TAG, "readStrFromFile FileNotFoundException");
        } catch (IOException ex) {
            VoiceLogger.logError(TAG, "readStrFromFile IOException");
        }
        return outBuffer.toString();
    }

    /**
     * save string to file
     *
     * @return file
     */
    public static File saveStringToFile(String content, String filePath) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "saveStrToFile param invalid");
            return null;
        }
        File file = new File(filePath);

        if ((file.exists() && !file.delete())) {
            Log.e(TAG, "file exist but delete fail");
            return file;
        }

        FileChannel outputChannel = null;
        try {
            outputChannel = new FileOutputStream(filePath).getChannel();
            outputChannel.write(ByteBuffer.wrap(content.getBytes(StandardCharsets.UTF_8)));
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "saveStrToFile FileNotFoundException");
        } catch (IOException ex) {
            Log.e(TAG, "saveStrToFile IOException");
        } finally {
            closeQuietly(outputChannel);
        }

        return file;
    }
}
