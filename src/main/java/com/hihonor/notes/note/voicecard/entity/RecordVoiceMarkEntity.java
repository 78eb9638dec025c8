/*
 * Describes one mark on a recording by a float time, a count, a display name and a group index.
 * equals compares all four fields and toString prints them in a fixed format. Instances start from
 * the no-argument constructor and are filled through setters.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.util.Objects;

public class RecordVoiceMarkEntity {
    private float absoluteTime;
    private int count;
    private String displayName;
    private int groupIndex;

    public RecordVoiceMarkEntity() {
    }

    /**
     * A null displayName equals only another null displayName.
     * absoluteTime goes through Float.compare, so NaN equals NaN and 0.0f differs
     * from -0.0f.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        RecordVoiceMarkEntity entity = (RecordVoiceMarkEntity) object;
        return (
            this.count == entity.count &&
            this.groupIndex == entity.groupIndex &&
            Float.compare(entity.absoluteTime, this.absoluteTime) == 0 &&
            Objects.equals(this.displayName, entity.displayName));
    }

    public float getAbsoluteTime() {
        return this.absoluteTime;
    }

    public int getCount() {
        return this.count;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    /**
     * Hashes the same four fields that equals compares. absoluteTime is boxed to Float, whose hash
     * follows the same bit comparison as Float.compare, so NaN and signed zeros hash in line with
     * equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
            this.count,
            this.groupIndex,
            this.displayName,
            this.absoluteTime
        );
    }

    public void setAbsoluteTime(float absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Prints count under the label index. For count 3, groupIndex 1, displayName "Mark" and
     * absoluteTime 2.5 the result is NewRecordVoiceMarkEntity{index=3, groupIndex=1,
     * displayName='Mark', absoluteTime=2.5}, and a null name prints as 'null'.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("NewRecordVoiceMarkEntity{");
        s.append("index=");
        s.append(this.count);
        s.append(", groupIndex=");
        s.append(this.groupIndex);
        s.append(", displayName='");
        s.append(this.displayName);
        s.append('\'');
        s.append(", absoluteTime=");
        s.append(this.absoluteTime);
        s.append('}');
        return s.toString();
    }
}
