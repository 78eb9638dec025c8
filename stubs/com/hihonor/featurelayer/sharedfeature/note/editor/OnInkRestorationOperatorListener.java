/* Stand-in for the stylus feature layer's ink restoration progress callback (outside code, not served): the restoration starts at a location, its animation ends, it finishes, or it could not start. */
package com.hihonor.featurelayer.sharedfeature.note.editor;

public interface OnInkRestorationOperatorListener {
    void onStart(float[] location);

    void onEndAnim();

    void onFinish();

    void onUnStart();
}
