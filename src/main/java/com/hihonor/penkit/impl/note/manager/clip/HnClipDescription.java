/*
 * Keeps a ClipDescription's timestamp in its own field, so HnClipboardManager can stamp locally
 * held clips and compare them against the system clip.
 */
package com.hihonor.penkit.impl.note.manager.clip;

import android.content.ClipDescription;

public class HnClipDescription extends ClipDescription {
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long mTimestamp;

    public HnClipDescription(CharSequence label, String[] mimeTypes) {
        super(label, mimeTypes);
    }

    public HnClipDescription(ClipDescription o) {
        super(o);
    }

    @Override
    public long getTimestamp() {
        return this.mTimestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }
}
