/*
 * Times each OkHttp call phase and reports the results. OkHttp invokes the overridden callbacks on
 * the instance the factory creates for each call. Each callback only records the wall-clock time
 * of its event in a field. When callEnd or callFailed fires, the stored times are turned into
 * phase durations. Those durations are submitted as a stat event, passed to an optional
 * ReportEventListener, written to the log, and then the timestamps are cleared. The success path
 * uses plain differences, while the failure path uses fallback chains because later events may
 * never have fired.
 */
package welvatra.timing;

import android.content.Context;

import com.hihonor.hm.common.report.UrlUtils;

import net.ixredor.RequestMetrics;

import app.report2.NetworkKitReporter;

import network.util.NetworkLogger;
import network.NetworkTypeUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求流程
 * DNS、代理选择、连接建立、请求发送、服务器处理、响应解析等各个关键阶段的监听功能
 *
 */
public class NetworkEventListener extends EventListener {
    /**
     * 埋点结果字段
     */
    public final String startRequestTimeKey = "start_req_time";
    public final String endRequestTimeKey = "end_req_time";
    public final String rttKey = "rtt";
    public final String serverUrlKey = "server_url";
    public final String statusCodeKey = "status_code";
    public final String protocolKey = "protocol";

    public final String exceptionMessageKey = "exception_msg";
    /**
     * 参数
     */
    private final String callTotalTimeKey = "call_total_time";
    private final String proxySelectTimeKey = "proxy_select_time";
    private final String queueWaitingDurationKey = "queue_waiting_duration";
    private final String dnsResolutionDurationKey = "dns_resolution_duration";
    private final String tcpConnectionDurationKey = "tcp_connection_duration";
    private final String tlsConnectionDurationKey = "tls_connection_duration";
    private final String totalConnectionDurationKey = "total_connection_duration";
    private final String clientProcessingRequestDurationKey = "client_processing_request_duration";
    private final String requestSendingDurationKey = "request_sending_duration";
    private final String serverProcessingDurationKey = "server_processing_duration";
    private final String responseReceivingDurationKey = "response_receiving_duration";
    private final String responseBodyParsingDurationKey = "response_body_parsing_duration";
    /**
     * tag
     */
    private final String logTag = "NetworkKitEvenListener";
    /**
     * 开始
     */
    private long callStartTime;
    /**
     * Every timestamp holds System.currentTimeMillis() for its event, and 0 means the event has
     * not fired for this call. The duration methods test for that 0 sentinel to choose a
     * substitute reference point.
     */
    private long proxySelectStartTime;
    private long dnsStartTime;
    private long connectStartTime;
    private long secureConnectStartTime;
    private long requestHeadersStartTime;
    private long responseHeadersStartTime;

    /**
     * 结束
     */
    private long proxySelectEndTime;
    private long dnsEndTime;
    private long connectEndTime;
    private long secureConnectEndTime;
    private long requestHeadersEndTime;
    private long requestBodyEndTime;
    private long responseHeadersEndTime;
    private long responseBodyEndTime;
    private long callEndTime;

    /**
     * 失败
     */
    private long connectFailedTime;
    /**
     * These failure times are read only by calculateDurationsWithFallback and
     * calculateEarlyDurations' callers on the failure path; the success calculation never looks at
     * them.
     */
    private long requestFailedTime;
    private long responseFailedTime;
    private long callFailedTime;

    /**
     * 时间结果
     */
    private long totalDuration;
    /**
     * Derived phase lengths in milliseconds, each the difference of two timestamps. They are
     * filled in just before reporting and then read by the stat report, the listener notification
     * and the log.
     */
    private long proxySelectDuration;
    private long queueWaitingDuration;
    private long dnsDuration;
    private long tcpConnectionDuration;
    private long tlsConnectionDuration;
    private long totalConnectionDuration;
    private long clientProcessingDuration;
    private long requestSendingDuration;
    private long serverProcessingDuration;
    private long responseReceivingDuration;
    private long responseBodyParsingDuration;

