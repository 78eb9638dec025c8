/*
 * Describes one route: its token, legs, optional duration, distance and fare, text labels,
 * transport type and extra info. Equality and hashing cover all nine of these fields, and nested
 * values compare through their own equals.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** Route data class. */
public class Route(
  public val namespace: String,
  public val id: String,
  public val routeToken: String,
  public val legs: List<Leg>,
  public val duration: Duration?,
  public val distance: Distance?,
  public val fare: Fare?,
  public val routeLabel: String?,
  public val summary: String?,
  public val transportationType: String?,
  public val additionalInfo: List<AdditionalInfo>
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    return other is Route && routeToken == other.routeToken && legs == other.legs && duration == other.duration && distance == other.distance && fare == other.fare && routeLabel == other.routeLabel && summary == other.summary && transportationType == other.transportationType && additionalInfo == other.additionalInfo
  }

  override fun hashCode(): Int {
    // Lists the same nine fields as equals; a field added to one must also be added to the other,
    // or equal routes could hash differently.
    return Objects.hash(routeToken, legs, duration, distance, fare, routeLabel, summary, transportationType, additionalInfo)
  }
}
