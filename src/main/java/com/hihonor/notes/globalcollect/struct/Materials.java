/*
 * Holds one material entry as a mutable, serializable bean. Each field starts at 0 or an empty
 * string, so a fresh instance never returns null from its getters unless a setter stores null.
 * Setters overwrite the stored value without checks, and no field depends on another.
 */
package com.hihonor.notes.globalcollect.struct;

import java.io.Serializable;

/**
 * A single collected material entry.
 */

public class Materials implements Serializable {
    /**
     * Ids default to 0 when never set, so an unset id cannot be told apart from a real id of 0.
     */
    private int id = 0;
    private String mimeType = "";
    private String unitType = "";
    private int unitId = 0;
    private String desc = "";
    private String uri = "";
    private String textContent = "";//text string content
    private int insertType = 0;

    public int getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUnitType() {
        return unitType;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getDesc() {
        return desc;
    }

    public String getUri() {
        return uri;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getInsertType() {
        return insertType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }
}
