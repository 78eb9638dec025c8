package com.hihonor.notes.event;

/**
 * description 设置日程bean类
 */
public class NoteEventBean {
    /**
     * Plain holder for one calendar event; every field starts at null or zero and no setter checks
     * its input.
     */
    private String address;
    private String attendees;
    /**
     * Kept apart from the time string, so setting one never updates the other.
     */
    private long begin;
    private int color;
    private String desc;
    private long end;
    private String eventUuid;
    private String organizer;
    private String syncId;
    private String time;
    private String title;

    /**
     * 获取地址
     *
     * @return 地址
     */
    public String getAddress() {
        return this.address;
    }

    public String getAttendees() {
        return this.attendees;
    }

    public long getBegin() {
        return this.begin;
    }

    public int getColor() {
        return this.color;
    }

    public String getDesc() {
        return this.desc;
    }

    public long getEnd() {
        return this.end;
    }

    public String getEventUuid() {
        return this.eventUuid;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public String getSyncId() {
        return this.syncId;
    }

    public String getTime() {
        return this.time;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * 设置地址
     *
     * @param address 地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttendees(String attendees) {
        this.attendees = attendees;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setEventUuid(String eventUuid) {
        this.eventUuid = eventUuid;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 复写toString方法
     *
     * @return 输出语句
     */
    @Override
    public String toString() {
        // Each string field is wrapped in single quotes and numbers are left bare; a null field
        // prints as the word null inside the quotes.
        StringBuilder sb = new StringBuilder();
        sb.append("NoteEventBean{title='");
        sb.append(this.title);
        sb.append('\'');
        sb.append(", time='");
        sb.append(this.time);
        sb.append('\'');
        sb.append(", address='");
        sb.append(this.address);
        sb.append('\'');
        sb.append(", attendees='");
        sb.append(this.attendees);
        sb.append('\'');
        sb.append(", desc='");
        sb.append(this.desc);
        sb.append('\'');
        sb.append(", color=");
        sb.append(this.color);
        sb.append(", eventUuid='");
        sb.append(this.eventUuid);
        sb.append('\'');
        sb.append(", begin=");
        sb.append(this.begin);
        sb.append(", end=");
        sb.append(this.end);
        sb.append(", organizer='");
        sb.append(this.organizer);
        sb.append('\'');
        sb.append(", syncId='");
        sb.append(this.syncId);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
