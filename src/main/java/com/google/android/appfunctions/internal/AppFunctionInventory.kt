package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionMetadata
import hf.c_2

/** An interface to retrieve metadata for all AppFunctions within the app. */
public interface AppFunctionInventory {
    /** Return a map of unique function identifiers to function metadata. */
    public val functionMetadata: Map<c_2<Any>, AppFunctionMetadata>
}
