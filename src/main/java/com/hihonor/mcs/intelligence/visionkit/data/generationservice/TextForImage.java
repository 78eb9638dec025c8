/*
 * Carries one text-to-image match: a text, its score, a negative flag and a semantic string. It is
 * serialized three ways. As a Parcelable it is written and read in the order text, score, flag,
 * semantic. convertToBundle builds a flat Bundle under the four private keys.
 * convertToVisionResult reads a result Bundle back, copying into this instance and returning it.
 * The setters and the four-argument constructor fill it directly.
 */
package com.hihonor.mcs.intelligence.visionkit.data.generationservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import annotation.RemoteMethod;

/**
 * Input data parameters for text to image
 */
@RemoteMethod
public class TextForImage implements Parcelable {
    /**
     * These keys are shared by convertToBundle and the fallback branch of convertToVisionResult,
     * so a Bundle built by one reads back through the other.
     */
    private static final String TEXT_FOR_IMAGE_RESULT_TEXT = "text_for_image_result_text";
    private static final String TEXT_FOR_IMAGE_RESULT_SCORE = "text_for_image_result_score";
    private static final String TEXT_FOR_IMAGE_RESULT_IS_NEGATIVE = "text_for_image_result_isNegative";
    private static final String TEXT_FOR_IMAGE_RESULT_SEMANTIC = "text_for_image_result_semantic";
    public static final Creator<TextForImage> CREATOR = new Creator<TextForImage>() {
        @Override
        public TextForImage createFromParcel(Parcel in) {
            return new TextForImage(in);
        }

        @Override
        public TextForImage[] newArray(int size) {
            return new TextForImage[size];
        }
    };
    private String text;
    private float score;
    private boolean isNegative;
    private String semantic;

    /**
     * Must read fields in the same order writeToParcel writes them; swapping the two string reads,
     * for instance, would silently exchange text and semantic.
     */
    protected TextForImage(Parcel in) {
        this.text = in.readString();
        this.score = in.readFloat();
        this.isNegative = in.readBoolean();
        this.semantic = in.readString();
    }

    /**
     * Default
     */
    public TextForImage() {

    }

    /**
     * Constructor For TextForImage
     *
     * @param text       text of image, which calculates semantic similarity with user input string
     * @param score      score of image
     * @param isNegative negative flag, which indicates the image is negative or not
     * @param semantic   semantic flag, which indicates candidate english word
     */
    public TextForImage(String text, float score, boolean isNegative, String semantic) {
        this.text = text;
        this.score = score;
        this.isNegative = isNegative;
        this.semantic = semantic;
    }

    /**
     * get intelligence recommended latin script
     *
     * @return the English name corresponding to the similarity maximum
     */
    public String getText() {
        return text;
    }

    /**
     * get intelligence recommended latin script Score
     *
     * @return the score of that English name
     */
    public float getScore() {
        return score;
    }

    public boolean isNegative() {
        return isNegative;
    }

    public String getSemantic() {
        return semantic;
    }

    /**
     * toBundle
     *
     * @return TextForImage to bundle
     */
    public Bundle convertToBundle() {
        // No "resultCode" is written, so passing this Bundle to convertToVisionResult restores the
        // four values with result 0.
        Bundle bundle = new Bundle();
        bundle.putString(TextForImage.TEXT_FOR_IMAGE_RESULT_TEXT, this.text);
        bundle.putFloat(TEXT_FOR_IMAGE_RESULT_SCORE, this.score);
        bundle.putBoolean(TEXT_FOR_IMAGE_RESULT_IS_NEGATIVE, this.isNegative);
        bundle.putString(TEXT_FOR_IMAGE_RESULT_SEMANTIC, this.semantic);
        return bundle;
    }

    /**
     * convert to VisionResult
     *
     * @param data data
     * @return VisionResult<TextForImage>
     */
    public VisionResult<TextForImage> convertToVisionResult(Bundle data) {
        // Stays 101 when data is null, and the fields then keep their current values; otherwise
        // the code comes from "resultCode", which reads as 0 when absent.
        int result = 101;
        if (data != null) {
            // The class loader is set so getParcelable can instantiate a parcelled TextForImage;
            // without it unmarshalling may fail to find the class.
            data.setClassLoader(this.getClass().getClassLoader());
            result = data.getInt("resultCode");
            Object imageTextMatchOutput = data.getParcelable("image_text_match_output");
            // A parcelled result under "image_text_match_output" wins. If that key is missing or
            // holds another type, the flat keys are read instead, with absent ones giving null
            // strings, a score of 0 and false.
            if (imageTextMatchOutput instanceof TextForImage) {
                TextForImage textForImage = (TextForImage) imageTextMatchOutput;
                this.text = textForImage.getText();
                this.score = textForImage.getScore();
                this.semantic = textForImage.getSemantic();
                this.isNegative = textForImage.isNegative();
            } else {
                // 解析原数据
                this.text = data.getString(TEXT_FOR_IMAGE_RESULT_TEXT);
                this.score = data.getFloat(TEXT_FOR_IMAGE_RESULT_SCORE);
                this.semantic = data.getString(TEXT_FOR_IMAGE_RESULT_SEMANTIC);
                this.isNegative = data.getBoolean(TEXT_FOR_IMAGE_RESULT_IS_NEGATIVE);
            }
        }
        return new VisionResult<>(result, this);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setNegative(boolean negative) {
        isNegative = negative;
    }

    public void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeFloat(score);
        dest.writeBoolean(isNegative);
        dest.writeString(semantic);
    }

    @Override
    public String toString() {
        return "TextForImage{" + "text='" + text + '\'' + ", score=" + score + ", isNegative=" + isNegative
                + ", semantic='" + semantic + '\'' + '}';
    }
}
