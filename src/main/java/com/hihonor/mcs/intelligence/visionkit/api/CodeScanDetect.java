/*
 * Client that detects codes in an ARGB_8888 bitmap through the code scan engine. getClient caps
 * keep-alive and records the business name, and open and close manage the engine connection.
 * codeScan validates the image and packs the bitmap, size and zoom values into a Bundle. It sends
 * that Bundle through the inherited process method and parses the reply's scanResult JSON string
 * into a ScanResult list with Gson. Every public method other than getAvailability throws on the
 * main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.codescan.ScanResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 码类检测客户端
 */
public class CodeScanDetect extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "code_scan_engine";

    /**
     * Metadata format that marks the input as a bitmap, giving isBitmap true in the request.
     */
    private static final int DEFAULT_FORMAT = -1;

    /**
     * Wait value used by open.
     */
    private final int PREPARE_WAIT_TIME = 5 * 1000;

    /**
     * Wait value for the scan's process call.
     */
    private final int DETECT_WAIT_TIME = 5 * 1000;

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String TAG = "CodeScanDetect";

    private CodeScanDetect(Context context, int keepAliveTime, Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
        VisionLog.debug(TAG, "init CodeScanDetect");
    }

    /**
     * Returns 210 only for a non-null, non-recycled ARGB_8888 bitmap and 200 otherwise; codeScan
     * treats 210 as the pass code.
     */
    private int checkImageValid(VisionImage image) {
        if (isImageEmpty(image)) {
            VisionLog.error(TAG, "Input image or bitmap is null");
            return 200;
        }
        // A bitmap in any other config, such as RGB_565, falls through to the 200 below.
        if (image.getBitmap().getConfig() == Bitmap.Config.ARGB_8888) {
            return 210;
        }
        VisionLog.error(TAG, "Input image or bitmap is not ARGB_8888");
        return 200;
    }

    /**
     * 获取码类检测引擎是否安装情况
     *
     * @param context context
     * @return {@link FeatureAbility}
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility featureAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + featureAbility);
        return featureAbility;
    }

    /**
     * 获取CodeScanDetect实例
     *
     * @param context context
     * @param keepAliveTime 保活时长
     * @param businessName businessName
     * @param params 参数
     * @return CodeScanDetect
     */
    public static CodeScanDetect getClient(
        Context context, int keepAliveTime, String businessName, Map<Object, Object> params) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // keepAliveTime 最大为60
        keepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // params must not be null because businessName is written into the caller's map.
        params.put("businessName", businessName);
        return new CodeScanDetect(context, keepAliveTime, params);
    }

    /**
     * The bitmap is always sent, but height, width, both zoom ratios and isBitmap are added only
     * when metadata is present.
     */
    private Bundle getCodeScanBundle(VisionImage frameData, float zoomRatio, float maxZoomRatio) {
        Bundle moveBundle = new Bundle();
        moveBundle.putParcelable("bitmap_input", frameData.getBitmap());
        if (frameData.getMetadata() != null) {
            moveBundle.putInt("height", frameData.getMetadata().getHeight());
            moveBundle.putInt("width", frameData.getMetadata().getWidth());
            moveBundle.putFloat("zoomRatio", zoomRatio);
            moveBundle.putFloat("maxZoomRatio", maxZoomRatio);
            moveBundle.putBoolean("isBitmap", frameData.getMetadata().getFormat() == DEFAULT_FORMAT);
        }
        return moveBundle;
    }

    private boolean isImageEmpty(VisionImage image) {
        // A recycled bitmap counts as empty, as a missing one does.
        return image == null || image.getBitmap() == null || image.getBitmap().isRecycled();
    }

    /**
     * 关闭客户端
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 条码检测
     *
     * @param source VisionImage对象
     * @param zoomRatio 缩放比例
     * @param maxZoomRatio 最大缩放比例
     * @return {@link ScanResult}
     */
    public VisionResult<ArrayList<ScanResult>> codeScan(VisionImage source, float zoomRatio, float maxZoomRatio) {
        VisionLog.info(TAG, "detect codeScan in plugin");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        ArrayList<ScanResult> results = new ArrayList<>();
        int checkAnswer = checkImageValid(source);
        // Invalid images return 200 with an empty list rather than null.
        if (checkAnswer != 210) {
            return new VisionResult<>(200, results);
        }
        Bundle scanBundle = getCodeScanBundle(source, zoomRatio, maxZoomRatio);
        if (scanBundle == null) {
            return new VisionResult<>(200, null);
        }

        Bundle scanResultBundle = super.process(scanBundle, DETECT_WAIT_TIME);
        // The reply's scanResult key holds a JSON string; Gson returns null for a null string.
        String codeStr = scanResultBundle.getString("scanResult");
        // An anonymous TypeToken subclass keeps the generic ArrayList<ScanResult> type, which Gson
        // needs to build typed elements.
        Type dataType = new TypeToken<ArrayList<ScanResult>>() {}.getType();
        ArrayList<ScanResult> codeResults = new Gson().fromJson(codeStr, dataType);
        // The code is fixed at 0 here; nothing from the reply Bundle sets it.
        return new VisionResult<>(0, codeResults);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 开启客户端
     *
     * @return 状态码 0-开启成功
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty extra Bundle; per the method doc, 0 means success.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
