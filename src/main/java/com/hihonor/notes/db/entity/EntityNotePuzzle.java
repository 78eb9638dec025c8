/*
 * Plain holder that pairs a puzzle uuid with an HTML content string and that content's own uuid.
 * The fields are public and each has a trivial getter and setter, so callers may use either style;
 * nothing is validated.
 */
package com.hihonor.notes.db.entity;

/**
 * 拼图对应的html内容
 *
 */
public class EntityNotePuzzle {
    /**
     * 拼图对应的uuid
     */
    public String uuid;
    /**
     * 拼图content
     */
    public String htmlContent;

    /**
     * 拼图content的uuid
     */
    public String htmlContentUuid;


    public String getHtmlContent() {
        return htmlContent;
    }

    public String getHtmlContentUuid() {
        return htmlContentUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setHtmlContentUuid(String htmlContentUuid) {
        this.htmlContentUuid = htmlContentUuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
