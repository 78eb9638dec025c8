package com.hihonor.transitionengine.transition.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The BitmapClampHelper class
 */
public class BitmapClampHelper {
    /**
     * Constant
     */
    public static final String TAG = "BitmapClampHelper";

    /**
     * static mtehod to clamp bitmap
     *
     * @param sourceBitmap bitmap to be clamped
     * @param width width of the final bitmap
     * @param height height of the final bitmap
     * @param factor factor determine view point
     * @return return the bitmap
     */
    public static Bitmap clampBitmap(Bitmap sourceBitmap, int width, int height, float factor) {
        // Mode 0 centres the source in a virtual canvas of the target aspect ratio.
        return clampBitmapWithMode(sourceBitmap, width, height, factor, 0);
    }

    /**
     * clamp bitmap with mode
     *
     * @param sourceBitmap bitmap to be clamped
     * @param width width of the final bitmap
     * @param height height of the final bitmap
     * @param factor factor determine view point
     * @param mode different mode clamp
     * @return return the clamped bitmap
     */
    public static Bitmap clampBitmapWithMode(Bitmap sourceBitmap, int width, int height,
                                             float factor, int mode) {
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Cross-multiplied aspect test, avoiding division; e.g. 200x100 against a 100x100 target
        // is true, so rows are added.
        boolean isWidthScale = isWiderThan(bitmapWidth, bitmapHeight, width, height);
        int startOffset = computeClampOffset(isWidthScale, bitmapWidth, bitmapHeight, width,
                height, factor, mode);
        // The end side uses 1 - factor, so a factor of 0.5 pads both sides alike.
        int endOffset = computeClampOffset(isWidthScale, bitmapWidth, bitmapHeight, width, height,
                1 - factor, mode);

        int byteCount = sourceBitmap.getByteCount();
        int pixelLen = getPixelLen(sourceBitmap);
        int edgeLen = (isWidthScale ? bitmapWidth : bitmapHeight) * pixelLen;
        int totalOffset = startOffset + endOffset;
        // Room for the source pixels plus one copied edge row or column per padded line.
        int byteBufferSize = edgeLen * totalOffset + byteCount;
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteBufferSize);
        // Assumes the rows are tightly packed, with byteCount equal to width*height*pixelLen; row
        // padding or an unsupported config (pixelLen 0) would misalign the edge copies.
        sourceBitmap.copyPixelsToBuffer(byteBuffer);
        Log.d(TAG, "byteBuffer size = " + byteBufferSize);
        //取原图
        byte[] normalData = new byte[byteCount];
        //开始边缘数据
        byte[] startEdgeData = new byte[edgeLen];
        //结束边缘数据
        byte[] endEdgeData = new byte[edgeLen];
        ((Buffer) byteBuffer).position(0);
        // The source is copied out first because fillClampedBuffer overwrites the same buffer from
        // position 0.
        byteBuffer.get(normalData, 0, byteCount);
        // 复制边缘的数据
        copyEdgePixels(isWidthScale, byteBuffer, startEdgeData, endEdgeData, edgeLen, byteCount,
                bitmapWidth, bitmapHeight, pixelLen);
        //复制后的数据
        fillClampedBuffer(byteBuffer, startOffset, endOffset, isWidthScale, normalData,
                startEdgeData, endEdgeData, bitmapWidth, bitmapHeight, pixelLen);
        return createClampedBitmap(sourceBitmap, isWidthScale,
                totalOffset, byteBuffer);
    }

    private static boolean isWiderThan(int bitmapWidth, int bitmapHeight,
                                       int width, int height) {
        // Products of int dimensions; very large sizes could overflow.
        return bitmapWidth * height > bitmapHeight * width;
    }

    private static int computeClampOffset(boolean isWiderThan, int bitmapWidth, int bitmapHeight,
                                          int width, int height, float factor, int mode) {
        float offset;
        if (mode == 1) {
            // Mode 1: diff is the total missing extent, and factor gives this side's share of it.
            int diff = isWiderThan ? (bitmapWidth * height / width - bitmapHeight)
                    : (bitmapHeight * width / height - bitmapWidth);
            offset = diff * factor;
        } else {
            int virtualDim = isWiderThan ? bitmapWidth * height / width : bitmapHeight * width / height;
            int centerDim = isWiderThan ? bitmapHeight / 2 : bitmapWidth / 2;
            // Mode 0 example: a 100x50 source and a 100x100 target give virtualDim 100, so offset
            // 100*0.5-25 = 25 rows on each side.
            offset = virtualDim * factor - centerDim;
        }
        // Negative offsets are raised to 0, so a side is never cropped.
        return Math.max((int) offset, 0);
    }

    private static Bitmap createClampedBitmap(Bitmap src, boolean isWiderThan, int totalOffset,
                                             ByteBuffer byteBuffer) {
        Bitmap result;
        if (isWiderThan) {
            // 取宽变高
            result = Bitmap.createBitmap(src.getWidth(),
                    src.getHeight() + totalOffset, src.getConfig());
        } else {
            // 取高变宽
            result = Bitmap.createBitmap(src.getWidth() + totalOffset,
                    src.getHeight(), src.getConfig());
        }
        ((Buffer) byteBuffer).position(0);
        // The buffer size has to match the new bitmap's pixel bytes, which the combined offset
        // sizing keeps true.
        result.copyPixelsFromBuffer(byteBuffer);
        ((Buffer) byteBuffer).clear();
        return result;
    }

    /**
     * return a software bitmap
     *
     * @param bitmap bitmap to be converted
     * @return return a software bitmap
     */
    public static Bitmap toSoftwareBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.w(TAG, "getSoftwareBitmap error cause bitmap is null or bitmap is Recycled");
            return null;
        }
        // A mutable software bitmap is returned as-is; otherwise the copy is returned and the
        // input is recycled.
        if (bitmap.getConfig() != Bitmap.Config.HARDWARE && bitmap.isMutable()) {
            return bitmap;
        }
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        return output;
    }

    /**
     * Calculate the pixel length of the incoming bitmap
     *
     * @param bitmap bitmap to be calculate length
     * @return return the length
     */
    private static int getPixelLen(Bitmap bitmap) {
        // Configs not listed give 0, which makes the clamp copy no edge bytes.
        int bitmapPixelLen = 0;
        if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) { // A 8 bits
            bitmapPixelLen = 1;
        } else if (bitmap.getConfig() == Bitmap.Config.RGB_565
                || bitmap.getConfig() == Bitmap.Config.ARGB_4444) {
            bitmapPixelLen = 2;
        } else if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) { //ARGB 32 bits
            bitmapPixelLen = 4;
        } else if (bitmap.getConfig() == Bitmap.Config.RGBA_F16) { // 4 x 16-bit float
            bitmapPixelLen = 8;
        }
        return bitmapPixelLen;
    }

    /**
     * This function will be invoked to fill the buffer containing
     * the reconstructed bitmap data. It ensures the correct clamping
     * behavior by inserting the required padding pixels based on the
     * specified width or height to achieve the desired dimensions.
     *
     * @param byteBuffer byte Buffer for bitmap data
     * @param startOffset start offset for moving bitmap
     * @param endOffset end offset for moving bitmap
     * @param isWidthScale check if the rule is width or height to scale
     * @param originData original data from original bitmap
     * @param startEdgeData edge data of the start side
     * @param endEdgeData edge data of the end side
     * @param bitmapWidth width of the moving bitmap
     * @param bitmapHeight height of the moving bitmap
     * @param pixelLen length for each pixel
     */
    private static void fillClampedBuffer(ByteBuffer byteBuffer, int startOffset, int endOffset,
                                          boolean isWidthScale, byte[] originData,
                                          byte[] startEdgeData, byte[] endEdgeData,
                                          int bitmapWidth, int bitmapHeight, int pixelLen) {
        ((Buffer) byteBuffer).clear();
        // When rows are added the whole first or last row is repeated; when columns are added,
        // each row is given its own first or last pixel.
        if (isWidthScale) {
            //Expend exceeded part
            for (int i = 0; i < startOffset; i++) {
                byteBuffer.put(startEdgeData);
            }
            byteBuffer.put(originData);
            for (int i = 0; i < endOffset; i++) {
                byteBuffer.put(endEdgeData);
            }
        } else {
            //Expand exceeded part
            for (int i = 0; i < bitmapHeight; i++) {
                for (int j = 0; j < startOffset; j++) {
                    for (int b = 0; b < pixelLen; b++) {
                        byteBuffer.put(startEdgeData[pixelLen * i + b]);
                    }
                }
                byteBuffer.put(Arrays.copyOfRange(originData, bitmapWidth * i * pixelLen,
                        bitmapWidth * (i + 1) * pixelLen));
                for (int j = 0; j < endOffset; j++) {
                    for (int b = 0; b < pixelLen; b++) {
                        byteBuffer.put(endEdgeData[pixelLen * i + b]);
                    }
                }
            }
        }
    }

    /**
     * This function will be invoked to copy the edge pixel
     * data from the original bitmap before clamping. The
     * edge pixel data is later used in the fillClampedBuffer
     * method to ensure seamless clamping with minimal visual artifacts.
     *
     * @param isWidthScale check if the rule is width or height to scale
     * @param byteBuffer byte Buffer for bitmap data
     * @param startEdgeData edge data of the start side
     * @param endEdgeData edge data of the end side
     * @param edgeLen edge length
     * @param byteCount byte count of the original bitmap data
     * @param bitmapWidth width of the moving bitmap
     * @param bitmapHeight height of the moving bitmap
     * @param pixelLen length for each pixel
     */
    private static void copyEdgePixels(boolean isWidthScale, ByteBuffer byteBuffer,
                                       byte[] startEdgeData, byte[] endEdgeData, int edgeLen,
                                       int byteCount, int bitmapWidth, int bitmapHeight,
                                       int pixelLen) {
        if (isWidthScale) {
            // 取宽变高
            ((Buffer) byteBuffer).position(0);
            byteBuffer.get(startEdgeData, 0, edgeLen);
            ((Buffer) byteBuffer).position(byteCount - edgeLen);
            byteBuffer.get(endEdgeData, 0, edgeLen);
        } else {
            // 取高变宽
            ((Buffer) byteBuffer).position(0);
            for (int i = 0; i < bitmapHeight; i++) {
                int start = bitmapWidth * i * pixelLen;
                // Offset of the last pixel in row i.
                int end = start + bitmapWidth * pixelLen - pixelLen;
                for (int j = 0; j < pixelLen; j++) {
                    // Absolute get(index) leaves the buffer position unchanged.
                    startEdgeData[pixelLen * i + j] = byteBuffer.get(start + j);
                    endEdgeData[pixelLen * i + j] = byteBuffer.get(end + j);
                }
            }
        }
    }
}
