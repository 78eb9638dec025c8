/*
 * Runs a StrategyInterceptor that wraps an inline strategy through an OkHttpClient whose last
 * interceptor answers locally. It checks that the request the strategy rewrote is the one that
 * gets answered, and that the response it rewrote is the one the caller receives.
 */
package app.strategy;

import static org.junit.Assert.assertEquals;

import intercept.PassThroughInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class StrategyInterceptorTest {
    @Test
    public void aStrategyRewritesTheRequestItSendsAndTheResponseItGets() throws Exception {
        PassThroughInterceptor strategy = new PassThroughInterceptor() {
            @Override
            public String getName() {
                return "tag";
            }

            @Override
            public Request rewriteRequest(Request request) {
                return request.newBuilder().header("X-Strategy", getName()).build();
            }

            @Override
            public Response rewriteResponse(Response response) {
                return response.newBuilder().header("X-Seen", "yes").build();
            }
        };
        // the last interceptor stands for the server: it answers with the header it was sent
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new StrategyInterceptor(strategy))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK")
                        .body(ResponseBody.create(chain.request().header("X-Strategy"), null)).build())
                .build();

        // Application interceptors run in the order they were added, so the strategy sees the
        // request first; the answering interceptor never calls proceed, so no connection to
        // localhost is made.
        try (Response response = client.newCall(new Request.Builder().url("http://localhost/").build()).execute()) {
            // The body echoes the X-Strategy header, which shows the request was rewritten before
            // it reached the answering interceptor.
            assertEquals("tag", response.body().string());
            assertEquals("yes", response.header("X-Seen"));
        }
    }
}
