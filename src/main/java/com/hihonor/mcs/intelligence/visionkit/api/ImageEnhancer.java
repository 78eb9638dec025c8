/*
 * Wraps the image enhancement engine as a client. getClient builds an instance whose base bundle
 * carries the authorization flag and the requested resource packages, and open prepares the
 * engine. enhanceImage, both service-right queries and the callback registrations then send
 * bundles through the base class's process with a 60-second wait. enhanceImage copies the config
 * into a bundle, calls the engine and converts the reply; when both the result and the source
 * bitmap are usable, it aligns the output bitmap with the source. Register and unregister share
 * one binder callback that forwards engine results to every listener in a local list. Every public
 * instance method except getTaskId throws IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.ResultCallback2;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.imageenhance.ImageEnhanceCallback;
import com.hihonor.mcs.intelligence.visionkit.data.imageenhance.ImageEnhanceConfig;
import com.hihonor.mcs.intelligence.visionkit.data.imageenhance.ImageEnhanceMode;
import com.hihonor.mcs.intelligence.visionkit.data.imageenhance.ImageEnhanceResult;
import com.hihonor.mcs.intelligence.visionkit.data.imageenhance.ServiceRightQueryParam;
import com.hihonor.mcs.intelligence.visionkit.data.imageenhance.ServiceRightResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图像增强接口，该类对外提供图像增强处理能力。
 *
 * 支持能力: 通用图像增强
 */
@SuppressLint("RestrictedApi")
public class ImageEnhancer extends VisionKitBaseClient {
    private static final String TAG = "ImageEnhancer";

    /*
     * 图像增强引擎
     */
    private static final String ENGINE_NAME = "image_enhance_engine";

    /**
     * 图像增强能力Key-通用图像增强
     */
    public static final String GENERAL_IMAGE_ENHANCE = "general_img_enhance_feature";

    /*
     * 图像增强能力Key-照片增强
     */
    public static final String PHOTO_IMAGE_ENHANCE = "photo_img_enhance_feature";

    /*
     * engine 初始化等待时间，单位ms
     */
    private static final int PREPARE_WAIT_TIME = 10000;

    /*
     * engine处理等待时间，单位ms
     */
    private static final int DETECT_WAIT_TIME = 60000;

    /*
     * 保活时间最大值, 单位:分钟
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    /**
     * 增强优先级 - 默认
     */
    public static final int ENHANCE_PRIORITY_DEFAULT = 0;

    /**
     * 增强优先级 - 高级
     */
    public static final int ENHANCE_PRIORITY_ADVANCE = 1;

    /**
     * 增强操作优先级key
     */
    public static final String EXTRA_ENHANCE_PRIORITY = "extra_enhance_priority";

    /*
     * 功能（查询增强服务状态）
     */
    public static final String FUNCTION_QUERY_SERVICE_STATUS = "fun_query_service_status";
    /*
     * 功能（查询增强服务状态V2）
     */
    public static final String FUNCTION_QUERY_SERVICE_STATUS_V2 = "fun_query_service_status_v2";

    /*
     * 功能（注册通话增强监听）
     */
    public static final String FUNCTION_REGISTER_LISTENER = "fun_register_listener";

    /*
     * 功能（解注册通话增强监听）
     */
    public static final String FUNCTION_UNREGISTER_LISTENER = "fun_unregister_listener";

    /**
     * Business name given to getClient; it is used here only as the prefix of ids built by
     * getTaskId.
     */
    private final String mBusinessName;
    /**
     * Listeners fed by visionServiceCallback. The copy-on-write list lets the binder thread
     * iterate while register and unregister add or remove on other threads. It keeps duplicates,
     * so a listener added twice is called twice for each result.
     */
    private final CopyOnWriteArrayList<ImageEnhanceCallback> listenerList = new CopyOnWriteArrayList<ImageEnhanceCallback>();
    /**
     * One binder stub shared by every registration. The same binder is sent on register and
     * unregister, and each result it receives goes to all listeners in listenerList, not only to
     * the one whose session id was sent.
     */
    private final ResultCallback2 visionServiceCallback = new ResultCallback2.Stub() {
        @Override
        public void onResult(Bundle outputBundle) {
            VisionLog.info(TAG, "receive camera telephone call back");
            VisionResult<ImageEnhanceResult> visionResult = new ImageEnhanceResult().convertToVisionResult(outputBundle);
            int resultCode = visionResult.getResultCode();
            ImageEnhanceResult result = visionResult.getResult();
            VisionLog.info(TAG, "receive camera telephone listenerSize: " + listenerList.size());
            // A reply without a parsed result reaches no listener; only its result code is logged.
            if (result != null) {
                listenerList.forEach(imageEnhanceCallback -> imageEnhanceCallback.onResult(result));
            } else {
                VisionLog.error(TAG, "register call back error" + resultCode);
            }

        }
    };

