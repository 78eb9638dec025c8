/*
 * Client for the layout analysis engine. getAvailability reports support only when two engine
 * paths are both supported, and getClient caps the keep-alive time and builds a private copy of
 * the reserve map. layoutAnalysisCategory checks the image, builds a bundle holding the target
 * bitmap and a function key, and calls super.process with a 1000 wait. It then leaves parsing of
 * the reply to VisionLayoutInfo. getClient, open, close and layoutAnalysisCategory throw on the
 * main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutInfo;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.vision.log.VisionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 版式识别的api接口
 */
public class LayoutAnalysis extends VisionKitBaseClient {

    private static final String TAG = "LayoutAnalysis";

    private static final String ENGINE_NAME = "layout_analysis_engine";

    /**
     * 最大保活时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private LayoutAnalysis(Context context, int keepAliveTime,
        Map<Object, Object> reserveMap) {
        super(context, ENGINE_NAME, keepAliveTime, reserveMap);
        // The inherited baseBundle carries a ResourceInfo for this engine, with an empty second
        // argument, on every request.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * getAvailability
     *
     * @param context Context 上下文
     * @return 能力
     */
    public static FeatureAbility getAvailability(Context context) {
        // The check runs in two steps: vision_layout_engine is queried first, and any answer other
        // than SUPPORT is returned as it is. For example, UN_SUPPORT there is returned without
        // querying layout_analysis_engine, whose result is used only when the first step passes.
        FeatureAbility visionLayoutCode = EngineInfoUtil.queryPathAbility(context, "vision_layout_engine");
        VisionLog.info(TAG, "getAvailability,visionLayoutCode = " + visionLayoutCode);
        if (visionLayoutCode != FeatureAbility.SUPPORT) {
            return visionLayoutCode;
        }
        FeatureAbility layoutCode = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + layoutCode);
        return layoutCode;
    }

    /**
     * get LayoutAnalysis client
     *
     * @param context        Context 上下文
     * @param keepAliveTime  int 最大保活时间
     * @param reserveMap     预留Map（目前不需要）
     * @param businessName   String 当前业务类型
     * @return Client
     */
    public static LayoutAnalysis getClient(Context context,
        int keepAliveTime,
        String businessName,
        Map<Object, Object> reserveMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Caps the keep-alive time at 60: 90 becomes 60 and 30 stays 30.
        int newKeepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // Copies the map, or starts an empty one for null, so the caller's map is never changed by
        // adding businessName.
        Map<Object, Object> newReserveMap = reserveMap == null ? new HashMap<>() : new HashMap<>(reserveMap);
        newReserveMap.put("businessName", businessName);
        return new LayoutAnalysis(context, newKeepAliveTime, newReserveMap);
    }

    /**
     * 预拉起SA
     *
     * @return open result code
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Sends an empty bundle and waits up to 5 * 1000 for the engine to be ready.
        int waitingTime = 5 * 1000;
        return super.open(new Bundle(), waitingTime);
    }

    /**
     * engine close
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * Uses the base class's getTargetBitmap. A null bitmap makes this return null, which
     * layoutAnalysisCategory reports as 200.
     */
    private Bundle getBundle(VisionImage imageFrame) {
        Bundle input = new Bundle();
        Bitmap bitmap = getTargetBitmap(imageFrame);
        if (bitmap == null) {
            VisionLog.error(TAG, "target bitmap is null");
            return null;
        }
        // This function key selects layout analysis in the engine, and the bitmap travels as a
        // Parcelable.
        input.putString("input_function_key", "fun_value_layout_analysis");
        input.putParcelable("input_image_key", bitmap);
        VisionLog.debug(TAG, "target bitmap is "
            + bitmap.getWidth()
            + " * "
            + bitmap.getHeight());
        return input;
    }

    /**
     * 版式识别 图片分析
     *
     * @param imageFrame imageFrame
     * @return VisionLayoutInfo
     */
    public VisionResult<VisionLayoutInfo> layoutAnalysisCategory(VisionImage imageFrame) {
        VisionLog.info(TAG, "layoutAnalysis in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // The engine gets 1000 to answer before process gives up.
        int waitTime = 1000;
        if (!BitmapUtils.isValidImage(imageFrame)) {
            return new VisionResult<>(200, null);
        }
        Bundle input = getBundle(imageFrame);
        if (input == null || input.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        // A null reply becomes 101. Otherwise VisionLayoutInfo.parseFromBundle reads both the
        // result code and the data from the reply.
        Bundle resultBundle = super.process(input, waitTime);
        if (resultBundle == null) {
            return new VisionResult<>(101, null);
        }
        return new VisionLayoutInfo().parseFromBundle(resultBundle);
    }
}
