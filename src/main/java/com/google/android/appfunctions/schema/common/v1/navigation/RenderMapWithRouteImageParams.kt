/*
 * Requests a map image of the route named by routeToken, with optional pixel width and height.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** RenderMapWithRouteImageParams data class. */
public class RenderMapWithRouteImageParams(
  public val namespace: String,
  public val id: String,
  public val routeToken: String,
  public val widthPx: Double?,
  public val heightPx: Double?
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    // A null width or height equals only another null, so an unsized request differs from a sized
    // one with the same token.
    return other is RenderMapWithRouteImageParams && routeToken == other.routeToken && widthPx == other.widthPx && heightPx == other.heightPx
  }

  override fun hashCode(): Int {
    return Objects.hash(routeToken, widthPx, heightPx)
  }
}
