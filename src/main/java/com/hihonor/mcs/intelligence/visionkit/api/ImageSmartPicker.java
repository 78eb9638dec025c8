/*
 * Wraps the image smart picker engine in the VisionKitBaseClient lifecycle. getAvailability works
 * out and caches which features are supported, and getClient caps the keep-alive time and tags the
 * business name. open prepares the engine, and then faceAttributeAnalyze or startCuratePhotos send
 * a Bundle through super.process and decode a JSON list from the reply. Bad input gives 200, a
 * missing reply or missing data gives 101, and a nonzero engine resultCode is passed through.
 * getClient, open, cancel and close throw IllegalThreadStateException on the main thread, while
 * the two processing methods do not check the thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.face.Face;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import app.util.GsonUtil;
import app.vision.log.VisionLog;

import dorritia.ImageMetadata;
import dorritia.SharedMemoryTool2;

import vision.detect.FeatureType;
import feature.PageSaverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the image smart picker engine: face attribute analysis and photo curation.
 */
public class ImageSmartPicker extends VisionKitBaseClient {
    /**
     * Filled once by getAvailability and never cleared, so the first answer is cached for the life
     * of the process. The check-then-fill is synchronized on the class.
     */
    private static final Map<String, FeatureAbility> ABILITIES = new HashMap<>();

    private static final String TAG = "ImageSmartPicker";

    /**
     * The same engine name is used for the base client connection, for the resource_info parcel
     * and for the path ability query in getAvailability.
     */
    private static final String ENGINE_NAME = "image_smart_picker_solution_engine";

    /**
     * 初始化时间
     */
    private static final int PREPARE_WAIT_TIME = 5 * 1000;

    /**
     * 最大保活时间
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 处理超时时间
     */
    private static final int DETECT_TIME_OUT = 1000;

    private ImageSmartPicker(Context context, int keepAliveTime,
        Map<Object, Object> reserveMap) {
        super(context, ENGINE_NAME, keepAliveTime, reserveMap);
        // Every instance carries a ResourceInfo for this engine, with an empty second argument, in
        // the inherited baseBundle that goes with its requests.
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 人脸和看图能力都需要引擎支持, 否则对应能力不支持
     *
     * @param context 上下文
     * @return 能力
     */
    public static synchronized Map<String, FeatureAbility> getAvailability(Context context) {
        // Because the check is on emptiness, the map is filled on the first call only, and later
        // calls get the same mutable map back. Anything a caller puts into or removes from it
        // changes the answer for every later caller.
        if (ABILITIES.isEmpty()) {
            FeatureAbility pikerAbilities = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
            FeatureAbility faceAbility = CameraAlgoWrapDetector.getAvailability(context);
            // Face solution is SUPPORT only when both the picker engine path and
            // CameraAlgoWrapDetector report SUPPORT. For example, SUPPORT plus UN_SUPPORT stores
            // UN_SUPPORT.
            ABILITIES.put(FeatureType.FACE_SOLUTION.getFeatureName(), FeatureAbility.SUPPORT == pikerAbilities
                    && FeatureAbility.SUPPORT == faceAbility ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);
            FeatureAbility appraiseAbility = DorriTiaDetector.getAvailability(context);
            // Curation likewise needs the picker engine and DorriTiaDetector to both report
            // SUPPORT.
            ABILITIES.put(FeatureType.IMAGE_CURATION.getFeatureName(), FeatureAbility.SUPPORT == pikerAbilities
                    && FeatureAbility.SUPPORT == appraiseAbility ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT);
            Map<String, FeatureAbility> map = FaceDetector.getAbility(context);
            // putAll runs last, so any key FaceDetector returns that matches one of the two
            // entries above replaces it.
            ABILITIES.putAll(map);
        }
        return ABILITIES;
    }

    /**
     * get service client
     *
     * @param context           context
     * @param keepAliveTime     max keep alive time(minute)
     * @param reserveMap map data
     * @return client
     */
    public static ImageSmartPicker getClient(Context context, int keepAliveTime,
        String businessName,
        Map<Object, Object> reserveMap) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Caps the keep-alive time at 60 minutes: 90 becomes 60 and 30 stays 30. Zero and negative
        // values pass through unchanged.
        int newKeepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // The businessName entry is written into the caller's own map, so reserveMap must be
        // non-null and is changed by this call.
        reserveMap.put("businessName", businessName);
        return new ImageSmartPicker(context, newKeepAliveTime, reserveMap);
    }

    /**
     * Both arguments are turned into JSON strings with Gson and sent as two string extras. Only
     * the length of the image list JSON is logged.
     */
    private Bundle getCurateInputBundle(List<ImageMetadata> imageInfoList, PageSaverManager manager) {
        Bundle bundle = new Bundle();
        String imageInfoJson = GsonUtil.getGson().toJson(imageInfoList);
        String classifierJson = GsonUtil.getGson().toJson(manager);
        VisionLog.info(TAG, "getCurateInputBundle: inputJson len = " +
                imageInfoJson.length());
        bundle.putString("smart_piker_bundle_image_info_list", imageInfoJson);
        bundle.putString("smart_piker_bundle_all_classifier", classifierJson);
        return bundle;
    }

