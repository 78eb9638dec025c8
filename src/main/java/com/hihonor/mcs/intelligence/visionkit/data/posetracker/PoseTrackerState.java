package com.hihonor.mcs.intelligence.visionkit.data.posetracker;

/**
 * Various states of face.
 *
 */
public enum PoseTrackerState {
    /**
     * The face is in normal state.
     *
     */
    NORMAL(0),

    /**
     * Looking around.
     *
     */
    LOOKING_AROUND(1),

    /**
     * Look down.
     *
     */
    LOOKING_DOWN(2),

    /**
     * Look up.
     *
     */
    LOOKING_UP(3),

    /**
     * Yawning.
     *
     */
    YAWNING(4),

    /**
     * Sleepy.
     *
     */
    SLEEPY(5),

    /**
     * No face was detected.
     *
     */
    NO_HUMAN(6),

    /**
     * Input preview frame is abnormal.
     *
     */
    ERROR(7),

    /**
     * One frame of picture needs to be put in.
     *
     */
    NEED_FRAME(8);

    /**
     * Indicates the converted value of the native setting.
     */
    final int nativeValue;

    /**
     * The native value is kept apart from ordinal(), so reordering the constants does not change
     * the number used for each state.
     */
    PoseTrackerState(int nativeValue) {
        this.nativeValue = nativeValue;
    }
}
