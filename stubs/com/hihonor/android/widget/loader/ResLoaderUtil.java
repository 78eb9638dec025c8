/* Stand-in for the device's ResLoaderUtil (outside code, not served): the resources the device's widgets are styled
 * from; here the context's own resources. */
package com.hihonor.android.widget.loader;

import android.content.Context;
import android.content.res.Resources;

public final class ResLoaderUtil {
    private ResLoaderUtil() {
    }

    public static Resources getResources(Context context) {
        return context == null ? null : context.getResources();
    }
}
