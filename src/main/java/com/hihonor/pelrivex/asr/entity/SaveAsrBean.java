/*
 * Parcelable container for a list of AsrContentBean entries and a version string. Each entry holds
 * one piece of recognised text with its timing, speaker and index values, and a mark string.
 * Several helpers on the entry test the mark for "start" and "end" tokens. Writing the container
 * calls writeTypedList, which writes each entry through the entry's own writeToParcel. On the
 * reading side, createTypedArrayList rebuilds each entry through the entry CREATOR, so the entry's
 * write and read orders must stay aligned.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveAsrBean implements Parcelable {
    private List<AsrContentBean> list;
    private String version;

    /**
     * Returns a bean with a non-null, empty, mutable list and a null version, so isEmpty() is true
     * and getList() can be appended to at once.
     */
    public static SaveAsrBean createEmptyBean() {
        SaveAsrBean asrBean = new SaveAsrBean();
        asrBean.setList(new ArrayList<>());
        return asrBean;
    }

    public List<AsrContentBean> getList() {
        return list;
    }

    public void setList(List<AsrContentBean> list) {
        this.list = list;
    }

    /**
     * A null list and an empty list are both treated as empty, so callers don't need a separate
     * null check.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a count of -1, and createTypedArrayList then returns null. The
        // null-versus-empty distinction therefore survives a round trip.
        dest.writeTypedList(this.list);
        dest.writeString(this.version);
    }

    public SaveAsrBean() {
    }

    public SaveAsrBean(Parcel in) {
        this.list = in.createTypedArrayList(AsrContentBean.CREATOR);
        // version is read after the list, matching the write order.
        this.version = in.readString();
    }

    public static final Parcelable.Creator<SaveAsrBean> CREATOR = new Parcelable.Creator<SaveAsrBean>() {
        @Override
        public SaveAsrBean createFromParcel(Parcel source) {
            return new SaveAsrBean(source);
        }

        @Override
        public SaveAsrBean[] newArray(int size) {
            return new SaveAsrBean[size];
        }
    };

    public static class AsrContentBean implements Parcelable {
        private String asrContent;
        private String content;
        private long duration;
        private boolean newGroup;
        private int second;
        private boolean self;
        private int sentenceIndex;
        private String speaker;
        private String summaryId;
        private String textType;
        private String mark;
        /**
         * secSecond, isTranslation and paragraph are public, so they can be changed directly as
         * well as through the getters.
         */
        public long secSecond;
        public boolean isTranslation;
        public int paragraph;

        public String asrUuid;

        public String getAsrUuid() {
            return asrUuid;
        }

        public void setAsrUuid(String asrUuid) {
            this.asrUuid = asrUuid;
        }

        /**
         * Takes the text after "start_" (6 characters, hence the +6) up to ",end", or up to the
         * end of the mark if ",end" is absent. For example, "start_12,end" gives "12" and
         * "start_7" gives "7". A null or empty mark, or one without "start_", gives "".
         */
        public String getAsrMarkIndex() {
            if (TextUtils.isEmpty(mark)) {
                return "";
            }
            if (!mark.contains("start_")) {
                return "";
            }

            // text between "start_" and ",end" (or the end of the mark)
            return mark.substring(mark.indexOf("start_") + 6,
                    mark.contains(",end") ? mark.indexOf(",end") : mark.length());
        }

        public boolean isTranslation() {
            return isTranslation;
        }

        public void setTranslation(boolean translation) {
            isTranslation = translation;
        }

        /**
         * Looks for "end" anywhere in the mark, so "start_3,end" and "end" both return true. A
         * null or empty mark returns false.
         */
        public boolean isHasAsrEnd() {
            if (!TextUtils.isEmpty(mark)) {
                return mark.contains("end");
            }
            return false;
        }

        /**
         * True only for a mark that begins with "end" and also contains "start", such as
         * "end,start_4". This cannot hold at the same time as isSameAsrStartAndEndMark, because a
         * mark cannot begin with both "end" and "start".
         */
        public boolean isAsrStartAndEndMark() {
            if (!TextUtils.isEmpty(mark)) {
                return mark.startsWith("end") && mark.contains("start");
            }
            return false;
        }

        /**
         * The reverse arrangement: the mark begins with "start" and contains "end", as in
         * "start_4,end". Such a mark also satisfies isAsrStartMark.
         */
        public boolean isSameAsrStartAndEndMark() {
            if (!TextUtils.isEmpty(mark)) {
                return mark.startsWith("start") && mark.contains("end");
            }
            return false;
        }

        public boolean isAsrStartMark() {
            if (!TextUtils.isEmpty(mark)) {
                return mark.startsWith("start");
            }
            return false;
        }

        /**
         * Only the prefix is tested, so "end,start_4" counts as an end mark and as an
         * AsrStartAndEnd mark at once.
         */
        public boolean isAsrEndMark() {
            if (!TextUtils.isEmpty(mark)) {
                return mark.startsWith("end");
            }
            return false;
        }

        public String getContent() {
            return content;
        }

        public int getParagraph() {
            return paragraph;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }


        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getSentenceIndex() {
            return sentenceIndex;
        }

        public void setSentenceIndex(int sentenceIndex) {
            this.sentenceIndex = sentenceIndex;
        }

        public String getSpeaker() {
            return speaker;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        public String getSummaryId() {
            return summaryId;
        }

        public String getTextType() {
            return textType;
        }

        public AsrContentBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.asrContent);
            dest.writeString(this.content);
            dest.writeLong(this.duration);
            dest.writeByte((byte) (this.newGroup ? 1 : 0));
            dest.writeInt(this.second);
            dest.writeByte((byte) (this.self ? 1 : 0));
            dest.writeInt(this.sentenceIndex);
            dest.writeString(this.speaker);
            dest.writeString(this.mark);
            dest.writeLong(this.secSecond);
            // isTranslation uses writeBoolean, while newGroup and self use bytes. The constructor
            // must use the matching read call for each field.
            dest.writeBoolean(this.isTranslation);
            dest.writeInt(this.paragraph);
            dest.writeString(this.asrUuid);
        }

        public AsrContentBean(Parcel in) {
            // Mirrors writeToParcel field by field, in the same order. Inserting or moving a field
            // on only one side shifts every later read.
            this.asrContent = in.readString();
            this.content = in.readString();
            this.duration = in.readLong();
            this.newGroup = in.readByte() != 0;
            this.second = in.readInt();
            this.self = in.readByte() != 0;
            this.sentenceIndex = in.readInt();
            this.speaker = in.readString();
            this.mark = in.readString();
            this.secSecond = in.readLong();
            this.isTranslation = in.readBoolean();
            this.paragraph = in.readInt();
            this.asrUuid = in.readString();
        }

        public static final Creator<AsrContentBean> CREATOR = new Creator<AsrContentBean>() {
            @Override
            public AsrContentBean createFromParcel(Parcel source) {
                return new AsrContentBean(source);
            }

            @Override
            public AsrContentBean[] newArray(int size) {
                return new AsrContentBean[size];
            }
        };
    }
}
