/*
 * Builds one OkHttpClient the first time it is asked for, with 10-second call, connect and read
 * timeouts, and returns that same instance on every later call from any thread.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Lazily creates a single shared OkHttpClient.
 */

public class HttpClientProvider {
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        // The volatile field is read once into a local, so the fast path needs no lock.
        OkHttpClient httpClient = client;
        if (httpClient != null) {
            return httpClient;
        }
        synchronized (HttpClientProvider.class) {
            // The check is repeated under the lock so that two threads passing the first check
            // still build only one client.
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .callTimeout(10000,TimeUnit.MILLISECONDS)
                        .connectTimeout(10000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000,TimeUnit.MILLISECONDS)
                        .build();
            }
            return client;
        }
    }
}
