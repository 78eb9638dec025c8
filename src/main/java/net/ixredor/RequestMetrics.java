/*
 * Records the timing of one network call as a fixed set of durations in milliseconds, plus a flag
 * for whether the response came over QUIC. A Builder collects the values through chained setters,
 * and build passes the Builder to the constructor, which copies every field once. Later changes to
 * the builder do not affect an object already built. Fields that are never set stay at 0, or false
 * for the flag. toString prints all thirteen values on one line.
 */
package net.ixredor;

/**
 * 网络通信监控指标
 */
public final class RequestMetrics {
    /**
     * 从发起call请求到结束call请求过程中，总共耗费了多长时间(ms)
     */
    private final long callTotalTime;
    /**
     * 选择代理用了多长时间(ms)
     */
    private final long proxySelectTime;
    /**
     * 在队列中等待并处理该call请求用了多长时间(ms)
     */
    private final long queueWaitingDuration;
    /**
     * dns解析用时(ms)
     */
    private final long dnsResolutionDuration;
    /**
     * 完成TCP连接建立的时间(ms)
     */
    private final long tcpConnectionDuration;
    /**
     * 完成TLS/ssl连接的时间(ms)
     */
    private final long tlsConnectionDuration;
    /**
     * 完成恰当类型连接建立的时间，对于http请求是TCP连接，对于https请求是ssl/TLS连接(ms)
     */
    private final long totalConnectionDuration;
    /**
     * 客户端把一个http请求转换为一个可以发送到server的socket或stream所耗费的时间(ms)。
     * 不同协议耗费的时间不同，如下所示：
     * 1、对于http请求来说，就是耗费在包装请求并写入到socket的stream中
     * 2、对于http2请求来说，耗费的就是从socket的stream中读取一个请求所花费的时间
     */
    private final long clientProcessingRequestDuration;
    /**
     * 第一字节从客户端发送到服务端的时间消耗(ms)
     * 1、对于http1.1连接来说，就是从socket中读取请求所花费的时间(headers)
     * 2、对于http2.0连接来说，就是从stream中读取一个请求所花费的时间(所有header frames)
     */
    private final long requestSendingDuration;
    /**
     * 从最后一个字节传递到客户端到作出响应的这段时间内，server端的处理时间(ms)
     */
    private final long serverProcessingDuration;
    /**
     * 接收最后一字节所用的时间
     */
    private final long responseReceivingDuration;
    /**
     * 解析响应体（response body）耗费的时间
     */
    private final long responseBodyParsingDuration;
    /**
     * 响应报文是否是使用quic协议接收的
     */
    private final boolean isQuicResponse;

    /**
     * The constructor is public and takes the builder, so a RequestMetrics can also be made from
     * any Builder directly. Each field is read once here and never changes afterwards.
     */
    public RequestMetrics(Builder builder) {
        this.callTotalTime = builder.callTotalTime;
        this.proxySelectTime = builder.proxySelectTime;
        this.queueWaitingDuration = builder.queueWaitingDuration;
        this.dnsResolutionDuration = builder.dnsResolutionDuration;
        this.tcpConnectionDuration = builder.tcpConnectionDuration;
        this.tlsConnectionDuration = builder.tlsConnectionDuration;
        this.totalConnectionDuration = builder.totalConnectionDuration;
        this.clientProcessingRequestDuration = builder.clientProcessingRequestDuration;
        this.requestSendingDuration = builder.requestSendingDuration;
        this.serverProcessingDuration = builder.serverProcessingDuration;
        this.responseReceivingDuration = builder.responseReceivingDuration;
        this.responseBodyParsingDuration = builder.responseBodyParsingDuration;
        this.isQuicResponse = builder.isQuicResponse;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order as name=value pairs separated by commas, for
        // example callTotalTime=120, proxySelectTime=0, and so on up to isQuicResponse.
        return "EvenListerInfo{" +
                "callTotalTime=" + callTotalTime +
                ", proxySelectTime=" + proxySelectTime +
                ", queueWaitingDuration=" + queueWaitingDuration +
                ", dnsResolutionDuration=" + dnsResolutionDuration +
                ", tcpConnectionDuration=" + tcpConnectionDuration +
                ", tlsConnectionDuration=" + tlsConnectionDuration +
                ", totalConnectionDuration=" + totalConnectionDuration +
                ", clientProcessingRequestDuration=" + clientProcessingRequestDuration +
                ", requestSendingDuration=" + requestSendingDuration +
                ", serverProcessingDuration=" + serverProcessingDuration +
                ", responseReceivingDuration=" + responseReceivingDuration +
                ", responseBodyParsingDuration=" + responseBodyParsingDuration +
                ", isQuicResponse=" + isQuicResponse +
                '}';
    }

