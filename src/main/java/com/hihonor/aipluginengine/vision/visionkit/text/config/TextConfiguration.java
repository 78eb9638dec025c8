package com.hihonor.aipluginengine.vision.visionkit.text.config;

import android.graphics.Rect;
import android.os.Bundle;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;

/**
 * Text configuration parameters
 *
 */
public class TextConfiguration extends VisionConfiguration {
    /**
     * Text recognition
     */
    public static final int TEXT_RECOG = 0;
    /**
     * Text detection
     */
    public static final int TEXT_DETECT = 1;
    /**
     * Block
     */
    public static final int TEXT_LEVEL_BLOCK = 0;
    /**
     * Line
     */
    public static final int TEXT_LEVEL_LINE = 1;
    /**
     * Character-level
     */
    public static final int TEXT_LEVEL_CHAR = 2;
    /**
     * Automatic detection
     */
    public static final int AUTO = 0;
    /**
     * Chinese
     */
    public static final int CHINESE = 1;
    /**
     * Spanish
     */
    public static final int SPANISH = 2;
    /**
     * English
     */
    public static final int ENGLISH = 3;
    /**
     * Portuguese
     */
    public static final int PORTUGUESE = 4;
    /**
     * Italian
     */
    public static final int ITALIAN = 5;
    /**
     * German
     */
    public static final int GERMAN = 6;
    /**
     * French
     */
    public static final int FRENCH = 7;
    /**
     * Russian
     */
    public static final int RUSSIAN = 8;
    /**
     * Japanese
     */
    public static final int JAPANESE = 9;
    /**
     * Korean
     */
    public static final int KOREAN = 10;
    /**
     * Arabic
     */
    public static final int ARABIC = 11;

    /**
     * Straight text
     *
     */
    public static final int TEXT_SHAPE_STRAIGHT = 0;

    /**
     * Curved text
     *
     */
    public static final int TEXT_SHAPE_CURVE = 1;
    /**
     * End-cloud detection mode: automatic
     *
     */
    public static final int TEXT_DETECT_END_CLOUD_MODE_AUTO = 0;
    /**
     * End-cloud detection mode: local
     *
     */
    public static final int TEXT_DETECT_END_CLOUD_MODE_LOCAL = 1;
    /**
     * End-cloud detection mode: cloud
     *
     */
    public static final int TEXT_DETECT_END_CLOUD_MODE_CLOUD = 2;

    /**
     * The constructor overwrites all of these initial values from the builder except mIsTracking,
     * which keeps 0.
     */
    private Rect mRoi = null;
    private int mLevel = TEXT_LEVEL_BLOCK;
    private int mDetectType = 196609;
    private int mLanguage = TextConfiguration.AUTO;
    private int mDetectMode = TEXT_RECOG;
    private int mTextShape = TEXT_SHAPE_STRAIGHT;
    private int mIsTracking = 0;
    private int mDetectEndCloudMode = TEXT_DETECT_END_CLOUD_MODE_AUTO;

    private static final String TAG = "TextConfiguration";


    /**
     * Copies every builder field except tracking. The ints are copied, but the Rect reference is
     * shared with the builder.
     */
    public TextConfiguration(Builder builder) {
        super(builder);
        mRoi = builder.mRoi;
        mLevel = builder.mLevel;
        mDetectType = builder.mDetectType;
        mLanguage = builder.mLanguage;
        mDetectMode = builder.mDetectMode;
        mTextShape = builder.mTextShape;
        mDetectEndCloudMode = builder.mDetectEndCloudMode;
    }

    /**
     * Create configuration from bundle
     *
     * @param bundle Parameter bundle
     * @return TextConfiguration
     */
    public static TextConfiguration fromBundle(Bundle bundle) {
        // A null bundle gives a configuration built from the builder defaults.
        if (null == bundle) {
            return new TextConfiguration.Builder().build();
        }
        // Bundle.getInt returns 0 for a missing key. For level, language, detect mode, shape and
        // end-cloud mode, 0 equals the default constant. A missing "detect_type" becomes 0, not
        // the builder default 196609. An invalid "roi" is dropped by setRoi.
        TextConfiguration.Builder builder = new TextConfiguration.Builder()
                .setAppType(bundle.getInt("app_type"))
                .setProcessMode(bundle.getInt("process_mode"))
                .setClientPkgName(bundle.getString("client_pkg_name"))
                .setClientState(bundle.getInt("client_state"))
                .setClientVersion(bundle.getString("client_version"))
                .setRoi((Rect) bundle.getParcelable("roi"))
                .setLevel(bundle.getInt("level"))
                .setDetectType(bundle.getInt("detect_type"))
                .setLanguage(bundle.getInt("language"))
                .setTextShape(bundle.getInt("curve_support"))
                .setDetectMode(bundle.getInt("detect_mode"))
                .setDetectEndCloudMode(bundle.getInt("detect_end_cloud_mode"));
        return builder.build();
    }

