/*
 * Supplies a fixed registry holding one generated inventory instance, which is created eagerly
 * when the registry is constructed.
 */
package com.google.android.appfunctions.internal

import appfunctions_aggregated_deps._com_hihonor_notepad_appfunction_AppSchemaFunctions_AppFunctionInventory_Impl

public class ClassRegistry_AppFunctionInventory : ClassRegistry<AppFunctionInventory> {
  override val entries: List<AppFunctionInventory> = listOf(
    _com_hihonor_notepad_appfunction_AppSchemaFunctions_AppFunctionInventory_Impl()
  )
}
