/*
 * Holds a note record made of a content object and a list of Unstruct entries; the content object
 * keeps its HTML body in one field behind the HtmlContentBase accessor overrides. Both parts start
 * null until set.
 */
package com.example.android.notepad.cloud.data;

import com.example.android.notepad.data.HtmlContentBase;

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


    public static class NotesContent extends HtmlContentBase {
        private String html_content;

        public NotesContent() {
        }

        @Override
        public String getHtmlContent() {
            // Returns null until setHtmlContent is called, because no default is filled in.
            return html_content;
        }

        @Override
        public void setHtmlContent(String html_content) {
            this.html_content = html_content;
        }
    }

}
