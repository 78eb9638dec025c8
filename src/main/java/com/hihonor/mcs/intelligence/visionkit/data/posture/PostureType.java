package com.hihonor.mcs.intelligence.visionkit.data.posture;

/**
 * Posture type.
 *
 */
public enum PostureType {
    /**
     * Head down.
     *
     */
    BOW_HEAD(0),

    /**
     * Lying down.
     *
     */
    LIE_DOWN(1),

    /**
     * Tilting head.
     *
     */
    TILT_HEAD(2),

    /**
     * Sliding the face.
     *
     */
    SLIDE_FACE(3),

    /**
     * Drooping shoulders.
     *
     */
    SLOP_SHOULDER(4),

    /**
     * Normal.
     *
     */
    NORMAL(5),

    /**
     * No one.
     *
     */
    NO_HUMAN(6),

    /**
     * The input preview frame is abnormal.
     *
     */
    ERROR(7);

    /**
     * Indicates the converted value of the native setting.
     */
    final int nativeValue;

    /**
     * The native value is stored explicitly, so reordering the constants leaves each type's number
     * unchanged.
     */
    PostureType(int nativeValue) {
        this.nativeValue = nativeValue;
    }
}
