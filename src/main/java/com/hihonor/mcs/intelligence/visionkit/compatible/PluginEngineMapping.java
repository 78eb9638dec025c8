/*
 * Provides fixed lookup tables, built once in the static initializer when the class loads, that
 * resolve an engine name to the VisionPlugin that carries it. Two parallel layouts are kept. In
 * the current layout many cloud engines share CLOUD_PLUGIN and the solution engines share
 * ORCHESTRATOR. In the before-merge layout those engines point to dedicated plugins or to three
 * separate service plugins. Each layout pairs its map with sets naming the plugins counted under
 * the orchestration or solution services, so a caller reads the map and sets that match the layout
 * it handles.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible;

import com.hihonor.mcs.intelligence.visionkit.core.VisionPlugin;

import java.util.HashMap;
import java.util.Set;

/**
 * Every table is static and is filled in the one static block, so it is complete before any caller
 * can read it. Lookups are exact string matches, and get returns null for a name not listed here.
 */
public class PluginEngineMapping {

    /**
     * 引擎到插件映射表
     */
    public static final HashMap<String, VisionPlugin> ENGINE_TO_PLUGIN = new HashMap<>();

    /**
     * 编排服务插件集合，所有引擎上升的插件
     */
    public static Set<VisionPlugin> ORCHESTRATOR_SUB_PLUGINS;

    /**
     * 合并前存量引擎到插件映射表
     */
    public static final HashMap<String, VisionPlugin> ENGINE_TO_PLUGIN_BEFORE_MERGE;

    /**
     * 合并前编排服务插件集合，所有引擎上升的插件
     */
    public static Set<VisionPlugin> SOLUTION_SUB_PLUGINS_BEFORE_MERGE;

    /**
     * 合并前编排服务插件
     */
    public static Set<VisionPlugin> SOLUTION_PLUGINS_BEFORE_MERGE;

