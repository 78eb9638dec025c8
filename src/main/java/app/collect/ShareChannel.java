/*
 * Ways content can be shared, each mapped to a fixed integer index from 1 to 4 that getIndex
 * returns.
 */
package app.collect;

public enum ShareChannel {
    COPY_URL_SHARE(1),
    SYSTEM_SHARE(2),
    YOYO_SHARE(3),
    GESTURE_SHARE(4);

    private int index;

    ShareChannel(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
