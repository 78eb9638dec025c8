package com.hihonor.notes.aigc.wisdomabstract;

/**
 * The note text the editor page hands back for a summary, read from its JSON ({"text": ...}).
 */
public class TextSummaryBean {
    private String text;

    public String getText() {
        return text;
    }
}
