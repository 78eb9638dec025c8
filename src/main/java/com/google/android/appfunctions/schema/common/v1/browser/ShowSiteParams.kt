package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Params definition for the context of showing the url of a site in a browser.
 */
public class ShowSiteParams(
  public val namespace: String,
  public val id: String,
  public val url: Uri,
  @JvmField public val shouldShowInNewTab: Boolean,
) {
  /**
   * Compares only url and shouldShowInNewTab, so namespace and id do not affect equality.
   */
  public override fun equals(other: Any?): Boolean {
    if (other is ShowSiteParams) {
      return this.url == other.url && this.shouldShowInNewTab == other.shouldShowInNewTab
    }
    return false
  }

  /**
   * Uses the same two properties as equals.
   */
  public override fun hashCode(): Int = Objects.hash(url, shouldShowInNewTab)
}
