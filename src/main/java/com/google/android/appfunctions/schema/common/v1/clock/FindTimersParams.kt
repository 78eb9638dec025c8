/*
 * Holds the filters for a timer search (label, timer state, a result cap and a sorting order), and
 * both equals and hashCode use all four.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

public class FindTimersParams(
  public val namespace: String,
  public val id: String,
  public val label: String?,
  public val timerState: String?,
  public val maxCount: Int,
  public val sortingOrder: String?,
) {
  public override fun equals(other: Any?): Boolean {
    // namespace and id do not affect equality.
    return other is FindTimersParams &&
      label == other.label &&
      timerState == other.timerState &&
      maxCount == other.maxCount &&
      sortingOrder == other.sortingOrder
  }

  public override fun hashCode(): Int = Objects.hash(label, timerState, maxCount, sortingOrder)
}
