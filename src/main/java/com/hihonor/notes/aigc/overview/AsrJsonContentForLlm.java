package com.hihonor.notes.aigc.overview;

/**
 * One merged transcript sentence as it is sent to the LLM: time, text and sentence id.
 */
public class AsrJsonContentForLlm {
    private String time;

    private String content;

    private int id;

    public AsrJsonContentForLlm(String time, String content, int id) {
        this.time = time;
        this.content = content;
        this.id = id;
    }

    public String getContent() {
        return content;
    }
}
