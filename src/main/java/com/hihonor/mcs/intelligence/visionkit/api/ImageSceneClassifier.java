package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SharedMemory;

import app.vision.log.VisionLog;
import app.util.VisionSharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.vlm.SceneType;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Provides the method to classify the scene of a given picture.
 */
@SuppressLint("RestrictedApi")
public class ImageSceneClassifier extends VisionKitBaseClient {
    private static final String DEFAULT_MODEL_VERSION = "";

    private static final String TAG = "ImageSceneClassifier";

    private static final String ENGINE_NAME = "image_scene_classifier_engine";
    private static final String SHARE_MEMORY_NAME = "image_scene_classifier_share_memory";

    private static final String MODEL_VERSION_KEY = "vlm_scene_classify_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final int PREPARE_WAIT_TIME = 5000;
    private static final int DETECT_WAIT_TIME = 10000;

    private static final int MAX_WIDTH = 6072;
    private static final int MAX_HEIGHT = 8096;

    @Override
    protected String getTag() {
        return TAG;
    }

    protected ImageSceneClassifier(Context mActivityContext, int keepAliveSeconds, Map<Object, Object> stringStringMap) {
        super(mActivityContext, ENGINE_NAME, keepAliveSeconds, stringStringMap);
        // 增加资源信息
        final ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        if (clientInfo != null) {
            final ResourceInfo mResourceInfo = new ResourceInfo(clientInfo.getClientId(), "");
            baseBundle.putParcelable("resource_info", mResourceInfo);
            VisionLog.info(TAG, "clientId: " + clientInfo.getClientId());
        }
    }

    /**
     * get the service status of image scene classifier service client
     *
     * @param context the activity context when user call this method
     * @return if AI component is available
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * get the instance of image scene classifier service client
     *
     * @param context the activity context when user call this method
     * @param keepAliveSeconds how long it will keep alive after service closed
     * @param businessName Reuse ImageSceneClassifier business channel name
     * @param stringStringMap extra parameters passed to the engine
     * @return the instance of image scene classifier service client object
     */
    public static ImageSceneClassifier getClient(Context context, int keepAliveSeconds,
        String businessName, Map<Object, Object> stringStringMap) {
        // Every public service call checks that it is not on the main thread, because these calls
        // block while waiting on the service.
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Keep-alive is capped at 60 seconds. Values below the cap, including zero or negative
        // ones, are passed on unchanged.
        int keepAlive = Math.min(keepAliveSeconds, MAX_KEEP_ALIVE_TIME);
        // The caller's map is modified in place. It must be mutable and non-null, and it carries
        // the service key and business name to the base client.
        stringStringMap.put("serviceNameKey",
            ServiceManager.ServiceKey.VISION_VLM_SERVICE);
        stringStringMap.put("businessName", businessName);
        return new ImageSceneClassifier(context, keepAlive, stringStringMap);
    }

