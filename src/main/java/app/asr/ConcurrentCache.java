package app.asr;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a capacity value, but nothing shown here limits the map's size by it.
 */
public class ConcurrentCache<K, V> {

    public final int capacity;
    public final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    public ConcurrentCache(int capacity) {
        this.capacity = capacity;
    }

}
