/* Stand-in for the pen engine's stroke estimate (outside code, not served): predicts the next points of a stroke. */
package com.hihonor.stylus.penengine.estimate;

import android.content.Context;

import java.util.List;

public interface IHnStrokeEstimate {
    int getEstimateEvent(IHnRecycleQueue recycleQueue, List<HnMotionEventInfo> estimateMotionEventInfos);

    boolean isFeatureEnable();

    void setRefreshRate(float refreshRate);

    void setRefreshRate(float refreshRate, Context context);
}
