/*
 * Runs box-prompted instance segmentation on a bitmap through the engine that the inherited base
 * client connects to. getClient builds an instance with a capped keep-alive and adds routing
 * entries to the caller's channel options, and open connects. promptSegmentBox validates the
 * input, copies the pixels into shared memory carried in a request Bundle, sends it through the
 * base process call, frees the memory and parses the reply into a PromptSegResult. getClient and
 * every public instance method throw IllegalThreadStateException on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api.imagesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import app.util.VisionSharedMemoryUtil;
import app.vision.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import vision.segment.PromptSegResult;

import java.util.Map;
import java.util.Optional;

public class ImageInstanceSegmenter extends VisionKitBaseClient {
    private static final String TAG = "ImageInstanceSegmenter";

    /**
     * Same string as EngineName.IMAGE_INSTANCE_SEGMENT but written as a literal, so editing one
     * leaves the other unchanged; it names the engine to the base constructor, ResourceInfo and
     * getAvailability.
     */
    private static final String ENGINE_NAME = "image_instance_segment_engine";
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    /**
     * Both waits are 5 * 1000 = 5000; PREPARE_WAIT_TIME bounds open and DETECT_WAIT_TIME bounds
     * the process call.
     */
    private static final int PREPARE_WAIT_TIME = 5 * 1000;
    private static final int DETECT_WAIT_TIME = 5 * 1000;
    private static final String DEFAULT_MODEL_VERSION = "";
    /**
     * extraField 中通用后处理类型的键
     */
    public static final String POST_PROCESS_TYPE = "post_process_type";

    private ImageInstanceSegmenter(Context context, int timeout, Map<Object, Object> channelOptions) {
        super(context, ENGINE_NAME, timeout, channelOptions);
        this.baseBundle.putParcelable("resource_info", new ResourceInfo(ENGINE_NAME, DEFAULT_MODEL_VERSION));
    }

    /**
     * 获取 Kit 包能力可用状态
     * @param context context
     * @return 能力可用状态
     * */
    public static FeatureAbility getAvailability(Context context) {
        // Queries by engine name alone without opening a connection, and has no main-thread check.
        FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * 获取实例
     * @param context context
     * @param timeout 超时时间
     * @param businessName 业务场景
     * @param channelOptions 特殊处理
     * @return 实例化
     * */
    public static ImageInstanceSegmenter getClient(Context context, int timeout, String businessName, Map<Object, Object> channelOptions) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Example: timeout 120 gives a keep-alive of 60 and timeout 30 stays 30; zero or negative
        // values pass unchanged.
        int keepAliveTime = timeout > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : timeout;
        // Writes into the caller's map, replacing any existing businessName or serviceNameKey
        // entry; a null or unmodifiable map makes put throw.
        channelOptions.put("businessName", businessName);
        channelOptions.put("serviceNameKey", ServiceManager.ServiceKey.VISION_IMAGE_INSTANCE_SEGMENT_SERVICE);
        return new ImageInstanceSegmenter(context, keepAliveTime, channelOptions);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 建立连接
     * @return 返回码
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle inputBundle = new Bundle();
        // Sends an empty input Bundle and returns the base open's code unchanged.
        return super.open(inputBundle, PREPARE_WAIT_TIME);
    }

    /**
     * 图片提示词分割
     * @param srcImage 源图片
     * @param objBox 框选区域 参考 {@link Rect}
     * @param extraField 支持自定义后处理效果
     * @return PromptSegResult
     */
    public VisionResult<PromptSegResult> promptSegmentBox(VisionImage srcImage, Rect objBox, Bundle extraField) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Optional<VisionResult<Bundle>> promptSegmentBoxInputOpt = processPromptSegmentBoxInput(srcImage, objBox, extraField);
        if (!promptSegmentBoxInputOpt.isPresent()) {
            VisionLog.error(TAG, "promptSegmentBoxInput is null");
            return new VisionResult<>(200, null);
        }
        VisionResult<Bundle> promptSegmentBoxInput = promptSegmentBoxInputOpt.get();
        // A non-zero preparation code, such as 200 for bad input or 211 for an oversized image, is
        // returned with a null result and the engine is never called.
        if (promptSegmentBoxInput.getResultCode() != 0) {
            return new VisionResult<>(promptSegmentBoxInput.getResultCode(), null);
        }
        Bundle out = super.process(promptSegmentBoxInput.getResult(), DETECT_WAIT_TIME);
        // Frees the input image's shared memory once process returns, whatever the reply; it is
        // found under the fixed Bundle key, not the hashCode-suffixed region name.
        releaseShareMemoryWithBundle(promptSegmentBoxInput.getResult(), "segment_input_image_memory_key");
        return new PromptSegResult().parse(out);
    }

    private Optional<VisionResult<Bundle>> processPromptSegmentBoxInput(VisionImage srcImage, Rect objBox, Bundle extraField) {
        if (!BitmapUtils.isValidImage(srcImage)) {
            VisionLog.error(TAG, "srcImage is invalid when promptSegmentBox");
            return Optional.of(new VisionResult<>(200, null));
        }
        // Rect.isEmpty is true when left >= right or top >= bottom, so a zero-width box is
        // rejected like a null one.
        if (objBox == null || objBox.isEmpty()) {
            VisionLog.error(TAG, "objBox is invalid when promptSegmentBox");
            return Optional.of(new VisionResult<>(200, null));
        }
        // extraField must be non-null; calling get on a null Bundle throws NullPointerException.
        Object postProcessType = extraField.get(ImageInstanceSegmenter.POST_PROCESS_TYPE);
        if (!(postProcessType instanceof Integer)) {
            VisionLog.error(TAG, "bundle key POST_PROCESS_TYPE type is invalid");
            return Optional.of(new VisionResult<>(200, null));
        } else {
            VisionLog.info(TAG, "bundle key POST_PROCESS_TYPE type is " + ((Integer) postProcessType).intValue());
        }
        // Only ARGB_8888 bitmaps pass; an RGB_565 bitmap, for example, fails with code 200.
        if (srcImage.getBitmap().getConfig() != Bitmap.Config.ARGB_8888) {
            VisionLog.error(TAG, "srcImage format is invalid when promptSegmentBox");
            return Optional.of(new VisionResult<>(200, null));
        }
        byte[] imageData = BitmapUtils.bitmapToBytes(srcImage.getBitmap(), false);
        if (imageData == null) {
            VisionLog.error(TAG, "srcImageBytes is empty when promptSegmentBox");
            return Optional.of(new VisionResult<>(200, null));
        }
        // The limit is checked on the converted byte count, not the bitmap dimensions, and
        // exceeding it gives 211 rather than 200.
        if (VisionSharedMemoryUtil.exceedsImageSizeLimit(imageData.length)) {
            VisionLog.error(TAG, "srcImage is too large when promptSegmentBox");
            return Optional.of(new VisionResult<>(211, null));
        }
        Bundle promptSegmentBoxInput = new Bundle();
        // The region name appends this Bundle's hashCode to the prefix, while the Bundle key stays
        // the bare prefix read back at release.
        String sharedMemoryInputImageName = "segment_input_image_memory_key" + promptSegmentBoxInput.hashCode();
        SharedMemory sharedMemoryInputImage = VisionSharedMemoryUtil.putBytesToBundle(promptSegmentBoxInput, sharedMemoryInputImageName, "segment_input_image_memory_key", imageData);
        if (sharedMemoryInputImage == null) {
            VisionLog.error(TAG, "sharedMemoryInputImage is invalid");
            return Optional.of(new VisionResult<>(200, null));
        }
        promptSegmentBoxInput.putInt("origin_height", srcImage.getBitmap().getHeight());
        promptSegmentBoxInput.putInt("origin_width", srcImage.getBitmap().getWidth());
        promptSegmentBoxInput.putInt("engine_function_key", 0);
        promptSegmentBoxInput.putParcelable("image_instance_segment_rect", objBox);
        promptSegmentBoxInput.putBundle("segment_extra_field_key", extraField);
        return Optional.of(new VisionResult<>(0, promptSegmentBoxInput));
    }

    /**
     * 释放共享内存
     * @param bundle bundle
     * @param key keyName
     */
    private void releaseShareMemoryWithBundle(Bundle bundle, String key) {
        if ((bundle == null) || TextUtils.isEmpty(key)) {
            return;
        }
        SharedMemory sharedMemory = bundle.getParcelable(key);
        VisionSharedMemoryUtil.releaseSharedMemory(sharedMemory);
    }

    /**
     * 取消本次调用, 不能在主线程调用
     */
    public int cancel() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "cancel");
        // Any base cancel code comes back unchanged.
        return super.cancel(new Bundle());
    }

    /**
     * 关闭, 不能在主线程调用
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }
}