    /**
     * Captured in responseHeadersEnd; the success path reports only when this is non-null and
     * reads URL, method, code and protocol from it.
     */
    private Response response;
    /**
     * Optional receiver of the built RequestMetrics; when null, notifyReportListener returns
     * without building anything.
     */
    private ReportEventListener reportListener;
    /**
     * Used to obtain the reporter instance and the current network type for both reports.
     */
    private Context context;

    public NetworkEventListener(Context context) {
        this.context = context;
    }

    /**
     * 清空所有时间戳
     */
    private void resetTimestamps() {
        // Restores the 0 sentinel on every raw timestamp so that a later event sequence on this
        // instance does not mix with old values. Duration fields and the captured response are
        // left as they are.
        callStartTime = 0;
        callEndTime = 0;
        callFailedTime = 0;
        connectStartTime = 0;
        connectEndTime = 0;
        connectFailedTime = 0;
        dnsStartTime = 0;
        dnsEndTime = 0;
        proxySelectStartTime = 0;
        proxySelectEndTime = 0;
        requestBodyEndTime = 0;
        requestHeadersStartTime = 0;
        requestHeadersEndTime = 0;
        requestFailedTime = 0;
        responseBodyEndTime = 0;
        responseFailedTime = 0;
        responseHeadersStartTime = 0;
        responseHeadersEndTime = 0;
        secureConnectStartTime = 0;
        secureConnectEndTime = 0;
    }

