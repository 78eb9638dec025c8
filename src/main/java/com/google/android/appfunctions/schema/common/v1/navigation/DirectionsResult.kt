/*
 * Bundles the routes and extra info of a directions answer; both lists default to empty, so two
 * default-built instances are equal.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** DirectionsResult data class. */
public class DirectionsResult(
  public val namespace: String = "",
  public val id: String = "",
  public val routes: List<Route> = listOf(),
  public val additionalInfo: List<AdditionalInfo> = listOf()
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    // Lists compare element by element in order, and each element compares through its own equals.
    return other is DirectionsResult && routes == other.routes && additionalInfo == other.additionalInfo
  }

  override fun hashCode(): Int {
    return Objects.hash(routes, additionalInfo)
  }
}
