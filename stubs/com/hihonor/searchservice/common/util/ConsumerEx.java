/* Stand-in for the search kit's ConsumerEx (outside code, not in the tree): a consumer whose accept may throw. */
package com.hihonor.searchservice.common.util;

@FunctionalInterface
public interface ConsumerEx<T> {
    void accept(T t) throws Exception;
}
