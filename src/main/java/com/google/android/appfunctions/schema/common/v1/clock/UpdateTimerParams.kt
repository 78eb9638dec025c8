/*
 * Names a timer by timerId and carries optional Set wrappers for label, duration and state, with
 * equals and hashCode using timerId and the three wrappers but not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetLongField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

public class UpdateTimerParams(
  public val namespace: String,
  public val id: String,
  public val timerId: String,
  public val label: SetStringNullableField?,
  public val durationMs: SetLongField?,
  public val timerState: SetStringField?,
) {
  public override fun equals(other: Any?): Boolean {
    // Each wrapper is compared through its own equals, and a null wrapper matches only another
    // null.
    return other is UpdateTimerParams &&
      timerId == other.timerId &&
      label == other.label &&
      durationMs == other.durationMs &&
      timerState == other.timerState
  }

  public override fun hashCode(): Int = Objects.hash(timerId, label, durationMs, timerState)
}
