/*
 * Option set whose isSupported reports false and whose setters keep nothing they receive.
 */
package greeting;

import model.Language2;
import model.Profile;
import model.Wish;

public class GreetingOptions {
  public boolean isSupported() {
    return false;
  }

  public void setLanguage(Language2 language1) {
  }

  public void setProfile(Profile profile) {
  }

  public void setWish(Wish wish) {
  }
}
