package com.google.android.appfunctions.internal

import f2.a_2

/** An interface to invoke AppFunctions. */
public interface AppFunctionInvoker {
    /**
     * Returns all available functions in this AppFunctionInvoker.
     *
     * @return A set of Strings representing identifiers for the functions.
     */
    public val functionIdentifiers: Set<String>

    /**
     * Executes the specified AppFunction.
     *
     * @param appFunctionContext Runtime context applicable as a function execution is called.
     * @param functionIdentifier The function identifier.
     * @param parameters A map of parameter keys to values for this function.
     * @return The value returned by the function.
     */
    public suspend fun invoke(
        appFunctionContext: a_2,
        functionIdentifier: String,
        parameters: Map<String, Any?>,
    ): Any?
}
