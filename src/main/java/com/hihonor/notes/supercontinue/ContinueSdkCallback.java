/*
 * Receives handover events that ContinueManager posts on the main thread after parsing peer
 * messages.
 */
package com.hihonor.notes.supercontinue;

import java.util.List;

public interface ContinueSdkCallback {
        void onStartContinue();
        void onReceiveSinkAttachIds(String noteId, List<String> attachIds);
        void onReceiveSinkInitSuccess();
        void onError(String reason);
    }
