/*
 * Mutable holder for three page counts (ASR bubbles, ASR text and summary text), each read and
 * written through a plain getter and setter pair.
 */
package com.hihonor.pelrivex.manager.entity;

public class AsrPageInfo {
    /**
     * All three counts start at 0, and the setters accept any int, negative included.
     */
    private int asrBubbleCount;
    private int asrTextCount;
    private int summaryTextCount;

    public int getAsrBubbleCount() {
        return this.asrBubbleCount;
    }

    public int getAsrTextCount() {
        return this.asrTextCount;
    }

    public int getSummaryTextCount() {
        return this.summaryTextCount;
    }

    public void setAsrBubbleCount(int asrBubbleCount) {
        this.asrBubbleCount = asrBubbleCount;
    }

    public void setAsrTextCount(int asrTextCount) {
        this.asrTextCount = asrTextCount;
    }

    public void setSummaryTextCount(int summaryTextCount) {
        this.summaryTextCount = summaryTextCount;
    }
}
