/*
 * Holds a timer's state: label, original and current durations, a state string, remaining time, an
 * optional expiry time in epoch milliseconds and an optional firing flag.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

public class Timer(
  public val namespace: String,
  public val id: String,
  public val label: String?,
  public val originalDurationMillis: Long,
  public val durationMillis: Long,
  public val timerState: String,
  public val remainingDurationMillis: Long,
  public val expireTimeEpochMillis: Long?,
  public val isFiring: Boolean?,
) {
  public override fun equals(other: Any?): Boolean {
    // Every field except namespace is compared, including id, so two snapshots of one timer that
    // differ only in remainingDurationMillis, say 5000 versus 4000, are unequal.
    return other is Timer &&
      id == other.id &&
      label == other.label &&
      originalDurationMillis == other.originalDurationMillis &&
      durationMillis == other.durationMillis &&
      timerState == other.timerState &&
      remainingDurationMillis == other.remainingDurationMillis &&
      expireTimeEpochMillis == other.expireTimeEpochMillis &&
      isFiring == other.isFiring
  }

  /**
   * Hashes the same eight fields that equals compares, so equal timers always produce the same
   * hash.
   */
  public override fun hashCode(): Int =
    Objects.hash(
      id,
      label,
      originalDurationMillis,
      durationMillis,
      timerState,
      remainingDurationMillis,
      expireTimeEpochMillis,
      isFiring,
    )
}
