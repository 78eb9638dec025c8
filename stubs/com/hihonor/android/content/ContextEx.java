/* Stand-in for the device's ContextEx (outside code, not served): hands on to the framework's Context.createPackageContextAsUser. */
package com.hihonor.android.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

public class ContextEx {
    public static Context createPackageContextAsUser(Context context, String packageName, int flags, UserHandle user)
            throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }
}
