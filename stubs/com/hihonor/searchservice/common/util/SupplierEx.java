/* Stand-in for the search kit's SupplierEx (outside code, not in the tree): a supplier whose get may throw. */
package com.hihonor.searchservice.common.util;

@FunctionalInterface
public interface SupplierEx<T> {
    T get() throws Exception;
}
