/* Stand-in for the device plugin manager's IPluginUpdateStateListener (outside code, not served): the binder
 * listener handed to the plugin update service with an install or uninstall request. */
package com.hihonor.android.app.pluginmanager;

import android.os.IInterface;

public interface IPluginUpdateStateListener extends IInterface {
}
