/*
 * Holds one note as immutable values, with defaults so only id and title must be given.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.Attachment

import java.util.Objects

/** A note. */
public class Note(
  public val namespace: String = "",
  public val id: String,
  public val title: String,
  /** Content/body of the note. */
  public val content: String? = null,
  public val attachments: List<Attachment?> = emptyList(),
  /** The unique ID of the folder containing the note. */
  public val folderId: String? = null,
) {
  public override fun equals(other: Any?): Boolean {
    // Compares id, title, content, attachments and folderId but not namespace, so the default
    // empty namespace never affects equality; attachments compare in list order.
    return other is Note &&
      id == other.id &&
      title == other.title &&
      content == other.content &&
      attachments == other.attachments &&
      folderId == other.folderId
  }

  public override fun hashCode(): Int {
    // Hashes the fields equals compares, keeping the two consistent.
    return Objects.hash(id, title, content, attachments, folderId)
  }
}
