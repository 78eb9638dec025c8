package app.chat;

import app.context.ServiceConfig;
import app.context.WindowDetachInfo;
import app.context.UploadDocumentRequest;
import app.context.ClearConversationRequest;
import app.context.ChatItemHolder;

/**
 * Presenter contract for a chat view: view binding and recycling, detach, setup, a listener, and
 * conversation and document requests.
 */
public interface ChatPresenter {
    void onBindView(ChatItemHolder view);

    void onViewRecycled(ChatItemHolder holder);

    void onDetachedFromWindow(WindowDetachInfo info);

    /**
     * Receives the service configuration.
     */
    void init(ServiceConfig manager);

    void registerListener(ChatActionListener listener);

    void clearConversation(ClearConversationRequest request);

    void uploadDocument(UploadDocumentRequest request);
}
