/*
 * Holds one card's url, ids, type and starting width, and renders them as a one-element,
 * JavaScript-style array literal.
 */
package com.hihonor.notes.note.edit.calendar;

public class JsEventCard {
    private String url;

    private String id;

    private int birthWidth;

    private String cardType;

    private String cardId;

    public int getBirthWidth() {
        return birthWidth;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setBirthWidth(int birthWidth) {
        this.birthWidth = birthWidth;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * birthWidth is written bare, cardType in single quotes and the rest in double quotes, for
     * example [{url:"u", id:"i", birthWidth:320, cardType:'t', cardId:"c"}].
     */
    @Override
    public String toString() {
        return "[{url:\"" + url + "\", id:\"" + id + "\", birthWidth:" + birthWidth + ", cardType:'"
                + cardType + "', cardId:\"" + cardId + "\"}]";
    }
}
