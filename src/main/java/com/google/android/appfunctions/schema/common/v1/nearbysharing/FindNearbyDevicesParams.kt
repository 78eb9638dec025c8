package com.google.android.appfunctions.schema.common.v1.nearbysharing

import java.util.Objects

/** Parameters for finding nearby devices. */
public class FindNearbyDevicesParams(
  public val namespace: String,
  public val id: String,
  /** Query to filter devices based on common values like device name. */
  public val query: String?,
  /** Filter by type of device. */
  public val deviceType: String?,
  /** Filter by whether the device is one of the user's devices. */
  public val isMyDevice: Boolean?,
  /** Maximum time to search for devices in milliseconds. */
  public val maxSearchTimeMillis: Long?,
  /** Maximum number of devices to return. */
  public val maxCount: Int,
) {
  /**
   * Equality ignores namespace and id, so two params built with different namespace or id but the
   * same filters compare equal. Nulls match only nulls, and maxCount must match exactly.
   */
  public override fun equals(other: Any?): Boolean {
    return other is FindNearbyDevicesParams &&
      query == other.query &&
      deviceType == other.deviceType &&
      isMyDevice == other.isMyDevice &&
      maxSearchTimeMillis == other.maxSearchTimeMillis &&
      maxCount == other.maxCount
  }

  /**
   * Hashes the same five fields that equals compares, keeping equal objects on equal hashes;
   * adding a field to one needs the same change in the other.
   */
  public override fun hashCode(): Int {
    return Objects.hash(query, deviceType, isMyDevice, maxSearchTimeMillis, maxCount)
  }
}
