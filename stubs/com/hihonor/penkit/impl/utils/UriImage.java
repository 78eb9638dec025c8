/*
 * Stand-in for the pen kit's picked image (outside code, not in the tree): an image uri with its MIME type from
 * the content resolver (or the file extension) and its source name (the display name of a content uri, else the
 * last path segment).
 */
package com.hihonor.penkit.impl.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class UriImage {
    private final Context context;
    private final Uri uri;

    public UriImage(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * The image's width in pixels, read from its header; 0 when it can't be read.
     */
    public int getWidth() {
        BitmapFactory.Options options = readBounds();
        return options == null ? 0 : Math.max(options.outWidth, 0);
    }

    /**
     * The image's height in pixels, read from its header; 0 when it can't be read.
     */
    public int getHeight() {
        BitmapFactory.Options options = readBounds();
        return options == null ? 0 : Math.max(options.outHeight, 0);
    }

    private BitmapFactory.Options readBounds() {
        if (uri == null || context == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            BitmapFactory.decodeStream(input, null, options);
            return options;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return null;
        }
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
