/*
 * Carries the fields for creating a timer, and compares them by value over label,
 * originalDurationMillis, timerState and externalId in both equals and hashCode.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

public class CreateTimerParams(
  public val namespace: String,
  public val id: String,
  public val label: String?,
  public val originalDurationMillis: Long,
  public val timerState: String?,
  public val externalId: String?,
) {
  public override fun equals(other: Any?): Boolean {
    // namespace and id are not compared, so only these four fields decide equality.
    return other is CreateTimerParams &&
      label == other.label &&
      originalDurationMillis == other.originalDurationMillis &&
      timerState == other.timerState &&
      externalId == other.externalId
  }

  public override fun hashCode(): Int =
    Objects.hash(label, originalDurationMillis, timerState, externalId)
}
