/*
 * Client for a title-composition engine. getClient clamps keep-alive and records the business
 * name, open prepares the engine, titleCompose sends an image with face boxes, a mask, word sizes
 * and protected edges, and close shuts the engine. titleCompose first runs checkDetectParams.
 * buildTitleComposBundle then packs the inputs through TitleCompositionInputInfo and writes the
 * mask bytes through SharedMemoryUtil, and TitleCompositionResultInfo decodes the reply.
 * getClient, open, close and titleCompose each throw when run on the main thread, and any
 * validation failure yields code 200 with no data.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;
import app.util.SharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.composition.TitleCompositionInputInfo;
import com.hihonor.mcs.intelligence.visionkit.data.composition.TitleCompositionResultInfo;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

/**
 * 画面构图识别检测器
 *
 *
 */
public class TitleCompositionDetector extends VisionKitBaseClient {
    private static final String TAG = "TitleCompositionDetector";

    private static final String ENGINE_NAME = "smart_title_engine";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int DETECT_WAIT_TIME = 5000;

    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * Ints per face box: the faces length must be a multiple of this, so 8 ints describe two
     * faces.
     */
    private static final int FACE_RECT_SIZE = 4;

    // 短边最小长度
    private static final int MIN_BITMAP_SIZE = 720;

    // 长边最小长度
    private static final int MAX_BITMAP_SIZE = 960;

    /**
     * Factor applied to width and height: the paired protect edges may cover at most half of each
     * dimension.
     */
    private static final double PROTECT_EDGE_HALF = 0.5;

    private static final String DEFAULT_MODEL_VERSION = "";

    /**
     * Required protect-edge array length; the index constants below give the order left, top,
     * right, bottom.
     */
    private static final int PROTECT_EDGE_SIZE = 4;

    private static final int PROTECT_EDGE_LEFT = 0;

    private static final int PROTECT_EDGE_TOP = 1;

    private static final int PROTECT_EDGE_RIGHT = 2;

    private static final int PROTECT_EDGE_BOTTOM = 3;

    /**
     * Word sizes come in width-height pairs, so the array length must be even.
     */
    private static final int WORD_SIZE_INT = 2;

