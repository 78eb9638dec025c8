/* Stand-in for the search SDK's TaggedUnion (outside code, not served): a value tagged with its kind. */
package com.hihonor.smartsearch.dev.util;

public interface TaggedUnion<K, V> {
    K kind();

    V get();
}
