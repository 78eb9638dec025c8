/*
 * Turns accelerometer readings into a screen rotation in whole degrees and tells registered
 * listeners when it changes. The constructor looks up the sensor, onResume and onPause register
 * and unregister the inner listener, and onDestroy pauses, then drops the manager and the
 * listeners. Each reading becomes an angle from 0 to 359 and is ignored when the device lies too
 * flat. It is accepted only if it lies within 45 degrees of the last reported angle, or after ten
 * readings have been rejected.
 */
package com.hihonor.android.notepad.scandocument.control;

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
     * Orientation listener
     */
    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }
    private SensorManager sensorManager;

    private Sensor accelerometer;

    private SensorEventListener sensorListener;

    private int samplingPeriod;

    /**
     * Last reported rotation in degrees; -1 means none has been reported yet, so the first usable
     * reading is accepted at once.
     */
    private int mOrientation = -1;

    /**
     * Tracks registration so that repeated onResume or onPause calls do not register or unregister
     * twice.
     */
    private boolean enabled = false;

    private List<OrientationListener> listeners = new ArrayList<>(1);

    public OrientationController(Context context) {
        this(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public OrientationController(Context context, int rate) {
        // With no SensorManager the constructor returns early and leaves the accelerometer null,
        // so onResume and onPause only log a warning.
        Object object = context.getSystemService(Context.SENSOR_SERVICE);
        if (null == object || !(object instanceof SensorManager)) {
            return;
        }
        sensorManager = (SensorManager) object;
        samplingPeriod = rate;
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorListener = new SensorOrientationListener();
        }
    }

    public void addOrientationLisenter(OrientationListener listener) {
        // Adding a listener that is already present is ignored, so each listener is told once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Unregisters the listener first (onPause), then clears sensorManager.
     */
    public void onDestroy() {
        // onPause must run first because it still needs sensorManager to unregister.
        onPause();
        sensorManager = null;
        listeners.clear();
    }

    public void onPause() {
        if (accelerometer == null) {
            Log.w("OrientationController", "Cannot detect sensors. Invalid disable");
            return;
        }
        if (enabled) {
            Log.d("OrientationController", "OrientationEventListener disabled");
            sensorManager.unregisterListener(sensorListener);
            enabled = false;
        }
    }

    public void onResume() {
        if (accelerometer == null) {
            Log.w("OrientationController", "Cannot detect sensors. Not enabled");
            return;
        }
        if (!enabled) {
            Log.d("OrientationController", "OrientationEventListener enabled");
            sensorManager.registerListener(sensorListener, accelerometer, samplingPeriod);
            enabled = true;
        }
    }

    public void removeOrientationLisenter(OrientationListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    enum AngleOrientation {
        ORIENTATION_X,
        ORIENTATION_Y,
        ORIENTATION_Z
    }

    private class SensorOrientationListener implements SensorEventListener {
        // Number of consecutive readings that jumped too far from the current orientation
        private int debounceCount = 0;

        private SensorOrientationListener() {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float coordOne = x;
            float coordTwo = y;
            float coordThree = z;
            // This always picks ORIENTATION_Z, so the switch keeps the x, y, z order and the angle
            // is taken in the screen's x-y plane.
            AngleOrientation orientation =
                    AngleOrientation.values()[AngleOrientation.ORIENTATION_Z.ordinal()];
            switch (orientation) {
                case ORIENTATION_X:
                    coordOne = y;
                    coordTwo = z;
                    coordThree = x;
                    break;
                case ORIENTATION_Y:
                    coordOne = x;
                    coordTwo = z;
                    coordThree = y;
                    break;
                case ORIENTATION_Z:
                    coordOne = x;
                    coordTwo = y;
                    coordThree = z;
                    break;
                default:
                    Log.i("OrientationController", "invalid branch");
                    coordOne = 0.0F;
                    coordTwo = 0.0F;
                    coordThree = 0.0F;
            }
            int rotation = -1;
            // Four times the squared in-plane length is compared with z squared, so a reading
            // counts only when its in-plane part is at least half its z part. A device lying flat
            // leaves rotation at -1.
            if ((coordOne * coordOne + coordTwo * coordTwo) * 4 >= coordThree * coordThree) {
                float angle = (float) Math.atan2(-coordTwo, coordOne);
                // Example: held upright, the raw y reads about 9.8, so coordTwo is -9.8,
                // atan2(9.8, 0) is 90 degrees and the rotation is 90 - 90 = 0.
                int orientation1 = 90 - Math.round(angle * (180f / (float) Math.PI));
                // The loops wrap the angle into 0 to 359, so for example -90 becomes 270.
                while (orientation1 >= 360) {
                    orientation1 -= 360;
                }
                while (orientation1 < 0) {
                    orientation1 += 360;
                }
                if (orientation1 != -1) {
                    rotation = orientation1;
                }
            }

            // A flat reading also clears the count of rejected readings, so the ten-reading rule
            // starts over.
            if (rotation == -1) {
                // If we can't determine the orientation, we just keep the last
                // known orientation
                debounceCount = 0;
                return;
            }
            if (mOrientation != rotation) {
                boolean roundedOrientationChanged = false;
                int oldRoundedOrientation = mOrientation;
                // After ten rejected readings, the next differing reading is accepted whatever its
                // distance, so a real turn of more than 45 degrees is still reported.
                if (debounceCount >= 10) {
                    roundedOrientationChanged = true;
                } else {
                    // Circular distance, so 350 against 10 gives 20. With mOrientation still -1
                    // the first reading is taken at once.
                    int dist = Math.abs(rotation - oldRoundedOrientation);
                    dist = Math.min(dist, 360 - dist);
                    roundedOrientationChanged = oldRoundedOrientation == -1 || dist <= 45;
                    if (!roundedOrientationChanged) {
                        // Example: with 0 reported and readings of 90 each, the distance is 90, so
                        // readings one to ten are rejected and the eleventh is taken.
                        ++debounceCount;
                    }
                }
                if (roundedOrientationChanged) {
                    // We changed, let's tell the listeners
                    debounceCount = 0;
                    mOrientation = rotation;
                    // Listeners are called in the order they were added, each with the new
                    // rotation.
                    for (OrientationListener listener : listeners) {
                        listener.onOrientationChanged(mOrientation);
                    }
                }
            }
        }
    }
}
