/*
 * Static file helpers for the notes app. They copy between files, content URIs and app folders,
 * build and clean file names, delete trees and temporary files, create cache and document folders,
 * and read, write and append text, bitmaps and HTML. Copies go through copyFileChannel, Files.copy
 * or stream loops, and failures are mostly logged and reported as a null, empty or false result
 * rather than thrown. The .bak helpers work over the record, thumbnail and image folders from
 * NotesUtils and run on the ThreadPoolManager pool, deleting old backups before making new ones.
 * Besides constants, the only outside state read is the NotesBackupContentProvider.isRecovering
 * flag, which is consulted while the cache folder is cleared.
 */
package com.hihonor.baselib.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.cloud.codec.FileHmacUtils;

import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.clone.NotesBackupContentProvider;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;

/**
 * Every member is static and the class keeps only constants, so concurrent callers share no
 * in-memory state here; any conflict between them can only come from the files they touch.
 */
public class FileUtils2 {

    private static final String TAG = "FileUtils";

    /**
     * Fallback returned by sanitizeFileName when the input is empty or every character is removed
     * by its filter.
     */
    private static final String DEFAULT_FILE_NAME = "notepad";

    /**
     * Upper bound in characters, applied after stripping, so a 60-character clean name keeps its
     * first 50 characters.
     */
    private static final int MAX_FILE_NAME_LENGTH = 50;

    /**
     * Free-space floor for isStorageFull: 10485760 bytes is 10 × 1024 × 1024, so anything under 10
     * MiB counts as full.
     */
    private static final long LACK_OF_MEMORY_THRESHOLD_VALUE = 10485760;

    /**
     * Buffer size for copyFileToUri: 1048576 bytes, which is 1 MiB per read call.
     */
    private static final int COPY_BYTES_LENGTH = 1048576;

    /**
     * Scheme, authority and path that isMediaImageUri requires directly before an all-digit last
     * segment.
     */
    private static final String IMAGE_URI_PREFIX = "content://media/external/images/media/";

    /**
     * Per-component cap in characters on scheme, authority and path, checked in isMediaImageUri
     * before the three are joined.
     */
    private static final int URI_LENGTH_LIMIT = 1024;

