/*
 * Contract for a chat presenter: the view passes it bind, recycle and detach events, init supplies
 * its configuration, and it accepts a ChatActionListener plus clear and upload requests.
 */
package app.chat;

import app.context.ServiceConfig;
import app.context.DetachInfo;
import app.context.UploadInfo;
import app.context.ClearInfo;
import app.context.BindInfo;

public interface ChatPresenter {
    void onBindView(BindInfo view);

    void onViewRecycled(BindInfo holder);

    void onDetachedFromWindow(DetachInfo info);

    void init(ServiceConfig manager);

    void registerListener(ChatActionListener listener);

    void clearConversation(ClearInfo request);

    void uploadDocument(UploadInfo request);
}
