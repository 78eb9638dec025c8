/* Stand-in for the device's UserHandleEx (outside code, not served): hands on to android.os.UserHandle. */
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
