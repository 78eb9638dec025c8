/* Stand-in for the stylus feature layer's extended background adapter (outside code, not served): also hears the zoom at which a zoom change stopped. */
package com.hihonor.featurelayer.sharedfeature.note.view.adapter;

public interface ExIBackgroundAdapter extends IBackgroundAdapter {
    void onChangeStop(float curZoom, float baseScale);
}
