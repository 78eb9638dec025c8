/*
 * Client for a video blur detection engine. getClient clamps keep-alive and tags the business
 * name, open prepares the engine, blurIdentify sends a batch of frames and returns an integer blur
 * result, cancel stops work for a session, and close shuts the engine. blurIdentify copies each
 * frame's bytes into its own SharedMemory region. It sends those regions with the first frame's
 * metadata as JSON and a copy of the session map, then releases the regions once the engine
 * replies. Every public method except getAbility and getEngineAbility throws on the main thread.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SharedMemory;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import app.util.VisionSharedMemoryUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.FaceGsonUtil;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 视频模糊检测
 *
 */
@SuppressLint("RestrictedApi")
public class VideoBlurDetector extends VisionKitBaseClient {

    private static final String TAG = "VideoBlurDetector";

    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private static final int MIN_PROCESS_NUM = 2;

    private static final int DEFAULT_PROCESS_TIME = 5000;

    private static final int DEFAULT_PREPARE_TIME = 5000;

    /**
     * Prefix for region names: each frame gets the prefix, an underscore and its index, so the
     * third frame uses the suffix _2.
     */
    private static final String SHARE_MEMORY_NAME = "video_blur_detect_share_memory";

    private VideoBlurDetector(Context context, String engineName, int maxKeepAliveTime, Map<Object, Object> extraInfo) {
        super(context, engineName, maxKeepAliveTime, extraInfo);
    }

    /**
     * 视频模糊检测能力查询
     *
     * @param context Android Context对象
     * @return 是否支持视频模糊检测
     */
    public static FeatureAbility getAbility(Context context) {
        // Queries the engine on every call, with no caching.
        return EngineInfoUtil.queryPathAbility(context, "video_blur_detect_engine");
    }