    public int getDetectEndCloudModel() {
        return mDetectEndCloudMode;
    }

    /**
     * Get detect mode
     *
     * @return DetectMode
     */
    public int getDetectMode() {
        return mDetectMode;
    }

    /**
     * Get detect type
     *
     * @return DetectType
     */
    public int getDetectType() {
        return mDetectType;
    }

    /**
     * Get detect track
     *
     * @return tracking
     */
    public int getIsTracking() {
        // No setter or constructor path assigns mIsTracking, so this returns 0.
        return mIsTracking;
    }

    /**
     * Get detect language
     *
     * @return Language
     */
    public int getLanguage() {
        return mLanguage;
    }

    /**
     * Get detect level
     *
     * @return Level
     */
    public int getLevel() {
        return mLevel;
    }

    @Override
    public Bundle getParam() {
        // Starts from the base class bundle and adds the text keys. These are the same keys
        // fromBundle reads, so a round trip keeps the values, except the tracking flag, which
        // fromBundle does not read.
        Bundle bundle = super.getParam();
        // A null ROI is stored as a null entry under "roi".
        bundle.putParcelable("roi", this.mRoi);
        bundle.putInt("level", this.mLevel);
        bundle.putInt("detect_type", this.mDetectType);
        bundle.putInt("language", this.mLanguage);
        bundle.putInt("detect_mode", this.mDetectMode);
        bundle.putInt("curve_support", this.mTextShape);
        bundle.putInt("vision_tracker_ocr_tracking_flag", this.mIsTracking);
        bundle.putInt("detect_end_cloud_mode", this.mDetectEndCloudMode);
        return bundle;
    }

    /**
     * Get detect ROI
     *
     * @return ROI
     */
    public Rect getRoi() {
        return mRoi;
    }

    /**
     * Get text shape
     *
     * @return TextShape
     */
    public int getTextShape() {
        return mTextShape;
    }

    /**
     * Parameter builder
     *
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private Rect mRoi = null;
        private int mLevel = TextConfiguration.TEXT_LEVEL_BLOCK;
        private int mDetectType = 196609;
        private int mLanguage = TextConfiguration.AUTO;
        private int mDetectMode = TextConfiguration.TEXT_RECOG;
        private int mTextShape = TextConfiguration.TEXT_SHAPE_STRAIGHT;
        private int mDetectEndCloudMode = TextConfiguration.TEXT_DETECT_END_CLOUD_MODE_AUTO;

        public Builder() {
            super();
            // Process mode starts at 0 unless the caller sets it.
            this.mProcessMode = 0;
        }
        @Override
        protected TextConfiguration.Builder self() {
            return this;
        }

        /**
         * Check the validity of ROI
         *
         * @param roi ROI box
         * @return true if the ROI is set and invalid
         */
        private boolean checkInvalidRoi(Rect roi) {
            // A null ROI is not invalid. A negative left or top, or a non-positive width or
            // height, is invalid. For example, Rect(10, 10, 10, 50) has zero width.
            return roi != null && (roi.left < 0 || roi.right <= roi.left
                    || roi.top < 0 || roi.bottom <= roi.top);
        }

        public TextConfiguration build() {
            return new TextConfiguration(this);
        }
        /**
         * Set end-cloud detection mode
         *
         * @param detectMode End-cloud detection mode
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setDetectEndCloudMode(int detectMode) {
            this.mDetectEndCloudMode = detectMode;
            return self();
        }

        /**
         * Set detect model
         *
         * @param detectMode Detect mode
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setDetectMode(int detectMode) {
            this.mDetectMode = detectMode;
            return self();
        }

        /**
         * Set detect type
         *
         * @param detectType Detect type
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setDetectType(int detectType) {
            this.mDetectType = detectType;
            return self();
        }

        /**
         * Set detect language
         *
         * @param language Detect language
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setLanguage(int language) {
            this.mLanguage = language;
            return self();
        }

        /**
         * Set detect level
         *
         * @param level Detect level
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setLevel(int level) {
            this.mLevel = level;
            return self();
        }

        /**
         * Set detect ROI
         *
         * @param roi Detect ROI
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setRoi(Rect roi) {
            // An invalid ROI is only logged, and the earlier value (null by default) stays. Null
            // is accepted and clears the ROI.
            if (checkInvalidRoi(roi)) {
                RunLog.w(TAG, "roi is invalid.");
            } else {
                this.mRoi = roi;
            }
            return self();
        }

        /**
         * Set text shape
         *
         * @param textShape text shape
         * @return TextConfiguration.Builder
         */
        public TextConfiguration.Builder setTextShape(int textShape) {
            this.mTextShape = textShape;
            return self();
        }
    }
}
