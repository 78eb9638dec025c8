package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** A [Album] represents an Album in the Photos and Images app. */
class Album(
  /** The namespace of the Album AppFunction schema. */
  @Suppress("unused") val namespace: String,
  /** The id of the album */
  val id: String,
  /** The title of the album */
  val title: String,
  /** The day the album was created */
  val dateCreated: DateTime,
) {
  /**
   * Unlike the params classes, id here is the album's own id and counts toward equality; only
   * namespace is ignored.
   */
  override fun equals(other: Any?): Boolean =
    other is Album &&
      id == other.id &&
      title == other.title &&
      dateCreated == other.dateCreated

  /**
   * Hashes the same three fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(id, title, dateCreated)
}
