/*
 * Builds and sends a single HTTPS request, assembled through chained setters. The setters collect
 * a URL, query and body maps, a raw body string, headers, cookies and connection flags. request()
 * or request(callback) then calls openConnection to build the URL and connection, and
 * setRequestProperties to apply flags, timeouts, method, headers and cookie, writing a body for
 * POST or PUT. The result is wrapped in HttpRsqUtils with the chosen encoding, and the connection
 * is disconnected. The conn field is replaced on every request, and later steps read it from the
 * field.
 */
package com.hihonor.grayrelease.util;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Request settings live in mutable instance fields, so one instance can be changed between calls
 * and sent again with the new values.
 */
public class HttpReqUtils {
    private static final String TAG = "HttpReqUtils";

    /**
     * 请求地址.
     */
    private String url;

    /**
     * 查询参数.
     */
    private Map<String, Object> query = new ConcurrentHashMap<>();

    /**
     * 请求方式.
     */
    private String method = "GET";

    /**
     * post 请求参数.
     */
    private Map<String, Object> postData = new ConcurrentHashMap<>();

    /**
     * COOKIES.
     */
    private String cookies = "";

    /**
     * 请求头部包含的参数.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * 文本编码格式，默认为utf-8.
     */
    private String encode = Encode.UTF8;

    /**
     * 当前连接.
     */
    private HttpsURLConnection conn;

    /**
     * 即将输出文本.
     */
    private String postStrData;

    /**
     * Passed to setDoInput on each request.
     */
    private boolean doInput = true;

    /**
     * 输出流控制.
     */
    private boolean doOutput = false;

    /**
     * Read timeout in milliseconds; zero or a negative value is skipped, so the connection's own
     * default stays in force.
     */
    private int readTimeout = 5000;

    /**
     * Connect timeout in milliseconds; like the read timeout, it is applied only when above zero.
     */
    private int connectTimeout = 5000;

    /**
     * Ignored for POST and PUT, which force caching off.
     */
    private boolean useCaches = false;

    /**
     * url must be set before any request, or openConnection throws.
     */
    public HttpReqUtils() {
    }

    /**
     * url is not checked here; a null or empty value fails only when a request opens the
     * connection.
     */
    public HttpReqUtils(String url) {
        this.url = url;
    }

    /**
     * 如果想要使用构造器模式连贯式的调用，请使用这个 创建一个新的实例.
     *
     * @return 实例
     */
    public static HttpReqUtils builder() {
        return new HttpReqUtils();
    }

    /**
     * 建立连接并返回连接.
     */
    private HttpsURLConnection getConnection() {
        // Each call opens a fresh connection and replaces conn; the result is null when opening
        // failed.
        openConnection();
        return conn;
    }

    /**
     * 建立连接
     */
    private void openConnection() {
        // This is an unchecked exception, so the IOException handlers in request() do not catch it
        // and it reaches the caller.
        if (url == null || url.isEmpty()) {
            throw new RuntimeException("url不能为空");
        }
        try {
            //组装请求路径
            conn = (HttpsURLConnection) new URL(url + toQueryString()).openConnection();

            // getDefault is typed as SocketFactory, hence the instanceof check before the cast;
            // the wrapped factory is set on this connection only.
            SocketFactory socketFactory = SSLSocketFactory.getDefault();
            if (socketFactory instanceof SSLSocketFactory) {
                SSLSocketFactory sslSocketFactory = (SSLSocketFactory) socketFactory;
                HSSLSocketFactory hSSLSocketFactory = new HSSLSocketFactory(sslSocketFactory);
                conn.setSSLSocketFactory(hSSLSocketFactory);
            }

        } catch (IOException | ClassCastException e) {
            // The failure is logged and conn is cleared, so the request fails as an IO failure.
            conn = null;
            Log.e(TAG, "建立连接时发生异常", e);
        }
    }

