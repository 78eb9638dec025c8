/*
 * Gives a client for the scene classification engine that turns a bitmap plus optional parameters
 * into a list of SceneInfo. getClient caps the keep-alive time and tags the caller's extraInfo
 * with the scene-classify service key and the business name. The constructor then builds
 * resource_info from the client_info that the superclass left in baseBundle. classify packs the
 * image through processInputData and sends it through the inherited process with a wait of
 * DETECT_WAIT_TIME (5000). It then reads the SceneInfo list and result code from the reply.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.sceneclassify.SceneInfo;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("RestrictedApi")
public class SceneClassifier extends VisionKitBaseClient {
    /**
     * log tag
     */
    private static final String TAG = "SceneClassifier";

    /**
     * The
     * engine's
     * name
     */
    private static final String ENGINE_NAME = "scene_classify_engine";

    /**
     * Standby
     * waiting
     * time
     * parameters
     **/
    private static final int PREPARE_WAIT_TIME = 5000;

    /**
     * detect
     * waiting
     * time
     */
    private static final int DETECT_WAIT_TIME = 5000;

    /**
     * Maximum
     * keep
     * alive
     * time
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final String DEFAULT_MODEL_VERSION = "";


    /**
     * Protected rather than private, so subclasses can build instances without going through
     * getClient.
     */
    protected SceneClassifier(final Context context, final int keepAliveTime,
                              final Map<Object, Object> extraInfo) {
        super(context, ENGINE_NAME, keepAliveTime, extraInfo);
        // Reads client_info from the baseBundle set up by the superclass; if it is missing, no
        // resource_info is stored. The resource is identified by the client id, not by the engine
        // name.
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        if (clientInfo != null) {
            baseBundle.putParcelable("resource_info", new ResourceInfo(clientInfo.getClientId(),
                    DEFAULT_MODEL_VERSION));
            VisionLog.info(TAG, "clientId: " + clientInfo.getClientId());
        }
    }

    /**
     * 检测能力是否可用
     * @param context 上下文
     * @return 能力可用性
     */
    public static FeatureAbility getAvailability(Context context) {
        // Availability is checked by ENGINE_NAME without building a client or checking the thread.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * 获取场景分类Client
     * @param context::上下文
     * @param keepAliveTime::保活时间
     * @param clientToken::客户端令牌
     * @param extraInfo::额外参数
     * @return ::场景分类Client
     */
    public static SceneClassifier getClient(final Context context, final int keepAliveTime, final String clientToken,
                                            final Map<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The parameter is final, so the cap is applied to a local copy: 90 becomes 60, smaller
        // values stay as they are.
        int time = keepAliveTime;
        if (time > MAX_KEEP_ALIVE_TIME) {
            time = MAX_KEEP_ALIVE_TIME; // Maximum keep alive time
        }
        // Both entries are written into the caller's map, so extraInfo must be non-null and
        // mutable.
        extraInfo.put("serviceNameKey", ServiceManager.ServiceKey.VISION_SCENE_CLASSIFY_SERVICE);
        extraInfo.put("businessName", clientToken);
        return new SceneClassifier(context, time, extraInfo);
    }

    /**
     * 处理图像输入
     * @param visionImage::准备处理的图像
     * @param parameters::额外信息
     * @return ::Bundle
     */
    private Bundle processInputData(VisionImage visionImage, Map<Object, Object> parameters) {
        VisionLog.info(TAG, "processInputData start");

        // A missing live bitmap gives null, which classify reports as code 200 with no data.
        if (!BitmapUtils.hasLiveBitmap(visionImage)) {
            VisionLog.error(TAG, "image is invalid when processInputData");
            return null;
        }

        Bitmap bitmap = getTargetBitmap(visionImage);

        // A second check applies to the bitmap returned by getTargetBitmap, since the input bitmap
        // passing does not guarantee this one is usable.
        if (!BitmapUtils.isBitmapUsable(bitmap)) {
            VisionLog.error(TAG, "targetBitmap is invalid when processInputData");
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap_input", bitmap);
        // Names the engine-side function to run for this request.
        bundle.putString("input_function_key", "sceneInfoClassifyMethod");

        VisionLog.debug(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        if (parameters != null) {
            // Copied into a HashMap because putSerializable needs a Serializable, which the Map
            // interface does not guarantee. The copy also keeps later edits to the caller's map
            // out of the request.
            bundle.putSerializable("key_scene_info_extra_info", new HashMap<>(parameters));
        }
        return bundle;
    }

    /**
     * 场景分类
     *
     * @param visionImage::待分类的图像
     * @param parameters::额外信息
     * @return ::场景分类信息
     */
    public VisionResult<List<SceneInfo>> classify(VisionImage visionImage, Map<Object, Object> parameters) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = processInputData(visionImage, parameters);
        if (inputBundle == null) {
            return new VisionResult<>(200, null);
        }
        // Waits up to DETECT_WAIT_TIME (5000), the same as the open wait.
        Bundle bundle = super.process(inputBundle, DETECT_WAIT_TIME);
        if (bundle == null) {
            // A null reply from process is reported as code 101 with no data.
            return new VisionResult<>(101, null);
        }
        // The class loader is set before reading so that the SceneInfo Parcelables in the reply
        // can be unmarshalled.
        bundle.setClassLoader(getClass().getClassLoader());
        List<SceneInfo> sceneInfoList = bundle.getParcelableArrayList("key_scene_info_array_result");
        // getInt without a default yields 0 when resultCode is absent, and the list is null if
        // key_scene_info_array_result is missing.
        return new VisionResult<>(bundle.getInt("resultCode"), sceneInfoList);
    }

    /**
     * 关闭场景分类
     */
    public void close() {
        // Throws with a message before logging, whereas the other clients' close methods log a
        // warning and throw without one.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    /**
     * 获取Tag
     * @return Tag
     */
    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 初始化
     * @return 初始化结果
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Opening waits up to PREPARE_WAIT_TIME (5000) with an empty Bundle.
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }
}
