/*
 * Null-tolerant collection helpers: a null collection counts as empty with size 0, and a null map
 * yields null for any key.
 */
package app.pelrivex.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static int size(Collection<?> collection) {
        return isEmpty(collection) ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Null inner lists add 0, so [[a, b], null, [c]] gives 3.
     */
    public static <T> int totalSize(List<List<T>> lists) {
        if (isEmpty(lists)) {
            return 0;
        }
        int totalSize = 0;
        for (List<T> list : lists) {
            totalSize += size(list);
        }
        return totalSize;
    }

    public static <K, V> V getValue(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }
}
