/* Stand-in for the device UI kit's HnBlurHeaderFrameLayoutListener (outside code, not served): a header that follows the
 * blur pattern: told the padding around the content and the scrollbar view in use. */
package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.graphics.Rect;
import android.view.View;

public interface HnBlurHeaderFrameLayoutListener {
    void aroundPaddingChange(Rect padding);

    void setScrollbarView(View scrollbarView);

    void searchViewLayoutChange();
}
