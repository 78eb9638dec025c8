/*
 * Carries the name and url for creating a bookmark, with value equality over those two fields
 * only.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Params definition for the context of creating a bookmark.
 */
public class CreateBookmarkParams(
  public val namespace: String,
  public val id: String,
  public val name: String,
  public val url: Uri,
) {
  /**
   * namespace and id are ignored, so params that differ only there compare equal, and hashCode
   * uses the same two fields.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is CreateBookmarkParams) {
      return this.name == other.name && this.url == other.url
    }
    return false
  }

  public override fun hashCode(): Int = Objects.hash(name, url)
}
