/*
 * Holds one text; hasText treats null and empty text alike.
 */
package greeting;

import android.text.TextUtils;

public class TextContent {
  private String text;

  public boolean hasText() {
    return !TextUtils.isEmpty(text);
  }
}
