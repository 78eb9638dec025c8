/*
 * Plain holder for one font choice: display names, an id used to match the selected entry, and a
 * file path that is only set here.
 */
package com.hihonor.notes.share;

public class FontItem {

    private String name;
    private String engName;
    private int fontId;
    private String fontPath;

    public String getEngName() {
        return engName;
    }

    public String getName() {
        return name;
    }

    public int getFontId() {
        return fontId;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

}
