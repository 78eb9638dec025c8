/*
 * Describes one result block by id, status, data type, template and content. One constructor
 * carries content and keeps status "default". The other carries an AIError, sets status "error",
 * and leaves data type, template and content null. The ID_ and TYPE_ constants hold the same
 * strings as Constants.AIBlockId and Constants.AIBlockDataType, so they must change together.
 */
package com.hihonor.pelrivex.aigc.entity;

import annotation.RemoteMethod;

import java.util.List;

@RemoteMethod
public class AIBlockItem {
    public static final String ID_MAIN = "main";
    public static final String ID_TODO = "todo";
    public static final String TYPE_HTML = "html";
    public static final String TYPE_MARKDOWN = "markdown";

    private String id;
    /**
     * Matches Constants.AIBlockStatus.DEFAULT; setStatus stores any string without checking it
     * against those values.
     */
    private String status = "default";
    private String dataType;
    private String content;
    private String templateId;
    private List<String> keywords;
    private AIError error;
    private String tips;
    private String title;

    public AIBlockItem(String id, String dataType, String templateId, String content) {
        this.id = id;
        this.dataType = dataType;
        this.templateId = templateId;
        this.content = content;
    }

    public AIBlockItem(String id, AIError error) {
        this.id = id;
        this.status = "error";
        this.error = error;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @RemoteMethod
    public static class AIError {
        private int code;
        private String msg;

        public AIError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
