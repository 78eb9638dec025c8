/*
 * Holds the outcome of a sensitive-content check on text: a flag, a type string and the checked
 * text. Instances cross process boundaries as Parcelables. fromBundle fills an existing instance
 * from a service reply Bundle, either by copying a nested SensitiveInfo or by reading three flat
 * keys, then wraps it in a VisionResult with the reply's result code.
 */
package com.hihonor.mcs.intelligence.visionkit.data.sensitivedetect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * 敏感信息类
 *
 */
public class SensitiveInfo implements Parcelable {

    public static final Creator<SensitiveInfo> CREATOR = new Creator<SensitiveInfo>() {
        @Override
        public SensitiveInfo createFromParcel(Parcel in) {
            return new SensitiveInfo(in);
        }

        @Override
        public SensitiveInfo[] newArray(int size) {
            return new SensitiveInfo[size];
        }
    };

    /**
     * Written to the parcel as one byte, 1 for true and 0 for false, and read back as true for any
     * non-zero byte.
     */
    private boolean sensitive;
    private String sensitiveType;

    // 敏感信息文本数据
    private String textValue;

    public SensitiveInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: flag byte, type, then text.
     * Changing either side alone misaligns every following field.
     */
    protected SensitiveInfo(Parcel in) {
        sensitive = in.readByte() != 0;
        sensitiveType = in.readString();
        textValue = in.readString();
    }

    public String getSensitiveType() {
        return sensitiveType;
    }

    /**
     * 获取文本数据
     *
     * @return 文本数据
     */
    public String getTextValue() {
        return textValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mutates this object and returns it inside the VisionResult, so callers get the same instance
     * back. With a null Bundle the fields stay as they were and the code is 101; a Bundle that
     * lacks resultCode yields 0.
     */
    public VisionResult<SensitiveInfo> fromBundle(Bundle data) {
        int resultCode = 101;
        if (data != null) {
            // Set before getParcelable so the nested SensitiveInfo can be unmarshalled with this
            // class's loader.
            data.setClassLoader(SensitiveInfo.class.getClassLoader());
            resultCode = data.getInt("resultCode");
            Object result = data.getParcelable("sensitive_result");
            if (result instanceof SensitiveInfo) {
                SensitiveInfo info = (SensitiveInfo) result;
                sensitive = info.isSensitive();
                sensitiveType = info.getSensitiveType();
                textValue = info.getTextValue();
            } else {
                // Fallback when no nested object is present; a missing key_is_sensitive reads as
                // byte 0, so the flag becomes false.
                sensitive = data.getByte("key_is_sensitive") == 1;
                sensitiveType = data.getString("key_sensitive_type");
                textValue = data.getString("key_text_value");
            }
        }
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public String toString() {
        return "SensitiveInfo{" +
                "isSensitive='" + sensitive + '\'' +
                ", SensitiveType=" + sensitiveType +
                ", textValue=" + textValue +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (sensitive ? 1 : 0));
        dest.writeString(sensitiveType);
        dest.writeString(textValue);
    }

    /**
     * 是否为敏感信息的查询方法
     *
     * @return true为敏感信息，其他为
     * 非敏感信息
     */
    public boolean isSensitive() {
        return sensitive;
    }
}
