/* Stand-in for the device UI kit's HnIconVectorDrawable (outside code, not served): an icon made of stacked layers whose
 * colours can be set one by one; hands on to the framework's LayerDrawable. */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class HnIconVectorDrawable extends LayerDrawable {
    public HnIconVectorDrawable(Drawable[] layers) {
        super(layers);
    }

    /** Tints the layer at {@code layerIndex} with {@code color}; an index past the last layer changes nothing. */
    public void setLayerColor(int color, int layerIndex) {
        if (layerIndex < 0 || layerIndex >= getNumberOfLayers()) {
            return;
        }
        Drawable layer = getDrawable(layerIndex);
        if (layer != null) {
            layer.mutate().setTint(color);
            invalidateSelf();
        }
    }
}
