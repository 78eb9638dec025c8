/*
 * Holds one found device as immutable values, compared by its device fields rather than by
 * namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import java.util.Objects

/** A device found nearby. */
public class NearbyDevice(
  public val namespace: String,
  public val id: String,
  public val nearbyDeviceId: String,
  public val deviceName: String,
  public val deviceType: String?,
  public val isMyDevice: Boolean?,
) {
  public override fun equals(other: Any?): Boolean {
    return other is NearbyDevice &&
      nearbyDeviceId == other.nearbyDeviceId &&
      deviceName == other.deviceName &&
      deviceType == other.deviceType &&
      isMyDevice == other.isMyDevice
  }

  /**
   * Hashes exactly the four fields equals compares, so equal devices always hash alike.
   */
  public override fun hashCode(): Int {
    return Objects.hash(nearbyDeviceId, deviceName, deviceType, isMyDevice)
  }
}
