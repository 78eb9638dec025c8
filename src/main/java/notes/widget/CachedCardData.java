/*
 * Holds one note's prepared widget content: decoded bitmaps, rendered text, an audio flag and
 * attachment display names. The getters return the stored maps themselves, so a caller's changes
 * show in the cached entry.
 */
package notes.widget;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 缓存的笔记卡片数据
 */
public class CachedCardData {
    /**
     * Keyed by attachment uuid when built by NoteSingleCardCacheManager.
     */
    private HashMap<String, Bitmap> bitmaps;
    private String text;
    private boolean hasAudio;
    /**
     * Keyed by attachment file name, mapping to the name shown to users.
     */
    private HashMap<String, String> displayNames;

    public CachedCardData(HashMap<String, Bitmap> bitmaps,
                          String text,
                          boolean hasAudio,
                          HashMap<String, String> displayNames) {
        this.bitmaps = bitmaps;
        this.text = text;
        this.hasAudio = hasAudio;
        this.displayNames = displayNames;
    }

    public HashMap<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    public HashMap<String, String> getDisplayNames() {
        return displayNames;
    }

    public String getText() {
        return text;
    }

    public boolean hasAudio() {
        return hasAudio;
    }
}
