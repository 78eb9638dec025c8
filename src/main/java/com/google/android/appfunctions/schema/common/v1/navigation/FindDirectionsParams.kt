/*
 * Carries a directions request: origin, destination, ordered waypoints, an optional transport type
 * and the types to avoid. Equality and the hash both cover exactly these five fields.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** FindDirectionsParams data class. */
public class FindDirectionsParams(
  public val namespace: String,
  public val id: String,
  public val origin: LocationQuery,
  public val destination: LocationQuery,
  public val waypoints: List<LocationQuery>,
  public val transportationType: String?,
  public val avoidTypes: List<String>
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    // List equality depends on order, so waypoints [A, B] and [B, A] make unequal requests; each
    // LocationQuery compares through its own equals.
    return other is FindDirectionsParams && origin == other.origin && destination == other.destination && waypoints == other.waypoints && transportationType == other.transportationType && avoidTypes == other.avoidTypes
  }

  override fun hashCode(): Int {
    return Objects.hash(origin, destination, waypoints, transportationType, avoidTypes)
  }
}
