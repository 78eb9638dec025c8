package com.hihonor.office.aigc.service;

import com.hihonor.office.aigc.web.AndroidJsInterface;

/**
 * Holds the streamed answer text of one web view while the app is in the background. Once the
 * app is back, the held text is put in front of the next chunk sent to the page.
 */
public class AnswerCache {
    private final StringBuilder text = new StringBuilder();
    private boolean caching;

    public synchronized void startCache() {
        caching = true;
    }

    /**
     * Stops holding chunks. When the page has stopped the answer, the held text is dropped.
     */
    public synchronized void stopCache(AndroidJsInterface jsInterface) {
        caching = false;
        if (jsInterface != null && jsInterface.getStopStatus()) {
            text.setLength(0);
        }
    }

    /**
     * Holds the chunk while caching. Returns true when it was held (nothing is to be shown now).
     */
    public synchronized boolean cache(String chunk, String answerType, int targetId, int sseStatus, String position) {
        if (!caching) {
            return false;
        }
        if (chunk != null) {
            text.append(chunk);
        }
        return true;
    }

    /**
     * The text held so far ("" when none); it is handed out once.
     */
    public synchronized String cachedText() {
        String held = text.toString();
        text.setLength(0);
        return held;
    }

    public synchronized void clearAnswer() {
        text.setLength(0);
    }
}
