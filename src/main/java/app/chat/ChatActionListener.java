package app.chat;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * Receives actions and state changes from chat, such as unread counts, selections, link clicks,
 * status and progress per id.
 */
public interface ChatActionListener {
    void startActivity(Intent intent);

    void onUnreadCountChange(int count);

    void onSelectionChanged(List<String> list);

    void processMessageAction(String messageJson, String messageType, String action);

    void onLinkClick(String uri);

    void onStatusChange(String id, int status);

    void onProgressUpdate(String id, int progress);

    /**
     * A generated PPT was exported: the bundle holds its event, download URL and name.
     */
    void onPPTShare(Bundle bundle);
}