    /**
     * TitleCompositionDetector
     *
     * @param context          context
     * @param maxKeepAliveTime maxKeepAliveTime
     * @param extraInfoMap     extraInfoMap
     */
    private TitleCompositionDetector(Context context, int maxKeepAliveTime, Map<Object, Object> extraInfoMap) {
        // The base bundle names the engine itself as its only resource, with an empty model
        // version.
        super(context, ENGINE_NAME, maxKeepAliveTime, extraInfoMap);
        baseBundle
                .putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    private Bundle buildTitleComposBundle(Bitmap bmp, int[] faceRect, byte[] segBmp, int[] wordSizeArr,
                                          int[] protectEdges) {
        // Returns null for a missing or recycled bitmap instead of building a request.
        if (bmp == null || bmp.isRecycled()) {
            VisionLog.error(TAG, "bitmap is null or is recycled.");
            return null;
        }

        TitleCompositionInputInfo inputInfo = new TitleCompositionInputInfo();
        inputInfo.setBitmap(bmp);
        // Empty arrays are left unset on the input info, so faces, word sizes and protect edges
        // are omitted rather than sent empty.
        if (faceRect.length > 0) {
            inputInfo.setFaces(faceRect);
        }
        if (wordSizeArr.length > 0) {
            inputInfo.setWordSizes(wordSizeArr);
        }
        if (protectEdges.length > 0) {
            inputInfo.setProtectEdges(protectEdges);
        }
        Bundle titleComposBundle = inputInfo.toBundle();

        // The mask travels through SharedMemoryUtil rather than the input-info fields above. The
        // zero mask has one byte per pixel, so a 1080 x 1920 image gives 2,073,600 bytes.
        if (segBmp.length == 0) {
            // mask图像为空时，塞入全0的byte数组，shape与bmp一致
            byte[] indexZeroBitmap = new byte[bmp.getWidth() * bmp.getHeight()];
            SharedMemoryUtil.putBytesToBundle(titleComposBundle, "smart_title_mask_bitmap", indexZeroBitmap);
        } else {
            SharedMemoryUtil.putBytesToBundle(titleComposBundle, "smart_title_mask_bitmap", segBmp);
        }

        VisionLog.info(TAG, "getSmartTitleBundle method execute completed");
        return titleComposBundle;
    }

    private int checkDetectParams(Bitmap image, int[] faces, byte[] maskImage, int[] wordSizeArr, int[] protectEdges) {
        // Rejects images whose short side is below 720 or whose long side is below 960. 1080 x
        // 1920 passes, while 720 x 900 fails because 900 is under 960.
        boolean isImage = Math.min(image.getWidth(), image.getHeight()) < MIN_BITMAP_SIZE
                || Math.max(image.getWidth(), image.getHeight()) < MAX_BITMAP_SIZE;
        boolean isMaskImage = maskImage == null;
        boolean isFaces = isFacesIllegal(faces);
        boolean wordSizeIllegal = isWordSizeArrIllegal(wordSizeArr);
        // A null edge array is rejected; an empty one is accepted and the edges are omitted.
        boolean protectEdgeSizeIllegal = protectEdges == null
                || (protectEdges.length > 0 && isProtectEdgeSizeIllegal(image, protectEdges));
        // All checks run before the report so the log names each failing input; the method returns
        // 200 on any failure and 0 otherwise.
        if (isImage || isFaces || isMaskImage || wordSizeIllegal || protectEdgeSizeIllegal) {
            VisionLog.error(TAG, ("checkDetectParams failed = " + "image: " + isImage
                    + "; faces: " + isFaces
                    + "; maskImage: " + isMaskImage
                    + "; wordSizeArr: " + wordSizeIllegal
                    + "; isProtectEdgeSizeIllegal: " + protectEdgeSizeIllegal));
            return 200;
        }
        return 0;
    }

    /**
     * 查询是否支持智能标题构图功能
     *
     * @param context Context对象
     * @return 是否支持智能标题构图功能
     */
    public static FeatureAbility getAvailability(Context context) {
        // Nothing is cached; each call queries the engine again.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * 创建实例
     *
     * @param context          Android Context对象
     * @param maxKeepAliveTime 引擎在空闲状态下允许的生命周期，最大为60
     * @param modulePath       业务名
     * @param extraInfoMap     extraInfoMap
     * @return TitleCompositionDetector
     */
    public static TitleCompositionDetector getClient(Context context, int maxKeepAliveTime,
                                                     String modulePath, Map<Object, Object> extraInfoMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Clamps only from above, so 120 becomes 60. extraInfoMap must be non-null and mutable
        // because the business name is written into it.
        int keepAliveTime = maxKeepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : maxKeepAliveTime;
        extraInfoMap.put("businessName", modulePath);

        return new TitleCompositionDetector(context, keepAliveTime, extraInfoMap);
    }

    private boolean isFacesIllegal(int[] faces) {
        if (faces == null) {
            return true;
        }

        // An empty array passes because 0 is a multiple of 4.
        return faces.length % FACE_RECT_SIZE != 0;
    }

    private boolean isProtectEdgeSizeIllegal(Bitmap bmp, int[] edges) {
        if (edges == null || edges.length != PROTECT_EDGE_SIZE) {
            return true;
        }

        // Requires left equal to right, twice the left edge at most half the width, and top plus
        // bottom at most half the height. With width 1000, left = right = 200 passes (400 ≤ 500);
        // with height 800, top 100 and bottom 350 fail (450 > 400).
        return edges[PROTECT_EDGE_LEFT] != edges[PROTECT_EDGE_RIGHT]
                || edges[PROTECT_EDGE_LEFT] + edges[PROTECT_EDGE_LEFT] > (bmp.getWidth() * PROTECT_EDGE_HALF)
                || edges[PROTECT_EDGE_TOP] + edges[PROTECT_EDGE_BOTTOM] > (bmp.getHeight() * PROTECT_EDGE_HALF);
    }

    private boolean isWordSizeArrIllegal(int[] wordSizeArr) {
        // Unlike faces, an empty word-size array is rejected.
        if (wordSizeArr == null || wordSizeArr.length == 0) {
            return true;
        }

        return wordSizeArr.length % WORD_SIZE_INT != 0;
    }

    /**
     * 关闭引擎接口，和open配对使用
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        // Closes with an empty bundle; call it after open, from a worker thread.
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 打开引擎接口，需要和close方法配对使用
     *
     * @return 错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Returns the base client's code after waiting up to 5000 ms for preparation.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 提取visionImage构图模板
     *
     * @param visionImage 输入图像
     * @param faces       脸框数组，长度需为4的倍数
     * @param maskImage   mask掩码图，为空数组时按全0处理
     * @param wordSizeArr 字符尺寸宽高数组，长度需为2的倍数
     * @param protectEdges [left, top, right, bottom]
     *
     * @return 输出图像结构
     */
    public VisionResult<TitleCompositionResultInfo> titleCompose(VisionImage visionImage, int[] faces, byte[] maskImage,
                                                                 int[] wordSizeArr, int[] protectEdges) {
        VisionLog.info(TAG, "start imageComposition detect");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isValidImage(visionImage)) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = visionImage.getBitmap();
        // Validation returns 200 for bad inputs, and any non-zero code goes straight back without
        // an engine call.
        int paramValidCode = checkDetectParams(bitmap, faces, maskImage, wordSizeArr, protectEdges);
        if (paramValidCode != 0) {
            return new VisionResult<>(paramValidCode, null);
        }

        Bundle requestBundle = buildTitleComposBundle(bitmap, faces, maskImage, wordSizeArr, protectEdges);
        // Waits up to 5000 ms for the engine; fromBundle then builds both the result code and the
        // composition data from the reply.
        Bundle resultBundle = super.process(requestBundle, 5000);
        VisionResult<TitleCompositionResultInfo> resultInfo = new TitleCompositionResultInfo().fromBundle(resultBundle);
        return resultInfo;
    }
}
