/*
 * Holds a browser bookmark's name and url along with a namespace and id, and gives it value
 * equality over id, name and url.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Represents a bookmarked website in the browser.
 */
public class Bookmark(
  public val namespace: String,
  public val id: String,
  public val name: String,
  public val url: Uri,
) {
  /**
   * namespace is left out, so bookmarks that differ only in namespace compare equal and hash
   * alike.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is Bookmark) {
      return this.id == other.id && this.name == other.name && this.url == other.url
    }
    return false
  }

  public override fun hashCode(): Int = Objects.hash(id, name, url)
}
