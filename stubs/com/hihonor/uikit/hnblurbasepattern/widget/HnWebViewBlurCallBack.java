/* Stand-in for the device UI kit's HnWebViewBlurCallBack (outside code, not served): told the padding a web page must
 * keep clear under the pattern's bars, as a web view's own padding does not move its page. */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnWebViewBlurCallBack {
    void setPadding(int left, int top, int right, int bottom);
}
