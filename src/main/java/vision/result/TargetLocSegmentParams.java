/*
 * Parameters for target location and segmentation, built with TargetLocSegmentParamsBuilder and
 * printed by toString. The builder's setters chain, and build copies every builder field into the
 * params. After that, only the bitmap and the two object lists can be changed, through their
 * setters.
 */
package vision.result;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import app.util.GsonUtil;

import java.util.List;

public class TargetLocSegmentParams {
    private String identifyCode;
    /**
     * Marked transient, which Gson leaves out of JSON by default; toString never prints it either.
     */
    private transient Bitmap bitmap;
    private List<Integer> imageSize;

    private List<ObjectListResult> objectsToKeep;
    private List<ObjectListResult> objectsToRemove;
    private int imageSecType;
    private float sexLabelRate;

    /**
     * Copies references, so the lists stay shared with the builder.
     */
    public TargetLocSegmentParams(TargetLocSegmentParamsBuilder builder) {
        identifyCode = builder.identifyCode;
        bitmap = builder.bitmap;
        imageSize = builder.imageSize;
        objectsToKeep = builder.objectsToKeep;
        objectsToRemove = builder.objectsToRemove;
        this.imageSecType = builder.imageSecType;
        this.sexLabelRate = builder.sexLabelRate;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setObjectsToKeep(List<ObjectListResult> objectsToKeep) {
        this.objectsToKeep = objectsToKeep;
    }

    public void setObjectsToRemove(List<ObjectListResult> objectsToRemove) {
        this.objectsToRemove = objectsToRemove;
    }

    /**
     * Leaves out identifyCode and the bitmap. The size and object lists are written as JSON, and
     * the type and rate as plain numbers.
     */
    @Override
    @SuppressLint({"RestrictedApi"})
    public String toString() {

        return "TargetLocSegmentParams{imageSize=" + GsonUtil.toJson(this.imageSize) + ", objectsToKeep=" + GsonUtil.toJson(this.objectsToKeep) + ", objectsToRemove=" + GsonUtil.toJson(this.objectsToRemove) + ", imageSecType=" + this.imageSecType + ", sexLabelRate=" + this.sexLabelRate + "}";
    }

    /**
     * Unset fields reach the params as null, 0 or 0.0f. For example, new
     * TargetLocSegmentParamsBuilder().setIdentifyCode(code).setImageSecType(2).build() leaves both
     * object lists and the bitmap null.
     */
    public static class TargetLocSegmentParamsBuilder {

        private String identifyCode;
        private Bitmap bitmap;
        private List<Integer> imageSize;

        private List<ObjectListResult> objectsToKeep;
        private List<ObjectListResult> objectsToRemove;
        private int imageSecType;
        private float sexLabelRate;

        public TargetLocSegmentParams build() {
            return new TargetLocSegmentParams(this);
        }

        public TargetLocSegmentParamsBuilder setImageSecType(int imageSecType2) {
            this.imageSecType = imageSecType2;
            return this;
        }

        public TargetLocSegmentParamsBuilder setImageSize(List<Integer> imageSize2) {
            this.imageSize = imageSize2;
            return this;
        }

        public TargetLocSegmentParamsBuilder setIdentifyCode(String identifyCode2) {
            this.identifyCode = identifyCode2;
            return this;
        }

        public TargetLocSegmentParamsBuilder setObjectsToKeep(List<ObjectListResult> objectsToKeep2) {
            this.objectsToKeep = objectsToKeep2;
            return this;
        }

        public TargetLocSegmentParamsBuilder setObjectsToRemove(List<ObjectListResult> objectsToRemove2) {
            this.objectsToRemove = objectsToRemove2;
            return this;
        }

        public TargetLocSegmentParamsBuilder setSexLabelRate(float sexLabelRate2) {
            this.sexLabelRate = sexLabelRate2;
            return this;
        }
    }
}
