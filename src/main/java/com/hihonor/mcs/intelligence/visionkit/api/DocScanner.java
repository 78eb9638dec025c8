/*
 * Wraps a document-scanning engine behind blocking calls. Each call builds an input Bundle tagged
 * with an "input_function_key" value, passes it to the inherited process with a wait time, and
 * unpacks the returned Bundle into a VisionResult. Instances come only from getClient, and open
 * and close bracket the engine calls through the base client. valvoNo calls that share a session
 * id are ended by valvoNoEnd with that id. Results carry 0 on success, 200 when the input is
 * rejected before anything is sent, and 101 when the reply lacks the expected value.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.google.gson.GsonBuilder;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import valvono.DocFilterConfig;
import valvono.DocFilterResult;
import valvono.ValvoNoResult;
import valvono.DocWarpParam;

import java.util.Map;

/**
 * 文档扫描
 */
public class DocScanner extends VisionKitBaseClient {
    /**
     * The same name goes to the availability query, the base client and the resource_info parcel,
     * so all three refer to one engine.
     */
    private static final String ENGINE_NAME = "doc_scan_engine";

    private static final String TAG = "DocScanner";

    /**
     * Upper bound for the timeOut given to getClient; larger values are cut down to it.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * docWarp waits three times as long as the other calls, which use DETECT_DEFAULT_WAIT_TIME.
     */
    private static final int DETECT_WARP_WAIT_TIME = 30000;

    private static final int DETECT_DEFAULT_WAIT_TIME = 10000;

