/*
 * Builds one shared OkHttpClient on the first call and returns it on later calls, whatever url
 * they pass. The first call needs a non-empty url, whose protocol and host tag the ServiceClient
 * builder. It then configures TLS with the platform trust manager and a hostname verifier, sets
 * 10-second timeouts, adds a plugin and keeps the built client.
 */
package network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.common.Logger;

import app.http.ServiceClient;

import network.ssl.SslHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class NetworkKitHelper {
  private static OkHttpClient client = null;

  public static OkHttpClient getClient(String url, Context context) {
    if (client == null) {
      // Checked only before the client exists; an empty url then returns null and builds nothing.
      if (TextUtils.isEmpty(url)) {
        return null;
      }
      ServiceClient.Builder builder = new ServiceClient.Builder(context);
      try {
        URL baseUrl = new URL(url);
        builder.setTag(baseUrl.getProtocol() + "://" + baseUrl.getHost());
      } catch (MalformedURLException e) {
        Logger.w("NetworkKitHelper", "failed to set base url");
      }

      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      try {
        clientBuilder.sslSocketFactory(SslHelper.getSslSocketFactory(context), getSystemTrustManager());

        clientBuilder.hostnameVerifier(SslHelper.getHostnameVerifier());
      } catch (IllegalArgumentException e) {
        Logger.w("NetworkKitHelper", "init https ssl socket failed.");
      }

      clientBuilder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
      clientBuilder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
      clientBuilder.writeTimeout(10 * 1000, TimeUnit.MILLISECONDS);
      builder.setClientBuilder(clientBuilder);

      builder.addPlugin(new com.hihonor.hm.networkkit.strategies.b_2());
      client = builder.build().getOkHttpClient();
    }

    return client;
  }

  // The platform's default trust manager; a missing one is reported like any other ssl setup failure
  private static X509TrustManager getSystemTrustManager() {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default certificate store.
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new IllegalArgumentException("no system trust manager", e);
    }
    throw new IllegalArgumentException("no system trust manager");
  }
}
