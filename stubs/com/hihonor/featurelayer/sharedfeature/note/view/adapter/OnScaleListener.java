/* Stand-in for the stylus feature layer's page zoom callback (outside code, not served): a zoom starts, goes on, ends. */
package com.hihonor.featurelayer.sharedfeature.note.view.adapter;

public interface OnScaleListener {
    void onScaleStart();

    void onScale(float scale);

    void onScaleEnd(float scale);
}
