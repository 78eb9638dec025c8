/*
 * Stand-in for the intelligent voice kit's FileUtils (outside code, not in the tree): the local file behind an audio
 * Uri: a file Uri's path, or for a content Uri the file path its provider gives (its "_data" column), read through the
 * kit's application context; null when there is none. The access-URL managers also read their URL configuration
 * through it: a local config file's text (empty when the file is absent or unreadable) and a properties file of the
 * app's assets (null when it cannot be read).
 */
package com.hihonor.intelligent.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Properties;

public final class FileUtils {
    private static final String COLUMN_DATA = "_data";

    private FileUtils() {
    }

    public static String getUriPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        Context context = EnvironmentUtil.getAppContext();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || context == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {COLUMN_DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(COLUMN_DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        return null;
    }

    public static File uriToFile(Uri uri) {
        String path = getUriPath(uri);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    public static Optional<String> readUrlConfigFile(String path) {
        if (path == null) {
            return Optional.empty();
        }
        File file = new File(path);
        if (!file.isFile()) {
            return Optional.empty();
        }
        try {
            return Optional.of(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | SecurityException e) {
            return Optional.empty();
        }
    }

    public static Properties loadAssetsProperties(AssetManager assetManager, String fileName) {
        if (assetManager == null || fileName == null) {
            return null;
        }
        try (InputStream inputStream = assetManager.open(fileName)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }
}
