/*
 * Models a transcript as a list of note entries plus a version string, in a form Gson can fill
 * from JSON and that can also travel in a Parcel. Each NoteListBean is one entry with playback
 * offsets, title, duration, flag, a sentence index range and a speaker name. It holds
 * NoteUnitsBean items, whose start and end values AudioEditText uses as character offsets.
 * Parceling is nested: NoteListBean.CREATOR rebuilds the outer list, and each entry rebuilds its
 * units through NoteUnitsBean.CREATOR.
 */
package com.hihonor.notepad.record.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioTextBean implements Parcelable {

    /**
     * A null list survives a parcel round trip as null: writeTypedList marks it with -1 and
     * createTypedArrayList turns that marker back into null.
     */
    private  List<NoteListBean> list;
    private String version;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // list is written before version, and the Parcel constructor reads them back in that
        // order.
        dest.writeTypedList(this.list);
        dest.writeString(this.version);
    }

    public AudioTextBean() {
    }

    public List<NoteListBean> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setList(List<NoteListBean> list) {
        this.list = list;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    protected AudioTextBean(Parcel in) {
        this.list = in.createTypedArrayList(NoteListBean.CREATOR);
        this.version = in.readString();
    }

    public static final Parcelable.Creator<AudioTextBean> CREATOR = new Parcelable.Creator<AudioTextBean>() {
        @Override
        public AudioTextBean createFromParcel(Parcel source) {
            return new AudioTextBean(source);
        }

        @Override
        public AudioTextBean[] newArray(int size) {
            return new AudioTextBean[size];
        }
    };

    /**
     * AudioEditText skips an entry when its startOffset is at or below the playback progress, and
     * it uses only the first element of units.
     */
    public static class NoteListBean implements Parcelable {
        private  List<NoteUnitsBean> units;
        private int startOffset;
        private String title;
        private int endOffset;
        private int duration;
        private int flag;
        /**
         * sentenceIndex, startIndexOfSentence and endIndexOfSentence are stored and parcelled as
         * given; nothing here checks that start is at most end.
         */
        private int sentenceIndex;
        private int startIndexOfSentence;
        private int endIndexOfSentence;
        private String speakerName;

        public int getSentenceIndex() {
            return sentenceIndex;
        }

        public void setSentenceIndex(int sentenceIndex) {
            this.sentenceIndex = sentenceIndex;
        }

        public int getStartIndexOfSentence() {
            return startIndexOfSentence;
        }

        public void setStartIndexOfSentence(int startIndexOfSentence) {
            this.startIndexOfSentence = startIndexOfSentence;
        }

        public int getEndIndexOfSentence() {
            return endIndexOfSentence;
        }

        public void setEndIndexOfSentence(int endIndexOfSentence) {
            this.endIndexOfSentence = endIndexOfSentence;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        public void setSpeakerName(String speakerName) {
            this.speakerName = speakerName;
        }

        public List<NoteUnitsBean> getUnits() {
            return units;
        }

        public String getTitle() {
            return title;
        }

        public int getDuration() {
            return duration;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setUnits(List<NoteUnitsBean> units) {
            this.units = units;
        }

        public void setStartOffset(int startOffset) {
            this.startOffset = startOffset;
        }

        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getStartOffset() {
            return startOffset;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ten fields in a fixed order. The Parcel constructor reads them in the same sequence,
            // so a new field has to be inserted at the same place in both.
            dest.writeTypedList(this.units);
            dest.writeInt(this.startOffset);
            dest.writeString(this.title);
            dest.writeInt(this.endOffset);
            dest.writeInt(this.duration);
            dest.writeInt(this.flag);
            dest.writeInt(this.sentenceIndex);
            dest.writeInt(this.startIndexOfSentence);
            dest.writeInt(this.endIndexOfSentence);
            dest.writeString(this.speakerName);
        }

        public NoteListBean() {
        }

        public int getEndOffset() {
            return endOffset;
        }

        public int getFlag() {
            return flag;
        }

        protected NoteListBean(Parcel in) {
            // units comes first because it was written first. Reading an int here instead would
            // consume the list's length marker.
            this.units = in.createTypedArrayList(NoteUnitsBean.CREATOR);
            this.startOffset = in.readInt();
            this.title = in.readString();
            this.endOffset = in.readInt();
            this.duration = in.readInt();
            this.flag = in.readInt();
            this.sentenceIndex = in.readInt();
            this.startIndexOfSentence = in.readInt();
            this.endIndexOfSentence = in.readInt();
            this.speakerName = in.readString();
        }

        public static final Parcelable.Creator<NoteListBean> CREATOR = new Parcelable.Creator<NoteListBean>() {
            @Override
            public NoteListBean createFromParcel(Parcel source) {
                return new NoteListBean(source);
            }

            @Override
            public NoteListBean[] newArray(int size) {
                return new NoteListBean[size];
            }
        };

        /**
         * Has four Gson-mapped fields, but writeToParcel sends only startTime and then endTime. An
         * instance rebuilt from a Parcel therefore has null sampleIndexes and wordIndexes.
         */
        public static class NoteUnitsBean implements Parcelable {
            @SerializedName("b")
            public List<Integer> sampleIndexes;
            @SerializedName("a")
            public int endTime;
            @SerializedName("d")
            public List<Integer> wordIndexes;
            @SerializedName("c")
            public int startTime;
            public List<Integer> getSampleIndexes() {
                return sampleIndexes;
            }
            /**
             * AudioEditText raises this value on the last note's first unit to stretch the
             * highlight to the end of the text. It changes the shared object in place.
             */
            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }
            public void setSampleIndexes(List<Integer> sampleIndexes) {
                this.sampleIndexes = sampleIndexes;
            }
            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }
            public void setWordIndexes(List<Integer> wordIndexes) {
                this.wordIndexes = wordIndexes;
            }
            public int getEndTime() {
                return endTime;
            }
            @Override
            public int describeContents() {
                return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // startTime goes before endTime, matching the read order in the Parcel
                // constructor.
                dest.writeInt(this.startTime);
                dest.writeInt(this.endTime);
            }
            public int getStartTime() {
                return startTime;
            }
            public NoteUnitsBean() {
            }
            public List<Integer> getWordIndexes() {
                return wordIndexes;
            }

            protected NoteUnitsBean(Parcel in) {
                this.startTime = in.readInt();
                this.endTime = in.readInt();
            }

            /**
             * NoteListBean's Parcel constructor passes this to createTypedArrayList to rebuild
             * each unit.
             */
            public static final Creator<NoteUnitsBean> CREATOR = new Creator<NoteUnitsBean>() {
                @Override
                public NoteUnitsBean createFromParcel(Parcel source) {
                    return new NoteUnitsBean(source);
                }

                @Override
                public NoteUnitsBean[] newArray(int size) {
                    return new NoteUnitsBean[size];
                }
            };
        }
    }
}
