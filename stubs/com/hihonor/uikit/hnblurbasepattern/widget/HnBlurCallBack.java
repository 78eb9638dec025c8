/* Stand-in for the device UI kit's HnBlurCallBack (outside code, not served): told when the blur behind the pattern's
 * top or bottom bar turns on or off. */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
