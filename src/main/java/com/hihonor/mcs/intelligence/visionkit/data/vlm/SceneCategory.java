package com.hihonor.mcs.intelligence.visionkit.data.vlm;

/**
 * - Description: 场景分类
 *
 */
public class SceneCategory {
    /**
     * - Description: 场景分类code
     * - Param: null
     *
     */
    private String code;

    /**
     * - Description: 场景分类描述
     * - Param: null
     *
     */
    private String description;

    /**
     * - Description: 场景父分类code
     * - Param: null
     *
     */
    private String parentCode;

    /**
     * These fields have no getters here, so they are only set through this constructor.
     */
    public SceneCategory(String code, String description, String parentCode) {
        this.code = code;
        this.description = description;
        this.parentCode = parentCode;
    }
}
