/* Stand-in for the device's activity notifier callback (outside code, not served): the system calls call() with the event's extras; subclasses override it. */
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public void call(Bundle extras) {
    }
}
