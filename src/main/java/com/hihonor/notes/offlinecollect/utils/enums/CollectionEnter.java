/*
 * Gives each web collection entry point, from a copied link to a gesture share, a fixed index from
 * 1 to 4.
 */
package com.hihonor.notes.offlinecollect.utils.enums;

/**
 * 定义网页采集入口
 */
public enum CollectionEnter {

    COPY_URL_SHARE(1), SYSTEM_SHARE(2), YOYO_SHARE(3), GESTURE_SHARE(4);

    private int index;

    CollectionEnter(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
