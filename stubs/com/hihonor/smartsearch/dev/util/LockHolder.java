/* Stand-in for the search SDK's LockHolder (outside code, not served): takes a lock when made and releases it on close, for try-with-resources. */
package com.hihonor.smartsearch.dev.util;

import java.util.concurrent.locks.Lock;

public class LockHolder implements AutoCloseable {
    private final Lock lock;

    public LockHolder(Lock lock) {
        this.lock = lock;
        lock.lock();
    }

    @Override
    public void close() {
        lock.unlock();
    }
}
