/*
 * Carries document-scan request parameters; equals and hashCode ignore namespace and id, so all
 * instances compare equal.
 */
package com.google.android.appfunctions.schema.common.v1.camera

import java.util.Objects

/** Parameters for scanning document. */
public class ScanDocumentParams(
  public val namespace: String = "",
  public val id: String = "",
) {

  override fun equals(other: Any?): Boolean {
    return other is ScanDocumentParams
  }

  override fun hashCode(): Int {
    // Hashing no fields gives one constant for every instance, which keeps hashCode consistent
    // with equals.
    return Objects.hash()
  }
}
