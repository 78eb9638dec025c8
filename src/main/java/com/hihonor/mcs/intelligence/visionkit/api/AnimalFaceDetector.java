/*
 * Detects animal faces in a bitmap with the "animal_face_detect_engine" through
 * VisionKitBaseClient. Every public method except getAvailability throws
 * IllegalThreadStateException on the main thread. getClient clamps the keep-alive and creates the
 * instance. detect runs processInputData to check the bitmap's size and place it in shared memory,
 * calls process, and then releases that shared memory. It then turns each returned face Bundle
 * into an AnimalFace and reports 200 for rejected input, 101 for a missing or empty reply, and
 * otherwise the engine's own result code.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SharedMemory;

import app.util.GsonUtil;
import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.face.AnimalFace;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Animal Detector Class facial recognition.
 *
 */
@SuppressLint("RestrictedApi")
public class AnimalFaceDetector extends VisionKitBaseClient {
    private static final String TAG = "AnimalFaceDetector";

    private static final String DEFAULT_FEATURE = "animal_face_detect_engine";
    private static final String DEFAULT_VERSION = "";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int DEFAULT_PREPARE_TIME = 5000;
    /**
     * Name given to the shared-memory region that carries the input bitmap to the engine.
     */
    private static final String SHARE_MEMORY_NAME = "face_detect_share_memory";
    /**
     * Accepted bitmap bounds: the shorter side must be at least MIN_SIZE_VALUE and the longer side
     * at most MAX_SIZE_VALUE.
     */
    private static final int MIN_SIZE_VALUE = 512;
    private static final int MAX_SIZE_VALUE = 4096;
    /**
     * Time allowed for one detect call to the engine.
     */
    private static final int DEFAULT_PROCESS_TIME = 1000;

    private AnimalFaceDetector(Context ctx, String functionName, int keepAlive,
                               Map<Object, Object> param) {
        // getClient always passes DEFAULT_FEATURE as the function name, and the resource list
        // below holds just that one engine with an empty version.
        super(ctx, functionName, keepAlive, param);
        ArrayList<ResourceInfo> resList = new ArrayList<>();
        resList.add(new ResourceInfo(DEFAULT_FEATURE, DEFAULT_VERSION));
        baseBundle.putParcelableArrayList("resource_info_list", resList);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Checks whether detection is available.
     *
     * @param context context
     * @return detection status indicating whether detection is available
     */
    public static FeatureAbility getAvailability(Context context) {
        // Unlike the other public methods, this one needs no instance and has no main-thread
        // check.
        return EngineInfoUtil.queryPathAbility(context, DEFAULT_FEATURE);
    }

    /**
     * get client animalFaceDetect
     *
     * @param ctx       ctx
     * @param keepAlive keepAlive
     * @param param     param
     * @return AnimalFaceDetector
     */
    public static AnimalFaceDetector getClient(Context ctx, int keepAlive, String businessName,
                                               HashMap<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A keep-alive above 60 is lowered to 60, and any smaller value passes through unchanged.
        int timeToLive;
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            timeToLive = MAX_KEEP_ALIVE_TIME;
        } else {
            timeToLive = keepAlive;
        }
        // A null map is allowed here: the business name is then not recorded, and the null map
        // goes to the base client.
        if (param != null) {
            param.put("businessName", businessName);
        }
        return new AnimalFaceDetector(ctx, DEFAULT_FEATURE, timeToLive, param);
    }

