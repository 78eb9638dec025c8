/*
 * Keeps a map in a public field of a Serializable type.
 */
package com.hihonor.android.hncloud;

import java.io.Serializable;
import java.util.Map;

public final class SerializableMap2<K, V> implements Serializable {
    public Map<K, V> map;
}
