/*
 * Top-level OCR result: overall text, a list of TextBlocks, a bounding Rect, corner points, a
 * probability, a page language, an image type and the recognition's own result code. fromBundle
 * fills this instance from a service reply, either by copying a nested Text Parcelable or by
 * reading flat keys and converting nested block Bundles through TextBlock.fromBundle, then wraps
 * it in a VisionResult. setText copies fields from another instance. writeToParcel and the Parcel
 * constructor move all eight fields in a fixed order that differs from declaration order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OCR文本识别结果，该对象为顶层对象，包含一系列的文本块TextBlock。
 *
 */
public class Text implements Parcelable {

    // 文字Value
    @SerializedName("value")
    private String value;
    // 文本块列表
    @SerializedName("blocks")
    private List<TextBlock> blocks;
    // 定位信息
    @SerializedName("textRect")
    private Rect textRect;
    //角点信息
    @SerializedName("cornerPoints")
    private Point[] cornerPoints;
    //文字Value可能的概率值
    @SerializedName("probability")
    private float probability;
    //图片文本语言类型
    @SerializedName("pageLanguage")
    private int pageLanguage;
    //识别结果码
    @SerializedName("resultCode")
    private int resultCode;
    //图片类型
    @SerializedName("imageType")
    private int imageType;

    public static final Creator<Text> CREATOR = new Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel in) {
            return new Text(in);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };

    /**
     * These defaults give empty text, an empty block list, an empty Rect and no corner points, so
     * a fresh Text has no null fields.
     */
    public Text() {
        this.value = "";
        this.blocks = new ArrayList<TextBlock>(0);
        this.textRect = new Rect();
        this.cornerPoints = new Point[0];
        this.probability = 0;
        this.pageLanguage = 0;
        this.resultCode = 0;
        this.imageType = 0;
    }

    /**
     * OCR文本识别结果-添加文本块
     *
     * @param block 文本块参数
     */
    private void addBlock(TextBlock block) {
        if (this.blocks == null) {
            this.blocks = new ArrayList<>(0);
        }

        this.blocks.add(block);
    }

    /**
     * OCR文本识别结果-获取文本块列表
     *
     * @return 文本识别结果集合
     */
    public List<TextBlock> getBlocks() {
        return this.blocks;
    }

    /**
     * OCR文本识别结果-获取文本语言
     *
     * @return 文本语言类型
     */
    public int getPageLanguage() {
        return this.pageLanguage;
    }

    /**
     * OCR文本识别结果-获取图片类型
     *
     * @return 图片类型
     */
    public int getImageType() {
        return imageType;
    }

    /**
     * OCR文本识别结果-获取概率值
     *
     * @return 概率值
     */
    public float getProbability() {
        return this.probability;
    }

    /**
     * OCR文本识别结果-获取结果码
     *
     * @return 结果码
     */
    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * OCR文本识别结果-获取定位信息
     *
     * @return 定位信息
     */
    public Rect getTextRect() {
        return this.textRect;
    }

    /**
     * OCR文本识别结果-获取总体文本数据
     *
     * @return 总体文字数据
     */
    public String getValue() {
        return this.value;
    }

    /**
     * OCR文本识别结果-设置文本块列表
     *
     * @param blocks 文本块列表
     */
    public void setBlocks(List<TextBlock> blocks) {
        this.blocks = blocks;
    }

    /**
     * OCR文本识别结果-获取角点信息
     *
     * @return 角点信息
     */
    public Point[] getCornerPoints() {
        // Returns a copy of the array, so callers cannot reorder or replace entries in this
        // object's array; the Point objects themselves are shared.
        return this.cornerPoints == null ? null : this.cornerPoints.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mutates and returns this instance inside the VisionResult. The VisionResult code comes from
     * the reply's resultCode: 101 for a null Bundle and 0 when the key is absent. this.resultCode
     * comes from the nested Text or from textResultCode.
     */
    public VisionResult<Text> fromBundle(Bundle data) {
        int resultCode = 101;
        if (data != null) {
            // Set before getParcelable so a nested Text and its TextBlocks can be unmarshalled
            // with this class's loader.
            data.setClassLoader(Text.class.getClassLoader());
            resultCode = data.getInt("resultCode");
            Object result = data.getParcelable("text_ocr_result");
            if (result instanceof Text) {
                Text res = (Text) result;
                value = res.getValue();
                // The block list and Rect are shared with the nested object rather than copied;
                // corner points arrive through getCornerPoints as a fresh array.
                blocks = res.getBlocks();
                textRect = res.getTextRect();
                cornerPoints = res.getCornerPoints();
                probability = res.getProbability();
                pageLanguage = res.getPageLanguage();
                this.resultCode = res.getResultCode();
                imageType = res.getImageType();
            } else {
                // On this flat path, value, rect and the numeric fields are overwritten even when
                // their keys are missing, giving null or 0. cornerPoints and blocks keep their
                // earlier values when their keys are absent.
                value = data.getString("value");
                textRect = data.getParcelable("rect");
                probability = data.getFloat("probability");
                pageLanguage = data.getInt("pageLanguage");
                this.resultCode = data.getInt("textResultCode", 0);
                imageType = data.getInt("textImageType");
                Parcelable[] cornPoints = data.getParcelableArray("cornerPoints");
                if (cornPoints != null) {
                    // Throws ArrayStoreException if any element of the Parcelable array is not a
                    // Point.
                    cornerPoints = Arrays.copyOf(cornPoints, cornPoints.length, Point[].class);
                }
                ArrayList<Parcelable> layoutResultImageList = data
                    .getParcelableArrayList("blocks");
                if (layoutResultImageList != null) {
                    List<TextBlock> list = new ArrayList<>(layoutResultImageList.size());
                    for (Parcelable parcelable : layoutResultImageList) {
                        // Non-Bundle entries are passed as null, so the block list keeps one entry
                        // per incoming item.
                        list.add(TextBlock.fromBundle(
                            parcelable instanceof Bundle ? (Bundle) parcelable : null));
                    }
                    this.setBlocks(list);
                }
            }
        }
        return new VisionResult<>(resultCode, this);
    }

    /**
     * Performs the same field copy as the nested-object path of fromBundle; a null argument
     * changes nothing.
     */
    public void setText(Text res) {
        if (res != null) {
            value = res.getValue();
            blocks = res.getBlocks();
            textRect = res.getTextRect();
            cornerPoints = res.getCornerPoints();
            probability = res.getProbability();
            pageLanguage = res.getPageLanguage();
            this.resultCode = res.getResultCode();
            imageType = res.getImageType();
        }
    }

    /**
     * Order: value, probability, rect, corner points, blocks, page language, result code, image
     * type. The Parcel constructor reads the same sequence, and a mismatch shifts every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeFloat(probability);
        dest.writeParcelable(textRect, flags);
        dest.writeTypedArray(cornerPoints, flags);
        dest.writeTypedList(blocks);
        dest.writeInt(pageLanguage);
        dest.writeInt(resultCode);
        dest.writeInt(imageType);
    }

    /**
     * textRect uses Rect's class loader and blocks use TextBlock.CREATOR, matching writeParcelable
     * and writeTypedList on the write side.
     */
    protected Text(Parcel in) {
        value = in.readString();
        probability = in.readFloat();
        textRect = in.readParcelable(Rect.class.getClassLoader());
        cornerPoints = in.createTypedArray(Point.CREATOR);
        blocks = in.createTypedArrayList(TextBlock.CREATOR);
        pageLanguage = in.readInt();
        resultCode = in.readInt();
        imageType = in.readInt();
    }
}
