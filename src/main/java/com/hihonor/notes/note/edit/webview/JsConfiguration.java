/*
 * Holds the settings handed to the web editor when it starts, and renders them as a single
 * brace-delimited text through toString. Page metrics, text direction, placeholder texts and
 * device details come in through setters. The feature flags are public fields that are worked out
 * once, when the object is built, from AsrFeatureChecker, OfflineCollectConfig and the region
 * check in CommonUtils2. toString is the only place where every field, including the write-only
 * ones, is read back.
 */
package com.hihonor.notes.note.edit.webview;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;

import feature.AsrFeatureChecker;

/**
 * Editor initialization configuration
 *
 */
public class JsConfiguration {
    private int fontSizeRate;

    private float dpi;

    /**
     * Defaults to 1, so the output shows "scale: 1.0" unless setScale is called.
     */
    private float scale = 1F;

    private String direction;

    private int fontWeight;

    private String mPDFEntry;

    private int mPDFIconColor;

    private String mVideoComment;

    private String mVideoTitle;

    private String mLoadingPlaceholder;

    private String mVideoRecording;

    private String systemScript;

    private boolean isPad;

    private String defaultFontColor;

    private boolean beta;

    /**
     * These public flags start off false or 0 and are set by writing the fields directly; only
     * mBackgroundIndex also has accessors.
     */
    public boolean isSupportHandWrite = false;

    public boolean isSupportSortChecklist = false;

    public int mBackgroundIndex = 0;

    /**
     * Evaluated at construction, so a later change in the checker's answer is not seen by an
     * existing instance.
     */
    public boolean isSupportAsr = AsrFeatureChecker.isAsrSupported();

    /**
     * Translate needs ASR support as well; if ASR is unsupported this is false whatever the config
     * says.
     */
    public boolean isSupportTranslate = AsrFeatureChecker.isAsrSupported() &&
            OfflineCollectConfig.getInstance().isSupportTranslate();

    public boolean isSupportAi = OfflineCollectConfig.getInstance().isSupportAi();

    /**
     * True only outside the non-China region and when the config enables it, so it is always false
     * wherever isOversea starts off true.
     */
    public boolean isSupportCoherence = !CommonUtils2.isNonChinaRegion()
            && OfflineCollectConfig.getInstance().isSupportCoherence();

    public boolean isNotSupportAsrList = OfflineCollectConfig.getInstance().isNotSupportAsrList();

    /**
     * Starts from the region check but setOversea can overwrite it, and isSupportCoherence is not
     * recomputed when it does.
     */
    public boolean isOversea = CommonUtils2.isNonChinaRegion();

    public boolean mIsOfflineCollect = false;

    public String getSystemScript() {
        return systemScript;
    }

    public void setSystemScript(String systemScript) {
        this.systemScript = systemScript;
    }

    public boolean isPad() {
        return isPad;
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    public String getVideoComment() {
        return mVideoComment;
    }

    public void setVideoComment(String videoComment) {
        this.mVideoComment = videoComment;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.mVideoTitle = videoTitle;
    }

    public String getLoadingPlaceholder() {
        return mLoadingPlaceholder;
    }

    public void setLoadingPlaceholder(String loadingPlaceholder) {
        this.mLoadingPlaceholder = loadingPlaceholder;
    }

    public String getVideoRecording() {
        return mVideoRecording;
    }

    public void setVideoRecording(String videoRecording) {
        this.mVideoRecording = videoRecording;
    }

    public boolean isOfflineCollect() {
        return mIsOfflineCollect;
    }

    public void setOfflineCollect(boolean offlineCollect) {
        this.mIsOfflineCollect = offlineCollect;
    }

    public int getBackgroundIndex() {
        return mBackgroundIndex;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.mBackgroundIndex = backgroundIndex;
    }

    public int getFontSizeRate() {
        return fontSizeRate;
    }

    public void setFontSizeRate(int fontSizeRate) {
        this.fontSizeRate = fontSizeRate;
    }

    public float getDpi() {
        return dpi;
    }

    public void setDpi(float dpi) {
        this.dpi = dpi;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * fontWeight, mPDFEntry and mPDFIconColor have no getters; their values reach the editor only
     * through toString.
     */
    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setPDFEntry(String PDFEntry) {
        this.mPDFEntry = PDFEntry;
    }

    public void setPDFIconColor(int PDFIconColor) {
        this.mPDFIconColor = PDFIconColor;
    }

    public String getDefaultFontColor() {
        return defaultFontColor;
    }

    public void setDefaultFontColor(String defaultFontColor) {
        this.defaultFontColor = defaultFontColor;
    }

    public boolean isBeta() {
        return beta;
    }

    public void setBeta(boolean beta) {
        this.beta = beta;
    }

    public boolean isOversea() {
        return isOversea;
    }

    public void setOversea(boolean oversea) {
        isOversea = oversea;
    }

    @Override
    public String toString() {
        // Keys are bare, string values are wrapped in double quotes, and numbers and booleans are
        // written as they are; direction is the exception, so a null direction prints as
        // direction: null while a null mPDFEntry prints as PDFEntry: "null". Some keys differ from
        // the field names, for example mVideoComment is emitted as videoCommentPlaceholder.
        return "{" +
                "fontSizeRate: " + fontSizeRate +
                ", dpi: " + dpi +
                ", scale: " + scale +
                ", direction: " + direction +
                ", fontWeight: " + fontWeight +
                ", PDFEntry: \"" + mPDFEntry + "\"" +
                ", videoCommentPlaceholder: \"" + mVideoComment + "\"" +
                ", videoTitlePlaceholder: \"" + mVideoTitle + "\"" +
                ", loadingPlaceholder: \"" + mLoadingPlaceholder + "\"" +
                ", videoRecordingPlaceholder: \"" + mVideoRecording + "\"" +
                ", PDFIconColor: " + mPDFIconColor +
                ", systemScript: \"" + systemScript + "\"" +
                ", isPad: " + isPad +
                ", defaultFontColor: \"" + defaultFontColor + "\"" +
                ", beta: " + beta +
                ", isSupportHandWrite: " + isSupportHandWrite +
                ", isSupportSortChecklist: " + isSupportSortChecklist +
                ", isSupportAsr: " + isSupportAsr +
                ", isSupportTranslate: " + isSupportTranslate +
                ", isSupportAi:" + isSupportAi +
                ", isSupportCoherence:" + isSupportCoherence +
                ", isNotSupportAsrList:" + isNotSupportAsrList +
                ", isOversea:" + isOversea +
                ", isOfflineCollect :" + mIsOfflineCollect +
                ", backgroundIndex :" + mBackgroundIndex +
                '}';
    }
}
