/*
 * Names the note to update by noteId and carries optional field wrappers for title, content,
 * attachments and folderId, each of which may be null.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField

import java.util.Objects

/** Parameters for updating a note. */
public class UpdateNoteParams(
  public val namespace: String,
  public val id: String,
  public val noteId: String,
  public val title: SetStringField?,
  public val content: SetStringNullableField?,
  public val attachments: SetAttachmentListField?,
  public val folderId: SetStringNullableField?,
) {
  public override fun equals(other: Any?): Boolean {
    // Compares noteId and the four wrappers through their own equals, ignoring namespace and id.
    return other is UpdateNoteParams &&
      noteId == other.noteId &&
      title == other.title &&
      content == other.content &&
      attachments == other.attachments &&
      folderId == other.folderId
  }

  public override fun hashCode(): Int {
    // Hashes the same five fields equals compares.
    return Objects.hash(noteId, title, content, attachments, folderId)
  }
}
