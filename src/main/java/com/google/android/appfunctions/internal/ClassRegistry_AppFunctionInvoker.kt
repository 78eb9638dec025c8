/*
 * Supplies a fixed registry holding one generated invoker, in the form that
 * AggregateAppFunctionInvoker takes.
 */
package com.google.android.appfunctions.internal

import appfunctions_aggregated_deps._com_hihonor_notepad_appfunction_AppSchemaFunctions_AppFunctionInvoker_Impl

public class ClassRegistry_AppFunctionInvoker : ClassRegistry<AppFunctionInvoker> {
  override val entries: List<AppFunctionInvoker> = listOf(
    _com_hihonor_notepad_appfunction_AppSchemaFunctions_AppFunctionInvoker_Impl()
  )
}