    static {
        // 所有引擎到插件映射
        ENGINE_TO_PLUGIN.put("aesthetics_score_engine", VisionPlugin.AESTHETICS);
        // Keys must stay unique, because a repeated put with the same name overwrites the earlier
        // plugin and HashMap keeps only the last value.
        ENGINE_TO_PLUGIN.put("aesthetics_image_engine", VisionPlugin.AESTHETICS_FULL);
        ENGINE_TO_PLUGIN.put("block_detect_engine", VisionPlugin.BLOCK_DETECT);
        ENGINE_TO_PLUGIN.put("camera_algo_wrap_engine", VisionPlugin.CAMERA_ALGO_WRAP);
        // The fourteen engines from here through image_to_video_engine all share CLOUD_PLUGIN in
        // this layout. In the before-merge table only four of them do; the rest resolve to
        // dedicated plugins such as IMAGE_STYLE, or to PROCESSING_SERVICE.
        ENGINE_TO_PLUGIN.put("image_instance_seg_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_prompt_instance_seg_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_clothing_wrinkles_remove_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_style_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_content_descript_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("focus_ocr_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("face_generate_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_enhance_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_extend_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_eraser_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("command_eraser_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        // These two solution engines resolve to CLOUD_PLUGIN here, while the before-merge table
        // sends both of them to PROCESSING_SERVICE.
        ENGINE_TO_PLUGIN.put("command_eraser_solution_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("eraser_feature_solution_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("image_to_video_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN.put("code_scan_engine", VisionPlugin.CODE_SCAN);
        ENGINE_TO_PLUGIN.put("doc_scan_engine", VisionPlugin.DOC_SCAN);
        // face_detect_engine and face_cluster_engine both resolve to FACE_DETECT, so anything
        // keyed by plugin treats them as one unit.
        ENGINE_TO_PLUGIN.put("face_detect_engine", VisionPlugin.FACE_DETECT);
        ENGINE_TO_PLUGIN.put("face_cluster_engine", VisionPlugin.FACE_DETECT);
        // animal_face_detect_engine has no before-merge entry, so looking it up in
        // ENGINE_TO_PLUGIN_BEFORE_MERGE returns null.
        ENGINE_TO_PLUGIN.put("animal_face_detect_engine", VisionPlugin.ANIMAL_FACE_DETECT);
        ENGINE_TO_PLUGIN.put("face_enhance_engine", VisionPlugin.FACE_ENHANCE);
        ENGINE_TO_PLUGIN.put("face_quality_detect_engine", VisionPlugin.FACE_ENHANCE);
        ENGINE_TO_PLUGIN.put("face_fraud_engine", VisionPlugin.FACE_FRAUD);
        // Six engines, from image_feature_extract_engine through clip_package_engine, resolve to
        // FEATURE_EXTRACT. The mapping is many-to-one, so a single engine cannot be recovered from
        // its plugin.
        ENGINE_TO_PLUGIN.put("image_feature_extract_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN.put("text_feature_extract_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN.put("order_classify_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN.put("text_match_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN.put("clip_label_detect_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN.put("clip_package_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN.put("focus_ocr_engine", VisionPlugin.FOCUS_OCR);
        ENGINE_TO_PLUGIN.put("image_composition_engine", VisionPlugin.IMAGE_COMPOSITION);
        ENGINE_TO_PLUGIN.put("smart_title_engine", VisionPlugin.IMAGE_COMPOSITION);
        ENGINE_TO_PLUGIN.put("image_curation_engine", VisionPlugin.IMAGE_CURATION);
        ENGINE_TO_PLUGIN.put("image_instance_segment_engine", VisionPlugin.IMAGE_INSTANCE_SEGMENT);
        ENGINE_TO_PLUGIN.put("image_label_engine", VisionPlugin.IMAGE_LABEL);
        ENGINE_TO_PLUGIN.put("image_feature_engine", VisionPlugin.IMAGE_LABEL);
        ENGINE_TO_PLUGIN.put("image_quality_engine", VisionPlugin.IMAGE_QUALITY);
        ENGINE_TO_PLUGIN.put("reflection_remove_engine", VisionPlugin.IMAGE_REFLECTION_REMOVE);
        ENGINE_TO_PLUGIN.put("image_segment_engine", VisionPlugin.IMAGE_SEGMENT);
        ENGINE_TO_PLUGIN.put("multi_objects_detect_engine", VisionPlugin.MULTI_OBJECTS_DETECT);
        // The nine engines from here through layout_analysis_engine resolve to ORCHESTRATOR.
        // Before the merge the same nine split into PROCESSING_SERVICE (five), ANALYTICS_SERVICE
        // (three) and INFO_EXTRACTION_SERVICE (one).
        ENGINE_TO_PLUGIN.put("image_composition_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("image_segment_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("image_recommender_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("face_enhance_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("video_generator_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("image_smart_picker_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("video_smart_picker_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("story_recommendation_solution_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("layout_analysis_engine", VisionPlugin.ORCHESTRATOR);
        ENGINE_TO_PLUGIN.put("pose_tracker_engine", VisionPlugin.POSE_TRACKER);
        ENGINE_TO_PLUGIN.put("posture_engine", VisionPlugin.POSTURE);
        ENGINE_TO_PLUGIN.put("preload_code_engine", VisionPlugin.PRELOAD_CODE);
        // code_scan_route_engine shares PRELOAD_CODE with preload_code_engine here, but in the
        // before-merge table it resolves to INFO_EXTRACTION_SERVICE.
        ENGINE_TO_PLUGIN.put("code_scan_route_engine", VisionPlugin.PRELOAD_CODE);
        ENGINE_TO_PLUGIN.put("quality_inspect_engine", VisionPlugin.QUALITY_INSPECT);
        ENGINE_TO_PLUGIN.put("scene_classify_engine", VisionPlugin.SCENE_CLASSIFY);
        ENGINE_TO_PLUGIN.put("screen_shot_ocr_engine", VisionPlugin.SCREEN_SHOT_OCR);
        ENGINE_TO_PLUGIN.put("sensitive_detect_engine", VisionPlugin.SENSITIVE_DETECT);
        ENGINE_TO_PLUGIN.put("similar_image_feature_extract_engine", VisionPlugin.SIMILAR_IMAGE);
        ENGINE_TO_PLUGIN.put("similar_image_cluster_engine", VisionPlugin.SIMILAR_IMAGE);
        ENGINE_TO_PLUGIN.put("similar_image_best_engine", VisionPlugin.SIMILAR_IMAGE_BEST);
        ENGINE_TO_PLUGIN.put("social_analysis_engine", VisionPlugin.SOCIAL_ANALYSIS);
        // video_blur_detect_engine resolves to VIDEO_INSERT_FRAME together with frame
        // interpolation, and it does so in both tables.
        ENGINE_TO_PLUGIN.put("video_frame_interpolate_engine", VisionPlugin.VIDEO_INSERT_FRAME);
        ENGINE_TO_PLUGIN.put("video_blur_detect_engine", VisionPlugin.VIDEO_INSERT_FRAME);
        ENGINE_TO_PLUGIN.put("vision_layout_engine", VisionPlugin.VISION_LAYOUT);
        ENGINE_TO_PLUGIN.put("vision_split_engine", VisionPlugin.VISION_LAYOUT);
        // These three engines share VLM in both tables.
        ENGINE_TO_PLUGIN.put("vlm_engine", VisionPlugin.VLM);
        ENGINE_TO_PLUGIN.put("image_scene_classifier_engine", VisionPlugin.VLM);
        ENGINE_TO_PLUGIN.put("hh_recognize_card_engine", VisionPlugin.VLM);
        // This is the last of the 72 current entries. glare_detection_engine and
        // animal_face_detect_engine are the only two names here that are absent from the 70-entry
        // before-merge table. The ORCHESTRATOR_SUB_PLUGINS assignment that follows lists 14
        // plugins through Set.of, which yields an unmodifiable set.
        ENGINE_TO_PLUGIN.put("glare_detection_engine", VisionPlugin.GLARE_DETECTION);
        // 所有上升到编排服务的插件
        ORCHESTRATOR_SUB_PLUGINS = Set.of(VisionPlugin.FACE_ENHANCE, VisionPlugin.AESTHETICS_FULL,
                VisionPlugin.IMAGE_COMPOSITION, VisionPlugin.IMAGE_SEGMENT, VisionPlugin.IMAGE_LABEL,
                VisionPlugin.VISION_LAYOUT, VisionPlugin.FEATURE_EXTRACT, VisionPlugin.FACE_DETECT,
                VisionPlugin.QUALITY_INSPECT, VisionPlugin.CAMERA_ALGO_WRAP, VisionPlugin.AESTHETICS,
                VisionPlugin.IMAGE_CURATION, VisionPlugin.SOCIAL_ANALYSIS, VisionPlugin.VIDEO_INSERT_FRAME);

        // The final map is assigned inside the static initializer, which Java allows exactly once,
        // so this line must come before the first put below.
        ENGINE_TO_PLUGIN_BEFORE_MERGE = new HashMap<>();
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("aesthetics_score_engine", VisionPlugin.AESTHETICS);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("aesthetics_image_engine", VisionPlugin.AESTHETICS_FULL);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("block_detect_engine", VisionPlugin.BLOCK_DETECT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("camera_algo_wrap_engine", VisionPlugin.CAMERA_ALGO_WRAP);
        // In this layout CLOUD_PLUGIN covers only these three engines plus image_to_video_engine,
        // and the other cloud engines are spread over their own plugins.
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_instance_seg_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_prompt_instance_seg_cloud_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_clothing_wrinkles_remove_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_style_engine", VisionPlugin.IMAGE_STYLE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_content_descript_engine", VisionPlugin.IMAGE_CONTENT_DESCRIPT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("focus_ocr_cloud_engine", VisionPlugin.FOCUS_OCR_CLOUD);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_generate_engine", VisionPlugin.FACE_GENERATE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_enhance_engine", VisionPlugin.IMAGE_ENHANCE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_extend_engine", VisionPlugin.IMAGE_EXTEND);
        // Both eraser cloud engines share IMAGE_ERASER_CLOUD. That plugin is listed in
        // SOLUTION_SUB_PLUGINS_BEFORE_MERGE but not in ORCHESTRATOR_SUB_PLUGINS.
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_eraser_cloud_engine", VisionPlugin.IMAGE_ERASER_CLOUD);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("command_eraser_cloud_engine", VisionPlugin.IMAGE_ERASER_CLOUD);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_to_video_engine", VisionPlugin.CLOUD_PLUGIN);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("code_scan_engine", VisionPlugin.CODE_SCAN);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("doc_scan_engine", VisionPlugin.DOC_SCAN);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_detect_engine", VisionPlugin.FACE_DETECT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_cluster_engine", VisionPlugin.FACE_DETECT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_enhance_engine", VisionPlugin.FACE_ENHANCE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_quality_detect_engine", VisionPlugin.FACE_ENHANCE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_fraud_engine", VisionPlugin.FACE_FRAUD);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_feature_extract_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("text_feature_extract_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("order_classify_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("text_match_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("clip_label_detect_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("clip_package_engine", VisionPlugin.FEATURE_EXTRACT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("focus_ocr_engine", VisionPlugin.FOCUS_OCR);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_composition_engine", VisionPlugin.IMAGE_COMPOSITION);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("smart_title_engine", VisionPlugin.IMAGE_COMPOSITION);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_curation_engine", VisionPlugin.IMAGE_CURATION);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_instance_segment_engine", VisionPlugin.IMAGE_INSTANCE_SEGMENT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_label_engine", VisionPlugin.IMAGE_LABEL);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_feature_engine", VisionPlugin.IMAGE_LABEL);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_quality_engine", VisionPlugin.IMAGE_QUALITY);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("reflection_remove_engine", VisionPlugin.IMAGE_REFLECTION_REMOVE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_segment_engine", VisionPlugin.IMAGE_SEGMENT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("multi_objects_detect_engine", VisionPlugin.MULTI_OBJECTS_DETECT);
        // From here the solution engines are split across three service plugins: seven go to
        // PROCESSING_SERVICE, three to ANALYTICS_SERVICE and two to INFO_EXTRACTION_SERVICE. Those
        // three plugins are exactly the members of SOLUTION_PLUGINS_BEFORE_MERGE.
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("command_eraser_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("eraser_feature_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_composition_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_segment_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_recommender_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("face_enhance_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("video_generator_solution_engine", VisionPlugin.PROCESSING_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_smart_picker_solution_engine", VisionPlugin.ANALYTICS_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("video_smart_picker_solution_engine", VisionPlugin.ANALYTICS_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("story_recommendation_solution_engine", VisionPlugin.ANALYTICS_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("layout_analysis_engine", VisionPlugin.INFO_EXTRACTION_SERVICE);
        // Here code_scan_route_engine resolves to a service plugin, unlike preload_code_engine
        // below, whose PRELOAD_CODE counts among the solution sub-plugins in this layout.
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("code_scan_route_engine", VisionPlugin.INFO_EXTRACTION_SERVICE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("pose_tracker_engine", VisionPlugin.POSE_TRACKER);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("posture_engine", VisionPlugin.POSTURE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("preload_code_engine", VisionPlugin.PRELOAD_CODE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("quality_inspect_engine", VisionPlugin.QUALITY_INSPECT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("scene_classify_engine", VisionPlugin.SCENE_CLASSIFY);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("screen_shot_ocr_engine", VisionPlugin.SCREEN_SHOT_OCR);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("sensitive_detect_engine", VisionPlugin.SENSITIVE_DETECT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("similar_image_feature_extract_engine", VisionPlugin.SIMILAR_IMAGE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("similar_image_cluster_engine", VisionPlugin.SIMILAR_IMAGE);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("similar_image_best_engine", VisionPlugin.SIMILAR_IMAGE_BEST);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("social_analysis_engine", VisionPlugin.SOCIAL_ANALYSIS);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("video_frame_interpolate_engine", VisionPlugin.VIDEO_INSERT_FRAME);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("video_blur_detect_engine", VisionPlugin.VIDEO_INSERT_FRAME);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("vision_layout_engine", VisionPlugin.VISION_LAYOUT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("vision_split_engine", VisionPlugin.VISION_LAYOUT);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("vlm_engine", VisionPlugin.VLM);
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("image_scene_classifier_engine", VisionPlugin.VLM);
        // This is the last of the 70 before-merge entries. Every key in this table also appears in
        // ENGINE_TO_PLUGIN, so a name that resolves here also resolves in the current table.
        ENGINE_TO_PLUGIN_BEFORE_MERGE.put("hh_recognize_card_engine", VisionPlugin.VLM);

        // Holds the 14 plugins of ORCHESTRATOR_SUB_PLUGINS plus IMAGE_ERASER_CLOUD and
        // PRELOAD_CODE, 16 in all. As with every Set.of call here, a duplicate or null element
        // would throw during static initialisation, and the class would then fail to load.
        SOLUTION_SUB_PLUGINS_BEFORE_MERGE = Set.of(VisionPlugin.FACE_ENHANCE, VisionPlugin.AESTHETICS_FULL,
                VisionPlugin.IMAGE_COMPOSITION, VisionPlugin.IMAGE_SEGMENT, VisionPlugin.IMAGE_LABEL,
                VisionPlugin.VISION_LAYOUT, VisionPlugin.FEATURE_EXTRACT, VisionPlugin.FACE_DETECT,
                VisionPlugin.QUALITY_INSPECT, VisionPlugin.CAMERA_ALGO_WRAP, VisionPlugin.AESTHETICS,
                VisionPlugin.IMAGE_CURATION, VisionPlugin.SOCIAL_ANALYSIS, VisionPlugin.VIDEO_INSERT_FRAME,
                VisionPlugin.IMAGE_ERASER_CLOUD, VisionPlugin.PRELOAD_CODE);
        // Names the three service plugins that solution engines resolve to in the before-merge
        // table; the current layout folds all of them into ORCHESTRATOR.
        SOLUTION_PLUGINS_BEFORE_MERGE = Set.of(VisionPlugin.PROCESSING_SERVICE, VisionPlugin.ANALYTICS_SERVICE, VisionPlugin.INFO_EXTRACTION_SERVICE);
    }
}
