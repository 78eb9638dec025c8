/* Stand-in for the pen engine's IRecognizeFeaturePolicy (outside code, not served): the calls of the engine's newer
 * recognizer, which the device's pen engine implements (loaded by the engine factory); the stand-in is only the
 * interface. */
package com.hihonor.stylus.penengine.feature.recg;

import android.content.Context;

public interface IRecognizeFeaturePolicy {
    int getEngineCode();

    String getEngineVersion();

    int[] getSupportedFeatureList();

    void init(Context context, int functionType);

    /** Runs recognition {@code type} on {@code params} (for type 2: x array, y array, point status array). */
    String recognize(int type, Object[] params);
}
