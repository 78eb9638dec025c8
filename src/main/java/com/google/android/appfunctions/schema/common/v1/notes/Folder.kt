/*
 * Holds one notes folder, compared by id and name while namespace is ignored.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import java.util.Objects

/** A notes folder. */
public class Folder(
  public val namespace: String,
  public val id: String,
  public val name: String,
) {
  public override fun equals(other: Any?): Boolean {
    return other is Folder && id == other.id && name == other.name
  }

  public override fun hashCode(): Int {
    // Uses the same fields as equals.
    return Objects.hash(id, name)
  }
}
