/*
 * Describes one item by an int id, an image-visibility flag, an int title and an enabled flag, all
 * fixed at construction, plus a title string that can be set afterwards. The constants supply the
 * id values, which run 0 to 13 and then jump to 20 and 21.
 */
package com.hihonor.pelrivex.asr.entity;

public class ItemData {
    public static final int HEADER_ID = 0;
    public static final int SYS_ID = 1;
    public static final int MIC_ID = 2;
    public static final int BAR_ID = 3;
    public static final int EXPORT_ID = 4;
    public static final int DELETE_AUDIO_ID = 5;
    public static final int SAVE_AUDIO_ID = 6;
    public static final int SHARE_AUDIO_ID = 7;
    public static final int MIX_ID = 8;
    public static final int GENERATE_SUMMARY_ID = 9;
    public static final int ADD_FLAG_ID = 10;
    public static final int SUMMARY_BAR_ID = 11;
    public static final int SEPARATOR_ID = 12;
    public static final int COHERENCE_BAR_ID = 13;
    public static final int VOICE_ENHANCEMENT_OPEN_ID = 20;
    public static final int VOICE_ENHANCEMENT_CLOSE_ID = 21;

    public ItemData(int id, boolean visible, int title, boolean enabled) {
        mId = id;
        mImageVisible = visible;
        // The int title and the optional string title are stored independently. mTitleString stays
        // null until setTitleString is called, and the constructor never fills it.
        mTitle = title;
        mEnabled = enabled;
    }

    public final int mId;
    public final boolean mImageVisible;
    public final int mTitle;
    public final boolean mEnabled;
    public String mTitleString;

    public void setTitleString(String titleString) {
        mTitleString = titleString;
    }
}
