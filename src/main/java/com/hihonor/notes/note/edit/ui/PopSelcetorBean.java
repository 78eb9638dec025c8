package com.hihonor.notes.note.edit.ui;

/**
 * An image offered by the image selector pop, with the place on the page where it is to be put:
 * the page touched and the x and y of the touch.
 */
public class PopSelcetorBean {
    private String path;
    private float showX;
    private float showY;
    private String touchPageId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getShowX() {
        return showX;
    }

    public void setShowX(float showX) {
        this.showX = showX;
    }

    public float getShowY() {
        return showY;
    }

    public void setShowY(float showY) {
        this.showY = showY;
    }

    public String getTouchPageId() {
        return touchPageId;
    }

    public void setTouchPageId(String touchPageId) {
        this.touchPageId = touchPageId;
    }
}
