/*
 * Callbacks for three screen events: turned on, turned off, and user present.
 */
package com.hihonor.notes.locked.utils;

public interface ScreenStateListener {
    void onScreenOn();

    void onScreenOff();

    void userPresent();
}
