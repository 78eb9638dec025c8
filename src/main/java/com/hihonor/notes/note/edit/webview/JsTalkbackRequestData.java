/*
 * Describes an accessibility request by type string and image number, with isImageType testing the
 * type against the constant "image".
 */
package com.hihonor.notes.note.edit.webview;

public class JsTalkbackRequestData {
    private static final String CLICK_TYPE_IMAGE = "image";

    private String type;

    // image number, serialized under the key "n"
    private int n;

    public int getImageNum() {
        return n;
    }

    public String getType() {
        return type;
    }

    /**
     * Calls equals on the constant, so a null type yields false rather than an exception.
     */
    public boolean isImageType() {
        return CLICK_TYPE_IMAGE.equals(type);
    }

    public void setImageNum(int imageNum) {
        this.n = imageNum;
    }

    public void setType(String type) {
        this.type = type;
    }
}
