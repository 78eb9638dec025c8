/*
 * Static helpers for a camera-based document scan, with no instances and no shared mutable state;
 * the only static value, notchScreenEnabled, is fixed when the class loads. getOptimalPreviewSize
 * turns sensor orientation, display rotation and view size into bounds, and chooseOptimalSize
 * ranks the camera's output sizes against them by area. getDataFromImage copies a camera Image,
 * either raw JPEG bytes or plane by plane into one array. Bitmaps can be decoded with
 * downsampling, rotated, scaled or JPEG-encoded. saveDataAndGetUri chains writeFile,
 * makeAndCheckDirectory, deleteFile and closeSilently to store bytes and expose them as a content
 * URI. The last helpers set up a fullscreen window and clamp values.
 */
package com.hihonor.notes.scandocument.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.util.CommonUtils;
import selbetra.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocUtil {
    private static final String TAG_LOG = "DocUtil";
    /**
     * Evaluated once at class load: true when the system property is set or the SDK is newer than
     * P; applyNotchScreen passes it on.
     */
    private static final boolean notchScreenEnabled = SystemPropertiesEx.getBoolean("msc.config.tint", false) || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * True when the sensor and the display are a quarter turn apart, so view and display sizes
     * must be swapped to match sensor-oriented camera sizes. Example: ROTATION_0 with sensor 90
     * gives true; ROTATION_90 with sensor 90 gives false. An unknown rotation is logged and gives
     * false.
     */
    private static boolean isDimensionSwapped(int reOrientation, int displayRotation) {
        boolean swappedDimensions = false;
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (reOrientation == 90 || reOrientation == 270) {
                    swappedDimensions = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (reOrientation == 0 || reOrientation == 180) {
                    swappedDimensions = true;
                }
                break;
            default:
                AppLogger.error(TAG_LOG, "Display rotation is invalid: " + displayRotation);
        }
        return swappedDimensions;
    }

    public static int getTotalRotation(int sensorOrientation, int deviceRotation) {
        // Wraps the sum into one turn, e.g. 270 + 180 = 450 gives 90; Java's % keeps the sign, so
        // a negative sum stays negative.
        return (sensorOrientation + deviceRotation) % 360;
    }

    // Copies every pixel-stride-th byte of the row into every second slot of data, for the matching plane only
    private static int copyInterleavedPixels(byte[] data, byte[] pixelBytes, PlaneRowInfo rowOrder, int component, int off) {
        int offset = off;
        // A non-matching plane returns the offset unchanged, so the caller's cursor for the other
        // channel is not moved. Example: width 4 from offset 10 writes slots 10, 12, 14, 16 and
        // returns 18; the bound on data.length stops writing at the array's end.
        if (rowOrder.getPlaneIndex() == component) {
            for (int c = 0; c < rowOrder.getRowWidth() && offset < data.length; ++c) {
                data[offset] = pixelBytes[rowOrder.getPixelStride() * c];
                offset += 2;
            }
        }
        return offset;
    }

    /**
     * dimenRange must hold at least four entries: {minWidth, minHeight, maxWidth, maxHeight}. Only
     * sizes within the maximum and of the aspectRatio's proportions are ranked. The smallest-area
     * one that also meets the minimum wins; otherwise the largest one below it; otherwise the
     * first non-square size within the maximum. Null or empty choices, or a null aspectRatio, give
     * null.
     */
    public static Size chooseOptimalSize(Size[] choices, int[] dimenRange, Size aspectRatio) {
        if (choices == null || choices.length <= 0 || aspectRatio == null) {
            AppLogger.warn(TAG_LOG, "chooseOptimalSize parameters are invalided");
            return null;
        }
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            // The ratio test uses integer division: for 16x9, 1920x1080 passes since 9*1920/16 =
            // 1080, while 1280x721 fails. A zero aspect width rejects every option.
            boolean isMax = (w != 0 && option.getWidth() <= dimenRange[2] && option.getHeight() <= dimenRange[3] && (h * option.getWidth()) / w == option.getHeight());
            if (isMax) {
                if (option.getWidth() >= dimenRange[0] && option.getHeight() >= dimenRange[1]) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            // Among sizes meeting the minimum, the smallest area is the closest fit.
            return Collections.min(bigEnough, new CompareSizesByArea());
        }
        if (notBigEnough.size() > 0) {
            // With nothing large enough, the largest size that still fits the maximum comes
            // closest to the minimum.
            return Collections.max(notBigEnough, new CompareSizesByArea());
        }
        AppLogger.error(TAG_LOG, "Couldn't find any suitable preview size");
        // If no entry passes the loop below, choices[0] is returned as it is, which may itself be
        // null, hence the null check before logging.
        Size retResult = choices[0];
        for (Size option : choices) {
            if (option != null && option.getWidth() <= dimenRange[2] && option.getHeight() <= dimenRange[3] && option.getWidth() != option.getHeight()) {
                retResult = option;
                break;
            }
        }
        if (retResult != null) {
            AppLogger.error(TAG_LOG, "width=" + retResult.getWidth() + " height=" + retResult.getHeight());
        }
        return retResult;
    }

    /**
     * A null argument is only logged; an IOException from close is logged and not rethrown.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            AppLogger.warn(TAG_LOG, "fileOutputStream is null");
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AppLogger.error(TAG_LOG, "closeSilently got exception");
        }
    }

    /**
     * Blank paths are ignored. The canonical file is deleted, and if that fails the deletion is
     * only scheduled for VM exit. An IOException while resolving the path is logged and nothing is
     * deleted.
     */
    public static void deleteFile(String tmpPath) {
        if (isStringEmpty(tmpPath)) {
            AppLogger.warn(TAG_LOG, "tmpPath is empty");
            return;
        }
        try {
            File file = new File(tmpPath).getCanonicalFile();
            if (!file.delete()) {
                AppLogger.warn(TAG_LOG, "delete fail, use the deleteOnExit");
                file.deleteOnExit();
            }
        } catch (IOException e) {
            AppLogger.error(TAG_LOG, "deleteFile failed, getCanonicalFile happened IOException");
        }
    }

    /**
     * Multiplies by screen density and rounds, e.g. 16dp at density 2.75 gives 44px; with a null
     * context dp is truncated and used as pixels.
     */
    public static int dpToPx(float dp, Context context) {
        if (context != null) {
            return Math.round(context.getResources().getDisplayMetrics().density * dp);
        }
        return (int) dp;
    }

    /**
     * Encodes at quality 100 into memory. Whatever the stream holds is returned, even if compress
     * reports failure, and an IOException leaves an empty array. The bitmap must not be null.
     */
    public static byte[] convertToJpeg(Bitmap bitmap) {
        byte[] returnValue = new byte[0];
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                baos.flush();
            }
            returnValue = baos.toByteArray();
        } catch (IOException ioException) {
            AppLogger.error(TAG_LOG, "convert argb to jpg data compress io exception occur");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ioException) {
                    AppLogger.error(TAG_LOG, "convert argb to jpg data close io exception occur");
                }
            }
        }
        return returnValue;
    }

    /**
     * JPEG images return plane 0's bytes as they are. Other formats are copied plane by plane into
     * one array sized from the crop rectangle. A null image, planes or crop rectangle gives an
     * empty array, and so does an IllegalStateException from the Image calls.
     */
    public static byte[] getDataFromImage(Image image, boolean needSwapDE) {
        byte[] data = new byte[0];
        try {
            if (image == null) {
                AppLogger.warn(TAG_LOG, "Get datas from image: param is null.");
                return data;
            }
            Rect crop = image.getCropRect();
            int format = image.getFormat();
            Image.Plane[] planes = image.getPlanes();
            if (planes == null || crop == null) {
                AppLogger.warn(TAG_LOG, "Get datas from image: planes or crop is null.");
                return data;
            } else if (format == ImageFormat.JPEG) {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                data = new byte[buffer.remaining()];
                // mark and reset put the buffer position back after the bulk read, so the plane
                // can be read again.
                buffer.mark();
                buffer.get(data);
                buffer.reset();
                return data;
            } else {
                int offset = 0;
                int i = 0;
                int j = 0;
                // Output size is crop area times bits per pixel over 8, e.g. a 640x480 crop at 12
                // bits gives 460800 bytes.
                data = new byte[(crop.width() * crop.height() * ImageFormat.getBitsPerPixel(format)) / 8];
                int k = 0;
                // Bytes per sample, from bits per pixel by integer division; 12 bits gives 1.
                int l = ImageFormat.getBitsPerPixel(format) / 8;
                while (true) {
                    int planeCount = planes.length;
                    boolean isEnd = (k >= planeCount);
                    if (!isEnd) {
                        ByteBuffer buffer = planes[k].getBuffer();
                        if (buffer != null) {
                            int rowStride = planes[k].getRowStride();
                            int pixelStride = planes[k].getPixelStride();
                            // Plane 0 is read at full size; each later plane at half width and
                            // half height.
                            int shift = k == 0 ? 0 : 1;
                            int planeWidth = crop.width() >> shift;
                            int planeRows = crop.height() >> shift;
                            // Starts at the crop's top-left corner within this plane, scaled for
                            // subsampling. Example: chroma plane, crop left 8 and top 4,
                            // pixelStride 2, rowStride 640, gives 2*4 + 640*2 = 1288.
                            buffer.position((pixelStride * (crop.left >> shift)) + (rowStride * (crop.top >> shift)));
                            for (int r = 0; r < planeRows; r++) {
                                int length;
                                // Packed samples copy a whole row in one get. i and j are then
                                // reset to the two bytes after everything copied so far. Once
                                // plane 0 is done they are the first slots of the interleaved
                                // later planes, and needSwapDE decides which of the two comes
                                // first.
                                if (pixelStride == l) {
                                    length = planeWidth * l;
                                    buffer.get(data, offset, length);
                                    offset += length;
                                    if (needSwapDE) {
                                        i = offset + 1;
                                        j = offset;
                                    } else {
                                        i = offset;
                                        j = offset + 1;
                                    }
                                } else {
                                    // A row spans the first sample plus (planeWidth - 1) strides, so the
                                    // trailing padding after the last sample is never read.
                                    length = ((planeWidth - 1) * pixelStride) + l;
                                    byte[] rowData = new byte[planes[0].getRowStride()];
                                    // Plane 1 samples go to the i slots and plane 2 samples to the
                                    // j slots, each stepping by 2, so the two planes end up in
                                    // alternating bytes after plane 0.
                                    buffer.get(rowData, 0, length);
                                    PlaneRowInfo rowOrder = new PlaneRowInfo(k, planeWidth, pixelStride);
                                    i = copyInterleavedPixels(data, rowData, rowOrder, 1, i);
                                    j = copyInterleavedPixels(data, rowData, rowOrder, 2, j);
                                }
                                if (r < planeRows - 1) {
                                    // Moves from the end of the bytes just read to the start of
                                    // the next row. The last row is skipped, since its buffer may
                                    // end right after the last sample and a position past the
                                    // limit would throw.
                                    buffer.position((buffer.position() + rowStride) - length);
                                }
                            }
                            k++;
                        } else {
                            // A plane with a null buffer is skipped and its part of the output
                            // stays zero.
                            k++;
                        }
                    } else {
                        // Every plane has been read.
                        return data;
                    }
                }
            }
        } catch (IllegalStateException e) {
            AppLogger.error(TAG_LOG, "getDataFromImage happend IllegalStateException");
            return new byte[0];
        }
    }

    public static int getDimensionPixelSize(int resId, Context context) {
        if (context == null) {
            // Without a context no resources can be read, so 0 is returned.
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Null activity or characteristics, or a missing stream configuration map, give null; a
     * missing sensor orientation counts as 0. Sizes are swapped into sensor orientation, the
     * display bound is capped at 1920x1080, and maxSize serves only as the aspect ratio. Example:
     * portrait ROTATION_0, sensor 90, view 1080x2000, display 1080x2340 become 2000x1080 and
     * 2340x1080, capped to 1920x1080. No size can be at least 2000 wide and at most 1920, so the
     * largest fitting size of the right ratio wins.
     */
    public static Size getOptimalPreviewSize(Activity activity, CameraCharacteristics cameraCharacteristics, int textureViewWidth, int textureViewHeight, Size maxSize) {
        if (cameraCharacteristics == null || activity == null) {
            return null;
        }
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int mSensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) == null ? 0 : cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        boolean swappedDimensions = isDimensionSwapped(mSensorOrientation, displayRotation);
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        if (swappedDimensions) {
            int temp = textureViewHeight;
            textureViewHeight = textureViewWidth;
            textureViewWidth = temp;
            int temp2 = displaySize.x;
            displaySize.x = displaySize.y;
            displaySize.y = temp2;
        }
        if (displaySize.x > 1920) {
            displaySize.x = 1920;
        }
        if (displaySize.y > 1080) {
            displaySize.y = 1080;
        }
        // Minimum bounds come from the view and maximum bounds from the capped display, in the
        // order chooseOptimalSize reads them.
        int[] dimenRange = {textureViewWidth, textureViewHeight, displaySize.x, displaySize.y};
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return null;
        }
        return DocUtil.chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), dimenRange, maxSize);
    }

    public static String getScanDocumentDir(Context context) {
        if (context == null) {
            AppLogger.error(TAG_LOG, "getScanDocumentDir context is null");
            return "";
        }
        // Returns a path ending in a slash, so callers can append a file name; a null context
        // gives an empty string.
        return context.getCacheDir().getPath() + "/scanimage/";
    }

    public static boolean isStringEmpty(String string) {
        // Whitespace-only strings count as empty.
        return string == null || string.trim().equals("");
    }

    /**
     * True only if, after this call, the path exists as a writable directory. A blank path, a
     * mkdirs failure, an existing regular file of that name, or an IOException from resolving the
     * path all give false.
     */
    public static boolean makeAndCheckDirectory(String dir) {
        if (isStringEmpty(dir)) {
            return false;
        }
        try {
            File directory = new File(dir).getCanonicalFile();
            boolean isMaked = true;
            if (!directory.exists()) {
                isMaked = directory.mkdirs();
            } else {
                AppLogger.debug(TAG_LOG, "normal brach, do nothing");
            }
            if (!isMaked) {
                return false;
            }
            if (!directory.isDirectory() || !directory.canWrite()) {
                return false;
            }
            return true;
        } catch (IOException e) {
            AppLogger.error(TAG_LOG, "makeAndCheckDirectory happened IOException.");
            return false;
        }
    }

    /**
     * With both requested sizes positive, a first pass reads only the bounds. The sample size is
     * the larger of the width and height ratios, truncated: 4000x3000 to 1000x1000 gives ratios 4
     * and 3, so 4, about 1000x750. Otherwise options stays null and the image decodes at full
     * size. Empty input, unreadable bounds or an out-of-memory error give null.
     */
    public static Bitmap decodeSampledBitmap(byte[] args, int reqWidth, int reqHeight) {
        if (args == null || args.length == 0) {
            return null;
        }
        BitmapFactory.Options options = null;
        if (reqWidth > 0 && reqHeight > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            CommonUtils.decodeByteArray(args, 0, args.length, options);
            boolean invalidParam = (options.outWidth == -1 || options.outHeight == -1);
            if (options.mCancel || invalidParam) {
                return null;
            }
            float widthRatio = ((options.outWidth * 1.0f) / reqWidth) * 1.0f;
            float heightRatio = ((options.outHeight * 1.0f) / reqHeight) * 1.0f;
            options.inSampleSize = (int) (widthRatio > heightRatio ? widthRatio : heightRatio);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        }
        try {
            return CommonUtils.decodeByteArray(args, 0, args.length, options);
        } catch (OutOfMemoryError e) {
            AppLogger.error(TAG_LOG, "Got oom exception.");
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Angles are reduced within one turn, e.g. 450 becomes 90; createBitmap is called without
        // filtering.
        matrix.setRotate(degrees % 360);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (!bitmap.equals(newBitmap)) {
        }
        return newBitmap;
    }

    /**
     * Rounds to the nearest multiple of 90 within one turn: 44 gives 0, 46 gives 90, and 330 gives
     * 360 % 360 = 0.
     */
    public static int roundToRightAngle(int orient) {
        return ((((orient + 45) / 90) * 90) % 360);
    }

    /**
     * Runs at once when already on the activity's main thread, otherwise hands off to
     * runOnUiThread; null arguments do nothing.
     */
    public static void runOnMainThread(Activity activity, Runnable runnable) {
        if (activity == null || runnable == null) {
            return;
        }
        if (Thread.currentThread() == activity.getMainLooper().getThread()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Writes the bytes, then asks FileProvider for a content URI under a fixed authority. Null
     * comes back if the context is null, the write fails, or the path is not under a root the
     * provider is set up for, which raises IllegalArgumentException.
     */
    public static Uri saveDataAndGetUri(Context context, byte[] result, String tempSavePath) {
        if (context == null) {
            AppLogger.error(TAG_LOG, "saveData context is null");
            return null;
        }
        Uri tempResultUri = null;
        boolean isSaveToFileSuccess = writeFile(result, tempSavePath);
        if (isSaveToFileSuccess) {
            try {
                tempResultUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", new File(tempSavePath));
            } catch (IllegalArgumentException e) {
                AppLogger.warn(TAG_LOG, "maybe Failed to find configured root that contains");
            }
        }
        return tempResultUri;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales both axes alike, e.g. 0.5 on 400x300 gives 200x150.
        matrix.preScale(scaleSize, scaleSize);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (!bitmap.equals(newBitmap)) {
        }
        return newBitmap;
    }

    public static void applyNotchScreen(Activity activity) {
        // Uses the flag fixed at class load.
        setActivityUseNotchScreen(activity, notchScreenEnabled);
    }

    /**
     * Always sets fullscreen and the cutout layout mode. When enabled, the fixed UI visibility
     * flags are added to the current ones rather than replacing them. The status bar is then made
     * non-translucent and the window draws system bar backgrounds. Otherwise the visibility is
     * replaced outright and the status bar becomes translucent.
     */
    public static void setActivityUseNotchScreen(Activity activity, boolean useNotchScreen) {
        if (activity == null) {
            AppLogger.warn(TAG_LOG, "setActivityUseNotchScreen activity is null");
            return;
        }
        Window win = activity.getWindow();
        if (win == null) {
            AppLogger.warn(TAG_LOG, "setActivityUseNotchScreen win is null");
            return;
        }
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int systemUiVisibility = 3076;
        if (useNotchScreen) {
            systemUiVisibility = 3076 | win.getDecorView().getSystemUiVisibility();
        }
        win.getDecorView().setSystemUiVisibility(systemUiVisibility);
        WindowManager.LayoutParams param = win.getAttributes();
        param.layoutInDisplayCutoutMode = 1;
        // The attributes are written back so the changed cutout mode takes effect.
        win.setAttributes(param);
        if (useNotchScreen) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            return;
        }
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static boolean writeFile(byte[] bytes, String filePath) {
        if (filePath == null) {
            AppLogger.error(TAG_LOG, "writeFile: path is null");
            return false;
        }
        // A bare file name has no parent, so null reaches makeAndCheckDirectory and the write is
        // refused.
        boolean isMaked = DocUtil.makeAndCheckDirectory(new File(filePath).getParent());
        if (!isMaked) {
            AppLogger.error(TAG_LOG, "writeFile directory is not available path");
            return false;
        }
        FileOutputStream fileOutputStream = null;
        long startTime = 0;
        boolean ret = false;
        try {
            startTime = System.currentTimeMillis();
            fileOutputStream = new FileOutputStream(filePath);
            fileOutputStream.write(bytes);
            AppLogger.info(TAG_LOG, "writeFile cost:" + (System.currentTimeMillis() - startTime));
            ret = true;
        } catch (IOException e) {
            // A failed write may leave a partial file, which is removed before false is returned.
            DocUtil.deleteFile(filePath);
            AppLogger.error(TAG_LOG, "writeFile got exception");
            ret = false;
        } finally {
            // The stream is closed on both paths; closeSilently also covers the case where the
            // stream was never opened.
            DocUtil.closeSilently(fileOutputStream);
        }
        return ret;
    }

    /**
     * The upper bound is checked first, e.g. clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives
     * 0.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {

        /**
         * Equal areas compare as 0, e.g. 1600x900 and 1200x1200 both give 1,440,000, so neither is
         * preferred by Collections.min or max.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }
}
