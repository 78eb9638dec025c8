package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取当前asr状态，和识别参数。
 */
public class HnAiDevicesRequest implements Parcelable {
    /**
     * 当前asr引擎是否可用
     */
    public boolean isSupportAsr;
    /**
     * asr翻译开关是否打开
     */
    public boolean isAsrTranslateSwitchOpen;
    /**
     * 是否需要启动
     */
    public boolean isNeedStart;
    /**
     * 业务id
     */
    private String businessId;

    /**
     * businessId may be null; it goes through the parcel as null and comes back as null.
     */
    public HnAiDevicesRequest(boolean isSupportAsr, boolean isAsrTranslateSwitchOpen, boolean isNeedStart, String businessId) {
        this.isSupportAsr = isSupportAsr;
        this.isAsrTranslateSwitchOpen = isAsrTranslateSwitchOpen;
        this.isNeedStart = isNeedStart;
        this.businessId = businessId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public boolean isAsrTranslateSwitchOpen() {
        return isAsrTranslateSwitchOpen;
    }

    public boolean isNeedStart() {
        return isNeedStart;
    }

    public boolean isSupportAsr() {
        return isSupportAsr;
    }

    public void setAsrTranslateSwitchOpen(boolean asrTranslateSwitchOpen) {
        isAsrTranslateSwitchOpen = asrTranslateSwitchOpen;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setNeedStart(boolean needStart) {
        isNeedStart = needStart;
    }

    public void setSupportAsr(boolean supportAsr) {
        isSupportAsr = supportAsr;
    }

    /**
     * Android finds this public static field by name when rebuilding the object from a parcel.
     */
    public static final Creator<HnAiDevicesRequest> CREATOR = new Creator<HnAiDevicesRequest>() {
        @Override
        public HnAiDevicesRequest createFromParcel(Parcel source) {
            return new HnAiDevicesRequest(source);
        }

        @Override
        public HnAiDevicesRequest[] newArray(int size) {
            return new HnAiDevicesRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Reads must follow writeToParcel's order exactly: three flag bytes, then businessId. Any
     * nonzero byte reads back as true.
     */
    public HnAiDevicesRequest(Parcel in) {
        isSupportAsr = in.readByte() != 0;
        isAsrTranslateSwitchOpen = in.readByte() != 0;
        isNeedStart = in.readByte() != 0;
        businessId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0.
        dest.writeByte((byte) (isSupportAsr ? 1 : 0));
        dest.writeByte((byte) (isAsrTranslateSwitchOpen ? 1 : 0));
        dest.writeByte((byte) (isNeedStart ? 1 : 0));
        dest.writeString(businessId);
    }
}
