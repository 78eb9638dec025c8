package com.google.android.appfunctions.schema.common.v1.notes

import java.util.Objects

/** Parameters for creating a folder. */
public class CreateFolderParams(
  public val namespace: String,
  public val id: String,
  /** The name of the folder. */
  public val name: String,
) {
  /**
   * Only name decides equality; namespace and id are ignored.
   */
  public override fun equals(other: Any?): Boolean {
    return other is CreateFolderParams && name == other.name
  }

  /**
   * Hashes name alone, the one field equals uses.
   */
  public override fun hashCode(): Int {
    return Objects.hash(name)
  }
}
