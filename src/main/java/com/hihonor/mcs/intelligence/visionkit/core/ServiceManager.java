/*
 * Chooses the class name of the vision service for a request from a ServiceKey stored in a loosely
 * typed extra-info map. getServiceName reads the "serviceNameKey" entry and maps each of the
 * twelve ServiceKey constants to its own service class. With no map, no key or a null value, it
 * returns the main plugin service.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import app.vision.log.VisionLog;

import java.util.Map;

/**
 * 服务管理器
 *
 */
public class ServiceManager {

    /**
     * 服务名称key
     */
    public enum ServiceKey {
        /**
         * 画质服务key
         */
        VISION_QUALITY_SERVICE,
        /**
         * 分割服务key
         */
        VISION_SEGMENT_SERVICE,
        /**
         * 特征提取服务key
         */
        VISION_FEATURE_EXTRACT_SERVICE,
        /**
         * 反诈服务key
         */
        VISION_FACE_FRAUD_SERVICE,
        /**
         * 人像增强服务key
         */
        VISION_FACE_ENHANCE_SERVICE,
        /**
         * 图像标签服务key
         */
        VISION_IMAGE_LABEL_SERVICE,
        /**
         * 光学文字识别标识符
         */
        VISION_FOCUS_OCR_SERVICE,
        /**
         * 多目标检测服务key
         */
        VISION_MULTI_OBJECTS_DETECT_SERVICE,
        /**
         * 实例级图像分割服务key
         */
        VISION_IMAGE_INSTANCE_SEGMENT_SERVICE,
        /**
         * 场景分类服务key
         */
        VISION_SCENE_CLASSIFY_SERVICE,
        /**
         * 视频插帧服务key
         */
        VISION_VIDEO_FRAME_INTERPOLATE_SERVICE,
        /**
         * VLM服务key
         */
        VISION_VLM_SERVICE,
    }

    /**
     * A null map, a missing "serviceNameKey" entry, or a null value all return
     * VisionPluginService.
     */
    public static String getServiceName(Map<Object, Object> extraInfo) {
        // The default for every path that does not pick a dedicated service.
        String serviceName = "com.hihonor.vision.service.VisionPluginService";
        if (extraInfo != null) {
            // The value must be a ServiceKey; any other type stored under "serviceNameKey" makes
            // this cast throw ClassCastException.
            ServiceKey serviceKey = (ServiceKey) extraInfo.getOrDefault("serviceNameKey", null);
            if (serviceKey == null) {
                VisionLog.debug("ServiceManager", "service name get null, maybe use main process");
                return serviceName;
            } else {
                // Example: VISION_VLM_SERVICE returns
                // "com.hihonor.vision.service.VisionVlmService". A ServiceKey constant added
                // without a case here reaches the default branch and so the main service.
                switch (serviceKey) {
                    case VISION_QUALITY_SERVICE:
                        VisionLog.debug("ServiceManager", "image quality service");
                        return "com.hihonor.vision.service.VisionQualityService";
                    case VISION_SEGMENT_SERVICE:
                        VisionLog.debug("ServiceManager", "image segment service");
                        return "com.hihonor.vision.service.VisionSegmentService";
                    case VISION_FEATURE_EXTRACT_SERVICE:
                        VisionLog.debug("ServiceManager", "feature extract service");
                        return "com.hihonor.vision.service.VisionFeatureExtractService";
                    case VISION_FACE_FRAUD_SERVICE:
                        VisionLog.debug("ServiceManager", "face fraud service");
                        return "com.hihonor.vision.service.VisionFaceFraudService";
                    case VISION_FACE_ENHANCE_SERVICE:
                        VisionLog.debug("ServiceManager", "face enhance service");
                        return "com.hihonor.vision.service.VisionFaceEnhanceService";
                    case VISION_IMAGE_LABEL_SERVICE:
                        VisionLog.debug("ServiceManager", "image label service");
                        return "com.hihonor.vision.service.VisionImageLabelService";
                    case VISION_FOCUS_OCR_SERVICE:
                        VisionLog.debug("ServiceManager", "focus ocr service");
                        return "com.hihonor.vision.service.VisionFocusOcrService";
                    case VISION_MULTI_OBJECTS_DETECT_SERVICE:
                        VisionLog.debug("ServiceManager", "multi objects detect service");
                        return "com.hihonor.vision.service.VisionMultiObjectsDetectService";
                    // The last four cases return without logging, unlike the earlier ones.
                    case VISION_IMAGE_INSTANCE_SEGMENT_SERVICE:
                        return "com.hihonor.vision.service.VisionImageInstanceSegmentService";
                    case VISION_SCENE_CLASSIFY_SERVICE:
                        return "com.hihonor.vision.service.VisionSceneClassifyService";
                    case VISION_VIDEO_FRAME_INTERPOLATE_SERVICE:
                        // This class name does not follow the key's name, so it cannot be derived
                        // from the enum constant.
                        return "com.hihonor.vision.service.VisionVideoFramePluginService";
                    case VISION_VLM_SERVICE:
                        return "com.hihonor.vision.service.VisionVlmService";
                    default:
                        VisionLog.debug("ServiceManager", "default vision service");
                        return serviceName;
                }
            }
        }
        // Reached only when extraInfo is null.
        return serviceName;
    }
}
