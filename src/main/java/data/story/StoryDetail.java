/*
 * Holds a story's detail fields: text, media links, tags, a numeric type and a storage time. Every
 * field except storageTime is exposed only through a getter. storageTime can only be set, through
 * setStorageTime, and has no getter.
 */
package data.story;

import java.util.List;

/**
 * the data class which containing the detail info of a story
 */
public class StoryDetail {
    private String id;
    private String author;
    private String category;
    private List<String> tags;
    private List<String> images;
    private String summary;
    private String title;
    private String content;
    private String cover;
    private String url;
    private int type;
    private String source;
    /**
     * Holds whatever value setStorageTime is given; no unit is checked.
     */
    private long storageTime;

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the list object itself, so changes a caller makes to it are seen by this object too.
     */
    public List<String> getTags() {
        return tags;
    }

    public List<String> getImages() {
        return images;
    }

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setStorageTime(long time) {
        this.storageTime = time;
    }
}
