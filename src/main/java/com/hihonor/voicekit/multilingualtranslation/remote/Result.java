/*
 * Parcelable value object carrying one recognition or translation result across a binder call.
 * CREATOR rebuilds it through the Parcel constructor, and writeToParcel flattens it, with both
 * handling the twelve fields in the same order. Getters expose most fields and there are no
 * setters, so instances only get content from a Parcel.
 */
package com.hihonor.voicekit.multilingualtranslation.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {
    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    /**
     * 错误码
     */
    private int code;

    /**
     * 识别结果
     */
    private String sourceText;

    private String translatedText;

    /**
     * 句子的表示id号
     */
    private int translationId;

    /**
     * 当前翻译结果的语种
     */
    private String language;

    /**
     * 当前句是否截取完毕
     */
    private boolean finished;

    /**
     * 收包是否中断
     */
    private boolean interrupted;

    private int count;

    /**
     * 翻译的音频时长
     */
    private int duration;

    /**
     * 用户本次讲话句子的序号
     */
    private int sequence;

    /**
     * 扩展信息
     */
    private String extra;

    private String remark;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public Result() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value. Parcel has readBoolean and
     * writeBoolean only from API level 29.
     */
    protected Result(Parcel in) {
        code = in.readInt();
        sourceText = in.readString();
        translatedText = in.readString();
        translationId = in.readInt();
        language = in.readString();
        finished = in.readBoolean();
        interrupted = in.readBoolean();
        count = in.readInt();
        duration = in.readInt();
        sequence = in.readInt();
        extra = in.readString();
        remark = in.readString();
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public String getRemark() {
        return remark;
    }

    public String getLanguage() {
        return language;
    }

    public int getDuration() {
        return duration;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSourceText() {
        return sourceText;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeString(sourceText);
        out.writeString(translatedText);
        out.writeInt(translationId);
        out.writeString(language);
        out.writeBoolean(finished);
        out.writeBoolean(interrupted);
        out.writeInt(count);
        out.writeInt(duration);
        out.writeInt(sequence);
        out.writeString(extra);
        out.writeString(remark);
    }

    public int getTranslationId() {
        return translationId;
    }
}
