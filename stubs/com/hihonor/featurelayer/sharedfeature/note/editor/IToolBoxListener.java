/* Stand-in for the stylus feature layer's tool box callback (outside code, not served): drawing starts, the paint or the layer mode changes. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;

public interface IToolBoxListener {
    void onStartDraw(int index);

    void onPaintChange(PaintParams paintParams);

    void onLayerModeChange(EnumEditMode enumEditMode);
}
