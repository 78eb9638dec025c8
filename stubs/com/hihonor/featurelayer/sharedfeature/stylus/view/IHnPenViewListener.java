/* Stand-in for the stylus feature layer's pen view callback (outside code, not served): the engine is ready, data is loaded, an operation is done, a region needs redrawing, the undo step changed. */
package com.hihonor.featurelayer.sharedfeature.stylus.view;

import android.graphics.RectF;

public interface IHnPenViewListener {
    void onEngineInit();

    void onLoaded();

    void onOperationDone(int operation);

    void onRefreshWindow();

    void onRefreshWindow(RectF rectF);

    void onStepChanged(int step);
}
