package app.pelrivex.util;

import android.net.Uri;
import android.util.Log;

import com.hihonor.pelrivex.manager.NotePelriVexAgent;

import java.io.File;
import java.util.function.Function;

/**
 * Obtain {@link Uri}
 */
public class UriProvider {
    /**
     * An injected converter takes priority over the agent's provider.
     */
    private static Function<File, Uri> uriProvider;

    /**
     * Transfer {@link File} to {@link Uri}
     * @param file a {@link File} object
     * @return an {@link Uri} object
     */
    public static Uri toUri(File file) {
        if (uriProvider != null) {
            return uriProvider.apply(file);
        }
        Function<File, Uri> agentProvider = NotePelriVexAgent.getInstance().getUriProvider();
        if (agentProvider != null) {
            return agentProvider.apply(file);
        }
        Log.w("UriProvider", "uriProvider is null");
        return null;
    }

    /**
     * Inject {@link Function} which transfer {@link File} to {@link Uri}
     * @param fileToUriFunction convert File object to Uri
     */
    public static void setUriProvider(Function<File, Uri> fileToUriFunction) {
        uriProvider = fileToUriFunction;
    }
}
