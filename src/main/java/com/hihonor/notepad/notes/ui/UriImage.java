/*
 * Reads what callers need about an image behind a uri in one pass in the constructor: a source
 * name, a MIME type and the pixel size. The name comes first, because the type can be derived from
 * its extension when the provider gives none. Only the bounds are decoded, so no pixel memory is
 * used, and the getters then return these fixed values. getResizedImageData is static and takes
 * width, height and content type as arguments, so a caller passes in a UriImage's values. The two
 * boolean flags are only stored and read back.
 */
package com.hihonor.notepad.notes.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import logging2.NotePadLog;

/**
 * An image given by a uri: its source name (the file or display name), its content type and its
 * pixel size, read once when it is made. A size of 0 means the uri could not be read as an image.
 */
public class UriImage {
    private static final String TAG = "UriImage";

    private final Uri mUri;
    private String mSrc;
    private String mContentType;
    private int mWidth;
    private int mHeight;
    private boolean mSmartValvoNo;
    private boolean mOfficeMind;

    public UriImage(Context context, Uri uri) {
        mUri = uri;
        // With a null context or uri only mUri is set; the source and type stay null and both
        // sizes stay 0.
        if (context == null || uri == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // Only content uris are asked for a type and a display name; other schemes go straight to
        // the path-segment fallback below.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mContentType = resolver.getType(uri);
            // Only DISPLAY_NAME is asked for; try-with-resources closes the cursor, and a provider
            // error is logged so the name falls back below.
            try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    mSrc = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                NotePadLog.error(TAG, "query name failed: " + e.getMessage());
            }
        }
        // Fallback name: the last path segment, e.g. a uri ending in "photos/cat.JPG" gives
        // "cat.JPG".
        if (mSrc == null) {
            mSrc = uri.getLastPathSegment();
        }
        // The extension is lower-cased before lookup, so "cat.JPG" is looked up as "jpg"; a name
        // with no dot leaves the type empty here.
        if (TextUtils.isEmpty(mContentType) && mSrc != null) {
            int dot = mSrc.lastIndexOf('.');
            if (dot >= 0) {
                mContentType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(mSrc.substring(dot + 1).toLowerCase(Locale.ENGLISH));
            }
        }
        // inJustDecodeBounds fills outWidth, outHeight and outMimeType without allocating the
        // bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            NotePadLog.error(TAG, "decode bounds failed: " + e.getMessage());
        }
        // A failed or skipped decode can leave the sizes negative; clamping turns that into the
        // documented 0.
        mWidth = Math.max(options.outWidth, 0);
        mHeight = Math.max(options.outHeight, 0);
        // Last resort for the type: the MIME type the decoder found in the image header.
        if (TextUtils.isEmpty(mContentType) && options.outMimeType != null) {
            mContentType = options.outMimeType;
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setSmartValvoNo(boolean smartValvoNo) {
        mSmartValvoNo = smartValvoNo;
    }

    public void setOfficeMind(boolean officeMind) {
        mOfficeMind = officeMind;
    }

    public boolean isIsSmartValvoNo() {
        return mSmartValvoNo;
    }

    public boolean isOfficeMind() {
        return mOfficeMind;
    }

    /**
     * The image read from the uri, scaled down to fit maxWidth x maxHeight and encoded within
     * byteLimit bytes: a PNG stays PNG, any other type becomes JPEG whose quality is lowered step by
     * step until it fits. An image that cannot be read or made to fit gives an empty array.
     */
    public static byte[] getResizedImageData(int width, int height, int maxHeight, int maxWidth, int byteLimit,
            Uri uri, Context context, boolean isSmartValvoNo, String contentType) {
        if (context == null || uri == null || width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return new byte[0];
        }
        // Scale is capped at 1, so images are never enlarged; e.g. 4000x3000 into 1000x1000 gives
        // min(0.25, 0.333) = 0.25, a target of 1000x750.
        float scale = Math.min(1.0f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Doubles the sample size while the decoded size stays at least the target: for 4000x3000
        // to 1000x750, 2 gives 2000x1500 and 4 gives 1000x750, while 8 gives 500 < 1000, so 4 is
        // used.
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            NotePadLog.error(TAG, "decode image failed: " + e.getMessage());
        }
        if (bitmap == null) {
            return new byte[0];
        }
        // The power-of-two sample can leave the bitmap larger than the target; this exact scale
        // fixes that. createScaledBitmap may hand back the same bitmap, so it is recycled only
        // when a new one was made.
        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // Only an exact "image/png" type, in any case, keeps PNG.
        boolean isPng = "image/png".equalsIgnoreCase(contentType);
        Bitmap.CompressFormat format = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        byte[] data = new byte[0];
        // JPEG tries qualities 100, 90 and down to 10, at most ten encodes. PNG ignores quality,
        // so it stops after the first encode.
        for (int quality = 100; quality > 0; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(format, quality, out);
            data = out.toByteArray();
            if (data.length <= byteLimit || isPng) {
                break;
            }
        }
        bitmap.recycle();
        // If the last encode is still over byteLimit, whether PNG or JPEG at quality 10, the
        // result is an empty array.
        return data.length <= byteLimit ? data : new byte[0];
    }

    @Override
    public String toString() {
        return "UriImage{src=" + mSrc + ", type=" + mContentType + ", " + mWidth + "x" + mHeight + "}";
    }
}
