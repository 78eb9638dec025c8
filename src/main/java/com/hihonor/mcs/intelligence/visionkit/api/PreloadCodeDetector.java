/*
 * Client for the preload code recognition engine, created by getClient, opened before use and
 * closed afterwards, all off the main thread. preloadDecode validates a VisionImage and turns it
 * into a request Bundle holding a bitmap, an NV21 byte array with its size, or both. It sends that
 * through the inherited process call and lets PreLoadCodeResults parse the reply. Input that fails
 * validation never reaches the engine and is reported with code 200.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.preloadcode.PreLoadCodeResults;

import app.vision.log.VisionLog;

import java.util.Map;

/**
 * 预装码识别客户端
 */
public class PreloadCodeDetector extends VisionKitBaseClient {
    private static final String ENGINE_NAME = "preload_code_engine";

    private static final String TAG = "PreloadCodeDetector";

    /**
     * getClient lowers any keepAlive above this to this value.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int PREPARE_WAIT_TIME = 5000;

    private static final int DETECT_WAIT_TIME = 5000;

    private PreloadCodeDetector(Context context, int keepAlive, Map<Object, Object> productInfo) {
        super(context, ENGINE_NAME, keepAlive, productInfo);
        baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, ""));
        VisionLog.debug(TAG, "init PreloadScanCode");
    }

    /**
     * 检查检测算法是否可用
     *
     * @param context the context
     * @return 算法可用状态
     */
    public static FeatureAbility getAvailability(Context context) {
        FeatureAbility ability = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + ability);
        return ability;
    }

    /**
     * 获取预装码识别客户端对象。
     *
     * @return PreloadCodeDetector
     */
    public static PreloadCodeDetector getClient(Context context, int keepAlive, String businessName,
            Map<Object, Object> productInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAlive > MAX_KEEP_ALIVE_TIME) {
            keepAlive = MAX_KEEP_ALIVE_TIME;
        }
        // businessName is written into the caller's own productInfo map, which the constructor
        // then receives.
        productInfo.put("businessName", businessName);
        return new PreloadCodeDetector(context, keepAlive, productInfo);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 打开识别器
     *
     * @return 错误码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        return super.open(new Bundle(), PREPARE_WAIT_TIME);
    }

    /**
     * 关闭识别器
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 预装码识别
     *
     * @param visionImage 输入的图像
     * @return 识别结果
     */
    public VisionResult<PreLoadCodeResults> preloadDecode(VisionImage visionImage) {
        // Delegates with no extra parameters, so the request carries only the image data and the
        // function selector.
        return preloadDecode(visionImage, null);
    }

    /**
     * 预装码识别
     *
     * @param visionImage 输入的图像
     * @param input       输入的参数
     * @return 识别结果
     */
    public VisionResult<PreLoadCodeResults> preloadDecode(VisionImage visionImage, Bundle input) {
        VisionLog.info(TAG, "runMode preloadDecode PluginService");
        // This empty result object is returned only for an invalid image; the engine path builds
        // its own.
        PreLoadCodeResults preLoadCodeResults = new PreLoadCodeResults();
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        if (!checkImageValid(visionImage)) {
            // Code 200 with an empty result signals rejected input without calling the engine.
            return new VisionResult<>(200, preLoadCodeResults);
        }

        Bundle inputBundle = processInputData(visionImage, input);
        if (inputBundle == null) {
            // Reached when no target bitmap could be produced; unlike the invalid-image case, the
            // value here is null.
            return new VisionResult<>(200, null);
        }

        Bundle result = super.process(inputBundle, DETECT_WAIT_TIME);
        // Parsing the reply, including a null one, is left to PreLoadCodeResults.
        return new PreLoadCodeResults().parseFromBundle(result);
    }

    /**
     * An image passes when it has a bitmap, or a byte array whose metadata gives nonzero width and
     * height. A bitmap-only image gets no metadata check.
     */
    private boolean checkImageValid(VisionImage visionImage) {
        if (visionImage == null || (visionImage.getByteArray() == null && visionImage.getBitmap()
                == null)) {
            VisionLog.error(TAG, "Input image is null");
            return false;
        }

        if (visionImage.getByteArray() != null) {
            // A byte-array image without metadata is rejected.
            VisionImageMetadata metadata = visionImage.getMetadata();
            if (metadata == null || metadata.getHeight() == 0 || metadata.getWidth() == 0) {
                VisionLog.error(TAG, "Input image metadata is null");
                return false;
            }
        }

        return true;
    }

    /**
     * Caller parameters are copied first, so the fixed keys written afterwards override any caller
     * value under the same name. When the image has both a bitmap and a byte array, both are
     * attached and preloadCodeInputImgFormat ends at 1, because the byte-array block runs last.
     */
    private Bundle processInputData(VisionImage visionImage, Bundle input) {
        Bundle inputBundle = new Bundle();
        if (input != null) {
            inputBundle.putAll(input);
        }
        inputBundle.putInt("key_preload_code_func", 0);

        if (visionImage.getBitmap() != null) {
            inputBundle.putInt("preloadCodeInputImgFormat", 0);
            // getTargetBitmap comes from the base client; a null result aborts the whole request.
            Bitmap rs = getTargetBitmap(visionImage);
            if (rs == null) {
                VisionLog.error(TAG, "inputBitmap getTargetBitmap is null");
                return null;
            }
            inputBundle.putParcelable("bitmap_input", rs);
            VisionLog.debug(TAG, "target bitmap is " + rs.getWidth() + " * " + rs.getHeight());
        }

        if (visionImage.getByteArray() != null) {
            inputBundle.putInt("preloadCodeInputImgFormat", 1);
            inputBundle.putByteArray("preloadCodeByteArrayNv21",
                    visionImage.getByteArray());
            inputBundle.putInt("preloadCodeByteArrayWidth",
                    visionImage.getMetadata().getWidth());
            inputBundle.putInt("preloadCodeByteArrayHeight",
                    visionImage.getMetadata().getHeight());
            VisionLog.debug(TAG,
                    "target image is " + visionImage.getMetadata().getWidth() + " * "
                            + visionImage.getMetadata().getHeight());
        }

        return inputBundle;
    }
}
