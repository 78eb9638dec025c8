/*
 * Holds the data for one collect card: a note entity, its images and image count, display text,
 * file and source details, and checked, collected, saved and pending-finish flags. A card's
 * identity rests on its url alone. Only the constructor sets the url and no setter changes it, so
 * equals and hashCode stay consistent for a card's whole life. That lets cards be found by url in
 * lists and hash-based collections. Every other field is a plain get/set pair with no checks, so
 * each starts at its Java default until set.
 */
package app.collect2;

import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.offlinecollect.bean.ImageBean;

import java.util.List;

public class CollectCardInfo {
    /**
     * Kept apart from images; nothing here ties this count to the list's size, so the two can
     * disagree unless the caller keeps them in step.
     */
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
    // the collected page's url: the card's key in the offline collect queue
    private String url;
    private boolean saved;
    private boolean pendingFinish;
    private String content;
    private String sourceName;
    private String packageName;
    private String origin;
    private String attachPath;
    private int status;
    private int contentRequestType;
    private String ruleName;

    /**
     * Only the url is set here. Every other field stays null, zero or false until its setter
     * runs.
     */
    public CollectCardInfo(String url) {
        this.url = url;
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
     * Two cards are equal only when they have the same runtime class and equal non-null
     * urls.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing runtime classes means a subclass card never equals a plain CollectCardInfo,
        // even when both hold the same url.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof CollectCardInfo)) {
            return false;
        }

        CollectCardInfo instance = (CollectCardInfo) obj;
        // A card with a null url equals nothing but itself, even another card whose url is also
        // null.
        if (this.url == null) {
            return false;
        }
        return this.url.equals(instance.url);
    }

    @Override
    public int hashCode() {
        // A null url hashes to 0, and such a card equals only itself, so equal cards always share
        // a hash code as the contract needs.
        return url == null ? 0 : url.hashCode();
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

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through getImages.
     */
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
     * Writes the field that getNote reads; the setter and getter use different names for the same
     * value.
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

    public String getUrl() {
        return url;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isPendingFinish() {
        return pendingFinish;
    }

    public void setPendingFinish(boolean pendingFinish) {
        this.pendingFinish = pendingFinish;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getContentRequestType() {
        return contentRequestType;
    }

    public String getRuleName() {
        return ruleName;
    }
}
