package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** Fare data class. */
public class Fare(
  public val namespace: String,
  public val id: String,
  public val currency: String,
  public val amount: Double
) {

  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean {
    // amount compares as a primitive Double, so 0.0 equals -0.0 here.
    return other is Fare && currency == other.currency && amount == other.amount
  }

  /**
   * amount is boxed to compare by Double.equals, so 0.0 and -0.0 may hash differently though
   * equals treats them as equal.
   */
  override fun hashCode(): Int {
    return Objects.hash(currency, amount)
  }
}
