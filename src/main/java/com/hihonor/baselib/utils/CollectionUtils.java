package com.hihonor.baselib.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * For handling common Collection operations.
 */
public class CollectionUtils {

    /**
     * Return the size of a specified {@link Collection}, or {@code 0} if
     * {@link Collection} if {@code null}
     *
     * @param collection {@link Collection} to test
     * @return size of Collection, or {@code 0} if {@code null}
     */
    public static int size(Collection<?> collection) {
        // A null collection counts as size zero.
        if (isEmpty(collection)) {
            return 0;
        }
        return collection.size();
    }

    /**
     * is empty or null.
     * @param collection collection
     * @return boolean
     */
    public static boolean isEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }
    
    /**
     * is map empty or null.
     *
     * @param map map
     * @return boolean
     */
    public static boolean isMapEmpty(Map map) {
        // Raw Map type, so maps of any key and value type are accepted.
        return (map == null || map.isEmpty());
    }

    /**
     * is not empty or null.
     *
     * @param collection collection
     * @return boolean
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * swapItems.
     * @param list1 list
     * @param startPos int
     * @param newPos int
     */
    public static void swapItems(List list1, int startPos, int newPos) {
        // Null or empty lists are ignored, but indexes out of range still throw.
        if (isNotEmpty(list1)) {
            Collections.swap(list1, startPos, newPos);
        }
    }


}
