/*
 * Lists the clipboard formats, each tied to one MIME type string that ClipDataFactory writes and
 * matches.
 */
package com.hihonor.penkit.impl.note.manager.clip;

import android.content.ClipDescription;

public enum EnumClipData {
    /**
    * 定义剪切板粘贴格式
    */
    TEXT("text/plain"), HANDWRITING("notepad/handwriting"),
    ELEMENT("notepad/element"), MIXTURE("notepad/mixture");

    private final String mDescription;

    EnumClipData(String description) {
        this.mDescription = description;
    }

    public ClipDescription getClipDescription() {
        // Each call builds a new HnClipDescription whose label and single MIME type are both this
        // string, so every clip gets its own settable timestamp.
        return new HnClipDescription(mDescription, new String[] {mDescription});
    }

    public String getDescription() {
        return mDescription;
    }
}
