/*
 * A parcelable record for one piece of speech-recognition transcript: text, speaker details,
 * timing values, per-word offsets and grouping flags. The Parcel constructor and writeToParcel
 * walk the same fixed field order. The nested WordOffsetBean list rides inside that stream through
 * its own CREATOR. Fields left out of that order arrive at their defaults after a round trip.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * asr 转写
 *
 */
public class AsrDataBean implements Parcelable {
    public static final String KEY_AVATAR = "avatar";

    public boolean trackWords;

    public boolean isFinal;

    public int second;

    public long offset;

    public String speakerName;

    public boolean self;

    public String asrContent;

    public long duration;

    public List<WordOffsetBean> wordOffsetList;

    public boolean newGroup;

    public String avatar;

    public String bgcolor;

    public String asrUuid;

    public String getAsrUuid() {
        return asrUuid;
    }

    public void setAsrUuid(String asrUuid) {
        this.asrUuid = asrUuid;
    }

    public long secSecond;

    // 当前音频文件是否已开始转写
    public transient boolean startTranslate = false;

    public String lang;

    // 当前录音内容是否有追加
    public boolean append;

    public String textType;

    public String summaryId;

    public String voiceId;

    public int paragraph;


    public AsrDataBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read. startTranslate, append,
     * summaryId and voiceId are not in the stream, so a copy built here has false or null for
     * them.
     */
    public AsrDataBean(Parcel in) {
        trackWords = in.readByte() != 0;
        newGroup = in.readByte() != 0;
        self = in.readByte() != 0;
        asrContent = in.readString();
        duration = in.readLong();
        isFinal = in.readByte() != 0;
        second = in.readInt();
        offset = in.readLong();
        speakerName = in.readString();
        // Rebuilds the word list through WordOffsetBean.CREATOR; a list written as null comes back
        // null, not empty.
        wordOffsetList = in.createTypedArrayList(WordOffsetBean.CREATOR);

        avatar = in.readString();
        bgcolor = in.readString();
        asrUuid = in.readString();
        secSecond = in.readLong();

        lang = in.readString();
        textType = in.readString();

        paragraph = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 for true and 0 for false, which the reading side
        // turns back with != 0.
        dest.writeByte((byte) (trackWords ? 1 : 0));
        dest.writeByte((byte) (newGroup ? 1 : 0));
        dest.writeByte((byte) (self ? 1 : 0));
        dest.writeString(asrContent);
        dest.writeLong(duration);
        dest.writeByte((byte) (isFinal ? 1 : 0));
        dest.writeInt(second);
        dest.writeLong(offset);
        dest.writeString(speakerName);
        dest.writeTypedList(wordOffsetList);
        dest.writeString(avatar);
        dest.writeString(bgcolor);
        dest.writeString(asrUuid);
        dest.writeLong(secSecond);
        dest.writeString(lang);
        dest.writeString(textType);
        dest.writeInt(paragraph);
    }

    /**
     * The framework calls this to rebuild instances from a Parcel; newArray only sizes an empty
     * array for unparcelling arrays.
     */
    public static final Creator<AsrDataBean> CREATOR = new Creator<AsrDataBean>() {
        @Override
        public AsrDataBean createFromParcel(Parcel in) {
            return new AsrDataBean(in);
        }

        @Override
        public AsrDataBean[] newArray(int size) {
            return new AsrDataBean[size];
        }
    };


    /**
     * Timing for a single recognised word. word and words hold the same text when set through the
     * three-argument constructor or setWord. setWords changes only words, so the two can differ,
     * and because both are parcelled any difference survives a round trip.
     */
    public static class WordOffsetBean implements Parcelable {

        public int duration;
        public int offset;
        public String words;

        public String word;

        public WordOffsetBean() {
        }

        public WordOffsetBean(int duration, int offset, String word) {
            this.duration = duration;
            this.offset = offset;
            this.word = word;
            this.words = word;
        }

        @Override
        public String toString() {
            return "WordOffsetBean{" + "duration=" + duration + ", offset=" + offset + ", words='" + words + '\''
                + ", word='" + word + '\'' + '}';
        }

        /**
         * The order duration, offset, words, word must match writeToParcel below.
         */
        public WordOffsetBean(Parcel in) {
            duration = in.readInt();
            offset = in.readInt();
            words = in.readString();
            word = in.readString();
        }

        public static final Creator<WordOffsetBean> CREATOR = new Creator<WordOffsetBean>() {
            @Override
            public WordOffsetBean createFromParcel(Parcel in) {
                return new WordOffsetBean(in);
            }

            @Override
            public WordOffsetBean[] newArray(int size) {
                return new WordOffsetBean[size];
            }
        };

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public String getWord() {
            return word;
        }

        // 同时更新 words
        public void setWord(String word) {
            this.word = word;
            this.words = word;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(duration);
            dest.writeInt(offset);
            dest.writeString(words);
            dest.writeString(word);
        }
    }
}