    /**
     * Private, so getClient, with its thread check and timeout clamp, is the only way to build an
     * instance.
     */
    private DocScanner(Context context, int timeOut, Map<Object, Object> extraInfo) {
        super(context, ENGINE_NAME, timeOut, extraInfo);
        // Adds a ResourceInfo naming this engine, with an empty second argument, to the inherited
        // baseBundle.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * 获取该AI能力是否可用
     *
     * @param context 上下文
     * @return 可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        // Static, so availability can be checked before any client exists.
        FeatureAbility ret = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ret);
        return ret;
    }

    /**
     * 获取文档扫描客户端
     *
     * @param context 上下文
     * @param timeOut 超时时间，最大为 60
     * @param businessSource 业务来源
     * @param preferedProcess 额外信息
     * @return 文档扫描客户端
     */
    public static DocScanner getClient(Context context,
        int timeOut, String businessSource, Map<Object, Object> preferedProcess) {
        // Engine calls block for the wait times above, so the main thread is refused. The same
        // guard starts every public instance method of this class.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        //计算超时时间
        timeOut = timeOut > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : timeOut;
        // The caller's map itself gains the businessName entry, so it must be non-null and
        // mutable. The clamp just above turns a timeOut of 90 into 60 and leaves 30, or a negative
        // value, unchanged.
        preferedProcess.put("businessName", businessSource);
        // 创建DocScanner实例
        return new DocScanner(context, timeOut, preferedProcess);
    }

    /**
     * The end request carries no image; only the session id ties it to earlier valvoNo calls.
     */
    private Bundle getDocEndBundle(int valvoNoSessionId) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan_end");
        inputBundle.putInt("doc_scan_session_ID", valvoNoSessionId);
        return inputBundle;
    }

    private Bundle getDocFilterBundle(VisionImage visionImage, int filterType) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan_filter");
        // When getTargetBitmap yields no bitmap, this returns null rather than a partly filled
        // bundle, and the caller maps that to code 200.
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
            return null;
        }
        inputBundle.putParcelable("input_image_key", inputBitmap);
        inputBundle.putInt("doc_filter_type", filterType);
        return inputBundle;
    }

    private Bundle getValvoNoBundle(VisionImage visionImage, int mode, int valvoNoSessionId) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan");
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
            return null;
        }
        inputBundle.putParcelable("input_image_key", inputBitmap);
        VisionLog.info(TAG, "target bitmap is " + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        // The mode has already been limited to 0 or 1 by valvoNo. The session id is passed through
        // unchecked.
        inputBundle.putInt("Doc_scan_mode", mode);
        inputBundle.putInt("doc_scan_session_ID", valvoNoSessionId);
        return inputBundle;
    }

    private Bundle getDocWarpBundle(VisionImage visionImage, DocWarpParam docWarpParam) {
        Bundle inputBundle = new Bundle();
        inputBundle.putString("input_function_key", "fun_value_doc_scan_warp");
        Bitmap inputBitmap = getTargetBitmap(visionImage);
        if (inputBitmap == null) {
            VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
            return null;
        }
        inputBundle.putParcelable("input_image_key", inputBitmap);

        // 构建gson
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets Gson write NaN or infinite float fields of DocWarpParam instead of throwing
        // IllegalArgumentException.
        gsonBuilder.serializeSpecialFloatingPointValues();

        // The warp parameters travel as one JSON string, not as separate bundle entries.
        inputBundle.putString("doc_image_warp_param", gsonBuilder.create().toJson(docWarpParam));
        return inputBundle;
    }

    /**
     * 关闭当前能力，结束功能
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        // Close sends an empty bundle, so no per-call options reach the base close.
        super.close(new Bundle());
    }

    /**
     * 文档滤镜
     *
     * @param visionImage 图像参数
     * @param docFilterConfig 滤镜配置
     * @return 滤镜处理后的图像
     */
    public VisionResult<DocFilterResult> docFilter(VisionImage visionImage, DocFilterConfig docFilterConfig) {
        VisionLog.info(TAG, "docFilter in");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Rejected input returns 200 without contacting the engine.
        if (!BitmapUtils.isVisionImageValid(visionImage) || docFilterConfig == null) {
            VisionLog.error(TAG, "docFilter input not valid");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getDocFilterBundle(visionImage, docFilterConfig.getFilterType());
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "docFilter input bundle is null");
            return new VisionResult<>(200, null);
        }
        // A null reply, or a reply whose doc_filter_result is missing or not a Bitmap, leaves
        // docFilterResult null and ends in code 101.
        Bundle outputBundle = super.process(inputBundle, DETECT_DEFAULT_WAIT_TIME);
        DocFilterResult docFilterResult = null;
        if (outputBundle != null) {
            Object imageFilter = outputBundle.getParcelable("doc_filter_result");
            if (imageFilter instanceof Bitmap) {
                docFilterResult = new DocFilterResult();
                docFilterResult.setBitmap((Bitmap) imageFilter);
            } else {
                VisionLog.error(TAG, "object from bundle is not instanceof Bitmap!");
            }
        }
        if (docFilterResult == null) {
            VisionLog.error(TAG, "asyncResult is null!");
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(0, docFilterResult);
    }

    /**
     * 扫描文档
     *
     * @param visionImage 入参图片
     * @param mode 扫描模式，取值为 0 或 1
     * @param valvoNoSessionId 扫描会话id
     * @return 扫描结果
     */
    public VisionResult<ValvoNoResult> valvoNo(VisionImage visionImage, int mode, int valvoNoSessionId) {
        VisionLog.info(TAG, "valvoNo in");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only modes 0 and 1 are accepted. For example, mode 2 returns 200 and no request is sent.
        if (!BitmapUtils.isVisionImageValid(visionImage) || !(mode == 0 || mode == 1)) {
            VisionLog.error(TAG, "valvoNo input not valid");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getValvoNoBundle(visionImage, mode, valvoNoSessionId);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "valvoNo inputBundle is null");
            return new VisionResult<>(200, null);
        }
        Bundle outputBundle = super.process(inputBundle, DETECT_DEFAULT_WAIT_TIME);
        ValvoNoResult valvoNoResult = null;
        if (outputBundle != null) {
            // Coordinates decide success; status is read from the bundle but never checked.
            float[] coords = outputBundle.getFloatArray("Doc_scan_coords");
            int status = outputBundle.getInt("Doc_scan_status");
            // A result is built only when the coordinate array is present; otherwise the call ends
            // in 101.
            if (coords != null) {
                valvoNoResult = new ValvoNoResult();
                valvoNoResult.setCoords(coords);
                valvoNoResult.setStatus(status);
                VisionLog.debug(TAG, "ValvoNoStatus is " + valvoNoResult.getCoords()[0] + " , asyncResult ValvoNoStatus " +
                    "is " + status);
            } else {
                VisionLog.error(TAG, "get getFloatArray from bundle failed!");
            }
        }
        if (valvoNoResult == null) {
            VisionLog.error(TAG, "result is null!");
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(0, valvoNoResult);
    }

    /**
     * 结束文档扫描
     *
     * @param valvoNoSessionId 扫描会话id
     * @return 结束结果
     */
    public VisionResult<Integer> valvoNoEnd(int valvoNoSessionId) {
        // This log text says "valvoNo in" even though the method is valvoNoEnd.
        VisionLog.info(TAG, "valvoNo in");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = getDocEndBundle(valvoNoSessionId);
        // No input is validated here, so the end request is always sent once the thread check
        // passes.
        Bundle resultBundle = super.process(inputBundle, DETECT_DEFAULT_WAIT_TIME);
        if (resultBundle != null) {
            int endResult = resultBundle.getInt("doc_end_result");
            // Only 0 counts as success and is returned as both code and value. Any other value is
            // logged and falls through to 101.
            if (endResult == 0) {
                return new VisionResult<>(0, endResult);
            } else {
                VisionLog.error(TAG, "endResult error code is : " + endResult);
            }
        } else {
            VisionLog.error(TAG, "resultBundle is null");
        }
        return new VisionResult<>(101, null);
    }

    /**
     * 文档图像矫正
     *
     * @param visionImage 图像参数
     * @param docWarParam 图像矫正入参参数
     * @return 矫正后的结果
     */
    public VisionResult<DocFilterResult> docWarp(VisionImage visionImage, DocWarpParam docWarParam) {
        VisionLog.info(TAG, "docWarp in");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (!BitmapUtils.isVisionImageValid(visionImage) || docWarParam == null) {
            VisionLog.error(TAG, "docWarp input not valid");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = getDocWarpBundle(visionImage, docWarParam);
        if (inputBundle == null || inputBundle.isEmpty()) {
            VisionLog.error(TAG, "docWarp input bundle is null");
            return new VisionResult<>(200, null);
        }
        // Uses the longer warp wait. The reply key differs from docFilter, but the bitmap is
        // wrapped in the same DocFilterResult type.
        Bundle outputBundle = super.process(inputBundle, DETECT_WARP_WAIT_TIME);
        DocFilterResult docFilterResult = null;
        if (outputBundle != null) {
            Object imageFilter = outputBundle.getParcelable("doc_image_warp_result");
            if (imageFilter instanceof Bitmap) {
                docFilterResult = new DocFilterResult();
                docFilterResult.setBitmap((Bitmap)imageFilter);
            } else {
                VisionLog.error(TAG, "object from bundle is not instanceof Bitmap!");
            }
        }
        if (docFilterResult == null) {
            VisionLog.error(TAG, "asyncResult is null!");
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(0, docFilterResult);
    }

    @Override
    protected String getTag() {
        // Supplies this class's log tag to the base client.
        return TAG;
    }

    /**
     * 初始化文档扫描
     *
     * @return 初始化结果
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Uses PREPARE_WAIT_TIME and returns the base client's result unchanged.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
