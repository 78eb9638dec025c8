/*
 * Holds a single Android Context that callers store and later read back, with no other logic.
 */
package app.context;

import android.content.Context;

public class ContextHolder {

    private Context context;

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context_) {
        this.context = context_;
    }

}
