package dns3;

/**
 * DNS事件
 */
public enum DnsEvent {

    /**
     * 使用本地结果.
     */
    @Deprecated
    LOCAL,

    /**
     * 发送http请求
     */
    @Deprecated
    REQUEST,

    /**
     * 分析
     */
    ANALYSIS,

    /**
     * 本地结果失败.
     */
    @Deprecated
    LOCAL_FAILURE,

    /**
     * 请求失败.
     */
    @Deprecated
    REQUEST_FAILURE,

    /**
     * 成功
     */
    DNS_SERVICE_SUCCESS,

    /**
     * 失败
     */
    DNS_SERVICE_FAILURE,

    /**
     * 分析失败
     */
    ANALYSIS_FAILURE
}
