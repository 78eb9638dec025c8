package com.hihonor.office.aigc.service;

import com.hihonor.office.aigc.service.bean.request.DocumentQARequest;
import com.hihonor.office.aigc.util.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Questions asked before the AI service was ready. They are sent once the service state
 * advances, or dropped (with an error shown in their web views) when startup fails.
 */
public class QuestionCache {
    private static final String TAG = "QuestionCache";

    public interface IQuestionCallback {
        void showError(HashSet<String> webViewIds);

        void startQuestion(DocumentQARequest request, boolean isAgain);
    }

    private static final class CachedQuestion {
        final DocumentQARequest request;
        final boolean isAgain;

        CachedQuestion(DocumentQARequest request, boolean isAgain) {
            this.request = request;
            this.isAgain = isAgain;
        }
    }

    private final IQuestionCallback callback;
    private final List<CachedQuestion> questions = new ArrayList<>();

    public QuestionCache(IQuestionCallback callback) {
        this.callback = callback;
    }

    public synchronized void cacheQuestion(DocumentQARequest request, boolean isAgain) {
        if (request == null) {
            return;
        }
        questions.add(new CachedQuestion(request, isAgain));
    }

    public synchronized boolean isEmpty() {
        return questions.isEmpty();
    }

    public synchronized void clearAll() {
        questions.clear();
    }

    /**
     * The web view of the latest cached question, or "" when none is cached.
     */
    public synchronized String getQuestionWebViewId() {
        if (questions.isEmpty()) {
            return "";
        }
        String webViewId = questions.get(questions.size() - 1).request.getWebViewId();
        return webViewId == null ? "" : webViewId;
    }

    /**
     * The target of the latest cached question, or -1 when none is cached.
     */
    public synchronized int getTargetId() {
        if (questions.isEmpty()) {
            return -1;
        }
        return questions.get(questions.size() - 1).request.getTargetId();
    }

    public synchronized HashSet<String> getWebViewIdSet() {
        HashSet<String> webViewIds = new HashSet<>();
        for (CachedQuestion question : questions) {
            if (question.request.getWebViewId() != null) {
                webViewIds.add(question.request.getWebViewId());
            }
        }
        return webViewIds;
    }

    /**
     * Sends the cached questions now that the service has reached the state, in the order they
     * were asked, and empties the cache.
     */
    public void execute(ServiceState.State state) {
        List<CachedQuestion> pending;
        synchronized (this) {
            pending = new ArrayList<>(questions);
            questions.clear();
        }
        LogUtils.info(TAG, "execute " + pending.size() + " cached questions, state = " + state);
        if (callback == null) {
            return;
        }
        for (CachedQuestion question : pending) {
            callback.startQuestion(question.request, question.isAgain);
        }
    }
}
