/*
 * Editable draft of title, message and signature; isComplete is true only when all three are
 * non-null and non-empty, as judged by TextUtils.isEmpty.
 */
package greeting;

import android.text.TextUtils;

public class GreetingDraft {
  private String title;
  private String message;
  private String signature;

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public boolean isComplete() {
    return !(TextUtils.isEmpty(message) || TextUtils.isEmpty(title) || TextUtils.isEmpty(signature));
  }

  public void setTitle(String title1) {
    this.title = title1;
  }

  public void setMessage(String message1) {
    this.message = message1;
  }
}