    /**
     * constructor for ImageEnhancer
     *
     * @param context            applicationContext need to be non-null
     * @param businessName       specifies the business name
     * @param engineInfo         specifies the engine type
     * @param keepAliveTime      specifies the keepAlive time for engine
     * @param extraInfoMap       specifies the app extra info
     * @param requestedResources specifies the required resource packages
     */
    protected ImageEnhancer(Context context, String businessName, String engineInfo, int keepAliveTime, Map<Object, Object> extraInfoMap, List<String> requestedResources) {
        super(context, engineInfo, keepAliveTime, extraInfoMap);

        // Authorization defaults to false and is taken from the map only when the value under
        // isAuthorization is a Boolean, so a String "true" leaves it false.
        boolean isAuthorization = false;
        // 判断是否已授权
        if (extraInfoMap != null && extraInfoMap.containsKey("isAuthorization")) {
            Object auth = extraInfoMap.getOrDefault("isAuthorization", false);
            if (auth instanceof Boolean) {
                isAuthorization = (Boolean) auth;
            }
        }

        mBusinessName = businessName;
        baseBundle.putBoolean("isAuthorization",isAuthorization);

        // requestedResources must be non-null. Each package name becomes a ResourceInfo with an
        // empty second argument, and an empty list still stores an empty array under
        // resource_info.
        ArrayList<ResourceInfo> resources = new ArrayList<>();
        requestedResources.forEach(item -> {
            resources.add(new ResourceInfo(item, ""));
        });
        baseBundle.putParcelableArrayList("resource_info", resources);

    }

    /**
     * 获取图像增强可用性
     * @param context applicationContext need to be non-null
     * @return 图像增强各能力的可用性
     */
    public static Map<String, FeatureAbility> getAvailability(Context context) {
        return EngineInfoUtil.getSupportedFeatures(context, ENGINE_NAME);
    }

