/*
 * Base NetworkInterceptor whose hooks leave traffic unchanged. The request and the response come
 * back as given, and intercept forwards the request argument through the OkHttp chain.
 */
package intercept;

import app.http.hook.NetworkInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求拦截基类
 */
public abstract class PassThroughInterceptor implements NetworkInterceptor {
    @Override
    public Request rewriteRequest(Request request) {
        return request;
    }

    @Override
    public Response intercept(Interceptor.Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }

    @Override
    public Response rewriteResponse(Response response) {
        return response;
    }
}
