/*
 * Carries one recognizer event across processes as a Parcelable: a volume level in db, partial and
 * final text, an error code and a message. Parcel data is positional, so writeToParcel and the
 * Parcel constructor must handle the five fields in the same order and with the same types;
 * swapping two writes silently mixes up the values on the receiving side. CREATOR is what Android
 * uses to rebuild instances when reading a parcel.
 */
package com.hihonor.aipluginengine.voice.remote.command;

import android.os.Parcel;
import android.os.Parcelable;

public class CommandRecognizerResult implements Parcelable {
    private int db;
    private String partialResult;
    private String finalResult;
    private int errorCode;
    private String msg;

    public CommandRecognizerResult() {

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

    /**
     * Parcelable要实现的抽象方法，这个方法是用来描述你的Parcelable内部的一些特殊对象类型，而不是内容类型
     * 例如你的类的对象中有FileDescription类型，那么你的这个类就需要实现FileDescription接口，那么就需要重写这个方法
     * 如果你的Parcelable内部没有这样的情况就直接返回0
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special-content flag is reported.
        return 0;
    }

    /**
     * Parcelable要实现的抽象方法，这个方法是从内存序列化成Parcelable
     *
     * @param dest dest
     * @param flags 这个参数一般写入0，下面还需要就0
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //序列化属性，注意，写入时最好使用基本数据类型以及String类型，因为Parcel提供了直接的方法
        dest.writeInt(db);
        // writeString accepts null, and readString gives null back, so unset text fields survive
        // the round trip as null.
        dest.writeString(partialResult);
        dest.writeString(finalResult);
        dest.writeInt(errorCode);
        dest.writeString(msg);
    }

    /**
     * 定义Parcelable.Creator对象类相当于将反序列化Parcelable
     *
     */
    public static final Creator<CommandRecognizerResult> CREATOR = new Creator<CommandRecognizerResult>() {
        @Override
        public CommandRecognizerResult createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields back in the order
            // they were written.
            return new CommandRecognizerResult(in);
        }

        @Override
        public CommandRecognizerResult[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel to fill.
            return new CommandRecognizerResult[size];
        }
    };

    /**
     * create CommandRecognizerResult.java
     *
     * @param in in
     */
    protected CommandRecognizerResult(Parcel in) {
        //反序列化属性，注意顺序
        this.db = in.readInt();
        this.partialResult = in.readString();
        this.finalResult = in.readString();
        this.errorCode = in.readInt();
        this.msg = in.readString();
    }
}
