/*
 * Collects the string identifiers of vision engines as public constants in one holder that cannot
 * be instantiated, grouped by feature area under the existing comments. Every value is lower snake
 * case ending in "_engine". Callers pass these strings wherever an engine name is expected, in the
 * way ImageInstanceSegmenter passes its own engine string to the base client, to ResourceInfo and
 * to the availability query. A constant's name and its value do not always match word for word, so
 * search by the quoted value when tracing where an engine is used.
 */
package com.hihonor.mcs.intelligence.visionkit.api.engine;

/**
 * Holds only static final String fields set from literals, so each is a compile-time constant that
 * javac inlines into the classes reading it; a changed value reaches a caller only once that
 * caller is recompiled.
 */
public class EngineName {

    /**
     * The private constructor leaves no way to create an instance, so the class is used only
     * through its static fields.
     */
    private  EngineName(){

    }

    // 通用
    public static final String VISION_SPLIT = "vision_split_engine";
    public static final String VISION_LAYOUT = "vision_layout_engine";
    public static final String CODE_SCAN = "code_scan_engine";
    /**
     * The name ends in ENGINE while most neighbours do not; the suffix is only part of the
     * identifier, and every value, with or without it, ends in "_engine".
     */
    public static final String CODE_SCAN_ROUTE_ENGINE = "code_scan_route_engine";
    public static final String POSTURE = "posture_engine";
    public static final String BLOCK_DETECT = "block_detect_engine";
    /**
     * The value says "enhance" rather than "enhancer", so it differs from the constant name.
     */
    public static final String TELEPHOTO_ENHANCER = "telephoto_enhance_engine";
    public static final String DOC_SCAN = "doc_scan_engine";
    public static final String BASE_CORE_ENGINE = "base_core_engine";
    //图像分类
    public static final String IMAGE_LABEL = "image_label_engine";
    //人脸检测
    public static final String FACE_DETECT = "face_detect_engine";
    public static final String FACE_QUALITY_DETECT = "face_quality_detect_engine";
    public static final String ANIMAL_FACE_DETECT = "animal_face_detect_engine";
    //图像多目标检测
    public static final String MULTI_OBJECTS_DETECT = "multi_objects_detect_engine";
    // 美照相关
    public static final String IMAGE_QUALITY = "image_quality_engine";
    public static final String IMAGE_FEATURE = "image_feature_engine";
    public static final String IMAGE_ENHANCE = "image_enhance_engine";
    public static final String IMAGE_SEGMENT = "image_segment_engine";
    /**
     * Several engines come as a base value and a "_solution_engine" value, such as FACE_ENHANCE
     * and FACE_ENHANCE_SOLUTION; these are separate identifiers, not aliases.
     */
    public static final String FACE_ENHANCE_SOLUTION = "face_enhance_solution_engine";
    public static final String IMAGE_SMART_PICKER_SOLUTION = "image_smart_picker_solution_engine";
    public static final String IMAGE_RECOMMENDER_SOLUTION = "image_recommender_solution_engine";
    public static final String IMAGE_SEGMENT_SOLUTION = "image_segment_solution_engine";

    // 视频美照
    public static final String VIDEO_SMART_PICKER_SOLUTION = "video_smart_picker_solution_engine";
    public static final String VIDEO_GENERATOR_SOLUTION = "video_generator_solution_engine";
    public static final String CLIP_PACKAGE = "clip_package_engine";

    public static final String COMMAND_ERASER_CLOUD =  "command_eraser_cloud_engine";
    /**
     * Unlike its name, this value carries no "cloud" part, so it is not the previous line's string
     * with a suffix added.
     */
    public static final String COMMAND_ERASER_SOLUTION_CLOUD =  "command_eraser_solution_engine";
    public static final String ERASER_FEATURE_SOLUTION =  "eraser_feature_solution_engine";
    public static final String FACE_ENHANCE =  "face_enhance_engine";
    // 人脸欺诈识别
    public static final String FACE_FRAUD = "face_fraud_engine";

    public static final String VLM = "vlm_engine";
    public static final String ORDER_CLASSIFY= "order_classify_engine";
    public static final String SENSITIVE_DETECT = "sensitive_detect_engine";
    public static final String SCREEN_SHOT_OCR = "screen_shot_ocr_engine";

    //视频相关