    /**
     * Returns a new list with the same elements in the same order as the engine's list.
     */
    private List<Object> processResult(PageSaverManager manager, List<Object> list) {
        List<Object> bestPhotoList = new ArrayList<>(list);
        return bestPhotoList;
    }

    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Sends an empty bundle and waits up to PREPARE_WAIT_TIME (5 * 1000) for the engine to
        // become ready.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * Cancels the current process.
     *
     * @return cancel result code
     */
    public int cancel() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel");
        return super.cancel(new Bundle());
    }

    /**
     * detect faces attribute
     *
     * @param imageFrame  frameImage
     * @param faceInfoList FaceInfoList
     * @return Face list
     */
    public VisionResult<List<Object>> faceAttributeAnalyze(VisionImage imageFrame,
        List<Face> faceInfoList) {
        // Input is checked before anything is sent: first the image, then the face list. Either
        // failure returns 200 with null data.
        if (!BitmapUtils.isValidImage(imageFrame)) {
            VisionLog.error(TAG, "input bitmap is null");
            return new VisionResult<>(200, null);
        }
        if (faceInfoList == null || faceInfoList.isEmpty()) {
            VisionLog.error(TAG, "input face is null");
            return new VisionResult<>(200, null);
        }
        Bundle input = new Bundle();
        // The bitmap goes into the bundle as a Parcelable and the faces go as JSON. The
        // single-entry feature list asks the engine to run FACE_SOLUTION only.
        input.putParcelable("bitmap_input", imageFrame.getBitmap());
        input.putString("bundle_key_face_analyzer_info", GsonUtil.toJson(faceInfoList));
        ArrayList<String> featureNames = new ArrayList<>();
        featureNames.add(FeatureType.FACE_SOLUTION.getFeatureName());
        input.putStringArrayList("bundle_key_detect_feature", featureNames);
        Bundle output = super.process(input, DETECT_TIME_OUT);
        if (output == null) {
            VisionLog.error(TAG, "onResult bundle is null");
            return new VisionResult<>(101, null);
        }
        // Bundle.getInt returns 0 when the key is absent, so a reply without resultCode is treated
        // as success.
        int resultCode = output.getInt("resultCode");
        if (resultCode != 0) {
            VisionLog.error(TAG, "faceAttributeAnalyze fail, error:" + resultCode);
            return new VisionResult<>(resultCode, null);
        }
        String string = output.getString("bundle_key_face_analyzer_result");
        // A success code with a null or empty result string is reported as 101.
        if (TextUtils.isEmpty(string)) {
            VisionLog.error(TAG, "faceAttributeAnalyze fail, error:" + resultCode);
            return new VisionResult<>(101, null);
        }
        // A reply that parses to null, such as the JSON literal null, gives -1. Malformed JSON
        // makes Gson throw instead of producing a code.
        List<Object> result = GsonUtil.getGson().fromJson(string, new TypeToken<List<Object>>() { }.getType());
        return (result != null ? new VisionResult<>(0, result) : new VisionResult<>(-1, null));
    }

    /**
     * 1s毫秒超时，抓拍完成不在限定内回调
     *
     * @param imageInfoList images data, map
     */
    public VisionResult<List<Object>> startCuratePhotos(
        List<ImageMetadata> imageInfoList,
        PageSaverManager manager) {
        // Sends the serialized image list and manager, waiting DETECT_TIME_OUT (1000) for the
        // reply.
        Bundle bundle = super.process(getCurateInputBundle(imageInfoList, manager), DETECT_TIME_OUT);
        if (bundle == null) {
            VisionLog.error(TAG, "ResultCallback bundle is null");
            return new VisionResult<>(101, null);
        }
        // A missing resultCode reads as 0 here too, so processing goes on to the shared memory
        // result.
        int resultCode = bundle.getInt("resultCode");
        if (resultCode != 0) {
            return new VisionResult<>(resultCode, null);
        }
        // The curation result comes back as a Parcelable under this key and is expected to be a
        // SharedMemory holding JSON.
        Parcelable sharedMemory =
                bundle.getParcelable("smart_piker_bundle_dorriTiaResult");
        String responseString;
        try {
            if (sharedMemory == null) {
                VisionLog.info(TAG, "shared memory is null");
                return new VisionResult<>(101, null);
            }
            // If the Parcelable is some other type, this branch is skipped and the method falls
            // through to the final return.
            if (sharedMemory instanceof SharedMemory) {
                VisionLog.info(TAG, "reading curation result from memo");
                // Reads the whole region as a string. An ErrnoException from the read is caught
                // below and mapped to 101.
                responseString = SharedMemoryTool2.readSharedMemory((SharedMemory) sharedMemory);
                List<Object> resultBestPhoto = GsonUtil.getGson().fromJson(responseString,
                        new TypeToken<List<Object>>() { }.getType());
                // A null or empty list both return success code 0 with null data.
                if (resultBestPhoto == null) {
                    VisionLog.info(TAG, "null result");
                    return new VisionResult<>(0, null);
                }
                if (resultBestPhoto.size() == 0) {
                    VisionLog.info(TAG, "null result");
                    return new VisionResult<>(0, null);
                }
                List<Object> finalResult = processResult(manager, resultBestPhoto);
                return new VisionResult<>(0, finalResult);
            }
        } catch (ErrnoException ex) {
            // A read failure returns code 101 with null data.
            VisionLog.error(TAG, "read memo exception");
            return new VisionResult<>(101, null);
        }
        // Reached only when the Parcelable is not a SharedMemory. resultCode is 0 at this point,
        // so the caller gets success with null data.
        return new VisionResult<>(resultCode, null);
    }

    /**
     * engine close wrap
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // 通知插件close
        super.close(new Bundle());
    }
}
