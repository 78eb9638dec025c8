/*
 * Carries service settings as plain mutable fields: a KeyValue event callback, a name and an
 * Android Context, each read back through a getter.
 */
package app.context;

import android.content.Context;

import app.chat.EventCallback;
import pair.KeyValue;
import report.ReportOptions;

public class ServiceConfig {

    /**
     * Callback for KeyValue events, stored and returned exactly as given, with no null check.
     */
    private EventCallback<KeyValue> listener;
    private String name;
    private Context context;

    public ServiceConfig() { }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public EventCallback<KeyValue> getListener() {
        return this.listener;
    }

    public void setListener(EventCallback<KeyValue> listener) {
        this.listener = listener;
    }

    public void setOptions(ReportOptions options) {
        // options are ignored
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
