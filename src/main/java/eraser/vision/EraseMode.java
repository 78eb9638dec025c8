/*
 * Lists the erase modes, each tied to a fixed corner index that getCornerIndex returns; the
 * indices are 0, 1, 3 and 4, skipping 2.
 */
package eraser.vision;

import java.io.Serializable;

/**
 * 自助模式对象
 */
public enum EraseMode implements Serializable {

    SMART(0),

    NORMAL(1),

    PASSER_BY_YOYO(3),

    PASSER_BY_GALLERY(4);

    private final int mCornerIndex;

    EraseMode(int cornerIndex) {
        this.mCornerIndex = cornerIndex;
    }

    /**
     * @return eraser corner index
     */
    public int getCornerIndex() {
        return mCornerIndex;
    }
}
