/*
 * Extracts zip archives into a target directory and builds zip archives from lists of files or
 * folders. Both extraction methods first pass checkZipSource and then walk the entries. Each entry
 * is resolved to a path under the target and dropped if the skip filter rejects it or the path
 * falls outside the target; otherwise copyStream copies its bytes. unzip flattens each entry to
 * its last name segment, while unzipAndOpen keeps folders and hands the open archive back.
 * Compression goes through zipFilesWithComment, which adds each list item through the recursive
 * addToZip and reports to an optional callback that can also cancel.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import logging2.NotePadLog;

/**
 * Access compressed files.
 *
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * 1 MiB, used as the size of every copy buffer and as the unit of the 5 GiB limit in
     * checkZipSource.
     */
    private static final int BUFFER = 1024 * 1024;

    /**
     * Returning true leaves that entry unwritten. The path passed in is the canonical path derived
     * from the entry name, before the target directory is put in front of it.
     */
    public interface ZipSkipFilter {
        boolean shouldSkip(Context context, String fileName);
    }

    /**
     * The target directory is created before the file is checked, so it may exist afterwards even
     * when false is returned. A failed mkdirs is only logged.
     */
    private static boolean checkZipSource(Context context, File file, String unZipName,
            boolean noZipSizeLimit) {
        // 确保目标文件夹存在
        File path = new File(unZipName);
        if (!path.exists()) {
            if (!path.mkdirs()) {
                NotePadLog.debug(TAG, "mkdir failed (for file doesn't exist)");
            }
        }
        if (file == null) {
            NotePadLog.warn(TAG, "zip file is null.");
            return false;
        }
        long totalLength = file.length();
        // 5L keeps the math in long: 5 * 1024 * 1048576 = 5368709120 bytes, which is past the int
        // range. The limit applies to the archive file's size, not to what its entries expand to.
        if (!noZipSizeLimit && totalLength > 5L * 1024L * BUFFER) {
            NotePadLog.warn(TAG, "file is too big, totalLength is" + totalLength);
            return false;
        }
        return true;
    }

    /**
     * 解压缩文件到指定目录
     */
    @SuppressWarnings("unchecked")
    public static void unzip(Context context, File file,
            String unZipName, ZipSkipFilter skipFilter) {
        if (!checkZipSource(context, file, unZipName, false)) {
            return;
        }

        long startTimeMillis = System.currentTimeMillis();
        ZipFile zipFile = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(file);
            // Any IOException ends the whole loop, and files already written stay in place.
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Only one entry stream is open at a time. The previous one is closed before the
                // next is opened, and closeAll closes the last one.
                if (is != null) {
                    is.close();
                }
                // 关闭上次files句柄,并获取当前的句柄
                is = zipFile.getInputStream(entry);

                String zipPathName = entry.getName();
                // Keeps only the last segment, with its leading separator, so a/b/c.txt becomes
                // /c.txt. A name with no separator past index 0 is kept whole, and
                // getCanonicalPath resolves a relative one against the working directory.
                if (!TextUtils.isEmpty(zipPathName)
                        && zipPathName.lastIndexOf(File.separator) > 0) {
                    zipPathName =
                            zipPathName.substring(zipPathName.lastIndexOf(File.separator));
                }
                File zipEntryFile = new File(zipPathName);
                String filePath = zipEntryFile.getCanonicalPath();

                if (skipFilter != null && skipFilter.shouldSkip(context, filePath)) {
                    continue;
                }

                // Folders are dropped, so two entries with the same file name in different folders
                // land on the same path, and the later one overwrites the earlier.
                String fullPathName = unZipName + File.separator + filePath;
                // The path is used as it is, so non-Latin characters are kept.
                String nameEntry = fullPathName;
                File files = new File(nameEntry);
                // A directory entry such as docs/ reduces to a path equal to the target directory
                // itself, which fails this check, so unzip writes no directory entries.
                if (!isInsideDir(files, unZipName)) {
                    continue;
                }
                if (!ensureFileExists(files)) {
                    continue;
                }

                if (os != null) {
                    os.close();
                }

                // FileOutputStream truncates an existing file, so extracting again overwrites it.
                // The logged time is cumulative since the call began, not per entry.
                os = new FileOutputStream(files);
                copyStream(os, is);
                NotePadLog.info(TAG, "Unzip attachments files usage "
                        + (System.currentTimeMillis() - startTimeMillis));
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "file not found");
        } catch (IOException e) {
            NotePadLog.error(TAG, "io error");
        } finally {
            closeAll(zipFile, os, is);
        }
    }

    /**
    * 解压缩文件到指定目录
    */
    @SuppressWarnings("unchecked")
    public static ZipFile unzipAndOpen(Context context, File file, String unZipName,
            ZipSkipFilter skipFilter, boolean noZipSizeLimit) {
        if (!checkZipSource(context, file, unZipName, noZipSizeLimit)) {
            return null;
        }
        // Set only after every entry is processed without an exception. It decides both whether
        // the archive is closed and what is returned.
        boolean extracted = false;

        long startTimeMillis = System.currentTimeMillis();
        ZipFile zipFile = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(file);
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (is != null) {
                    is.close();
                }
                // 关闭上次files句柄,并获取当前的句柄
                is = zipFile.getInputStream(entry);

                // Unlike unzip, the full entry name is kept, so folders inside the archive are
                // recreated under unZipName.
                File zipEntryFile = new File(entry.getName());
                String filePath = zipEntryFile.getCanonicalPath();

                if (skipFilter != null && skipFilter.shouldSkip(context, filePath)) {
                    continue;
                }

                String fullPathName = unZipName + File.separator + filePath;
                String nameEntry = fullPathName;
                File files = new File(nameEntry);
                if (!isInsideDir(files, unZipName)) {
                    continue;
                }
                // Directory entries are created here instead of being written as files, and only
                // after the containment check.
                if (entry.isDirectory()) {
                    if (!files.exists() && !files.mkdirs()) {
                        NotePadLog.debug(TAG, "mkdir failed (for directory entry)");
                    }
                    continue;
                }
                if (!ensureFileExists(files)) {
                    continue;
                }

                if (os != null) {
                    os.close();
                }

                os = new FileOutputStream(files);
                copyStream(os, is);
                NotePadLog.info(TAG, "Unzip attachments files usage "
                        + (System.currentTimeMillis() - startTimeMillis));
            }
            extracted = true;
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "file not found");
        } catch (IOException e) {
            NotePadLog.error(TAG, "io error " + e.getMessage());
        } finally {
            // The entry streams are closed in both cases, and the archive is closed only on
            // failure.
            closeAll(extracted ? null : zipFile, os, is);
        }
        // Null when the source check or the extraction failed. Otherwise the archive is left
        // open for the caller.
        return extracted ? zipFile : null;
    }

    /**
     * Each close has its own try, so a failure closing one resource is logged and the others are
     * still closed. Null arguments are skipped.
     */
    private static void closeAll(ZipFile zipFile, OutputStream os, InputStream is) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "error, zf close");
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "error, out close");
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "error, in close");
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator stops a sibling with a longer name from passing: with dir /data/out, both
     * /data/output/x and /data/out itself fail.
     */
    private static boolean isInsideDir(File file, String dirName) throws IOException {
        String dirPath = new File(dirName).getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Returns false only when the path has no parent. Failures to create the parent or the file
     * are logged but still return true, and opening the output stream can then fail and end the
     * extraction loop.
     */
    private static boolean ensureFileExists(File file) throws IOException {
        if (!file.exists()) {
            File fileParentDir = file.getParentFile();
            if (fileParentDir == null) {
                return false;
            }

            if (!fileParentDir.exists()) {
                if (!fileParentDir.mkdirs()) {
                    NotePadLog.debug(TAG, "mkdir failed (for fileParentDir doesn't exist)");
                }
            }
            if (!file.createNewFile()) {
                NotePadLog.debug(TAG, "create new file failed");
            }
        }
        return true;
    }

    /**
     * 通过InputStream，将内容存入Stream中
     */
    private static void copyStream(OutputStream outs, InputStream ins) throws IOException {
        // Copies until read reports the end of the stream. Neither stream is flushed or closed
        // here, because the caller owns both.
        byte[] buf = new byte[BUFFER];
        int num;
        while ((num = ins.read(buf)) > 0) {
            outs.write(buf, 0, num);
        }
    }

    /**
     * 供压缩时调用的方法。
     *
     * @param f 文件夹或文件
     * @param out 字节流
     * @param base 根目录(默认：空，即没有根目录)
     */
    private static void addToZip(File f, ZipOutputStream out, String base) throws IOException {
        // Builds the entry name from the parent path. With an empty base, notes.txt stays
        // notes.txt; with base img it becomes img/notes.txt where the separator is /.
        String name = base + (base.trim().length() == 0 ? "" : File.separator) + f.getName();

        // 文件夹递归
        if (f.isDirectory()) {
            NotePadLog.info(TAG, "attachment dir include inner dir");
            // Folders add no entry of their own, only their files, so an empty folder leaves
            // nothing in the archive.
            File[] fl = f.listFiles();
            if (fl != null) {
                for (File file : fl) {
                    NotePadLog.info(TAG, "iterator inner dir");
                    addToZip(file, out, name);
                }
            }
        } else {
            InputStream in = null;
            try {
                byte[] data = new byte[BUFFER];
                in = new BufferedInputStream(new FileInputStream(f), BUFFER);
                // The entry is opened only after the input stream opens, so a file that cannot be
                // read adds no entry. closeEntry must run before the next putNextEntry.
                out.putNextEntry(new ZipEntry(name));
                int count;
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
                out.flush();
                out.closeEntry();
            } catch (ZipException e) {
                NotePadLog.error(TAG, "zip error");
                throw e;
            } finally {
                IoUtils2.closeQuietly(in);
            }
        }
    }

    public static void zipFiles(ArrayList<File> resFileList, File zipFile) throws IOException {
        zipFilesWithComment(resFileList, zipFile, null, null);
    }

    /**
     * 压缩文件
     *
     * @param resFileList 压缩文件列表
     * @param zipFile 压缩文件
     * @param cb 支持取消以及显示压缩进度
     */
    public static void zipFilesWithComment(ArrayList<File> resFileList, File zipFile, String comment,
            ZipProgressCallback cb) throws IOException {
        // Null arguments are logged and ignored without throwing, so the caller gets no archive
        // and no error.
        if (zipFile == null || resFileList == null) {
            NotePadLog.error(
                    TAG, "zipFile or resFileList null " + (zipFile == null));
            return;
        }
        long startTimeMillis = System.currentTimeMillis();
        ZipOutputStream zipout = null;
        BufferedOutputStream bos = null;
        int length = 0;
        try {
            // 流缓冲，加快写入速度
            bos = new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER);
            zipout = new ZipOutputStream(bos);
            int totalLen = resFileList.size();
            for (int i = 0; i < totalLen; i++) {
                // Cancellation is checked before each item. Returning here still runs finally, so
                // the partly written archive is closed and left at zipFile, and the closing log
                // line is skipped.
                if (cb != null && cb.isCancelled()) {
                    return;
                }
                // length counts items handled so far, including missing ones, so progress still
                // reaches 1.0. With 4 items, after the third it reports 3 / 4.0 = 0.75.
                length += 1;
                File resFile = resFileList.get(i);
                if (resFile == null || !resFile.exists()) {
                    NotePadLog.error(TAG, "File note exist continue");
                    if (cb != null) {
                        cb.onProgress(length / (float) totalLen);
                    }
                    continue;
                }
                addToZip(resFile, zipout, "");

                if (cb != null) {
                    cb.onProgress(length / (float) totalLen);
                }
            }
            // The comment is set before closing because ZipOutputStream writes it into the
            // archive's end record when it finishes.
            if (!TextUtils.isEmpty(comment)) {
                zipout.setComment(comment);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "zipFile is null");
            throw e;
        } catch (IOException e) {
            NotePadLog.error(TAG, "zipFile occur IOException");
            throw e;
        } finally {
            // bos is wrapped by zipout and closed along with it. The second call covers the case
            // where zipout was never created.
            IoUtils2.closeQuietly(zipout);
            IoUtils2.closeQuietly(bos);
        }
        NotePadLog.info(TAG, "Zip attachments files usage "
                + (System.currentTimeMillis() - startTimeMillis) + ", file numbers: " + length);
    }

    /**
     * isCancelled is polled before each list item, and onProgress gets a fraction up to 1 after
     * each one.
     */
    public interface ZipProgressCallback {
        boolean isCancelled();

        void onProgress(float progress);
    }
}
