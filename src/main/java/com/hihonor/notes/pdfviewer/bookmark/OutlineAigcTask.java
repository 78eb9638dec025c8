/*
 * Builds a model request for outline generation from a note id, model name, text and id, and keeps
 * its own reference to the text so getContent can return it.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.hihonor.notes.aigc.AigcTask;

/**
 * AIGC大模型请求实体类
 */
public class OutlineAigcTask extends AigcTask {
    private final String contentCopy;

    public OutlineAigcTask(String noteId, String modelName, String content, int id) {
        super(noteId,
                AigcTask.buildKey(noteId, "cover", ""),
                content,
                "outline",
                "common",
                modelName,
                id);
        this.contentCopy = content;
    }

    public String getContent() {
        return contentCopy;
    }
}
