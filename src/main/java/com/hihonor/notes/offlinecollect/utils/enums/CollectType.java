/*
 * Numbers the three collection scenarios 1 to 3, starting at 1 rather than 0; getIndex returns the
 * number.
 */
package com.hihonor.notes.offlinecollect.utils.enums;

/**
 * 在线采集场景
 */
public enum CollectType {

    OFFLINE_COLLECT(1),
    NEW_ONLINE_CARD(2),
    ADD_ONLINE_CARD(3);

    private int index;

    CollectType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
