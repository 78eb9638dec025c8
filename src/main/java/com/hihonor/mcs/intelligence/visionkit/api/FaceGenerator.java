/*
 * Provides a client for a face generation engine that checks face poses, asks the engine to
 * generate faces, and screens pictures through a cloud risk check. A caller gets an instance from
 * getClient, calls open, then classifies each target and reference face pair with
 * getGenerateFaceType, using pose ranges read from the engine's ability bundle. generateFace then
 * packs the face id map and the per-face input data into a Bundle, sends it through process, and
 * unpacks the per-face results. getPictureRiskType runs on its own: it authenticates, uploads one
 * bitmap and parses the JSON reply. Most public calls throw IllegalThreadStateException on the
 * main thread, and cancel and generateFace share the "clientSessionId" key so that a session can
 * be cancelled.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.GsonUtil;
import app.vision.log.VisionLog;

import com.google.gson.reflect.TypeToken;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionKitBaseClient;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.facegenerate.FaceExpandInputValidator;
import com.hihonor.mcs.intelligence.visionkit.data.facegenerate.FaceGenInputData;
import com.hihonor.mcs.intelligence.visionkit.data.facegenerate.FaceGenerateData;
import com.hihonor.mcs.intelligence.visionkit.data.facegenerate.FaceGenerateType;
import com.hihonor.mcs.intelligence.visionkit.data.facegenerate.FacePoseThreshold;
import com.hihonor.mcs.intelligence.visionkit.data.facegenerate.FaceRiskControlResult;
import com.hihonor.mcs.intelligence.visionkit.tool.CloudRequest;
import com.hihonor.mcs.intelligence.visionkit.tool.FaceGenerateCloudTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the face generation engine; all engine traffic goes through the base client's
 * baseBundle, open, process, cancel and close, with this class adding input checks, Bundle packing
 * and pose rules.
 */
@SuppressLint("RestrictedApi")
public class FaceGenerator extends VisionKitBaseClient {
    /**
     * Upper bound that getClient applies to the requested keep-alive time, which the constructor
     * doc gives in seconds; smaller values, including zero or negative ones, pass through
     * unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 60;
    private static final String ENGINE_NAME = "face_generate_engine";
    private static final String TAG = "FaceGenerator";
    /**
     * Wait limit passed to process in generateFace; it is much longer than the open limit because
     * generation is the slow call.
     */
    private static final int GENERATE_WAIT_TIME = 20000;
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Selector values for getPoseIsSatisfy: TYPE_FOR_EYES picks the plain yaw, roll and pitch
     * ranges, TYPE_FOR_FACE picks the AiFace ranges, and any other value falls back to the plain
     * ranges.
     */
    private static final int TYPE_FOR_EYES = 0;
    private static final int TYPE_FOR_FACE = 1;
    /**
     * Fixed per-axis limits in isAngleDifferenceWithinLimit; a difference must be strictly below
     * each one, so a difference of exactly 10 in pitch already fails.
     */
    private static final int ANGLE_DIFF_THRESHOLD_YAW = 15;
    private static final int ANGLE_DIFF_THRESHOLD_PITCH = 10;
    private static final int ANGLE_DIFF_THRESHOLD_ROLL = 15;


    /**
     * brief : 多人脸接口创建
     * param : [context] context
     * param : [keepAliveTime] 客户端主动关闭时保持连接的时间，单位秒
     * param : [isAuthorization] 是否使能功能
     * param : [extraParams] 其他部分可选参数
     * return : FaceGenerator
     */
    private FaceGenerator(Context context, int keepAliveTime, boolean isAuthorization,
                          Map<Object, Object> extraParams) {
        // The base constructor gets the shared engine name, so every instance of this class talks
        // to the same engine.
        super(context, ENGINE_NAME, keepAliveTime, extraParams);
        // The authorization flag travels in baseBundle, so it goes with each base call that sends
        // that bundle, not only with open.
        baseBundle.putBoolean("isAuthorization", isAuthorization);
        baseBundle.putParcelable("resource_info",
                new ResourceInfo(ENGINE_NAME, ""));
    }