    /**
     * 请求参数装载
     */
    private void setRequestProperties(HttpsURLConnection conn) throws IOException {
        // A failed open leaves conn null, and it becomes an IOException here so the callers'
        // IOException handling covers it.
        if (conn == null) {
            throw new IOException("连接未建立");
        }
        try {
            //设置是否读取输入流
            conn.setDoInput(doInput);
            //设置是否写入输出流
            conn.setDoOutput(doOutput);
            conn.setUseCaches(useCaches);

            // 设置等待数据返回的响应超时时间
            if (readTimeout > 0) {
                conn.setReadTimeout(readTimeout);
            }
            //设置连接超时
            if (connectTimeout > 0) {
                // Settings below must all be applied before getOutputStream, since that call
                // connects and fixes the request properties.
                conn.setConnectTimeout(connectTimeout);
            }
            //设置请求方式
            conn.setRequestMethod(method);

            //设置请求头部的参数
            if (!headers.isEmpty()) {
                // setRequestProperty replaces any earlier value for the same key.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            //设置Cookie
            if (cookies != null && !"".equals(cookies.trim())) {
                // Sent only when not blank; set after the header loop, it replaces any "Cookie"
                // entry from the headers map.
                conn.setRequestProperty("Cookie", cookies);
            }

            // 判断是否是POST或PUT方法
            if ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
                // POST and PUT force caching off and output on, whatever the setters chose.
                conn.setUseCaches(false);
                conn.setDoOutput(true);
                // Obtaining the stream connects, so this must stay the last configuration step.
                OutputStream os = conn.getOutputStream();
                // The body from postData wins; postStrData is used only when postData yields "",
                // and if both are absent an empty body is still written.
                String postDataString = toPostDataString();
                // 将请求参数转换为字节数组
                String requestBody = (postDataString != null && !postDataString.isEmpty()) ? postDataString
                        : (postStrData != null ? postStrData : "");
                // An unknown encoding name throws UnsupportedEncodingException, an IOException,
                // which aborts the request.
                byte[] postDataBytes = requestBody.getBytes(encode);
                //写入请求体
                os.write(postDataBytes);
                os.flush();
            }
        } catch (IOException e) {
            // Logged and rethrown so the request methods still see the failure.
            Log.e(TAG, "输出流写入失败", e);
            throw e;
        }
    }

    /**
     * 根据contentType 获取数据.
     *
     * @return 请求体文本
     */
    private String toPostDataString() {
        // An empty map returns "" so the raw postStrData fallback can apply.
        if (postData.isEmpty()) {
            return "";
        }
        // The lookup uses the exact key "Content-Type"; e.g. "application/x-www-form-urlencoded"
        // contains "form" and selects the form encoding, while anything else gives JSON.
        String contentType = headers.get("Content-Type");
        if (contentType != null && contentType.contains("form")) {
            // Drops the leading "?" or "&": {a=1,b=2} gives "?a=1&b=2", then "a=1&b=2".
            return toQueryString(postData).substring(1);
        }
        return JsonUtils.toJsonString(postData);
    }

    /**
     * 把参数转换为字符串.
     *
     * @return 以?或&开头的参数串，参数为空时返回空串
     */
    private String toQueryString(Map<String, Object> query) {
        // An empty map returns "", so the URL is left as is.
        if (query.isEmpty()) {
            return "";
        }

        StringBuilder queryString = new StringBuilder();
        queryString.append(url.contains("?") ? "&" : "?");

        for (Iterator<Map.Entry<String, Object>> iterator = query.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            // Keys and values are appended without percent-encoding; values use toString, and
            // pairs follow map iteration order.
            queryString.append(entry.getKey()).append("=").append(entry.getValue().toString());
            if (iterator.hasNext()) {
                queryString.append("&");
            }

        }

        return queryString.toString();

    }

    /**
     * 把查询参数转换为字符串.
     *
     * @return 查询参数串
     */
    private String toQueryString() {
        return toQueryString(query);
    }

    /**
     * @param key   cookie key
     * @param value cookie value
     * @return 构造器
     */
    public HttpReqUtils addCookie(String key, String value) {
        // Pairs are joined with ";" and no space: "" plus (k,v) gives "k=v", then adding (k2,v2)
        // gives "k=v;k2=v2".
        if (key == null || value == null) {
            throw new IllegalArgumentException("key或value不可为空");
        }
        this.cookies = this.cookies.trim() + ("".equals(this.cookies.trim()) ? "" : ";") + key + "=" + value;

        return this;
    }

