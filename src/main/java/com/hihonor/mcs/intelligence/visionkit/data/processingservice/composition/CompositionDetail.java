/*
 * Holds one crop suggestion: a CropRule, the crop width and height, preset rectangles, a score and
 * the CompositionParams solution. The protected constructor copies each of these from a
 * DetailBuilder, and the values are then read through getters.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Rect;

import com.hihonor.mcs.intelligence.visionkit.data.composition.CropRule;

/**
 * 可裁剪建议项，除CropRule外，包含裁剪区域宽、高、率，以及该裁剪区域的评分，表示该建议的优劣程度。<br>
 */
public class CompositionDetail {
    /**
     * 预定义裁剪建议类别。
     */
    private CropRule composition;

    private int width;

    private int height;

    /**
     * 预定义位置宽、高。
     */
    private Rect rects[];

    /**
     * 当前裁剪建议评分。
     */
    private float score;

    /**
     * 裁剪图求解参数。
     */
    private CompositionParams solution;

    /**
     * CompositionDetail构建器。
     *
     */
    public static class DetailBuilder {
        private CropRule composition;

        private int width;

        private int height;

        private Rect[] rects;

        private float score;

        private CompositionParams solution;
    }

    /**
     * Each field is copied as a reference, so the rects array and solution object are the
     * builder's own instances, not copies.
     */
    protected CompositionDetail(DetailBuilder builder) {
        composition = builder.composition;
        width = builder.width;
        height = builder.height;
        rects = builder.rects;
        score = builder.score;
        solution = builder.solution;
    }

    public CropRule getComposition() {
        return composition;
    }

    public CompositionParams getSolution() {
        return solution;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Hands out the stored array itself, so changes a caller makes to it show through this object.
     */
    public Rect[] getRects() {
        return rects;
    }
}
