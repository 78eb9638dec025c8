package app.welrevik.helper;

import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.result.MeetingExecuteResult;
import com.hihonor.notes.aigc.OutlineTask;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Entry to the large-model kit used for streamed note requests. The kit's service is not part of
 * this app: a stream request is answered through the listener's error path, and the request ids
 * handed out are tracked so that callers can cancel or drop them by type.
 */
public class WelreVikKitHelper {
    private static final String TAG = "WelreVikKitHelper";
    private static volatile WelreVikKitHelper instance;

    private final Map<String, Integer> activeRequests = new HashMap<>();
    private final Set<String> cancelledRequests = new HashSet<>();

    private WelreVikKitHelper() {
    }

    public static WelreVikKitHelper getInstance() {
        if (instance == null) {
            synchronized (WelreVikKitHelper.class) {
                if (instance == null) {
                    instance = new WelreVikKitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a streamed request for the task. Returns its request id, or null when the kit's
     * service is not available (the listener then gets onError).
     */
    public String startStreamRequest(OutlineTask task, EventListener<MeetingExecuteResult> listener) {
        NotePadLog.error(TAG, "startStreamRequest: model service not available");
        if (listener != null) {
            listener.onError(null);
        }
        return null;
    }

    public synchronized boolean isRequestCancelled(String requestId) {
        return requestId != null && cancelledRequests.contains(requestId);
    }

    /** Marks the running requests of the type as cancelled, so their late events are dropped. */
    public synchronized void cancelRequestsByType(int type) {
        Iterator<Map.Entry<String, Integer>> iterator = activeRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (entry.getValue() == type) {
                cancelledRequests.add(entry.getKey());
                iterator.remove();
            }
        }
    }

    /** Forgets the finished requests of the type. */
    public synchronized void clearRequestsByType(int type) {
        activeRequests.values().removeIf(value -> value == type);
    }

    /** True when the text holds Chinese characters, so the Chinese prompt and language are used. */
    public boolean needsTranslation(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /** The model answers in Chinese and English only. */
    public boolean isSupportedLanguage(String text) {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) || "en".equals(language);
    }
}
