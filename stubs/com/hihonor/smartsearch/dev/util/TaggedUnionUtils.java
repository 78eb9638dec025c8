/* Stand-in for the search SDK's TaggedUnionUtils (outside code, not served): typed access to a tagged union's value. */
package com.hihonor.smartsearch.dev.util;

public final class TaggedUnionUtils {
    private TaggedUnionUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <K, V, T> T get(TaggedUnion<K, V> union, K kind) {
        if (union.kind() != kind) {
            throw new IllegalStateException("Cannot get '" + kind + "' variant: current variant is '"
                    + union.kind() + "'.");
        }
        return (T) union.get();
    }
}