    /**
     * @param cookie cookie
     * @return 构造器
     */
    public HttpReqUtils addCookies(String cookie) {
        // The fragment is appended as given, joined with ";" when cookies already exist.
        if (cookie == null) {
            throw new IllegalArgumentException("cookie不可为空");
        }
        this.cookies = this.cookies.trim()
                + ("".equals(this.cookies.trim()) ? "" : ";") + cookie;

        return this;
    }

    /**
     * @param key   头部参数名
     * @param value 值
     * @return 构造器
     */
    public HttpReqUtils addHeader(String key, String value) {
        // An existing header with the same key is replaced.
        if (key == null || "".equals(key) || value == null) {
            throw new IllegalArgumentException("key或value不可为空");
        }
        this.headers.put(key, value);
        return this;
    }

    /**
     * 比如 /user/aaa/bbb
     * aaa/bbb 就是路径参数
     *
     * @param pathVariable 路径参数
     * @return 构造器
     */
    public HttpReqUtils addPathVariable(Object pathVariable) {
        this.url = this.url + "/" + pathVariable;
        return this;
    }

    /**
     * 待传输的表单参数或者文本body.
     *
     * @param key   键
     * @param value 值
     * @return 构造器
     */
    public HttpReqUtils addPostData(String key, Object value) {
        // Entries are written as a form or JSON body only for POST and PUT.
        if (key == null || value == null) {
            throw new IllegalArgumentException("key或value不可为空");
        }
        this.postData.put(key, value);
        return this;
    }

