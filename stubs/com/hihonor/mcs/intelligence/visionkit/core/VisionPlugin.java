/*
 * Stand-in for the vision kit's VisionPlugin (outside code, not in the tree): the plugins of the vision service app
 * that its engines ship in. A plugin is named to the service by its name in lower case (e.g. "focus_ocr").
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import java.util.Locale;

public enum VisionPlugin {
    AESTHETICS,
    AESTHETICS_FULL,
    ANALYTICS_SERVICE,
    ANIMAL_FACE_DETECT,
    BLOCK_DETECT,
    CAMERA_ALGO_WRAP,
    CLOUD_PLUGIN,
    CODE_SCAN,
    DOC_SCAN,
    FACE_DETECT,
    FACE_ENHANCE,
    FACE_FRAUD,
    FACE_GENERATE,
    FEATURE_EXTRACT,
    FOCUS_OCR,
    FOCUS_OCR_CLOUD,
    GLARE_DETECTION,
    IMAGE_COMPOSITION,
    IMAGE_CONTENT_DESCRIPT,
    IMAGE_CURATION,
    IMAGE_ENHANCE,
    IMAGE_ERASER_CLOUD,
    IMAGE_EXTEND,
    IMAGE_INSTANCE_SEGMENT,
    IMAGE_LABEL,
    IMAGE_QUALITY,
    IMAGE_REFLECTION_REMOVE,
    IMAGE_SEGMENT,
    IMAGE_STYLE,
    INFO_EXTRACTION_SERVICE,
    MULTI_OBJECTS_DETECT,
    ORCHESTRATOR,
    POSE_TRACKER,
    POSTURE,
    PRELOAD_CODE,
    PROCESSING_SERVICE,
    QUALITY_INSPECT,
    SCENE_CLASSIFY,
    SCREEN_SHOT_OCR,
    SENSITIVE_DETECT,
    SIMILAR_IMAGE,
    SIMILAR_IMAGE_BEST,
    SOCIAL_ANALYSIS,
    VIDEO_INSERT_FRAME,
    VISION_BASE,
    VISION_LAYOUT,
    VLM;

    public String getPluginName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