    public static final String VIDEO_BLUR_DETECT = "video_blur_detect_engine";
    public static final String TEXT_MATCH = "text_match_engine";
    public static final String SCENE_CLASSIFY = "scene_classify_engine";

    //通用图像特征提取Engine
    public static final String IMAGE_FEATURE_EXTRACT = "image_feature_extract_engine";
    //文本特征提取Engine
    public static final String TEXT_FEATURE_EXTRACT = "text_feature_extract_engine";
    //相似图检测Engine
    public static final String SIMILAR_IMAGE_FEATURE_EXTRACT = "similar_image_feature_extract_engine";
    public static final String SIMILAR_IMAGE_CLUSTER = "similar_image_cluster_engine";
    public static final String SIMILAR_IMAGE_BEST = "similar_image_best_engine";
    //图像风格
    public static final String IMAGE_STYLE = "image_style_engine";
    //社交分析
    public static final String SOCIAL_ANALYSIS = "social_analysis_engine";
    //视频插帧
    public static final String VIDEO_FRAME_INTERPOLATE_ENGINE = "video_frame_interpolate_engine";
    //预加载
    public static final String PRELOAD_CODE = "preload_code_engine";
    public static final String CAMERA_ALGO_WRAP = "camera_algo_wrap_engine";
    //文档相关引擎-start
    public static final String QUALITY_INSPECT_ENGINE= "quality_inspect_engine";
    public static final String LAYOUT_ANALYSIS = "layout_analysis_engine";
    //文档相关引擎-end
    public static final String IMAGE_SCENE_CLASSIFIER = "image_scene_classifier_engine";
    public static final String IMAGE_CLOTHING_WRINKLES_REMOVE = "image_clothing_wrinkles_remove_engine";
    public static final String POSE_TRACKER = "pose_tracker_engine";
    //图像实例分割端侧
    public static final String IMAGE_INSTANCE_SEGMENT = "image_instance_segment_engine";
    public static final String HH_RECOGNIZE_CARD_ENGINE = "hh_recognize_card_engine";
    public static final String REFLECTION_REMOVE = "reflection_remove_engine";
    public static final String AESTHETICS_IMAGE = "aesthetics_image_engine";
    public static final String AESTHETICS_VIDEO = "aesthetics_video_engine";
    //图像实例分割云侧
    public static final String IMAGE_INSTANCE_SEGMENT_CLOUD = "image_instance_seg_cloud_engine";
    public static final String AESTHETICS_SCORE = "aesthetics_score_engine";
    public static final String AESTHETICS_VIDEO_SUMMARY = "aesthetics_video_summary_engine";
    public static final String FACE_GENERATE = "face_generate_engine";
    public static final String FACE_CLUSTER = "face_cluster_engine";
    public static final String IMAGE_CURATION = "image_curation_engine";
    public static final String IMAGE_TO_VIDEO = "image_to_video_engine";
    public static final String IMAGE_EXTEND = "image_extend_engine";
    public static final String IMAGE_COMPOSITION = "image_composition_engine";
    public static final String IMAGE_COMPOSITION_SOLUTION = "image_composition_solution_engine";
    public static final String IMAGE_ERASER_CLOUD = "image_eraser_cloud_engine";
    public static final String SMART_TITLE = "smart_title_engine";
    /**
     * The value adds "detect" to the words of the constant name.
     */
    public static final String CLIP_LABEL = "clip_label_detect_engine";
    public static final String GLARE_DETECTION = "glare_detection_engine";

    /**
     * The value is spelled "descript", not "descriptor", so a search by the full word will not
     * find it.
     */
    public static final String IMAGE_CONTENT_DESCRIPTOR = "image_content_descript_engine";
    public static final String FOCUS_OCR = "focus_ocr_engine";
    /**
     * Cloud variants are distinct strings with "_cloud" before "_engine", as here and in
     * IMAGE_INSTANCE_SEGMENT_CLOUD, whose value also shortens "segment" to "seg".
     */
    public static final String FOCUS_OCR_CLOUD = "focus_ocr_cloud_engine";
    // 提示词实例分割云侧
    public static final String IMAGE_PROMPT_INSTANCE_SEGMENT_CLOUD = "image_prompt_instance_seg_cloud_engine";
    // 图像风格化实例分割云侧
    public static final String IMAGE_STYLIZED_INSTANCE_SEG_CLOUD_ENGINE = "image_stylize_instance_seg_cloud_engine";
}
