package com.hihonor.pelrivex.asr.entity;

/**
 * A mark on a recording's timeline; marks sort by absoluteTime.
 */
public class VoiceMarkEntity implements Comparable {
    public static final int TEXT_TYPE_DEFAULT = 0;
    public static final int TEXT_TYPE_EDITED = 1;
    public static final String BUSINESS_TYPE_VOICE = "voice";

    /**
     * A count of -1 means no count was given, which is what the no-argument constructor leaves.
     */
    private int count = -1;
    private String displayName;
    private float absoluteTime;
    private String tagData;
    private String picPath;
    private String copyPicPath;

    private int type = TEXT_TYPE_DEFAULT;
    /**
     * Empty string rather than null unless a constructor sets it, so callers can compare it
     * without a null check.
     */
    private String voiceId = "";
    private int groupIndex;
    /**
     * Filled from the page's mark JSON: the mark's position in the recording and its note-mark tags.
     */
    private String voicePosition;
    private String exMarkTags;

    /**
     * volatile so that writes from one thread are seen by others; no accessor reads or sets it.
     */
    private volatile boolean isCutOff = false;

    public VoiceMarkEntity() {
    }

    /**
     * 创建VoiceMarkEntity实例。
     *
     * @param count       count 初始计数
     * @param displayName 显示名称
     * @param time        绝对时间
     */
    public VoiceMarkEntity(int count, String displayName, float time) {
        this.count = count;
        this.displayName = displayName;
        this.absoluteTime = time;
    }

    /**
     * 创建VoiceMarkEntity实例。
     *
     * @param count       count 初始计数
     * @param displayName 显示名称
     * @param time        绝对时间
     * @param type        类型
     */
    public VoiceMarkEntity(int count, String displayName, float time, int type) {
        this.count = count;
        this.displayName = displayName;
        this.absoluteTime = time;
        this.type = type;
    }

    /**
     * 创建VoiceMarkEntity实例。
     *
     * @param count       initial count
     * @param displayName display name
     * @param time        absolute time
     * @param type        text type
     * @param voiceId     voice id
     */
    public VoiceMarkEntity(int count, String displayName, float time, int type, String voiceId) {
        this.count = count;
        this.displayName = displayName;
        this.absoluteTime = time;
        this.type = type;
        this.voiceId = voiceId;
    }

    public float getAbsoluteTime() {
        return absoluteTime;
    }

    public String getCopyPicPath() {
        return copyPicPath;
    }

    public int getCount() {
        return count;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getTagData() {
        return tagData;
    }

    public int getType() {
        return type;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setAbsoluteTime(float absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public void setCopyPicPath(String copyPicPath) {
        this.copyPicPath = copyPicPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setTagData(String tagData) {
        this.tagData = tagData;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Labels count as index, and leaves out tag data and picture paths.
     */
    @Override
    public String toString() {
        return "NewRecordVoiceMarkEntity{" + "index=" + count + ", groupIndex="
                + groupIndex + ", displayName='" + displayName + '\'' + ", absoluteTime="
                + absoluteTime + '}';
    }

    /**
     * Orders marks by absoluteTime only; two marks at the same time compare as 0 even if their
     * other fields differ.
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a VoiceMarkEntity, because the class uses the raw
        // Comparable type.
        VoiceMarkEntity entity = (VoiceMarkEntity) o;
        return Float.compare(this.getAbsoluteTime(), entity.getAbsoluteTime());
    }

    /**
     * get group index.
     *
     * @return group index
     */
    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * set group index.
     *
     * @param groupIndex group index
     */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getVoicePosition() {
        return voicePosition;
    }

    public String getExMarkTags() {
        return exMarkTags;
    }
}
