/*
 * Turns readings from the device's default sensor of type 1 into a rotation angle in degrees and
 * tells registered listeners when that angle changes. The constructor looks up the SensorManager
 * and the sensor; if either is unavailable, enable and disable only log. enable registers the
 * inner SensorListener. Its onSensorChanged maps the three values to an angle and filters large
 * jumps with isAngleSettled. Each accepted angle is stored in the shared lastOrientation, and then
 * every listener is notified in the order it was added.
 */
package com.hihonor.notes.scandocument.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OrientationController {
    /**
     * Last reported angle, in 0..359, or -1 until the first accepted reading; the inner listener
     * reads and writes it.
     */
    private int lastOrientation = -1;
    private int sensorDelay;
    private SensorEventListener sensorListener;
    /**
     * Tracks registration so that repeated enable or disable calls do nothing.
     */
    private boolean listening = false;
    private SensorManager sensorManager;
    private Sensor sensor;
    private List<OrientationListener> listeners = new ArrayList<>(1);

    public OrientationController(Context context) {
        this(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public OrientationController(Context context, int rate) {
        Object service = context.getSystemService(Context.SENSOR_SERVICE);
        if (service != null && service instanceof SensorManager) {
            this.sensorManager = (SensorManager) service;
            this.sensorDelay = rate;
            this.sensor = this.sensorManager.getDefaultSensor(1);
            if (this.sensor != null) {
                this.sensorListener = new SensorListener();
            }
        }
    }

    private void notifyOrientationChanged(int orientation) {
        for (OrientationListener item : this.listeners) {
            item.onOrientationChanged(orientation);
        }
    }

    /**
     * A listener that is already present (by equals) is not added again, so each listener gets one
     * call per change.
     */
    public void addOrientationLisenter(OrientationListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void release() {
        // After release the sensor stays non-null, so enable would call registerListener on a null
        // manager; release disables the listener first.
        disable();
        this.sensorManager = null;
        this.listeners.clear();
    }

    public void disable() {
        if (this.sensor == null) {
            Log.w("OrientationController", "Cannot detect sensors. Invalid disable");
            return;
        }
        if (this.listening) {
            Log.d("OrientationController", "OrientationEventListener disabled");
            this.sensorManager.unregisterListener(this.sensorListener);
            this.listening = false;
        }
    }

    public void enable() {
        if (this.sensor == null) {
            Log.w("OrientationController", "Cannot detect sensors. Not enabled");
            return;
        }
        if (!this.listening) {
            Log.d("OrientationController", "OrientationEventListener enabled");
            this.sensorManager.registerListener(this.sensorListener, this.sensor, this.sensorDelay);
            this.listening = true;
        }
    }

    public void removeOrientationLisenter(OrientationListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 方向监听
     * 根据最近一次的方向(lastOrientation)，如果 和当前一次变化不一样。
     * 且2次的变化异常小于45.则认为变化已经稳定并上报方向改变。
     */
    private class SensorListener implements SensorEventListener {
        /**
         * Counts jumps of more than 45 degrees that were rejected since the last accepted angle or
         * flat reading; once it reaches 10, the next differing angle is accepted.
         */
        private int mismatchCount = 0;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // The values are negated first. For ORIENTATION_Z, getAngleForAxis swaps y and z and
            // then passes them in swapped order, so calculateAngle receives -values[0],
            // -values[1], -values[2] as x, y, z.
            int angle = getAngleForAxis(AngleOrientation.ORIENTATION_Z, -values[0],
                    -values[1], -values[2]);

            // A flat reading resets the rejection count but leaves lastOrientation unchanged and
            // notifies nobody.
            if (angle == -1) {
                mismatchCount = 0;
            } else {
                if (lastOrientation != angle) {
                    boolean settled = isAngleSettled(angle, lastOrientation);
                    if (settled) {
                        mismatchCount = 0;
                        lastOrientation = angle;
                        notifyOrientationChanged(lastOrientation);
                    }
                }
            }
        }

        private int getAngleForAxis(AngleOrientation angleOrientation, float x, float y, float z) {
            switch (angleOrientation) {
                case ORIENTATION_X:
                    float y_org = y;
                    y = x;
                    x = y_org;
                    break;
                case ORIENTATION_Y:
                    break;
                case ORIENTATION_Z:
                    float zOrg = z;
                    z = y;
                    y = zOrg;
                    break;
                default:
                    Log.i("OrientationController", "invalid branch");
                    x = 0.0f;
                    y = 0.0f;
                    z = 0.0f;
                    break;
            }
            return calculateAngle(x, z, y);
        }

        // Returns -1 when the device lies too flat to determine an angle.
        private int calculateAngle(float x, float y, float z) {
            int r = -1;
            // This is the squared form of sqrt(x²+y²) >= |z|/2: the in-plane part must be at least
            // half of z before any angle is computed.
            if (4.0f * (x * x + y * y) >= z * z) {
                // The atan2 result is scaled from radians to degrees, subtracted from 90 and
                // wrapped into 0..359. Example: x=0, y=-10 gives atan2(10, 0) = 90°, so r = 0;
                // x=-10, y=0 gives 180°, so r = -90, which wraps to 270.
                r = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578f);
                while (r >= 360) {
                    r -= 360;
                }
                while (r < 0) {
                    r += 360;
                }
            }
            return r;
        }

        private boolean isAngleSettled(int currentAngle, int lastOrientation) {
            // After ten rejected big jumps any new angle is accepted, so a real quick turn is not
            // ignored forever. The first reading (nothing reported yet) is accepted at once.
            if (mismatchCount >= 10 || lastOrientation == -1) {
                return true;
            }
            // The difference is measured the short way round the circle. Example: last 10 and
            // current 350 give 340, folded to 20, which is accepted. Last 90 and current 350 give
            // 260, folded to 100, which is rejected and counted.
            int diff = Math.abs(currentAngle - lastOrientation);
            if (diff > 180) {
                diff = 360 - diff;
            }
            if (diff > 45) {
                mismatchCount++;
                return false;
            }
            return true;
        }
    }

    /**
     * Receives each accepted angle in 0..359, called from onSensorChanged.
     */
    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    /**
     * angle orientation
     */
    enum AngleOrientation {
        ORIENTATION_X,
        ORIENTATION_Y,
        ORIENTATION_Z
    }
}
