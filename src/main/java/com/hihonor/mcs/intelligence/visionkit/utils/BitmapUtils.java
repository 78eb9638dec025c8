/*
 * Converts and resizes Android images. It packs ARGB pixels into NV21-style byte arrays and
 * decodes YUV bytes back into ARGB_8888 bitmaps, optionally rotated. It copies the planes of an
 * Image into a pooled buffer and scales bitmaps, either through the platform or through a native
 * resize routine. That routine is reached only when the static initializer loaded its library,
 * which resizeWithOpenCv checks through libraryLoaded. The checking helpers reject null, recycled
 * or empty inputs by returning null, false or the input itself. Some methods recycle the
 * intermediate bitmaps they create, and bitmapToBytes can recycle its input.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.os.SystemClock;

import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

import app.vision.log.VisionLog;

import app.util.BufferPool;

import java.nio.ByteBuffer;

/**
 * 图片处理工具类，功能包括：图片缩放、格式转换等
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * 关于libOpencvResize_Android.so库是否加载成功的标志位
     */
    private static boolean libraryLoaded;

    static {
        VisionLog.info(TAG, "resize static");
        // A load failure is caught so the class still initializes; resizeWithOpenCv then returns
        // null before it reaches the native method.
        try {
            System.loadLibrary("OpencvResize_Android");
            VisionLog.info(TAG, "load jni successfully");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
            VisionLog.error(TAG, "WARNING: could not load library OpencvResize_Android! url: " + e.getMessage());
        }
    }

    /**
     * Takes height before width, and resizeWithOpenCv passes them in that order.
     */
    private static native Bitmap opencvResize(int height, int width, Bitmap bitmap);

    /**
     * 将argb的rgb值转换为yuv格式
     *
     * @param argb Bittmap的RGB值
     * @param width bitmap的宽度
     * @param height bitmap的高度
     * @return byte[] YUV 排布格式的数据
     */
    private static byte[] argbToNv21(int[] argb, int width, int height) {
        // A null input yields an empty array rather than null, unlike bitmapToYuv's null returns.
        if (argb == null) {
            return new byte[0];
        }

        // 计算y通道的size，其后为VU交错数据
        int y;
        int cb;
        int cr;
        int yIndex = 0;
        int index = 0;
        // The output is a Y plane of width*height bytes followed by a chroma area half that size;
        // for a 4x2 image that is 8 Y bytes plus 4 chroma bytes, 12 in all.
        int totalSize = width * height;
        int uvIndex = totalSize;
        byte[] yuvData = new byte[totalSize * 3 / 2];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The alpha byte is masked away and ignored.
                int r = (argb[index] & 0xff0000) >> 16;
                int g = (argb[index] & 0xff00) >> 8;
                int b = argb[index] & 0xff;
                // Fixed-point limited-range conversion: the +128 rounds and the >>8 divides by
                // 256, so black gives Y=16 and white (255,255,255) gives (56100+128)>>8 = 219,
                // plus 16, which is 235.
                y = (( 66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                cb = (( -38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                cr = (( 112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                yuvData[yIndex++] = (byte) y;
                // 偶数行的偶数位置像素写入一组交错的V、U
                if (j % 2 == 0 && index % 2 == 0) {
                    // Stops writing once the chroma area is full, so extra samples are dropped
                    // instead of indexing past the array.
                    if (uvIndex <= yuvData.length - 2) {
                        yuvData[uvIndex++] = (byte) cr;
                        yuvData[uvIndex++] = (byte) cb;
                    }
                }
                index++;
            }
        }
        return yuvData;
    }

    /**
     * 将bitmap转换为YUV.
     *
     * @param bitmap 需要转换的bitmap
     * @param width bitmap的宽度
     * @param height bitmap的高度
     * @return byte[] YUV 排布格式的数据
     */
    public static byte[] bitmapToYuv(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Only the top-left width x height region is read, so the bitmap must be at least that
        // large.
        if (bitmap.getWidth() < width || bitmap.getHeight() < height) {
            return null;
        }
        int[] argb = new int[width * height];
        // A stride equal to width packs the rows back to back, which is the layout argbToNv21
        // indexes.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return argbToNv21(argb, width, height);
    }

    /**
     * 校验VisionImage 有效性
     *
     * @param inputImage 待处理的图片
     * @return 图片是否有效
     */
    public static boolean isValidImage(VisionImage inputImage) {
        if (inputImage == null) {
            VisionLog.error(TAG, "input image is null");
            return false;
        }
        // A non-empty byte array takes precedence: it is valid only with metadata of positive
        // width and height, and the bitmap is not examined in that case.
        if (inputImage.getByteArray() != null && inputImage.getByteArray().length > 0) {
            return inputImage.getMetadata() != null && inputImage.getMetadata().getWidth() > 0
                    && inputImage.getMetadata().getHeight() > 0;
        }
        // Without bytes, the image needs a bitmap that has not been recycled.
        if (inputImage.getBitmap() == null || inputImage.getBitmap().isRecycled()) {
            VisionLog.error(TAG, "input image is illegal!");
            return false;
        }
        return true;
    }

    /**
     * 判断VisionImage是否含有bytes数组数据
     *
     * @param defaultImage 待判断的图片
     * @return 是否含有非空的bytes数组
     */
    public static boolean hasImageData(VisionImage defaultImage) {
        return defaultImage != null && defaultImage.getByteArray() != null
                && defaultImage.getByteArray().length > 0;
    }

    /**
     * bitmap空安全判断
     *
     * @param bitmap Bitmap 对象
     * @return bitmap是否可用
     */
    public static boolean isBitmapUsable(Bitmap bitmap) {
        // Bitmap 已被回收，不可用
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Same test as isBitmapUsable, applied to the image's bitmap after a null check on the image.
     */
    public static boolean hasLiveBitmap(VisionImage inputImage) {
        return inputImage != null && inputImage.getBitmap() != null
                && !inputImage.getBitmap().isRecycled();
    }

    /**
     * Returns the raw pixel bytes in the bitmap's own config layout, getByteCount() bytes with no
     * header, or null on failure.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean autoRecycle) {
        if (!isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "bitmap is invalid");
            return null;
        }
        byte[] bytesArray = null;
        try {
            ByteBuffer pixelsBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(pixelsBuffer);
            if (pixelsBuffer != null) {
                // allocate gives a heap buffer, so array() returns the very bytes that
                // copyPixelsToBuffer filled.
                bytesArray = pixelsBuffer.array();
            }
        } catch (IllegalStateException | IllegalArgumentException ex) {
            VisionLog.error(TAG, "copyPixelsToBuffer fail,exception: " + ex.getMessage());
            return null;
        } finally {
            // This runs on success and on the caught-exception path alike, so with autoRecycle the
            // caller must not use the bitmap afterwards in either case.
            if (autoRecycle) {
                recycleBitmap(bitmap);
            }
        }
        return bytesArray;
    }

    /**
     * yuv转bitmap的函数
     *
     * @param data yuv数据源
     * @param w 入参图片宽度
     * @param h 入参图片高度
     * @return 规则 ARGB_8888 的Bitmap图像
     */
    public static Bitmap yuvToBitmap(byte[] data, int w, int h) {
        // data must hold a Y plane of w*h bytes followed by w bytes of chroma for each pair of
        // rows, read as U then V.
        final int frameSize = w * h;
        int[] rgb = new int[frameSize];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = (0xff & data[j * w + i]);
                // Each 2x2 block shares one chroma pair; for w=4, pixel (i=3, j=1) reads U at
                // frameSize+0*4+2 and V at frameSize+3.
                int u = (0xff & data[frameSize + (j >> 1) * w + (i & ~1)]);
                int v = (0xff & data[frameSize + (j >> 1) * w + (i & ~1) + 1]);
                // y值不低于16
                y = y < 16 ? 16 : y;
                // Inverse of the limited-range mapping: 1.164 stretches 16..235 back to 0..255, so
                // y=235 with u=v=128 gives round(1.164*219) = 255.
                int r = Math.round(1.164f * (y - 16) + 1.596f * (v - 128));
                int g = Math.round(1.164f * (y - 16) - 0.813f * (v - 128) - 0.391f * (u - 128));
                int b = Math.round(1.164f * (y - 16) + 2.018f * (u - 128));
                // Chroma terms can push a channel outside 0..255, so each one is clamped before
                // packing.
                r = r < 0 ? 0 : Math.min(r, 255);
                g = g < 0 ? 0 : Math.min(g, 255);
                b = b < 0 ? 0 : Math.min(b, 255);
                rgb[j * w + i] = 0xff000000 + (b << 16) + (g << 8) + r;
            }
        }
        // 按 argb_8888 规则填入到原生Bitmap 中
        Bitmap drawBitMap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawBitMap.setPixels(rgb, 0, w, 0, 0, w, h);
        return drawBitMap;
    }

    /**
     * YUV frame bytes (as yuvToBitmap reads them) to a bitmap turned clockwise by the given degrees; 0 (or a whole
     * turn) gives the frame as it is.
     *
     * @param data frame bytes
     * @param w frame width
     * @param h frame height
     * @param rotationDegrees clockwise rotation
     * @return Bitmap
     */
    public static Bitmap toRotatedBitmap(byte[] data, int w, int h, int rotationDegrees) {
        Bitmap bitmap = yuvToBitmap(data, w, h);
        // Any multiple of 360, including 0 and negative values such as -360, skips the matrix and
        // returns the decoded bitmap.
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A positive angle turns the image clockwise on screen; 90 or 270 swaps the result's width
        // and height.
        matrix.postRotate(rotationDegrees);
        // createBitmap can hand back the source itself, so the decoded bitmap is recycled only
        // when a new one came back.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Transform an Image object to YUV420 data.
     *
     *  图片格式 -> YUV420_888
     * @param image IMG
     * @param isGray -> 为true时V在前、U在后交错存放，否则U在前、V在后
     * @return BufferPool
     */
    public static BufferPool imageToYuv(Image image, boolean isGray) {
        // Only the crop rectangle is copied, so the output dimensions come from the crop and not
        // from the full image.
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // Sized from the format's bits per pixel; for YUV_420_888 (12 bits) a 640x480 crop needs
        // 640*480*12/8 = 460800 bytes.
        BufferPool rawData = BufferPool.obtain(width * height * ImageFormat.getBitsPerPixel(format) / 8);
        // Sized by the luma plane's row stride and reused for every chroma row.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        // U、V交错存放
        int outputStride = 2;
        int uIndex = 0;
        int vIndex = 0;
        for (int i = 0; i < planes.length; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes are subsampled by two in each direction, so their width, height and
            // crop origin are halved.
            int shift = (i == 0) ? 0 : 1;
            int w = crop.width() >> shift;
            int h = crop.height() >> shift;
            // Seeks to the crop's top-left sample within this plane.
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < h; row++) {
                int length;
                // Luma samples that are packed one byte apart are bulk-copied. This path leaves
                // channelOffset at the start of the chroma area.
                if (i == 0 && pixelStride == ImageFormat.getBitsPerPixel(format) / 8) {
                    // With 12 bits per pixel the integer division gives 1, so each luma row copies
                    // w bytes.
                    length = w * (ImageFormat.getBitsPerPixel(format) / 8) ;
                    buffer.get(rawData.getBuffer(), channelOffset, length);
                    channelOffset += length ;

                    // 连续数据之后为U、V的起始位置
                    if (isGray) {
                        // Recomputed after every luma row; only the value after the last row,
                        // where channelOffset equals w*h, is used by the chroma loops.
                        uIndex = channelOffset + 1;
                        vIndex = channelOffset;
                    } else {
                        uIndex = channelOffset;
                        vIndex = channelOffset + 1;
                    }
                } else {
                    // Reads only up to the row's last sample and not its trailing padding; for
                    // w=320 with a pixel stride of 2 that is 639 bytes.
                    length = (w - 1) * pixelStride + (ImageFormat.getBitsPerPixel(format) / 8);
                    buffer.get(rowData, 0, length);
                    // U samples fill every second byte from uIndex, and V samples fill the bytes
                    // between them from vIndex, giving one interleaved chroma area.
                    if (i == 1) {
                        for (int col = 0; col < w; col++) {
                            rawData.getBuffer()[uIndex] = rowData[col * pixelStride];
                            uIndex += outputStride;
                        }
                    }
                    if (i == 2) {
                        for (int col = 0; col < w; col++) {
                            rawData.getBuffer()[vIndex] = rowData[col * pixelStride];
                            vIndex += outputStride;
                        }
                    }
                }
                //check do we need to reposition
                if (row < h - 1) {
                    // Skips the padding to the next row. This is not done after the last row,
                    // which may end without a full stride.
                    buffer.position(buffer.position() + rowStride - length );
                }
            }
        }
        return rawData;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Tolerates null and already-recycled bitmaps, so it can be called more than once on the
        // same bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * 按照宽高缩放图片(bitmap通用)
     *
     * @param inputBitmap 待处理图片
     * @param dstWidth 宽度
     * @param dstHeight 高度
     * @param config 目标像素格式
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap inputBitmap, int dstWidth, int dstHeight, Bitmap.Config config) {
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap is null");
            return null;
        }
        VisionLog.debug(TAG, "resizeBitmap started");
        long begin = System.currentTimeMillis();
        Bitmap bitmap;
        // A matching config scales directly; otherwise a converted copy is scaled and then
        // recycled, and the input bitmap itself is never recycled here.
        if (inputBitmap.getConfig() == config) {
            bitmap = Bitmap.createScaledBitmap(inputBitmap, dstWidth, dstHeight, true);
        } else {
            Bitmap configBitmap = convertConfig(inputBitmap, config);
            bitmap = Bitmap.createScaledBitmap(configBitmap, dstWidth, dstHeight, true);
            configBitmap.recycle();
        }
        long end = System.currentTimeMillis();
        VisionLog.debug(TAG, "resizeBitmap stopped, cost " + (end - begin) + " ms.");
        return bitmap;
    }

    /**
     * 按照宽高缩放图片(需转ARGB_8888后调用opencv接口做Resize)
     *
     * @param image ARGB图片
     * @param width 宽度
     * @param height 高度
     * @return Bitmap
     */
    public static Bitmap resizeWithOpenCv(Bitmap image, int width, int height) {
        // The return values differ by case: a missing library gives null, invalid input or a
        // non-positive size gives the input back unchanged, and a matching size gives the same
        // instance, so callers should compare before recycling.
        if (!libraryLoaded) {
            VisionLog.error(TAG, "load opencv so fail");
            return null;
        }
        if (!isBitmapUsable(image) || width <= 0 || height <= 0) {
            VisionLog.error(TAG, "image is null");
            return image;
        }
        if (image.getWidth() == width && image.getHeight() == height) {
            return image;
        }
        long spendTime = SystemClock.elapsedRealtime();
        Bitmap resultBitmap;
        try {
            // The native routine expects ARGB_8888, and convertConfig copies only when the config
            // differs.
            Bitmap newImage = convertConfig(image, Bitmap.Config.ARGB_8888);
            resultBitmap = opencvResize(height, width, newImage);
            spendTime = SystemClock.elapsedRealtime() - spendTime;
            VisionLog.info(TAG, "compressBitmap: spendTime/ms:" + spendTime);
            return resultBitmap;
        } catch (UnsatisfiedLinkError exception) {
            VisionLog.error(TAG, "opencvResize native exception is " + exception);
            return null;
        }
    }

    /**
     * Bitmap像素格式转换
     *
     * @param bitmap Bitmap图片
     * @param destConfig 目标像素格式
     * @return 转换后的Bitmap
     */
    public static Bitmap convertConfig(Bitmap bitmap, Bitmap.Config destConfig) {
        // bitmap must be non-null. A config that already matches returns the same instance,
        // otherwise a mutable copy.
        if (bitmap.getConfig() != destConfig) {
            return bitmap.copy(destConfig, true);
        }
        return bitmap;
    }

    /**
     * 处理图片属性（透明度、色彩空间）
     * @param orgBitmap 处理前的图像
     * @param tempBitmap 处理后的图像
     */
    public static void copyBitmapAttributes(Bitmap orgBitmap, Bitmap tempBitmap) {
        if (!BitmapUtils.isBitmapUsable(orgBitmap) || !BitmapUtils.isBitmapUsable(tempBitmap)) {
            VisionLog.warn(TAG, "client image or outputBitmap check InValid");
            return;
        }
        // The alpha flag is always copied, even when the color space step below fails.
        boolean hasAlpha = orgBitmap.hasAlpha();
        tempBitmap.setHasAlpha(hasAlpha);
        VisionLog.debug(TAG, "setHasAlpha done hasAlpha = " + hasAlpha);
        ColorSpace colorSpace = orgBitmap.getColorSpace();
        if (colorSpace != null) {
            try {
                // setColorSpace throws IllegalArgumentException for a space the target bitmap
                // cannot take; the exception is caught and logged here.
                tempBitmap.setColorSpace(colorSpace);
                VisionLog.debug(TAG, "setColorSpace done");
            } catch (IllegalArgumentException e) {
                VisionLog.error(TAG, "set color space exception");
            }
        } else {
            VisionLog.warn(TAG, "client image color space is empty");
        }
    }
}
