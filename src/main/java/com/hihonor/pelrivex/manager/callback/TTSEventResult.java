/*
 * Carries a TTS status code, message and audio bytes, and is Parcelable so it can be passed
 * between Android components.
 */
package com.hihonor.pelrivex.manager.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTS Event Result
 */
public class TTSEventResult implements Parcelable {
    public String code;
    public String message;
    public byte[] audio;

    /**
     * Create TTS Event Result Object
     *
     * @param code    Status Code
     * @param message Message
     * @param audio   Audio Data
     */
    public TTSEventResult(String code, String message, byte[] audio) {
        this.code = code;
        this.message = message;
        this.audio = audio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: code, message, then
        // audio.
        dest.writeString(code);
        dest.writeString(message);
        dest.writeByteArray(audio);
    }

    /**
     * Android uses this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<TTSEventResult> CREATOR = new Creator<TTSEventResult>() {
        @Override
        public TTSEventResult createFromParcel(Parcel in) {
            return new TTSEventResult(in);
        }

        @Override
        public TTSEventResult[] newArray(int size) {
            return new TTSEventResult[size];
        }
    };

    public TTSEventResult(Parcel in) {
        code = in.readString();
        message = in.readString();
        // createByteArray pairs with writeByteArray and returns null if a null array was written.
        audio = in.createByteArray();
    }
}
