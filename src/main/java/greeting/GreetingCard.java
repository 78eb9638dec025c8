/*
 * Greeting data copied unchanged from a Builder's five fields. isComplete needs name, profile,
 * wish and language to be non-empty, while avatar may be missing; TextUtils.isEmpty counts null
 * and the empty string alike.
 */
package greeting;

import android.text.TextUtils;

public class GreetingCard {
  private String name;
  private String profile;
  private String wish;
  private String language;
  private String avatar;

  public GreetingCard(Builder builder) {
    this.name = builder.name;
    this.profile = builder.profile;
    this.wish = builder.wish;
    this.language = builder.language;
    this.avatar = builder.avatar;
  }

  public String getAvatar() {
    return avatar;
  }

  public String getName() {
    return name;
  }

  public String getLanguage() {
    return language;
  }

  public String getProfile() {
    return profile;
  }

  public String getWish() {
    return wish;
  }

  public boolean isComplete() {
    return (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(profile) && !TextUtils.isEmpty(wish) && !TextUtils.isEmpty(language));
  }

  public static class Builder {
    private String name;
    private String profile;
    private String wish;
    private String language;
    private String avatar;
  }
}
