/*
 * Serializable holder for one transcription result. It carries the full text, an index, a name,
 * and an array of sync items that tie parts of the text to seconds.
 */
package com.hihonor.notes.note.videonote;

import java.io.Serializable;

public class VideoVoiceItem implements Serializable {
    private String content;

    private int index;

    /**
     * The array can be null until setList is called.
     */
    private VideoVoiceSyncItem[] list;

    private String name;

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public VideoVoiceSyncItem[] getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setList(VideoVoiceSyncItem[] list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
