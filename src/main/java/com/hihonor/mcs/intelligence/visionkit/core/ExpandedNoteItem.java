/*
 * Lists the algorithm plugins, pairing each constant with the plugin name string that identifies
 * it and a short description. Only the plugin name can be read back, through getPluginName; the
 * description is kept with the constant.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * 插件枚举配置
 *
 */
public enum ExpandedNoteItem {
    /**
     * 美学插件
     */
    AESTHETICS("aesthetics", "视觉中台芯片算法美学评分插件"),
    AESTHETICS_FULL("aestheticsfull", "美学评价算法插件"),
    BLOCK_DETECT("blockdetect", "文本块检测算法插件"),
    CAMERA_ALGO_WRAP("cameraalgowrap", "运镜识别"),
    CLOUD_PLUGIN("cloudplugin", "视觉云能力插件"),
    /**
     * CODE_SCAN and PRELOAD_CODE share the same description but have distinct plugin names, so the
     * description cannot tell the two apart.
     */
    CODE_SCAN("codescan", "码检测和码识别码， 码分类插件"),
    /**
     * This plugin name does not follow the constant's name, so look the string up through
     * getPluginName instead of building it from the constant.
     */
    DOC_SCAN("valvono", "文档扫描插件"),
    FACE_DETECT("facedetect", "人脸检测插件"),
    FACE_ENHANCE("faceenhance", "人像增强"),
    FACE_FRAUD("facefraud", "人脸反诈"),
    FEATURE_EXTRACT("featureextract", "语义搜索 clip插件"),
    FOCUS_OCR("focusocr", "文字识别算法插件"),
    IMAGE_COMPOSITION("imagecomposition", "二次构图插件"),
    /**
     * Same here: the plugin name differs from the constant's name.
     */
    IMAGE_CURATION("dorritia", "图片评分插件"),
    IMAGE_INSTANCE_SEGMENT("imageinstancesegment", "实例级抠图"),
    IMAGE_LABEL("imagelabel", "标签检测算法"),
    IMAGE_QUALITY("imagequality", "图像质量检测"),
    IMAGE_REFLECTION_REMOVE("imagereflectionremove", "去反光"),
    IMAGE_SEGMENT("imagesegment", "万物抠图"),
    MULTI_OBJECTS_DETECT("multiobjectsdetect", "多物体检测插件"),
    ORCHESTRATOR("orchestrator", "解决方案插件"),
    POSE_TRACKER("posetracker", "姿态检测"),
    POSTURE("posture", "坐姿检测"),
    PRELOAD_CODE("preloadcode", "码检测和码识别码， 码分类插件"),
    QUALITY_INSPECT("qualityinspect", "清晰度检测、抖动检测插件"),
    SCENE_CLASSIFY("sceneclassify", "预览流场景分类"),
    SCREEN_SHOT_OCR("screenshotocr", "截屏OCR"),
    SENSITIVE_DETECT("sensitivedetect", "敏感词检测"),
    /**
     * Unlike the other plugin names, SIMILAR_IMAGE and SIMILAR_IMAGE_BEST keep upper-case letters,
     * so an exact string comparison with "similarimage" would not match.
     */
    SIMILAR_IMAGE("similarImage", "相似图片"),
    SIMILAR_IMAGE_BEST("similarImageBest", "相似图片选最优"),
    SOCIAL_ANALYSIS("socialanalysis", "社交圈分析插件"),
    VIDEO_INSERT_FRAME("videoframeinterpolate", "视频插帧"),
    VISION_BASE("baseapk", "视觉服务Base"),
    VISION_LAYOUT("visionlayout", "隐私打码"),
    VLM("vlm", "VLM场景分类"),
    GLARE_DETECTION("glaredetection", "炫光检测"),
    ANIMAL_FACE_DETECT("animalfacedetect", "猫狗脸检测"),
    IMAGE_EXTEND("imageextend", "AI扩图"),
    IMAGE_STYLE("imagestyle", "风格化"),
    FACE_GENERATE("facegenerate", "人脸生成"),
    IMAGE_ENHANCE("imageenhance", "图像增强"),
    FOCUS_OCR_CLOUD("focusocrcloud", "文字识别算法插件(云端算法)"),
    IMAGE_ERASER_CLOUD("imageerasercloud", "消除笔云侧插件"),
    IMAGE_CONTENT_DESCRIPT("imagecontentdescript", "以图生文(无障碍)"),
    ANALYTICS_SERVICE("analyticsservice", "图像分析服务插件"),
    PROCESSING_SERVICE("processingservice", "visionengine图像处理服务插件"),
    INFO_EXTRACTION_SERVICE("infoextractionservice", "图像信息提取服务");

    private final String pluginName;

    private final String desc;

    /**
     * Each constant passes its plugin name and description here; both fields are final and set
     * once.
     */
    ExpandedNoteItem(String pluginName, String desc) {
        this.pluginName = pluginName;
        this.desc = desc;
    }

    /**
     * Returns the first constructor argument, e.g. "facedetect" for FACE_DETECT.
     */
    public String getPluginName() {
        return pluginName;
    }
}
