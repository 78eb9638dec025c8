/*
 * Stateless static helpers for the scan-document screens: rotation arithmetic, directory and file
 * handling, window setup for cutout screens, bitmap decoding, scaling, rotating and JPEG encoding,
 * copying bytes out of camera2 images, and choosing a camera preview size. saveDataToUri builds on
 * ensureDirectory, closeSilently and deleteFile and then asks FileProvider for a content URI.
 * getDataFromImage copies JPEG images directly and hands other formats to extractImageBytes, which
 * uses copyPlaneChannel for strided chroma rows. chooseCameraPreviewSize packs size limits into an
 * int array for chooseOptimalSize, which ranks candidates with CompareSizesByArea. The only shared
 * state is the notchEnabled flag, computed once when the class loads, and no call order is
 * required.
 */
package com.hihonor.android.notepad.scandocument.util;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * docUtil 工具类
 *
 */
public class DocUtil {
    private static final String TAG = "DocUtil";

    /**
     * Evaluated once at class load from the system property or an SDK level above P;
     * setUseNotchScreen reads it to decide whether existing decor flags are kept.
     */
    private static final boolean notchEnabled =
            SystemPropertiesEx.getBoolean("msc.config.tint", false) || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * 旋转角度
     *
     * @param relativeRotation 旋转角度
     * @return int 类型
     */
    public static int roundRotation(int relativeRotation) {
        // Adding 45 before integer division snaps to the nearest multiple of 90, and % 360 folds
        // 360 back to 0: 44 gives 0, 46 gives 90, 316 gives 360 and then 0.
        return (relativeRotation + 45) / 90 * 90 % 360;
    }

    /**
     * 判断字符串为 "" 或者为null
     *
     * @param value 字符串
     * @return boolean类型
     */
    public static boolean isBlank(String value) {
        // trim makes whitespace-only strings count as blank too.
        return (value == null || value.trim().equals(""));
    }

    /**
     * 确认文件存在并具有写权限
     *
     * @param path 文件目录
     * @return true / false
     */
    public static boolean ensureDirectory(String path) {
        // Starts false, so a blank path or an IOException reports the directory as unusable.
        boolean result = false;
        if (!isBlank(path)) {
            File directory;
            try {
                // getCanonicalFile resolves relative segments and can throw the IOException caught
                // below.
                directory = new File(path).getCanonicalFile();
                if (!directory.exists()) {
                    // mkdirs also creates missing parents; its return value becomes the result.
                    result = directory.mkdirs();
                } else {
                    AppLogger.d(TAG, "normal brach, do nothing");
                    result = true;
                }
                // Runs after both branches and overrides them: an existing regular file or an
                // unwritable directory gives false even when mkdirs succeeded.
                if (!directory.isDirectory() || !directory.canWrite()) {
                    result = false;
                }
            } catch (IOException e) {
                AppLogger.e(TAG, "makeAndCheckDirectory happened IOException.");
            }
        }
        return result;
    }

