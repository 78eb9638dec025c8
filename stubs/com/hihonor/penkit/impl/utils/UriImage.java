/*
 * Stand-in for the pen kit's picked image (outside code, not in the tree): an image uri with its MIME type from
 * the content resolver (or the file extension) and its source name (the display name of a content uri, else the
 * last path segment).
 */
package com.hihonor.penkit.impl.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class UriImage {
    private final Context context;
    private final Uri uri;

    public UriImage(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getContentType() {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme()) && context != null) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }

    public String getSrc() {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                return uri.getLastPathSegment();
            }
        }
        return uri.getLastPathSegment();
    }
}