    /**
     * 通过时间戳算出duration
     * 按顺序算，每个时间都按差值计算
     */
    private void calculateDurationsWithFallback() {
        // Proxy, queue, DNS, TCP and TLS durations use the same rules on both paths, so they are
        // shared with calculateDurations.
        calculateEarlyDurations();

        // A failed call has no callEnd, so the failure time closes the total. For example,
        // callStart=1000 and callFailed=1040 give totalDuration=40.
        long callEndRef = callEndTime;
        if (callEndRef == 0) {
            callEndRef = callFailedTime;
        }
        long callStartRef = callStartTime;
        totalDuration = callEndRef - callStartRef;

        // The connection end falls back to connectFailed, then to connectStart. A connect that
        // never finished therefore measures up to its failure, and a call that never connected
        // measures 0. For example, connectStart=1010 and connectFailed=1030 give 20.
        long secureConnectStartRef = connectEndTime;
        if (secureConnectStartRef == 0) {
            secureConnectStartRef = connectFailedTime;
            if (secureConnectStartRef == 0) {
                secureConnectStartRef = connectStartTime;
            }
        }
        long secureConnectEndRef = secureConnectStartRef;
        long connectStartRef = connectStartTime;
        totalConnectionDuration = secureConnectEndRef - connectStartRef;

        // Uses the headers start, else the connection end, else the connect failure. After a
        // failed connect both references become connectFailedTime, so clientProcessingDuration is
        // 0 instead of a negative number.
        long requestHeadersStartRef = requestHeadersStartTime;
        if (requestHeadersStartRef == 0) {
            requestHeadersStartRef = connectEndTime;
            if (requestHeadersStartRef == 0) {//启动连接失败
                requestHeadersStartRef = connectFailedTime;
            }
        }
        long connectEndRef = connectEndTime;
        if (connectEndRef == 0) {
            connectEndRef = connectFailedTime;
            if (connectEndRef == 0) {
                connectEndRef = requestHeadersStartTime;
            }
        }
        clientProcessingDuration = requestHeadersStartRef - connectEndRef;

        // The end of sending is the body end, or the headers end when there is no body, or the
        // request failure. When nothing was sent, both operands are 0 and the result is 0.
        long requestBodyEndRef = requestBodyEndTime;
        if (requestBodyEndRef == 0) {//直接用requestHeadersEnd
            requestBodyEndRef = requestHeadersEndTime;
            if (requestBodyEndRef == 0) {
                requestBodyEndRef = requestFailedTime;
            }
        }
        long requestHeadersStartRef2 = requestHeadersStartTime;
        requestSendingDuration = requestBodyEndRef - requestHeadersStartRef2;


        // Response start falls back through the request-side end times. When none of them fired,
        // it stays 0 and serverProcessingDuration becomes 0 - 0.
        long responseHeadersStartRef = responseHeadersStartTime;
        if (responseHeadersStartRef == 0) {
            responseHeadersStartRef = requestBodyEndRef;
            if (responseHeadersStartRef == 0) {
                responseHeadersStartRef = requestHeadersEndTime;
                if (responseHeadersStartRef == 0) {
                    responseHeadersStartRef = requestFailedTime;
                }
            }
        }

        // Same chain as requestBodyEndRef above, recomputed as the left edge of server processing.
        long requestBodyEndRef2 = requestBodyEndTime;
        if (requestBodyEndRef2 == 0) {//直接用requestHeadersEnd
            requestBodyEndRef2 = requestHeadersEndTime;
            if (requestBodyEndRef2 == 0) {
                requestBodyEndRef2 = requestFailedTime;
            }
        }
        serverProcessingDuration = responseHeadersStartRef - requestBodyEndRef2;

        // The last fallback to the response start makes responseReceivingDuration 0 when no
        // response-side event fired at all.
        long responseBodyEndRef = responseBodyEndTime;
        if (responseBodyEndRef == 0) {//直接用responseHeadersEnd
            responseBodyEndRef = responseHeadersEndTime;
            if (responseBodyEndRef == 0) {
                responseBodyEndRef = responseFailedTime;
                if (responseBodyEndRef == 0) {
                    responseBodyEndRef = responseHeadersStartRef;
                }
            }
        }

        long responseHeadersStartRef2 = responseHeadersStartRef;
        if (responseHeadersStartRef2 == 0) {//失败时使用
            responseHeadersStartRef2 = requestBodyEndTime;
            if (responseHeadersStartRef2 == 0) {
                responseHeadersStartRef2 = requestHeadersEndTime;
                if (responseHeadersStartRef2 == 0) {
                    responseHeadersStartRef2 = requestFailedTime;
                }
            }
        }
        responseReceivingDuration = responseBodyEndRef - responseHeadersStartRef2;

        // On failure callEndTime is 0, so the parsing window closes at the latest response-side
        // event that did fire.
        long callEndRef2 = callEndTime;
        if (callEndRef2 == 0) {//直接用responseBodyEnd
            callEndRef2 = responseBodyEndTime;
            if (callEndRef2 == 0) {
                callEndRef2 = responseHeadersEndTime;
                if (callEndRef2 == 0) {
                    callEndRef2 = responseFailedTime;
                }
            }
        }
        // The final fallback to callEndRef2 makes the parsing time 0 when no response event
        // exists. For example, after a connect failure every operand here is 0, so the call's
        // whole cost shows up only in totalDuration and totalConnectionDuration.
        long responseBodyEndRef2 = responseBodyEndTime;
        if (responseBodyEndRef2 == 0) {
            responseBodyEndRef2 = responseHeadersEndTime;
            if (responseBodyEndRef2 == 0) {
                responseBodyEndRef2 = responseFailedTime;
                if (responseBodyEndRef2 == 0) {
                    responseBodyEndRef2 = callEndRef2;
                }
            }
        }
        responseBodyParsingDuration = callEndRef2 - responseBodyEndRef2;

    }