    /**
     * Copies each entry of the folder whose name contains uuid to a sibling named name + .bak
     * through copyImageFileTimed. The match is a substring test, so an existing x-uuid.bak would
     * itself be copied to x-uuid.bak.bak; backupFileByUuid prevents that by deleting old backups
     * first.
     */
    private static void backupMatchingFiles(File listFile, String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (listFile == null) {
            return;
        }
        // listFiles returns null when the path is not a readable directory, which ends the method
        // without any action.
        File[] files = listFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (file.exists() && file.getName().contains(uuid)) {
                copyImageFileTimed(file, new File(listFile, file.getName() + ".bak"));
            }
        }
    }

    /**
     * Backs up uuid-named files in the record, thumbnail and image folders, in that order. Each
     * folder is handled on its own, so a null or unreadable one is simply skipped by
     * backupMatchingFiles.
     */
    private static void backupFilesByUuid(String uuid, Context context) {
        NotePadLog.info(TAG, "to bak file.");
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }

        File file = NotesUtils.getRecordDir(context);
        backupMatchingFiles(file, uuid);
        File listFile = NotesUtils.getThumbDir(context);
        backupMatchingFiles(listFile, uuid);
        File file1 = NotesUtils.getImageDir(context);
        backupMatchingFiles(file1, uuid);
    }

    /**
     * 删除文件夹下含有uuid的文件
     *
     * @param listFile   文件夹
     * @param uuid       唯一名称
     * @param needDelete true 删除备份文件，false 删除非备份文件
     */
    private static void deleteBakOrNonBakFiles(File listFile, String uuid, boolean needDelete) {
        if (TextUtils.isEmpty(uuid) || listFile == null) {
            return;
        }
        File[] files = listFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (!file.exists() || !file.getName().contains(uuid)) {
                continue;
            }
            // Selection example: with needDelete true, a1.jpg.bak is deleted and a1.jpg kept; with
            // false the reverse happens. Entries without uuid in their name are never touched.
            if (needDelete && file.getName().endsWith(".bak")) {
                deleteFileIfNotDirectory(file);
            } else if (!needDelete && !file.getName().endsWith(".bak")) {
                deleteFileIfNotDirectory(file);
            }
        }
    }

    /**
     * Clears earlier backups for this uuid across the same three folders that backupFilesByUuid
     * fills. Both helpers must stay in step if a folder is added.
     */
    private static void deleteBakFilesByUuid(String uuid, Context context) {
        NotePadLog.info(TAG, "delete bak file.");
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        File file = NotesUtils.getRecordDir(context);
        deleteBakOrNonBakFiles(file, uuid, true);
        File listFile = NotesUtils.getThumbDir(context);
        deleteBakOrNonBakFiles(listFile, uuid, true);
        File file1 = NotesUtils.getImageDir(context);
        deleteBakOrNonBakFiles(file1, uuid, true);
    }

    /**
     * Copies the content behind a URI into dst through its streams. Returns null only when dst
     * could not be created. Every other failure, including a null descriptor or a read error,
     * still returns dst, which may be empty or partly written, so callers cannot tell success from
     * the return value.
     */
    public static File copyFileByUri(Context context, Uri uri, File dst) {
        // Without a context, URI or target there is nothing to copy, so dst is handed back as it
        // is, possibly null.
        if (uri == null || dst == null || context == null) {
            return dst;
        }
        NotePadLog.info(TAG, "copyFileByUri");
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // 如果目标文件不存在，则创建文件
            if (!dst.exists() && !dst.createNewFile()) {
                NotePadLog.warn(TAG, "create file fail");
                return null;
            }
            // Mode r opens the content read-only. SecurityException and
            // UnsupportedOperationException from the resolver are caught below in the same way as
            // I/O errors.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                NotePadLog.error(TAG, "openFileDescriptor failed");
                return dst;
            }
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fd);
            fos = new FileOutputStream(dst);
            // Copies the whole source stream until its end, which also works for pipe descriptors.
            IOUtils.copyLarge(fis, fos);
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "nioCopyFile, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyImageFile, IOException");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "openFileDescriptor, SecurityException");
        } catch (UnsupportedOperationException e) {
            NotePadLog.error(TAG, "openFiledDescriptor, UnsupportedOperationException");
        } finally {
            // The streams are closed before the descriptor that backs the input stream.
            IoUtils2.closeQuietly(fis);
            IoUtils2.closeQuietly(fos);
            IoUtils2.closeQuietly(parcelFileDescriptor);
        }
        return dst;
    }

    /**
     * Copies cacheFile to filepath/fileName, replacing any existing file, and returns a content
     * URI string from FileProvider for the copy. It returns an empty string on missing arguments,
     * on a missing or zero-length source (isValidFile rejects both), or on an I/O error.
     */
    public static String copyFileAndGetUri(Context context, File cacheFile, String filepath, String fileName) {
        if (context == null || TextUtils.isEmpty(filepath) || TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG, "copyFile to path fail, context or filepath or filename is empty.");
            return "";
        }
        NotePadLog.info(TAG, "copyFile to path: " + fileName);
        File dstFile = null;
        String canonicalPath = "";
        try {
            if (!isValidFile(cacheFile)) {
                NotePadLog.error(TAG, "copyFile to path fail, file is not valid.");
                return "";
            }
            File destFolder = new File(filepath);
            if (!destFolder.exists()) {
                // The mkdirs result is not checked. A folder that could not be made surfaces as an
                // IOException from Files.copy, which yields the empty result.
                destFolder.mkdirs();
            }
            dstFile = new File(filepath, fileName);
            Files.copy(cacheFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            NotePadLog.info(TAG, "copyFile to path end.");
            // getUriForFile only maps files under the provider's configured paths. Its
            // IllegalArgumentException for other locations is not caught here and reaches the
            // caller.
            Uri saveFileUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", dstFile);
            canonicalPath = saveFileUri.toString();
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "copyFile to path, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyFile to path, IOException");
        }
        return canonicalPath;
    }

    /**
     * Performs the same copy as copyFileAndGetUri but returns the copy's canonical filesystem path
     * instead of a content URI, or an empty string on any rejection or I/O error.
     */
    public static String copyFileToPath(Context context, File cacheFile, String filepath, String fileName) {
        if (context == null || TextUtils.isEmpty(filepath) || TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG, "copyFile to path fail, context or filepath or filename is empty.");
            return "";
        }
        NotePadLog.info(TAG, "copyFile to path: " + fileName);
        String canonicalPath = "";
        try {
            if (!isValidFile(cacheFile)) {
                NotePadLog.error(TAG, "copyFile to path fail, file is not valid.");
                return "";
            }
            File destFolder = new File(filepath);
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            File dstFile = new File(filepath, fileName);
            Files.copy(cacheFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            NotePadLog.info(TAG, "copyFile to path end.");
            canonicalPath = dstFile.getCanonicalPath();
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "copyFile to path, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyFile to path, IOException");
        }
        return canonicalPath;
    }

    /**
     * True only for an existing regular file of at least one byte; a zero-length file counts as
     * invalid.
     */
    public static boolean isValidFile(File cacheFile) {
        return cacheFile != null && cacheFile.exists() && cacheFile.isFile() && cacheFile.length() > 0;
    }

    /**
     * Places an attachment in a folder named after attach.parentUuid under the notes folder, under
     * the name attach.fileName, and returns a content URI string for it. The source
     * path/oldFileName must match attach.hash through FileHmacUtils.hmacSha256File, otherwise
     * nothing is copied. If the target already holds matching content, the copy is skipped and its
     * URI is returned, so repeated calls cost only a digest. Any rejection or I/O error gives an
     * empty string.
     */
    public static String copyAttachFile(Context context, String path, String oldFileName, EntityAttach attach) {
        if (TextUtils.isEmpty(path) || attach == null || context == null) {
            NotePadLog.error(TAG, "copyFile fail, filepath or filename is empty.");
            return "";
        }
        String uuid = attach.parentUuid;
        String newFileName = attach.fileName;
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(newFileName)) {
            NotePadLog.error(TAG, "copyFile fail, uuid or filename is empty.");
            return "";
        }
        NotePadLog.info(TAG, "copyFile: " + uuid + " , " + newFileName);
        File newFile = null;
        String canonicalPath = "";
        try {
            File oldFile = new File(path, oldFileName);
            if (!isValidFile(oldFile)) {
                NotePadLog.error(TAG, "copyFile fail, file is not valid.");
                return "";
            }
            // Because the digest is compared before copying, a source whose digest differs from
            // attach.hash is never placed in the note's folder.
            String fileHash = FileHmacUtils.hmacSha256File(oldFile);
            if (!TextUtils.equals(fileHash, attach.hash)) {
                NotePadLog.error(TAG, "copyFile fail, hash is not valid.");
                return "";
            }
            String dirPath = NotesUtils.getNotesDir(context) + File.separator + uuid;
            File destFolder = new File(dirPath);
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            newFile = new File(dirPath, newFileName);
            // An existing target whose digest already equals attach.hash is reused. An empty or
            // non-matching one falls through and is overwritten by the copy below.
            if (isValidFile(newFile)) {
                String newFileHash = FileHmacUtils.hmacSha256File(newFile);
                if (TextUtils.equals(newFileHash, attach.hash)) {
                    Uri saveFileUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", newFile);
                    return saveFileUri.toString();
                }
            }
            Files.copy(oldFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            NotePadLog.info(TAG, "copyFile end.");
            Uri saveFileUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", newFile);
            canonicalPath = saveFileUri.toString();
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "saveFile, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveFile, IOException");
        }
        return canonicalPath;
    }

    /**
     * Streams the file at srcPath into the content URI dstUri in reads of up to 1 MiB. Mode wt
     * opens the destination for writing and truncates it, so a shorter source leaves none of the
     * old bytes behind. Failures are only logged, and the caller gets no result.
     */
    public static void copyFileToUri(Context context, String srcPath, String dstUri) {
        byte[] buffer = new byte[COPY_BYTES_LENGTH];
        try (FileInputStream fis = new FileInputStream(new File(srcPath));
             BufferedInputStream bis = new BufferedInputStream(fis);
             OutputStream os = context.getContentResolver().openOutputStream(Uri.parse(dstUri), "wt");
             BufferedOutputStream bos = new BufferedOutputStream(os)) {
            int read;
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            // The flush pushes out the buffered tail before try-with-resources closes the four
            // streams in reverse order.
            bos.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "copyFile FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyFile IOException");
        }
    }

    /**
     * Canonicalises both paths before use and returns true only when the copy succeeds. The boolean
     * result of copyFileChannel is passed on. The string arguments must not be null.
     */
    public static boolean copyFileToDir(String oldFilePath, String filepath, String fileName) {
        if (oldFilePath.isEmpty() || filepath.isEmpty() || fileName.isEmpty()) {
            NotePadLog.error(TAG, "filepath or filename is empty.");
            return false;
        }
        try {
            File oldFile = new File(oldFilePath);
            String canonicalPath = oldFile.getCanonicalPath();
            oldFile = new File(canonicalPath);
            if (!oldFile.exists()) {
                NotePadLog.error(TAG, "oldFile not exist.");
                return false;
            }
            if (!oldFile.isFile()) {
                NotePadLog.error(TAG, "oldFile not file.");
                return false;
            }
            // Read permission is checked up front, so an unreadable source fails with its own log
            // line instead of a FileNotFoundException later.
            if (!oldFile.canRead()) {
                NotePadLog.error(TAG, "oldFile cannot read.");
                return false;
            } else {
                NotePadLog.error(TAG, "oldFile none error.");
            }

            // The destination folder is also canonicalised. The copy goes through copyFileChannel
            // with shouldFlush false, so the owner-permission step there is skipped.
            canonicalPath = new File(filepath).getCanonicalPath();
            File destFolder = new File(canonicalPath);
            if (!destFolder.exists() && !destFolder.mkdirs()) {
                NotePadLog.error(TAG, "mkdirs failed");
                return false;
            } else {
                File newFile = new File(canonicalPath, fileName);
                return copyFileChannel(oldFile, newFile, false);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "saveFile, FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveFile, IOException");
        }
        return false;
    }

    /**
     * Creates the target if needed, copies through copyFileChannel with the owner read/write step,
     * and logs the elapsed wall-clock time. The copy result is not returned. If createNewFile
     * throws, the copy is still attempted, and FileOutputStream then tries to create the file
     * itself.
     */
    public static void copyImageFileTimed(File oldFile, File newFile) {
        if (oldFile == null || newFile == null) {
            return;
        }

        if (!oldFile.exists()) {
            NotePadLog.debug(TAG, "intent to copy file but the source or the target is not available!");
            return;
        }

        if (!newFile.exists()) {
            try {
                boolean createResult = newFile.createNewFile();
                if (!createResult) {
                    NotePadLog.warn(TAG, "create file fail");
                    return;
                }
            } catch (IOException e) {
                NotePadLog.warn(TAG, "create target file failed when copy file");
            }
        }

        // The times come from currentTimeMillis, so the logged figure is in milliseconds: a start
        // of 1000 and an end of 1042 log usage: 42.
        long startTime = System.currentTimeMillis();

        copyFileChannel(oldFile, newFile, true);
        long endTime = System.currentTimeMillis();

        NotePadLog.info(TAG, "Copy image bytes to file, usage: " + (endTime - startTime));
    }

    /**
     * Overwrites newFile with oldFile's bytes through FileChannel.transferTo, starting at offset 0
     * and requesting input.size() bytes. It returns false for null arguments or any
     * FileNotFoundException or IOException, and true otherwise. With shouldFlush true it also
     * grants the copy owner read and write, each only when that permission is missing.
     */
    public static boolean copyFileChannel(File oldFile, File newFile, boolean shouldFlush) {
        if (oldFile == null || newFile == null) {
            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(oldFile);
            // FileOutputStream truncates an existing newFile, so no tail of a longer earlier file
            // remains after the transfer.
            fos = new FileOutputStream(newFile);
            input = fis.getChannel();
            output = fos.getChannel();
            input.transferTo(0, input.size(), output);
            if (shouldFlush) {
                if (!newFile.canRead()) {
                    // The second argument true limits the change to the file's owner.
                    newFile.setReadable(true, true);
                }
                if (!newFile.canWrite()) {
                    boolean setPermissionResult = newFile.setWritable(true, true);
                    NotePadLog.info(TAG, "set image file permission result = " + setPermissionResult);
                }
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG,
                    "nioCopyFile, FileNotFoundException:" + e.getMessage() + "," + oldFile.getName() + "," + newFile
                            .getName());
            return false;
        } catch (IOException e) {
            NotePadLog.error(TAG, "copyImageFile, IOException:" + e.getMessage());
            return false;
        } finally {
            IoUtils2.closeQuietly(input);
            IoUtils2.closeQuietly(fis);
            IoUtils2.closeQuietly(fos);
            IoUtils2.closeQuietly(output);
        }
        return true;
    }

    /**
     * Strips unsafe characters from the base name and keeps the extension from
     * FileMimeTypeUtil.getExtension as the name's last ext.length() characters, unchanged. Because
     * sanitizeFileName also deletes dots, keeping the extension apart is what preserves its
     * separator. For example, if the extension comes back as .pdf, a:b?.pdf becomes ab.pdf and a
     * warning is logged. A name that is nothing but its extension is returned unchanged.
     */
    public static String toSafeFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String ext = FileMimeTypeUtil.getExtension(fileName);
        if (TextUtils.isEmpty(ext)) {
            // With no extension the whole name is cleaned, so a name made only of filtered
            // characters becomes notepad.
            return sanitizeFileName(fileName);
        } else {
            int nameLength = fileName.length() - ext.length();
            if (nameLength <= 0) {
                return fileName;
            } else {
                String name = fileName.substring(0, nameLength);
                name = sanitizeFileName(name);
                String safeFileName = name + ext;
                if (!TextUtils.equals(safeFileName, fileName)) {
                    NotePadLog.warn(TAG, "file name contains special characters.");
                }
                return safeFileName;
            }
        }
    }

    /**
     * Removes every backslash, slash, colon, dot, asterisk, question mark, double quote, angle
     * bracket, pipe and newline, then truncates the result to MAX_FILE_NAME_LENGTH characters.
     * Empty input, or input made only of those characters, yields notepad. Example: my/notes.v2?
     * becomes mynotesv2.
     */
    public static String sanitizeFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return DEFAULT_FILE_NAME;
        }
        String filedNamePattern = "[\\\\/:.*?\"<>|\\n]";
        Pattern pattern = Pattern.compile(filedNamePattern);
        Matcher matcher = pattern.matcher(fileName);
        String newName = matcher.replaceAll("");
        if (newName.length() > MAX_FILE_NAME_LENGTH) {
            newName = newName.substring(0, MAX_FILE_NAME_LENGTH);
        }
        if (TextUtils.isEmpty(newName)) {
            return DEFAULT_FILE_NAME;
        }
        return newName;
    }

    /**
     * With a context, builds the title, an underscore, the current time in MM-dd HH-mm-ss form and
     * .wav. The string resource audio_perform_record_title is used when audioTitle is empty, and
     * extension is ignored on this path. Without a context it falls back to
     * generateNotepadFileName(extension), which needs a dot: .wav gives notepad, the current
     * millis and .wav, while plain wav gives an empty string.
     */
    public static String getAudioNewFileName(Context context, String audioTitle, String extension) {
        if (context == null) {
            return FileUtils2.generateNotepadFileName(extension);
        } else {
            String suffixTime = "";
            String defaultTitle = context.getString(R.string.audio_perform_record_title);
            String titleName = TextUtils.isEmpty(audioTitle) ? defaultTitle : audioTitle;
            try {
                // Locale.ROOT keeps the formatted digits and separators independent of the device
                // locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH-mm-ss", Locale.ROOT);
                Date date = new Date();
                suffixTime = "_" + sdf.format(date);
            } catch (Exception e) {
                NotePadLog.error(TAG, "SimpleDateFormat with Exception in getAudioNewFileName");
            }
            titleName += suffixTime + ".wav";
            return titleName;
        }
    }

    /**
     * Returns the images subfolder of the app cache folder and creates it on first use. A failed
     * mkdirs is only logged, and the File is returned anyway, so it may not exist.
     */
    public static File getImageCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File imageCacheDir = new File(context.getCacheDir(), "/images/");
        if (!imageCacheDir.exists()) {
            boolean mkDirsResult = imageCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.debug(TAG, "File cache dir mk failed");
            }
        }
        return imageCacheDir;
    }

    /**
     * Follows the same pattern for notePadToWps. The leading and trailing slashes in the child
     * string do not change the resolved path, because File normalises separators.
     */
    public static File getWpsCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File imageCacheDir = new File(context.getCacheDir(), "/notePadToWps/");
        if (!imageCacheDir.exists()) {
            boolean mkDirsResult = imageCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.error(TAG, "File cache dir mk failed");
            }
        }
        return imageCacheDir;
    }

    /**
     * Returns the continue subfolder of the cache folder, created on demand and returned even when
     * creation failed.
     */
    public static File getContinueSourceDir(Context context) {
        if (context == null) {
            return null;
        }
        File continueFileDir = new File(context.getCacheDir(), "/continue/");
        if (!continueFileDir.exists()) {
            boolean mkDirsResult = continueFileDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.debug(TAG, "File continue_source dir mk failed");
            }
        }
        return continueFileDir;
    }

    /**
     * Returns the copy subfolder of the cache folder, created on demand; a failed creation is
     * logged at error level and the File is still returned.
     */
    public static File getCopyCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File imageCacheDir = new File(context.getCacheDir(), "/copy/");
        if (!imageCacheDir.exists()) {
            boolean mkDirsResult = imageCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.error(TAG, "File cache dir mk failed");
            }
        }
        return imageCacheDir;
    }

    /**
     * Returns the privacy_continue subfolder of the cache folder, with the same create-on-demand
     * and return-anyway behaviour.
     */
    public static File getPrivacyContinueDir(Context context) {
        if (context == null) {
            return null;
        }
        File privacyContinueDir = new File(context.getCacheDir(), "/privacy_continue/");
        if (!privacyContinueDir.exists()) {
            boolean mkDirsResult = privacyContinueDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.error(TAG, "File privacy continue dir mk failed");
            }
        }
        return privacyContinueDir;
    }

    /**
     * Returns the receive subfolder of the cache folder, created on demand. getReceiveDir returns
     * the same folder.
     */
    public static File getReceiveCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File receiveCacheDir = new File(context.getCacheDir(), "/receive/");
        if (!receiveCacheDir.exists()) {
            boolean mkDirsResult = receiveCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.debug(TAG, "File cache dir mk failed");
            }
        }
        return receiveCacheDir;
    }

    /**
     * Returns the share subfolder of the internal cache folder. getShareExternalCacheDir builds
     * the same name under the external cache folder.
     */
    public static File getShareCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File imageCacheDir = new File(context.getCacheDir(), "/share/");
        if (!imageCacheDir.exists()) {
            boolean mkDirsResult = imageCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.debug(TAG, "File cache dir mk failed");
            }
        }
        return imageCacheDir;
    }

    /**
     * Returns the path of cacheDir/dirName and creates the folder if absent. The path is returned
     * even when mkdirs fails or a regular file already has that name, so the result is not proof
     * that a directory exists.
     */
    public static String getCacheSubDirPath(Context context, String dirName) {
        if (context == null || dirName == null) {
            return "";
        }
        File subDir = new File(context.getCacheDir(), dirName);
        if (subDir.exists() && subDir.isDirectory()) {
            return subDir.getPath();
        }
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getPath();
    }

    /**
     * Returns a canonical path for a new name notepad<millis><ext> inside path, creating that
     * folder if needed. It returns null when the folder cannot be made or canonicalised, and no
     * file is created. extension must include its dot; otherwise the generated name is empty and
     * the result is the folder's own path.
     */
    public static String getCutAudioFilePath(String extension, String path) {
        String newFileName = FileUtils2.generateNotepadFileName(extension);
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            File destFolder = new File(canonicalPath);
            if (!destFolder.exists() && !destFolder.mkdirs()) {
                NotePadLog.error(TAG, "mkdirs failed");
                return null;
            } else {
                File newFile = new File(canonicalPath, newFileName);
                return newFile.getCanonicalPath();
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "getCutAudioFilePath IOException");
        }

        return null;
    }

    /**
     * Creates the doc_scan subfolder of the cache folder on demand and returns it even if creation
     * failed.
     */
    public static File getValvoNoDir(Context context) {
        if (context == null) {
            return null;
        }
        File valvoNoCacheDir = new File(context.getCacheDir(), "/doc_scan/");
        if (!valvoNoCacheDir.exists()) {
            boolean mkDirsResult = valvoNoCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.debug(TAG, "File doc scan dir mk failed");
            }
        }
        return valvoNoCacheDir;
    }

    /**
     * Unlike the plain cache helpers, this one returns null when the export folder cannot be
     * created or canonicalised, and returns the canonical File otherwise. The isDirectory check
     * accepts a false from mkdirs when the folder appeared in the meantime.
     */
    public static File getExportCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File cacheDir;
        try {
            cacheDir = new File(context.getCacheDir(), "/export/");
            if (!cacheDir.exists()) {
                boolean mkDirsResult = cacheDir.mkdirs();
                if (!mkDirsResult && !cacheDir.isDirectory()) {
                    NotePadLog.error(TAG, "/cache/export/ dir mk failed.");
                    return null;
                }
            }
            cacheDir = cacheDir.getCanonicalFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "get /cache/export/ failed.");
            return null;
        }
        return cacheDir;
    }

    /**
     * Deletes only the direct entries of the export folder and keeps the folder itself. A
     * subfolder that still has content remains, because File.delete fails on a non-empty
     * directory.
     */
    public static void deleteExportCacheDir(Context context) {
        if (context == null) {
            return;
        }
        File cacheDir = new File(context.getCacheDir(), "/export/");
        if (cacheDir.exists()) {
            File[] cacheFiles = cacheDir.listFiles();
            for (File file : Objects.requireNonNull(cacheFiles)) {
                file.delete();
            }
        }
    }

    /**
     * Fragment variant of getTempPictureFile. Both resolve the same temp_picture.jpg in the cache
     * folder, which removeTempPictureFile deletes.
     */
    public static File getTempPictureFileFromFragment(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return null;
        }
        File tempFile = new File(fragment.getActivity().getCacheDir(), "temp_picture.jpg");
        boolean createResult;
        boolean ownFlag;
        if (!tempFile.exists()) {
            try {
                createResult = tempFile.createNewFile();
                if (!createResult) {
                    NotePadLog.debug(TAG, "create new file failed!");
                }
            } catch (IOException e) {
                NotePadLog.warn(TAG, "getTempPictureFile IOException");
            }
            // Owner-only read and write are applied only when the file did not exist on entry. A
            // file that was already there keeps its permissions.
            ownFlag = tempFile.setReadable(true, true);
            ownFlag = tempFile.setWritable(true, true);
            if (!ownFlag) {
                NotePadLog.info(TAG, "Temp file create failed");
            }
        }
        return tempFile;
    }

    /**
     * Returns cacheDir/temp_picture.jpg and creates it as an empty file with owner read and write
     * when it is absent. The File is returned even if creation failed.
     */
    public static File getTempPictureFile(Activity activity) {
        if (activity == null) {
            NotePadLog.error(TAG, "getTempPictureFile activity is null.");
            return null;
        }
        File tempFile = new File(activity.getCacheDir(), "temp_picture.jpg");
        boolean createResult;
        boolean ownFlag;
        if (!tempFile.exists()) {
            try {
                createResult = tempFile.createNewFile();
                if (!createResult) {
                    NotePadLog.debug(TAG, "create new file failed!");
                }
            } catch (IOException e) {
                NotePadLog.warn(TAG, "getTempPictureFile IOException");
            }
            ownFlag = tempFile.setReadable(true, true);
            ownFlag = tempFile.setWritable(true, true);
            if (!ownFlag) {
                NotePadLog.info(TAG, "Temp file create failed");
            }
        }
        return tempFile;
    }

    /**
     * Deletes the MindMap folder tree and MindMapData.txt from the files folder without AppLogger
     * records. Either may be absent, which deleteFileTree ignores.
     */
    public static void removeTempMindMapFile(Context context) {
        if (context == null) {
            return;
        }
        File mindMapDir = new File(context.getFilesDir(), "MindMap");
        File mindMapData = new File(context.getFilesDir(), "MindMapData.txt");
        deleteFileTree(mindMapDir, false);
        deleteFileTree(mindMapData, false);
    }

    /**
     * Deletes the shared temp picture; a failed delete is only logged and left for a later call.
     */
    public static void removeTempPictureFile(Context context) {
        if (context == null) {
            return;
        }
        File tempFile = new File(context.getCacheDir(), "temp_picture.jpg");
        if (tempFile.exists()) {
            if (!tempFile.delete()) {
                NotePadLog.debug(TAG, "Delete temp File failed, will try next time.");
            }
        }
    }

    /**
     * Deletes every .bak file, whatever its uuid, from the record, thumbnail and image folders on
     * the ThreadPoolManager pool. The call returns before deletion finishes, and the task holds
     * the context until it runs.
     */
    public static void removeBakFile(Context context) {
        NotePadLog.info(TAG, "remove bak file.");
        if (context == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            //录音实体
            File listFile = NotesUtils.getRecordDir(context);
            deleteBakFiles(listFile);
            //缩略图实体
            File file = NotesUtils.getThumbDir(context);
            deleteBakFiles(file);
            //图片实体
            File imageFile = NotesUtils.getImageDir(context);
            deleteBakFiles(imageFile);
        });

    }

    /**
     * Matches by name only: every existing entry ending in .bak is passed to
     * deleteFileIfNotDirectory, and all other entries are left alone.
     */
    private static void deleteBakFiles(File listFile) {
        if (listFile == null) {
            return;
        }
        File[] files = listFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            if (file.getName().endsWith(".bak")) {
                deleteFileIfNotDirectory(file);
            }
        }
    }

    /**
     * Deletes the entry if it exists and logs a warning when delete returns false, which also
     * happens for a non-empty directory.
     */
    private static void deleteFileIfNotDirectory(File file) {
        if (file != null && file.exists()) {
            boolean deleteResult = file.delete();
            if (!deleteResult) {
                NotePadLog.warn(TAG, "file delete fail.");
            }
        }
    }

    /**
     * Clears the top-level entries of the app cache folder, apart from the exemptions in
     * deleteShareTempFiles. Nothing happens if the cache folder is missing or not a directory.
     */
    public static void removeTempExShareTemp(Context context) {
        if (context == null) {
            return;
        }
        File tempFile = context.getCacheDir();
        if (tempFile == null || !tempFile.exists() || !tempFile.isDirectory()) {
            return;
        }
        deleteShareTempFiles(tempFile);
    }

    /**
     * Tries one File.delete on each direct child of cacheDir. Plain files and empty subfolders go,
     * while non-empty subfolders such as images or share remain. Kept: a file named
     * DADKKWPOGJKA.jpg in any letter case, PCM*.pcm recording temp files, and notepad_restore.zip
     * while NotesBackupContentProvider.isRecovering is true. temp_picture.jpg has no exemption and
     * is removed as well.
     */
    private static void deleteShareTempFiles(File cacheDir) {
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().equalsIgnoreCase("DADKKWPOGJKA.jpg")) {
                    continue;
                }
                if (file.getName().startsWith("PCM") && file.getName()
                        .endsWith(".pcm")) {
                    //不删除录音临时文件
                    continue;
                }
                if (NotesBackupContentProvider.isRecovering && file.getName()
                        .equals("notepad_restore.zip")) {
                    // 备份还原不删除zip文件
                    continue;
                }
                boolean result = file.delete();
                if (result) {
                    NotePadLog.debug(TAG, "delete share file result: true");
                } else {
                    NotePadLog.debug(TAG, "delete share file result: false");
                }
            }
        } else {
            NotePadLog.debug(TAG, "no temp file");
        }
    }

    /**
     * Deletes a file or, depth first, a directory and everything in it, logging each outcome.
     * Children go first because File.delete refuses a non-empty directory. A failure is logged and
     * the walk carries on with the remaining entries.
     */
    public static void deleteFileTreeWithLog(final File file) {
        if (file == null) {
            return;
        }
        boolean result;
        if (file.exists()) {
            if (file.isFile()) {
                result = file.delete();
                if (!result) {
                    NotePadLog.warn(TAG, "failed to delete file");
                } else {
                    NotePadLog.info(TAG, " FILE_DELETE delete file");
                }
            } else {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File dirFile : files) {
                            FileUtils2.deleteFileTreeWithLog(dirFile);
                        }
                    }
                }
                result = file.delete();
                if (!result) {
                    NotePadLog.warn(TAG, "failed to delete directory " + file.getName());
                } else {
                    NotePadLog.info(TAG, " FILE_DELETE delete empty dir " + file.getName());
                }
            }
        }
    }

    /**
     * Uses the same depth-first deletion as deleteFileTreeWithLog, but children are removed
     * through deleteFileQuietly, which re-enters this method with isReport false. Only the
     * top-level entry is recorded to AppLogger. Example: deleting folder d that holds a.txt with
     * isReport true logs both deletions but records only d's result.
     */
    public static void deleteFileTree(final File file, boolean isReport) {
        String deleteTip;
        if (file == null) {
            return;
        }
        boolean result;
        if (file.exists()) {
            if (file.isFile()) {
                result = file.delete();
                if (!result) {
                    deleteTip = "failed to delete file ";
                    NotePadLog.warn(TAG, deleteTip);
                } else {
                    deleteTip = " FILE_DELETE delete file ";
                    NotePadLog.info(TAG, deleteTip);
                }
                if (isReport) {
                    AppLogger.getInstance().record(TAG, deleteTip + file.getName());
                }
            } else {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File dirFile : files) {
                            FileUtils2.deleteFileQuietly(dirFile);
                        }
                    }
                }
                result = file.delete();
                if (!result) {
                    deleteTip = "failed to delete directory " + file.getName();
                    NotePadLog.warn(TAG, deleteTip);
                } else {
                    deleteTip = " FILE_DELETE delete empty dir " + file.getName();
                    NotePadLog.info(TAG, deleteTip);
                }
                if (isReport) {
                    AppLogger.getInstance().record(TAG, deleteTip);
                }
            }
        }
    }

    /**
     * Recursive delete with no AppLogger record; a null or missing path returns without any
     * action.
     */
    public static void deleteFileQuietly(File file) {
        deleteFileTree(file, false);
    }

    /**
     * Tries only non-empty paths that exist, and removes a directory together with its content.
     */
    public static void deleteFileIfExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            FileUtils2.deleteFileQuietly(file);
        }
    }

    /**
     * Empties a directory by deleting each child recursively while keeping the directory itself. A
     * null, missing or regular-file argument is ignored.
     */
    public static void deleteDirContents(File filePath) {
        if (filePath == null || !filePath.exists() || filePath.isFile()) {
            return;
        }
        File[] files = filePath.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            FileUtils2.deleteFileQuietly(file);
        }
    }

    /**
     * 删除图片目录下名称含关键字的txt文件，保留指定文件
     *
     * @param context       上下文
     * @param keyword       关键字
     * @param keepFile      保留的文件
     * @param otherKeepFile 另一个保留的文件
     */
    public static void deleteTxtFilesExcept(Context context, CharSequence keyword, File keepFile,
            File otherKeepFile) {
        // Keep files protect only when they exist at call time, and they are matched by name
        // alone, not by full path, against entries of the image folder.
        boolean hasKeepFile = keepFile != null && keepFile.exists();
        boolean hasOtherKeepFile = otherKeepFile != null && otherKeepFile.exists();
        if (TextUtils.isEmpty(keyword) || context == null) {
            return;
        }
        File imageDir = NotesUtils.getImageDir(context);
        if (imageDir == null) {
            return;
        }
        File[] files = imageDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            // Example with keyword n1: n1_a.txt is deleted, while n1_import.txt, n1_content.txt
            // (it ends with ent.txt), n1_a.jpg and any entry named like an existing keep file are
            // left in place.
            if (file.exists() && file.getName().contains(keyword) && file.getName().endsWith(".txt")
                    && !file.getName().endsWith("_import.txt")
                    && (!hasKeepFile || !TextUtils.equals(file.getName(), keepFile.getName()))
                    && (!hasOtherKeepFile || !TextUtils.equals(file.getName(), otherKeepFile.getName()))
                    && !file.getName().endsWith("ent.txt")) {
                deleteFileQuietly(file);
            }
        }
    }

    /**
     * A non-empty fileName wins. Otherwise a generated name keeps only filePath's extension:
     * /x/scan.png gives notepad, the current millis and .png, and a path with no dot gives an
     * empty string.
     */
    public static String resolveFileName(String filePath, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return generateNotepadFileName(filePath);
    }

    /**
     * The extension runs from the last dot to the end, dot included, so a.tar.gz gives .gz.
     * filePath must not be null; resolveFileName checks this before calling.
     */
    public static String generateNotepadFileName(String filePath) {
        if (filePath.isEmpty()) {
            return "";
        }

        int extInd = filePath.lastIndexOf(".");
        if (extInd == -1) {
            return "";
        }
        String ext = filePath.substring(extInd);
        return "notepad" + System.currentTimeMillis() + ext;
    }

    /**
     * Resolves <notes folder>/<cleaned name>.html for writing and clears what is already there. A
     * non-empty file or a directory of that name is deleted first, while an empty file is left in
     * place. The file itself is not created, and the result is empty when the notes folder is
     * null.
     */
    public static Optional<File> prepareHtmlFile(String fileName) {
        File htmlDir = NotesUtils.getNotesDir(HnNotePadApplication.getAppContext());
        if (htmlDir == null) {
            NotePadLog.error(TAG, "Save note data to html file failed.");
            return Optional.empty();
        }
        String targetFileName = String.format(Locale.ROOT, "%s.html", FileUtils2.sanitizeFileName(fileName));
        if (TextUtils.isEmpty(targetFileName)) {
            NotePadLog.error(TAG, "get html file name failed.");
            return Optional.empty();
        }
        File noteFile = new File(htmlDir, targetFileName);
        if (isNonEmptyFile(noteFile) || noteFile.isDirectory()) {
            FileUtils2.deleteFileTreeWithLog(noteFile);
            noteFile = new File(htmlDir, targetFileName);
        }
        return Optional.ofNullable(noteFile);
    }

    /**
     * Inserts _original before the extension when that extension is in
     * FileMimeTypeUtil.IMAGE_EXTENSION_LIST. Paths containing draw.jpg, or already containing
     * _original, are returned unchanged. Example: /img/p1.png becomes /img/p1_original.png if png
     * is listed.
     */
    public static String toOriginalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // 在图片扩展名前插入"_original"
        if (!path.contains("draw.jpg") && !path.contains("_original")) {
            int extInd = path.lastIndexOf(".");
            // This check skips a path that ends in a dot, whose extension text would be empty.
            if (path.length() > extInd + 1) {
                String extStr = path.substring(extInd + 1);
                if (FileMimeTypeUtil.IMAGE_EXTENSION_LIST.contains(extStr)) {
                    String ext = path.substring(extInd);
                    // String.replace swaps every occurrence of the extension text in the path, not
                    // only the final one.
                    path = path.replace(ext,
                            ext.replace(".", "_original."));
                }
            }
        }
        return path;
    }

    /**
     * Every .jpg in the path is replaced, so a.jpg becomes a_no_watermark_original.jpg; a path
     * without .jpg is returned as is.
     */
    public static String toNoWatermarkOriginalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return path.replace(".jpg", "_no_watermark_original.jpg");
    }

    public static boolean isMediaImageUri(Uri uri) {
        if (uri == null) {
            NotePadLog.error(TAG, "Check uri the uri is null.");
            return false;
        }
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(authority) || TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "uri invalid");
            return false;
        }
        if (scheme.length() > URI_LENGTH_LIMIT
                || authority.length() > URI_LENGTH_LIMIT
                || path.length() > URI_LENGTH_LIMIT) {
            NotePadLog.error(TAG, "uri length is too long");
            return false;
        }
        String url = scheme + "://" + authority + path;
        String name = uri.getLastPathSegment();
        // indexOf finds the first occurrence. The required prefix holds no digits, so an all-digit
        // segment can only match after it.
        int index = url.indexOf(name);
        if (index < 0) {
            NotePadLog.error(TAG, "not found lastPathSegment");
            return false;
        }
        String prefix = TextUtils.substring(url, 0, index);
        return TextUtils.equals(prefix, IMAGE_URI_PREFIX) && TextUtils.isDigitsOnly(name);
    }

    /**
     * Takes the text after the last slash and strips either the _card_original.jpg suffix added by
     * toCardOriginalPath or the last extension. Examples: /d/a_card_original.jpg gives a, /d/b.png
     * gives b, and /d/c gives an empty string, as does a trailing slash.
     */
    public static String getLensFileNameWithoutExtension(String uri) {
        if (TextUtils.isEmpty(uri)) {
            NotePadLog.error(TAG, "getLensFileNameWithoutExtension uri is empty.");
            return "";
        }
        int uriLength = uri.length();
        int firstSeparatorIndex = uri.lastIndexOf('/') + 1;
        String fileName = "";
        if (firstSeparatorIndex >= 0 && firstSeparatorIndex < uriLength) {
            fileName = uri.substring(firstSeparatorIndex);
        }
        if (TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG, "getLensFileNameWithoutExtension fileName is empty.");
            return "";
        }
        int nameLength = fileName.length();
        if (fileName.endsWith("_card_original.jpg")) {
            int extIndex = fileName.lastIndexOf("_card_original.jpg");
            if (extIndex >= 0 && extIndex < nameLength) {
                return fileName.substring(0, extIndex);
            }
        } else {
            int extIndex = fileName.lastIndexOf('.');
            if (extIndex >= 0 && extIndex < nameLength) {
                return fileName.substring(0, extIndex);
            }
        }
        return "";
    }

    public static boolean isExistingDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * Deletes any file at path, then writes the bitmap as PNG; the quality value 100 has no effect
     * because Android encodes PNG losslessly. It returns null for a null bitmap or an IOException
     * on flush, and the File otherwise. That includes a failed delete, a failed open or any other
     * exception, so a non-null result does not show that the image was written.
     */
    public static File saveBitmapAsPng(String path, Bitmap bitmap) {
        if (bitmap == null) {
            NotePadLog.error(TAG, "saveBitmap bitmap is null");
            return null;
        }
        File dstPath = new File(path);
        if (dstPath.exists()) {
            boolean fileDelete = dstPath.delete();
            if (!fileDelete) {
                NotePadLog.error(TAG, "saveBitmap file.delete() error");
                return dstPath;
            }
        }
        OutputStream os = null;

        try {
            os = new FileOutputStream(dstPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "saveBitmap FileNotFoundException");
            return dstPath;
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveBitmap IOException");
            return null;
        } catch (Exception e) {
            NotePadLog.error(TAG, "saveBitmap error");
            return dstPath;
        } finally {
            IoUtils2.closeOutputStream(os);
        }
        return dstPath;
    }

    /**
     * Follows the same flow and return rules as saveBitmapAsPng, but encodes lossy WebP at quality
     * 50 out of 100 for a smaller file.
     */
    public static File saveBitmapAsWebp(String path, Bitmap bitmap) {
        if (bitmap == null) {
            NotePadLog.error(TAG, "saveBitmap bitmap is null");
            return null;
        }
        File dstPath = new File(path);
        if (dstPath.exists()) {
            boolean fileDelete = dstPath.delete();
            if (!fileDelete) {
                NotePadLog.error(TAG, "saveBitmap file.delete() error");
                return dstPath;
            }
        }
        OutputStream os = null;

        try {
            os = new FileOutputStream(dstPath);
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, os);
            os.flush();
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "saveBitmap FileNotFoundException");
            return dstPath;
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveBitmap IOException");
            return null;
        } catch (Exception e) {
            NotePadLog.error(TAG, "saveBitmap error");
            return dstPath;
        } finally {
            IoUtils2.closeOutputStream(os);
        }
        return dstPath;
    }

    /**
     * Deletes whatever is at fileName, recursively for a directory, then creates an empty file. It
     * returns that file, or null if creation fails, for example when the parent folder is missing.
     */
    public static File recreateFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            FileUtils2.deleteFileQuietly(file);
        }
        boolean isCreateSuccess;
        try {
            isCreateSuccess = file.createNewFile();
        } catch (IOException e) {
            isCreateSuccess = false;
            NotePadLog.error(TAG, "createNewFile IOException.");
        }
        if (isCreateSuccess) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Returns an existing regular file untouched and otherwise tries to create it. A directory at
     * that path makes createNewFile return false, so the result is null.
     */
    public static File createFileIfAbsent(String fileName) {
        File file = new File(fileName);
        boolean isCreateSuccess;
        if (!file.exists() || !file.isFile()) {
            try {
                isCreateSuccess = file.createNewFile();
            } catch (IOException e) {
                isCreateSuccess = false;
                NotePadLog.error(TAG, "createFile IOException.");
            }
            if (!isCreateSuccess) {
                return null;
            }
        }
        return file;
    }

    /**
     * Reads the file as UTF-8 and joins its lines with no separator, so lines a and b become ab.
     * It returns an empty string for an empty path, and otherwise whatever was read before an
     * error.
     */
    public static String readStringFromFile(String urlPath) {
        StringBuffer contentSb = new StringBuffer();
        if (TextUtils.isEmpty(urlPath)) {
            return contentSb.toString();
        }
        try (BufferedReader fis = new BufferedReader(new InputStreamReader(
                new FileInputStream(urlPath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = fis.readLine()) != null) {
                contentSb.append(line);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "readStrFromFile FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "readStrFromFile IOException");
        }
        return contentSb.toString();
    }

    /**
     * Joins lines the same way for content read through the resolver. It returns null only for a
     * null uri; otherwise it returns the text read so far, which is empty when opening fails.
     * context must not be null.
     */
    public static String readStringFromUri(Context context, Uri uri) {
        if (uri == null) {
            NotePadLog.error(TAG, "readStrFromUri uri is null");
            return null;
        }
        InputStream fis = null;
        StringBuffer contentSb = new StringBuffer();
        try {
            fis = context.getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                contentSb.append(line);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "readStrFromUri file not fount exception.");
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "readStrFromUri security exception.");
        } catch (IOException e) {
            NotePadLog.error(TAG, "readStrFromUri IOException");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "readStrFromUri finally io exception.");
                }
            }
        }
        return contentSb.toString();
    }

    /**
     * Replaces the file at path with the UTF-8 bytes of content through a FileChannel. It returns
     * null for empty content or path and for a write IOException. The File is returned on success,
     * and also when the old file could not be deleted or the new one could not be opened.
     */
    public static File saveStringToFile(String content, String path) {
        File dstPath = null;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "saveStrToFile param invalid");
            return dstPath;
        }
        dstPath = new File(path);
        if (dstPath.exists()) {
            boolean fileDelete = dstPath.delete();
            if (!fileDelete) {
                NotePadLog.error(TAG, "file exist but delete fail");
                return dstPath;
            }
        }

        FileChannel channel = null;
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(path);
            channel = fs.getChannel();
            channel.write(ByteBuffer.wrap(content.getBytes(StandardCharsets.UTF_8)));
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "saveStrToFile FileNotFoundException");
            return dstPath;
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveStrToFile IOException");
            return null;
        } finally {
            IoUtils2.closeQuietly(channel);
        }
        return dstPath;
    }

    /**
     * Chooses the export cache folder when HnNotePadApplication.isNewShareDocSupported() is true,
     * and Documents/NotePad otherwise. It then names the file <cleaned name>.html with a (n)
     * suffix if the name is taken, so note.html becomes note(1).html. Only the File is returned
     * and nothing is created, so two calls made before either writes can give the same name.
     */
    public static Optional<File> createHtmlFile(Context context, String fileName) {
        File htmlDir;
        if (HnNotePadApplication.isNewShareDocSupported()) {
            htmlDir = FileUtils2.getExportCacheDir(context);
        } else {
            htmlDir = FileUtils2.getNotePadDocumentDir();
        }
        if (htmlDir == null) {
            NotePadLog.error(TAG, "createHtmlFile Save note data to html file failed.");
            return Optional.empty();
        }
        String targetFileName = String.format(Locale.ROOT, "%s.html", FileUtils2.sanitizeFileName(fileName));
        targetFileName = getUniqueFileName(htmlDir, targetFileName);
        if (TextUtils.isEmpty(targetFileName)) {
            NotePadLog.error(TAG, "get html file name failed.");
            return Optional.empty();
        }
        File htmlFile = new File(htmlDir, targetFileName);
        return Optional.ofNullable(htmlFile);
    }

    /**
     * Overwrites file with fileContent encoded in the platform default charset, not UTF-8 as in
     * the other writers here. It refuses null content and, through isStorageFull, a device with
     * under 10 MiB free. It returns false on a write error or a close error.
     */
    public static boolean saveStringToTxtFile(Context context, File file, String fileContent) {
        if (fileContent == null || FileUtils2.isStorageFull(context)) {
            NotePadLog.error(TAG, "save txt file storage is full.");
            return false;
        }
        FileOutputStream fos = null;
        boolean isCloseSuccess = true;
        try {
            fos = new FileOutputStream(file);
            fos.write(fileContent.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            NotePadLog.error(TAG, "save txt file error.");
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NotePadLog.error(TAG, "txt file close out stream error.");
                    isCloseSuccess = false;
                }
            }
        }
        return isCloseSuccess;
    }

    /**
     * Appends to the end of file and wraps the text according to writeState. firstWrite adds
     * <html><body> before it, endWrite adds </body></html> after it, handWrite does both for a
     * one-shot page, and any other state, including null, appends the text bare. A page built in
     * pieces therefore needs firstWrite, then any number of other calls, then endWrite. It returns
     * false for a null context or file, empty text, low storage, a write error or a failed close.
     */
    public static boolean appendHtmlContent(Context context, String append, File file, String writeState) {
        String appendString = append;
        if (context == null || FileUtils2.isStorageFull(context) || TextUtils.isEmpty(appendString)) {
            NotePadLog.error(TAG, "Save note data to html context or content is null or storage full.");
            return false;
        }
        if (file == null) {
            return false;
        }
        String htmlBegin = "<html>";
        String htmlBodyStart = "<body>";
        String htmlBodyEnd = "</body>";
        String htmlEnd = "</html>";
        if ("firstWrite".equals(writeState)) {
            appendString = new StringBuffer().append(htmlBegin).append(htmlBodyStart).append(append).toString();
        } else if ("endWrite".equals(writeState)) {
            appendString = new StringBuffer().append(append).append(htmlBodyEnd).append(htmlEnd).toString();
        } else if ("handWrite".equals(writeState)) {
            appendString = new StringBuffer().append(htmlBegin).append(htmlBodyStart)
                    .append(append).append(htmlBodyEnd).append(htmlEnd).toString();
        }
        RandomAccessFile randomAccessFile = null;
        boolean isCloseSuccess = true;
        try {
            // Mode rwd writes content to the storage device synchronously on each update, and
            // seeking to the current length turns the write into an append.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(file.length());
            randomAccessFile.write(appendString.getBytes("utf-8"));
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveNoteToHtmlFile Save note data to html file failed.");
            return false;
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing randomAccessFile io exception");
                isCloseSuccess = false;
            }
        }
        return isCloseSuccess;
    }

    /**
     * Treats the given File as a directory and creates it with its parents when missing; an
     * existing regular file at that path is left alone.
     */
    public static void ensureFileDirExist(File file) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            boolean result = file.mkdirs();
            NotePadLog.info(TAG, "ensureFileDirExist result:" + result);
        }
    }

    public static boolean isNonEmptyFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isNonEmptyFile(new File(path));
    }

    /**
     * Applies the same test as isValidFile: an existing regular file whose length is above zero.
     */
    public static boolean isNonEmptyFile(File file) {
        return file != null && file.isFile() && file.exists() && file.length() > 0;
    }

    /**
     * Looks for fileName + .jpg in the images folder of the notes subfolder imgDir, as resolved by
     * NotesUtils.getNotesSubDir, and returns the answer as a boxed Boolean.
     */
    public static Boolean isImageExists(Context context, String fileName, String imgDir) {
        if (context == null || imgDir == null) {
            return Boolean.FALSE;
        }
        String imageFileName = fileName + ".jpg";
        File imageDirFile = NotesUtils.getNotesSubDir(context, imgDir + "/images");
        String imageDirPath = imageDirFile.getPath();
        imageDirFile = new File(imageDirPath, imageFileName);
        return imageDirFile.exists();
    }

    /**
     * Runs on the ThreadPoolManager pool and first removes earlier .bak files for the uuid, then
     * copies the current uuid-named files to fresh .bak files. The delete must come first: the
     * backup step matches names by substring and would otherwise also copy old backups to .bak.bak
     * names. The caller is not told when either step finishes.
     */
    public static void backupFileByUuid(Context context, String uuid) {
        NotePadLog.info(TAG, "bak file by uuid.");
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            deleteBakFilesByUuid(uuid, context);
            backupFilesByUuid(uuid, context);
        });
    }

    /**
     * Every .jpg becomes _card_original.jpg, a suffix that getLensFileNameWithoutExtension strips
     * again.
     */
    public static String toCardOriginalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return path.replace(".jpg",
                "_card_original.jpg");
    }

    /**
     * Measures free space on the primary external storage volume as available blocks times block
     * size. It answers true below 10 MiB and also sends a lack-of-memory report. Example: 2000
     * free blocks of 4096 bytes is 8192000 bytes, which is under 10485760, so the volume counts as
     * full. If StatFs rejects the path the answer is false, whereas isStorageLessThan answers true
     * in that case.
     */
    public static boolean isStorageFull(Context context) {
        File sdCardDir = Environment.getExternalStorageDirectory();
        StatFs statFs;
        try {
            statFs = new StatFs(sdCardDir.getPath());
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "isStorageFull : IllegalArgumentException");
            return false;
        }
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getAvailableBlocksLong();
        long availableSize = blockCountLong * blockSizeLong;
        NotePadLog.debug(TAG, "Current data storage available size: " + availableSize);
        boolean storageFull = availableSize < LACK_OF_MEMORY_THRESHOLD_VALUE;
        if (storageFull) {
            //磁盘空间报错上报
            NotePadReporter.reportLackOfMemory(context);
        }
        return storageFull;
    }

    /**
     * True when free bytes on the same volume fall below availableLessSize. A zero or negative
     * threshold returns false at once, and a volume StatFs cannot read returns true, so callers
     * treat it as short of space.
     */
    public static boolean isStorageLessThan(long availableLessSize) {
        if (availableLessSize <= 0) {
            return false;
        }
        long availSize;
        File sdCardDir = Environment.getExternalStorageDirectory();
        StatFs statFs;
        try {
            statFs = new StatFs(sdCardDir.getPath());
        } catch (IllegalArgumentException e) {
            NotePadLog.warn(TAG, "isStorageLessThan : IllegalArgumentException");
            return true;
        }
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getAvailableBlocksLong();
        availSize = blockCountLong * blockSizeLong;
        NotePadLog.debug(TAG, "availSize: " + availSize + ", minSize: " + availableLessSize);
        return availSize < availableLessSize;
    }

    /**
     * Returns Documents/NotePad on public external storage, resolved and created through
     * getDocumentSubDir.
     */
    public static File getNotePadDocumentDir() {
        return getDocumentSubDir("/NotePad/");
    }

    /**
     * Resolves the public Documents folder canonically and appends subDirName unless it is empty.
     * It creates the folder when needed and returns its canonical File, or null when creation or
     * canonicalisation fails.
     */
    public static File getDocumentSubDir(String subDirName) {
        File documentDir;
        try {
            String documentCanonicalPath = Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_DOCUMENTS).getCanonicalPath();
            if (TextUtils.isEmpty(subDirName)) {
                documentDir = new File(documentCanonicalPath);
            } else {
                documentDir = new File(documentCanonicalPath, subDirName);
            }
            if (!documentDir.exists()) {
                boolean isCreateSuccess = documentDir.mkdirs();
                if (!isCreateSuccess && !documentDir.isDirectory()) {
                    NotePadLog.error(TAG, "document sub file dir mk failed.");
                    return null;
                }
            }
            documentDir = documentDir.getCanonicalFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "get sub canonical file failed.");
            return null;
        }
        return documentDir;
    }

    /**
     * Picks the same two roots as createHtmlFile, except that the document branch uses the
     * Documents root itself rather than its NotePad subfolder. It returns a File with a name not
     * yet taken, and nothing is created.
     */
    public static File getUniqueExportFile(Context context, String fileName) {
        File exportTargetDir;
        if (HnNotePadApplication.isNewShareDocSupported()) {
            exportTargetDir = FileUtils2.getExportCacheDir(context);
            fileName = FileUtils2.getUniqueFileName(exportTargetDir, fileName);
            return new File(exportTargetDir, fileName);
        } else {
            exportTargetDir = FileUtils2.getDocumentSubDir("");
            fileName = FileUtils2.getUniqueFileName(exportTargetDir, fileName);
            return new File(exportTargetDir, fileName);
        }
    }

    /**
     * Inserts (1), (2) and so on before the last dot until no regular file in fileDir has that
     * name; folders of the same name are not counted. Example: with a.txt and a(1).txt present,
     * a.txt yields a(2).txt. A null, missing or empty folder returns the name unchanged. Once a
     * suffix is needed the name must contain a dot, since the insert position comes from
     * lastIndexOf.
     */
    public static String getUniqueFileName(File fileDir, String fileName) {
        if (fileDir != null && fileDir.exists()) {
            int i = 0;
            List<String> fileNameList = new ArrayList<>();
            File[] files = fileDir.listFiles();
            if (files == null || files.length == 0) {
                return fileName;
            }
            for (File f : files) {
                if (f.isFile()) {
                    fileNameList.add(f.getName());
                }
            }
            String tmpFileName = fileName;
            while (true) {
                if (i != 0) {
                    StringBuilder sb = new StringBuilder(fileName);
                    int insertIndex = sb.lastIndexOf(".");
                    sb.insert(insertIndex, "(" + i + ")");
                    tmpFileName = sb.toString();
                }
                if (!fileNameList.contains(tmpFileName)) {
                    return tmpFileName;
                }
                i++;
            }
        }
        return fileName;
    }

    /**
     * 获取文件路径集合
     * @param fileList 文件集合
     * @return List<String>
     */
    public static List<String> getFilePaths(List<File> fileList) {
        if (CollectionUtils.isEmpty(fileList)) {
            return null;
        }
        // A null or empty input gives null, not an empty list. A file whose canonical path cannot
        // be resolved maps to an empty string in the list.
        return fileList.stream().map(FileUtils2::getFileCanonicalPath).collect(Collectors.toList());
    }

    /**
     * Returns the canonical path, or an empty string for null or on failure. getCanonicalPath, by
     * contrast, falls back to the absolute path and returns null for null.
     */
    public static String getFileCanonicalPath(File file) {
        if (file == null) {
            return "";
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.error(TAG, "getFileCanonicalPath, IOException");
            return "";
        }
    }

    /**
     * Returns the extension after the last dot, without the dot, through NotesUtils.safeSubstring:
     * a.tar.gz gives gz and README gives an empty string.
     */
    public static String getFileExtension(File file) {
        if (file == null) {
            return "";
        }
        String fileName = file.getName();
        if (fileName == null || fileName.lastIndexOf(".") == -1) {
            return "";
        }
        return NotesUtils.safeSubstring(fileName,
                fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /**
     * Builds a diagnostic string such as name:a.txt,exist:true,isFile:true,length:12, and stops
     * after exist:false when the file is missing.
     */
    public static String getFileInfo(File file) {
        if (file == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("name:");
        sb.append(file.getName());
        sb.append(",exist:");
        sb.append(file.exists());
        if (!file.exists()) {
            return sb.toString();
        }
        return sb.append(",isFile:").append(file.isFile()).append(",length:").append(file.length()).toString();
    }

    public static String getFileInfoByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "null";
        }
        return getFileInfo(new File(path));
    }

    public static long getFileLengthByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        // A missing file also yields 0, since File.length returns 0 when the path does not exist.
        return new File(path).length();
    }

    /**
     * Returns the text before the last dot: a.tar.gz gives a.tar, and a name with no dot gives an
     * empty string rather than the name itself. file must not be null.
     */
    public static String getFileNameWithoutExtension(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex != -1) {
            return fileName.substring(0, dotIndex);
        }
        return "";
    }

    /**
     * Builds the share folder under the external cache folder instead of the internal one, with
     * the same create-on-demand and return-anyway behaviour as getShareCacheDir.
     */
    public static File getShareExternalCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File imageCacheDir = new File(context.getExternalCacheDir(), "/share/");
        if (!imageCacheDir.exists()) {
            boolean mkDirsResult = imageCacheDir.mkdirs();
            if (!mkDirsResult) {
                NotePadLog.debug(TAG, "File cache dir mk failed");
            }
        }
        return imageCacheDir;
    }

    public static boolean isFileValid(File file) {
        // Same rule as isValidFile, so a zero-length file is reported as invalid.
        return isValidFile(file);
    }

    /**
     * A path naming a file that exists and is not empty.
     */
    public static boolean isFilePathValid(String path) {
        return !TextUtils.isEmpty(path) && isValidFile(new File(path));
    }

    public static void deleteFile(File file, boolean isReport) {
        // Recursive delete; with isReport true only the top-level entry is recorded to AppLogger.
        deleteFileTree(file, isReport);
    }

    public static void deleteQuietly(File file) {
        deleteFileQuietly(file);
    }

    /**
     * The file's canonical path, or its absolute path when that cannot be resolved; null for no
     * file.
     */
    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.error(TAG, "getCanonicalPath failed");
            return file.getAbsolutePath();
        }
    }

    /**
     * Delegates to getCanonicalPath, so it falls back to the absolute path when canonicalisation
     * fails.
     */
    public static String toFilePath(File file) {
        return getCanonicalPath(file);
    }

    /**
     * Delegates to getCanonicalPath and returns null for a null file.
     */
    public static String getFilePath(File file) {
        return getCanonicalPath(file);
    }

    public static boolean copyFile(File source, File target) {
        // Copies with the owner read/write step enabled and returns copyFileChannel's result.
        return copyFileChannel(source, target, true);
    }

    public static File copyFromUri(Context context, Uri uri, File target) {
        // Delegates to copyFileByUri, whose non-null result does not confirm a full copy.
        return copyFileByUri(context, uri, target);
    }

    public static File getReceiveDir(Context context) {
        return getReceiveCacheDir(context);
    }

    /**
     * The file's length in bytes, 0 when it does not exist.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        // Directories and missing paths both give 0, because only a regular file has its length
        // read.
        return file.isFile() ? file.length() : 0L;
    }

    /**
     * Writes the text as UTF-8, replacing the file's content.
     */
    public static boolean writeToFile(String content, File file) {
        if (content == null || file == null) {
            return false;
        }
        try {
            // Files.write with no options creates the file or truncates an existing one; the
            // parent folder must already exist, or an IOException makes the result false.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            NotePadLog.error(TAG, "writeToFile failed");
            return false;
        }
    }

    /**
     * The file's text read as UTF-8; "" when it cannot be read.
     */
    public static String readFile(File file) {
        // isValidFile rejects zero-length files, so an empty file returns an empty string without
        // being opened.
        if (!isValidFile(file)) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            NotePadLog.error(TAG, "readFile failed");
            return "";
        }
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
