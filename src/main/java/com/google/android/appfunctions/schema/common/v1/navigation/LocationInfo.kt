/*
 * Describes a place by an optional address and optional coordinates; these two fields decide
 * equality.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** LocationInfo data class. */
public class LocationInfo(
  public val namespace: String = "",
  public val id: String = "",
  public val address: String? = null,
  public val latLng: LatLng? = null
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    // latLng is compared through LatLng's own equals, and null matches only null.
    return other is LocationInfo && address == other.address && latLng == other.latLng
  }

  override fun hashCode(): Int {
    return Objects.hash(address, latLng)
  }
}
