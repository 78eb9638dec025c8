/*
 * Static helpers for the composition code. They shrink a screen size by a magnify factor, reduce
 * width and height to a ratio string, check protect-edge margins against a bitmap, and flatten and
 * convert between int arrays and Rect arrays. They also downscale large bitmaps to fit 4096 by
 * 3072. The helpers share no state and can be called in any order; most failures are logged and
 * reported through a null, empty or true return.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.vision.log.VisionLog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ImageComposerUtil {
    /**
     * Divides the smaller screen side by the factor and truncates the result, e.g. 1080x2340 with
     * a factor of 2.5 gives 432. A zero factor returns the smaller side unchanged instead of
     * dividing.
     */
    public static int computeScreenMinSize(int screenWidth, int screenHeight, float maxMagnifyFactor) {
        if (maxMagnifyFactor == 0) {
            VisionLog.warn("ImageComposerUtil", "get maxMagnifyFactor is zero return default size");
            return Math.min(screenWidth, screenHeight);
        }
        float screenMinSize = Math.min(screenWidth, screenHeight) / maxMagnifyFactor;
        VisionLog.debug("ImageComposerUtil", "get screenMinSize=" + screenMinSize);
        return (int) screenMinSize;
    }

    /**
     * Divides width and height by their greatest common divisor and joins them with a space, e.g.
     * 4000x3000 has gcd 1000 and gives "4 3". When both sides are 0 the gcd is 0 and the result
     * stays "1 1".
     */
    public static String computeScale(int originWidth, int originHeight) {
        BigInteger bigOriginWidth = BigInteger.valueOf(originWidth);
        BigInteger bigOriginHeight = BigInteger.valueOf(originHeight);
        BigInteger gcd = bigOriginWidth.gcd(bigOriginHeight);
        int scaleX = 1;
        int scaleY = 1;
        if (gcd.intValue() != 0) {
            scaleX = originWidth / gcd.intValue();
            scaleY = originHeight / gcd.intValue();
        }
        String scale = scaleX + " " + scaleY;
        VisionLog.debug("ImageComposerUtil", "get scale=" + scale);
        return scale;
    }

    /**
     * Returns true when the margins can't be used. The array must hold exactly four values; index
     * 0 is left, 2 is right, and 1 and 3 are top and bottom. Left must equal right, left plus
     * right must not exceed half the bitmap width, and top plus bottom must not exceed half its
     * height. For example, on a 1000-pixel-wide bitmap, margins of 250 pass (500 is not above 500)
     * but 260 fails.
     */
    public static boolean isProtectEdgeInvalid(int[] protectEdgeSize, Bitmap screenData) {
        if (protectEdgeSize == null || protectEdgeSize.length != 4) {
            VisionLog.error("ImageComposerUtil", "protectEdgeSize is null or protectEdgeSize.length != 4");
            return true;
        }
        int left = protectEdgeSize[0];
        int right = protectEdgeSize[2];
        if (left != right) {
            VisionLog.error("ImageComposerUtil", "protectEdgeSize left != right");
            return true;
        }
        if (left + right > 0.5 * screenData.getWidth()) {
            VisionLog.error("ImageComposerUtil", "protectEdgeSize left + right length > bitmap width * 0.5");
            return true;
        }
        if (protectEdgeSize[1] + protectEdgeSize[3] > 0.5 * screenData.getHeight()) {
            VisionLog.error("ImageComposerUtil", "protectEdgeSize top + bottom length > bitmap height * 0.5");
            return true;
        }
        return false;
    }

    /**
     * 对wordSizeArr扁平化,将二维数组转化为一维数组
     *
     * @param wordSizeArr wordSizeArr
     * @return 二维数组转化的一维数组
     */
    public static int[] flattenWordSizes(int[][] wordSizeArr) {
        if (wordSizeArr == null) {
            VisionLog.error("ImageComposerUtil", "wordSizeArr is null!");
            return null;
        }
        // The output is sized from the first row's length, so the rows are taken to be equally
        // long. A row of odd length ends the whole call with null.
        int[] result = new int[wordSizeArr.length * wordSizeArr[0].length];
        int i = 0;
        for (int[] words : wordSizeArr) {
            if (words.length % 2 != 0) {
                VisionLog.error("ImageComposerUtil", "wordSizeArr size is non-even number");
                return null;
            }
            for (int word : words) {
                result[i] = word;
                i++;
            }
        }
        return result;
    }

    /***
     * int数组转为Rect数组，每4个int为一个矩形，“x, y为起始坐标，width, height"为矩形大小，
     * 例、faceRectArr：{100, 100, 120, 120, 600, 300, 230, 230}
     * 上面字段faceRectArr表示两个人脸矩形region, region1的起始坐标为[100,100]终坐标[220,220]
     * region2的起始坐标为[600,300]，终坐标为[830,530]
     * 最后返回的是Rect数组
     */
    public static Rect[] toRects(int[] faceRectArr) {
        // Null, or any length that is not a multiple of four, yields an empty array, so no partial
        // rectangle is built from leftover values.
        if (faceRectArr == null || faceRectArr.length % 4 != 0) {
            VisionLog.warn("ImageComposerUtil", "faceRectList is null or is illegal!");
            return new Rect[0];
        }
        //获取人脸个数
        Rect[] result = new Rect[faceRectArr.length / 4];

        //四个为一个，继续遍历
        for (int i = 0; i < faceRectArr.length; i += 4) {
            /* 根据传递的int数组，创造Rect对象
              faceRectArr参考格式为：
                {
                 100, 100, 120, 120, --> region1
                 600, 300, 230, 230, --> regioin2
                }
             */
            result[i / 4] = new Rect(faceRectArr[i], faceRectArr[i + 1],
                    faceRectArr[i] + faceRectArr[i + 2], faceRectArr[i + 1] + faceRectArr[i + 3]);
        }
        return result;
    }

    /**
     * Rect转为int数组，每个Rect依次取左、上、宽、高
     *
     * @param faceRectArr 多个人脸Rect
     * @return 返回扁平化的int数组
     */
    public static int[] toIntArray(Rect[] faceRectArr) {
        // Each non-null Rect adds left, top, width and height, which is the layout toRects reads;
        // null entries are skipped. For example, {Rect(100,100,220,220), null} gives
        // {100,100,120,120}.
        if (faceRectArr == null || faceRectArr.length == 0) {
            VisionLog.warn("ImageComposerUtil", "faceRect is null or is empty!");
            return new int[0];
        }
        List<Integer> intArrayList = new ArrayList<>();
        for (Rect faceRect : faceRectArr) {
            if (faceRect != null) {
                intArrayList.add(faceRect.left);
                intArrayList.add(faceRect.top);
                intArrayList.add(faceRect.width());
                intArrayList.add(faceRect.height());
            }
        }
        return intArrayList.stream().mapToInt(integer -> integer).toArray();
    }

    /**
     * Rect提取方形四个参数转化到int数组
     *
     * @param clockRect clockRect
     * @return 提取Rect四个参数
     */
    public static int[] rectToArray(Rect clockRect) {
        if (clockRect == null) {
            VisionLog.error("ImageComposerUtil", "clockRect is null!");
            return new int[0];
        }
        // Uses width and height rather than right and bottom, matching the four-value layout of
        // toIntArray.
        return new int[]{clockRect.left, clockRect.top, clockRect.width(), clockRect.height()};
    }

    /**
     * 把pipe传入的原图进行压缩，如果宽和高都小于 宽:4096, 高:3072 ，
     * 就不压缩了， 如果8K的图， 宽高比可能不是1：1.3
     *
     * @param bitmap bitmap
     * @return resizeToStandard
     */
    public static Bitmap resizeToStandard(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            VisionLog.error("ImageComposerUtil", "resizeToStandardSize input param bitmap is null or isRecycled!");
            return null;
        }

        int orgWidth = bitmap.getWidth();
        int orgHeight = bitmap.getHeight();
        // With a zero side the width/height ratio below has no usable value, so such bitmaps are
        // rejected.
        if (orgWidth == 0 || orgHeight == 0) {
            VisionLog.error("ImageComposerUtil", "orgWidth or orgHeight is 0!");
            return null;
        }

        int targetWidth = 4096;
        int targetHeight = 3072;

        //如果宽和高都小于标准,不抻长也不压缩,无需变动,返回原图;

        if (orgWidth <= targetWidth && orgHeight <= targetHeight) {
            VisionLog.debug("ImageComposerUtil", "bitmap size is:" + orgWidth + " " + orgHeight + "; unnecessary resize");
            return bitmap;
        }

        //按原图比例缩放：宽高比不小于4:3时以目标宽度为准计算高度，否则以目标高度为准计算宽度
        float orgRadio = orgWidth * 1f / orgHeight;
        VisionLog.info("ImageComposerUtil", "input bitmap scale ratio:" + orgRadio);
        // A ratio of at least 4:3 is bound by width: 8000x4000 has ratio 2 and becomes 4096x2048.
        // A narrower image is bound by height: 3000x4000 has ratio 0.75 and becomes 2304x3072.
        // Both casts truncate.
        if (orgRadio >= 4 / 3f) {
            targetHeight = (int) (targetWidth / orgRadio);
        } else {
            targetWidth = (int) (targetHeight * orgRadio);
        }
        VisionLog.debug("ImageComposerUtil", "orgWidth:" + orgWidth + ",orgHeight:" + orgHeight + ",targetWidth:" + targetWidth
                + ",targetHeight:" + targetHeight);
        return BitmapUtils.scaleBitmap(bitmap, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    }
}