    /**
     * 通过时间戳算出duration
     */
    private void calculateDurations() {
        // Success path, reached only after callEnd with a captured response. Here the main
        // timestamps are expected to be set, so only the optional body and connection events get
        // substitutes.
        calculateEarlyDurations();

        // For example, callStart=1000 and callEnd=1155 give totalDuration=155.
        totalDuration = callEndTime - callStartTime;

        // A pooled connection fires no connect events, so both operands are 0 and the connection
        // time is 0.
        long connectEndRef = connectEndTime;
        totalConnectionDuration = connectEndRef - connectStartTime;

        // Without connectEnd, the reference becomes the headers start itself and the result is 0.
        // With connectEnd=1050 and requestHeadersStart=1060, the result is 10.
        long requestHeadersStartRef = requestHeadersStartTime;
        long connectEndRef2 = connectEndTime;
        if (connectEndRef2 == 0) {//直接用requestHeadersStart
            connectEndRef2 = requestHeadersStartRef;
        }
        clientProcessingDuration = requestHeadersStartRef - connectEndRef2;

        // A request with no body has no requestBodyEnd, so the headers end closes sending. For
        // example, 1061 - 1060 gives 1.
        long requestHeadersStartRef2 = requestHeadersStartTime;
        long requestBodyEndRef = requestBodyEndTime;
        if (requestBodyEndRef == 0) {//直接用requestHeadersEnd
            requestBodyEndRef = requestHeadersEndTime;
        }
        requestSendingDuration = requestBodyEndRef - requestHeadersStartRef2;

        // Server time runs from the end of sending to the first response headers. For example,
        // 1120 - 1061 gives 59.
        long responseHeadersStartRef = responseHeadersStartTime;
        long requestBodyEndRef2 = requestBodyEndTime;
        if (requestBodyEndRef2 == 0) {//直接用requestHeadersEnd
            requestBodyEndRef2 = requestHeadersEndTime;
        }
        serverProcessingDuration = responseHeadersStartRef - requestBodyEndRef2;

        // When no body was read, the headers end stands in. For example, responseBodyEnd=1150
        // minus responseHeadersStart=1120 gives 30.
        long responseBodyEndRef = responseBodyEndTime;
        if (responseBodyEndRef == 0) {//直接用responseHeadersEnd
            responseBodyEndRef = responseHeadersEndTime;
        }
        responseReceivingDuration = responseBodyEndRef - responseHeadersStartRef;

        // Time from the end of the response body, or the headers end, to callEnd. For example,
        // 1155 - 1150 gives 5.
        long responseBodyEndRef2 = responseBodyEndTime;
        if (responseBodyEndRef2 == 0) {//直接用responseHeadersEnd
            responseBodyEndRef2 = responseHeadersEndTime;
        }
        responseBodyParsingDuration = callEndTime - responseBodyEndRef2;
    }

    /**
     * 通过时间戳算出duration
     * 早期就有的
     */
    private void calculateEarlyDurations() {
        // No proxy events give 0 - 0 = 0.
        long proxySelectEndEnd = proxySelectEndTime;
        long proxySelectStartRef = proxySelectStartTime;
        proxySelectDuration = proxySelectEndEnd - proxySelectStartRef;

        // Queue wait ends at the first route-side event that fired: DNS start, else proxy end,
        // else proxy start, else the call start itself, which yields 0. For example,
        // callStart=1000, proxySelectEnd=1003 and no DNS give 3.
        long dnsStartRef = dnsStartTime;
        if (dnsStartRef == 0) {//直接用proxySelectEnd
            dnsStartRef = proxySelectEndEnd;
            if (dnsStartRef == 0) {
                dnsStartRef = proxySelectStartRef;
                if (dnsStartRef == 0) {
                    dnsStartRef = callStartTime;
                }
            }
        }
        long callStartRef = callStartTime;
        queueWaitingDuration = dnsStartRef - callStartRef;

        long dnsStartRef2 = dnsStartTime;
        long dnsEndRef = dnsEndTime;
        // Without a DNS end (DNS not run or lookup failed), DNS time collapses to 0.
        if (dnsEndRef == 0) {
            dnsEndRef = dnsStartRef2;
        }
        dnsDuration = dnsEndRef - dnsStartRef2;

        // TCP ends where TLS begins, or at connectEnd for plain HTTP, or at connectStart so that
        // the result is 0 when TLS and the connect end are absent. For example, connectStart=1010
        // and connectEnd=1050 without TLS give 40.
        long secureConnectStartRef = secureConnectStartTime;
        if (secureConnectStartRef == 0) {//直接用connectEnd
            secureConnectStartRef = connectEndTime;
            if (secureConnectStartRef == 0) {
                secureConnectStartRef = connectStartTime;
            }
        }
        long connectStartRef2 = connectStartTime;
        tcpConnectionDuration = secureConnectStartRef - connectStartRef2;

        // Without a TLS end, the start is reused and the TLS time is 0. With no TLS at all, both
        // operands are 0.
        long secureConnectStartRef2 = secureConnectStartTime;
        long secureConnectEndRef = secureConnectEndTime;
        if (secureConnectEndRef == 0) {//直接用secureConnectStart
            secureConnectEndRef = secureConnectStartRef2;
        }
        tlsConnectionDuration = secureConnectEndRef - secureConnectStartRef2;
    }

