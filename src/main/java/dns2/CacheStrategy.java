package dns2;

/**
 * A strategy the DNS manager may keep for its cache of resolved addresses.
 */
public interface CacheStrategy {
}
