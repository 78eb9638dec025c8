/*
 * Receives the data events and share-state changes that TalroRelDelegate forwards from the
 * one-touch share service.
 */
package com.hihonor.android.onetouchsharesdk;

public interface OneTouchCallback {
    void onDataReceived(int i, String str);

    void onStateChanged(int i, int state, String str);
}
