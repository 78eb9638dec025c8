package com.google.android.appfunctions.internal

import com.google.android.appfunctions.AppFunctionMetadata
import hf.c_2

/**
 * An implementation of [AppFunctionInventory] that aggregates multiple inventories into a single
 * inventory.
 *
 * @param[classRegistry] A list of registered generated [AppFunctionInventory] implementations.
 */
public class AggregateAppFunctionInventory(
    private val classRegistry: ClassRegistry<AppFunctionInventory>,
) : AppFunctionInventory {
    /**
     * Merged once, on first access, and cached afterwards. Later changes to the registry are not
     * seen.
     */
    override val functionMetadata: Map<c_2<Any>, AppFunctionMetadata> by lazy {
        mergeInventories(this)
    }

    companion object {
        private fun mergeInventories(
            aggregateAppFunctionInventory: AggregateAppFunctionInventory
        ): Map<c_2<Any>, AppFunctionMetadata> {
            // With map addition, a key that appears in several inventories keeps the entry from
            // the later one. reduce throws on an empty registry.
            return aggregateAppFunctionInventory.classRegistry.entries.map {
                it.functionMetadata
            }.reduce { acc, map -> acc + map }
        }
    }
}
