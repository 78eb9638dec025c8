/* Stand-in for the device's activity notifier callback (outside code, not served): the system calls call() with the event's extras. */
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public abstract void call(Bundle extras);
}
