/*
 * Handles actions raised inside the summary layout for AiSummaryManager, letting an externally set
 * listener consume an action first. Stopping cancels the task; inserting closes the panel and
 * either splits the content into summary and to-do blocks or saves it as an AI block on a worker
 * thread; dislike panel actions report status 2. The return value says whether the action was
 * consumed, and stop and close return false.
 */
package aigc.summary;

import static app.voice.util.JsonUtils2.getBoolean;
import static app.voice.util.JsonUtils2.getString;
import static app.voice.util.JsonUtils2.toJsonString;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.aigc.view.AiSummaryLayout;

import app.voice.util.ThreadPoolManager;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.StringUtils2;

/**
 * FunctionClickListener 实现类，处理摘要 DOM 内的功能点击。
 */
class FunctionClickHandler implements AiSummaryLayout.FunctionClickListener {

    private static final String TAG = "AISummaryManager";

    private final AiSummaryManager manager;

    FunctionClickHandler(AiSummaryManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onClick(String action, Object param) {
        // 优先交给外部设置的监听消费
        if (manager.getFunctionClickListener() != null
                && manager.getFunctionClickListener().onClick(action, param)) {
            return true;
        }
        if ("stopSummary".equals(action)) {
            manager.stopSummary();
            return false;
        } else if ("insertCallSummary".equals(action)) {
            // The panel closes before any insertion, so the insert happens whether or not the user
            // kept it open.
            manager.closeWithAnimation();
            if (param instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) param;
                boolean insertToOriginal = getBoolean(jsonObject, "insertToOrigin", false);
                // When inserting into the original, text before the to-do marker becomes the
                // summary block and text after it the to-do block. For "Notes... To-do: buy milk",
                // "Notes..." and " buy milk" are inserted separately; without the marker the whole
                // text is one summary block.
                if (insertToOriginal) {
                    String content = getString(jsonObject, "content", "");
                    String templateId = getString(jsonObject, "templateId", "");
                    String toDoString = ContextUtils.getAppString(R.string.hvc_matcher_tips_to_do);
                    VoiceLogger.logInfo(TAG, "todoString:" + toDoString);
                    if (!TextUtils.isEmpty(content)) {
                        int toDoIndex = content.indexOf(toDoString);
                        if (toDoIndex != -1) {
                            String summaryContent = StringUtils2.substringClamped(content, 0, toDoIndex);
                            manager.insertSummaryBlockOf(summaryContent, templateId);
                            String todoContent = StringUtils2.substringClamped(content,
                                    toDoIndex + toDoString.length(), content.length());
                            manager.insertTodoBlockOf(todoContent, templateId);
                        } else {
                            manager.insertSummaryBlockOf(content, templateId);
                        }
                    }
                } else {
                    // Otherwise the HTML, plain text and layout-supplied title are saved as an AI
                    // block off the main thread.
                    AiBlockData aiBlockData = new AiBlockData(getString(jsonObject, "templateId", ""));
                    aiBlockData.setContentHTML(getString(jsonObject, "contentHTML", ""));
                    aiBlockData.setPlainText(getString(jsonObject, "plainText", ""));
                    aiBlockData.setTitle(CollectionUtils.getValue(manager.getSummaryLayout().getI18nMap(), "aiSummaryTitle"));
                    ThreadPoolManager.INSTANCE.post(() -> saveAiBlock(aiBlockData, insertToOriginal));
                }
            }
            manager.reportAigcCardFunction();
            return true;
        } else if ("closeSummaryView".equals(action)) {
            manager.closeWithAnimation();
        } else if ("dislikePanelSubmit".equals(action) || "dislikePanelCancel".equals(action)) {
            // Both submit and cancel report status 2, with param's string form as the reason.
            manager.reportLikeStatusOf(2, String.valueOf(param));
            return true;
        }
        return false;
    }

    /**
     * Saved under a fixed key, so each save replaces the previous block data for that key.
     */
    private void saveAiBlock(AiBlockData aiBlockData, boolean insertToOriginal) {
        manager.summaryStore.dataSource.saveData("type_ai_summary_block", toJsonString(aiBlockData));
        VoiceLogger.logInfo(TAG, "insertSummaryToOriginal:" + insertToOriginal);
    }
}
