/*
 * Holds one recognition event's volume, partial and final text, error code and message, and
 * flattens them to an Android Parcel. writeToParcel writes the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 识别结果
 */
public class SpeechRecognizerResult implements Parcelable {
    /** 音量值 */
    private int db;

    /** 部分识别结果 */
    private String partialResult;

    /** 最终结果 */
    private String finalResult;

    /** 错误码 */
    private int errorCode;

    /** 错误信息 */
    private String msg;

    /**
     * Leaves both ints at 0 and all strings null until the setters fill them, as the adapter in
     * SpeechRecognizerImpl does for every field.
     */
    public SpeechRecognizerResult() {
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the flattened form.
        return 0;
    }

    public int getDb() {
        return db;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFinalResult() {
        return finalResult;
    }

    public String getMsg() {
        return msg;
    }

    public String getPartialResult() {
        return partialResult;
    }

    public void setDb(int db) {
        this.db = db;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPartialResult(String partialResult) {
        this.partialResult = partialResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, String, String, int, String must match the read order in the Parcel
        // constructor. Reordering only one side would shift every later field and misread them.
        dest.writeInt(this.db);
        dest.writeString(this.partialResult);
        dest.writeString(this.finalResult);
        dest.writeInt(this.errorCode);
        dest.writeString(this.msg);
    }

    /**
     * Protected, so instances are rebuilt from a Parcel through CREATOR or by subclasses.
     * Parcel.writeString and readString carry null strings through as null.
     */
    protected SpeechRecognizerResult(Parcel in) {
        this.db = in.readInt();
        this.partialResult = in.readString();
        this.finalResult = in.readString();
        this.errorCode = in.readInt();
        this.msg = in.readString();
    }
    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild single
     * instances and arrays on the receiving side.
     */
    public static final Creator<SpeechRecognizerResult> CREATOR = new Creator<SpeechRecognizerResult>() {
        @Override
        public SpeechRecognizerResult createFromParcel(Parcel source) {
            return new SpeechRecognizerResult(source);
        }

        @Override
        public SpeechRecognizerResult[] newArray(int size) {
            return new SpeechRecognizerResult[size];
        }
    };
}
