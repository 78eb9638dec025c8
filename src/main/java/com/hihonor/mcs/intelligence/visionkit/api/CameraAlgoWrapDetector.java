/*
 * Wraps a camera-specific algorithm engine behind a client that callers get from getClient and
 * then open, use and close off the main thread. Each engine request is a Bundle holding the
 * algorithm uuid and a numeric function selector: 1 for detection, 3 for preparing and 2 for
 * releasing. The Bundle goes to the inherited process method, and the reply's resultCode becomes
 * the returned status. The constructor puts this engine's ResourceInfo into the inherited
 * baseBundle for later calls to use.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.camera.bundle.TransObjectBundleUtil;
import app.vision.log.VisionLog;
import face.capture.FaceResult;
import face.capture.FrameData;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.Map;

/**
 * 摄像头算法封装 -- 封装摄像头专用算法
 */
public class CameraAlgoWrapDetector extends VisionKitBaseClient {
    /**
     * Engine identifier used both by the static availability query and in the ResourceInfo placed
     * in baseBundle.
     */
    private static final String ENGINE_NAME = "camera_algo_wrap_engine";

    /**
     * Wait value passed to open and to every process call this client makes.
     */
    private static final int WAIT_TIME = 10000;

    /**
     * Upper bound that getClient applies to keepAliveTime; smaller values, including zero or
     * negatives, pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String TAG = "CameraAlgoWrapDetector";

    /**
     * Private, so instances come only from getClient; the resource info carries an empty second
     * argument.
     */
    private CameraAlgoWrapDetector(Context context, int keepAliveTime, Map<Object, Object> params) {
        super(context, ENGINE_NAME, keepAliveTime, params);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * 获取引擎的安装情况
     *
     * @param context context
     * @return {@link FeatureAbility}
     */
    public static FeatureAbility getAvailability(Context context) {
        // Static query that needs no client instance and no open connection.
        FeatureAbility featureAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + featureAbility);
        return featureAbility;
    }

    /**
     * 获取CameraAlgoWrapDetector实例
     *
     * @param context       context
     * @param keepAliveTime 保活时长
     * @param businessName  业务名称
     * @param params        参数
     * @return CameraAlgoWrapDetector
     */
    public static CameraAlgoWrapDetector getClient(Context context, int keepAliveTime, String businessName,
                                                   Map<Object, Object> params) {
        // getClient, close, open, prepareAbility and releaseAbility all refuse to run on the main
        // thread by throwing.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // keepAliveTime 最大为60
        keepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // params must not be null because businessName is written straight into the caller's map;
        // after the cap above, a keepAliveTime of 90 becomes 60 while 30 stays 30.
        params.put("businessName", businessName);
        return new CameraAlgoWrapDetector(context, keepAliveTime, params);
    }

    /**
     * Starts from an empty Bundle and replaces it with the full FrameData conversion only when the
     * frame carries non-empty data, so an empty frame sends just the three control keys.
     */
    private Bundle getDetectBundle(String uuid, int detectFunc, FrameData input) {
        Bundle detectBundle =  new Bundle();
        if (input.getData() != null && input.getData().length > 0) {
            detectBundle = TransObjectBundleUtil.toBundle(input);
        }
        detectBundle.putInt("detect_type", detectFunc);
        detectBundle.putString("chip_algorithm_uuid", uuid);
        // Selector 1 marks a detection request, unlike 3 in prepareAbility and 2 in
        // releaseAbility.
        detectBundle.putInt("chip_algorithm_detect_func", 1);
        return detectBundle;
    }

    /**
     * 释放客户端
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            // Throws only after logging, so the warning is recorded before the caller sees the
            // exception.
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 运行算法检测
     * @param uuid 算法对应的uuid
     * @param detectFunc 检测类型
     * @param input 待分析的数据
     * @return 检测结果{@link FaceResult}
     */
    public VisionResult<FaceResult> detect(String uuid, int detectFunc, FrameData input) {
        VisionLog.info(TAG, "start detect");
        // A null frame returns code 200 without contacting the engine.
        if (input == null) {
            VisionLog.error(TAG, "cameraMoveInput is null.");
            return new VisionResult<>(200, null);
        }
        Bundle detectBundle = getDetectBundle(uuid, detectFunc, input);
        // A null reply is reported as code -1 with a null result.
        Bundle resultBundle = super.process(detectBundle, WAIT_TIME);
        int resultCode;
        FaceResult detectResult = null;

        if (resultBundle != null) {
            // Bundle.getInt yields 0 when the key is absent, and the FaceResult is parsed whatever
            // the code is.
            resultCode = resultBundle.getInt("resultCode");
            detectResult = TransObjectBundleUtil.fromBundle(resultBundle);
        } else {
            VisionLog.error(TAG, "detect fail.");
            resultCode = -1;
        }
        return new VisionResult<>(resultCode, detectResult);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 开启客户端
     *
     * @return 0-开启成功
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opens with an empty extra Bundle; per the method doc, 0 means success.
        return super.open(new Bundle(), WAIT_TIME);
    }

    /**
     * 准备算法资源
     * @param uuid 算法对应的uuid
     * @param loadFunc 检测类型
     * @return 状态码
     */
    public int prepareAbility(String uuid, int loadFunc) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null or empty uuid returns 200 and sends nothing.
        if (TextUtils.isEmpty(uuid)) {
            VisionLog.error(TAG, "uuid is empty when prepareAbility.");
            return 200;
        }
        Bundle processBundle =  new Bundle();
        // loadFunc travels in the same detect_type key that detect uses for its detectFunc.
        processBundle.putInt("detect_type", loadFunc);
        processBundle.putString("chip_algorithm_uuid", uuid);
        processBundle.putInt("chip_algorithm_detect_func", 3);
        Bundle resultBundle = super.process(processBundle, WAIT_TIME);
        if (resultBundle != null) {
            // A reply without resultCode reads as 101, the same code used for a null reply.
            return resultBundle.getInt("resultCode", 101);
        } else {
            return 101;
        }
    }
    /**
     * 释放算法资源
     * @param uuid 算法对应的uuid
     * @return 状态码
     */
    public int releaseAbility(String uuid) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (TextUtils.isEmpty(uuid)) {
            VisionLog.error(TAG, "uuid is empty when releaseAbility.");
            return 200;
        }
        Bundle releaseBundle =  new Bundle();
        // A release request carries no detect_type, only the uuid and selector 2.
        releaseBundle.putString("chip_algorithm_uuid", uuid);
        releaseBundle.putInt("chip_algorithm_detect_func", 2);
        Bundle resultBundle = super.process(releaseBundle, WAIT_TIME);
        if (resultBundle != null) {
            return resultBundle.getInt("resultCode", 101);
        } else {
            return 101;
        }
    }
}
