/*
 * Holds a note's saved state: HTML content, plain text, summary, title, first element, element
 * info and a dirty flag. The class declares no setters and no constructor that assigns, so each
 * getter returns its private field, which is null, or false for isDirty, unless filled from
 * outside the type.
 */
package com.hihonor.notes.note.edit.webview;

import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.FirstElementBean;

public class JsSaveData {
    private String htmlContent;

    private String plainText;

    private String summary;

    private FirstElementBean firstElement;

    private ElementInfoBean noteElementInfo;

    private String noteTitle;

    private boolean isDirty;

    public FirstElementBean getFirstElement() {
        return firstElement;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public ElementInfoBean getNoteElementInfo() {
        return noteElementInfo;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isDirty() {
        return isDirty;
    }
}
