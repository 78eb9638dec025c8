/* Stand-in for the search kit's ObjectUtil (outside code, not in the tree): a null check. */
package com.hihonor.searchservice.common.util;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
