/* Stand-in for the pen engine's motion sample (outside code, not served): one pen point with pressure, tilt and time. */
package com.hihonor.stylus.penengine.estimate;

public class HnMotionEventInfo {
    private float x;
    private float y;
    private float press;
    private float tilt;
    private long eventTime;

    public HnMotionEventInfo(float x, float y, float press, float tilt, long eventTime) {
        this.x = x;
        this.y = y;
        this.press = press;
        this.tilt = tilt;
        this.eventTime = eventTime;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getPress() {
        return press;
    }

    public void setPress(float press) {
        this.press = press;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
