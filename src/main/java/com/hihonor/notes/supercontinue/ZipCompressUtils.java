/*
 * Zips a list of files into a fixed-name archive in the share cache directory using Commons
 * Compress parallel scatter zipping. zipFiles checks its arguments and picks the target.
 * compressToZip builds a per-call thread pool, and compressFileList and compressFileEntry queue
 * one entry per regular file, recursing into directories. writeTo then assembles the archive.
 * Errors are logged and the target File is returned anyway, so a returned file does not prove the
 * archive is complete.
 */
package com.hihonor.notes.supercontinue;

import android.content.Context;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging2.NotePadLog;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.parallel.InputStreamSupplier;

public class ZipCompressUtils {

    private static File compressToZip(List<File> srcFiles, File zipFile) {
        NotePadLog.info("ApacheCompressUtils", "compress start ");
        long startCompressTime = System.currentTimeMillis();
        // Core size equals the CPU count. With an unbounded LinkedBlockingQueue, extra tasks wait
        // in the queue instead of creating threads beyond the core size, so the Integer.MAX_VALUE
        // maximum is not reached.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(
                        Runtime.getRuntime().availableProcessors(),
                        Integer.MAX_VALUE,
                        60L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory());
        // The creator compresses each queued entry on the executor, in parallel with the others.
        ParallelScatterZipCreator zipCreator = new ParallelScatterZipCreator(executor);

        // Entries are submitted before the output file is opened. Compression work can start while
        // the stream is still being set up.
        compressFileList(srcFiles, zipCreator);

        OutputStream os = null;
        ZipArchiveOutputStream zo = null;
        try {
            os = new FileOutputStream(zipFile);
            zo = new ZipArchiveOutputStream(os);
            // UTF-8 names keep non-ASCII file names intact, and level 9 requests the strongest
            // deflate compression.
            zo.setEncoding("UTF-8");
            zo.setLevel(9);
            // writeTo waits for all queued compression tasks and copies their results into the
            // archive stream. It can therefore throw InterruptedException or ExecutionException.
            zipCreator.writeTo(zo);
        } catch (IOException e) {
            NotePadLog.error("ApacheCompressUtils", "compress io exception");
        } catch (InterruptedException e) {
            NotePadLog.error("ApacheCompressUtils", "compress interrupted exception");
        } catch (ExecutionException e) {
            NotePadLog.error("ApacheCompressUtils", "compress execution exception");
        } finally {
            // The pool is local to this call and is shut down in every outcome, which interrupts
            // any tasks still running after a failure.
            executor.shutdownNow();
            try {
                // The zip stream is closed before the file stream, because closing it writes the
                // archive's central directory through os.
                if (zo != null) {
                    zo.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                NotePadLog.error("ApacheCompressUtils", "compress finally io exception");
            }
        }
        // zipFile is non-null whenever this is reached through zipFiles. The size is logged even
        // when compression failed.
        if (zipFile != null) {
            NotePadLog.info("ApacheCompressUtils", "compress zip file size: "
                    + CommonUtils2.formatFileSize(zipFile.length()));
        }
        long endCompressTime = System.currentTimeMillis();
        NotePadLog.info("ApacheCompressUtils", "compress end, cost "
                + (endCompressTime - startCompressTime));
        // The same File is returned on success and on every logged failure.
        return zipFile;
    }

    private static void compressFileEntry(ParallelScatterZipCreator zipCreator, final File file) {
        if (file == null) {
            NotePadLog.error("ApacheCompressUtils", "compressFile file is null");
            return;
        }
        if (zipCreator == null) {
            NotePadLog.error("ApacheCompressUtils", "compressFile zipCreator is null");
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, and that directory is then skipped with only
            // a log line.
            File[] files = file.listFiles();
            if (files == null) {
                NotePadLog.error("ApacheCompressUtils", "compressFile files is null");
                return;
            }
            // Children are added with their bare names, and no directory entries are written, so
            // nested folders are flattened into the archive root.
            compressFileList(Arrays.asList(files), zipCreator);
            return;
        }
        // Falls back to an empty stream when the file cannot be opened
        InputStreamSupplier inputStreamSupplier = () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return new org.apache.commons.io.input.NullInputStream(0);
            }
        };
        // Only the file name is used, so two files with the same name in different folders both
        // become entries with the same name.
        ZipArchiveEntry zipArchiveEntry = new ZipArchiveEntry(file.getName());
        zipArchiveEntry.setMethod(ZipArchiveEntry.DEFLATED);
        // The size is taken from the file length at queue time, before the stream is opened by the
        // supplier.
        zipArchiveEntry.setSize(file.length());
        // The mode is octal and marks a regular file with read-write for owner and group and read
        // for others.
        zipArchiveEntry.setUnixMode(0100664);
        zipCreator.addArchiveEntry(zipArchiveEntry, inputStreamSupplier);
    }

    /**
     * A null list is logged and skipped. An empty list queues nothing, and writeTo then produces
     * an archive with no entries.
     */
    private static void compressFileList(List<File> srcFiles, ParallelScatterZipCreator zipCreator) {
        if (srcFiles == null) {
            NotePadLog.error("ApacheCompressUtils", "compressFileList srcFiles is null");
            return;
        }
        if (zipCreator == null) {
            NotePadLog.error("ApacheCompressUtils", "compressFileList zipCreator is null");
            return;
        }
        for (File file : srcFiles) {
            compressFileEntry(zipCreator, file);
        }
    }

    public static File zipFiles(Context context, ArrayList<File> files) {
        if (files == null || context == null) {
            NotePadLog.error("ApacheCompressUtils", "zipFiles param is invalid");
            return null;
        }
        // The fixed name means each call overwrites the previous archive, since FileOutputStream
        // truncates an existing file.
        File zipFile = new File(FileUtils2.getShareCacheDir(context), "notepad_continue_zip.zip");
        return compressToZip(files, zipFile);
    }
}
