package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.Attachment

import java.util.Objects

/** Parameters for creating a note. */
public class CreateNoteParams(
  public val namespace: String,
  public val id: String,
  public val title: String,
  /** Content/body of the note. */
  public val content: String?,
  public val attachments: List<Attachment?>,
  /** The unique ID of the folder to which the new note will be added. */
  public val folderId: String?,
  /** External identifier of the note. */
  public val externalId: String?,
) {
  /**
   * Attachment order counts in the comparison, and a null content or folderId equals only another
   * null.
   */
  public override fun equals(other: Any?): Boolean {
    return other is CreateNoteParams &&
      title == other.title &&
      content == other.content &&
      attachments == other.attachments &&
      folderId == other.folderId &&
      externalId == other.externalId
  }

  /**
   * Hashes the five fields equals compares; namespace and id stay out of both, so changing either
   * keeps a params object equal.
   */
  public override fun hashCode(): Int {
    return Objects.hash(title, content, attachments, folderId, externalId)
  }
}
