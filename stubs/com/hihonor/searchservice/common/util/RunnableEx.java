/* Stand-in for the search kit's RunnableEx (outside code, not in the tree): a runnable whose run may throw. */
package com.hihonor.searchservice.common.util;

@FunctionalInterface
public interface RunnableEx {
    void run() throws Exception;
}
