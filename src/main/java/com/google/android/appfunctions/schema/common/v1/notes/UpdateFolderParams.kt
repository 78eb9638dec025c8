/*
 * Names the folder to change by folderId and carries an optional SetStringField for its name.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.SetStringField

import java.util.Objects

/** Parameters for updating a folder. */
public class UpdateFolderParams(
  public val namespace: String,
  public val id: String,
  public val folderId: String,
  public val name: SetStringField?,
) {
  public override fun equals(other: Any?): Boolean {
    // Equality covers folderId and name only; namespace and id are ignored.
    return other is UpdateFolderParams &&
      folderId == other.folderId &&
      name == other.name
  }

  public override fun hashCode(): Int {
    return Objects.hash(folderId, name)
  }
}
