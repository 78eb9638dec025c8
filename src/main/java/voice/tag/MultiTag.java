/*
 * One mark in a recording session, identified by recId and a time offset, carrying a type, a quick
 * tag index that defaults to -1, and separate picture and text details.
 */
package voice.tag;

import android.util.Log;

/**
 * 标记实体
 *
 */
public class MultiTag implements Comparable {

    public int type;

    public long quickTagIndex = -1;

    public final TagPicDetail picDetail;

    public final TagTextDetail textDetail;

    public String recId;

    public long timeInSession;

    public MultiTag(String recId, long timeInSession) {
        Log.d("MultiTag", "init MultiTag, mContext = , recId = " + recId + ", timeInSession = " + timeInSession);
        picDetail = new TagPicDetail();
        textDetail = new TagTextDetail();
        this.recId = recId;
        this.timeInSession = timeInSession;
    }

    @Override
    public int compareTo(Object other) {
        MultiTag another = (MultiTag) other;
        // Sorts later tags first: this at 500 and other at 200 gives Long.compare 1, negated to
        // -1. A non-MultiTag argument throws ClassCastException.
        return 0 - Long.compare(this.timeInSession, another.timeInSession);
    }

    @Override
    public boolean equals(Object obj) {
        // A null recId makes the tag unequal to everything, itself included.
        if (obj instanceof MultiTag && recId != null && recId.equals(((MultiTag) obj).recId)) {
            return compareTo(obj) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hash from recId and time, consistent with equals.
        int result = recId != null ? recId.hashCode() : 0;
        return 31 * result + (int) (timeInSession ^ (timeInSession >>> 32));
    }
}
