/*
 * Stand-in for the cloud sync SDK's SyncSession (outside code, not served): the settings of one sync session that
 * the SDK's tasks share: the SDK version code, the app context, a session id that tags the callbacks registered
 * with the cloud service, the user id, and the flags the app sets through CloudSync.setSyncConfiguration.
 */
package com.hihonor.android.hncloud;

import android.content.Context;

import java.util.UUID;

public class SyncSession {
    public final int versionCode;

    public final Context context;

    public String sessionId = UUID.randomUUID().toString();

    public String userId;

    public boolean sessionCreated;

    public boolean sessionValid;

    public boolean forceNew;

    public SyncSession(int versionCode, Context context) {
        this.versionCode = versionCode;
        this.context = context;
    }
}
