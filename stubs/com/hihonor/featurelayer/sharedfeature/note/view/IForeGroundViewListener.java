/* Stand-in for the stylus feature layer's foreground listener (outside code, not served): the page's foreground layer, told when its background has finished so it can hide its placeholder. */
package com.hihonor.featurelayer.sharedfeature.note.view;

public interface IForeGroundViewListener {
    void setInvisibility();
}
