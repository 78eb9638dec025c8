/*
 * Stand-in for the search kit's IndexChangeCallback (outside code, not in the tree): the binder object that carries
 * an app's IIndexChangeListener to the search service.
 */
package com.hihonor.searchservice.kit.callback;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.listener.IIndexChangeCallback;

public class IndexChangeCallback extends IIndexChangeCallback.Stub {
    private final IIndexChangeListener listener;

    public IndexChangeCallback(IIndexChangeListener listener) {
        this.listener = listener;
    }

    public IIndexChangeListener getListener() {
        return listener;
    }
}
