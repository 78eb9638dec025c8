/*
 * Reads image metadata: a file extension for a Uri and a rotation angle from the EXIF orientation.
 * Both methods log and fall back to a neutral value, an empty or null extension or rotation 0,
 * instead of throwing on missing or unreadable data.
 */
package app.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.vision.log.VisionLog;

import java.io.File;
import java.io.IOException;

/**
 * class for check image format
 *
 */
public class ImageUtil {
    private static final int RATATE_DEGREE_90 = 90;
    private static final int RATATE_DEGREE_180 = 180;
    private static final int RATATE_DEGREE_270 = 270;
    private static final String NAME = "ImageUtil";

    public static String getImageExtension(Context context, Uri uri) {
        String extension;
        // For content Uris the extension comes from the resolver's MIME type; when the platform
        // map has no entry for an image type, the subtype after the slash is used, so
        // "image/x-foo" gives "x-foo".
        if (TextUtils.equals(uri.getScheme(), "content")) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = context.getContentResolver().getType(uri);
            // getExtensionFromMimeType returns null when there is no mapping, so an unknown
            // non-image type can leave extension null.
            extension = mime.getExtensionFromMimeType(mimeType);
            if (TextUtils.isEmpty(extension) && !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
                extension = mimeType.substring(mimeType.lastIndexOf("/") + 1);
            }
        } else {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // Other schemes use the Uri path; a path to a missing file yields "" without
                // looking at the name.
                extension = file.exists() ? MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()) : "";
            } else {
                extension = "";
            }
        }
        VisionLog.info(NAME, "extension = " + extension);
        return extension;
    }

    /**
     * calculate exif rotation
     *
     * @param exifPath exif path
     * @return rotation degree
     */
    public static int getExifRotation(String exifPath) {
        if (!TextUtils.isEmpty(exifPath)) {
            try {
                ExifInterface exif = new ExifInterface(exifPath);
                // We only recognize a subset of orientation tag values.
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return RATATE_DEGREE_90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return RATATE_DEGREE_180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return RATATE_DEGREE_270;
                    default:
                        // Mirrored or transposed orientations, and a missing tag read as
                        // ORIENTATION_NORMAL, all return ORIENTATION_UNDEFINED, which is 0,
                        // meaning no rotation.
                        return ExifInterface.ORIENTATION_UNDEFINED;
                }
            } catch (IOException | NumberFormatException e) {
                VisionLog.error(NAME, "e: " + e.getMessage());
            }
        }
        return ExifInterface.ORIENTATION_UNDEFINED;
    }
}
