/*
 * Mutable holder for report settings: a Context, a scene, a name, and two string maps for extras
 * and headers. The getters return the live maps, so callers fill them in place. clearMaps swaps in
 * new empty maps, so references taken earlier keep their old contents but this object no longer
 * uses them. getVersion returns a fixed number.
 */
package vision.info;

import android.content.Context;

import java.util.HashMap;

public class ReportParams {
    private Context context;
    private HashMap<String, String> extras = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private String scene;
    private String name;

    public static int getVersion() {
        return 991619020;
    }

    public void clearMaps() {
        extras = new HashMap<>();
        headers = new HashMap<>();
    }

    public String getScene() {
        return scene;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the same context that getContext returns.
     */
    public void setmContext(Context mContext) {
        this.context = mContext;
    }
}
