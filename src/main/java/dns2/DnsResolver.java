/*
 * Contract for resolving host names into cache entries, one at a time or in batch.
 */
package dns2;

import cache.CacheEntry;

import java.util.List;

public interface DnsResolver {
    int getQueryType();

    List<CacheEntry> lookupAll(List<String> hosts);

    CacheEntry lookup(String host);
}
