/*
 * Describes one tip entry by id, text, a clickable flag and a color type string, with constructors
 * that fill in defaults for the fields they leave out.
 */
package com.hihonor.pelrivex.manager.entity;

public class TipsItem {
    private int id;
    private boolean clickable;
    private String text;
    private String colorType;

    /**
     * Defaults to not clickable, with color type "primary".
     */
    public TipsItem(int id, String text) {
        this.id = id;
        this.text = text;
        this.clickable = false;
        this.colorType = "primary";
    }

    public String getColorType() {
        return this.colorType;
    }

    public int getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Leaves id at its default of 0, so every tip built this way has id 0.
     */
    public TipsItem(String text, String colorType) {
        this.clickable = false;
        this.text = text;
        this.colorType = colorType;
    }

    public TipsItem(int id, String text, boolean clickable, String colorType) {
        this.id = id;
        this.text = text;
        this.clickable = clickable;
        this.colorType = colorType;
    }

    /**
     * Like the (id, text) constructor, but id stays at 0.
     */
    public TipsItem(String text) {
        this.clickable = false;
        this.colorType = "primary";
        this.text = text;
    }
}
