/* Stand-in for the search SDK's ApiTypeHelper (outside code, not served): required-property check and read-only views for built objects. */
package com.hihonor.smartsearch.dev.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ApiTypeHelper {
    private ApiTypeHelper() {
    }

    public static <T> T requireNonNull(T value, Object owner, String name) {
        if (value == null) {
            throw new IllegalStateException("Missing required property '"
                    + owner.getClass().getSimpleName() + "." + name + "'");
        }
        return value;
    }

    public static <T> List<T> unmodifiable(List<T> list) {
        return list == null ? null : Collections.unmodifiableList(list);
    }

    public static <K, V> Map<K, V> unmodifiable(Map<K, V> map) {
        return map == null ? null : Collections.unmodifiableMap(map);
    }
}
