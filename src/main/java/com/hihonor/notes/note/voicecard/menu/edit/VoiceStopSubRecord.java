/*
 * Holds one recorded voice segment: its path, display name, start times, duration with a
 * preformatted form, group number, the audio files added to it and a list of VoiceTimeTag keyword
 * markers. Both classes are Parcelable, and each private Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so reordering one side breaks the other. A tag
 * links to its parent segment through stepsData and copies the parent's group. attachToParent and
 * removeFromParent keep the parent's tag list in step with that link, while setParent and the
 * public constructor set only the link.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceStopSubRecord implements Parcelable {
    public static final Creator<VoiceStopSubRecord> CREATOR = new Creator<VoiceStopSubRecord>() {
        @Override
        public VoiceStopSubRecord createFromParcel(Parcel in) {
            return new VoiceStopSubRecord(in);
        }

        @Override
        public VoiceStopSubRecord[] newArray(int size) {
            return new VoiceStopSubRecord[size];
        }
    };

    /**
     * Kept parallel to pathStringList by setPathList. Only the strings are parceled, so after
     * unparceling this list is empty while the strings survive.
     */
    private final List<File> pathList = new ArrayList<>();
    private ArrayList<String> pathStringList = new ArrayList<>();
    private String mPath = "";
    private String mDisplayName = "";
    private long mStartAbsoluteTime = 0L;
    private int mStartRelativeTime = 0;
    /**
     * Computed once from the duration at construction, or read from a parcel; nothing changes it
     * afterwards.
     */
    private final String mFormatDuration;
    private int mDuration = 0;
    /**
     * Copied into a tag's audioGroup whenever a tag is linked to this record.
     */
    private int mGroup = 1;
    private List<VoiceTimeTag> timeTagList = new ArrayList<>();

    public VoiceStopSubRecord(String path, String name, long absTime, int relTime,
                              int duration, int groupType) {
        mPath = path;
        mDisplayName = name;
        mStartAbsoluteTime = absTime;
        mStartRelativeTime = relTime;
        mDuration = duration;
        mFormatDuration = CommonUtils2.formatDuration(duration, true);
        mGroup = groupType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getDuration() {
        return mDuration;

    }

    public String getFormatDuration() {
        return mFormatDuration;
    }

    public int getGroup() {
        return mGroup;
    }

    public String getPath() {
        return mPath;
    }

    public List<File> getPathList() {
        return pathList;
    }

    public ArrayList<String> getPathStringList() {
        return pathStringList;
    }

    public long getStartAbsoluteTime() {
        return mStartAbsoluteTime;
    }

    public int getStartRelativeTime() {
        return mStartRelativeTime;
    }

    public List<VoiceTimeTag> getTimeTagList() {
        return timeTagList;
    }

    /**
     * 清空语音关键字的列表.
     */
    public void removeTimeTagList() {
        // Assigns a new empty list rather than clearing the old one. A list obtained earlier from
        // getTimeTagList therefore keeps its entries, and tags still linked here keep their
        // stepsData.
        timeTagList = new ArrayList<>();
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Appends rather than replaces: the file goes to pathList and its path string to
     * pathStringList, which keeps the two lists the same length.
     */
    public void setPathList(File file) {
        pathList.add(file);
        pathStringList.add(FileUtils2.getFilePath(file));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeString(mDisplayName);
        dest.writeLong(mStartAbsoluteTime);
        dest.writeInt(mStartRelativeTime);
        dest.writeString(mFormatDuration);
        dest.writeInt(mDuration);
        dest.writeInt(mGroup);
        // Tags are written without their parent link, so on the reading side each tag's stepsData
        // is null.
        dest.writeTypedList(timeTagList);
        dest.writeStringList(pathStringList);
    }

    private VoiceStopSubRecord(Parcel source) {
        mPath = source.readString();
        mDisplayName = source.readString();
        mStartAbsoluteTime = source.readLong();
        mStartRelativeTime = source.readInt();
        mFormatDuration = source.readString();
        mDuration = source.readInt();
        mGroup = source.readInt();
        // The create calls return new lists that replace the defaults set at the field
        // declarations.
        timeTagList = source.createTypedArrayList(VoiceTimeTag.CREATOR);
        pathStringList = source.createStringArrayList();
    }

    /**
     * Keyword marker at a relative time within a segment, identified for equality by its group and
     * index.
     */
    public static class VoiceTimeTag implements Parcelable {
        public static final Creator<VoiceTimeTag> CREATOR = new Creator<VoiceTimeTag>() {
            @Override
            public VoiceTimeTag createFromParcel(Parcel in) {
                return new VoiceTimeTag(in);
            }

            @Override
            public VoiceTimeTag[] newArray(int size) {
                return new VoiceTimeTag[size];
            }
        };
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("audioGroup")
        @Expose
        private int audioGroup;
        @SerializedName("index")
        @Expose
        private final int index;
        /**
         * Excluded from Gson in both directions and never parceled, so the parent, whose list
         * contains this tag, is not serialized along with it.
         */
        @Expose(deserialize = false, serialize = false)
        private VoiceStopSubRecord stepsData;
        @SerializedName("relativeTime")
        @Expose
        private final int relativeTime;

        /**
         * 关联到父对象.
         *
         * @param hisData 关联的父对象
         */
        public void attachToParent(VoiceStopSubRecord hisData) {
            // A null parent leaves the tag unchanged.
            if (hisData == null) {
                return;
            }
            stepsData = hisData;
            audioGroup = stepsData.getGroup();
            // There is no duplicate check: attaching twice adds this tag twice.
            stepsData.getTimeTagList().add(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            VoiceTimeTag timeTag = (VoiceTimeTag) obj;
            // Only group and index count. Name, relative time and parent are ignored, so two tags
            // with the same group and index are equal even when their names differ.
            return audioGroup == timeTag.audioGroup && index == timeTag.index;
        }

        public int getAudioGroup() {
            return audioGroup;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public VoiceStopSubRecord getParent() {
            return stepsData;
        }

        public int getRelativeTime() {
            return relativeTime;
        }

        /**
         * 获取关键字位置的偏移值.
         *
         * @return 偏移值
         */
        public int getRelativeTimeWithAudioOffset() {
            // Without a parent, as for a tag just unparceled, it logs and returns -1. With a
            // parent it returns relativeTime unchanged.
            if (stepsData == null) {
                NotePadLog.error("VoiceStopSubRecord", "VoiceStopSubRecord in error status.");
                return -1;
            }
            return relativeTime;
        }

        @Override
        public int hashCode() {
            // Consistent with equals. For example, group 2 and index 5 give 2*31+5 = 67. Changing
            // audioGroup through setAudioGroup or by linking changes the hash.
            return audioGroup * 31 + index;
        }

        /**
         * 从父级中移除.
         */
        public void removeFromParent() {
            if (stepsData == null) {
                return;
            }
            // List.remove relies on equals, so it removes the first tag with the same group and
            // index, which may be a different instance.
            stepsData.getTimeTagList().remove(this);
            stepsData = null;
        }

        public void setAudioGroup(int audioGroup) {
            this.audioGroup = audioGroup;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * 关联父对象，不添加关联关系.
         */
        public void setParent(VoiceStopSubRecord hisData) {
            // Links without adding the tag to the parent's list. A null parent clears the link but
            // leaves audioGroup as it was.
            stepsData = hisData;
            if (stepsData != null) {
                audioGroup = stepsData.getGroup();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(relativeTime);
            dest.writeInt(audioGroup);
            dest.writeInt(index);
        }

        public VoiceTimeTag(
                String name, int relativeTime, VoiceStopSubRecord hisData, int index) {
            this.name = name;
            this.relativeTime = relativeTime;
            stepsData = hisData;
            // A group of -1 marks a tag created without a parent. The constructor does not add the
            // tag to the parent's list.
            audioGroup = stepsData == null ? -1 : hisData.getGroup();
            this.index = index;
        }

        /**
         * Reads in writeToParcel order (name, relativeTime, audioGroup, index), and stepsData
         * stays null.
         */
        private VoiceTimeTag(Parcel source) {
            name = source.readString();
            relativeTime = source.readInt();
            audioGroup = source.readInt();
            index = source.readInt();
        }
    }
}
