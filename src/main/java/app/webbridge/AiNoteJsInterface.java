/*
 * Exposes methods that page script in a WebView can call on the Java side. Most of them forward
 * the page's events or queries to the YoYoAssistantManager given at construction. When that
 * manager is null, the void methods do nothing and the queries return a fallback: "" for the guide
 * and voice lists, "0" for like status, false for task validity. A few answers are built here from
 * app resources instead: the talkback label, the background color, the streamer background URL and
 * the summary templates. Methods marked JavascriptInterface are invoked on a WebView background
 * thread, not the main thread.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.note.edit.webview.JsTalkbackRequestData;

import java.util.Locale;

public class AiNoteJsInterface {
    private final YoYoAssistantManager aiManager;

    public AiNoteJsInterface(YoYoAssistantManager manager) {
        this.aiManager = manager;
    }

    @JavascriptInterface
    public void onLoaded() {
        if (aiManager != null) {
            aiManager.onLoaded();
        }
    }

    @JavascriptInterface
    public void onLoadingPlaying() {
        if (aiManager != null) {
            aiManager.restoreMarkdownFlowingState();
        }
    }

    @JavascriptInterface
    public void markdownFlowingShowFinished(String msgId, String callback, boolean offline) {
        if (aiManager != null) {
            aiManager.onMarkdownFlowingFinished(msgId, callback, offline);
        }
    }

    @JavascriptInterface
    public void markdownFlowingShowStarted() {
        if (aiManager != null) {
            aiManager.onMarkdownFlowingStarted();
        }
    }

    @JavascriptInterface
    public void phoneHeightChangeCallback(int height) {
    }

    @JavascriptInterface
    public void markdownRevisionFinished(String revisionTips, boolean offline) {
        if (aiManager != null) {
            aiManager.onMarkdownRevisionFinished(revisionTips, offline);
        }
    }

    @JavascriptInterface
    public String getBottomGuideList() {
        if (this.aiManager != null) {
            return this.aiManager.getBottomGuideList();
        }
        return "";
    }

    @JavascriptInterface
    public String getQaGuideList() {
        if (this.aiManager != null) {
            return this.aiManager.getQaGuideList();
        }
        return "";
    }

    @JavascriptInterface
    public String getLikeStatus(String callback) {
        if (this.aiManager != null) {
            return this.aiManager.getLikeStatus(callback);
        }
        return "0";
    }

    @JavascriptInterface
    public String getVoiceList() {
        if (this.aiManager != null) {
            // The manager's meeting summary list is serialized to JSON here, so the page receives
            // a string rather than an object.
            return JsonUtil2.toJson(this.aiManager.getMeetingSummaryList());
        }
        return "";
    }

    @JavascriptInterface
    public void onLocalVoiceBannedButtonClicked() {
        if (this.aiManager != null) {
            this.aiManager.onVoiceBannedClicked();
        }
    }

    @JavascriptInterface
    public void onNoteRootSizeChanged(float height, boolean full, boolean landscape) {
        if (this.aiManager != null) {
            this.aiManager.setAgentLayout(height, full, landscape);
        }
    }

    @JavascriptInterface
    public String requestI18nLabel(String msgId) {
        // Both this check and the later getString use the RichTextUtils app context, so without it
        // no label can be built.
        if (RichTextUtils.getAppContext() == null) {
            return "";
        }
        // msgId is parsed as JSON into a JsTalkbackRequestData. Text that does not parse yields
        // null and an empty label, and so does a request that is not for an image.
        JsTalkbackRequestData data = JsonUtils2.fromJson2(msgId, JsTalkbackRequestData.class);
        if (data == null) {
            return "";
        }
        if (!data.isImageType()) {
            return "";
        }
        // getString fills the resource's placeholder with the image count, and the result is then
        // formatted again with Locale.ROOT and the same count.
        String template = RichTextUtils.getAppContext().getString(R.string.note_talkback_image, data.getImageNum());
        return String.format(Locale.ROOT, template, data.getImageNum());
    }

    @JavascriptInterface
    public String getAiSummaryTemplatesInfo() {
        return SummaryUtils.getTemplatesJson();
    }

    @JavascriptInterface
    public String getWebviewBackgroundColor() {
        int colorRes;
        // Without a manager the default background is used. Screen mode 2
        // picks the card background color.
        if (this.aiManager != null && this.aiManager.getScreenMode() == 2) {
            colorRes = R.color.magic_color_bg_cardview;
        } else {
            colorRes = R.color.bottomsheet_bg_new;
        }
        int color = ContextCompat.getColor(RichTextUtils.getAppContext(), colorRes);
        // The color is sent as Integer.toHexString of the packed ARGB int. Opaque white 0xFFFFFFFF
        // gives "#ffffffff". Leading zeros are dropped, so a color with alpha below 0x10 yields
        // fewer than eight digits: 0x0A000000 gives "#a000000".
        return "#" + Integer.toHexString(color);
    }

    @JavascriptInterface
    public void currentPageChange(String pageInfo) {
        if (this.aiManager != null) {
            this.aiManager.onCurrentPageChanged(pageInfo);
        }
    }

    @JavascriptInterface
    public String getAiNoteStreamerBg(String uuid) {
        // Dark mode is read from the application Context on each call, so the URL follows the
        // theme that is current at call time.
        return NotesUtils.getAiAnimationUrl(uuid, CommonUtils2.isDarkMode(RichTextUtils.getAppContext()));
    }

    @JavascriptInterface
    public boolean checkIsTaskValid(String task) {
        if (this.aiManager != null) {
            // Calls arriving from the page always pass false as the second argument.
            return this.aiManager.checkTaskValid(task, false);
        }
        return false;
    }

    @JavascriptInterface
    public void correctionFinishedNoError(boolean active) {
        if (this.aiManager != null) {
            this.aiManager.onCorrectionFinished(active);
        }
    }

    @JavascriptInterface
    public void processMessageNoteAction(String msgId, String action, String content) {
        if (this.aiManager != null) {
            this.aiManager.processMessageNoteAction(msgId, action, content);
        }
    }

    @JavascriptInterface
    public void setHinoteInDocAutoScroll(boolean autoScroll) {
        if (this.aiManager != null) {
            // The page's auto-scroll flag is forwarded to the manager as the agent's visibility.
            this.aiManager.setAgentVisible(autoScroll);
        }
    }

    @JavascriptInterface
    public void loadHistoryMessage(String userId, String callback) {
    }

    @JavascriptInterface
    public void saveHistoryMessage(String message) {
    }

    @JavascriptInterface
    public void requestNoteLinkData(String uuid) {
        if (this.aiManager != null) {
            this.aiManager.requestNoteLinkData(uuid);
        }
    }

    @JavascriptInterface
    public void setDefaultSummaryTemplate(String templateId) {
        if (this.aiManager != null) {
            this.aiManager.setDefaultSummaryTemplate(templateId);
        }
    }

    @JavascriptInterface
    public void showPositionNotSupportedToast() {
        // Needs no manager; the toast is shown with the application Context and a long duration.
        ToastUtil.showToast(
                HnNotePadApplication.getAppContext(),
                R.string.note_position_not_supported,
                Toast.LENGTH_LONG
        );
    }
}
