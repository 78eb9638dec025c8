/*
 * Client for a pose tracking engine that runs three operations through one process channel,
 * selected by the chip_algorithm_detect_func value: 0 returns the plugin version, 1 analyses a raw
 * image frame and 3 resets the engine. Each operation builds a Bundle and waits up to
 * DETECT_WAIT_TIME for the reply. It returns -1 on a null reply and passes through a nonzero
 * resultCode; otherwise it reads its own payload key. Detection frames travel through
 * VisionSharedMemoryUtil, and the integer reply is unpacked as a bit mask into a list of
 * PoseTrackerState values. The factory and every public instance method refuse the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.posetracker.PoseTrackerState;

import java.util.ArrayList;
import java.util.Map;

public class PoseTracker extends VisionKitBaseClient {
    /**
     * Mask applied after each shift, so every test reads exactly one bit.
     */
    private static final int RESULT_VALID = 1;
    private static final String TAG = "PoseTracker";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final String ENGINE_NAME = "pose_tracker_engine";
    private static final int DETECT_WAIT_TIME = 5 * 1000;
    private static final int PREPARE_WAIT_TIME = 5 * 1000;
    /**
     * Bit positions inside the detection result: bit 1 marks the result as valid, and bits 2 to 8
     * each carry one state.
     */
    private static final int INDEX_JUDGE = 1;
    private static final int INDEX_NO_HUMAN = 2;
    private static final int INDEX_LOOKING_AROUND = 3;
    private static final int INDEX_LOOKING_DOWN = 4;
    private static final int INDEX_LOOKING_UP = 5;
    private static final int INDEX_YAWNING = 6;
    private static final int INDEX_SLEEPY = 7;
    private static final int INDEX_NEED_FRAME = 8;

    private PoseTracker(Context context, int keepAliveTime, Map<Object, Object> optionsMap) {
        super(context, ENGINE_NAME, keepAliveTime, optionsMap);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    public static PoseTracker getClient(Context context, int keepAliveTime, String businessName, Map<Object, Object> optionMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        // Only businessName is added to the caller's map, overwriting any existing entry; no
        // serviceNameKey is set here.
        optionMap.put("businessName", businessName);
        return new PoseTracker(context, keepAliveTime, optionMap);
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    public VisionResult<String> getVersion() {
        VisionLog.info(TAG, "start get version");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("chip_algorithm_detect_func", 0);
        Bundle getVersionBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (getVersionBundle == null) {
            VisionLog.error(TAG, "plugin version onResult callback bundle is null.");
            return new VisionResult<>(-1, null);
        }
        // getInt without a default yields 0 when resultCode is absent, so a reply missing that key
        // counts as success.
        int errorCode = getVersionBundle.getInt("resultCode");
        if (errorCode != 0) {
            VisionLog.error(TAG, "get poseTracker version fail, error:" + errorCode);
            return new VisionResult<>(errorCode, null);
        }
        // A successful reply without pose_tracker_get_version returns code 0 with a null version.
        String version = getVersionBundle.getString("pose_tracker_get_version");
        VisionLog.debug(TAG, "version:" + version);
        return new VisionResult<>(errorCode, version);
    }

    public VisionResult<ArrayList<PoseTrackerState>> poseTrack(byte[] data, int width, int height, int format) {
        VisionLog.info(TAG, "start poseTracker Detect no angle of device placement");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The byte array must be non-empty and both dimensions positive; format is not checked.
        // Failures return 200 without contacting the engine.
        if (data == null || data.length == 0 || width <= 0 || height <= 0) {
            VisionLog.warn(TAG, "input params illegal.");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = buildDetectBundle(data, width, height, format);
        return getPoseTrackResult(inputBundle);
    }

    public VisionResult<Boolean> reset() {
        VisionLog.info(TAG, "start reset");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("chip_algorithm_detect_func", 3);
        Bundle resetBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (resetBundle == null) {
            VisionLog.error(TAG, "plugin version onResult callback bundle is null.");
            return new VisionResult<>(-1, null);
        }
        int errorCode = resetBundle.getInt("resultCode");
        if (errorCode != 0) {
            VisionLog.error(TAG, "reset fail, error:" + errorCode);
            return new VisionResult<>(errorCode, null);
        }
        // A missing pose_tracker_reset key reads as false, so success code 0 can still carry
        // Boolean.FALSE.
        boolean value = resetBundle.getBoolean("pose_tracker_reset", false);
        VisionLog.debug(TAG, "reset result:" + value);
        return new VisionResult<>(errorCode, Boolean.valueOf(value));
    }

    private Bundle buildDetectBundle(byte[] data, int width, int height, int format) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("chip_algorithm_detect_func", 1);
        // Appending this instance's hash code ties the shared-memory name to this tracker; the
        // fixed base key is passed alongside it.
        String yuvImageKey = "pose_tracker_detection_bytes_yuv" + this.hashCode();
        VisionSharedMemoryUtil.putBytesToBundle(inputBundle, yuvImageKey, "pose_tracker_detection_bytes_yuv", data);
        inputBundle.putInt("pose_tracker_detection_bytes_height", height);
        inputBundle.putInt("pose_tracker_detection_bytes_width", width);
        // The format argument is stored under the rotation key.
        inputBundle.putInt("pose_tracker_detection_bytes_rotation", format);
        return inputBundle;
    }

    private VisionResult<ArrayList<PoseTrackerState>> getPoseTrackResult(Bundle inputBundle) {
        Bundle resultBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (resultBundle == null) {
            VisionLog.error(TAG, "resultBundle is null.");
            return new VisionResult<>(-1, null);
        }
        int errorCode = resultBundle.getInt("resultCode");
        if (errorCode != 0) {
            VisionLog.error(TAG, "resultCode is " + errorCode);
            return new VisionResult<>(errorCode, null);
        }
        // A missing result key reads as 0, and its cleared bit 1 turns into a single ERROR state.
        int outClasName = resultBundle.getInt("pose_tracker_detect_result", 0);
        VisionLog.info(TAG, "result:" + outClasName);
        return new VisionResult<>(errorCode, getPoseTrackResult(outClasName));
    }

    // each state is one bit of the mask, at the position given by its INDEX_ constant
    private ArrayList<PoseTrackerState> getPoseTrackResult(int maskValue) {
        ArrayList<PoseTrackerState> poseTrackerState = new ArrayList<>();
        // Bit 1 gates the rest: when it is clear, the list holds only ERROR whatever other bits
        // are set. Example: mask 74 = 64 + 8 + 2 sets bits 1, 3 and 6, giving [LOOKING_AROUND,
        // YAWNING] in bit order.
        int resultRetured = (maskValue >> INDEX_JUDGE) & RESULT_VALID;
        if (resultRetured == 0) {
            poseTrackerState.add(PoseTrackerState.ERROR);
            return poseTrackerState;
        }
        // The states are independent, so several can be reported together; a valid mask with bits
        // 2 to 8 all clear yields an empty list.
        int isFindPerson = (maskValue >> INDEX_NO_HUMAN) & RESULT_VALID;
        if (isFindPerson != 0) {
            poseTrackerState.add(PoseTrackerState.NO_HUMAN);
        }
        int isLook = (maskValue >> INDEX_LOOKING_AROUND) & RESULT_VALID;
        if (isLook != 0) {
            poseTrackerState.add(PoseTrackerState.LOOKING_AROUND);
        }
        int eyeOpenDegree = (maskValue >> INDEX_LOOKING_DOWN) & RESULT_VALID;
        if (eyeOpenDegree != 0) {
            poseTrackerState.add(PoseTrackerState.LOOKING_DOWN);
        }
        int headRotateDegree = (maskValue >> INDEX_LOOKING_UP) & RESULT_VALID;
        if (headRotateDegree != 0) {
            poseTrackerState.add(PoseTrackerState.LOOKING_UP);
        }
        int mouthOpenDegree = (maskValue >> INDEX_YAWNING) & RESULT_VALID;
        if (mouthOpenDegree != 0) {
            poseTrackerState.add(PoseTrackerState.YAWNING);
        }
        int prediction = (maskValue >> INDEX_SLEEPY) & RESULT_VALID;
        if (prediction != 0) {
            poseTrackerState.add(PoseTrackerState.SLEEPY);
        }
        int needFrame = (maskValue >> INDEX_NEED_FRAME) & RESULT_VALID;
        if (needFrame != 0) {
            poseTrackerState.add(PoseTrackerState.NEED_FRAME);
        }
        return poseTrackerState;
    }

    /**
     * Unlike the other methods here, this one logs a warning and throws without a message.
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