    /**
     * 通知Report
     *
     * @param isSuccess 标识符
     */
    private void notifyReportListener(Boolean isSuccess) {
        if (reportListener == null) {
            return;
        }
        // Copies every computed duration into one RequestMetrics. The same object goes to either
        // onSuccessInfo or onFailInfo.
        RequestMetrics requestMetrics = new RequestMetrics.Builder()
                .setCallTotalTime(totalDuration)
                .setProxySelectTime(proxySelectDuration)
                .setQueueWaitingDuration(queueWaitingDuration)
                .setDnsResolutionDuration(dnsDuration)
                .setTcpConnectionDuration(tcpConnectionDuration)
                .setTlsConnectionDuration(tlsConnectionDuration)
                .setTotalConnectionDuration(totalConnectionDuration)
                .setClientProcessingRequestDuration(clientProcessingDuration)
                .setRequestSendingDuration(requestSendingDuration)
                .setServerProcessingDuration(serverProcessingDuration)
                .setResponseReceivingDuration(responseReceivingDuration)
                .setResponseBodyParsingDuration(responseBodyParsingDuration)
                .build();
        // The Boolean is unboxed here; both callers in this class pass a literal value.
        if (isSuccess)
            reportListener.onSuccessInfo(requestMetrics);
        else
            reportListener.onFailInfo(requestMetrics);
    }

    /**
     * 处理调用失败
     *
     * @param exception exception
     */
    private void handleCallFailure(Call call, Exception exception) {
        // Durations must be computed before reporting, notifying and logging, because all three
        // read the duration fields. Reset comes last and runs only if every earlier step
        // completes. Any exception is logged, so nothing propagates back into the OkHttp callback.
        try {
            calculateDurationsWithFallback();
            reportFailureToDatabase(call, exception);
            notifyReportListener(false);
            logDetails("失败结束");
            resetTimestamps();
        } catch (Exception e) {
            NetworkLogger.warning(logTag, e.toString());
        }
    }

    /**
     * 上报失败信息
     *
     * @param exception exception
     */
    private void reportFailureToDatabase(Call call, Exception exception) {
        // The query string is removed before the URL is reported. A null result ends the method
        // before anything is submitted.
        String rqsUrl = UrlUtils.stripQuery(call.request().url().toString());
        if (rqsUrl == null) {
            NetworkLogger.info(logTag, "The request url is null.");
            return;
        }
        // The failure event carries the URL, method, network type and exception class name as
        // counted dimensions, plus only the total duration as a sum, followed by the version stats
        // built for the same event id.
        NetworkKitReporter
                .getInstance(context)
                .newBuilder("885601010012")
                .addCount("Url", rqsUrl)
                .addCount("Method", call.request().method())
                .addCount("NetworkType", NetworkTypeUtils.getNetworkType(context))
                .addCount("ExceptionType", exception.getClass().getSimpleName())
                .addSum("Duration", callTotalTimeKey, totalDuration)
                .addAll(NetworkKitReporter
                        .getInstance(context)
                        .buildVersionStats("885601010012"))
                .submit();
        NetworkLogger.info(logTag, "Fail report to database.");
    }