    /**
     * A mutable collector for the values. Each setter returns the same builder so calls can be
     * chained, and build can be called more than once.
     */
    public static class Builder {
        /**
         * Every field starts at 0, or false for the QUIC flag, until it is set.
         */
        private long callTotalTime;
        private long proxySelectTime;
        private long queueWaitingDuration;
        private long dnsResolutionDuration;
        private long tcpConnectionDuration;
        private long tlsConnectionDuration;
        private long totalConnectionDuration;
        private long clientProcessingRequestDuration;
        private long requestSendingDuration;
        private long serverProcessingDuration;
        private long responseReceivingDuration;
        private long responseBodyParsingDuration;
        private boolean isQuicResponse;


        /**
         * Each call makes a new RequestMetrics from the builder's current values. For example,
         * build, then setDnsResolutionDuration(30), then build again gives two objects whose DNS
         * times differ.
         */
        public RequestMetrics build() {
            return new RequestMetrics(this);
        }

        /**
         * Setters accept any long, including negative values, without checks, and the last call
         * for a field wins.
         */
        public Builder setCallTotalTime(long callTotalTime) {
            this.callTotalTime = callTotalTime;
            return this;
        }

        public Builder setClientProcessingRequestDuration(long clientProcessingRequestDuration) {
            this.clientProcessingRequestDuration = clientProcessingRequestDuration;
            return this;
        }

        public Builder setDnsResolutionDuration(long dnsResolutionDuration) {
            this.dnsResolutionDuration = dnsResolutionDuration;
            return this;
        }

        public Builder setProxySelectTime(long proxySelectTime) {
            this.proxySelectTime = proxySelectTime;
            return this;
        }

        public Builder setQueueWaitingDuration(long queueWaitingDuration) {
            this.queueWaitingDuration = queueWaitingDuration;
            return this;
        }

        public Builder setRequestSendingDuration(long requestSendingDuration) {
            this.requestSendingDuration = requestSendingDuration;
            return this;
        }

        public Builder setResponseBodyParsingDuration(long responseBodyParsingDuration) {
            this.responseBodyParsingDuration = responseBodyParsingDuration;
            return this;
        }

        public Builder setResponseReceivingDuration(long responseReceivingDuration) {
            this.responseReceivingDuration = responseReceivingDuration;
            return this;
        }

        public Builder setServerProcessingDuration(long serverProcessingDuration) {
            this.serverProcessingDuration = serverProcessingDuration;
            return this;
        }

        public Builder setTcpConnectionDuration(long tcpConnectionDuration) {
            this.tcpConnectionDuration = tcpConnectionDuration;
            return this;
        }

        public Builder setTlsConnectionDuration(long tlsConnectionDuration) {
            this.tlsConnectionDuration = tlsConnectionDuration;
            return this;
        }

        /**
         * Set independently of the TCP and TLS durations; nothing here checks that it agrees with
         * either one.
         */
        public Builder setTotalConnectionDuration(long totalConnectionDuration) {
            this.totalConnectionDuration = totalConnectionDuration;
            return this;
        }
    }
}
