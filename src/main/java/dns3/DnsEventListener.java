package dns3;

import java.util.Map;

import cache.CacheEntry;

/**
 * DNS事件监听器
 */
public interface DnsEventListener {
    /**
     * 接收DNS事件
     */
    void onDnsEvent(DnsEvent event, CacheEntry response, Map<String, Object> parameter);
}