    /**
     * 日志记录
     */
    private void logDetails(String exceptionInfo) {
        // Builds one multi-line log entry listing every duration in milliseconds. The argument is
        // appended as the final status line.
        StringBuilder details = new StringBuilder();
        details.append("\n ").append("调用请求总体耗时（调用开始到结束）:").append(totalDuration).append("(ms)");
        details.append("\n ").append("路由选择时间（从路由代理开始到结束）：").append(proxySelectDuration).append("(ms)");
        details.append("\n ").append("队列等待时长（从Call开始到DNS解析开始）：").append(queueWaitingDuration).append("(ms)");
        details.append("\n ").append("DNS解析时长（DNS从开始到结束）：").append(dnsDuration).append("(ms)");
        details.append("\n ").append("TCP连接时长（连接开始到TLS的开始）：").append(tcpConnectionDuration).append("(ms)");
        details.append("\n ").append("TLS连接时长（TLS开始到TLS结束）：").append(tlsConnectionDuration).append("(ms)");
        details.append("\n ").append("连接总时长（连接开始到连接结束）：").append(totalConnectionDuration).append("(ms)");
        details.append("\n ").append("客户端处理请求时长（连接结束到请求头发送开始）：").append(clientProcessingDuration).append("(ms)");
        details.append("\n ").append("请求发送时长（请求头发送开始到请求体发送结束）：").append(requestSendingDuration).append("(ms)");
        details.append("\n ").append("服务器处理时长（请求体发送结束到响应开始时间）：").append(serverProcessingDuration).append("(ms)");
        details.append("\n ").append("响应应答时间（响应接收时长,响应头开始到响应体结束）：").append(responseReceivingDuration).append("(ms)");
        details.append("\n ").append("响应体解析时间（响应体应答结束到调用结束时间）：").append(responseBodyParsingDuration).append("(ms)");
        details.append("\n ").append("请求结束状态：").append(exceptionInfo);
        String logInfo = ">>>>Message generalization<<<<" + details;
        NetworkLogger.info(logTag, logInfo);
    }

    /**
     * 处理调用成功
     */
    private void handleCallSuccess() {
        // Reporting depends on a response having been captured by responseHeadersEnd. If no
        // response was captured, nothing is computed, reported or reset for this call.
        try {
            if (response != null) {
                calculateDurations();
                reportSuccessToDatabase();
                notifyReportListener(true);
                logDetails("正常结束");
                resetTimestamps();
            }
        } catch (Exception e) {
            NetworkLogger.warning(logTag, e.toString());
        }
    }

    /**
     * 成功上报数据
     */
    private void reportSuccessToDatabase() {
        // The URL comes from the captured response's request. As on the failure path, a null
        // stripped URL stops the report.
        String rqsUrl = UrlUtils.stripQuery(response.request().url().toString());
        if (rqsUrl == null) {
            NetworkLogger.info(logTag, "The request url is null.");
            return;
        }

        // Count dimensions for the success event. The status code is prefixed with "code_" so it
        // is sent as a label rather than a number.
        NetworkKitReporter.StatBuilder reporter = NetworkKitReporter.getInstance(context)
                .newBuilder("885601010011")
                .addCount("Url", rqsUrl)
                .addCount("Method", response.request().method())
                .addCount("Code", "code_" + response.code())
                .addCount("Protocol", response.protocol().toString())
                .addCount("NetworkType", NetworkTypeUtils.getNetworkType(context));

        //时间维度
        reporter.addSum("Duration", callTotalTimeKey, totalDuration);
        // Every phase duration is added under the same "Duration" group, each with its own metric
        // name.
        reporter.addSum("Duration", proxySelectTimeKey, proxySelectDuration);
        reporter.addSum("Duration", queueWaitingDurationKey, queueWaitingDuration);
        reporter.addSum("Duration", dnsResolutionDurationKey, dnsDuration);
        reporter.addSum("Duration", tcpConnectionDurationKey, tcpConnectionDuration);
        reporter.addSum("Duration", tlsConnectionDurationKey, tlsConnectionDuration);
        reporter.addSum("Duration", totalConnectionDurationKey, totalConnectionDuration);
        reporter.addSum("Duration", clientProcessingRequestDurationKey, clientProcessingDuration);
        reporter.addSum("Duration", requestSendingDurationKey, requestSendingDuration);
        reporter.addSum("Duration", serverProcessingDurationKey, serverProcessingDuration);
        reporter.addSum("Duration", responseReceivingDurationKey, responseReceivingDuration);
        reporter.addSum("Duration", responseBodyParsingDurationKey, responseBodyParsingDuration);

        // The event id here must match the one in newBuilder above.
        reporter.addAll(NetworkKitReporter.getInstance(context)
                        .buildVersionStats("885601010011"))
                .submit();
        NetworkLogger.info(logTag, "Success report to database.");

    }


