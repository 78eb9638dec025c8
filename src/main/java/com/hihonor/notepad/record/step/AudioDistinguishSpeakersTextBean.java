/*
 * Carries a speaker-separated transcript through an Android Parcel: a list of segments (speaker,
 * start offset, duration, text, index), a list of selected speakers, a content string and a
 * checked flag. Each of the three classes writes its fields in writeToParcel and reads them back
 * in its Parcel constructor in exactly the same order. Its CREATOR feeds that constructor. The
 * outer class rebuilds both lists through the nested classes' CREATORs.
 */
package com.hihonor.notepad.record.step;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  区分说话人的文本信息（含选择的说话人）
 */
public class AudioDistinguishSpeakersTextBean implements Parcelable {
    /**
     * Written with writeTypedList and rebuilt through SpeakerTextItemBean.CREATOR. A null list
     * goes out as a -1 length marker and comes back null, not empty.
     */
    private List<SpeakerTextItemBean> speakerTexts;
    private List<SelectSpeakersItemBean> selectSpeakers;
    private String content;
    private boolean checked;

    public List<SelectSpeakersItemBean> getSelectSpeakers() {
        return selectSpeakers;
    }

    public void setSelectSpeakers(List<SelectSpeakersItemBean> selectSpeakers) {
        this.selectSpeakers = selectSpeakers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor that needs special marshalling.
        return 0;
    }

    /**
     * One transcript segment. startOffsetTime and duration are longs and travel as 8-byte values,
     * so reading either back as an int would shift every later field.
     */
    public static class SpeakerTextItemBean implements Parcelable {
        private String speaker;
        private long startOffsetTime;
        private long duration;

        private String text;
        private int index;

        public long getDuration() {
            return duration;
        }

        public long getStartOffsetTime() {
            return startOffsetTime;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order speaker, startOffsetTime, duration, text, index is the wire format; the
            // Parcel constructor below reads in this same sequence.
            dest.writeString(this.speaker);
            dest.writeLong(this.startOffsetTime);
            dest.writeLong(this.duration);
            dest.writeString(this.text);
            dest.writeInt(this.index);
        }

        public SpeakerTextItemBean() {
        }

        public String getText() {
            return text;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setStartOffsetTime(long startOffsetTime) {
            this.startOffsetTime = startOffsetTime;
        }

        /**
         * A Parcel carries no field names, so a read order that differs from writeToParcel
         * silently puts values into the wrong fields.
         */
        protected SpeakerTextItemBean(Parcel in) {
            this.speaker = in.readString();
            this.startOffsetTime = in.readLong();
            this.duration = in.readLong();
            this.text = in.readString();
            this.index = in.readInt();
        }

        /**
         * Parcelable requires a public static field named CREATOR. The outer class passes this one
         * to createTypedArrayList to build each segment.
         */
        public static final Parcelable.Creator<SpeakerTextItemBean> CREATOR = new Parcelable.Creator<SpeakerTextItemBean>() {
            @Override
            public SpeakerTextItemBean createFromParcel(Parcel source) {
                return new SpeakerTextItemBean(source);
            }

            @Override
            public SpeakerTextItemBean[] newArray(int size) {
                return new SpeakerTextItemBean[size];
            }
        };

        public String getSpeaker() {
            return speaker;
        }
    }
    /**
     * A speaker the user picked. Only the name is stored and parcelled.
     */
    public static class SelectSpeakersItemBean implements Parcelable {
        private String speaker;

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.speaker);
        }

        public SelectSpeakersItemBean() {
        }

        protected SelectSpeakersItemBean(Parcel in) {
            this.speaker = in.readString();
        }

        public static final Creator<SelectSpeakersItemBean> CREATOR = new Creator<SelectSpeakersItemBean>() {
            @Override
            public SelectSpeakersItemBean createFromParcel(Parcel source) {
                return new SelectSpeakersItemBean(source);
            }

            @Override
            public SelectSpeakersItemBean[] newArray(int size) {
                return new SelectSpeakersItemBean[size];
            }
        };

        public String getSpeaker() {
            return speaker;
        }
    }

    public AudioDistinguishSpeakersTextBean() {
    }

    public List<SpeakerTextItemBean> getSpeakerTexts() {
        return speakerTexts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two lists go first, then checked, then content. The Parcel constructor mirrors this
        // order, so a new field must be inserted at the same position on both sides.
        dest.writeTypedList(this.speakerTexts);
        dest.writeTypedList(this.selectSpeakers);
        dest.writeBoolean(this.checked);
        dest.writeString(this.content);
    }

    public void setSpeakerTexts(List<SpeakerTextItemBean> speakerTexts) {
        this.speakerTexts = speakerTexts;
    }

    protected AudioDistinguishSpeakersTextBean(Parcel in) {
        // createTypedArrayList builds a new ArrayList on the receiving side, or returns null when
        // a null list was written.
        this.speakerTexts = in.createTypedArrayList(SpeakerTextItemBean.CREATOR);
        this.selectSpeakers = in.createTypedArrayList(SelectSpeakersItemBean.CREATOR);
        this.checked = in.readBoolean();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<AudioDistinguishSpeakersTextBean> CREATOR = new Parcelable.Creator<AudioDistinguishSpeakersTextBean>() {
        @Override
        public AudioDistinguishSpeakersTextBean createFromParcel(Parcel source) {
            return new AudioDistinguishSpeakersTextBean(source);
        }

        @Override
        public AudioDistinguishSpeakersTextBean[] newArray(int size) {
            return new AudioDistinguishSpeakersTextBean[size];
        }
    };
}
