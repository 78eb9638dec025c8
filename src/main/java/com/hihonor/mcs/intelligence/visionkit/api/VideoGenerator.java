/*
 * Asks a video generation engine to interpolate frames in a video file and returns an integer
 * result code. videoInsertFrame first runs checkVFIParam, which also rejects overlapping
 * interpolation and downsample time ranges. It then computes the input frame rate from the file's
 * frame count and duration, and rejects rates outside a minimum/maximum window. It sends the
 * parameter object as a Parcelable, together with the identify threshold and an optional session
 * id, to the base process call. getClient and every public instance method throw when called on
 * the main thread. getAvailability reports support only when both this engine and the frame
 * interpolation engine are supported.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.vision.log.VisionLog;
import app.util.VideoMetadataUtil;

import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.videogenerator.DownsampleInfo;
import com.hihonor.mcs.intelligence.visionkit.data.videogenerator.InterpolationInfo;
import com.hihonor.mcs.intelligence.visionkit.data.videogenerator.VideoInterpolationParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VideoGenerator
 */
@SuppressLint({"RestrictedApi"})
public class VideoGenerator
    extends VisionKitBaseClient {
    private static final int MAX_KEEP_ALIVE_TIME = 60; // 最大驻留时间
    private static final String ENGINE_NAME = "video_generator_solution_engine";
    private static final String TAG = "VideoGenerator";
    // 30000 is the wait time passed to super.process in videoInsertFrame; DEFAULT_WAIT_TIME
    // (10000) is passed to super.open.
    private static final int INSERT_FRAME_WAIT_TIME = 30 * 1000;

    private static final int DEFAULT_WAIT_TIME = 10 * 1000;

    // Bundle key for the identify threshold, which is sent as a separate int alongside the
    // Parcelable parameter.
    private static final String IDENTIFY_THRESHOLD = "identifyThreshold";

    // Default lower and upper frame-rate bounds, used when the parameter's own min or max valid
    // FPS is zero or negative.
    private static final int MIN_VIDEO_FRAME_RATE = 24;

    private static final int MAX_VIDEO_FRAME_RATE = 90;

    private VideoGenerator(Context context, int keepAliveTime, Map<Object, Object> businessNamePair) {
        super(context, ENGINE_NAME, keepAliveTime, businessNamePair);
    }

    // Checks run in order and the first failure logs and returns false. Timestamps must satisfy 0
    // <= start < end, so start 0 and end 0 fails. The frame rate and output size must be positive,
    // a bitrate of 0 is accepted, and either a file descriptor or a save path must be given.
    private static boolean checkVFIParam(VideoInterpolationParameter videoInterpolationParameter) {
        if (videoInterpolationParameter == null) {
            VisionLog.error(TAG, "videoInterpolationParameter is null");
            return false;
        }
        if (TextUtils.isEmpty(videoInterpolationParameter.getVideoPath())) {
            VisionLog.error(TAG, "videoPath is empty");
            return false;
        }
        if (videoInterpolationParameter.getStartTimeStamp() < 0 || videoInterpolationParameter.getEndTimeStamp() < 0
            || videoInterpolationParameter.getStartTimeStamp() >= videoInterpolationParameter.getEndTimeStamp()) {
            VisionLog.error(TAG, "startTimeStamp or endTimeStamp is invalid");
            return false;
        }
        if (videoInterpolationParameter.getFramer() <= 0) {
            VisionLog.error(TAG, "framerate is invalid");
            return false;
        }
        if (videoInterpolationParameter.getBitRate() < 0) {
            VisionLog.error(TAG, "bitRate is invalid");
            return false;
        }
        if (videoInterpolationParameter.getOutputWidth() <= 0
            || videoInterpolationParameter.getOutputHeight() <= 0) {
            VisionLog.error(TAG, "outputWidth or outputHeight is invalid");
            return false;
        }
        if (videoInterpolationParameter.getFileDescriptor() == null
            && TextUtils.isEmpty(videoInterpolationParameter.getSaveVideoPath())) {
            VisionLog.error(TAG, "FD and savevideopath is invalid");
            return false;
        }
        if (isOverlap(videoInterpolationParameter.getInterpolationConfigs(),
            videoInterpolationParameter.getDownsampleInfos())) {
            VisionLog.error(TAG, "interpolationConfigs and downsampleInfos has overlap");
            return false;
        }
        return true;
    }

    // The rate is frameCount divided by duration in seconds, truncated to int: 300 frames over
    // 10000 ms gives 300 / 10 = 30. Missing metadata returns 0, which the caller always rejects
    // with 15010 because its minimum is always positive. A duration of "0" gives Infinity, which
    // casts to Integer.MAX_VALUE and leads to 15009. Non-numeric text makes Double.parseDouble
    // throw NumberFormatException.
    private static int computeVideoFrameRate(String videoPath) {
        String videoFrameRateFrameCount = VideoMetadataUtil.extractVideoMetadata(videoPath,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        String videoFrameRateMEdia = VideoMetadataUtil.extractVideoMetadata(videoPath,
                MediaMetadataRetriever.METADATA_KEY_DURATION);
        VisionLog.info(TAG, "video path：" + videoPath + ";frameCount："
                + videoFrameRateFrameCount + ";duration：" + videoFrameRateMEdia);
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoFrameRateFrameCount)
                || TextUtils.isEmpty(videoFrameRateMEdia)) {
            VisionLog.error(TAG, "videoPath or frameCount or videoDuration is null");
            return 0;
        }
        return (int) (Double.parseDouble(videoFrameRateFrameCount) / (Double.parseDouble(videoFrameRateMEdia) / 1000));
    }

    /**
     * get Vision Engine availability
     *
     * @param context context
     * @return FeatureAbility
     */
    @Deprecated
    public static FeatureAbility getAvailability(Context context) {
        // Returns SUPPORT only when both queried abilities are SUPPORT; any other combination is
        // UN_SUPPORT.
        FeatureAbility solutionAbility = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        FeatureAbility frameInterpolateAbility = VideoFrameInterpolate.getAbility(context);
        VisionLog.info(TAG, "solution ability: " + solutionAbility
                + ";frameinterpolate ability: " + frameInterpolateAbility);
        return (solutionAbility == FeatureAbility.SUPPORT && frameInterpolateAbility == FeatureAbility.SUPPORT)
                ? FeatureAbility.SUPPORT
                : FeatureAbility.UN_SUPPORT;
    }

    /**
     * 获取VideoGenerator实例
     *
     * @param context context
     * @param keepAliveTime 进程的驻留时间，最大为60
     * @param businessName 业务名称
     * @param businessNamePair 附加参数
     * @return VideoGenerator instance
     */
    public static VideoGenerator getClient(Context context, int keepAliveTime, String businessName,
        Map<Object, Object> businessNamePair) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // A null businessNamePair is replaced with an empty map, as in VideoFrameInterpolate.
        if (businessNamePair == null) {
            businessNamePair = new HashMap<>();
        }
        // Only values above 60 are lowered. Unlike VideoFrameInterpolate.getClient, the caller's
        // map here receives no serviceNameKey entry, only businessName, which overwrites any
        // existing value.
        keepAliveTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        businessNamePair.put("businessName", businessName);
        return new VideoGenerator(context, keepAliveTime, businessNamePair);
    }

    /**
     * get Vision Engine version
     *
     * @param context context
     * @return Engine Version
     */
    public static String getEngineVersion(Context context) {
        String version = EngineInfoUtil.getPluginEngineInfo(context, ENGINE_NAME);
        VisionLog.info(TAG, "get engine version: " + version);
        return version;
    }

    // Merges both lists into one set of [start, end] ranges and sorts them by start, so ranges
    // inside the same list are checked against each other as well. A null or empty list on either
    // side means no overlap. A null element counts as overlap, which makes validation fail.
    private static boolean isOverlap(List<InterpolationInfo> interpolationConfigs,
                                     List<DownsampleInfo> downsampleInfos) {
        if (interpolationConfigs == null || interpolationConfigs.isEmpty()
            || downsampleInfos == null || downsampleInfos.isEmpty()) {
            return false;
        }
        List<Pair<Long, Long>> timeLines = new ArrayList<>();
        for (int i = 0; i < interpolationConfigs.size(); i++) {
            if (interpolationConfigs.get(i) == null) {
                VisionLog.error(TAG, "interpolationConfigs is null");
                return true;
            }
            timeLines.add(new Pair<>(interpolationConfigs.get(i).getStartIFTime(),
                    interpolationConfigs.get(i).getEndIFTime()));
        }
        for (int i = 0; i < downsampleInfos.size(); i++) {
            if (downsampleInfos.get(i) == null) {
                VisionLog.error(TAG, "downsampleInfos is null");
                return true;
            }
            timeLines.add(new Pair<>(downsampleInfos.get(i).getDownsampleST(),
                    downsampleInfos.get(i).getDownsampleET()));
        }
        // 按照起始时间排序
        Collections.sort(timeLines, new Comparator<Pair<Long, Long>>() {
            @Override
            public int compare(Pair<Long, Long> p1, Pair<Long, Long> p2) {
                return Long.compare(p1.first, p2.first);
            }
        });

        // After sorting by start, checking neighbours is enough: if range i overlaps any later
        // range k, it also overlaps range i+1, since start(i+1) <= start(k) < end(i). A shared
        // endpoint is not an overlap: [0,100] and [100,200] pass, while [0,150] and [100,200] fail
        // because 150 > 100.
        for (int i = 0; i < timeLines.size() - 1; i++) {
            if (timeLines.get(i).second > timeLines.get(i + 1).first) {
                return true; // 存在重叠区间
            }
        }
        return false; // 无重叠
    }

    /**
     * 取消操作
     *
     * @param sessionId 当前调度请求ID
     * @return 取消结果
     */
    public int cancel(String sessionId) {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "videogenerator cancel sessionId："
                + sessionId);
        Bundle inParam = new Bundle();
        if (!TextUtils.isEmpty(sessionId)) {
            inParam.putString("clientSessionId", sessionId);
        }
        // Returns whatever the base cancel returns; a null or empty session id sends an empty
        // Bundle.
        return super.cancel(inParam);
    }

    /**
     * 关闭当前工作进程
     *
     */
    public void close() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        VisionLog.info(TAG, "close");
        super.close(new Bundle());
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 打开视频生成客户端
     *
     * @return 打开结果
     */
    public int open() {
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }

        Bundle param = new Bundle();
        return super.open(param, DEFAULT_WAIT_TIME);
    }

    /**
     * 视频插帧
     *
     * @param videoInterpolationParameter videoInserter参数
     * @param paramMap videoInserter paramMap参数
     * @return 插入结果
     */
    public int videoInsertFrame(VideoInterpolationParameter videoInterpolationParameter,
        Map<Object, Object> paramMap) {
        VisionLog.info(TAG, "videoGenerator...");
        if (VisionKitBaseClient.isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        long startMs = System.currentTimeMillis();
        if (!checkVFIParam(videoInterpolationParameter)) {
            return 15001;
        }
        // Each bound comes from the parameter when it is positive, otherwise from the defaults 24
        // and 90. With the defaults, a 60 fps video passes, a 15 fps video returns 15010 and a 120
        // fps video returns 15009.
        int minValidFrameRate = videoInterpolationParameter.getMinValidFPS() > 0
                ? videoInterpolationParameter.getMinValidFPS() : MIN_VIDEO_FRAME_RATE;
        int inputFrameRate = computeVideoFrameRate(videoInterpolationParameter.getVideoPath());
        if (inputFrameRate < minValidFrameRate) {
            VisionLog.error(TAG, "video's frameRate " + inputFrameRate + " below " + minValidFrameRate);
            return 15010;
        }
        int maxValidFrameRate = videoInterpolationParameter.getMaxValidFPS() > 0
                ? videoInterpolationParameter.getMaxValidFPS() : MAX_VIDEO_FRAME_RATE;
        if (inputFrameRate > maxValidFrameRate) {
            VisionLog.error(TAG, "video's frameRate " + inputFrameRate + " higher than " + maxValidFrameRate);
            return 15009;
        }
        Bundle inParam = new Bundle();
        inParam.putParcelable("videoInterpolationParameter", videoInterpolationParameter);
        inParam.putString("invoking_api_method", "videoInsertFrame");
        inParam.putInt(IDENTIFY_THRESHOLD, videoInterpolationParameter.getIdentifyThreshold());
        if (paramMap != null && !paramMap.isEmpty()) {
            // The session id is forwarded only when the value is a non-empty String; values of any
            // other type are ignored without a log line.
            Object sessionParam = paramMap.getOrDefault("clientSessionId", "");
            if (sessionParam instanceof String) {
                VisionLog.info(TAG, "sessionId: " + sessionParam);
                String sessionId = (String) sessionParam;
                if (!TextUtils.isEmpty(sessionId)) {
                    inParam.putString("clientSessionId", sessionId);
                }
            }
        }
        Bundle bundle = super.process(inParam, INSERT_FRAME_WAIT_TIME);
        // Both a null reply and a reply without a "resultCode" entry are reported as 101.
        int res = bundle == null ? 101 : bundle.getInt("resultCode", 101);
        long cost = System.currentTimeMillis() - startMs;
        VisionLog.info(TAG, "videoGenerator resultCode: " + res + " cost: " + cost + "ms");
        return res;
    }
}