    /**
     * 添加参数.
     *
     * @param key   键
     * @param value 值
     * @return 构造器
     */
    public HttpReqUtils addQuery(String key, Object value) {
        // Blank keys are rejected; a repeated key replaces its earlier value.
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("Key不能为空或空白");
        }
        if (value == null) {
            throw new IllegalArgumentException("Value不能为null");
        }
        this.query.put(key, value);
        return this;
    }

    /**
     * you should call it when you do not want add more param.
     *
     * @return 构造器
     */
    public HttpReqUtils build() {
        // Returns the same instance and validates nothing.
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getCookies() {
        return cookies;
    }

    public String getEncode() {
        return encode;
    }

    /**
     * Returns the live map, so changes to it affect later requests.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Map getPostData() {
        return postData;
    }

    public Map<String, Object> getQuery() {
        return query;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    /**
     * POST 方式.
     *
     * @return 响应
     */
    public HttpRsqUtils post() {
        // The method stays POST on this instance for later requests.
        this.method = Method.POST;
        return request();
    }

    /**
     * COMMON 方式.
     *
     * @param callBack 回调
     */
    public void request(HttpCallBack<HttpRsqUtils> callBack) {
        // The work is handed to RequestHelper.execute; success is called only when no IOException
        // occurs, so on failure the callback is not invoked and the error is only logged.
        RequestHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Opening stores the connection in the shared conn field, which the following
                // steps read.
                HttpReqUtils.this.openConnection();
                try {
                    HttpReqUtils.this.setRequestProperties(conn);
                    HttpRsqUtils rsqUtils = new HttpRsqUtils(conn, encode);
                    callBack.success(rsqUtils);
                } catch (IOException e) {
                    Log.e(TAG, "请求处理时发生IO异常", e);
                } finally {
                    // Disconnect runs after success has returned.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

    }

    /**
     * POST 方式.
     *
     * @param callBack 回调
     */
    public void post(HttpCallBack<HttpRsqUtils> callBack) {
        // Sets the method to POST on this instance, then takes the callback path.
        this.method = Method.POST;
        request(callBack);
    }

    /**
     * COMMON 方式.
     *
     * @return 响应，IO异常时为null
     */
    public HttpRsqUtils request() {
        // Runs on the calling thread and returns null on an IOException; an empty url still throws
        // RuntimeException.
        Log.i(TAG, "request start");
        HttpRsqUtils rsqUtils = null;
        try {
            Log.i(TAG, "openConnection start");
            openConnection();
            Log.i(TAG, "openConnection end");
            setRequestProperties(conn);
            Log.i(TAG, "new HttpRsqUtils start");
            rsqUtils = new HttpRsqUtils(conn, encode);
            Log.i(TAG, "new HttpRsqUtils end");
        } catch (IOException e) {
            Log.e(TAG, "请求处理时发生IO异常", e);
        } finally {
            Log.i(TAG, "request finally");
            // The connection is disconnected before the response wrapper is returned.
            if (conn != null) {
                conn.disconnect();
            }
            Log.i(TAG, "request end");
        }
        return rsqUtils;

    }

    /**
     * The raw body is sent only for POST or PUT, and only when postData yields an empty string.
     */
    public HttpReqUtils setAddPostStrData(String addPostStrData) {
        if (addPostStrData == null || addPostStrData.isEmpty()) {
            throw new IllegalArgumentException("参数不可为空");
        }
        this.postStrData = addPostStrData;
        return this;
    }

    /**
     * A value of zero or less leaves the connection's default timeout in place.
     */
    public HttpReqUtils setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * Replaces every cookie added so far.
     */
    public HttpReqUtils setCookies(String cookies) {
        if (cookies == null || "".equals(cookies)) {
            throw new IllegalArgumentException("cookie不能为空");
        }
        this.cookies = cookies;
        return this;
    }

    public HttpReqUtils setDoInput(boolean doInput) {
        this.doInput = doInput;
        return this;
    }

    /**
     * Has no effect for POST and PUT, which always enable output.
     */
    public HttpReqUtils setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
        return this;
    }

    /**
     * The name is checked only when the body is encoded, and it is also passed to HttpRsqUtils.
     */
    public HttpReqUtils setEncode(String encode) {
        if (encode == null || "".equals(encode)) {
            throw new IllegalArgumentException("encode不能为空");
        }
        this.encode = encode;
        return this;
    }

    /**
     * set 头部参数.
     *
     * @param headers 头部参数
     * @return 构造器
     */
    public HttpReqUtils setHeaders(Map<String, String> headers) {
        // Stores the caller's map itself, so later addHeader calls write into it.
        if (headers == null) {
            throw new IllegalArgumentException("headers不能为空");
        }

        this.headers = headers;
        return this;
    }

    /**
     * Any non-empty string is accepted here; setRequestMethod rejects unknown methods with
     * ProtocolException, so request() then returns null.
     */
    public HttpReqUtils setMethod(String method) {
        if (method == null || "".equals(method)) {
            throw new IllegalArgumentException("method不能为空");
        }
        this.method = method;
        return this;
    }

    /**
     * 覆盖之前添加的参数.
     *
     * @param data 文本数据
     * @return 构造器
     */
    public HttpReqUtils setPostData(Map data) {
        // Stores the caller's map itself and discards entries added earlier.
        if (data == null) {
            throw new IllegalArgumentException("data不能为空");
        }
        this.postData = data;
        return this;
    }

    /**
     * @param query 参数
     * @return 构造器
     */
    public HttpReqUtils setQuery(Map<String, Object> query) {
        // Stores the caller's map itself; it is read again at each request.
        if (query == null) {
            throw new IllegalArgumentException("param不能为空");
        }
        this.query = query;
        return this;
    }

    public HttpReqUtils setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * @param url 地址
     * @return 构造器
     */
    public HttpReqUtils setUrl(String url) {
        // Replaces the whole address, including any path variables added before.
        if (url == null || "".equals(url)) {
            throw new IllegalArgumentException("url不能为空或空串");
        }
        this.url = url;
        return this;
    }

    public HttpReqUtils setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
    }

    /**
     * 请求方式常量.
     */
    public static final class Method {
        /**
         * Only POST and PUT cause setRequestProperties to write a body.
         */
        public static final String GET = "GET";
        public static final String POST = "POST";
        public static final String PUT = "PUT";
        public static final String DELETE = "DELETE";
        public static final String HEAD = "HEAD";
        public static final String OPTIONS = "OPTIONS";
        public static final String TRACE = "TRACE";

        private Method() {
        }
    }

    /**
     * 编码格式.
     */
    public static final class Encode {
        /**
         * Charset names passed to String.getBytes and to HttpRsqUtils.
         */
        public static final String ISO_8859_1 = "ISO-8859-1";
        public static final String ASCII = "ASCII";
        public static final String UTF8 = "UTF-8";
        public static final String UTF16 = "UTF-16";
        public static final String GBK = "GBK";
        public static final String GB18030 = "GB18030";
        public static final String GB2312 = "GB2312";

        private Encode() {
        }
    }
}