    /**
     * 请求调用结束时调用，计算并上报各阶段耗时。
     *
     * @param call 当前的请求调用对象
     */
    @Override
    public void callEnd(Call call) {
        // The end time is stored before handling because calculateDurations reads it for the total
        // and the parsing time.
        callEndTime = System.currentTimeMillis();
        handleCallSuccess();
    }


    /**
     * 当整个请求过程失败时调用，计算并上报失败时的各阶段耗时。
     *
     * @param call      当前的请求调用对象
     * @param exception 请求失败时的异常信息
     */
    @Override
    public void callFailed(Call call, IOException exception) {
        // The failure time closes totalDuration on the failure path, so it is set before
        // handleCallFailure runs.
        callFailedTime = System.currentTimeMillis();
        NetworkLogger.warning(logTag, "callFailed:exception=" + exception.getMessage());
        handleCallFailure(call, exception);
    }

    /**
     * 请求调用开始时调用。
     *
     * @param call 当前的请求调用对象
     */
    @Override
    public void callStart(Call call) {
        callStartTime = System.currentTimeMillis();
    }


    /**
     * 在与远程服务器建立连接之后调用。
     *
     * @param call     当前的请求调用对象
     * @param address  远程服务器的地址和端口
     * @param proxy    代理服务器信息
     * @param protocol 使用的协议
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        // Also serves as the TCP end for plain HTTP and as the fallback start of client
        // processing.
        connectEndTime = System.currentTimeMillis();
    }

    /**
     * <p>当与远程服务器建立连接失败时调用。</p>
     *
     * @param call      连接失败的请求调用对象。
     * @param address   尝试连接的服务器地址和端口。
     * @param proxy     代理服务器信息。
     * @param protocol  使用的协议。
     * @param exception 连接失败时产生的异常。
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException exception) {
        // Read only by the failure calculation, where it stands in for a missing connectEnd.
        connectFailedTime = System.currentTimeMillis();
    }

    /**
     * 在与远程服务器建立连接之前调用。
     *
     * @param call    当前的请求调用对象
     * @param address 远程服务器的地址和端口
     * @param proxy   代理服务器信息
     */
    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        // Each callback overwrites its field. When an event repeats within one call, for example a
        // connect attempt after a failed route, only the latest time is kept.
        connectStartTime = System.currentTimeMillis();
    }

    /**
     * 在DNS解析完成之后调用。
     *
     * @param call      当前的请求调用对象
     * @param hostname  被解析的主机名
     * @param ipAddress 解析到的IP地址列表
     */
    @Override
    public void dnsEnd(Call call, String hostname, List<InetAddress> ipAddress) {
        dnsEndTime = System.currentTimeMillis();
    }

    /**
     * 在发起DNS解析之前调用。
     *
     * @param call     当前的请求调用对象
     * @param hostname 需要进行DNS解析的主机名
     */
    @Override
    public void dnsStart(Call call, String hostname) {
        // Marks the end of queue waiting when present; otherwise proxy or call-start times take
        // its place.
        dnsStartTime = System.currentTimeMillis();
    }

    /**
     * 在为请求选择代理服务器之后调用。
     *
     * @param call     当前的请求调用对象
     * @param url      请求的URL
     * @param proxies  可用的代理服务器列表
     */
    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        proxySelectEndTime = System.currentTimeMillis();
    }

    /**
     * 在为请求选择代理服务器之前调用。
     *
     * @param call 当前的请求调用对象
     * @param url  请求的URL
     */
    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        proxySelectStartTime = System.currentTimeMillis();
    }

    /**
     * 在请求的请求体部分发送完成之后调用。
     *
     * @param call           当前的请求调用对象
     * @param bytesWritten   请求体发送的字节数
     */
    @Override
    public void requestBodyEnd(Call call, long bytesWritten) {
        // Absent for requests without a body, in which case requestHeadersEnd is used instead.
        requestBodyEndTime = System.currentTimeMillis();
    }

    /**
     * 当请求发送过程中发生错误或失败时调用。
     *
     * @param call  发起请求的请求调用对象
     * @param ioe   请求失败时的异常信息
     */
    @Override
    public void requestFailed(Call call, IOException ioe) {
        // Used only as a last fallback for the request-side end times on the failure path.
        requestFailedTime = System.currentTimeMillis();
    }

    /**
     * 在请求的请求头部发送完成之后调用。
     *
     * @param call     当前的请求调用对象
     * @param request  发送的请求对象
     */
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        requestHeadersEndTime = System.currentTimeMillis();
    }

    /**
     * 在请求的请求头部发送之前调用。
     *
     * @param call 当前的请求调用对象
     */
    @Override
    public void requestHeadersStart(Call call) {
        requestHeadersStartTime = System.currentTimeMillis();
    }

    /**
     * 在响应的响应体部分接收完成之后调用。
     *
     * @param call           当前的请求调用对象
     * @param bytesRead      响应体接收的字节数
     */
    @Override
    public void responseBodyEnd(Call call, long bytesRead) {
        responseBodyEndTime = System.currentTimeMillis();
    }

    /**
     * 当响应接收过程中发生错误或失败时调用。
     *
     * @param call  发起请求的请求调用对象
     * @param ioe   请求失败时的异常信息
     */
    @Override
    public void responseFailed(Call call, IOException ioe) {
        responseFailedTime = System.currentTimeMillis();
    }

    /**
     * 在响应的响应头部接收完成之后调用，记录接收到的响应对象。
     *
     * @param call           当前的请求调用对象
     * @param response       接收到的响应对象
     */
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        responseHeadersEndTime = System.currentTimeMillis();
        // Keeping the response here is what makes callEnd report success; without it,
        // handleCallSuccess does nothing.
        this.response = response;
    }

    /**
     * 在响应的响应头部接收之前调用。
     *
     * @param call 当前的请求调用对象
     */
    @Override
    public void responseHeadersStart(Call call) {
        // Marks the end of server processing and the start of response receiving.
        responseHeadersStartTime = System.currentTimeMillis();
    }

    /**
     * 在安全连接（如SSL/TLS）握手完成之后调用。
     *
     * @param call         当前的请求调用对象
     * @param handshake    握手信息
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        secureConnectEndTime = System.currentTimeMillis();
    }

    /**
     * 在安全连接（如SSL/TLS）握手之前调用。
     *
     * @param call 当前的请求调用对象
     */
    @Override
    public void secureConnectStart(Call call) {
        // Splits the connection into TCP and TLS parts; it stays 0 for plain HTTP.
        secureConnectStartTime = System.currentTimeMillis();
    }

    /**
     * 设置{@link ReportEventListener}监听器。
     *
     * @param listener {@link ReportEventListener}监听器。
     */
    public void setReportEventListener(ReportEventListener listener) {
        // Must be set before the call finishes, because the listener is read only when callEnd or
        // callFailed fires.
        this.reportListener = listener;
    }

    /**
     * 创建NetworkEventListener的工厂。
     */
    public static class ListenerFactory implements Factory {
        /**
         * Shared by every listener this factory creates; the report listener may be null.
         */
        private Context context;
        private ReportEventListener listener;

        /**
         * 构造方法。
         *
         * @param context Context
         */
        public ListenerFactory(Context context) {
            this.context = context;
        }

        /**
         * 创建EventListener
         *
         * @param call Call
         * @return EventListener
         */
        @Override
        public EventListener create(Call call) {
            // A new instance per call keeps each call's timestamps and duration fields separate
            // from other concurrent calls.
            NetworkEventListener eventListener = new NetworkEventListener(context);
            if (listener != null) {
                // Leaves the listener unset when none was given, and notifyReportListener then
                // skips building the metrics.
                eventListener.setReportEventListener(listener);
            }
            return eventListener;
        }

        /**
         * 设置{@link ReportEventListener}监听器。
         *
         * @param listener {@link ReportEventListener}监听器。
         */
        public void setReportEventListener(ReportEventListener listener) {
            // Affects only listeners created after this call, since create copies the value at
            // creation time.
            this.listener = listener;
        }
    }


}
