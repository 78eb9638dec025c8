/*
 * Asks to show the route named by routeToken on a map; the token alone decides equality.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** ShowRouteInMapParams data class. */
public class ShowRouteInMapParams(
  public val namespace: String,
  public val id: String,
  public val routeToken: String
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    return other is ShowRouteInMapParams && routeToken == other.routeToken
  }

  override fun hashCode(): Int {
    // With a single field, this gives 31 plus the token's hash, since Objects.hash delegates to
    // Arrays.hashCode.
    return Objects.hash(routeToken)
  }
}
