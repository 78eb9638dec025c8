/*
 * Gives a client for the split engine that cuts a long screenshot into regions returned as a list
 * of Rect. splitLongScreenshot checks for a live bitmap, then has getBundle copy the bitmap into
 * shared memory inside the request Bundle. It sends the request through the inherited process with
 * a wait of DETECT_WAIT_TIME (1000), releases that shared memory, and reads the result code and
 * rectangles from the reply. Clients come only from getClient, and every public call except
 * getAvailability throws IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SharedMemory;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.List;
import java.util.Map;

public class RegionSplitter extends VisionKitBaseClient {
    /**
     * log tag
     */
    private static final String TAG = "RegionSplitter";

    /**
     * The
     * engine's
     * name
     */
    private static final String ENGINE_NAME = "vision_split_engine";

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

    private RegionSplitter(Context context, int keepAliveTime, Map<Object, Object> extraInfo) {
        super(context, ENGINE_NAME, keepAliveTime, extraInfo);
        // Stores a ResourceInfo in the inherited baseBundle, naming the engine with an empty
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
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * Returns null when VisionSharedMemoryUtil cannot place the bitmap, which splitLongScreenshot
     * reports as code 200 with no data.
     */
    private Bundle getBundle(VisionImage inputImage) {
        Bundle bundle = new Bundle();
        // region_splitter_client_image is passed twice, and splitLongScreenshot later reads the
        // SharedMemory back under that same key to release it, so changing one key means changing
        // both places.
        if(VisionSharedMemoryUtil
                .putBitmapAndSizeToBundle(bundle, inputImage.getBitmap(), "region_splitter_client_image", "region_splitter_client_image", false) == null){
            VisionLog.error(TAG, "sharedMemoryImage is invalid when splitLongScreenshot");
            return null;
        }
        return bundle;
    }

    /**
     * Get RegionSplitter instance
     *
     * @param context     package context
     * @param businessId  keep alive time, capped at MAX_KEEP_ALIVE_TIME
     * @param clientToken business name
     * @param extraInfo   extra info
     * @return RegionSplitter
     */
    public static RegionSplitter getClient(Context context, int businessId, String clientToken, final Map<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // businessId acts as the keep-alive time, so 90 becomes 60 and smaller values pass
        // through.
        if (businessId > MAX_KEEP_ALIVE_TIME) {
            businessId = MAX_KEEP_ALIVE_TIME; // Maximum
            // keep
            // alive
            // time
        }
        // A null extraInfo is allowed and reaches the constructor without a businessName.
        if (extraInfo != null) {
            extraInfo.put("businessName", clientToken);
        }
        return new RegionSplitter(context, businessId, extraInfo);
    }

    /**
     * close RegionSplitter
     *
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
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
     * init engine
     *
     * @return success or not
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opening waits up to PREPARE_WAIT_TIME (5000) with an empty Bundle.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * splitLongScreenshot
     * @param inputImage long screenshot
     * @return split regions
     */
    public VisionResult<List<Rect>> splitLongScreenshot(VisionImage inputImage){
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // An image without a live bitmap gives code 200 with null data, before any shared memory
        // is allocated.
        if(!BitmapUtils.hasLiveBitmap(inputImage)){
            return new VisionResult<>(200, null);
        }
        Bundle paramBundle = getBundle(inputImage);
        if(paramBundle == null) {
            return new VisionResult<>(200, null);
        }
        Bundle bundle = super.process(paramBundle, DETECT_WAIT_TIME);
        // Release comes only after process returns, because the engine reads the image from this
        // memory during the call. It also comes before the null check on the reply, so a failed
        // call still frees it.
        SharedMemory memory = paramBundle.getParcelable("region_splitter_client_image");
        // 释放共享内存
        VisionSharedMemoryUtil.releaseSharedMemory(memory);
        // A null reply gives code 101. Otherwise resultCode defaults to -1 when absent, and the
        // list is null if region_splitter_result is missing.
        if(bundle == null) {
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(bundle.getInt("resultCode", -1), bundle.getParcelableArrayList("region_splitter_result"));
    }
}
