/*
 * Holds one suggestion placed on a page: the original text, the candidate replacements, the words
 * it covers and their page-space bounding rect. It also holds a touch rect that
 * IntelligentDataManager.drawUnderlines fills with the zoomed rect and that the hit tests read.
 * Flags record whether the user ignored or applied it and whether it spans a whole row. Equality
 * and hashing use only the replacement list, rect and original text, so the per-page LinkedHashSet
 * treats two results with the same text at the same place as one.
 */
package com.hihonor.notes.aiadapter;

import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.params.HnWord;

import java.util.List;
import java.util.Objects;

public class AiResult {
    private String oriText;
    private List<String> replaceTexts;
    private RectF rect;
    /**
     * Starts as an empty rect and is only copied into, never replaced, so it stays empty until the
     * result is first drawn, and holders of getTouchRect see later updates.
     */
    private RectF touchRect;
    private int mode;
    private boolean ignored;
    private boolean applied;
    private List<HnWord> words;
    private String engineName;
    private String alignment;
    private boolean aiResultOnly;

    /**
     * AiResult
     *
     * @param oriText      oriText
     * @param replaceTexts replaceText
     * @param rect         rect
     * @param mode         mode
     * @param words        words
     */
    public AiResult(String oriText, List<String> replaceTexts, RectF rect, int mode, List<HnWord> words) {
        // Defaults are centred alignment, an empty engine name, an empty touch rect and both flags
        // false; aiResultOnly stays false until set.
        this.alignment = "center";
        this.touchRect = new RectF();
        this.ignored = false;
        this.applied = false;
        this.engineName = "";
        this.oriText = oriText;
        this.replaceTexts = replaceTexts;
        this.rect = rect;
        this.mode = mode;
        this.words = words;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Whether the result's words are all the words of its row, so nothing else is written there.
     */
    public boolean isAIResultOnly() {
        return aiResultOnly;
    }

    public void setAIResultOnly(boolean aiResultOnly) {
        this.aiResultOnly = aiResultOnly;
    }

    public String getOriText() {
        return oriText;
    }

    public List<HnWord> getWords() {
        return words;
    }

    /**
     * Mode, flags, words and touch rect take no part, so an ignored result equals a fresh one with
     * the same text and rect.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj.getClass() != getClass()) {
            return false;
        }
        boolean result = false;
        if (obj instanceof AiResult) {
            AiResult tmp = (AiResult) obj;
            result = tmp.getReplaceTexts().equals(replaceTexts) && tmp.getRect().equals(rect)
                    && tmp.getOriText().equals(oriText);
        }
        return result;
    }

    public RectF getRect() {
        return rect;
    }

    public List<String> getReplaceTexts() {
        return replaceTexts;
    }

    public RectF getTouchRect() {
        return touchRect;
    }

    @Override
    public int hashCode() {
        return Objects.hash(replaceTexts, rect, oriText);
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    public String getEngineName() {
        return engineName;
    }

    /**
     * Copies the values into the owned rect, so the caller's instance is not kept and can be
     * reused.
     */
    public void setTouchRect(RectF touchRect) {
        this.touchRect.set(touchRect);

    }

    public String getAlignment() {
        return alignment;
    }

    @Override
    public String toString() {
        return "AIResult {oriText=" + oriText + ", replaceText=" + replaceTexts + ", "
                + "rect=" + rect.toString()
                + ", isIgnore='" + (ignored ? 1 : 0) + ", mode='" + mode + "}";
    }
}