    /**
     * 构建裁剪后的人脸框
     */
    private void buildCropImgFaceRect(String faceId, Rect facesBox, int width, int height, float generateFaceScale,
                                      Map<String, Rect> faceRectMap, Map<String, Rect> srcFaceRectMap,
                                      Map<String, Rect> cropFaceRectMap) {
        // The unmodified detector box is stored first, so callers keep the original alongside the
        // repaired and crop rects under the same faceId.
        srcFaceRectMap.put(faceId, facesBox);
        // 人脸框 修复
        int srcFaceW = facesBox.width();
        int srcFaceH = facesBox.height();
        VisionLog.debug(TAG, "repair srcFaceRect xywh: " + facesBox.left +
            "_" + facesBox.top + "_" + srcFaceW + "_" + srcFaceH);
        int faceX = facesBox.left;
        int faceY = facesBox.top;
        // The repaired width comes from the box height, not its width, which squares the box on
        // its height; the min keeps it inside an image narrower than the face.
        int faceW = Math.min(facesBox.height(), width);
        int faceH = facesBox.height();
        int deltaX;
        // Re-centers the square horizontally. Example: left=100, w=120, h=80 gives deltaX=20 and
        // faceX=120, so the 80-wide square stays centered on the old box.
        if (srcFaceW > srcFaceH) {
            deltaX = (srcFaceW - srcFaceH) / 2;
            faceX = faceX + deltaX;
            VisionLog.debug(TAG, "srcFaceW > srcFaceH " + deltaX + " " + faceX);
        } else if (srcFaceW < srcFaceH) {
            // For a tall box the square is wider than the box, so it shifts left by half the gap.
            // Example: left=100, w=80, h=120 gives deltaX=20 and faceX=80.
            deltaX = (srcFaceH - srcFaceW) / 2;
            faceX = faceX - deltaX;
            // Near the left edge the square is pinned to x=0; near the right edge it is pinned so
            // that it ends at the image width, floored at 0 when the image is narrower than the
            // face height.
            if (facesBox.left - deltaX <= 0) {
                faceX = 0;
            } else if (facesBox.right + deltaX >= width) {
                faceX = Math.max(0, width - srcFaceH);
            }
            VisionLog.debug(TAG, "srcFaceW < srcFaceH " + deltaX + " " + faceX);
        }
        VisionLog.debug(TAG, "repair faceRect xywh: " + faceX +
            "_" + faceY + "_" + faceW + "_" + faceH);
        // The repaired rect is always as tall as the source box, and as wide as that height capped
        // at the image width, so it is square unless the image is narrower than the face is tall.
        Rect faceRect = new Rect(faceX, faceY, faceX + faceW, faceY + faceH);
        faceRectMap.put(faceId, faceRect);
        // 人脸裁剪区
        int newCropX;
        int newCropY;
        // The crop is the repaired face scaled by generateFaceScale, truncated to int and capped
        // at the image size. Example: a 120x120 face with scale 2.0 in a 1000x800 image gives
        // 240x240.
        int newCropW = Math.min((int) (faceW * generateFaceScale), width);
        int newCropH = Math.min((int) (faceH * generateFaceScale), height);
        VisionLog.debug(TAG, "newCropW " + newCropW + " newCropH " + newCropH);
        // Centers the crop on the face and clamps the origin at 0. Continuing the example,
        // faceX=80 and faceY=50 give newCropX=80-60=20 and newCropY=max(0,50-60)=0.
        newCropX = Math.max(0, faceX - (newCropW - faceW) / 2);
        newCropY = Math.max(0, faceY - (newCropH - faceH) / 2);
        // After the origin clamp, the far edges are trimmed to the image bounds, so the crop can
        // end up smaller than the scaled size and off-center near a border.
        if (newCropX + newCropW > width) {
            newCropW = width - newCropX;
        }
        if (newCropY + newCropH > height) {
            newCropH = height - newCropY;
        }
        VisionLog.debug(TAG, "xywh: " + newCropX + "_" + newCropY + "_" + newCropW + "_" + newCropH);
        Rect repairCropRect = new Rect(newCropX, newCropY, newCropX + newCropW, newCropY + newCropH);
        cropFaceRectMap.put(faceId, repairCropRect);
    }

    /**
     * 校验faceIdMap的key与refFaceIdList均不含null，合法时返回true
     */
    private boolean checkFaceIdMapInValid(Map<String, List<String>> faceIdMap) {
        // Despite its name, this returns true when the map is valid. It rejects a null key and any
        // reference list that is null, empty or holds a null id.
        Set<String> keySet = faceIdMap.keySet();
        if (faceIdMap.containsKey(null)) {
            VisionLog.error(TAG, "faceIdMap key contain null " + keySet.toString());
            return false;
        }
        for (Map.Entry<String, List<String>> entry : faceIdMap.entrySet()) {
            List<String> refFaceIdList = entry.getValue();
            if (refFaceIdList == null || refFaceIdList.isEmpty() || refFaceIdList.contains(null)) {
                VisionLog.error(TAG, "faceIdMap value refFaceIds contain null");
                return false;
            }
        }
        return true;
    }

    /**
     * brief : 查询是否支持该能力
     */
    public static FeatureAbility getAvailability(Context context) {
        // Static and without a thread check: it only asks which ability the engine path reports
        // for this context.
        final FeatureAbility code = EngineInfoUtil.queryPathAbility(context, ENGINE_NAME);
        VisionLog.info(TAG, "getAvailability,code = " + code);
        return code;
    }

