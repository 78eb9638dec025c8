package com.hihonor.baselib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * HEIF/HEIC pictures: recognising them and turning them into JPEG copies the notes can hold.
 */
public final class HeifUtils {
    private static final int JPEG_QUALITY = 100;

    private static final int BOX_HEADER_SIZE = 12;

    private static final String[] HEIF_BRANDS = {"heic", "heix", "hevc", "hevx", "heim", "heis", "mif1", "msf1"};

    private HeifUtils() {
    }

    /**
     * The platform decodes HEIF from Android 9 on.
     */
    public static boolean isHeifSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isHeifDecoderAvailable() {
        return isHeifSupported();
    }

    /**
     * A file whose name ends in .heic/.heif or whose first box is an "ftyp" box of a HEIF brand.
     */
    public static boolean isHeifFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lowerPath = path.toLowerCase(Locale.ROOT);
        if (lowerPath.endsWith(".heic") || lowerPath.endsWith(".heif")) {
            return true;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        byte[] header = new byte[BOX_HEADER_SIZE];
        try (InputStream input = new FileInputStream(file)) {
            if (input.read(header) != BOX_HEADER_SIZE) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        if (!"ftyp".equals(new String(header, 4, 4, StandardCharsets.US_ASCII))) {
            return false;
        }
        String brand = new String(header, 8, 4, StandardCharsets.US_ASCII);
        for (String heifBrand : HEIF_BRANDS) {
            if (heifBrand.equals(brand)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHeifImage(String path) {
        return isHeifFormat(path);
    }

    /**
     * Writes a JPEG copy of the HEIF picture to the target path.
     *
     * @return 0 when the copy was written, -1 when the picture could not be decoded or written
     */
    public static int convertHeifToJpeg(String sourcePath, String targetPath) throws IOException {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return -1;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (bitmap == null) {
            return -1;
        }
        try (OutputStream output = new FileOutputStream(targetPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output) ? 0 : -1;
        } finally {
            bitmap.recycle();
        }
    }
}
