/*
 * Mutable task state record; most fields start at fixed defaults, while type, index and score come
 * from the constructor.
 */
package model;

public class TaskRecord {
    public int index;
    public float score;
    public boolean enabled;

    public int priority = 0;
    public int state = 1;
    public int sortOrder = -1;
    public short flags = 0;
    public short version = (short) 1;
    public float progress = 0.0f;
    public int reminderId = -1;
    public int repeatCount = 0;
    public int syncId = -1;
    public int retries = 0;

    public short shortCode;

    private long timeStamp;

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public TaskRecord(int type, int index, float score) {
        this.index = index;
        this.type = type;
        this.score = score;
        // Narrowing cast: a type outside the short range wraps, e.g. 65537 becomes 1.
        this.shortCode = (short) type;
    }


    public int type;

}
