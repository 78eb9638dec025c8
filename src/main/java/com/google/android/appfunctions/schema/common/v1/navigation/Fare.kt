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
    // amount compares by Double.compare, matching the boxed Double used in hashCode.
    return other is Fare &&
      currency == other.currency &&
      java.lang.Double.compare(amount, other.amount) == 0
  }

  /**
   * amount is boxed to compare by Double.equals, so its hash agrees with how equals compares it.
   */
  override fun hashCode(): Int {
    return Objects.hash(currency, amount)
  }
}
