/*
 * Routes an AppFunction call to the first registered invoker whose functionIdentifiers contains
 * the requested identifier. It also exposes the union of every invoker's identifiers, which is
 * computed once on first access.
 */
package com.google.android.appfunctions.internal

import f2.a_2

/**
 * An implementation of [AppFunctionInvoker] that aggregates multiple invokers into a single
 * invoker.
 *
 * @param[classRegistry] A list of registered generated [AppFunctionInvoker] implementations.
 */
public class AggregateAppFunctionInvoker(
    private val classRegistry: ClassRegistry<AppFunctionInvoker>,
) : AppFunctionInvoker {

    /**
     * Lazy, so the registry entries are read only on first access, and the merged set is then
     * cached.
     */
    override val functionIdentifiers: Set<String> by lazy {
        mergeIdentifiers(this)
    }

    override suspend fun invoke(
        appFunctionContext: a_2,
        functionIdentifier: String,
        parameters: Map<String, Any?>,
    ): Any? {
        for (invoker in classRegistry.entries) {
            // Registry order decides which invoker runs when two of them claim the same
            // identifier.
            if (functionIdentifier in invoker.functionIdentifiers) {
                return invoker.invoke(appFunctionContext, functionIdentifier, parameters)
            }
        }
        // Reached only when no registered invoker claims the identifier.
        throw IllegalArgumentException("Function [$functionIdentifier] is not available.")
    }

    companion object {
        private fun mergeIdentifiers(
            aggregateAppFunctionInvoker: AggregateAppFunctionInvoker
        ): Set<String> {
            return aggregateAppFunctionInvoker.classRegistry.entries.map {
                // reduce throws when the registry has no entries, and the set union drops
                // duplicate identifiers.
                it.functionIdentifiers
            }.reduce { acc, set -> acc + set }
        }
    }
}
