/* Stand-in for the device UI kit's HnContainerMeasuredCallBack (outside code, not served): told when the pattern has
 * measured its bars. */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnContainerMeasuredCallBack {
    void onFinishMeasure();
}
