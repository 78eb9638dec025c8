/*
 * Holds an optional meter count and optional display text for a distance; these two values alone
 * decide equality.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** Distance data class. */
public class Distance(
  public val namespace: String = "",
  public val id: String = "",
  public val distanceMeters: Long? = null,
  public val distanceDisplayString: String? = null
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    // Two nulls count as equal, so two instances carrying no data are equal.
    return other is Distance && distanceMeters == other.distanceMeters && distanceDisplayString == other.distanceDisplayString
  }

  override fun hashCode(): Int {
    return Objects.hash(distanceMeters, distanceDisplayString)
  }
}
