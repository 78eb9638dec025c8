/* Stand-in for the stylus feature layer's audio playback callback (outside code, not served): the region of the strokes reached by the playing recording. */
package com.hihonor.featurelayer.sharedfeature.stylus.tools;

import android.graphics.RectF;

public interface IHnAudioListener {
    void onProgress(RectF rect);
}
