package com.google.android.appfunctions.internal

/** An interface for retrieving class instances. */
public interface ClassRegistry<T> {
    /** Returns all classes in the registry. */
    public val entries: List<T>
}
