/*
 * Lists the face-generation outcomes; each constant keeps a string in the package-private
 * nativeValue field that differs from its name, so valueOf, which matches names, does not accept
 * these strings.
 */
package com.hihonor.mcs.intelligence.visionkit.data.facegenerate;

/**
 * Face Generate Type
 */
public enum FaceGenerateType {

    /**
     * 拷贝原相眼
     */
    COPY_EYES("copyEyes"),

    /**
     * ai睡觉眼、模型补全
     */
    AI_EYES("aiEyes"),

    /**
     * copy_face
     */
    COPY_FACE("copyFace"),

    /**
     * ai_face
     */
    AI_FACE("aiFace"),

    /**
     * copy_head
     */
    COPY_HEAD("copyHead"),

    /**
     * ai_head
     */
    AI_HEAD("aiHead"),

    /**
     * 不支持该pose
     */
    UN_SUPPORT_POSE("unSupportPose");

    final String nativeValue;

    FaceGenerateType(String nativeValue) {
        this.nativeValue = nativeValue;
    }


}
