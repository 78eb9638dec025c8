/* Stand-in for the stylus feature layer's lasso edit callback (outside code, not served): the app hears of a lasso edit through it. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

import android.graphics.RectF;

public interface ILassoEditListener {
    void onLassoTextPopupWindowShow(String text);

    void onColorPickPopupWindowShow(int color, RectF anchorRect);

    void onHandWritingAdjustmentPopupWindowShow(RectF rectF);

    void onFinishLassoEdit();
}