    /**
     * brief : 获取该能力的客户端
     */
    public static FaceGenerator getClient(Context context, int keepAliveTime, String appScene,
                                          Map<Object, Object> extraParams) {
        // Creation is refused on the main thread, like most calls on this client.
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (keepAliveTime > MAX_KEEP_ALIVE_TIME) {
            keepAliveTime = MAX_KEEP_ALIVE_TIME;
        }
        boolean isAuthorization = false;
        // Authorization is enabled only when extraParams holds a Boolean under "isAuthorization";
        // a missing key, a null value or any other type leaves it false.
        if (extraParams != null && extraParams.containsKey("isAuthorization")) {
            Object object = extraParams.getOrDefault("isAuthorization", false);
            if (object instanceof Boolean) {
                isAuthorization = (boolean) object;
            }
        }
        // A null extraParams is replaced with a new map; a map passed in by the caller is modified
        // in place, because "businessName" is written into it.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put("businessName", appScene);
        return new FaceGenerator(context, keepAliveTime, isAuthorization, extraParams);
    }

    /**
     * 解析
     */
    private Map<String, FaceGenerateData> getFaceGenDataMapFromBundle(Bundle resultBundle,
                                                                      Map<String, FaceGenInputData> faceDataMap) {
        // Keys and values are parallel lists paired by index, written that way by the engine. A
        // missing list or a length mismatch makes the whole result null, not partial.
        ArrayList<String> keys = resultBundle.getStringArrayList
            ("bundle_key_generate_data_key");
        ArrayList<Parcelable> values = resultBundle.getParcelableArrayList
            ("bundle_key_generate_data_value");
        if (keys == null || values == null || keys.size() != values.size()) {
            VisionLog.error(TAG, "getFaceGenDataMapFromBundle failed, keys or values is null");
            return null;
        }
        Map<String, FaceGenerateData> map = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            // Each value is cast to Bundle and parsed on its own. An entry that fails to parse is
            // skipped, so the returned map can hold fewer faces than the keys list.
            VisionResult<FaceGenerateData> faceGenerateDataVisionResult =
                new FaceGenerateData().parseFromBundle((Bundle) values.get(i));
            if (faceGenerateDataVisionResult == null) {
                VisionLog.error(TAG, "getFaceGenDataMapFromBundle failed," +
                    " FaceGenerateDataVisionResult is null");
                continue;
            }
            String faceId = keys.get(i);
            FaceGenerateData result = faceGenerateDataVisionResult.getResult();
            //将client的图像meta信息赋给生成图像
            FaceGenInputData faceGenInputData = faceDataMap.get(faceId);
            if (faceGenInputData != null) {
                updateGenImageMetadataByClientImage(faceGenInputData.getBitmap(), result);
            }
            map.put(faceId, result);
        }
        return map;
    }

    /**
     * 获取人脸秀姿态阈值
     */
    private FacePoseThreshold getFacePoseThreshold() {
        // The thresholds are parsed from the engine ability bundle on each call, so each
        // getGenerateFaceType call queries the engine again.
        Bundle abilityBundle = getEngineAbility();
        if (abilityBundle == null || abilityBundle.isEmpty()) {
            VisionLog.error(TAG, "getEngineAbility is null");
            return null;
        }
        VisionResult<FacePoseThreshold> facePoseThresholdVisionResult =
            new FacePoseThreshold().parseFromBundle(abilityBundle);
        // Any failure (no ability bundle, a non-zero parse code, or a null parsed object) returns
        // null, and both getGenerateFaceType overloads turn that into code 2107.
        if (facePoseThresholdVisionResult == null || facePoseThresholdVisionResult.getResultCode() != 0) {
            VisionLog.error(TAG, "getFacePoseThreshold failed");
            return null;
        }
        FacePoseThreshold facePoseThreshold = facePoseThresholdVisionResult.getResult();
        if (facePoseThreshold == null) {
            VisionLog.error(TAG, "facePoseThreshold is null");
            return null;
        }
        return facePoseThreshold;
    }

    /**
     * 判断姿态是否满足，根据ai版本或者人脸秀版本来使用不同阈值
     */
    private boolean getPoseIsSatisfy(int type, FacePoseThreshold
        facePoseThreshold, String faceId, FaceGenInputData faceData) {
        float[] yawRange;
        float[] rollRange;
        float[] pitchRange;
        // The last else repeats the TYPE_FOR_EYES branch, so an unknown type is judged by the
        // plain ranges instead of failing.
        if (type == TYPE_FOR_EYES) {
            yawRange = facePoseThreshold.getYawRange();
            rollRange = facePoseThreshold.getRollRange();
            pitchRange = facePoseThreshold.getPitchRange();
        } else if (type == TYPE_FOR_FACE) {
            yawRange = facePoseThreshold.getYawRangeAiFace();
            rollRange = facePoseThreshold.getRollRangeAiFace();
            pitchRange = facePoseThreshold.getPitchRangeAiFace();
        } else {
            yawRange = facePoseThreshold.getYawRange();
            rollRange = facePoseThreshold.getRollRange();
            pitchRange = facePoseThreshold.getPitchRange();
        }
        boolean isYawSatisfy;
        boolean isRollSatisfy;
        boolean isPitchSatisfy;
        float yaw = faceData.getYaw();
        float roll = faceData.getRoll();
        float pitch = faceData.getPitch();
        // Each range must hold exactly two values, min then max, and both bounds are inclusive.
        // Example: with yawRange {-30, 30}, a yaw of 30 passes and 30.5 fails. A missing or badly
        // sized range counts as not satisfied.
        if (yawRange != null && yawRange.length == 2) {
            isYawSatisfy = (yaw >= yawRange[0] && yaw <= yawRange[1]);
        } else {
            isYawSatisfy = false;
            VisionLog.warn(TAG, "pose yaw not satisfy " + faceId);
        }
        if (rollRange != null && rollRange.length == 2) {
            isRollSatisfy = (roll >= rollRange[0] && roll <= rollRange[1]);
        } else {
            isRollSatisfy = false;
            VisionLog.warn(TAG, "pose roll not satisfy " + faceId);
        }
        if (pitchRange != null && pitchRange.length == 2) {
            isPitchSatisfy = (pitch >= pitchRange[0] && pitch <= pitchRange[1]);
        } else {
            isPitchSatisfy = false;
            VisionLog.warn(TAG, "pose pitch not satisfy " + faceId);
        }
        // All three axes must pass; each failing axis is logged with its faceId for diagnosis.
        boolean isSatisfy = (isYawSatisfy && isRollSatisfy && isPitchSatisfy);
        if (!isSatisfy) {
            VisionLog.warn(TAG, "faceId: " + faceId + " isYawSatisfy: " + isYawSatisfy + "; isRollSatisfy: " + isRollSatisfy
                + "; isPitchSatisfy: " + isPitchSatisfy);
        }
        return isSatisfy;
    }

    /**
     * 将人脸数据写入bundle
     */
    private void putFaceDataMapToBundle(Bundle bundle, Map<String,
        FaceGenInputData> faceDataMap) {
        // Ids and data go into two parallel lists that the engine pairs by index, mirroring the
        // result layout read back in getFaceGenDataMapFromBundle.
        List<String> generateDataKey = new ArrayList<>();
        List<Parcelable> generateDataValues = new ArrayList<>();
        faceDataMap.forEach((faceId, faceData) -> {
            // Skipping a null id or null data adds to neither list, so the two lists stay aligned;
            // in this class's own flow, generateFace has already rejected null keys.
            if (faceId == null || faceData == null) {
                VisionLog.error(TAG, "putFaceDataMapToBundle" +
                    " failed, faceData is null");
                return;
            }
            generateDataKey.add(faceId);
            generateDataValues.add(faceData.toBundle());
        });

        // The casts are valid because both lists were created as ArrayList just above; changing
        // their type would break these Bundle calls.
        bundle.putStringArrayList("bundle_key_face_data_map_key",
            (ArrayList<String>) generateDataKey);
        bundle.putParcelableArrayList("bundle_key_face_data_map_values",
            (ArrayList<? extends Parcelable>) generateDataValues);
    }

    /**
     * 将client图像meta信息赋值给生成图像，主要是色彩空间，alphatype
     */
    private void updateGenImageMetadataByClientImage(Bitmap clientImage, FaceGenerateData faceGenerateData) {
        // Copying is skipped if either bitmap is missing or recycled, leaving the generated bitmap
        // as the engine made it.
        if (clientImage == null || clientImage.isRecycled()) {
            VisionLog.warn(TAG, "clientImage is null");
            return;
        }
        if (faceGenerateData == null || faceGenerateData.getBitmap() == null ||
            faceGenerateData.getBitmap().isRecycled()) {
            VisionLog.warn(TAG, "faceGenerateData bitmap is null");
            return;
        }
        boolean hasAlpha = clientImage.hasAlpha();
        // The alpha flag is copied before the color space, so a failed color space change still
        // leaves the alpha flag matched.
        faceGenerateData.getBitmap().setHasAlpha(hasAlpha);
        VisionLog.debug(TAG, "setHasAlpha done");
        ColorSpace clientColorSpace = clientImage.getColorSpace();
        if (clientColorSpace != null) {
            try {
                faceGenerateData.getBitmap().setColorSpace(clientColorSpace);
                VisionLog.debug(TAG, "setColorSpace done");
            } catch (IllegalArgumentException e) {
                VisionLog.error(TAG, "set color space exception");
            }
        } else {
            VisionLog.warn(TAG, "client image color space is empty");
        }
    }

    /**
     * brief : 取消任务
     * param : [sessionId] 取消的sessionId标识，与输入sessionId保持一致
     * return : int
     */
    public int cancel(String sessionId) {
        VisionLog.info(TAG, "faceGenerate cancel start");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        // Uses the same "clientSessionId" key that generateFace writes, so passing the same
        // sessionId targets that run.
        bundle.putString("clientSessionId", sessionId);
        return super.cancel(bundle);
    }

    /**
     * 释放能力
     */
    public void close() {
        // Unlike the other guards, this one logs first and throws without a message.
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        super.close(new Bundle());
    }

    /**
     * 扩展人脸框
     *
     * @param faceExpandInput 人脸框扩展输入
     * @return VisionResult<Object>
     */
    public VisionResult<Object> expandFaceRect(FaceExpandInputValidator faceExpandInput) {
        if (FaceExpandInputValidator.isValid(faceExpandInput)) {
            throw null;
        }
        // Input that fails FaceExpandInputValidator.isValid gets code 2107 and no result, the same
        // code used elsewhere in this class for bad input.
        VisionLog.error(TAG, "faceExpandInput is illegal");
        return new VisionResult<>(2107, null);
    }

    /**
     * brief : 生成人脸接口
     * 如果生成异常结果里面会有FaceGenerateData，否则为null
     * param : [faceIdMap] 目标人脸{@code<faceId,faceData>}与参考人脸{@code<faceId,faceData>},map中key不能为null
     * param : [generateType] 生成结果类型
     * return : VisionResult<Map<String, FaceGenerateData>>  生成结果{@code<faceId,faceData>}
     */
    public VisionResult<Map<String, FaceGenerateData>> generateFace(Map<String, List<String>> faceIdMap,
                                                                    Map<String, FaceGenInputData> faceDataMap,
                                                                    FaceGenerateType generateType,
                                                                    String sessionId) {
        // Passes null extraInfo, so the call chain info sent to the engine falls back to the app's
        // package name.
        return generateFace(faceIdMap, faceDataMap, generateType, sessionId, null);
    }

    /**
     * 获取config
     */
    public Bundle getGenerateConfig() {
        // Returns the raw engine ability bundle, the same source that getFacePoseThreshold parses.
        return getEngineAbility();
    }

    /**
     *  获取人脸可生成图的类型
     */
    public VisionResult<Map<String, Map<String, FaceGenerateType>>>
    getGenerateFaceType(Map<String, List<String>> faceIdMap, Map<String, FaceGenInputData> faceDataMap) {
        VisionLog.info(TAG, "start getGenerateFaceType");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Empty maps are rejected just like null ones, with code 2107 and no result.
        if (faceIdMap == null || faceIdMap.isEmpty() || faceDataMap == null || faceDataMap.isEmpty()) {
            VisionLog.error(TAG, "input error faceIdMap is null or faceDataMap is null");
            return new VisionResult<>(2107, null);
        }
        FacePoseThreshold facePoseThreshold = getFacePoseThreshold();
        if (facePoseThreshold == null) {
            VisionLog.error(TAG, "facePoseThreshold is null");
            return new VisionResult<>(2107, null);
        }
        Map<String, Map<String, FaceGenerateType>> faceGenerateTypeMap = new HashMap<>();
        //1.判断目标人脸和参考人脸的姿态
        for (Map.Entry<String, List<String>> entry : faceIdMap.entrySet()) {
            // Targets with a null id, no input data or a failed pose check are skipped, so they
            // are absent from the result rather than marked UN_SUPPORT_POSE.
            String orgFaceId = entry.getKey();
            if (orgFaceId == null) {
                VisionLog.warn(TAG, "orgFaceId is null");
                continue;
            }
            FaceGenInputData orgFaceData = faceDataMap.get(orgFaceId);
            if (orgFaceData == null) {
                VisionLog.warn(TAG, "orgFaceId " + orgFaceId + " faceData is null");
                continue;
            }
            //使用眼部阈值判断目标人脸姿态并写log
            if (!getPoseIsSatisfy(TYPE_FOR_EYES, facePoseThreshold, orgFaceId, orgFaceData)) {
                VisionLog.warn(TAG, "targetFacePose not satisfy tgt faceId: " + orgFaceId);
                continue;
            }
            List<String> refFaceIdList = entry.getValue();
            Map<String, FaceGenerateType> refFaceGenerateTypeMap = new HashMap<>();
            for (String refFaceId : refFaceIdList) {
                if (refFaceId == null) {
                    VisionLog.error(TAG, "refFaceId is null");
                    continue;
                }
                FaceGenInputData refFaceData = faceDataMap.get(refFaceId);
                FaceGenerateType refFaceGenerateType;
                // A reference with no input data is still listed, marked UN_SUPPORT_POSE, so the
                // caller sees every reference of a target that passed.
                if (refFaceData == null) {
                    VisionLog.error(TAG, "orgFaceData or refFaceData is null");
                    refFaceGenerateType = FaceGenerateType.UN_SUPPORT_POSE;
                } else {
                    boolean isSatisfy = getPoseIsSatisfy(TYPE_FOR_EYES, facePoseThreshold, refFaceId,
                        refFaceData);
                    // Only AI_EYES or UN_SUPPORT_POSE can come out of this overload; no angle
                    // difference check is made here.
                    refFaceGenerateType = isSatisfy ? FaceGenerateType.AI_EYES :
                        FaceGenerateType.UN_SUPPORT_POSE;
                }
                refFaceGenerateTypeMap.put(refFaceId, refFaceGenerateType);
            }
            faceGenerateTypeMap.put(orgFaceId, refFaceGenerateTypeMap);
        }
        VisionLog.info(TAG, "get generateTypeMap result = " + GsonUtil.toJson(faceGenerateTypeMap));
        // The code is 0 even when every target was skipped and the map is empty.
        return new VisionResult<>(0, faceGenerateTypeMap);
    }

    /**
     * 风控
     *
     * @param sessionId sessionId
     * @param image 输入图片
     * @return 风控结果
     */
    public VisionResult<FaceRiskControlResult> getPictureRiskType(String sessionId, VisionImage image) {
        VisionLog.info(TAG, "start getPictureRiskType");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (image == null) {
            VisionLog.error(TAG, "visionImage is null");
            return new VisionResult<>(2107, null);
        }
        //上传准备
        IntelligentAccessAuthResp authResp =
            FaceGenerateCloudTool.getInstance().fetchAuthResponse(appContext);
        if (authResp == null) {
            VisionLog.error(TAG, "auth fail,authResp is null");
            return new VisionResult<>(1011, null);
        }

        if (authResp.getCode() != 0) {
            VisionLog.error(TAG, "auth resultCode " + authResp.getCode());
            // A non-zero auth code is mapped through FaceGenerateCloudTool.mapAuthCode rather than
            // returned raw.
            return new VisionResult<>(FaceGenerateCloudTool.getInstance().mapAuthCode(authResp.getCode()),
                null);
        }
        Bitmap mBitmap = image.getBitmap();
        if (mBitmap == null || mBitmap.isRecycled()) {
            VisionLog.error(TAG, "inputBitmap is null");
            return new VisionResult<>(2107, null);
        }
        //准备数据
        CloudRequest cloudRequest = FaceGenerateCloudTool.getInstance().buildRequest(appContext,
            "faceGenerate", mBitmap, 1, sessionId);
        if (cloudRequest == null) {
            VisionLog.error(TAG, "upLoadFileParams is null");
            return new VisionResult<>(2107,
                new FaceRiskControlResult());
        }
        //上传和解析
        IntelligentAccessResponse response =
            FaceGenerateCloudTool.getInstance().uploadSync(cloudRequest);
        if (response == null) {
            VisionLog.error(TAG, "response is null");
            return new VisionResult<>(1011, new FaceRiskControlResult());
        }
        VisionLog.debug(TAG, "resonse Result " + GsonUtil.toJson(response));
        String responseBody = response.getResponseBody();
        // A response with no body is treated like no response and gets the same code 1011.
        if (responseBody == null || responseBody.isEmpty()) {
            VisionLog.error(TAG, "response body is null");
            return new VisionResult<>(1011, new FaceRiskControlResult());
        }

        VisionLog.info(TAG, "parse IntelligentAccessResponse msg: " + response.getDesc());
        FaceRiskControlResult faceRiskControlResult = new FaceRiskControlResult();
        try {
            JSONObject responseJson = new JSONObject(responseBody);
            // The body must be a JSON object with string fields "code" and "message"; getString
            // throws JSONException when a key is missing, which ends in code 2119.
            String cloudCode = responseJson.getString("code");
            String cloudMsg = responseJson.getString("message");
            VisionLog.debug(TAG, "response cloudMsg " + cloudMsg + "; code " + cloudCode);
            // Success is the string "0", compared as text. Any other code string, and an empty or
            // unparsable "data" field, is mapped through FaceGenerateCloudTool.mapErrorCode.
            if (String.valueOf(0).equals(cloudCode)) {
                String responseData = responseJson.getString("data");
                if (responseData.isEmpty()) {
                    VisionLog.error(TAG, "responseData is null");
                    return new VisionResult<>(FaceGenerateCloudTool.mapErrorCode(cloudCode),
                        new FaceRiskControlResult());
                }
                Type type = new TypeToken<FaceRiskControlResult>() {
                }.getType();
                // The "data" string is itself JSON, decoded by Gson into FaceRiskControlResult; a
                // null or empty Optional counts as a failure.
                Optional<FaceRiskControlResult> optional = GsonUtil.fromJson(responseData, type);
                if (optional != null && optional.isPresent()) {
                    FaceRiskControlResult serviceContextObj = optional.get();
                    faceRiskControlResult = serviceContextObj;
                    VisionLog.debug(TAG, "risk result " + faceRiskControlResult.toString());
                } else {
                    VisionLog.error(TAG, "serviceContextObj is null");
                    return new VisionResult<>(FaceGenerateCloudTool.mapErrorCode(cloudCode),
                        new FaceRiskControlResult());
                }
            } else {
                VisionLog.error(TAG, "cloud code is not success " + cloudCode);
                return new VisionResult<>(FaceGenerateCloudTool.mapErrorCode(cloudCode),
                    new FaceRiskControlResult());
            }
        } catch (JSONException e) {
            VisionLog.error(TAG, "process JSONException: " + e.getMessage());
            return new VisionResult<>(2119, faceRiskControlResult);
        }
        // Reached only when the cloud code is "0" and "data" decoded, so code 0 always comes with
        // a parsed result.
        return new VisionResult<>(0, faceRiskControlResult);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 判别两种图像进行人脸填充时的姿态角是否差距太大
     *
     * @param tgtInputData tgtInputData
     * @param refInputData refInputData
     * @param angleDiffThreshold angleDiffThreshold
     * @return boolean
     */
    public boolean isAngleDifferenceWithinLimit(FaceGenInputData tgtInputData,
        FaceGenInputData refInputData, int angleDiffThreshold) {
        // Differences are absolute, so the sign of each angle does not matter. Example: target yaw
        // 10 and reference yaw 24 differ by 14, under 15; pitch values 5 and 15 differ by 10,
        // which fails.
        float diffYaw = Math.abs(tgtInputData.getYaw() - refInputData.getYaw());
        float diffPitch = Math.abs(tgtInputData.getPitch() - refInputData.getPitch());
        float diffRoll = Math.abs(tgtInputData.getRoll() - refInputData.getRoll());
        //计算角度差值小于限制返回true
        boolean isWithinLimit = (diffYaw < ANGLE_DIFF_THRESHOLD_YAW)
            && (diffPitch < ANGLE_DIFF_THRESHOLD_PITCH) && (diffRoll < ANGLE_DIFF_THRESHOLD_ROLL);

        if (!isWithinLimit) {
            VisionLog.warn(TAG, "isWithinLimit = targetFace YPR: " + tgtInputData.getYaw() + "_"
                + tgtInputData.getPitch() + "_" + tgtInputData.getRoll() + " refFace YPR: "
                + refInputData.getYaw() + "_" + refInputData.getPitch() + "_" + refInputData.getRoll()
                + "limit threshold: " + ANGLE_DIFF_THRESHOLD_YAW + "; " + ANGLE_DIFF_THRESHOLD_PITCH
                + "; " + ANGLE_DIFF_THRESHOLD_ROLL);
        }
        return isWithinLimit;
    }

    /**
     * 初始化
     *
     * @return 是否能够正常使用
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The engine is prepared with an empty out bundle and waits up to PREPARE_WAIT_TIME. The
        // int result is passed back to the caller unchanged.
        Bundle outBundle = new Bundle();
        return super.open(outBundle, PREPARE_WAIT_TIME);
    }

    /**
     * brief : 生成人脸接口
     * 如果生成异常结果里面会有FaceGenerateData，否则为null
     * param : [faceIdMap] 目标人脸{@code<faceId,faceData>}与参考人脸{@code<faceId,faceData>}
     * param : [faceDataMap] 对应人脸数据
     * param : [generateType] 生成结果类型
     * param : [sessionId] session ID
     * param : [extraInfo] 额外信息（调用链、包名）
     * return : VisionResult<Map<String, FaceGenerateData>>
     */
    public VisionResult<Map<String, FaceGenerateData>> generateFace(Map<String, List<String>> faceIdMap,
                                                                    Map<String, FaceGenInputData> faceDataMap,
                                                                    FaceGenerateType generateType,
                                                                    String sessionId,
                                                                    Map<Object, Object> extraInfo) {
        VisionLog.info(TAG, "start generateFace");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Checks run in order: empty maps, then bad id lists, then null data keys, then a null
        // sessionId. Each returns code 2107 with no result before anything is sent to the engine.
        if (faceIdMap == null || faceIdMap.isEmpty() || faceDataMap == null || faceDataMap.isEmpty()) {
            VisionLog.error(TAG, "input error faceIdMap is null or faceDataMap is null");
            return new VisionResult<>(2107, null);
        }
        if (!checkFaceIdMapInValid(faceIdMap)) {
            VisionLog.error(TAG, "faceIdMap is error " + GsonUtil.toJson(faceIdMap));
            return new VisionResult<>(2107, null);
        }
        if (faceDataMap.containsKey(null)) {
            VisionLog.error(TAG, "input faceDataMap keys contain null " + faceDataMap.keySet().toString());
            return new VisionResult<>(2107, null);
        }
        if (sessionId == null) {
            VisionLog.error(TAG, "sessionId is null");
            return new VisionResult<>(2107, null);
        }
        Bundle proBundle = new Bundle();
        // The id map is sent as a JSON string with an explicit type token, so the engine receives
        // the full target-to-reference-list structure.
        proBundle.putString("bundle_key_face_data_face_id_map", GsonUtil.toJsonOfType(
            faceIdMap, new TypeToken<Map<String, List<String>>>() {}.getType()));
        putFaceDataMapToBundle(proBundle, faceDataMap);
        // A null generateType falls back to UN_SUPPORT_POSE and is not rejected; only its enum
        // name is sent.
        if (generateType == null) {
            // 未指定时使用默认类型
            generateType = FaceGenerateType.UN_SUPPORT_POSE;
            VisionLog.warn(TAG, "generateType is null and use default generateType");
        }
        proBundle.putString("bundle_key_face_generate_type", generateType.name());
        // The same sessionId is written under two keys, one read for the generation and
        // "clientSessionId" matching the key cancel uses.
        proBundle.putString("bundle_key_session_id", sessionId);
        proBundle.putString("clientSessionId", sessionId);
        proBundle.putInt("process_type", 1);

        Map<Object, Object> processExtraInfo = new HashMap<>();
        // extraInfo is copied into a new HashMap, so the caller's map is never modified.
        if (extraInfo != null && !extraInfo.isEmpty()) {
            processExtraInfo.putAll(extraInfo);
        }
        // A missing or empty call chain entry is filled with the app package name, while a
        // caller-supplied value is kept.
        if (TextUtils.isEmpty((String) processExtraInfo.getOrDefault("visionengine_call_chain_info", ""))) {
            processExtraInfo.put("visionengine_call_chain_info", appContext.getPackageName());
        }
        // The cast holds because processExtraInfo was created as a HashMap, which putSerializable
        // needs as a Serializable.
        proBundle.putSerializable("process_extra_info_key", (HashMap<Object, Object>) processExtraInfo);

        Bundle resultBundle = process(proBundle, GENERATE_WAIT_TIME);
        // An empty result bundle returns code 101 before any parsing.
        if (resultBundle.isEmpty()) {
            VisionLog.error(TAG, "resultBundle is null");
            return new VisionResult<>(101, null);
        }
        // The engine's resultCode is passed through as is (-1 when absent), paired with a map that
        // may be null if the result lists were malformed.
        int resultCode = resultBundle.getInt("resultCode", -1);
        Map<String, FaceGenerateData> map = getFaceGenDataMapFromBundle(resultBundle, faceDataMap);
        return new VisionResult<>(resultCode, map);
    }

    /**
     * 人脸修复场景下获取可生成图的类型，目标人脸或参考人脸姿态异常时不修复填充
     */
    public VisionResult<Map<String, Map<String, FaceGenerateType>>> getGenerateFaceType(
        int poseType, Map<String, List<String>> inputFaceIdMap, Map<String, FaceGenInputData> inputFaceDataMap) {
        // Works like the eye overload, but the caller picks the pose ranges through poseType, and
        // each reference must also stay within the angle difference limits.
        VisionLog.info(TAG, "start getGenerateFaceType for face repair");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (inputFaceIdMap == null || inputFaceIdMap.isEmpty() || inputFaceDataMap == null
            || inputFaceDataMap.isEmpty()) {
            VisionLog.error(TAG, "input error faceIdMap is null or faceDataMap is null");
            return new VisionResult<>(2107, null);
        }
        FacePoseThreshold facePoseThreshold = getFacePoseThreshold();
        if (facePoseThreshold == null) {
            VisionLog.error(TAG, "facePoseThreshold is null");
            return new VisionResult<>(2107, null);
        }
        Map<String, Map<String, FaceGenerateType>> faceGenerateTypeMap = new HashMap<>();
        //1.判断目标人脸和参考人脸的姿态
        for (Map.Entry<String, List<String>> entry : inputFaceIdMap.entrySet()) {
            String tgtFaceId = entry.getKey();
            if (tgtFaceId == null) {
                VisionLog.warn(TAG, "orgFaceId is null");
                continue;
            }
            FaceGenInputData tgtInputData = inputFaceDataMap.get(tgtFaceId);
            if (tgtInputData == null) {
                VisionLog.warn(TAG, "orgFaceId " + tgtFaceId + " faceData is null");
                continue;
            }
            //根据poseType选择不同姿态阈值判断图像状态并写log
            if (!getPoseIsSatisfy(poseType, facePoseThreshold, tgtFaceId, tgtInputData)) {
                VisionLog.warn(TAG, "targetFacePose not satisfy tgt faceId: " + tgtFaceId);
                continue;
            }
            List<String> refFaceIdList = entry.getValue();
            Map<String, FaceGenerateType> refFaceGenerateTypeMap = new HashMap<>();
            for (String refFaceId : refFaceIdList) {
                if (refFaceId == null) {
                    VisionLog.error(TAG, "refFaceId is null");
                    continue;
                }
                FaceGenInputData refFaceData = inputFaceDataMap.get(refFaceId);
                FaceGenerateType refFaceGenerateType;
                if (refFaceData == null) {
                    VisionLog.error(TAG, "orgFaceData or refFaceData is null");
                    refFaceGenerateType = FaceGenerateType.UN_SUPPORT_POSE;
                } else {
                    boolean isSatisfy = getPoseIsSatisfy(poseType, facePoseThreshold, refFaceId,
                        refFaceData);
                    // Both the reference's own pose and its angle difference from the target must
                    // pass for AI_FACE; failing either gives UN_SUPPORT_POSE.
                    boolean isWithinLimit = isAngleDifferenceWithinLimit(tgtInputData, refFaceData,
                        facePoseThreshold.getAngleDiffThreshold());
                    refFaceGenerateType = (isSatisfy && isWithinLimit) ? FaceGenerateType.AI_FACE :
                        FaceGenerateType.UN_SUPPORT_POSE;
                }
                refFaceGenerateTypeMap.put(refFaceId, refFaceGenerateType);
            }
            faceGenerateTypeMap.put(tgtFaceId, refFaceGenerateTypeMap);
        }
        VisionLog.info(TAG, "get generateTypeMap result = " + GsonUtil.toJson(faceGenerateTypeMap));
        // As in the other overload, code 0 is returned even when every target was skipped.
        return new VisionResult<>(0, faceGenerateTypeMap);
    }
}
