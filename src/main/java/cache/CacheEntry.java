/*
 * Holds one cache record and decides its freshness from the clock. Entries are made through the
 * nested Builder, which applies defaults (version 0, ttl 60 seconds) and a 60-second ttl floor.
 * Because every field is final, toBuilder plus build is how a changed copy is made. getState
 * compares the timestamp, in milliseconds, with the current time to report OK, NEED_UPDATE or
 * EXPIRE, and needsRefresh folds the last two together. Equality and hashing use the key alone, so
 * entries with one key but different versions collide in sets and maps.
 */
package cache;

import java.util.List;
import java.util.Objects;

/**
 * =========================================================================================================================================
 * <p>
 * 通用缓存条目
 *
 * </p>
 * =========================================================================================================================================
 */
public class CacheEntry implements Cloneable {
  private final String key;
  private final int    version;
  private final List<String> tags;
  private final long         ttlSeconds;
  private final boolean      pinned;
  private final String       etag;
  private final long         timestamp;
  /**
   * Whether this entry is the copy that a cache holds.
   */
  private final boolean      cached;

  /**
   * Copies the builder's fields as they are; the tags list is kept by reference, so later changes
   * to that list show through this entry.
   */
  private CacheEntry(Builder b) {
    this.key = b.key;
    this.version = b.version;
    this.tags = b.tags;
    this.ttlSeconds = b.ttlSeconds;
    this.pinned = b.pinned;
    this.etag = b.etag;
    this.timestamp = b.timestamp;
    this.cached = b.cached;
  }

  public static class Builder {
    private final String key;
    private       int    version;
    private       List<String>   tags;
    private       long           ttlSeconds;
    private       boolean        pinned;
    private       String         etag;
    private       long           timestamp;
    private       boolean        cached;

    public Builder(String key) {
      this.key = key;
      this.version = 0;
      this.ttlSeconds = 60;
    }

    public CacheEntry build() {
      return new CacheEntry(this);
    }

    public Builder setPinned(boolean pinned) {
      this.pinned = pinned;
      return this;
    }

    public Builder setTags(List<String> tags) {
      this.tags = tags;
      return this;
    }

    public Builder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setEtag(String etag) {
      this.etag = etag;
      return this;
    }

    public Builder setTtlSeconds(long ttlSeconds) {
      // Clamps to at least 60: a request for 10 seconds stores 60, while 300 stays 300.
      this.ttlSeconds = Math.max(60, ttlSeconds);
      return this;
    }

    public Builder setVersion(int version) {
      this.version = version;
      return this;
    }

    public Builder setCached(boolean cached) {
      this.cached = cached;
      return this;
    }
  }

  public enum State {
    OK(0), NEED_UPDATE(1), EXPIRE(2);
    private final int stateValue;

    State(int stateValue) {
      this.stateValue = stateValue;
    }
  }


  /**
   * Carries every field over, with tags passed as the same list; the ttl goes through the setter's
   * floor again, which leaves an already stored value unchanged.
   */
  public Builder toBuilder() {
    return new Builder(key).setVersion(version).setTags(tags)
                           .setTtlSeconds(ttlSeconds)
                           .setPinned(pinned)
                           .setEtag(etag)
                           .setTimestamp(timestamp)
                           .setCached(cached);
  }

  /**
   * 快捷创建
   */
  public static CacheEntry create(String key, int version) {
    // Leaves timestamp at 0, so getState measures from the epoch and reports EXPIRE until a copy
    // with a real timestamp is built.
    return new CacheEntry.Builder(key)
        .setVersion(version)
        .setPinned(false).build();
  }

  @Override public CacheEntry clone() {
    try {
      // Object.clone makes a shallow copy, so the clone shares the tags list with this entry.
      return (CacheEntry) super.clone();
    }
    catch (CloneNotSupportedException e) {
      return this;
    }
  }

  public int getPinnedFlag() {
    return pinned ? 1 : 0;
  }

  public String getKey() {
    return key;
  }

  public List<String> getTags() {
    return tags;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean isCached() {
    return cached;
  }


  @Override public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    CacheEntry that = (CacheEntry) obj;
    // Only the key takes part; version, tags and etag are ignored, matching hashCode.
    return this.key.equals(that.key);
  }

  public String getEtag() {
    return etag;
  }

  public State getState() {
    // refresh is due after three quarters of the ttl
    long refreshAt = timestamp + ttlSeconds * 750;
    long now       = System.currentTimeMillis();

    // With ttl 60 and timestamp T, the result is OK before T+45000 ms, NEED_UPDATE from T+45000 up
    // to T+60000, and EXPIRE from T+60000 on.
    if ((ttlSeconds * 1000 + timestamp) > now) {
      if (refreshAt <= now) {
        return State.NEED_UPDATE;
      }
      else {
        return State.OK;
      }
    }
    else {
      return State.EXPIRE;
    }
  }

  public long getTtlSeconds() {
    return ttlSeconds;
  }

  @Override public int hashCode() {
    return Objects.hash(key);
  }

  public int getVersion() {
    return version;
  }

  /**
   * 是否需要刷新
   */
  public boolean needsRefresh() {
    State state = getState();
    return state == State.NEED_UPDATE || state == State.EXPIRE;
  }

  /**
   * 是否有标签
   */
  public boolean hasTags() {
    return tags != null && tags.size() > 0;
  }
}