    /**
     * get ImageEnhancer instance
     *
     * @param context            application context
     * @param keepAliveTime      engine 保活时间（分钟）
     * @param requestedResources specifies the required resource packages
     * @param businessName       specifies the business name
     * @param extraInfoMap       specifies the app extra info
     * @return ImageEnhancer实例
     */
    public static ImageEnhancer getClient(Context context, int keepAliveTime, List<String> requestedResources, String businessName, Map<Object, Object> extraInfoMap) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Keep-alive is capped at MAX_KEEP_ALIVE_TIME minutes, e.g. 90 becomes 60; zero or
        // negative values pass through unchanged.
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }

        // This changes the caller's map, which must be non-null and modifiable; the business name
        // is added before the map reaches the base constructor.
        extraInfoMap.put("businessName", businessName);

        return new ImageEnhancer(context, businessName, ENGINE_NAME, keepAliveTime, extraInfoMap, requestedResources);
    }

    /**
     * 根据配置图像增强
     *
     * @param config           图像增强配置
     * @param extraInfoHashMap 额外参数
     * @return 图像增强检测结果
     */
    public VisionResult<ImageEnhanceResult> enhanceImage(ImageEnhanceConfig config, HashMap<String, Object> extraInfoHashMap) {
        VisionLog.info(TAG, "imageEnhancer process start");
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null config returns result code 200 with no result and never contacts the engine.
        if (config == null) {
            VisionLog.error(TAG, "param is null");
            return new VisionResult<>(200, null);
        }

        VisionImage inputImage = config.getInputImage();

        // A missing input image is not an error here. The request still goes out without a bitmap,
        // and the alignment step below is skipped because the source bitmap is not usable.
        Bitmap targetBitmap = null;
        if (inputImage != null) {
            targetBitmap = getTargetBitmap(inputImage);
        } else {
            VisionLog.warn(TAG, "imageEnhancer input visionImg is null");
        }
        Bundle inputBundle = getBundle(targetBitmap, config, extraInfoHashMap);
        if (inputBundle.isEmpty()) {
            VisionLog.error(TAG, "inputBundle is illegal");
            return new VisionResult<>(200, null);
        }
        // 调用引擎接口
        Bundle outputBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        // A null reply from the base process call maps to result code 101.
        if (outputBundle == null) {
            VisionLog.error(TAG, "outputBundle is null");
            return new VisionResult<>(101, null);
        }
        VisionResult<ImageEnhanceResult> imageEnhanceResult = new ImageEnhanceResult().convertToVisionResult(outputBundle);
        // Alignment runs only when the engine returned a result and the bitmap that was sent is
        // usable; otherwise the converted result is returned as it came.
        if (imageEnhanceResult != null && imageEnhanceResult.getResult() != null
                && BitmapUtils.isBitmapUsable(targetBitmap)) {
            // 对处理后的结果进行分辨率校准
            updateGeneralImageEnhanceResult(imageEnhanceResult, targetBitmap);
        }
        return imageEnhanceResult;
    }

    /*
     * 解析对象参数并填入bundle
     */
    private Bundle getBundle(Bitmap bitmap, ImageEnhanceConfig config, HashMap<String, Object> extraInfoHashMap) {
        // Builds a fresh bundle for one request. The bitmap is optional, but config must be
        // non-null, since each of its getters is read and written under a fixed key.
        Bundle inputBundle = new Bundle();
        // 构建Bundle，输入bitmap及增强参数
        if (bitmap != null) {
            inputBundle.putParcelable("bundle_key_input_bitmap", bitmap);
        } else {
            VisionLog.warn(TAG, "imageEnhancer input bitmap is null");
        }
        inputBundle.putInt("bundle_key_input_bitmap_ori_width", config.getLevel());
        inputBundle.putInt("bundle_key_input_bitmap_ori_height", config.getFlags());
        inputBundle.putInt("bundle_key_enhance_type", config.getMode());
        inputBundle.putString("bundle_key_IMG_URI", config.getImageUri());
        inputBundle.putInt("bundle_key_input_image_format", config.getTimeout());
        // The config's output tag becomes clientSessionId, the same key cancel(uniqueId) sends, so
        // cancel must be given that tag to name this request.
        inputBundle.putString("clientSessionId", config.getOutputTag());
        // The caller's HashMap is stored as a Serializable; a null map is stored as null.
        inputBundle.putSerializable("bundle_key_extra_info", extraInfoHashMap);
        return inputBundle;
    }

    /*
     * 将增强后的图像适配原始图
     */
    private void updateGeneralImageEnhanceResult(VisionResult<ImageEnhanceResult> imageEnhanceResult, Bitmap enhanceSourceBitmap) {
        // A null result or a null output image leaves everything as it was, with only a warning
        // logged.
        ImageEnhanceResult result = imageEnhanceResult.getResult();
        if (result == null) {
            VisionLog.warn(TAG, "imageEnhanceResult is null");
            return;
        }
        VisionImage visionImage = result.getOutImage();
        if (visionImage == null) {
            VisionLog.warn(TAG, "visionImage is null");
            return;
        }
        Bitmap bitmap = visionImage.getBitmap();
        // The output bitmap is passed together with the bitmap that was sent; the same reference
        // is then written back into the image, the result and the VisionResult.
        BitmapUtils.alignWithSource(enhanceSourceBitmap, bitmap);
        visionImage.setBitmap(bitmap);
        result.setOutImage(visionImage);
        imageEnhanceResult.setResult(result);
    }


    /**
     * 取消处理任务
     *
     * @param uniqueId 任务的clientSessionId
     * @return 取消结果码
     */
    public int cancel(String uniqueId) {
        VisionLog.info(TAG, "imageEnhancer cancel start");
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        // uniqueId should be the output tag that enhanceImage sent as clientSessionId; the code
        // returned comes straight from the base cancel.
        inputBundle.putString("clientSessionId", uniqueId);
        int resultCode = super.cancel(inputBundle);
        return resultCode;
    }

    public void close() {
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "imageEnhancer close");
        Bundle inputBundle = new Bundle();
        // Only an empty bundle goes to the base close; no local state such as listenerList is
        // cleared here.
        super.close(inputBundle);
    }

    public String getTaskId() {
        // Builds a new id on each call from the business name, an underscore and a lower-case
        // random UUID, e.g. business demo gives demo_ followed by the 36 UUID characters.
        return mBusinessName + "_" + UUID.randomUUID().toString().toLowerCase(Locale.ROOT);
    }

    /**
     * 通过引擎分析图片前调用，初始化引擎
     *
     * @return open结果码
     */
    public int open() {
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        // Uses PREPARE_WAIT_TIME (10000 ms) rather than the 60000 ms used for processing.
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Queries service rights with the first query function key; apart from that key and the log
     * text it follows the same steps as queryUserServiceRight.
     */
    public VisionResult<ServiceRightResult> queryEnhanceServiceRight(ServiceRightQueryParam param) {
        VisionLog.info(TAG, "queryLimitTimes process start");
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (param == null) {
            VisionLog.error(TAG, "param is null");
            return new VisionResult<>(200, null);
        }
        String feature = param.getFeature();
        VisionLog.debug(TAG, String.format(Locale.ROOT, "feature: %s", feature));
        Bundle inputBundle = param.toBundle();
        // Only the exact feature normal_enhance selects the general mode; any other value, null
        // included, selects photo mode. The number sent is the enum ordinal, so reordering
        // ImageEnhanceMode changes what the engine receives.
        inputBundle.putInt("bundle_key_enhance_type", "normal_enhance".equals(feature) ?
                ImageEnhanceMode.GENERAL_IMAGE_ENHANCE_MODE.ordinal() :
                ImageEnhanceMode.PHOTO_ENHANCE_MODE.ordinal()
        );
        inputBundle.putString("input_function_key", FUNCTION_QUERY_SERVICE_STATUS);
        Bundle outputBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (outputBundle == null) {
            VisionLog.error(TAG, "outputBundle is null");
            return new VisionResult<>(101, null);
        }
        VisionResult<ServiceRightResult> visionResult = new ServiceRightResult().convertToVisionResult(outputBundle);
        return visionResult;
    }

    public VisionResult<ServiceRightResult> queryUserServiceRight(ServiceRightQueryParam param) {
        VisionLog.info(TAG, "query service right process start");
        // 判断耗时方法是否在非主线程调用
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (param == null) {
            VisionLog.error(TAG, "param is null");
            return new VisionResult<>(200, null);
        }
        String feature = param.getFeature();
        VisionLog.debug(TAG, String.format(Locale.ROOT, "feature: %s", feature));
        Bundle inputBundle = param.toBundle();
        inputBundle.putInt("bundle_key_enhance_type", "normal_enhance".equals(feature) ?
                ImageEnhanceMode.GENERAL_IMAGE_ENHANCE_MODE.ordinal() :
                ImageEnhanceMode.PHOTO_ENHANCE_MODE.ordinal()
        );
        // The V2 function key is the only difference from queryEnhanceServiceRight.
        inputBundle.putString("input_function_key", FUNCTION_QUERY_SERVICE_STATUS_V2);
        Bundle outputBundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (outputBundle == null) {
            VisionLog.error(TAG, "outputBundle is null");
            return new VisionResult<>(101, null);
        }
        VisionResult<ServiceRightResult> visionResult = new ServiceRightResult().convertToVisionResult(outputBundle);
        return visionResult;
    }

    /**
     * Adds the listener locally, then asks the engine to register the shared binder for
     * photo-enhance mode under the listener's session id. The value returned is the reply's
     * resultCode, or -1 if the reply has none.
     */
    public int registerPhotoEnhanceCallback(ImageEnhanceCallback listener) {
        VisionLog.info(TAG, "registerTelephoneEnhanceCallback process start");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null listener returns 101 without touching the list or the engine.
        if (listener == null) {
            VisionLog.error(TAG, "listener is null");
            return 101;
        }
        // The listener is added before the engine call and stays in the list whatever code comes
        // back.
        listenerList.add(listener);
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("bundle_key_enhance_type", ImageEnhanceMode.PHOTO_ENHANCE_MODE.ordinal()
        );
        inputBundle.putString("input_function_key", FUNCTION_REGISTER_LISTENER);
        inputBundle.putString("task_id", listener.getSessionId());
        inputBundle.putBinder("bundle_key_telephone_enhance_listener", visionServiceCallback.asBinder());
        Bundle resultBundle = process(inputBundle, DETECT_WAIT_TIME);
        int resultCode = resultBundle.getInt("resultCode", -1);
        VisionLog.info(TAG, "result code: " + resultCode);
        return resultCode;
    }

    public int unregisterPhotoEnhanceCallback(ImageEnhanceCallback listener) {
        VisionLog.info(TAG, "unRegisterTelephoneEnhanceCallback process start");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (listener == null) {
            VisionLog.error(TAG, "listener is null");
            return 101;
        }
        // An unknown listener returns 101 with no engine call. For a listener added twice, one
        // removal leaves the other copy receiving results.
        if (!listenerList.remove(listener)) {
            return 101;
        }
        Bundle inputBundle = new Bundle();
        inputBundle.putInt("bundle_key_enhance_type", ImageEnhanceMode.PHOTO_ENHANCE_MODE.ordinal()
        );
        inputBundle.putString("input_function_key", FUNCTION_UNREGISTER_LISTENER);
        inputBundle.putString("task_id", listener.getSessionId());
        // The same shared binder as in registration is sent, since all listeners share one
        // callback object.
        inputBundle.putBinder("bundle_key_telephone_enhance_listener", visionServiceCallback.asBinder());
        Bundle resultBundle = process(inputBundle, DETECT_WAIT_TIME);
        int resultCode = resultBundle.getInt("resultCode", -1);
        VisionLog.info(TAG, "result code: " + resultCode);
        return resultCode;
    }
}
