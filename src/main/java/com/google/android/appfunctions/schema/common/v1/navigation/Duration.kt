/*
 * Holds an optional second count and optional display text for a duration; these two values alone
 * decide equality.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** Duration data class. */
public class Duration(
  public val namespace: String = "",
  public val id: String = "",
  public val durationSeconds: Long? = null,
  public val durationDisplayString: String? = null
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    return other is Duration && durationSeconds == other.durationSeconds && durationDisplayString == other.durationDisplayString
  }

  override fun hashCode(): Int {
    // Objects.hash accepts null elements, so a Duration with both fields null still hashes without
    // error.
    return Objects.hash(durationSeconds, durationDisplayString)
  }
}
