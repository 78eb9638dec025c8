/* Stand-in for the device plugin manager's IPluginQueryCallback (outside code, not served): the binder callback the plugin update
 * service answers a basic info query through, first with a status (negative: failed), then with the list. */
package com.hihonor.android.app.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface IPluginQueryCallback extends IInterface {
    void onStatus(int requestId, int status, String msg);

    void onResult(int requestId, List<CloudPluginInfo> list);

    abstract class Stub extends Binder implements IPluginQueryCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
