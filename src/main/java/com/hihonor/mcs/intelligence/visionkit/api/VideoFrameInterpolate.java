/*
 * Sends a sequence of still images to a frame interpolation engine and turns its reply into new
 * images. getClient caps the keep-alive time and tags the caller's map with the business name and
 * a service key. Every public instance method except getEngineAbility throws when called on the
 * main thread. multipleInterpolator checks the frames and copies each one's bytes into its own
 * named SharedMemory region. It packs those regions into a Bundle with the first frame's metadata,
 * the output count and the options, then calls the base process with a wait time. Afterwards it
 * releases the input regions, rebuilds VisionImages from the returned regions and releases those
 * as well.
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
import com.hihonor.mcs.intelligence.visionkit.core.ServiceManager;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImageMetadata;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.tool.FaceGsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * VideoFrameInserter
 */
@SuppressLint({"RestrictedApi"})
public class VideoFrameInterpolate
    extends VisionKitBaseClient {
    // Wait time passed to super.open; DEFAULT_PROCESS_TIME below is the wait time for
    // super.process in multipleInterpolator.
    private static final int DEFAULT_PREPARE_TIME = 5000;
    private static final int DEFAULT_PROCESS_TIME = 5000;
    // processInputData rejects shorter arrays before any shared memory is created.
    private static final int MIN_PROCESS_NUM = 2; // 进行插帧的时候，最少的输入帧数
    // Base name for input regions; each frame adds "_" and its index, so a three-frame call uses
    // suffixes _0, _1 and _2.
    private static final String SHARE_MEMORY_NAME = "video_frame_share_memory";
    private static final String TAG = "VideoFrameInserter";
    // 最大驻留时间
    private static final int MAX_KEEP_ALIVE_TIME = 60;

    private VideoFrameInterpolate(Context context, String engineName, int keepAliveTime,
        Map<Object, Object> businessNamePair) {
        super(context, engineName, keepAliveTime, businessNamePair);
    }

    // A frame passes only if it is non-null, has a non-empty byte array, and has metadata with
    // positive width and height. A null metadata or a zero size fails without its own log line.
    private boolean checkImageAllValid(VisionImage imageFst) {
        if (imageFst == null) {
            VisionLog.error("BitmapUtils", "input image is null");
            return false;
        }
        if (imageFst.getByteArray() == null || imageFst.getByteArray().length <= 0) {
            VisionLog.error("BitmapUtils", "input image is illegal!");
            return false;
        }
        return imageFst.getMetadata() != null && imageFst.getMetadata().getWidth() > 0
            && imageFst.getMetadata().getHeight() > 0;
    }

    /**
     * get ability
     *
     * @param context context
     * @return FeatureAbility
     */
    public static FeatureAbility getAbility(Context context) {
        return EngineInfoUtil.queryPathAbility(context, "video_frame_interpolate_engine");
    }

    /**
     * 获取VideoFrameInterpolate实例
     *
     * @param context context
     * @param keepAliveTime keep alive time, capped at 60
     * @param businessName business name
     * @param businessNamePair business name pair
     * @return VideoFrameInterpolate instance
     */
    public static VideoFrameInterpolate getClient(Context context, int keepAliveTime, String businessName,
        HashMap<Object, Object> businessNamePair) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper bound is clamped: 120 becomes 60, while 30 and any negative value pass
        // through unchanged.
        keepAliveTime = Math.min(keepAliveTime, MAX_KEEP_ALIVE_TIME);
        // The caller's map itself is changed, so any existing businessName or serviceNameKey
        // entries in it are overwritten.
        HashMap<Object, Object> mMap = businessNamePair;
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        mMap.put("businessName", businessName);
        mMap.put("serviceNameKey", ServiceManager.ServiceKey.VISION_VIDEO_FRAME_INTERPOLATE_SERVICE);
        return new VideoFrameInterpolate(context,
            "video_frame_interpolate_engine", keepAliveTime, mMap);
    }

    // Every output frame is built with the one metadata object parsed from the JSON string, and
    // frames are kept in the order of the "output_frames" list. A missing or unparsable metadata
    // string, or a missing list, yields an empty list, which multipleInterpolator reports as 101.
    private ArrayList<VisionImage> parseVisionImageFromBundleResult(Bundle resultData) {
        ArrayList<VisionImage> visionFrames = new ArrayList<>();
        String framesInformation = resultData.getString("frame_image_information");
        Optional<VisionImageMetadata> resultOutPutImageMetaData = FaceGsonUtil.fromJson3(framesInformation,
            VisionImageMetadata.class);
        if (!resultOutPutImageMetaData.isPresent()) {
            VisionLog.warn(TAG, "output image information is error");
            return visionFrames;
        }
        ArrayList<SharedMemory> outputImageArrayBytes = resultData.getParcelableArrayList("output_frames");
        if (outputImageArrayBytes == null) {
            VisionLog.warn(TAG, "output image is error");
            return visionFrames;
        }
        int outImageNum = outputImageArrayBytes.size();
        for (int idx = 0; idx < outImageNum; idx++) {
            byte[] outputByteArray = VisionSharedMemoryUtil.getBytesFromSharedMemory(outputImageArrayBytes.get(idx));
            VisionImage outputImage =  VisionImage.fromByteArray(outputByteArray, resultOutPutImageMetaData.get());
            visionFrames.add(outputImage);
        }
        // The returned regions are released and the list is cleared only after all frames have
        // been built from their bytes.
        releaseShareMemory(outputImageArrayBytes);
        return visionFrames;
    }

    // The order of checks means nothing is allocated unless both arguments are non-null and there
    // are at least two frames. Only the first frame's metadata is sent, so the engine receives a
    // single size description for all input frames.
    private Optional<Bundle> processInputData(VisionImage[] imageFrames, int outputNum,
        Map<Object, Object> settings) {
        if (imageFrames == null || settings == null) {
            VisionLog.error(TAG, "param is empty");
            return Optional.empty();
        }
        if (imageFrames.length < MIN_PROCESS_NUM) {
            VisionLog.error(TAG, String.format(Locale.ROOT, "input image number less than  %s", MIN_PROCESS_NUM));
            return Optional.empty();
        }

        ArrayList<SharedMemory> shareMemories = processInputImageData(imageFrames);
        // On any bad frame or allocation failure, processInputImageData releases what it made and
        // returns an emptied list. For example, with 3 frames and an invalid second frame, 0 != 3,
        // so the call fails here.
        if (shareMemories.size() != imageFrames.length) {
            VisionLog.error(TAG, "process image data error");
            return Optional.empty();
        }

        String frameImageInfo = FaceGsonUtil.toJson3(imageFrames[0].getMetadata());
        Bundle inParam = new Bundle();
        inParam.putParcelableArrayList("input_frames", shareMemories);
        inParam.putString("frame_image_information", frameImageInfo);
        // The output count travels under the "video_frame_rate" key.
        inParam.putInt("video_frame_rate", outputNum);
        // The options are placed in a new HashMap so the Bundle stores a Serializable map whatever
        // Map type the caller passed.
        inParam.putSerializable("input_extra_info", new HashMap<>(settings));
        inParam.putString("invoking_api_method", "multipleInterpolator");
        return Optional.of(inParam);
    }

    // Allocation is all-or-nothing: either one region per frame in input order, or an empty list
    // with every region made so far already released.
    private ArrayList<SharedMemory> processInputImageData(VisionImage[] imageFrames) {
        ArrayList<SharedMemory> shareMemories = new ArrayList<>();
        // When called from processInputData this cannot trigger, because arrays shorter than two
        // are rejected first.
        if (imageFrames.length == 0) {
            VisionLog.error(TAG, "param is error");
            return shareMemories;
        }
        int paramIdx = 0;
        for (VisionImage imageFrame : imageFrames) {
            if (!checkImageAllValid(imageFrame)) {
                VisionLog.error(TAG,
                    String.format(Locale.ROOT, "the  %s image param visionImage is not valid", paramIdx));
                releaseShareMemory(shareMemories);
                return shareMemories;
            }
            String memoryName = String.join("", SHARE_MEMORY_NAME, "_" + paramIdx);
            SharedMemory memory = VisionSharedMemoryUtil.createSharedMemory(memoryName, imageFrame.getByteArray());
            if (memory == null) {
                VisionLog.error(TAG, "create shred memory error");
                releaseShareMemory(shareMemories);
                return shareMemories;
            }
            shareMemories.add(memory);
            paramIdx++;
        }
        return shareMemories;
    }

    // Clearing after releasing makes a second call on the same list do nothing; a null list is
    // ignored.
    private void releaseShareMemory(ArrayList<SharedMemory> shareMemories) {
        if (shareMemories == null) {
            return;
        }
        shareMemories.forEach(VisionSharedMemoryUtil::releaseSharedMemory);
        shareMemories.clear();
    }

    /**
     * 取消操作
     *
     * @param sessionId 当前调度请求ID
     */
    public void cancel(String sessionId) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "videoframeinterpolate cancel sessionId: " + sessionId);
        Bundle inParam = new Bundle();
        // For a null or empty session id the key is left out and an empty Bundle goes to the base
        // cancel.
        if (!TextUtils.isEmpty(sessionId)) {
            inParam.putString("clientSessionId", sessionId);
        }
        super.cancel(inParam);
    }

    /**
     * 关闭当前工作进程
     *
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        super.close(new Bundle());
    }

    /**
     * 查询算能力支持情况
     *
     * @return 能力支持情况Bundle
     */
    @Override
    public Bundle getEngineAbility() {
        return super.getEngineAbility();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 多帧插值
     *
     * @param imageFrames 图片帧序列
     * @param outputNum 视频帧率参数
     * @param options 补充参数数据
     * @return VisionResult插帧结果
     */
    public VisionResult<ArrayList<VisionImage>> multipleInterpolator(VisionImage[] imageFrames, int outputNum,
        Map<Object, Object> options) {
        VisionLog.info(TAG, "enter multiple interpolate");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        // Bad input ends here with code 200 and a null result, before the engine is contacted.
        Optional<Bundle> opBuildInputData = processInputData(imageFrames, outputNum, options);
        if (!opBuildInputData.isPresent()) {
            VisionLog.error(TAG, "process input data error");
            return new VisionResult<>(200, null);
        }

        Bundle ret = super.process(opBuildInputData.get(), DEFAULT_PROCESS_TIME);
        VisionLog.info(TAG, "enter multiple interpolate 01");
        // The input regions are taken back out of the request Bundle and released once process
        // returns, whether or not it succeeded.
        ArrayList<SharedMemory> shareInputFrames = opBuildInputData.get().getParcelableArrayList("input_frames");
        releaseShareMemory(shareInputFrames);

        VisionResult<ArrayList<VisionImage>> retVisionKit = new VisionResult<>();
        // A null reply from the engine is reported as 101.
        if (ret == null) {
            retVisionKit.setResultCode(101);
            return retVisionKit;
        }
        int errCode = ret.getInt("resultCode");
        retVisionKit.setResultCode(errCode);
        // Frames are parsed only for code 0; any other engine code is returned with no result. If
        // code 0 still produces no frames, the code is changed to 101.
        if (errCode == 0) {
            ArrayList<VisionImage> resultData = parseVisionImageFromBundleResult(ret);
            if (resultData.isEmpty()) {
                retVisionKit.setResultCode(101);
            } else {
                retVisionKit.setResult(resultData);
                VisionLog.info(TAG, "multiple interpolate success");
            }
        }
        VisionLog.info(TAG, "multiple interpolate end");
        return retVisionKit;
    }

    /**
     * 打开视频插帧客户端
     *
     * @return 打开结果
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle param = new Bundle();
        return super.open(param, DEFAULT_PREPARE_TIME);
    }
}
