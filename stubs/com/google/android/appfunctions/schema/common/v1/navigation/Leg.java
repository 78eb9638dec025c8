/* Stand-in for the app functions schema's route Leg type (outside code, not served): one stretch of a route, from a start to an end location, compared by value. */
package com.google.android.appfunctions.schema.common.v1.navigation;

import java.util.Objects;

public final class Leg {
    private final LocationInfo start;

    private final LocationInfo end;

    private final Duration duration;

    private final Distance distance;

    public Leg(LocationInfo start, LocationInfo end, Duration duration, Distance distance) {
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.distance = distance;
    }

    public LocationInfo getStart() {
        return start;
    }

    public LocationInfo getEnd() {
        return end;
    }

    public Duration getDuration() {
        return duration;
    }

    public Distance getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Leg)) {
            return false;
        }
        Leg leg = (Leg) other;
        return Objects.equals(start, leg.start) && Objects.equals(end, leg.end)
                && Objects.equals(duration, leg.duration) && Objects.equals(distance, leg.distance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end, duration, distance);
    }
}
