package com.hihonor.mcs.intelligence.visionkit.data.composition;

/**
 * Cropping rules.
 */
public enum CropRule {

    /**
     * crop rules normal.
     */
    CROP_RULES_NORMAL(0),
    /**
     * crop rules center.
     */
    CROP_RULES_CENTER(1),
    /**
     * crop rules min.
     */
    CROP_RULES_MIN(2),
    /**
     * crop rules screen.
     */
    CROP_RULES_SCREEN(3);

    /**
     * The numeric value passed across the interface as cropRule, from 0 for NORMAL up to 3 for
     * SCREEN.
     */
    private final int rule;

    CropRule(int rule) {
        this.rule = rule;
    }

    public int getRule() {
        return rule;
    }
}
