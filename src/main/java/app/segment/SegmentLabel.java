/*
 * Enumerates segmentation labels, each bound to a fixed integer index. The indexes are not
 * contiguous (0 to 3, 100, 101, 121, 122), so an index is not the enum's ordinal, and lookups go
 * through fromIndex.
 */
package app.segment;

import java.io.Serializable;

public enum SegmentLabel implements Serializable {
    BK(0) ,
    SKY(1) ,
    GRASSLAND(2) ,
    WATER(3) ,
    SALIENTOBJ(100) ,
    INTERACTOBJ(101) ,
    PERSON(121) ,
    ANIMAL(122);

    private final int mIndex;

    SegmentLabel(int index) {
        mIndex = index;
    }

    /**
     * Returns the label with the given index, or null if none matches.
     *
     * @param index index
     */
    public static SegmentLabel fromIndex(int index) {
        // Compares the index against each label in declaration order. An index that matches none,
        // such as 4 or 120, falls through to null, so callers must handle a missing label.
        if (index == BK.getIndex()) {
            return BK;
        }
        if (index == SKY.getIndex()) {
            return SKY;
        }
        if (index == GRASSLAND.getIndex()) {
            return GRASSLAND;
        }
        if (index == WATER.getIndex()) {
            return WATER;
        }
        if (index == SALIENTOBJ.getIndex()) {
            return SALIENTOBJ;
        }
        if (index == INTERACTOBJ.getIndex()) {
            return INTERACTOBJ;
        }
        if (index == PERSON.getIndex()) {
            return PERSON;
        }
        if (index == ANIMAL.getIndex()) {
            return ANIMAL;
        }
        return null;
    }

    public int getIndex() {
        return mIndex;
    }
}
