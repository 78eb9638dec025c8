/*
 * Adapts a NetworkInterceptor strategy to OkHttp. Each call logs the strategy's name, lets the
 * strategy rewrite the request, and hands it the chain along with that request. It then returns
 * the strategy's rewritten response.
 */
package app.strategy;

import app.http.hook.NetworkInterceptor;

import java.io.IOException;

import network.util.NetworkLogger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class StrategyInterceptor implements Interceptor {
    private final NetworkInterceptor strategy;

    public StrategyInterceptor(NetworkInterceptor strategy) {
        this.strategy = strategy;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        NetworkLogger.info("StrategyInterceptor", "strategy name:" + strategy.getName());
        Request pendingRequest = strategy.rewriteRequest(chain.request());
        // This class never calls chain.proceed itself; the response comes only from the strategy.
        Response pendingResponse = strategy.intercept(chain, pendingRequest);
        return strategy.rewriteResponse(pendingResponse);
    }
}