    /**
     * Called when creating the activity to configure notch screen
     *
     * @param activity Current activity
     */
    public static void setUseNotchScreen(Activity activity) {
        boolean isEnableNotchSettings = notchEnabled;
        if (activity == null) {
            AppLogger.w(TAG, "setActivityUseNotchScreen activity is null");
            return;
        }

        // Obtains the activity window.
        Window win = activity.getWindow();
        if (win == null) {
            AppLogger.w(TAG, "setActivityUseNotchScreen win is null");
            return;
        }

        // Sets the window to full screen.
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sets whether the window and status bar overlap. The text may overlap the status bar.
        int uiColor = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // Only with the flag set are the decor view's current flags ORed in; otherwise the three
        // flags above replace whatever was there.
        if (isEnableNotchSettings) {
            // Keeps the flags already set on the decor view.
            uiColor = uiColor | win.getDecorView().getSystemUiVisibility();
        }
        win.getDecorView().setSystemUiVisibility(uiColor);
        WindowManager.LayoutParams winParams = win.getAttributes();
        // SHORT_EDGES lets the window lay out into the cutout area on the short screen edges;
        // setAttributes must follow for the change to apply.
        winParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        win.setAttributes(winParams);


        // With the flag set the window draws the bar backgrounds itself, so translucent status is
        // cleared; otherwise translucent status is used.
        if (isEnableNotchSettings) {
            // Draws the system bar backgrounds for the notch screen.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            // Sets the translucent status bar.
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * dp 转换为 px
     *
     * @param dp      dp 单位
     * @param context context
     * @return int
     */
    public static int dpToPx(float dp, Context context) {
        // With no context the dp value is returned truncated, as if density were 1; with density
        // 2.75, 16 dp rounds to 44 px.
        if (context == null) {
            return (int) dp;
        }

        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 获取dimem 像素尺寸
     *
     * @param id  资源id
     * @param ctx context
     * @return int 像素尺寸
     */
    public static int getDimenPixelSize(int id, Context ctx) {
        // Returns 0 rather than throwing when no context is given.
        if (ctx == null) {
            return 0;
        }
        return ctx.getResources().getDimensionPixelSize(id);
    }

    /**
     * 关闭流
     *
     * @param fileOutputStream IO 流
     */
    public static void closeSilently(Closeable fileOutputStream) {
        // A null stream only logs; a failing close is logged and never rethrown to the caller.
        if (fileOutputStream == null) {
            AppLogger.w(TAG, "fileOutputStream is null");
        } else {
            try {
                fileOutputStream.close();
            } catch (IOException e2) {
                AppLogger.e(TAG, "closeSilently got exception");
            }
        }
    }

    /**
     * 删除文件
     *
     * @param tmpPath 删除的文件
     */
    public static void deleteFile(String tmpPath) {
        // Blank paths are logged and ignored.
        if (isBlank(tmpPath)) {
            AppLogger.w(TAG, "tmpPath is empty");
            return;
        }
        File file;
        try {
            file = new File(tmpPath).getCanonicalFile();
            // When delete returns false, deleteOnExit schedules another attempt at VM exit.
            if (!file.delete()) {
                AppLogger.w(TAG, "delete fail, use the deleteOnExit");
                file.deleteOnExit();
            }
        } catch (IOException e) {
            AppLogger.e(TAG, "deleteFile failed, getCanonicalFile happened IOException");
        }
    }

    /**
     * Bitmap argb8888转换jpg格式数据
     *
     * @param argb Bitmap 格式文件
     * @return byte[]
     */
    public static byte[] bitmapToJpegBytes(Bitmap argb) {
        // Starts empty, so an IOException makes the method return a zero-length array instead of
        // null.
        byte[] jpegData = new byte[0];
        ByteArrayOutputStream jpegOut = null;
        try {
            jpegOut = new ByteArrayOutputStream();
            // Convert argb8888 format to jpeg format
            if (argb.compress(Bitmap.CompressFormat.JPEG, 100, jpegOut)) {
                jpegOut.flush();
            }
            // Taken whether or not compress reported success, so the caller gets whatever bytes
            // were written at quality 100.
            jpegData = jpegOut.toByteArray();
        } catch (IOException e) {
            AppLogger.e(TAG, "convert argb to jpg data compress io exception occur");
        } finally {
            if (jpegOut != null) {
                try {
                    jpegOut.close();
                } catch (IOException e) {
                    AppLogger.e(TAG, "convert argb to jpg data close io exception occur");
                }
            }
        }
        return jpegData;
    }

    /**
     * 角度相加
     *
     * @param baseValue 初始角度
     * @param addValue 增加角度
     * @return int 角度
     */
    public static int addRotations(int baseValue, int addValue) {
        // Java's % keeps the sign, so results lie in -359..359: 270 + 180 gives 90, while -90 + 0
        // stays -90.
        return (baseValue + addValue) % 360;
    }

    /**
     * 扫描图片存储地址
     *
     * @param context context
     * @return 存储地址
     */
    public static String getScanDocumentDir(Context context) {
        // An empty string signals a missing context; callers should test with isBlank.
        if (context == null) {
            AppLogger.e(TAG, "getScanDocumentDir context is null");
            return "";
        }
        // The path ends with a slash and the directory is not created here; ensureDirectory does
        // that.
        return context.getCacheDir().getPath() + "/scanimage/";
    }

    /**
     * 将读取的文件设置压缩参数后转为bitmap类型
     *
     * @param data      bitmap二进制数据
     * @param reqWidth  要求压缩的图片宽
     * @param reqHeight 要求压缩的图片高
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        // If the image data is empty, returns directly
        if (data == null || data.length == 0) {
            // Empty or null data yields null before any options are built.
            return null;
        }

        // 设置图片压缩参数
        BitmapFactory.Options options = null;
        // A non-positive requested size leaves options null, so the second decode runs at full
        // resolution.
        if (reqWidth > 0 && reqHeight > 0) {
            options = new BitmapFactory.Options();
            // inJustDecodeBounds asks the decoder for outWidth and outHeight only, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            // Obtains the original width and height
            DeviceUtils.decodeByteArray(data, 0, data.length, options);
            // If the length and width cannot be got, returns directly
            boolean invalidOption = options.outWidth == -1 || options.outHeight == -1;
            // An outWidth or outHeight of -1 means the bounds decode failed, so the full decode is
            // skipped.
            if (options.mCancel || invalidOption) {
                return null;
            }

            // The larger of the two ratios is kept and truncated: 4000x3000 requested at 1000x1000
            // gives 4.0 and 3.0, so 4; 1500x1000 gives 1.5, so 1. Per BitmapFactory docs, values
            // of 1 or less act as 1 and others are rounded down to a power of two.
            final float widthSample = options.outWidth / (reqWidth * 1.0f);
            final float heightSample = options.outHeight / (reqHeight * 1.0f);
            options.inSampleSize = widthSample > heightSample ? (int) widthSample : (int) heightSample;

            // Must be reset, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;
            // The system automatically releases the bitmap image space
            // when the system memory resources are insufficient
            options.inInputShareable = true;
            options.inPurgeable = true;
        }

        // 将读取的文件设置压缩参数后转为bitmap类型
        try {
            // With null options this is a plain full decode; OutOfMemoryError is caught and mapped
            // to null.
            return DeviceUtils.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e2) {
            AppLogger.e(TAG, "Got oom exception.");
            return null;
        }
    }

    /**
     * run on main thread
     *
     * @param ctx     ui thread context
     * @param command Runnable job
     */
    public static void runOnMainThread(Activity ctx, Runnable command) {
        // Null arguments do nothing; on the main thread the job runs synchronously before
        // returning, otherwise it is posted through runOnUiThread.
        if (ctx != null && command != null) {
            if ((Thread.currentThread()) == ctx.getMainLooper().getThread()) {
                command.run();
            } else {
                ctx.runOnUiThread(command);
            }
        }
    }

    /**
     * Get datas from image.
     *
     * @param image image
     * @param isPlanar planar
     * @return datas
     */
    public static byte[] getDataFromImage(Image image, boolean isPlanar) {
        // Every failure, whether null image, null planes or crop, or an IllegalStateException such
        // as from a closed Image, returns an empty array rather than null.
        try {
            if (image == null) {
                AppLogger.w(TAG, "Get datas from image: param is null.");
                return new byte[0];
            }

            Rect crop = image.getCropRect();
            int format = image.getFormat();
            byte[] data = null;
            Image.Plane[] planes = image.getPlanes();
            if (planes == null || crop == null) {
                AppLogger.w(TAG, "Get datas from image: planes or crop is null.");
                return new byte[0];
            }

            // A JPEG image's single plane holds the compressed stream, so it is copied whole and
            // the crop is ignored; mark and reset restore the buffer position after the bulk get.
            if (format == ImageFormat.JPEG) {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                data = new byte[buffer.remaining()];
                ((Buffer) buffer).mark();
                buffer.get(data);
                ((Buffer) buffer).reset();
            } else {
                // Other formats are copied plane by plane within the crop rectangle.
                data = extractImageBytes(planes, crop, format, isPlanar);
            }

            return data;
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "getDataFromImage happend IllegalStateException");
            return new byte[0];
        }
    }

    /**
     * 保存数据到指定文件
     *
     * @param context  context
     * @param bytes    bytes
     * @param filePath 新建文件地址
     * @return file type URI
     */
    public static Uri saveDataToUri(Context context, byte[] bytes, String filePath) {
        // Set only after a successful write; the URI step below runs only when this is true, so
        // every failure returns null.
        boolean wrote = false;
        if (context == null) {
            AppLogger.e(TAG, "saveData context is null");
            return null;
        } else if (filePath == null) {
            AppLogger.e(TAG, "writeFile: path is null");
        } else if (!ensureDirectory(new File(filePath).getParent())) {
            AppLogger.e(TAG, "writeFile directory is not available path");
        } else {
            FileOutputStream os = null;
            try {
                long startTime = System.currentTimeMillis();
                os = new FileOutputStream(filePath);
                os.write(bytes);
                AppLogger.v(TAG, "writeFile cost:" + (System.currentTimeMillis() - startTime));
                wrote = true;
            } catch (IOException e) {
                // Removes any partly written file so a failed write leaves nothing behind.
                deleteFile(filePath);
                AppLogger.e(TAG, "writeFile got exception");
            } finally {
                // Runs on every path, including when the stream was never opened, in which case
                // closeSilently just logs.
                closeSilently(os);
            }
        }

        Uri uri = null;
        if (wrote) {
            try {
                // The authority must match a FileProvider declared for the app; a file outside its
                // configured roots throws IllegalArgumentException and yields a null URI.
                uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", new File(filePath));
            } catch (IllegalArgumentException e3) {
                AppLogger.w(TAG, "maybe Failed to find configured root that contains");
            }
        }
        return uri;
    }

    /**
     * Copies the crop area of each plane into one array: plane 0 at full size and later planes at
     * half width and height. Output length is width*height*bitsPerPixel/8; for a 12-bit format at
     * 1920x1080 that is 3,110,400 bytes.
     */
    private static byte[] extractImageBytes(Image.Plane[] planes, Rect crop, int inputFormat, boolean isPlanar) {
        int offset = 0;
        int newLen = crop.width() * crop.height() * ImageFormat.getBitsPerPixel(inputFormat) / 8;
        byte[] data = new byte[newLen];
        // Whole bytes per pixel, truncated: a 12-bit format gives 1, which marks a plane as packed
        // when its pixel stride is also 1.
        int inputOffset = ImageFormat.getBitsPerPixel(inputFormat) / 8;
        int vOffset = 0;
        int uOffset = 0;

        for (int i = 0; i < planes.length; ++i) {
            ByteBuffer buffer = planes[i].getBuffer();
            if (buffer != null) {
                int rowStride = planes[i].getRowStride();
                int pixelStride = planes[i].getPixelStride();

                // Shift of 0 for the first plane and 1 for the others halves chroma size: a
                // 640x480 crop gives 320x240 chroma rows.
                int w = (i == 0) ? 0 : 1;
                int wi = crop.width() >> w;
                int hi = crop.height() >> w;
                // Start of the crop area inside this plane's buffer
                int bufferOffset = (crop.top >> w) * rowStride;
                bufferOffset += (crop.left >> w) * pixelStride;
                ((Buffer) buffer).position(bufferOffset);

                for (int k = 0; k < hi; ++k) {
                    int length;
                    // Packed rows are copied contiguously; the two chroma offsets are re-based on
                    // the new end, so after luma, isPlanar false puts U at even and V at odd
                    // positions, and true swaps them.
                    if (pixelStride == inputOffset) {
                        length = wi * inputOffset;
                        buffer.get(data, offset, length);
                        offset += length;
                        vOffset = offset + ((!isPlanar) ? 1 : 0);
                        uOffset = isPlanar ? (offset + 1) : offset;
                    } else {
                        // The last pixel needs only inputOffset bytes, so the read stops short of
                        // a full stride and stays inside the buffer: width 320 and stride 2 reads
                        // 639 bytes.
                        length = (wi - 1) * pixelStride + inputOffset;
                        // Row scratch buffer sized by plane 0's row stride, which bounds the
                        // strided chroma read above.
                        byte[] newBuff = new byte[planes[0].getRowStride()];
                        buffer.get(newBuff, 0, length);
                        PlaneRowInfo infoObject = new PlaneRowInfo(i, wi, pixelStride);
                        // Both calls run, but only the one whose index matches this plane writes;
                        // the other returns its offset unchanged.
                        uOffset = copyPlaneChannel(data, newBuff, infoObject, 1, uOffset);
                        vOffset = copyPlaneChannel(data, newBuff, infoObject, 2, vOffset);
                    }
                    // Padding is skipped between rows but not after the last, whose stride can be
                    // shorter than rowStride.
                    if (k < hi - 1) {
                        ((Buffer) buffer).position(buffer.position() + rowStride - length);
                    }
                }
            }
        }

        return data;
    }

    /**
     *
     * 缩放bitmap图像处理
     *
     * @param bitmap 待处理的bitmap
     * @param scale 缩放系数
     * @return bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Null input gives null rather than throwing.
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);

        // filter false samples without smoothing; a scale of 0.5 turns 2000x1500 into 1000x750.
        // Per Bitmap.createBitmap the result may be the source object itself, so recycling the
        // source may also recycle the result.
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (newbm.equals(bitmap)) {
            return newbm;
        }
        return newbm;
    }

    /**
     * Takes every pixelStride-th byte of one strided row and writes it to every second slot of
     * data starting at dataIdx, so U and V interleave; stride 2 and width 320 reads bytes 0, 2,
     * ..., 638. The loop also stops at the end of data, and the returned index is where the next
     * row resumes.
     */
    private static int copyPlaneChannel(byte[] data, byte[] newBuff, PlaneRowInfo infoObject, int idx, int dataIdx) {
        if (infoObject.getIndex() != idx) {
            return dataIdx;
        } else {
            int count = infoObject.getWidth();
            for (int j = 0; j < count && dataIdx < data.length; ++j) {
                 data[dataIdx] = newBuff[infoObject.getPixelStride() * j];
                 dataIdx += 2;
            }
            return dataIdx;
        }
    }

    /**
     * Choose camera preview screen size
     *
     * @param activity activity
     * @param map CameraCharacteristics
     * @param maxWidth max width
     * @param maxHeight max height
     * @param aspectRatio aspectRatio
     * @return camera preview size
     */
    public static Size chooseCameraPreviewSize(Activity activity, CameraCharacteristics map, int maxWidth,
                                               int maxHeight, Size aspectRatio) {

        // Missing activity or characteristics gives null.
        if (map == null || activity == null) {
            return null;
        }

        boolean swappedDimensions = false;
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int cameraRotation;
        // A missing sensor orientation is treated as 0.
        if (map.get(CameraCharacteristics.SENSOR_ORIENTATION) != null) {
            cameraRotation = map.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } else {
            cameraRotation = 0;
        }

        // Dimensions swap when sensor and display are perpendicular: display at ROTATION_0 with
        // sensor 90 swaps, and so does ROTATION_90 with sensor 0.
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (cameraRotation == 90 || cameraRotation == 270) {
                    swappedDimensions = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (cameraRotation == 0 || cameraRotation == 180) {
                    swappedDimensions = true;
                }
                break;
            default:
                // Any other rotation value only logs and leaves the dimensions unswapped.
                AppLogger.e(TAG, "Display rotation is invalid: " + displayRotation);
                break;
        }

        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);

        int rotatedPreviewWidth = maxWidth;
        int rotatedPreviewHeight = maxHeight;
        // The display size sets the upper bound and is swapped with the requested size so both are
        // in sensor orientation.
        int maxPreviewWidth = displaySize.x;
        int maxPreviewHeight = displaySize.y;

        if (swappedDimensions) {
            rotatedPreviewWidth = maxHeight;
            rotatedPreviewHeight = maxWidth;
            maxPreviewWidth = displaySize.y;
            maxPreviewHeight = displaySize.x;
        }

        // Caps the bound at 1920x1080 even on larger displays.
        final int MAX_PREVIEW_WIDTH = 1920;
        final int MAX_PREVIEW_HEIGHT = 1080;

        if (maxPreviewWidth > MAX_PREVIEW_WIDTH) {
            maxPreviewWidth = MAX_PREVIEW_WIDTH;
        }

        if (maxPreviewHeight > MAX_PREVIEW_HEIGHT) {
            maxPreviewHeight = MAX_PREVIEW_HEIGHT;
        }

        // Order matters: chooseOptimalSize reads index 0 and 1 as the minimum width and height and
        // index 2 and 3 as the maximum.
        int[] params = new int[]{rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight};
        StreamConfigurationMap streamConfigurationMap = map.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        if (streamConfigurationMap == null) {
            return null;
        }

        // Only sizes offered for SurfaceTexture output are considered.
        return chooseOptimalSize(streamConfigurationMap.getOutputSizes(SurfaceTexture.class), params, aspectRatio);
    }

    /**
     * Chooses the optimal preview size from the available preview sizes based on
     * the camera, maximum preview size, and aspect ratio.
     *
     * @param choices near supported output sizes
     * @param params the parameters include minSize, maxSize
     * @param aspectRatio expected aspect
     * @return the near suitable size
     */
    public static Size chooseOptimalSize(Size[] choices, int[] params, Size aspectRatio) {
        // params is not checked and must hold four entries laid out as built in
        // chooseCameraPreviewSize.
        boolean isParametersInvalid = (choices == null || choices.length <= 0 || aspectRatio == null);
        if (isParametersInvalid) {
            AppLogger.w(TAG, "chooseOptimalSize parameters are invalided");
            return null;
        }

        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();

        // Collects the sizes within the max bounds that keep the aspect ratio,
        // split by whether they reach the requested width and height
        for (Size option : choices) {
            // The aspect test is exact integer arithmetic: with 4:3, 1440x1080 passes since
            // 1440*3/4 is 1080, while 1920x1080 fails; w of 0 rejects every option.
            boolean allGood = w != 0
                    && option.getWidth() <= params[2]
                    && option.getHeight() <= params[3]
                    && option.getHeight() == option.getWidth() * h / w;
            if (allGood) {
                if (option.getWidth() >= params[0] && option.getHeight() >= params[1]) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        // The smallest size meeting the minimum wins; failing that, the largest one below it.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        }

        AppLogger.e(TAG, "Couldn't find any suitable preview size");
        // Fallback when nothing matches the aspect ratio: the first non-square size within the
        // bounds, else choices[0].
        Size fitSize = choices[0];

        // 在bigEnough和notBigEnough为空情况下启用，返回第一个不超过最大预览尺寸且宽高不等的size
        for (Size option : choices) {
            if (option != null && option.getWidth() <= params[2] && option.getHeight() <= params[3] &&
                    option.getWidth() != option.getHeight()) {
                fitSize = option;
                break;
            }
        }

        // fitSize can be null only when choices[0] is null and no element passed the loop.
        if (fitSize != null) {
            AppLogger.e(TAG, "width=" + fitSize.getWidth() + " height=" + fitSize.getHeight());
        }
        return fitSize;
    }

    /**
     * 旋转bitmap
     *
     * @param bitmap  预处理的bitmap
     * @param degress 旋转的角度
     * @return BItmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degress) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // setRotate turns about the origin and createBitmap fits the result to its bounding box,
        // so 90 degrees turns 4000x3000 into 3000x4000.
        matrix.setRotate(degress % 360);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (newbm.equals(bitmap)) {
            return newbm;
        }
        return newbm;
    }

    /**
     * 计算范围内的值
     *
     * @param value 计算的值
     * @param min   最小值
     * @param max   最大值
     * @return int 限制在min和max之间的值
     */
    public static int clamp(int value, int min, int max) {
        // max is tested first, so when min exceeds max, clamp(5, 10, 3) returns 3.
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Orders sizes by pixel area; the long casts stop width*height from overflowing int, and
     * signum maps the difference to -1, 0 or 1.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