    /**
     * open detection object
     *
     * @return open result code
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        return super.open(bundle, DEFAULT_PREPARE_TIME);
    }

    /**
     * process inputData to bundle
     *
     * @param inputImage input vision image
     * @param param      extra info passed to the engine
     * @return bundle
     */
    private Optional<Bundle> processInputData(VisionImage inputImage,
                                              HashMap<Object, Object> param) {
        //校验图片
        if (!BitmapUtils.isValidImage(inputImage)) {
            VisionLog.warn(TAG, "param  vision image is error");
            return Optional.empty();
        }
        // Only bitmap input is supported, so an image carrying just a byte array is rejected here
        // even if isValidImage accepted it.
        Bitmap bitmap = inputImage.getBitmap();
        if (bitmap == null) {
            VisionLog.error(TAG, "bitmap is null");
            return Optional.empty();
        }
        //校验图片大小
        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Examples: 500 x 1000 fails because 500 < 512, 600 x 5000 fails because 5000 > 4096, and
        // 1024 x 4096 passes.
        if (minSize < MIN_SIZE_VALUE || maxSize > MAX_SIZE_VALUE) {
            VisionLog.error(TAG, "bitmap size is Illegal " + bitmap.getWidth()
                            + "_" + bitmap.getHeight());
            return Optional.empty();
        }
        Bundle data = new Bundle();
        // Stores the bitmap under "input_image_key" through the named shared-memory region. A null
        // return ends the call with an empty Optional, so detect reports 200.
        if (null == VisionSharedMemoryUtil.putBitmapAndSizeToBundle(
            data, bitmap, "input_image_key", SHARE_MEMORY_NAME, false)) {
            VisionLog.warn(TAG, "share memory is null");
            return Optional.empty();
        }
        // The full bitmap size is sent, since no scaling happens on this path.
        data.putInt("fix_width", bitmap.getWidth());
        data.putInt("fix_height", bitmap.getHeight());
        if (null != param) {
            // The caller's map travels to the engine as a Serializable extra; HashMap is
            // Serializable.
            data.putSerializable("input_extra_info", param);
        }
        return Optional.of(data);
    }

    /**
     * close detection object
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle extras = new Bundle();
        super.close(extras);
    }

    /**
     * detect
     *
     * @param inputImage input vision image
     * @param param      param
     * @return VisionResult<List < AnimalFace>>
     */
    public VisionResult<List<AnimalFace>> detect(VisionImage inputImage,
                                                 HashMap<Object, Object> param) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Optional<Bundle> bundleOptional = processInputData(inputImage, param);
        if (!bundleOptional.isPresent()) {
            VisionLog.warn(TAG, "param is error");
            return new VisionResult<>(200, null);
        }
        Bundle data = bundleOptional.get();
        // Tells the engine which API method issued the request.
        data.putString("invoking_api_method", "detect");
        Bundle bundle = super.process(data, DEFAULT_PROCESS_TIME);
        // The region is read back from the request and released only after process returns, so it
        // stays valid while the engine uses it.
        SharedMemory sharedMemory = data.getParcelable("input_image_key");
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemory);

        VisionResult<List<AnimalFace>> result = new VisionResult<>();
        if (null == bundle) {
            VisionLog.warn(TAG, "face detect bundle result is null");
            result.setResultCode(101);
            return result;
        }
        // A reply without "resultCode" reads as 0.
        int resultCode = bundle.getInt("resultCode");
        result.setResultCode(resultCode);

        if (resultCode == 101) {
            VisionLog.warn(TAG, "face detect result failed");
            return result;
        }

        // Each element describes one detected face.
        ArrayList<Bundle> bundleDetect = bundle.getParcelableArrayList("outPut_face_detect");
        if (null == bundleDetect) {
            VisionLog.warn(TAG, "face detect result list is null");
            result.setResultCode(101);
            return result;
        }

        int size = bundleDetect.size();
        List<AnimalFace> animalFaceList = new ArrayList<>(size);
        // One AnimalFace instance serves as the converter for every entry, and entries whose
        // conversion yields a null result are dropped.
        AnimalFace animalFace = new AnimalFace();
        VisionResult<AnimalFace> animalFaceVisionResult;
        for (int i = 0; i < size; i++) {
            animalFaceVisionResult = animalFace.convertToVisionResult(bundleDetect.get(i));
            if (null != animalFaceVisionResult.getResult()) {
                animalFaceList.add(animalFaceVisionResult.getResult());
            }
        }
        VisionLog.info(TAG, "result faceList: " + GsonUtil.toJson(animalFaceList));
        // If no face survives conversion the code becomes 101, yet the empty list rather than null
        // is still returned as the result.
        if (animalFaceList.isEmpty()) {
            VisionLog.warn(TAG, "face detect result list is empty");
            result.setResultCode(101);
        }
        result.setResult(animalFaceList);
        return result;
    }
}
