/*
 * Holds one generated result under a template id, in up to four forms (HTML, markdown, plain text,
 * slate JSON), plus a title and a background error code. Only templateId is set by the
 * constructor; the rest stay null or 0 until their setters run.
 */
package com.hihonor.pelrivex.aigc.entity;

import annotation.RemoteMethod;

@RemoteMethod
public class AiBlockData {
    private String templateId;
    private String contentHTML;
    /**
     * Accessed through getMarkDown and setMarkDown, whose capitalisation differs from the field
     * name.
     */
    private String markdown;

    /**
     * Starts at 0 and is stored exactly as given, with no range check.
     */
    private int backgroundErrorCode;

    private String plainText;
    private String slateJson;

    public int getBackgroundErrorCode() {
        return backgroundErrorCode;
    }

    private String title;


    public AiBlockData(String templateId) {
        this.templateId = templateId;
    }


    public String getContentHTML() {
        return contentHTML;
    }

    public String getMarkDown() {
        return markdown;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getSlateJson() {
        return slateJson;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundErrorCode(int backgroundErrorCode) {
        this.backgroundErrorCode = backgroundErrorCode;
    }

    public void setContentHTML(String contentHTML) {
        this.contentHTML = contentHTML;
    }

    public void setMarkDown(String markDown) {
        this.markdown = markDown;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setSlateJson(String slateJson) {
        this.slateJson = slateJson;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
