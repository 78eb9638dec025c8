package app.collect2;

import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.offlinecollect.bean.ImageBean;

import java.util.List;

/**
 * Card for one collected file. Identity is the file path alone, so two cards with the same path
 * count as the same card whatever their other fields hold.
 */
public class CollectCardInfo {
    private int imageCount;
    private EntityNote note;
    private List<ImageBean> images;
    private String title;
    private String thumbnailPath;
    private String description;
    private boolean checked;

    private String sourceUri;
    private String extension;
    private String displayName;
    private boolean collected;

    private String filePath;

    /**
     * Only filePath is set here. Every other field stays null, zero or false until its setter
     * runs.
     */
    public CollectCardInfo(String path) {
        this.filePath = path;
    }

    public int getImageCount() {
        return imageCount;
    }

    public EntityNote getNote() {
        return note;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Two cards are equal only when they have the same runtime class and equal non-null file
     * paths.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof CollectCardInfo)) {
            return false;
        }

        CollectCardInfo instance = (CollectCardInfo) obj;
        // A card with a null path equals nothing but itself, even another card whose path is also
        // null.
        if (this.filePath == null) {
            return false;
        }
        return this.filePath.equals(instance.filePath);
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getDescription() {
        return description;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public String getExtension() {
        return extension;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * This fills the field that getNote returns.
     */
    public void setEntityNote(EntityNote note) {
        this.note = note;
    }

    public void setSourceUri(String sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
