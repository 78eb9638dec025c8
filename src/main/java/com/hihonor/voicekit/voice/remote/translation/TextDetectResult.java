/*
 * Parcelable result of text detection: a list of Possible entries, each pairing a text with a
 * confidence score. Both classes write their fields in a fixed order and read them back in the
 * same order in their Parcel constructors, which the CREATOR objects call when unparcelling.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 文本检测的输出结果
 *
 */
public class TextDetectResult implements Parcelable
{
    /**
     * parcelable creator
     */
    public static final Creator<TextDetectResult> CREATOR = new Creator<TextDetectResult>()
    {
        @Override
        public TextDetectResult createFromParcel(Parcel in)
        {
            return new TextDetectResult(in);
        }

        @Override
        public TextDetectResult[] newArray(int size)
        {
            return new TextDetectResult[size];
        }
    };

    /**
     * 识别结果列表
     */
    private List<Possible> possibles;

    public TextDetectResult()
    {
    }

    /**
     * 返回识别结果列表
     *
     * @return 识别结果列表
     */
    public List<Possible> getPossibles()
    {
        return possibles;
    }

    @Override
    public int describeContents()
    {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so a null list stays null across the parcel.
        dest.writeTypedList(possibles);
    }

    protected TextDetectResult(Parcel in)
    {
        // A null Parcel leaves possibles null, so getPossibles can return null.
        if (in != null)
        {
            possibles = in.createTypedArrayList(Possible.CREATOR);
        }
    }

    /**
     * text detect结果
     *
     */
    public static class Possible implements Parcelable
    {
        /**
         * parcelable creator
         */
        public static final Creator<Possible> CREATOR = new Creator<Possible>()
        {
            @Override
            public Possible createFromParcel(Parcel in)
            {
                return new Possible(in);
            }

            @Override
            public Possible[] newArray(int size)
            {
                return new Possible[size];
            }
        };

        /**
         * 识别结果的文本
         */
        private String text;

        /**
         * 识别结果的置信度
         */
        private float confidence;

        public Possible()
        {
        }

        /**
         * 获取识别结果的置信度
         *
         * @return 识别结果的置信度
         */
        public float getConfidence()
        {
            return confidence;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * 获取识别结果的文本
         *
         * @return 识别结果的文本
         */
        public String getText()
        {
            return text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Field order here must match the reads in Possible(Parcel): text first, then
            // confidence.
            dest.writeString(text);
            dest.writeFloat(confidence);
        }

        protected Possible(Parcel in)
        {
            // With a null Parcel, text stays null and confidence stays 0.
            if (in != null)
            {
                text = in.readString();
                confidence = in.readFloat();
            }
        }
    }
}
