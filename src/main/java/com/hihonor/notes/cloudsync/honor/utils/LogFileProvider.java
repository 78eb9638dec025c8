/*
 * Lets one fixed calling package read the app's log files through a content provider in which
 * openFile is the only working operation. openFile rejects other callers and a null URI, flushes
 * the in-memory logger, then resolves the fileName query parameter under files/log/ in the app
 * data directory. The file's canonical path must start with that directory's canonical path plus a
 * separator, so names that climb out are refused. An existing file is opened read-write; each
 * rejected check is logged and returns null.
 */
package com.hihonor.notes.cloudsync.honor.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.hihonor.baselib.utils.AppLogger;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * LogFileProvider
 * 该类实现了文件的跨进程传输
 */
public class LogFileProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int MATCH_READ_LOG = 1;
    private static final String PROVIDER_CALLING_PACKAGE_HIVIEW = "com.hihonor.hiview";
    private static final String PROVIDER_AUTHORITY = "com.hihonor.notepad.provider.logFile";
    private static final String ROOT_DIR_PATH = "files/log/";
    private static final String QUERY_PARAMETER = "fileName";
    private static final String PROVIDER_FUNC = "readLog";

    static {
        uriMatcher.addURI(PROVIDER_AUTHORITY, PROVIDER_FUNC, MATCH_READ_LOG);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true reports that the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String callingPackage = this.getCallingPackage();
        if (!PROVIDER_CALLING_PACKAGE_HIVIEW.equals(callingPackage)) {
            NotePadLog.error("LogFileProvider", "calling package is not illegal");
            return null;
        }
        if (uri == null) {
            NotePadLog.error("LogFileProvider", "uri is null.");
            return null;
        }
        /** 在openFile之前先把日志从内存落盘 **/
        AppLogger.getInstance().flush();
        String fileName = uri.getQueryParameter(QUERY_PARAMETER);
        NotePadLog.info("LogFileProvider", "fileName = " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            NotePadLog.error("LogFileProvider", "fileName is null");
            return null;
        }
        // dataDir plus ROOT_DIR_PATH ends in a slash, so fileName is appended to it directly.
        String dir = this.getContext().getApplicationInfo().dataDir + "/" + ROOT_DIR_PATH;
        if (TextUtils.isEmpty(dir)) {
            NotePadLog.error("LogFileProvider", "rootPath is null");
            return null;
        }
        File file = new File(dir + fileName);
        // 只允许访问日志目录下的文件
        try {
            // Adding the separator stops a sibling directory from matching: fileName "../log2/x"
            // resolves under files/log2/, which does not start with ".../files/log/" and is
            // refused, and "../a" is refused the same way.
            String rootPath = new File(dir).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(rootPath)) {
                NotePadLog.error("LogFileProvider", "fileName is invalid");
                return null;
            }
        } catch (IOException e) {
            NotePadLog.error("LogFileProvider", "get canonical path failed");
            return null;
        }
        if (file.exists()) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        } else {
            NotePadLog.error("LogFileProvider", fileName + " not exist.");
        }
        return null;
    }

    /**
     * Only openFile does any work; this and the other ContentProvider operations below return null
     * or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
