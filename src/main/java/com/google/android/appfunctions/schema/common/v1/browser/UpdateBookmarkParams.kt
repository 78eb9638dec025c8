/*
 * Names the bookmark to change by bookmarkId and carries optional wrappers holding a new name and
 * url, compared by value.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetUriField
import java.util.Objects

/**
 * Params definition for the context of updating a bookmark.
 */
public class UpdateBookmarkParams(
  public val namespace: String,
  public val id: String,
  public val bookmarkId: String,
  public val name: SetStringField?,
  public val url: SetUriField?,
) {
  /**
   * Equality covers bookmarkId and both wrappers but not namespace or id. A null wrapper equals
   * only null, so an update that leaves url unset differs from one that sets it.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is UpdateBookmarkParams) {
      return this.bookmarkId == other.bookmarkId && this.name == other.name && this.url == other.url
    }
    return false
  }

  public override fun hashCode(): Int = Objects.hash(bookmarkId, name, url)
}
