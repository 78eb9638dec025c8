/* Stand-in for the search SDK's ObjectBuilder (outside code, not served): a builder that yields one object. */
package com.hihonor.smartsearch.dev.util;

public interface ObjectBuilder<T> {
    T build();
}