    /**
     * 实例化对象
     *
     * @param context          Android Context对象
     * @param maxKeepAliveTime 引擎在空闲状态下允许的生命周期，最大为60
     * @param businessName     业务名
     * @param extraInfo        其他额外信息
     * @return 视频模糊检测器实例
     */
    public static VideoBlurDetector getClient(Context context, int maxKeepAliveTime, String businessName,
                                              HashMap<Object, Object> extraInfo) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Values above 60 are lowered to 60, while smaller ones, even negative, pass unchanged.
        maxKeepAliveTime = Math.min(maxKeepAliveTime, MAX_KEEP_ALIVE_TIME);
        // A null extraInfo is accepted here and simply gets no business name; blurIdentify still
        // requires its own non-null session map.
        if (extraInfo != null) {
            extraInfo.put("businessName", businessName);
        }
        return new VideoBlurDetector(context, "video_blur_detect_engine", maxKeepAliveTime, extraInfo);
    }

    private Optional<Bundle> processInputData(ArrayList<VisionImage> visionImages, Map<Object, Object> extraInfo) {
        // Rejects a null or empty frame list or a null session map before any shared memory is
        // created.
        if (visionImages == null || visionImages.isEmpty() || extraInfo == null) {
            VisionLog.error(TAG, "param is empty");
            return Optional.empty();
        }
        ArrayList<SharedMemory> visionImagesSharedMemory = processInputImageData(visionImages);
        // processInputImageData returns a released, emptied list on any failure, so a size
        // mismatch means a frame failed and nothing is left to free here.
        if (visionImagesSharedMemory.size() != visionImages.size()) {
            VisionLog.error(TAG, "process image data error");
            return Optional.empty();
        }

        // Only the first frame's metadata is serialized and sent for the whole batch.
        String frameInfo = FaceGsonUtil.toJson3(visionImages.get(0).getMetadata());
        Bundle info = new Bundle();
        info.putString("frame_image_information", frameInfo);
        info.putParcelableArrayList("video_input", visionImagesSharedMemory);
        // The session map is copied into a HashMap so it can be stored as a Serializable whatever
        // Map type the caller passed.
        info.putSerializable("input_extra_info", new HashMap<>(extraInfo));
        info.putString("invoking_api_method", "blurIdentify");
        return Optional.of(info);
    }

    private ArrayList<SharedMemory> processInputImageData(ArrayList<VisionImage> inputImages) {
        ArrayList<SharedMemory> shareMems = new ArrayList<>();
        // Frames are handled in order, and index counts successful copies so each region name is
        // distinct.
        int index = 0;
        for (VisionImage inputImage : inputImages) {
            // On the first frame that fails the size check or cannot be copied, all regions made
            // so far are released and the emptied list is returned.
            if (!BitmapUtils.hasValidSize(inputImage)) {
                String errorStr = String.format(Locale.ROOT,
                        "the  %s image param visionImage is not valid", index);
                VisionLog.error(TAG, errorStr);
                releaseShareMemory(shareMems);
                return shareMems;
            }
            SharedMemory shareMem = VisionSharedMemoryUtil
                    .createSharedMemory(SHARE_MEMORY_NAME + "_" + index, inputImage.getByteArray());
            index++;
            if (shareMem != null) {
                shareMems.add(shareMem);
            } else {
                VisionLog.error(TAG, "create shred memory error");
                releaseShareMemory(shareMems);
                return shareMems;
            }
        }
        return shareMems;
    }

    private void releaseShareMemory(ArrayList<SharedMemory> shareMem) {
        if (shareMem == null) {
            return;
        }
        // Each region is released and the list cleared, so a later release of the same list does
        // nothing.
        shareMem.forEach(VisionSharedMemoryUtil::releaseSharedMemory);
        shareMem.clear();
    }

    /**
     * 视频模糊检测
     *
     * @param frameImageList 帧图像数组
     * @param sessionInfo    额外信息，不可为空
     * @return 模糊检测结果
     */
    public VisionResult<Integer> blurIdentify(ArrayList<VisionImage> frameImageList, Map<Object, Object> sessionInfo) {
        VisionLog.info(TAG, "enter blurIdentify");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        long startTime = System.currentTimeMillis();
        Optional<Bundle> inputData = processInputData(frameImageList, sessionInfo);
        if (!inputData.isPresent()) {
            VisionLog.error(TAG, "process input data error");
            return new VisionResult<>(200, null);
        }

        Bundle resultBundle = super.process(inputData.get(), DEFAULT_PROCESS_TIME);
        // Defaults apply when the reply lacks a key: result code 101 and blur result -1.
        int resultCode = resultBundle.getInt("resultCode", 101);
        int blurResult = resultBundle.getInt("video_blur_result", -1);
        // The regions are read back from the request bundle, where the list was stored, and freed
        // only after the engine has replied.
        ArrayList<SharedMemory> inputSharedMemories = inputData.get().getParcelableArrayList("video_input");
        releaseShareMemory(inputSharedMemories);
        VisionLog.info(TAG, "enter blurIdentify cost: " + (System.currentTimeMillis() - startTime) + "ms");
        return new VisionResult<>(resultCode, blurResult);
    }

    /**
     * 取消视频模糊检测
     */
    public void cancel(String sessionId) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "videoblur cancel sessionId: " + sessionId);
        Bundle bundle = new Bundle();
        // A null or empty session id sends a bundle without clientSessionId.
        if (!TextUtils.isEmpty(sessionId)) {
            bundle.putString("clientSessionId", sessionId);
        }
        super.cancel(bundle);
    }

    /**
     * 关闭引擎并释放资源
     */
    public void close() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        super.close(new Bundle());
    }

    /**
     * 启动引擎服务。默认最大等待引擎准备完成时长为5秒
     *
     * @return 引擎初始化结果
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Waits up to 5000 ms for the engine to be ready and returns its init code.
        return super.open(new Bundle(), DEFAULT_PREPARE_TIME);
    }

    /**
     * 获取引擎能力
     *
     * @return 引擎能力
     */
    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
