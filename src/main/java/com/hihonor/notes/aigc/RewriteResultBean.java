/*
 * Carries the result of a text rewrite: the original text, note id, length limit, sentence count,
 * shortened and paragraph text, rewrite type and four TextAttachBean parts. Values come from the
 * full constructor, and only the four TextAttachBean fields also have setters, so the other values
 * are fixed once built.
 */
package com.hihonor.notes.aigc;

import com.hihonor.notes.aigc.typesetting.TextAttachBean;

public class RewriteResultBean {
    private String originalText;
    private String noteId;
    private int lengthLimit;
    private int sentenceCount;
    private String shortenText;
    private String rewriteType;
    private String paragraphText;
    private TextAttachBean textAttachBean;
    private TextAttachBean paragraphAttachBean;
    private TextAttachBean shortenRewriteBean;
    private TextAttachBean noLimitAttachBean;

    /**
     * Leaves every string and bean null and both counts at 0; afterwards only the four
     * TextAttachBean fields can be filled.
     */
    public RewriteResultBean() {

    }

    public TextAttachBean getTextAttachBean() {
        return textAttachBean;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    public TextAttachBean getNoLimitAttachBean() {
        return noLimitAttachBean;
    }

    public String getShortenText() {
        return shortenText;
    }

    public String getParagraphText() {
        return paragraphText;
    }

    public int getLengthLimit() {
        return lengthLimit;
    }

    public TextAttachBean getParagraphAttachBean() {
        return paragraphAttachBean;
    }

    public String getRewriteType() {
        return rewriteType;
    }

    public TextAttachBean getShortenRewriteBean() {
        return shortenRewriteBean;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoLimitAttachBean(TextAttachBean noLimitAttachBean) {
        this.noLimitAttachBean = noLimitAttachBean;
    }

    public void setParagraphAttachBean(TextAttachBean paragraphAttachBean) {
        this.paragraphAttachBean = paragraphAttachBean;
    }

    public void setShortenRewriteBean(TextAttachBean shortenRewriteBean) {
        this.shortenRewriteBean = shortenRewriteBean;
    }

    public void setTextAttachBean(TextAttachBean textAttachBean) {
        this.textAttachBean = textAttachBean;
    }

    /**
     * Argument order is not field order: textAttachBean sits between shortenText and
     * paragraphText, and rewriteType comes second to last, after shortenRewriteBean. Several
     * neighbouring arguments share a type, so a swapped call still compiles; check positions when
     * adding one.
     */
    public RewriteResultBean(String originalText, String noteId, int lengthLimit, int sentenceCount, String shortenText, TextAttachBean textAttachBean,
                             String paragraphText, TextAttachBean paragraphAttachBean,
                             TextAttachBean shortenRewriteBean, String rewriteType,
                             TextAttachBean noLimitAttachBean
    ) {
        this.originalText = originalText;
        this.noteId = noteId;
        this.lengthLimit = lengthLimit;
        this.sentenceCount = sentenceCount;
        this.shortenText = shortenText;
        this.textAttachBean = textAttachBean;
        this.paragraphAttachBean = paragraphAttachBean;
        this.paragraphText = paragraphText;
        this.shortenRewriteBean = shortenRewriteBean;
        this.noLimitAttachBean = noLimitAttachBean;
        this.rewriteType = rewriteType;
    }
}
