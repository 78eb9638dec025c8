/*
 * Packages one DNS event and its cache entry for delivery to a list of listeners as a Runnable.
 * create and the constructor only store references; all work happens in run, which builds a
 * parameter map holding the current network type and calls each listener in list order, on
 * whichever thread runs it.
 */
package dns3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.CacheEntry;
import network.NetworkTypeUtils;

/**
 * dispatcher
 */
public class DnsEventDispatcher implements Runnable {
    private final List<DnsEventListener> listeners;
    private final DnsEvent event;
    private final CacheEntry response;

    /**
     * init
     */
    public DnsEventDispatcher(List<DnsEventListener> listeners, DnsConfig config, DnsEvent event, CacheEntry response) {
        this.listeners = listeners;
        this.event = event;
        this.response = response;
    }

    public static DnsEventDispatcher create(DnsEvent event, CacheEntry response, List<DnsEventListener> listeners, DnsConfig config) {
        return new DnsEventDispatcher(listeners, config, event, response);
    }

    @Override
    public void run() {
        if (listeners == null) {
            return; // 没有必要执行
        }
        // One map instance is passed to every listener, so an entry added by one listener is seen
        // by the listeners after it.
        Map<String, Object> extraParameter = new HashMap<>();
        extraParameter.put("network_type",
                NetworkTypeUtils.getNetworkType(com.hihonor.hm.httpdns.HttpDns.getInstance().getContext()));
        if (listeners != null) {
            for (DnsEventListener listener : listeners) {
                listener.onDnsEvent(event, response, extraParameter);
            }
        }
    }
}
