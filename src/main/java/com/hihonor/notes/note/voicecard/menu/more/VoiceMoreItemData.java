/*
 * Holds one immutable row of the voice card's more menu: an id that decides how the adapter draws
 * the row and what a tap on it does, a title string resource, whether its icon shows, and whether
 * it is enabled.
 */
package com.hihonor.notes.note.voicecard.menu.more;

public class VoiceMoreItemData {
    public static final int BAR_ID = 3;
    public static final int DELETE_AUDIO_ID = 5;
    public static final int EXPORT_ID = 4;
    public static final int HEADER_ID = 0;
    public static final int MIC_ID = 2;
    public static final int MIX_ID = 8;
    public static final int SAVE_AUDIO_ID = 6;
    public static final int SHARE_AUDIO_ID = 7;
    public static final int SPEED_BAR_ID = 10;
    public static final int SPEED_ID = 9;
    public static final int SYS_ID = 1;

    protected final boolean mEnabled;
    /**
     * Becomes the list item id, so click handlers compare it against the constants above.
     */
    protected final int mId;
    protected final boolean mImageVisible;
    protected final int mTitle;

    public VoiceMoreItemData(int id, boolean imageVisible, int title, boolean enabled) {
        this.mId = id;
        this.mImageVisible = imageVisible;
        this.mTitle = title;
        this.mEnabled = enabled;
    }
}
