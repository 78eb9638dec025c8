/*
 * Stand-in for the device's fold screen manager (outside code, not served). Hands on to the framework's
 * DeviceStateManager: a device whose states carry the foldable display properties is foldable, and the
 * display mode follows the state the framework reports (inner display primary = full, outer = main).
 */
package com.hihonor.android.fsm;

import android.app.ActivityThread;
import android.app.Application;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework's DeviceStateManager is fetched afresh on each call through manager(). When there
 * is no usable manager, every public method gives false, unknown or does nothing. The last
 * reported DeviceState is shared in sCurrentState, which every registered callback writes.
 * CALLBACKS maps each listener to its own framework callback, so that unregistering can find the
 * callback and a listener registered twice is added once.
 */
public class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;
    public static final int DISPLAY_MODE_FULL = 1;
    public static final int DISPLAY_MODE_MAIN = 2;

    private static final Map<FoldDisplayModeListener, DeviceStateManager.DeviceStateCallback> CALLBACKS =
            new ConcurrentHashMap<>();

    private static volatile DeviceState sCurrentState;

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    private static DeviceStateManager manager() {
        Application app = ActivityThread.currentApplication();
        DeviceStateManager dsm = app == null ? null : app.getSystemService(DeviceStateManager.class);
        try {
            dsm.getSupportedDeviceStates();
            return dsm;
        } catch (RuntimeException e) {
            // no manager, or a system whose device state service reports no states: nothing folds
            return null;
        }
    }

    public static boolean isFoldable() {
        DeviceStateManager dsm = manager();
        if (dsm == null) {
            return false;
        }
        List<DeviceState> states = dsm.getSupportedDeviceStates();
        for (DeviceState state : states) {
            if (state.hasProperty(DeviceState.PROPERTY_FOLDABLE_DISPLAY_CONFIGURATION_INNER_PRIMARY)
                    || state.hasProperty(DeviceState.PROPERTY_FOLDABLE_DISPLAY_CONFIGURATION_OUTER_PRIMARY)) {
                return true;
            }
        }
        return false;
    }

    /** Vertical inward folding (book-style) devices fold their inner display closed. */
    public static boolean isVerticalInwardFoldDevice() {
        DeviceStateManager dsm = manager();
        if (dsm == null) {
            return false;
        }
        for (DeviceState state : dsm.getSupportedDeviceStates()) {
            if (state.hasProperty(DeviceState.PROPERTY_FOLDABLE_HARDWARE_CONFIGURATION_FOLD_IN_CLOSED)) {
                return true;
            }
        }
        return false;
    }

    public static int getDisplayMode() {
        DeviceStateManager dsm = manager();
        if (dsm == null) {
            return DISPLAY_MODE_UNKNOWN;
        }
        if (sCurrentState == null) {
            dsm.registerCallback(Runnable::run, state -> sCurrentState = state);
        }
        return toDisplayMode(sCurrentState);
    }

    private static int toDisplayMode(DeviceState state) {
        if (state == null) {
            return DISPLAY_MODE_UNKNOWN;
        }
        if (state.hasProperty(DeviceState.PROPERTY_FOLDABLE_DISPLAY_CONFIGURATION_OUTER_PRIMARY)) {
            return DISPLAY_MODE_MAIN;
        }
        if (state.hasProperty(DeviceState.PROPERTY_FOLDABLE_DISPLAY_CONFIGURATION_INNER_PRIMARY)) {
            return DISPLAY_MODE_FULL;
        }
        return DISPLAY_MODE_UNKNOWN;
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        DeviceStateManager dsm = manager();
        if (dsm == null || listener == null || CALLBACKS.containsKey(listener)) {
            return;
        }
        DeviceStateManager.DeviceStateCallback callback = state -> {
            sCurrentState = state;
            listener.onScreenDisplayModeChange(toDisplayMode(state));
        };
        CALLBACKS.put(listener, callback);
        dsm.registerCallback(Runnable::run, callback);
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        DeviceStateManager dsm = manager();
        DeviceStateManager.DeviceStateCallback callback = listener == null ? null : CALLBACKS.remove(listener);
        if (dsm != null && callback != null) {
            dsm.unregisterCallback(callback);
        }
    }
}
