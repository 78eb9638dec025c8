package app.asr;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map that holds at most capacity entries: put refuses a new key once it is full.
 */
public class ConcurrentCache<K, V> {

    public final int capacity;
    public final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    public ConcurrentCache(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public V get(K key) {
        return map.get(key);
    }

    /**
     * Stores the value under the key; false, with nothing stored, when the key is new and the
     * cache is full.
     */
    public synchronized boolean put(K key, V value) {
        if (!map.containsKey(key) && map.size() >= capacity) {
            return false;
        }
        map.put(key, value);
        return true;
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

}
