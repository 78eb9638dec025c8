package app.http.hook;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plug-in that may rewrite each request, carry out the call, and rewrite its response.
 */
public interface NetworkInterceptor extends NamedComponent {
    Request rewriteRequest(Request request);

    Response intercept(Interceptor.Chain chain, Request request) throws IOException;

    Response rewriteResponse(Response response);
}
