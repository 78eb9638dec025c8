package com.hihonor.baselib.utils;

import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadPool2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

/**
 * A better log tool.
 * Use appendLog to record the log first including timestamp.
 * and don't waste much time as to writing log to the file using writeToFile.
 */
public class AppLogger {
    /**
     * The separator is written before each entry, so every entry starts a new line and the file
     * begins with a separator.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static volatile AppLogger instance;
    private StringBuffer buffer;
    private String logDir;

    // use getInstance
    private AppLogger(String logDir) {
        this.logDir = logDir;
        this.buffer = new StringBuffer();
    }

    private synchronized void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                NotePadLog.error("LogFileUtils", "close stream fail.");
            }
        }
    }

    private synchronized File prepareLogFile(String buffer) {
        File logFile = getCurrentLogFile();
        if (logFile == null || !logFile.exists() || !logFile.isFile()) {
            NotePadLog.error("LogFileUtils", "file not exist.");
            return logFile;
        }
        int bufferLength = buffer.length();
        // When the file plus pending text reaches 5242880 (5 × 1024 × 1024), the file is gzipped
        // and deleted, and a freshly created empty file is returned.
        if (logFile.length() + bufferLength >= 5242880L) {
            // Rotate: compress the full log into one of four numbered archives
            int logIndex = SettingsUtils.getLogFileIndex() % 4;
            compressFile(logFile, "notepadLog_" + logIndex);
            SettingsUtils.setLogFileIndex((logIndex + 1) % 4);

            return getCurrentLogFile();
        }
        return logFile;
    }

    private File getGzipFile(String gzFileName) {
        File logFile = null;
        if (TextUtils.isEmpty(logDir)) {
            logDir = HnNotePadApplication.getInstance().getApplicationInfo().dataDir + "/files/log/";
        }
        try {
            logFile = new File(logDir, gzFileName + ".gz").getCanonicalFile();
            if (!logFile.exists() || !logFile.isFile()) {
                NotePadLog.warn("LogFileUtils", "gzip file not exist.");
                NotePadLog.info("LogFileUtils", "gzip create file: " + logFile.createNewFile());
            }
        } catch (IOException e) {
            NotePadLog.error("LogFileUtils", "gzip get log file fail.");
        }
        return logFile;
    }

    /**
     * get the singleton instance
     *
     * @return the shared logger
     */
    public static AppLogger getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger(
                            HnNotePadApplication.getInstance().getApplicationInfo().dataDir + "/files/log/");
                }
            }
        }
        return instance;
    }

    private File getCurrentLogFile() {
        File logFile = null;
        if (TextUtils.isEmpty(logDir)) {
            logDir = HnNotePadApplication.getInstance().getApplicationInfo().dataDir + "/files/log/";
        }
        File dir = new File(logDir);
        if (dir.exists() || dir.mkdirs()) {
            try {
                logFile = new File(logDir, "notepadLog.txt").getCanonicalFile();
                if (!logFile.exists() || !logFile.isFile()) {
                    NotePadLog.warn("LogFileUtils", "file not exist.");
                    NotePadLog.info("LogFileUtils", " create file: " + logFile.createNewFile());
                }
            } catch (IOException e) {
                NotePadLog.error("LogFileUtils", "get log file fail.");
            }
        } else {
            NotePadLog.error("LogFileUtils", "create directory fail.");
        }
        return logFile;
    }

    private synchronized void compressFile(File logFile, String gzFileName) {
        File gzFile = getGzipFile(gzFileName);
        if (gzFile == null) {
            NotePadLog.error("LogFileUtils", "target gz file is null");
            return;
        }
        FileInputStream fis = null;
        GZIPOutputStream gos = null;
        try {
            fis = new FileInputStream(logFile);
            gos = new GZIPOutputStream(new FileOutputStream(gzFile));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                gos.write(buffer, 0, len);
            }
            // The log is deleted only after the whole copy succeeded. On an exception it stays,
            // and rotation is tried again on a later flush.
            boolean deleteStatus = logFile.delete();
            NotePadLog.info("LogFileUtils",
                    "gzip end, delete file:" + deleteStatus + " , fileName :" + gzFileName);
        } catch (FileNotFoundException e) {
            NotePadLog.error("LogFileUtils", "close stream FileNotFoundException.");
        } catch (IOException e) {
            NotePadLog.error("LogFileUtils", "close stream fail, IOException.");
        } finally {
            // Closing gos writes the gzip trailer, so the archive is complete only after this
            // finally block.
            closeQuietly(fis);
            closeQuietly(gos);
        }
    }

    /**
     * Runs on a pool thread. The whole flush, from snapshot to write, is synchronized on this logger.
     */
    private synchronized void flushBuffer() {
        String bufferString = buffer != null ? buffer.toString() : null;
        if (TextUtils.isEmpty(bufferString) || TextUtils.isEmpty(logDir)) {
            return;
        }
        int length = bufferString.length();
        // A buffer of 5242880 chars or more is discarded instead of written.
        if (length >= 5242880) {
            buffer = new StringBuffer();
            NotePadLog.warn("LogFileUtils", "buffer is out.");
            return;
        }
        File logFile = prepareLogFile(bufferString);
        if (logFile == null || !logFile.exists() || !logFile.isFile()) {
            NotePadLog.error("LogFileUtils", "file not exist.");
            return;
        }

        writeToFile(logFile, bufferString);
    }

    /**
     * Do not record logs to the file frequently and in time, which will waste much time.
     * We can record with the buffer, write file with timing or with some conditions.
     *
     * @param file              the log file to append to
     * @param localBufferString the buffered log text
     */
    private synchronized void writeToFile(File file, String localBufferString) {
        FileOutputStream fileOutputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileOutputStream = new FileOutputStream(file, true);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(localBufferString);
            // The buffer is cleared only after a successful write. On IOException the text stays
            // and is written again by the next flush.
            buffer = new StringBuffer();
        } catch (IOException e) {
            NotePadLog.error("LogFileUtils", "fail to save the recognition result to the file");
        } finally {
            IoUtils2.closeWriter(bufferedWriter);
            IoUtils2.closeOutputStream(fileOutputStream);
        }
    }

    public synchronized void info(String tag, String msg) {
        appendLog(tag, msg, "info");
    }

    /**
     * Append log to the buffer first.
     *
     * @param level     "info", "warning" or "error".
     */
    public synchronized void appendLog(String tag, String msg, String level) {
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .format(new Date());
        // Estimated entry size, counting the separator plus one extra char. Example: 23-char time,
        // tag "A", level "info", 10-char msg and "\n" give 23+1+1+1+4+1+10+2 = 43.
        int length = time.length()
                + 1  // " "
                + tag.length()
                + 1  // " "
                + level.length()
                + 1  // " "
                + msg.length()
                + (LINE_SEPARATOR != null ? LINE_SEPARATOR.length() + 1 : 1); // line separator
        // The flush is only scheduled here. This entry is still appended now and may be included
        // when the pool thread runs.
        if (buffer.length() + length >= 4096) {
            flushAsync();
        }
        buffer.append(LINE_SEPARATOR)
                .append(time)
                .append(" ")
                .append(tag)
                .append(" ")
                .append(level)
                .append(" ")
                .append(msg);
    }

    /**
     * Flushes the buffer and drops the singleton instance.
     */
    public synchronized void release() {
        //flush before release
        flushAsync();
        // The next getInstance builds a new logger. The scheduled flush keeps using this one.
        instance = null;
    }

    /**
     * Logs with NotePadLog by level and appends to the buffer; unknown types are buffered as info
     * without calling NotePadLog.
     */
    public synchronized void logWithLevel(String tag, String type, String msg) {
        String logType = "info";
        // type must not be null, because a switch on a null String throws NullPointerException.
        switch (type) {
            case "error":
                logType = "error";
                NotePadLog.error(tag, msg);
                break;
            case "warning":
                logType = "warning";
                NotePadLog.warn(tag, msg);
                break;
            case "info":
                NotePadLog.info(tag, msg);
                break;
            default:
                break;
        }
        appendLog(tag, msg, logType);
    }

    /**
     * Logs at the level ("info", "warning" or "error"); the same as logWithLevel.
     */
    public synchronized void log(String tag, String level, String msg) {
        logWithLevel(tag, level, msg);
    }

    /**
     * Records an info entry in the log file only.
     */
    public synchronized void record(String tag, String msg) {
        appendLog(tag, msg, "info");
    }

    public synchronized void record(String tag, String level, String msg) {
        logWithLevel(tag, level, msg);
    }

    public synchronized void flush() {
        flushAsync();
    }

    /**
     * Writes the buffer to the log file on a background thread.
     */
    public synchronized void flushAsync() {
        // this::flushBuffer binds this instance, so the flush writes this logger's buffer even
        // after release.
        ThreadPool2.getInstance().execute(this::flushBuffer);
    }
}
