/*
 * Pairs one note's content with the list of files attached to it. It is a plain holder with no
 * checks: both fields start null, and the setters store whatever reference they are given,
 * including null.
 */
package com.hihonor.notes.cloudsync.other.data;

import com.hihonor.notepad.db.data.NoteData2;

import java.util.List;

public class Notes {

    private NotesContent content;

    private List<Unstruct> fileList;

    public NotesContent getContent() {
        return content;
    }

    public List<Unstruct> getFileList() {
        return fileList;
    }

    public void setContent(NotesContent content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }

    /**
     * Both overrides read and write html_content alone and never call super, so HTML set through
     * this subclass lives only in this field.
     */
    public static class NotesContent extends NoteData2 {

        private String html_content;

        @Override
        public String getHtmlContent() {
            return html_content;
        }

        @Override
        public void setHtmlContent(String htmlContent) {
            this.html_content = htmlContent;
        }
    }
}
