/* Stand-in for the device UI kit's phone HnBubblePop (outside code, not served): the kit's
 * com.hihonor.uikit.hnbubble.widget.HnBubblePop with its constructor. */
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;

public class HnBubblePop extends com.hihonor.uikit.hnbubble.widget.HnBubblePop {
    public HnBubblePop(Context activity, int type) {
        super(activity, type);
    }
}
