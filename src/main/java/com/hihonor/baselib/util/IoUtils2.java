/*
 * Provides null-tolerant close helpers for streams, readers, writers, file descriptors and PDF
 * documents, plus an MD5 digest of a file's contents. Each close helper skips null and logs a
 * failure rather than rethrowing it, so callers can use them in finally blocks without extra
 * handling. getFileMd5 relies on closeQuietly in exactly that way.
 */
package com.hihonor.baselib.util;

import android.graphics.pdf.PdfDocument;
import android.os.ParcelFileDescriptor;

import logging2.NotePadLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * the IoUtils class
 */
public class IoUtils2 {
    private static final String TAG = "IoUtils";

    /**
     * close outPutStream, logging any io exception
     *
     * @param outputStream outputStream Object
     */
    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                // An IOException from close, including one from a final flush, is logged and
                // swallowed, so the caller never sees it.
                outputStream.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing outputStream io exception");
            }
        }
    }

    /**
     * close IoStream
     *
     * @param closeable closeable Object
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing occur io exception");
            }
        }
    }

    public static void closeStream(Closeable closeable) {
        // Behaves the same as closeQuietly, to which it delegates.
        closeQuietly(closeable);
    }

    /**
     * close inputStream, logging any io exception
     *
     * @param inputStream inputStream object
     */
    public static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing inputStreams io exception");
            }
        }
    }

    /**
     * close ParcelFileDescriptor, logging any io exception
     *
     * @param parcelFileDescriptor parcelFileDescriptor object
     */
    public static void closeParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing parcelFileDescriptor io exception");
            }
        }
    }

    /**
     * closePdfDocument
     *
     * @param pdfDocument Object
     */
    public static void closePdfDocument(PdfDocument pdfDocument) {
        if (pdfDocument != null) {
            try {
                // Catches Exception rather than only IOException, so any runtime failure while
                // closing is logged too.
                pdfDocument.close();
            } catch (Exception e) {
                NotePadLog.error(TAG, "closing pdfDocument io exception");
            }
        }
    }

    /**
     * close writer, logging any io exception
     *
     * @param writer write object
     */
    public static void closeWriter(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing writerr io exception");
            }
        }
    }

    /**
     * close reader, logging any io exception
     *
     * @param reader readerSource object
     */
    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                NotePadLog.error(TAG, "closing read io exception");
            }
        }
    }

    /**
     * get the file of MD5
     *
     * @param file the file which MD5 to get
     * @return the MD5
     */
    public static String getFileMd5(File file) {
        // Null, non-file and zero-length inputs return null, so an empty file gets no digest.
        if (file == null || !file.isFile() || file.length() == 0) {
            return null;
        }
        FileInputStream inputStream = null;
        int length;
        byte[] buffer = new byte[1024];
        try {
            // MD5 is a required MessageDigest algorithm on Java platforms, so the first catch is
            // not expected to fire.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            // Reads in 1024-byte chunks so memory use stays fixed whatever the file size.
            while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, length);
            }
            // Signum 1 makes the digest a non-negative number. The hex conversion drops leading
            // zeros, so a digest whose first byte is below 0x10 yields fewer than 32 characters.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            NotePadLog.error(TAG, "get file md5 file not such algorithm exception");
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "get file md5 file not found exception");
        } catch (IOException e) {
            NotePadLog.error(TAG, "get file md5 io exception");
        } finally {
            // Runs after the return value is computed as well as after each caught failure, so the
            // stream is closed on every path.
            closeQuietly(inputStream);
        }
        // Reached only after one of the logged exceptions.
        return null;
    }
}
