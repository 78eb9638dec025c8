/* Stand-in for the stylus feature layer's gesture generator (outside code, not served): made ready for a view's context and released when the view goes. */
package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;

public interface IGestureGenerator {
    void init(Context context);

    void destroy();
}
