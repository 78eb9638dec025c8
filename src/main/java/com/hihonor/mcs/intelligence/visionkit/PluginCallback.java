/*
 * Callback interface taking an event code, a progress flag and an extra Bundle, with an empty
 * Binder-based Stub.
 */
package com.hihonor.mcs.intelligence.visionkit;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

public interface PluginCallback extends IInterface {

    void onEvent(int event, boolean progressed, Bundle extra);

    abstract class Stub extends Binder implements PluginCallback {
    }
}
