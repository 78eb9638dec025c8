/*
 * Data holder for one linked-note card: note id and type, title, text fields, image and video
 * entries, small icon keys and status flags. AppendHtmlParse fills the entries and icons; the
 * other fields are set through plain setters.
 */
package com.hihonor.notes.note.appendnote;

import java.util.ArrayList;
import java.util.Collection;

public class LinkNoteCardConfig {

    //语音icon
    public static final String LINK_NOTE_LITTLE_ICON_VOICE = "voice";
    //画图icon
    public static final String LINK_NOTE_LITTLE_ICON_DRAW = "draw";

    private String noteId;
    // note type, see FolderDataController
    private int noteType;
    /**
     * Title starts as "", while description and summary start null.
     */
    private String title = "";
    private String description;
    private String summary;
    /**
     * Both lists start empty, so getImageUrl and getIcon return non-null values unless setImageUrl
     * is given null.
     */
    private ArrayList<NoteLinkAttach> imageUrl = new ArrayList<>();
    private ArrayList<String> icon = new ArrayList<>();
    private boolean recycled;
    private int locked;
    private boolean deleted;

    public LinkNoteCardConfig() {
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getIcon() {
        return icon;
    }

    public ArrayList<NoteLinkAttach> getImageUrl() {
        return imageUrl;
    }

    public int getLocked() {
        return locked;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return noteType;
    }

    public String getUuid() {
        return noteId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Copies the keys into the config's own list, so later changes to the passed collection do not
     * show here. With a HashSet, the resulting order is the set's iteration order.
     */
    public void setIcon(Collection<String> icon) {
        this.icon.clear();
        this.icon.addAll(icon);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it are seen through
     * getImageUrl.
     */
    public void setImageUrl(ArrayList<NoteLinkAttach> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int noteType) {
        this.noteType = noteType;
    }

    public void setUuid(String noteId) {
        this.noteId = noteId;
    }

}
