/* Stand-in for the stylus feature layer's word offset (outside code, not served): where a word's box moves to when a paragraph reflows. */
package com.hihonor.featurelayer.sharedfeature.note.params;

import android.graphics.RectF;

public class OffsetBean {
    public RectF range;
    public float offsetX;
    public float offsetY;
}
