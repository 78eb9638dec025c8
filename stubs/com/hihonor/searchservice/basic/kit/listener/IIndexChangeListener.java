/*
 * Stand-in for the search kit's index-change listener (outside code, not in the tree): what an app registers through
 * SearchServiceClientBase.registerIndexChangeListener. Nothing in the app implements or calls it, so it has no methods.
 */
package com.hihonor.searchservice.basic.kit.listener;

public interface IIndexChangeListener {
}
