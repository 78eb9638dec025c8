/*
 * Resolves host names through the platform resolver with InetAddress and turns the answers into
 * CacheEntry records. A single lookup returns null when nothing usable is found. A batch lookup
 * instead substitutes a placeholder entry for each failed host, so its result has one entry per
 * input host, in input order.
 */
package dns2;

import cache.CacheEntry;

import com.hihonor.hm.httpdns.utils.HttpDnsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalDnsResolver implements DnsResolver {
    /**
     * Returns null for an unknown host, an empty answer, or when filtering leaves no address;
     * otherwise it builds an entry with version 1, the addresses as tags and the current time as
     * timestamp.
     */
    private CacheEntry resolveLocal(String host) {
        InetAddress[] inetAddresses;
        try {
            inetAddresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            HttpDnsLog.logVerbose("LocalDns", "local dns error:" + e.getMessage());
            return null;
        }
        if (inetAddresses == null || inetAddresses.length == 0) {
            return null;
        }
        List<String> tags = toHostAddresses(inetAddresses);
        if (tags.isEmpty()) {
            return null;
        }
        CacheEntry.Builder builder = new CacheEntry.Builder(host);
        builder.setVersion(1);
        builder.setTags(tags);
        builder.setEtag("127.0.0.1");
        builder.setTimestamp(System.currentTimeMillis());
        HttpDnsLog.logDebug("LocalDns",
                "[getLocalDns]: host " + host + " look up from local dns success.");
        return builder.build();
    }

    @Override
    public int getQueryType() {
        return 1;
    }

    @Override
    public List<CacheEntry> lookupAll(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return Collections.emptyList();
        }
        List<CacheEntry> results = new ArrayList<>();
        for (String host : hosts) {
            CacheEntry entry = resolveLocal(host);
            if (entry == null) {
                // A failed host gets an entry from CacheEntry.create with this resolver's query
                // type instead of being dropped.
                entry = CacheEntry.create(host, getQueryType());
            }
            results.add(entry);
        }
        return results;
    }

    @Override
    public CacheEntry lookup(String host) {
        return resolveLocal(host);
    }

    // Public addresses only, IPv4 first, then IPv6
    private static List<String> toHostAddresses(InetAddress[] addresses) {
        // Example: loopback, public IPv6, private IPv4 and public IPv4 answers yield the public
        // IPv4 followed by the public IPv6.
        List<String> ipv4Addresses = new ArrayList<>();
        List<String> ipv6Addresses = new ArrayList<>();
        for (InetAddress address : addresses) {
            if (address == null || address.isLoopbackAddress()
                    || address.isLinkLocalAddress()
                    || address.isSiteLocalAddress()) {
                continue;
            }
            String addr = address.getHostAddress();
            if (address instanceof Inet4Address) {
                ipv4Addresses.add(addr);
                continue;
            }
            ipv6Addresses.add(addr);
        }
        ipv4Addresses.addAll(ipv6Addresses);
        return ipv4Addresses;
    }
}
