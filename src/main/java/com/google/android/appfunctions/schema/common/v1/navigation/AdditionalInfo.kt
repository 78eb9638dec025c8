/*
 * Holds one key/value pair tagged with a namespace and id; only the key and value decide equality.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** AdditionalInfo data class. */
public class AdditionalInfo(
  public val namespace: String,
  public val id: String,
  public val key: String,
  public val value: String
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    return other is AdditionalInfo && key == other.key && value == other.value
  }

  override fun hashCode(): Int {
    // Hashes the same two fields equals compares, so equal pairs always hash alike.
    return Objects.hash(key, value)
  }
}
