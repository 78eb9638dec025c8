/*
 * Stand-in for the client of the on-device NLG service (outside code, not in the tree; named as the kit's callers name
 * it). The service is another app that is not here, so connecting reports a failure (result code -1, "nlg service not
 * available") to the listener, and every command answers with that failure as the service's JSON reply.
 */
package com.hihonor.voicekit.nlg.service;

import android.content.Context;

import de.AsrSettingsWindow;
import de.KnowledgeCallback;

public class MoreWindow {
    private static final String NOT_AVAILABLE = "{\"code\":-1,\"message\":\"nlg service not available\"}";

    public void connect(Context context, AsrSettingsWindow listener) {
        if (listener != null) {
            listener.onServiceConnect(-1, "nlg service not available");
        }
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public void release() {
    }

    public String initRag() {
        return NOT_AVAILABLE;
    }

    public String executeKnowledgeCommand(String command, String param, KnowledgeCallback callback) {
        return NOT_AVAILABLE;
    }

    public String chat(String query) {
        return NOT_AVAILABLE;
    }
}
