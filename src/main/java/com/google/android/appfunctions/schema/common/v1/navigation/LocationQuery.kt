/*
 * Holds optional query text and an optional user location for looking up a place; only these two
 * fields decide equality.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** LocationQuery data class. */
public class LocationQuery(
  public val namespace: String = "",
  public val id: String = "",
  public val query: String? = null,
  public val userLocation: String? = null
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    return other is LocationQuery && query == other.query && userLocation == other.userLocation
  }

  override fun hashCode(): Int {
    // Uses the same fields as equals, so equal queries always land in the same hash bucket.
    return Objects.hash(query, userLocation)
  }
}
