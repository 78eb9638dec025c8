/* Stand-in for the pen engine's sample queue (outside code, not served): the recent pen points a prediction reads. */
package com.hihonor.stylus.penengine.estimate;

import java.util.List;

public interface IHnRecycleQueue {
    void clear();

    int fill(List<HnMotionEventInfo> motionEvents);
}
