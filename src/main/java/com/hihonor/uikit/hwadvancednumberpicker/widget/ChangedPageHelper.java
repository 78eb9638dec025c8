package com.hihonor.uikit.hwadvancednumberpicker.widget;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * LinkedBlockingQueue whose offer silently drops elements once five are queued.
 *
 * @param <E> event
 */
class ChangedPageHelper<E> extends LinkedBlockingQueue<E> {
    private static final int MAX_SIZE = 5;

    ChangedPageHelper() {
        super();
    }

    ChangedPageHelper(int capacity) {
        super(capacity);
    }

    ChangedPageHelper(Collection<? extends E> extend) {
        super(extend);
    }

    @Override
    public boolean offer(E e) {
        // Once five elements are queued, new ones are dropped, but true is still returned, so
        // callers cannot detect the loss. put and add may bypass this limit.
        if (size() < MAX_SIZE) {
            return super.offer(e);
        }
        return true;
    }
}
