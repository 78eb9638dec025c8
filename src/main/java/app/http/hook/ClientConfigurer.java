package app.http.hook;

import okhttp3.OkHttpClient;

/**
 * A plug-in that sets up the HTTP client before it is built.
 */
public interface ClientConfigurer extends NamedComponent {
    void configure(OkHttpClient.Builder builder);
}
