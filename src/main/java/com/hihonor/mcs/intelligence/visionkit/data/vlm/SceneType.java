/*
 * Parcelable description of a scene category made of three strings: a code, a description and a
 * parent code. writeToParcel and the Parcel constructor use the same order (code, description,
 * parent), and the two must change together.
 */
package com.hihonor.mcs.intelligence.visionkit.data.vlm;

import android.os.Parcel;
import android.os.Parcelable;

import annotation.RemoteMethod;

/**
 * - Description: 场景分类描述
 *
 */
@RemoteMethod
public class SceneType implements Parcelable {
    /**
     * - Description: 场景分类Code
     * - Param: null
     *
     */
    private String typeCode;
    /**
     * - Description: 分类说明
     * - Param: null
     *
     */
    private String typeDesc;
    /**
     * - Description: 分类父code
     * - Param: null
     *
     */
    private String typeParentCode;

    public static final Creator<SceneType> CREATOR = new Creator<SceneType>() {
        @Override
        public SceneType createFromParcel(Parcel in) {
            return new SceneType(in);
        }

        @Override
        public SceneType[] newArray(int size) {
            return new SceneType[size];
        }
    };

    /**
     * The first argument, category, is stored as typeCode; setTypeCode takes a parameter with the
     * same name.
     */
    public SceneType(String category, String typeDesc, String typeParentCode) {
        this.typeCode = category;
        this.typeDesc = typeDesc;
        this.typeParentCode = typeParentCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getTypeParentCode() {
        return typeParentCode;
    }

    public void setTypeCode(String category) {
        this.typeCode = category;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public void setTypeParentCode(String typeParentCode) {
        this.typeParentCode = typeParentCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, and readString in the Parcel constructor returns them as
        // null.
        dest.writeString(this.typeCode);
        dest.writeString(this.typeDesc);
        dest.writeString(this.typeParentCode);
    }

    protected SceneType(Parcel in) {
        this.typeCode = in.readString();
        this.typeDesc = in.readString();
        this.typeParentCode = in.readString();
    }
}
