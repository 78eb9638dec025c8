package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/** A file on the device. */
public class File(
    val namespace: String,
    /** Unique identifier of the file. */
    @get:JvmName("getId") val id: String,
    /** File name with extension. */
    val name: String,
    /** Datetime this file was created. */
    val dateCreated: DateTime,
) {
  // The namespace is not part of equality.
  override fun equals(other: Any?): Boolean {
    // Equality uses only id, name and dateCreated, so two files from different namespaces with the
    // same values compare equal.
    return (other is File &&
        id == other.id &&
        name == other.name &&
        dateCreated == other.dateCreated)
  }

  /**
   * Hashes exactly the fields compared in equals, keeping equal files in the same hash bucket.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, name, dateCreated)
  }
}
