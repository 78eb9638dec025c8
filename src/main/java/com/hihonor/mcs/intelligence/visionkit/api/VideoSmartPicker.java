/*
 * Client for a video smart-picker engine, built on VisionKitBaseClient. getClient clamps the
 * keep-alive time, adds the business name to the parameter map and constructs an instance; open
 * prepares the service, and cancel and close stop or end it. Three analysis calls (per-clip
 * feature vectors, single-frame assessment and whole-video clip detection) each pack their inputs
 * into a Bundle and run super.process under processLock with their own timeout. Each then turns
 * the result bundle into a VisionResult. getAvailability builds a static, cached map of
 * per-feature support by combining the engine's own ability with the abilities of the other
 * detectors.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import app.util.PluginMetaDataUtil;
import app.vision2.VideoClipTimeStamp;
import app.vision.feature.BundleFeatureVectorUtil;
import app.vision.log.VisionLog;
import app.vision2.AssessResult;
import app.vision2.VideoClipResult;
import vision.detect2.DetectFeature;
import vision.detect2.DetectResult2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSmartPicker extends VisionKitBaseClient {
    private static final String TAG = "VideoSmartPicker";

    private static final int DETECT_TIME_OUT = 4000; // 单帧识别最大时长
    /**
     * Timeout that videoClipDetect passes to super.process; it is the largest of the three
     * processing timeouts.
     */
    private static final int DETECT_VIDEO_ANALYSE_TIME_OUT = 600000;
    /**
     * Timeout that getVideoClipVector passes to super.process.
     */
    private static final int DETECT_VIDEO_CLIP_TIME_OUT = 120000;
    /**
     * Wait time that open passes to super.open.
     */
    private static final int PREPARE_WAIT_TIME = 6700;
    private static final int MAX_CLIP_LIST_NUM = 100; // clip 数量须小于此值
    /**
     * getClient lowers any larger keepAliveTime to this value; smaller values, including zero or
     * negative ones, pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 600000;

    private static final String ENGINE_NAME = "video_smart_picker_solution_engine";
    /**
     * Static cache shared by every instance. The first getAvailability call always stores at least
     * the LABEL entry, so the map is never empty afterwards and is never rebuilt; later calls get
     * the same map object.
     */
    private static Map<String, FeatureAbility> abilities = new HashMap<>();

    /**
     * Serialises process calls on one instance and guards mFeatureList, which videoClipDetect
     * rewrites.
     */
    private final Object processLock = new Object();

    /**
     * The constructor may assign the caller's list object itself, in which case the clear and
     * addAll in videoClipDetect also change that caller's list.
     */
    private ArrayList<String> mFeatureList = new ArrayList<>();
    /**
     * Defaults of 1 and 2 apply unless otherParam supplies Integer values; both are sent with
     * every videoClipDetect call.
     */
    private int mRunMode = 1;
    private int mVideoDecoderMode = 2;

    private VideoSmartPicker(Context context, int keepAliveTime, Map<Object, Object> otherParam) {
        super(context, ENGINE_NAME, keepAliveTime, otherParam);
        // Reads the ClientInfo held under client_info in the base class's baseBundle; a null entry
        // here makes getClientId throw NullPointerException.
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        baseBundle.putParcelable("resource_info", new ResourceInfo(clientInfo.getClientId(), ""));
        if (otherParam != null) {
            Object runMode = otherParam.get("video_clip_run_mode");
            Object decoderMode = otherParam.get("video_decoder_mode");
            Object featureList = otherParam.get("bundle_key_detect_feature");
            // Values of other types, such as a Long or a String, are ignored and the defaults
            // stay.
            if (runMode instanceof Integer) {
                mRunMode = (Integer) runMode;
            }
            if (decoderMode instanceof Integer) {
                mVideoDecoderMode = (Integer) decoderMode;
            }
            // Only the ArrayList type is checked, not the element type, so the cast is unchecked.
            if (featureList instanceof ArrayList<?>) {
                mFeatureList = (ArrayList<String>) featureList;
            }
        }
    }

    /**
     * check the visionImage is valid or not.
     *
     * @param visionImage visionImage
     * @return true if the visionImage is valid, otherwise false
     */
    private boolean checkVisionImageValid(VisionImage visionImage) {
        // The checks run in this order so that the later ones never dereference a null image or
        // null metadata.
        if (visionImage == null) {
            VisionLog.error(TAG, "visionImage is null or configuration is null");
            return false;
        }

        if (visionImage.getMetadata() == null) {
            VisionLog.error(TAG, "visionImage metaData is null");
            return false;
        }
        if (visionImage.getByteArray() == null || visionImage.getByteArray().length <= 0) {
            VisionLog.error(TAG, "byteArray is null");
            return false;
        }
        return true;
    }

    /**
     * Dereferences the metadata without checking it, so callers run checkVisionImageValid first.
     */
    private Bundle createBundleOfVisionImage(VisionImage visionImage) {
        Bundle inputBundle = new Bundle();
        inputBundle.putByteArray("smart_picker_bytearray_nv12", visionImage.getByteArray());
        inputBundle.putInt("smart_picker_bytearray_width", visionImage.getMetadata().getWidth());
        inputBundle.putInt("smart_picker_bytearray_height", visionImage.getMetadata().getHeight());
        inputBundle.putInt("smart_picker_image_format", visionImage.getMetadata().getFormat());
        inputBundle.putInt("smart_picker_image_rotation", visionImage.getMetadata().getRotation());
        return inputBundle;
    }

    /**
     * Always requests only CLIP_VECTOR, whatever mFeatureList holds.
     */
    private Bundle dealInputToBundle(String videoPath, List<VideoClipTimeStamp> videoClipList) {
        Bundle inputBundle = new Bundle();
        ArrayList<Bundle> clipList = new ArrayList<>();
        // Clip bundles keep the order of videoClipList, because getVideoClipVector pairs result i
        // with clip i.
        for (VideoClipTimeStamp timeStamp : videoClipList) {
            Bundle tmpBundle = new Bundle();
            long start = timeStamp.getStartTimeMs();
            long end = timeStamp.getEndTimeMs();
            tmpBundle.putLong("bundle_key_clip_timestamp_start", start);
            tmpBundle.putLong("bundle_key_clip_timestamp_end", end);
            clipList.add(tmpBundle);
        }

        inputBundle.putString("videoPath", videoPath);
        ArrayList<String> detectFeatures = new ArrayList<>();
        detectFeatures.add(DetectFeature.CLIP_VECTOR.getFeatureName());
        inputBundle.putStringArrayList("bundle_key_detect_feature", detectFeatures);
        inputBundle.putParcelableArrayList("bundle_key_clip_timestamp_total", clipList);

        return inputBundle;
    }

    /**
     * get Availability by engine.
     * available is support; unavailable is unsupport
     *
     * @param context context
     * @return FeatureAbility map
     */
    public static synchronized Map<String, FeatureAbility> getAvailability(Context context) {
        // The method is static synchronized, so the map is filled once even when threads race; the
        // context given to later calls is not used.
        if (abilities.isEmpty()) {
            // The engine's own ability is combined with each sub-detector's ability through
            // getFeatureAbility, so a feature is SUPPORT only when both are.
            FeatureAbility smartPickerAlgoAvailability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);

            FeatureAbility labelAvailability = ImageLabelDetector.getAvailability(context);
            abilities.put(DetectFeature.LABEL.getFeatureName(),
                    getFeatureAbility(smartPickerAlgoAvailability, labelAvailability));

            FeatureAbility aestheticsAvailability = AestheticsScoreDetector.getAvailability(context);
            abilities.put(DetectFeature.AESTHETIC.getFeatureName(),
                    getFeatureAbility(smartPickerAlgoAvailability, aestheticsAvailability));

            FeatureAbility cameraProcessAvailability = CameraAlgoWrapDetector.getAvailability(context);
            FeatureAbility cameraProcessResult = getFeatureAbility(smartPickerAlgoAvailability,
                    cameraProcessAvailability);
            // The camera ability is not stored itself; when it and the engine both report SUPPORT,
            // chip algorithm names may mark further features SUPPORT.
            if (cameraProcessResult == FeatureAbility.SUPPORT) {
                getChipAlgoEnginAbilityMap(abilities);
            }
            // Runs after the chip step, so the entry written here replaces any IMAGE_CLARITY value
            // set there.
            FeatureAbility qualityAvailability = QualityInspector.getAvailability(context);
            abilities.put(DetectFeature.IMAGE_CLARITY.getFeatureName(),
                    getFeatureAbility(smartPickerAlgoAvailability, qualityAvailability));
            // Image shake uses the same quality ability as clarity.
            abilities.put(DetectFeature.IMAGE_SHAKE.getFeatureName(),
                    getFeatureAbility(smartPickerAlgoAvailability, qualityAvailability));

            FeatureAbility imageVectorAvailability = ImageFeatureExtractor.getAvailability(context);
            abilities.put(DetectFeature.CLIP_VECTOR.getFeatureName(),
                    getFeatureAbility(smartPickerAlgoAvailability, imageVectorAvailability));

            // putAll runs last, so any key in the face map replaces an earlier entry with the same
            // name.
            Map<String, FeatureAbility> faceAbility = FaceDetector.getAbility(context);
            abilities.putAll(faceAbility);
        }
        return abilities;
    }

    /**
     * Only ever adds SUPPORT entries; features whose algorithm name is absent keep whatever value
     * they already had.
     */
    private static void getChipAlgoEnginAbilityMap(Map<String, FeatureAbility> abilities) {
        List<String> algoNameList = PluginMetaDataUtil.getChipAlgoNames();
        if (algoNameList.contains("ImgQua")) {
            abilities.put(DetectFeature.IMAGE_CLARITY.getFeatureName(), FeatureAbility.SUPPORT);
        }
        // The single FaceDetection name enables both FACE and AGE.
        if (algoNameList.contains("FaceDetection")) {
            abilities.put(DetectFeature.FACE.getFeatureName(), FeatureAbility.SUPPORT);
            abilities.put(DetectFeature.AGE.getFeatureName(), FeatureAbility.SUPPORT);
        }
        if (algoNameList.contains("HumanDetection")) {
            abilities.put(DetectFeature.SUBJECT.getFeatureName(), FeatureAbility.SUPPORT);
        }
        if (algoNameList.contains("ShotChangeDetection")) {
            abilities.put(DetectFeature.MIRROR.getFeatureName(), FeatureAbility.SUPPORT);
        }
        if (algoNameList.contains("SsmMomentDetection")) {
            abilities.put(DetectFeature.ACTION.getFeatureName(), FeatureAbility.SUPPORT);
        }
    }

    /**
     * VideoSmartPicker SDK Client. you can get a client.
     *
     * @param context          上下文
     * @param keepAliveTime    保活时长，最大为 MAX_KEEP_ALIVE_TIME
     * @param visionParams     业务名
     * @param otherVisionParam 其他参数
     * @return VideoSmartPicker
     */
    public static VideoSmartPicker getClient(Context context, int keepAliveTime, String visionParams,
                                             Map<Object, Object> otherVisionParam) {
        // Only getClient, open, cancel and close check for the main thread; the three analysis
        // methods do not.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // For example, 900000 becomes 600000, while 5000 stays 5000.
        int keepTime = keepAliveTime;
        if (keepTime > MAX_KEEP_ALIVE_TIME) {
            keepTime = MAX_KEEP_ALIVE_TIME;
        }
        // Writes into the caller's map, so a non-null otherVisionParam must be mutable.
        if (otherVisionParam == null) {
            otherVisionParam = new HashMap<>();
        }
        // Overwrites any businessName entry that is already in the map.
        otherVisionParam.put("businessName", visionParams);
        return new VideoSmartPicker(context, keepTime, otherVisionParam);
    }

    /**
     * Returns SUPPORT only when both arguments are SUPPORT; for example, SUPPORT with UN_SUPPORT
     * or with null gives UN_SUPPORT.
     */
    private static FeatureAbility getFeatureAbility(FeatureAbility algoAvailability, FeatureAbility subAvailabilityMap) {
        if (algoAvailability == FeatureAbility.SUPPORT
                && subAvailabilityMap == FeatureAbility.SUPPORT) {
            return FeatureAbility.SUPPORT;
        }
        return FeatureAbility.UN_SUPPORT;
    }

    /**
     * VisionKitBaseClient cancel.
     *
     * @return int
     */
    public int cancel() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel");
        // Sends an empty bundle and returns the base class's result code unchanged.
        Bundle bundle = new Bundle();
        return super.cancel(bundle);
    }

    /**
     * close service.
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        super.close(bundle);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 分析视频片段特征向量.
     *
     * @param videoPath     videoPath
     * @param videoClipList videoClipList
     * @return 每个片段对应的特征向量
     */
    public VisionResult<HashMap<VideoClipTimeStamp, ImageFeatureVector>> getVideoClipVector(String videoPath,
            List<VideoClipTimeStamp> videoClipList) {
        VisionLog.info(TAG, "start get video clip vector");
        // Input is validated before taking the lock; bad input returns code 200 without calling
        // the engine.
        if (videoPath == null || videoPath.isEmpty() || videoClipList == null || videoClipList.isEmpty()) {
            VisionLog.error(TAG, "videoPath or clipList should not be null");
            return new VisionResult<>(200, null);
        }
        // For example, 99 clips are accepted, while 100 return code 200.
        if (videoClipList.size() >= MAX_CLIP_LIST_NUM) {
            VisionLog.error(TAG, "input too much video clip");
            return new VisionResult<>(200, null);
        }
        // The lock is held for the whole process call, up to DETECT_VIDEO_CLIP_TIME_OUT, so other
        // analysis calls on this instance wait.
        synchronized (processLock) {
            Bundle inputBundle = dealInputToBundle(videoPath, videoClipList);

            Bundle resultBundle = super.process(inputBundle, DETECT_VIDEO_CLIP_TIME_OUT);
            // A null result bundle and a missing result list are both reported as code 101.
            if (resultBundle == null) {
                VisionLog.error(TAG, "ResultCallback bundle is null");
                return new VisionResult<>(101, null);
            }
            int resultCode = resultBundle.getInt("resultCode");
            if (resultCode == 0) {
                ArrayList<Bundle> clipTimeResultTotal = resultBundle.getParcelableArrayList(
                        "bundlekey_video_clip_result_total");
                if (clipTimeResultTotal == null) {
                    VisionLog.error(TAG, "clipTimeResultTotal is null");
                    return new VisionResult<>(101, null);
                }
                List<ImageFeatureVector> result = new ArrayList<>();
                for (Bundle bundle : clipTimeResultTotal) {
                    result.add(BundleFeatureVectorUtil.fromBundle(bundle));
                }
                // Vectors are paired with clips by position, so any count mismatch is rejected
                // with 101 instead of producing a partial map.
                if (result.size() != videoClipList.size()) {
                    VisionLog.error(TAG, "some error, clipList size != clipVectorList size");
                    return new VisionResult<>(101, null);
                }
                // Keys are the caller's VideoClipTimeStamp objects; two clips that are equal under
                // its equals collapse into one entry holding the later vector.
                HashMap<VideoClipTimeStamp, ImageFeatureVector> clipVectorResult = new HashMap<>();
                for (int i = 0; i < videoClipList.size(); i++) {
                    clipVectorResult.put(videoClipList.get(i), result.get(i));
                }
                return new VisionResult<>(0, clipVectorResult);
            } else if (resultCode == 102) {
                super.cancel(new Bundle());
                return new VisionResult<>(2115, null);
            } else {
                return new VisionResult<>(resultCode, null);
            }
        }
    }

    /**
     * open service.
     *
     * @return int
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        // Sends an empty bundle and waits up to PREPARE_WAIT_TIME; the base class's result code is
        // returned.
        return super.open(bundle, PREPARE_WAIT_TIME);
    }

    /**
     * 分析单帧.
     *
     * @param frameId    frameId
     * @param timeStamp  timeStamp
     * @param features   features
     * @param visionImage visionImage
     */
    public VisionResult<AssessResult> startFrameAnalyze(long frameId, long timeStamp, ArrayList<String> features,
            VisionImage visionImage) {
        // Unlike the other analysis methods, this one validates its input inside the lock.
        synchronized (processLock) {
            if (!checkVisionImageValid(visionImage)) {
                return new VisionResult<>(200, null);
            }
            if (features == null || features.isEmpty()) {
                return new VisionResult<>(200, null);
            }
            // Copies the caller's list so that adding FRAME_ANALYZE leaves it unchanged; for
            // example, a one-item list is sent with two items.
            ArrayList<String> frameDetectFeatures = new ArrayList<>(features);
            frameDetectFeatures.add(DetectFeature.FRAME_ANALYZE.getFeatureName());
            Bundle inputBundle = createBundleOfVisionImage(visionImage);
            inputBundle.putLong("bundle_key_video_picker_frame_id", frameId);
            inputBundle.putLong("bundle_key_video_picker_time_stamp", timeStamp);
            inputBundle.putStringArrayList("bundle_key_detect_feature", frameDetectFeatures);

            // The result may be null; how it is handled is left to AssessResult.parse.
            Bundle result = super.process(inputBundle, DETECT_TIME_OUT);
            return new AssessResult().parse(result);
        }
    }

    /**
     *
     * 视频片段推荐API.
     *
     * @param detectResult  检测参数（含视频路径）
     */
    public VisionResult<VideoClipResult> videoClipDetect(DetectResult2 detectResult) {
        VisionLog.info(TAG, "start video smart picker process");
        // The name field of DetectResult2 carries the video path; a null or empty name returns
        // 200.
        if (detectResult == null || TextUtils.isEmpty(detectResult.getName())) {
            VisionLog.error(TAG, "parameter is null");
            return new VisionResult<>(200, null);
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putString("videoPath", detectResult.getName());
        synchronized (processLock) {
            // Non-empty labels replace the instance-wide feature list and persist for later calls;
            // null or empty labels reuse the previous list.
            if (detectResult.getLabels() != null && !detectResult.getLabels().isEmpty()) {
                mFeatureList.clear();
                mFeatureList.addAll(detectResult.getLabels());
            }
            // Other DetectResult2 fields are reused as inputs: the confidence is sent as
            // frame_rate, and isValid is sent as the need-all-frame-result flag.
            inputBundle.putFloat("frame_rate", detectResult.getConfidence());
            inputBundle.putInt("video_clip_run_mode", mRunMode);
            inputBundle.putInt("video_decoder_mode", mVideoDecoderMode);
            inputBundle.putLong("decode_offset_start_time_ms", detectResult.getStartTimeMs());
            inputBundle.putLong("decode_offset_end_time_ms", detectResult.getEndTimeMs());
            inputBundle.putBoolean("bundle_key_need_all_frame_result", detectResult.isValid());
            inputBundle.putStringArrayList("bundle_key_detect_feature", mFeatureList);
            Bundle result = super.process(inputBundle, DETECT_VIDEO_ANALYSE_TIME_OUT);
            return new VideoClipResult().parse(result);
        }
    }
}
