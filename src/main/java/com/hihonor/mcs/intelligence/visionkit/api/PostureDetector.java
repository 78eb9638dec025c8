/*
 * Wraps the posture engine in a blocking client that callers must use off the main thread. A
 * caller gets an instance from getClient, calls open to load the engine, then sends version,
 * detection or reset requests, and finally calls close. Each request builds a Bundle whose
 * chip_algorithm_detect_func value picks the operation (0 version, 1 detect, 3 reset). The Bundle
 * goes to the inherited process call with a wait value, and the reply Bundle is decoded into a
 * VisionResult. The constructor stores this engine's ResourceInfo in the inherited baseBundle.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.posture.PostureType;

import app.vision.log.VisionLog;
import app.util.SharedMemoryUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 检测用户姿势
 */
public class PostureDetector extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "posture_engine";

    private static final String TAG = "PostureDetector";

    /**
     * Upper bound for keepAlive. getClient lowers any larger request to this value, so 90 becomes
     * 60, while smaller values pass unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * Wait value handed to super.open, and also reused for the version and reset requests.
     */
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * Wait value handed to super.process for posture detection requests.
     */
    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * A detection reply must be exactly this many bytes: five posture flags at indexes 0 to 4 and
     * the status byte at JUDGE_INDEX. Any other length, or a null array, is reported as ERROR.
     */
    private static final int OUT_LEN = 6;

    private static final int JUDGE_INDEX = 5;

    // 0 无效，1 有效， 2无人
    private static final int DETECT_SUCCESS = 1;

    /**
     * Status values at JUDGE_INDEX: DETECT_NO_HUMAN short-circuits to NO_HUMAN, and anything other
     * than DETECT_SUCCESS becomes ERROR.
     */
    private static final int DETECT_NO_HUMAN = 2;

    private static final int RESULT_VALID = 1;

    /**
     * Indexes of the per-posture flags in the reply; a flag equal to RESULT_VALID marks that
     * posture. They are checked in a fixed priority order, not in index order.
     */
    private static final int BOW_HEAD = 0;

    private static final int LIE_DOWN = 1;

    private static final int TILT_HEAD = 2;

    private static final int SLIDE_FACE = 3;

    private static final int SLOP_SHOULDER = 4;

    private PostureDetector(Context context, int keepAlive,
            Map<Object, Object> productInfo) {
        super(context, ENGINE_NAME, keepAlive, productInfo);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * Factory for the client. It refuses the main thread, clamps keepAlive to MAX_KEEP_ALIVE_TIME,
     * and writes businessName into the caller's own productInfo map before passing that same map
     * to the constructor, so the caller's map is changed.
     */
    public static PostureDetector getClient(Context context, int keepAlive, String businessName,
            Map<Object, Object> productInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            keepAlive = MAX_KEEP_ALIVE_TIME;
        }
        productInfo.put("businessName", businessName);
        return new PostureDetector(context, keepAlive, productInfo);
    }

    /*
     * 检查检测算法是否可用
     */
    public static FeatureAbility getAvailability(Context context) {
        // Asks EngineInfoUtil whether the posture engine is available; this is static, so no
        // client or open call is needed first.
        FeatureAbility ability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 加载引擎并准备引擎资源
     *
     * @return 0表示成功，其它表示错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A fresh empty Bundle carries no extra options; the base client's code is returned
        // unchanged.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 关闭引擎并释放资源
     */
    public void close() {
        // Unlike the other entry points, this one logs a warning before throwing, and the
        // exception carries no message.
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 获取引擎算法版本，不能在主线程调用
     *
     * @return 算法版本号
     */
    public VisionResult<String> getVersion() {
        VisionLog.info(TAG, "start getNativeVersion");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputConfig = new Bundle();
        // Selector 0 asks the engine for its version string.
        inputConfig.putInt("chip_algorithm_detect_func", 0);
        BaseBundle bundle = super.process(inputConfig, PREPARE_WAIT_TIME);
        // A null reply is mapped to code -1 with a null value.
        if (bundle == null) {
            VisionLog.error(TAG, "plugin version onResult callback bundle is null.");
            return new VisionResult<>(-1, null);
        }

        int resultCode = bundle.getInt("resultCode");
        if (resultCode != 0) {
            VisionLog.error(TAG, "get posture version fail, error:" + resultCode);
            return new VisionResult<>(resultCode, null);
        }

        // The version is read only when resultCode is 0; if the key is absent, Bundle.getString
        // gives null with code 0.
        String postureVersion = bundle.getString("posture_get_version");
        VisionLog.debug(TAG, "version:" + postureVersion);
        return new VisionResult<>(resultCode, postureVersion);
    }

    /**
     * 用不带角度信息的yuv数据检测用户是否处于正常姿势
     *
     * @param yuv      yuv数据
     * @param width    yuv图像宽
     * @param height   yuv图像高
     * @param rotation yuv图像旋转角度
     * @return 姿势检测结果数组
     */
    public VisionResult<ArrayList<PostureType>> postureDetect(byte[] yuv, int width, int height,
            int rotation) {
        VisionLog.info(TAG, "start postureDetect no angle of device placement");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return getPostureDetectResult(buildDetectBundle(yuv, width, height, rotation));
    }

    /**
     * Builds the detect request with selector 1. Width, height and rotation are always written,
     * but the image bytes are attached through SharedMemoryUtil only when the array is non-empty,
     * so an empty array still yields a request without an image.
     */
    private Bundle buildDetectBundle(byte[] yuv, int width, int height, int rotation) {
        Bundle inputConfig = new Bundle();
        inputConfig.putInt("chip_algorithm_detect_func", 1);
        if (yuv.length > 0) {
            SharedMemoryUtil.putBytesToBundle(inputConfig, "posture_detection_bytes_yuv", yuv);
        } else {
            VisionLog.warn(TAG, "image byte array size is < 0");
        }
        inputConfig.putInt("posture_detection_bytes_height", height);
        inputConfig.putInt("posture_detection_bytes_width", width);
        inputConfig.putInt("posture_detection_bytes_rotation", rotation);
        return inputConfig;
    }

    /**
     * 用带角度信息的yuv数据检测用户是否处于正常姿势
     *
     * @param yuv      yuv数据
     * @param width    yuv图像宽
     * @param height   yuv图像高
     * @param rotation yuv图像旋转角度
     * @param angle    摆放角度
     * @return 姿势检测结果数组
     */
    public VisionResult<ArrayList<PostureType>> postureDetect(byte[] yuv, int width, int height,
            int rotation, int angle) {
        VisionLog.info(TAG, "start postureDetect have angle of device placement");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return getPostureDetectResult(
                buildDetectBundle(yuv, width, height, rotation, angle));
    }

    /**
     * Adds the placement angle on top of the angle-less request, so both overloads share one key
     * layout and differ only in posture_detection_bytes_angle.
     */
    private Bundle buildDetectBundle(byte[] yuv, int width, int height, int rotation, int angle) {
        Bundle inputConfig = buildDetectBundle(yuv, width, height, rotation);
        inputConfig.putInt("posture_detection_bytes_angle", angle);
        return inputConfig;
    }

    /**
     * Runs the detect request with DETECT_WAIT_TIME. A null reply gives -1, and a nonzero
     * resultCode is returned with a null list. Only code 0 goes on to decode the
     * posture_detect_result bytes.
     */
    private VisionResult<ArrayList<PostureType>> getPostureDetectResult(Bundle inputConfig) {
        Bundle bundle = super.process(inputConfig, DETECT_WAIT_TIME);
        if (bundle == null) {
            VisionLog.error(TAG, "resultBundle is null.");
            return new VisionResult<>(-1, null);
        }

        int resultCode = bundle.getInt("resultCode");
        if (resultCode != 0) {
            VisionLog.error(TAG, "resultCode is " + resultCode);
            return new VisionResult<>(resultCode, null);
        }

        byte[] postureResult = bundle.getByteArray("posture_detect_result");
        return new VisionResult<>(resultCode, getPostDetectResult(postureResult));
    }

    /**
     * Decodes the reply bytes into a list that always holds exactly one PostureType. Length and
     * status are checked first, then the flags in priority LIE_DOWN, BOW_HEAD, TILT_HEAD,
     * SLIDE_FACE, SLOP_SHOULDER, and the first set flag wins. For example, {1,1,0,0,0,1} gives
     * LIE_DOWN even though the bow-head flag is also set, {0,0,0,0,0,2} gives NO_HUMAN, and
     * {0,0,0,0,0,1} gives NORMAL.
     */
    private ArrayList<PostureType> getPostDetectResult(byte[] postureResult) {
        ArrayList<PostureType> resultList = new ArrayList<>();
        if (postureResult == null || postureResult.length != OUT_LEN) {
            VisionLog.error(TAG, "posture detect unexpected err.");
            resultList.add(PostureType.ERROR);
            return resultList;
        }

        if (postureResult[JUDGE_INDEX] == DETECT_NO_HUMAN) {
            resultList.add(PostureType.NO_HUMAN);
            return resultList;
        }

        if (postureResult[JUDGE_INDEX] != DETECT_SUCCESS) {
            VisionLog.error(TAG, "posture detect fail.");
            resultList.add(PostureType.ERROR);
            return resultList;
        }

        // Lie-down is tested before index 0, so it outranks bow-head.
        if (postureResult[LIE_DOWN] == RESULT_VALID) {
            resultList.add(PostureType.LIE_DOWN);
            return resultList;
        }
        if (postureResult[BOW_HEAD] == RESULT_VALID) {
            resultList.add(PostureType.BOW_HEAD);
            return resultList;
        }
        if (postureResult[TILT_HEAD] == RESULT_VALID) {
            resultList.add(PostureType.TILT_HEAD);
            return resultList;
        }
        if (postureResult[SLIDE_FACE] == RESULT_VALID) {
            resultList.add(PostureType.SLIDE_FACE);
            return resultList;
        }
        if (postureResult[SLOP_SHOULDER] == RESULT_VALID) {
            resultList.add(PostureType.SLOP_SHOULDER);
            return resultList;
        }
        resultList.add(PostureType.NORMAL);
        return resultList;
    }

    /**
     * 检测用户重置是否重置到可以正确进行姿势识别的状态
     *
     * @return true，重置ok；false，重置ng
     */
    public VisionResult<Boolean> isPostureReset() {
        VisionLog.info(TAG, "start get isPostureReset have angle");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle inputConfig = new Bundle();
        // Selector 3 asks whether the user has returned to a pose from which detection can run;
        // this overload sends no angle.
        inputConfig.putInt("chip_algorithm_detect_func", 3);
        return getPostureResetRes(inputConfig);
    }

    /**
     * 检测用户重置是否重置到可以正确进行姿势识别的状态
     *
     * @param angle 设备摆放角度
     * @return true，重置ok；false，重置ng
     */
    public VisionResult<Boolean> isPostureReset(int angle) {
        VisionLog.info(TAG, "start get isPostureReset have angle");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle inputConfig = new Bundle();
        inputConfig.putInt("chip_algorithm_detect_func", 3);
        // Same request as the no-angle overload, plus the placement angle under the key that
        // detection requests also use.
        inputConfig.putInt("posture_detection_bytes_angle", angle);
        return getPostureResetRes(inputConfig);
    }

    /**
     * Uses the version request's wait value and error mapping: a null reply gives -1, and a
     * nonzero resultCode is passed back with a null value.
     */
    private VisionResult<Boolean> getPostureResetRes(Bundle inputConfig) {
        BaseBundle bundle = super.process(inputConfig, PREPARE_WAIT_TIME);
        if (bundle == null) {
            VisionLog.error(TAG, "plugin version onResult callback bundle is null.");
            return new VisionResult<>(-1, null);
        }

        int resultCode = bundle.getInt("resultCode");
        if (resultCode != 0) {
            VisionLog.error(TAG, "get isPostureReset Result fail, error:" + resultCode);
            return new VisionResult<>(resultCode, null);
        }

        // Here posture_detect_result is read as an int, unlike the byte array in detection. 0 maps
        // to true (reset OK) and any other value to false.
        boolean isPostureReset = bundle.getInt("posture_detect_result") == 0;
        return new VisionResult<>(resultCode, isPostureReset);
    }
}
