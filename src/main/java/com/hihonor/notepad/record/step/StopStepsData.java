/*
 * Holds what a recording session leaves when it stops: title, file path, start time, mode,
 * duration with a formatted duration text, a state value, the recorded files and a list of time
 * tags. AudioTimeTag marks a point in the recording and keeps a back reference to its
 * StopStepsData. attachToParent and detach keep that reference and the parent's tag list in step,
 * and a tag's audioGroup is copied from the parent's state. Both classes are Parcelable, but
 * title, files and each tag's parent are not written.
 */
package com.hihonor.notepad.record.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hihonor.baselib.utils.CommonUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;

/**
 * 停止录音时的步骤数据
 */
public class StopStepsData implements Parcelable {
    private String title = "";         // 标题
    private String filePath = "";      // 对应路径
    private long startTime = 0L;       // 开始记录时间
    /**
     * AudioTimeTag.getAbsoluteTime uses a non-zero mode as the base it adds relativeTime to.
     */
    private int mode = 0;
    private String durationText;       // 时长
    private int duration = 0;
    private int state = 1;
    /**
     * Not parcelled, so an object rebuilt from a Parcel starts with this empty list. addFile
     * appends one file at a time.
     */
    private List<File> files = new ArrayList<>();   // 录音文件

    private List<AudioTimeTag> timeTags = new ArrayList<>();

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public List<File> getFiles() {
        return files;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMode() {
        return mode;
    }

    public List<AudioTimeTag> getTimeTags() {
        return timeTags;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void addFile(File file) {
        this.files.add(file);
    }

    public String getDurationText() {
        return durationText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the remaining fields in this exact order, with the tag list
        // last.
        dest.writeString(this.filePath);
        dest.writeLong(this.startTime);
        dest.writeInt(this.mode);
        dest.writeString(this.durationText);
        dest.writeInt(this.duration);
        dest.writeInt(this.state);
        dest.writeTypedList(timeTags);
    }

    public int getState() {
        return state;
    }

    private StopStepsData(Parcel in) {
        this.filePath = in.readString();
        this.startTime = in.readLong();
        this.mode = in.readInt();
        this.durationText = in.readString();
        this.duration = in.readInt();
        this.state = in.readInt();
        // Tags rebuilt here have no parent, so getAbsoluteTime returns -1 for them until setParent
        // or attachToParent links them again.
        this.timeTags = in.createTypedArrayList(AudioTimeTag.CREATOR);
    }

    public static final Parcelable.Creator<StopStepsData> CREATOR = new Parcelable.Creator<StopStepsData>() {
        @Override
        public StopStepsData createFromParcel(Parcel source) {
            return new StopStepsData(source);
        }

        @Override
        public StopStepsData[] newArray(int size) {
            return new StopStepsData[size];
        }
    };

    public StopStepsData(String title,String filePath, long startTime, int mode, int duration, int state) {
        this.title = title;
        this.filePath = filePath;
        this.startTime = startTime;
        this.mode = mode;
        this.duration = duration;
        // durationText is derived from duration only here. There is no setter for duration, so the
        // two stay consistent.
        this.durationText = CommonUtils2.formatDuration(duration, true);
        this.state = state;
    }

    public static class AudioTimeTag implements Parcelable {
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("relativeTime")
        private final int relativeTime;
        @Expose
        @SerializedName("audioGroup")
        private int audioGroup;
        @Expose
        @SerializedName("index")
        private final int index;
        @Expose(deserialize = false, serialize = false)
        private StopStepsData parent;

        private int position;

        public int getIndex() {
            return index;
        }

        public int getRelativeTime() {
            return relativeTime;
        }

        /**
         * Picks the time in this order: -1 with no parent; the parent's mode plus relativeTime
         * when mode is non-zero (mode 3000 and relativeTime 500 give 3500); otherwise position if
         * non-zero; else relativeTime.
         */
        public int getAbsoluteTime() {
            if (parent == null) {
                NotePadLog.error("StopStepsData", "StopStepsData in error status.");
                return -1;
            }
            if (parent.getMode() != 0) {
                return parent.getMode() + relativeTime;
            }
            if (position != 0) {
                return position;
            }
            return relativeTime;
        }

        /**
         * List.remove uses equals, which compares only audioGroup and index. It therefore removes
         * the first tag matching those two values, which may be a different instance from this
         * one.
         */
        public void detach() {
            if (parent == null) {
                return;
            }
            parent.getTimeTags().remove(this);
            parent = null;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Appends without checking for an equal tag, so calling it twice adds this tag twice. A
         * null parent leaves everything unchanged.
         */
        public void attachToParent(StopStepsData parent) {
            if (parent == null) {
                return;
            }
            this.parent = parent;
            audioGroup = this.parent.getState();
            this.parent.getTimeTags().add(this);
        }
        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Identity is audioGroup plus index; name, relativeTime, position and parent are ignored.
         * hashCode uses the same two fields to stay consistent with this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AudioTimeTag timeTag = (AudioTimeTag) o;
            if (audioGroup != timeTag.audioGroup) {
                return false;
            }
            return index == timeTag.index;
        }

        @Override
        public int hashCode() {
            int result = audioGroup;
            result = 31 * result + index;
            return result;
        }

        public int getAudioGroup() {
            return audioGroup;
        }

        /**
         * Sets the back reference without adding this tag to the parent's list. Passing null
         * clears parent but keeps the previous audioGroup.
         */
        public void setParent(StopStepsData parent) {
            this.parent = parent;
            if (parent != null) {
                this.audioGroup = parent.getState();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.relativeTime);
            dest.writeInt(this.audioGroup);
            dest.writeInt(this.index);
            dest.writeInt(this.position);
        }

        public StopStepsData getParent() {
            return parent;
        }

        /**
         * Neither constructor adds the tag to the parent's list, and audioGroup is -1 when there
         * is no parent. The five-argument form also sets position, which getAbsoluteTime prefers
         * over relativeTime when mode is zero.
         */
        public AudioTimeTag(String name, int relativeTime, StopStepsData parent, int index) {
            this.name = name;
            this.relativeTime = relativeTime;
            this.parent = parent;
            this.audioGroup = (parent == null) ? -1 : parent.getState();
            this.index = index;
        }

        public AudioTimeTag(String name, int relativeTime, int pos, StopStepsData parent, int index) {
            this.name = name;
            this.relativeTime = relativeTime;
            this.parent = parent;
            this.audioGroup = (parent == null) ? -1 : parent.getState();
            this.index = index;
            this.position = pos;
        }

        private AudioTimeTag(Parcel in) {
            this.name = in.readString();
            this.relativeTime = in.readInt();
            this.audioGroup = in.readInt();
            this.index = in.readInt();
            this.position = in.readInt();
        }

        public static final Parcelable.Creator<AudioTimeTag> CREATOR = new Parcelable.Creator<AudioTimeTag>() {
            @Override
            public AudioTimeTag createFromParcel(Parcel source) {
                return new AudioTimeTag(source);
            }

            @Override
            public AudioTimeTag[] newArray(int size) {
                return new AudioTimeTag[size];
            }
        };
    }

}
