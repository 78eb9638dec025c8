/*
 * Holds the search hits found on one page: the note and page it belongs to, flags, rectangles for
 * handwriting and PDF text hits, and sets of matched element, picture and keyword ids. The copy
 * constructor copies the scalar fields and gives the copy its own collections for any that are
 * non-empty. Getters return the live collections, so a caller that adds to them changes this
 * result in place. Setters store the reference they are given without copying it.
 */
package app.search;

import android.graphics.RectF;
import android.util.Size;

import com.hihonor.baselib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PageSearchResult {
    private String noteId;
    private String pageId;
    private boolean selected;
    private boolean visible;
    private boolean handWriting;
    private String attachId;
    private Size pageSize;

    /**
     * Collections start empty, so getters return non-null until a setter replaces them.
     */
    private List<RectF> handWritingRectList = new ArrayList<>();
    private List<RectF> pdfRectList = new ArrayList<>();
    private Set<String> elementIds = new HashSet<>();
    private Set<String> pictureIds = new HashSet<>();
    private Set<String> keyWords = new HashSet<>();

    public PageSearchResult() {
        super();
    }

    /**
     * A null source leaves a blank result with the default empty collections. Non-empty
     * collections are copied into new containers, but the RectF objects inside the lists are the
     * same instances as in the source.
     */
    public PageSearchResult(PageSearchResult other) {
        if (null == other) {
            return;
        }
        this.noteId = other.noteId;
        this.pageId = other.pageId;
        this.selected = other.selected;
        this.visible = other.visible;
        this.handWriting = other.handWriting;
        this.attachId = other.attachId;
        this.pageSize = other.pageSize;
        if (CollectionUtils.isNotEmpty(other.keyWords)) {
            this.keyWords = new HashSet<>(other.keyWords);
        }
        if (CollectionUtils.isNotEmpty(other.elementIds)) {
            this.elementIds = new HashSet<>(other.elementIds);
        }
        if (CollectionUtils.isNotEmpty(other.pictureIds)) {
            this.pictureIds = new HashSet<>(other.pictureIds);
        }
        if (CollectionUtils.isNotEmpty(other.handWritingRectList)) {
            this.handWritingRectList = new ArrayList<>(other.handWritingRectList);
        }
        if (CollectionUtils.isNotEmpty(other.pdfRectList)) {
            this.pdfRectList = new ArrayList<>(other.pdfRectList);
        }
    }

    /**
     * Returns the live list, which is null if the setter was given null.
     */
    public List<RectF> getHandWritingRects() {
        return handWritingRectList;
    }

    public List<RectF> getPdfRects() {
        return pdfRectList;
    }

    public Set<String> getElementIds() {
        return elementIds;
    }

    public String getPageId() {
        return pageId;
    }

    public Set<String> getPictureIds() {
        return pictureIds;
    }

    public Set<String> getKeyWordsSet() {
        return keyWords;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    /**
     * Stores the given list as-is, replacing any earlier rectangles rather than adding to them.
     */
    public void setHandWritingRects(List<RectF> list) {
        this.handWritingRectList = list;
    }

    public void setHandWriting(boolean handWriting) {
        this.handWriting = handWriting;
    }

    public void setPdfRects(List<RectF> list) {
        this.pdfRectList = list;
    }

    public void setKeyWords(Set<String> keyWords) {
        this.keyWords = keyWords;
    }

    public void setNoteId(String id) {
        this.noteId = id;
    }

    public void setPageId(String id) {
        this.pageId = id;
    }

    public void setPictureIds(Set<String> set) {
        this.pictureIds = set;
    }

    public void setElementIds(Set<String> set) {
        this.elementIds = set;
    }
}
