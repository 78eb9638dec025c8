/*
 * Describes multimodal information about an image: type, caption and version strings plus a list
 * of Entity type/value pairs. convertToBundle writes the four fields under the fixed keys below.
 * convertToVisionResult reads the same keys back into this instance, but only when the bundle's
 * resultCode is 0, and returns it wrapped in a VisionResult. The outer class moves as a Bundle;
 * only Entity is Parcelable, and it is rebuilt through its CREATOR.
 */
package com.hihonor.mcs.intelligence.visionkit.data.vlm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import annotation.RemoteMethod;

import java.util.ArrayList;

/**
 * - Description: 多模态信息
 *
 */
@RemoteMethod
public class MultiModeInformation {

    /**
     * These four keys are shared by convertToBundle and convertToVisionResult, so renaming one on
     * one side breaks the round trip.
     */
    private static final String KEY_IMAGE_TYPE = "image_type";

    private static final String KEY_CAPTION = "caption";

    private static final String KEY_VERSION = "version";

    private static final String KEY_ENTITIES = "entities";

    /**
     * - Description: 图片类型
     * - Param: null
     *
     */
    private String imageType;

    /**
     * - Description: 图片描述
     * - Param: null
     *
     */
    private String caption;

    /**
     * - Description: 版本
     * - Param: null
     *
     */
    private String version;

    /**
     * - Description: 图片中的实体
     * - Param: null
     *
     */
    private ArrayList<Entity> entities;

    public MultiModeInformation() {
    }

    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_TYPE, imageType);
        bundle.putString(KEY_CAPTION, caption);
        bundle.putString(KEY_VERSION, version);
        // The list is stored by reference and may be null; a null list reads back as null.
        bundle.putParcelableArrayList(KEY_ENTITIES, entities);
        return bundle;
    }

    /**
     * bundle must be non-null because it is dereferenced immediately. A missing "resultCode" reads
     * as -1, which is not 0, so no fields are read and setResult is never called.
     */
    public VisionResult<MultiModeInformation> convertToVisionResult(Bundle bundle) {
        // 实体类的解析由实体类内部提供
        VisionResult<MultiModeInformation> result = new VisionResult<>();
        bundle.setClassLoader(Entity.class.getClassLoader());
        int resultCode = bundle.getInt("resultCode", -1);
        result.setResultCode(resultCode);
        // 结果码为0时才解析内容
        if (resultCode == 0) {
            // When the code is not 0, this instance keeps whatever field values it already had.
            imageType = bundle.getString(KEY_IMAGE_TYPE);
            caption = bundle.getString(KEY_CAPTION);
            version = bundle.getString(KEY_VERSION);
            // Needs the bundle's class loader to resolve Entity; it is set before the bundle is first read.
            entities = bundle.getParcelableArrayList(KEY_ENTITIES);
            // The result refers to this object, so later setter calls also change what the result
            // holds.
            result.setResult(this);
        }
        return result;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * - Description: 返回实体信息数组
     * - Param: null
     *
     */
    public ArrayList<Entity> getEntities() {
        return entities;
    }

    public String getImageType() {
        return imageType;
    }

    public String getVersion() {
        return version;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setEntities(ArrayList<Entity> entities) {
        this.entities = entities;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The entities list is kept by reference, not copied.
     */
    public MultiModeInformation(String imageType, String caption, String version, ArrayList<Entity> entities) {
        this.imageType = imageType;
        this.caption = caption;
        this.version = version;
        this.entities = entities;
    }

    @RemoteMethod
    public static class Entity implements Parcelable {
        private String type;

        private String values;

        /**
         * getParcelableArrayList in convertToVisionResult relies on this CREATOR to rebuild each
         * Entity.
         */
        public static final Creator<Entity> CREATOR = new Creator<Entity>() {
            @Override
            public Entity createFromParcel(Parcel in) {
                return new Entity(in);
            }

            @Override
            public Entity[] newArray(int size) {
                return new Entity[size];
            }
        };

        public Entity(String type, String values) {
            this.type = type;
            this.values = values;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getType() {
            return type;
        }

        public String getValues() {
            return values;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValues(String values) {
            this.values = values;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.values);
        }

        protected Entity(Parcel in) {
            this.type = in.readString();
            this.values = in.readString();
        }
    }
}
