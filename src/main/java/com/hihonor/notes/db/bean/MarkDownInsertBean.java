/*
 * Plain holder for title, text, tips, id and an optional keywords string, with only constructors,
 * getters and setters.
 */
package com.hihonor.notes.db.bean;

public class MarkDownInsertBean {
    private String title;

    private String text;

    private String tips;

    private String id;

    private String keywords;

    /**
     * Leaves keywords null; use the five-argument form or setKeywords to supply it.
     */
    public MarkDownInsertBean(String titleBean, String textBean, String tipsBean,
        String idBean) {
        this.title = titleBean;
        this.text = textBean;
        this.tips = tipsBean;
        this.id = idBean;
    }

    /**
     * Sets all five fields at once, keywords included.
     */
    public MarkDownInsertBean(String titleBean, String textBean, String tipsBean,
        String idBean, String keywordsBean) {
        this.title = titleBean;
        this.text = textBean;
        this.tips = tipsBean;
        this.id = idBean;
        this.keywords = keywordsBean;
    }

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String gettext() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void settext(String text) {
        this.text = text;
    }
}
