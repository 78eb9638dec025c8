/* Stand-in for the stylus feature layer's lasso edit callback (outside code, not served): the app hears of a lasso edit through it. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface ILassoEditListener {
    void onLassoTextPopupWindowShow(String text);
}
