/*
 * Abstract base that engine components extend to implement the PluginCallback binder stub.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import com.hihonor.mcs.intelligence.visionkit.PluginCallback;

public abstract class EngineComponent extends PluginCallback.Stub {
}