    /**
     * This method is used to get the model version of the scene classify engine
     *
     * @return model version, or an empty string if none is found
     */
    public static String getModelVersion(Context context) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Map<String, String> modelInfo = EngineInfoUtil.parseVersionMap(context, MODEL_VERSION_KEY);
        // Only the first value of the version map is used. The default is returned when the map is
        // empty.
        return modelInfo.values().stream().findFirst().orElse(DEFAULT_MODEL_VERSION);
    }

    /**
     * Builds the request bundle for one classification. It returns empty when the image, its
     * bitmap or the shared memory copy is not usable. On success the bundle owns a shared memory
     * region that the caller must release.
     */
    private Optional<Bundle> processInputData(VisionImage mImage, Map<Object, Object> mPromptText) {
        VisionLog.info(TAG, "processInputData start");
        if (!BitmapUtils.isValidImage(mImage)) {
            VisionLog.error(TAG, "image is invalid when processInputData");
            return Optional.empty();
        }
        Bitmap targetBitmap = mImage.getBitmap();
        if (!BitmapUtils.isBitmapUsable(targetBitmap)) {
            VisionLog.error(TAG, "targetBitmap is invalid when processInputData");
            return Optional.empty();
        }
        Bundle bundle = new Bundle();
        // The bitmap is copied into named shared memory instead of being parcelled directly, and
        // its size is stored in the same bundle. A null return means the copy failed, so no
        // request is sent.
        SharedMemory sharedMemory = VisionSharedMemoryUtil
            .putBitmapAndSizeToBundle(bundle, targetBitmap, "bitmap_input", SHARE_MEMORY_NAME, false);
        if (sharedMemory == null) {
            VisionLog.error(TAG, "shared memory is null when processInputData");
            return Optional.empty();
        }
        // This overwrites the "bitmap_input" entry with the SharedMemory object. classify later
        // reads that same key back to release the memory.
        bundle.putParcelable("bitmap_input", sharedMemory);
        bundle.putString("input_function_key", "sceneInfoClassifyMethod");

        VisionLog.debug(TAG, "target bitmap is " + targetBitmap.getWidth() + " * " + targetBitmap.getHeight());

        // Extra prompt data is optional. It is copied into a HashMap so that a Serializable type
        // is put into the bundle.
        if (mPromptText != null) {
            HashMap<Object, Object> sceneInfoExtraInfo = new HashMap<>(mPromptText);
            bundle.putSerializable("key_scene_info_extra_info", sceneInfoExtraInfo);
        }
        return Optional.of(bundle);
    }

    /**
     * Detect input image scene.
     *
     * @param image image whose scene is classified
     * @param mPromptText optional extra information passed to the engine
     * @return VisionResult with the result code and the detected scene type
     */
    public VisionResult<SceneType> classify(VisionImage image, Map<Object, Object> mPromptText) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bitmap bitmap = image.getBitmap();
        // Bitmaps wider than 6072 or taller than 8096 pixels are rejected before any shared memory
        // is allocated. A null bitmap is rejected here too. Both cases return result code 200 with
        // no scene.
        if (bitmap == null || bitmap.getWidth() > MAX_WIDTH || bitmap.getHeight() > MAX_HEIGHT) {
            VisionLog.error(TAG, String
                .format(Locale.ROOT, "multiMode process input image large than %s * %s", MAX_WIDTH, MAX_HEIGHT));
            VisionResult<SceneType> result = new VisionResult<>();
            result.setResultCode(200);
            return result;
        }
        Optional<Bundle> inputData = processInputData(image, mPromptText);
        if (!inputData.isPresent()) {
            return new VisionResult<>(200, null);
        }
        // Blocks for up to 10000 ms waiting for the engine.
        Bundle processResult = super.process(inputData.get(), DETECT_WAIT_TIME);
        // The shared memory for the input bitmap is released once process returns, whether or not
        // there is a result. The release has to stay after the call, because the service reads the
        // pixels from that memory while process runs.
        VisionSharedMemoryUtil.releaseSharedMemory((SharedMemory) inputData.get().getParcelable("bitmap_input"));
        // A null reply from process is reported as code 101. Input that fails validation is
        // reported as 200 instead.
        if (processResult == null) {
            return new VisionResult<>(101, null);
        }
        // The class loader must be set before getParcelable. Otherwise the bundle cannot rebuild
        // the SceneType parcelable in this client's class space.
        processResult.setClassLoader(getClass().getClassLoader());
        SceneType sceneType = processResult.getParcelable("key_scene_info_output");
        // The engine's own result code is passed through unchanged. The scene type may be null if
        // the engine put no output under the key.
        return new VisionResult<>(processResult.getInt("resultCode"), sceneType);
    }

    /**
     * This method is used to close connection with VisionKit service.
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * Returns the ability of the engine.
     *
     * @return engine ability bundle
     */
    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
    }

    /**
     * This method is used to open connect with VisionKit service.
     *
     * @return error code
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Blocks for up to 5000 ms while the engine is prepared.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
