/*
 * Gives a client for the layout engine that takes a live bitmap and returns VisionLayoutInfo for
 * three kinds of request. detect, classifyRegion and onlyDetectRegion all use getBundle, which
 * records the input bitmap's size and attaches the bitmap from getTargetBitmap. They differ only
 * in classify_region, which is absent for detect, 1 for classifyRegion and 2 for onlyDetectRegion.
 * Each reply comes from the inherited process with a wait of DETECT_WAIT_TIME (1000) and is parsed
 * by VisionLayoutInfo.parseFromBundle. Clients come only from getClient, and every public call
 * except getAvailability throws IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutInfo;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.Map;

public class RegionDetector extends VisionKitBaseClient {
    /**
     * log tag
     */
    private static final String TAG = "RegionDetector";

    /**
     * The
     * engine's
     * name
     */
    private static final String ENGINE_NAME = "vision_layout_engine";

    /**
     * Standby
     * waiting
     * time
     * parameters
     **/
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * detect
     * waiting
     * time
     */
    private static final int DETECT_WAIT_TIME = 1000;

    /**
     * Maximum
     * keep
     * alive
     * time
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Private constructor that receives the keep-alive time already capped by getClient.
     */
    private RegionDetector(Context context, int keepAliveTime, Map<Object, Object> extraInfo) {
        super(context, ENGINE_NAME, keepAliveTime, extraInfo);
        // Adds a ResourceInfo to the inherited baseBundle, naming the engine with an empty
        // version.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * Check if the capability is available
     *
     * @param context package context
     * @return availability of the engine
     */
    public static FeatureAbility getAvailability(Context context) {
        // Availability is queried by ENGINE_NAME without creating a client or checking the thread.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * Requires inputImage to hold a non-null bitmap, since getBitmap() is dereferenced before any
     * null test. Each caller ensures this with BitmapUtils.hasLiveBitmap first.
     */
    private Bundle getBundle(VisionImage inputImage) {
        Bundle bundle = new Bundle();
        // The original size is read from the input bitmap, while bitmap_input holds whatever
        // getTargetBitmap returns.
        bundle.putInt("origin_width", inputImage.getBitmap().getWidth());
        bundle.putInt("origin_height", inputImage.getBitmap().getHeight());
        Bitmap bitmap = getTargetBitmap(inputImage);
        if (bitmap == null) {
            VisionLog.error(TAG, "target bitmap is null");
            return null;
        } else {
            // The bitmap travels as a Parcelable inside the Bundle, not as bytes or shared memory.
            bundle.putParcelable("bitmap_input", bitmap);
            VisionLog.debug(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
            return bundle;
        }
    }

    /**
     * Get RegionDetector instance
     *
     * @param context     package context
     * @param businessId  keep alive time, capped at MAX_KEEP_ALIVE_TIME
     * @param clientToken business name
     * @param extraInfo   extra info
     * @return RegionDetector
     */
    public static RegionDetector getClient(Context context, int businessId, String clientToken, final Map<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // businessId serves as the keep-alive time, so 90 is capped to 60 and smaller values pass
        // through.
        if (businessId > MAX_KEEP_ALIVE_TIME) {
            businessId = MAX_KEEP_ALIVE_TIME; // Maximum
            // keep
            // alive
            // time
        }
        // A null extraInfo is accepted and handed to the constructor as is, without a
        // businessName.
        if (extraInfo != null) {
            extraInfo.put("businessName", clientToken);
        }
        return new RegionDetector(context, businessId, extraInfo);
    }

    /**
     * 图片高频区域分类
     *
     * @param inputImage 输入图片
     * @return 区域信息
     */
    public VisionResult<VisionLayoutInfo> classifyRegion(VisionImage inputImage) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An image without a live bitmap yields code 200 with null data and is never sent to the
        // engine.
        if (!BitmapUtils.hasLiveBitmap(inputImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle paramBundle = getBundle(inputImage);
        if(paramBundle == null) {
            return new VisionResult<>(200, null);
        }
        // Value 1 marks a classification request; detect sends no classify_region key at all.
        paramBundle.putInt("classify_region", 1);
        Bundle bundle = super.process(paramBundle, DETECT_WAIT_TIME);
        return new VisionLayoutInfo().parseFromBundle(bundle);
    }

    /**
     * close RegionDetector
     */
    public void close() {
        // Logs a warning and throws an exception with no message when called on the main thread.
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * Detects the layout regions of the image
     *
     * @param inputImage input image
     * @return layout info
     */
    public VisionResult<VisionLayoutInfo> detect(VisionImage inputImage) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.hasLiveBitmap(inputImage)) {
            return new VisionResult<>(200, null);
        }
        Bundle paramBundle = getBundle(inputImage);
        if(paramBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = super.process(paramBundle, DETECT_WAIT_TIME);
        return new VisionLayoutInfo().parseFromBundle(bundle);
    }

    /**
     * get log tag
     *
     * @return tag
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 只对图片进行高频区域检测
     *
     * @param inputImage 输入图片
     * @return 矩形框数组
     */
    public VisionResult<VisionLayoutInfo> onlyDetectRegion(VisionImage inputImage) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.hasLiveBitmap(inputImage)) {
            return new VisionResult<>(200, null);
        }

        Bundle paramBundle = getBundle(inputImage);
        if(paramBundle == null) {
            return new VisionResult<>(200, null);
        }
        // Value 2 marks a request that detects regions only.
        paramBundle.putInt("classify_region", 2);

        Bundle bundle = super.process(paramBundle, DETECT_WAIT_TIME);
        return new VisionLayoutInfo().parseFromBundle(bundle);
    }

    /**
     * init engine
     *
     * @return success or not
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opening waits up to PREPARE_WAIT_TIME (5000), longer than the per-request wait.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
