/*
 * Drives an AI summary panel: it picks a summary template from a click or a default, gathers the
 * transcript text from the voice layout, wraps it in a task and posts it to the AI agent, then
 * streams partial results into the bound AiSummaryLayout. Before requesting, startSummary checks
 * length limits and the network, and for a non-refresh run it renders a saved successful result
 * for the template instead. Rendered results are saved through summaryStore with task metadata,
 * which the like, complain and card reports read back. bindView must run before summaries start,
 * and the idle flag decides whether closing needs a confirmation dialog.
 */
package aigc.summary;

import static app.pelrivex.util.StringUtils2.safeLength;
import static app.voice.util.JsonUtils2.fromJsonToType;
import static app.voice.util.JsonUtils2.getJsonArray;
import static app.voice.util.JsonUtils2.getString;
import static app.voice.util.JsonUtils2.parseJsonObject;
import static app.voice.util.JsonUtils2.toJsonObject;
import static app.voice.util.JsonUtils2.toJsonString;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.engine.AigcAgent;
import com.hihonor.pelrivex.aigc.engine.MinutesAbsTask;
import com.hihonor.pelrivex.aigc.entity.AIBlockChild;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.aigc.listener.SaveSummaryListener;
import com.hihonor.pelrivex.aigc.manager.AiSummarySource;
import com.hihonor.pelrivex.aigc.view.AiSummaryLayout;
import com.hihonor.pelrivex.aigc.view.MeetListPopWindow;
import com.hihonor.pelrivex.asr.entity.JsAsrItem;
import com.hihonor.pelrivex.manager.layout.IVoiceLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import fenvabex.AIgcUtils;
import fenvabex.StopTaskListener;

import app.ai.AiTask;
import app.ai.BaseAiTask;
import app.ai.CallSummarizationTask;
import app.ai.ErrorCodes;
import app.ai.ResultListener;
import app.ai.SummarizationTask;
import app.ai.TaskStatus;

import app.datasource.DataSource;
import app.datasource.DelegatingDataSource;
import app.datasource.EmptyDataSource;

import app.voice.util.EventReporter;
import app.voice.util.ThreadPoolManager;

import app.threading.MainHandler;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.NumberUtils;
import app.pelrivex.util.PackageUtils;
import app.pelrivex.util.ToastUtil;
import app.pelrivex.util.UiUtils2;

import app.qualanex.VoiceLogger;

import webbridge.AigcJsBridge;

public class AiSummaryManager {

    private static final String TAG = "AISummaryManager";

    private final Context context;

    /**
     * Text streamed so far for the current run; startSummary resets it to "" so appending never
     * starts from null, and it feeds the output word count and the error word count.
     */
    private String resultText;

    /**
     * True when no generation is in flight; onStart and the flow-start callback clear it, while
     * finish, failure, stop and close set it again.
     */
    private boolean idle = true;

    /**
     * -1 means no run has been reported as started; reportTimeCost returns early while it is still
     * -1. It is set on the main thread by reportMeetSummaryStart and saved into taskData.
     */
    private long startTime = -1L;

    /**
     * Set only by reportTimeCost when a run ends, then written into taskData by buildSaveData.
     */
    private long endTime = -1L;

    /**
     * 1 for a regenerated run and 0 otherwise; reportUsageEndAsync stores it just before
     * reportTimeCost reads it on the same main-thread pass.
     */
    private int reportRegenerate;

    /**
     * Length of the result with every "**" removed, computed in onFinish and reported as
     * WORD_NUMBER_OUTPUT.
     */
    private int outputWordCount;

    /**
     * Taken from each streamed result and saved into taskData; reset to "" at each run start.
     */
    private String modelName = "";

    private String selectedTemplateId;

    /**
     * Only set when the layout shows the new template content style; when it stays empty, exported
     * JSON gets no title block.
     */
    private String selectedTemplateTitle;

    private AiSummaryLayout summaryLayout;

    private IVoiceLayout voiceLayout;

    /**
     * Starts as a no-op so onShow can be called without a null check; the setter ignores null to
     * keep that true.
     */
    private OnShowListener onShowListener = new OnShowListener() {
    };

    public interface OnShowListener {
        default void onShow() {

        }
    }

    private SaveSummaryListener saveSummaryListener;

    private AiSummaryLayout.FunctionClickListener functionClickListener;

    private ErrorListener errorListener;

    private PopupWindow.OnDismissListener dismissListener;

    /**
     * Default limit feedback as toasts: the call-summary template uses plural resources that show
     * the count, other templates use plain string resources.
     */
    private ContentLimitListener contentLimitListener = new ContentLimitListener() {
        @Override
        public void onContentExceed(BaseAiTask task, int maxWordCount) {
            if (task.getTemplateId().equals("call-summary-normal")) {
                Toast.makeText(context, context.getResources().getQuantityString(R.plurals.hvc_ai_meeting_exceed, maxWordCount, maxWordCount), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, context.getResources().getString(R.string.generate_minutes_max_words, maxWordCount), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onContentInsufficient(BaseAiTask task, int minWordCount) {
            if (task.getTemplateId().equals("call-summary-normal")) {
                Toast.makeText(context, context.getResources().getQuantityString(R.plurals.hvc_ai_meeting_insufficient, minWordCount, minWordCount), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, context.getResources().getString(R.string.generate_minutes_min_words), Toast.LENGTH_LONG).show();
        }
    };

    private ContentLimitProvider contentLimitProvider = new ContentLimitProvider();

    /**
     * Task of the most recent validated run; stop, close, save, export and every report read it.
     */
    private BaseAiTask task;

    /**
     * Starts by wrapping an EmptyDataSource; setDataSource replaces the wrapper rather than its
     * inner source.
     */
    public DelegatingDataSource summaryStore = new DelegatingDataSource(new EmptyDataSource());

    /**
     * Adds onAccept and onStart to ResultListener; requestLlmSummary calls onAccept itself before
     * the task is posted.
     */
    public interface SummaryResultCallback extends ResultListener {
        void onStart(BaseAiTask task);

        void onAccept(BaseAiTask task);
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        if (onShowListener == null) {
            return;
        }
        this.onShowListener = onShowListener;
    }

    public void setOnSaveSummaryListener(SaveSummaryListener saveSummaryListener) {
        VoiceLogger.logInfo(TAG, "setOnSaveSummaryListener");
        if (saveSummaryListener == null) {
            return;
        }
        this.saveSummaryListener = saveSummaryListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public AiSummaryManager(Context context) {
        this.context = context;
    }

    /**
     * Maps a template view to its template id and popup-menu row. In the new-template layout two
     * general entries come first, so each note template shifts by 2: brainstorming selects row 3
     * there and row 1 in the old layout.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (summaryLayout == null) {
                return;
            }
            int i = summaryLayout.isNeedAddNewTemplate() ? 2 : 0;
            int id = view.getId();
            if (id == R.id.layout_preview_normal_summary) {
                selectedTemplateId = "agi-record-summary";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(0);
                }
            } else if (id == R.id.layout_preview_call_summary) {
                selectedTemplateId = "agi-callrecord-summary";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(1);
                }
            } else if (id == R.id.aigc_summary_prompt_regular || id == R.id.layout_preview_regular) {
                selectedTemplateId = "note-summary-regular-report";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(i);
                }
            } else if (id == R.id.aigc_summary_prompt_brain || id == R.id.layout_preview_brain) {
                selectedTemplateId = "note-summary-brainstorming";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(i + 1);
                }
            } else if (id == R.id.aigc_summary_prompt_interview || id == R.id.layout_preview_interview) {
                selectedTemplateId = "note-summary-interview";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(i + 2);
                }
            } else if (id == R.id.aigc_summary_prompt_training || id == R.id.layout_preview_training) {
                selectedTemplateId = "note-summary-training-improvement";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(i + 3);
                }
            } else if (id == R.id.aigc_summary_prompt_presentation || id == R.id.layout_preview_presentation) {
                selectedTemplateId = "note-summary-presentation-meeting";
                if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
                    ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(i + 4);
                }
            }
            // The title is recomputed only for the new content style, so it is what exported
            // results use as their heading.
            if (summaryLayout.isNeedShowNewTemplateContentStyle()) {
                selectedTemplateTitle = getTemplateTitle(selectedTemplateId);
            }
            // In the new style a click only highlights the choice; in the old style it starts the
            // summary at once.
            if (summaryLayout.isNeedShowNewTemplateStyle()) {
                updatePromptBackground(view);
            } else {
                dispatchSummaryTask(selectedTemplateId);
            }
        }
    };

    private AiSummaryLayout.PopWindowCallback popWindowCallback = new PopWindowListener(this);

    private AiSummaryLayout.FunctionClickListener functionClickHandler = new FunctionClickHandler(this);

    private AigcJsBridge.AigcPreviewListener previewFlowListener = new AigcJsBridge.AigcPreviewListener() {
        @Override
        public void onFinishAIPrview(String condenses, String complainContent, int finishStatus) {
            // Footer tip is empty when the user stopped the run, a fixed AI-generated label for
            // call summaries, and otherwise a plural coherence tip that uses finishStatus as its
            // count.
            String coherenceTips;
            if (summaryLayout.getIsStop()) {
                coherenceTips = "";
            } else if (task.getTemplateId().equals("call-summary-normal")) {
                // 通话摘要底部展示“内容由AI生成”
                coherenceTips = ContextUtils.safeGetString(context, R.string.hvc_content_generated_by_ai);
            } else {
                coherenceTips = getSummaryContentTipsText(finishStatus);
            }
            String resultTip = coherenceTips;
            summaryLayout.finishAiSummary(resultTip);
            idle = true;
        }

        @Override
        public void onStartAIPrviewFlow() {
            idle = false;
        }

        @Override
        public void onContentChange() {
        }
    };

    /**
     * Selects the menu row whose question template id equals templateId; an id not in the array
     * falls back to row 0.
     */
    private void updateMenuSelection(String templateId) {
        if (TextUtils.isEmpty(templateId) || summaryLayout == null) {
            VoiceLogger.logWarning(TAG, "updateAiSumPopMenuSelect view or template is null");
            return;
        }
        String[] questionTypeSummary = getQuestionTemplateIds();
        if (questionTypeSummary == null || questionTypeSummary.length == 0) {
            VoiceLogger.logWarning(TAG, "updateAiSumPopMenuSelect questionTemplateIds is empty");
            return;
        }
        if (summaryLayout.getAiSumPopMenu() instanceof MeetListPopWindow) {
            int selectedIndex = 0;
            for (int i = 0; i < questionTypeSummary.length; i++) {
                if (TextUtils.equals(templateId, questionTypeSummary[i])) {
                    selectedIndex = i;
                    break;
                }
            }
            ((MeetListPopWindow) summaryLayout.getAiSumPopMenu()).setSelected(selectedIndex);
        }
    }

    public void setContentLimitListener(ContentLimitListener contentLimitListener) {
        this.contentLimitListener = contentLimitListener;
    }


    public void setContentLimitProvider(ContentLimitProvider contentLimitProvider) {
        if (contentLimitProvider == null) {
            VoiceLogger.logWarning(TAG, "setContentLimitProvider is null");
            return;
        }
        this.contentLimitProvider = contentLimitProvider;
    }

    private void updateGenerateSummaryState(int generateState) {
        if (summaryLayout != null) {
            summaryLayout.updateGenerateSummaryState(generateState);
        }
    }

    /**
     * The render-finish consumer captures templateId here, so finished data is saved under the id
     * of the run that bound it.
     */
    private void bindListeners(String templateId) {
        summaryLayout.setRenderFinishDataConsumer(content -> saveSummaryData(templateId, content));
        summaryLayout.setFunctionClickListener(functionClickHandler);
        summaryLayout.setPopWindowCallback(popWindowCallback);
        summaryLayout.setFlowShowListener(previewFlowListener);
    }

    /**
     * Gives the clicked template view the selected background and every other template view of the
     * current layout the default one.
     */
    private void updatePromptBackground(View selectedView) {
        if (summaryLayout == null || selectedView == null) {
            VoiceLogger.logInfo(TAG, "updateSummaryPromptBg is null");
            return;
        }
        int[] templateViewIds = getTemplateViewIds();
        if (templateViewIds == null) {
            VoiceLogger.logInfo(TAG, "updateSummaryPromptBg data is null");
            return;
        }
        for (int viewId : templateViewIds) {
            View promptView = summaryLayout.findViewById(viewId);
            if (promptView != null) {
                promptView.setBackground(androidx.core.content.ContextCompat.getDrawable(context,
                        viewId == selectedView.getId() ? R.drawable.yoyo_prompt_background_select : R.drawable.yoyo_prompt_background_default));
            }
        }
    }

    /**
     * AISum 结果页面，选中模板恢复
     **/
    private void setDefaultTemplate() {
        // New-template layouts default to the general record summary and its view, older layouts
        // to the regular report meeting; the highlight and menu sync only happen in the new style.
        if (summaryLayout == null) {
            return;
        }
        boolean isNeedAddNewTemplate = summaryLayout.isNeedAddNewTemplate();
        VoiceLogger.logWarning(TAG, "setDefaultTemplateId isNeedAddNewTemplate = " + isNeedAddNewTemplate);
        selectedTemplateId = isNeedAddNewTemplate ? "agi-record-summary" :
                "note-summary-regular-report";
        View selectedView = summaryLayout.findViewById(isNeedAddNewTemplate ?
                R.id.layout_preview_normal_summary : R.id.layout_preview_regular);
        if (summaryLayout.isNeedShowNewTemplateContentStyle()) {
            VoiceLogger.logWarning(TAG, "setDefaultTemplateId is support show new style");
            selectedTemplateTitle = getTemplateTitle(selectedTemplateId);
        }
        if (summaryLayout.isNeedShowNewTemplateStyle()) {
            VoiceLogger.logWarning(TAG, "setDefaultTemplateId is support show start btn");
            updatePromptBackground(selectedView);
            updateMenuSelection(selectedTemplateId);
        }
    }

    /**
     * Chooses the new or old question id list to match the layout, so menu rows line up with the
     * template views.
     */
    private String[] getQuestionTemplateIds() {
        if (summaryLayout == null) {
            VoiceLogger.logWarning(TAG, "getQuestionTemplateIds is null");
            return null;
        }
        String[] questionTypeSummary;
        if (summaryLayout.isNeedAddNewTemplate()) {
            questionTypeSummary = AiSummarySource.QUESTION_TYPE_SUMMARY_NEW;
        } else {
            questionTypeSummary = AiSummarySource.QUESTION_TYPE_SUMMARY_OLD;
        }
        return questionTypeSummary;
    }

    private String getTemplateTitle(String targetTemplateId) {
        if (this.context == null) {
            return "";
        }
        // An unknown id maps to -1, which returns "" instead of looking up a resource.
        int titleResId = switch (targetTemplateId) {
            case "agi-record-summary" -> {
                yield R.string.hvc_ai_general;
            }
            case "agi-callrecord-summary" -> {
                yield R.string.hvc_ai_call;
            }
            case "note-summary-regular-report" -> {
                yield R.string.hvc_prompt_regular_report_meeting;
            }
            case "note-summary-brainstorming" -> {
                yield R.string.hvc_prompt_brain_storm_meeting;
            }
            case "note-summary-interview" -> {
                yield R.string.hvc_prompt_interview_meeting;
            }
            case "note-summary-training-improvement" -> {
                yield R.string.hvc_prompt_training_improve_meeting;
            }
            case "note-summary-presentation-meeting" -> {
                yield R.string.hvc_prompt_presentation_meeting;
            }
            default -> -1;
        };
        if (titleResId == -1) {
            return "";
        }
        return this.context.getResources().getString(titleResId);
    }

    /**
     * Runs on a worker thread via startSummaryAsync. Order matters: validation, then reuse of
     * saved history, then length limits, network and language checks, and only then the model
     * request.
     */
    private void startSummary(BaseAiTask task, boolean isRefresh) {
        VoiceLogger.logInfo(TAG, "startSummary");
        if (context == null) {
            VoiceLogger.logWarning(TAG, "startSummary context is null");
            return;
        }
        VoiceLogger.logInfo(TAG, "startAiSummaryInWorkThread called：" + safeLength(task.getContent()));
        if (TextUtils.isEmpty(task.getTemplateId())) {
            VoiceLogger.logWarning(TAG, "startSummary task is invalid");
            return;
        }
        if (TextUtils.isEmpty(task.getContent())) {
            VoiceLogger.logWarning(TAG, "startSummary content is null");
            // Empty content counts as too short and reports the fixed count 50 on the main thread.
            MainHandler.post(() -> contentLimitListener.onContentInsufficient(task, 50));
            return;
        }
        // Clears per-run state before any callback can append to it; the task is stored only after
        // validation passes.
        this.resultText = "";
        this.modelName = "";
        this.task = task;
        // The last saved data for the template is read before the listeners are rebound for this
        // run.
        String jsonData = this.summaryStore.dataSource.getLastSaveData(task.getTemplateId());
        bindListeners(task.getTemplateId());
        // A non-refresh run reuses saved data whose status is "success" and renders it without
        // calling the model; a regenerate always requests again.
        if (!isRefresh && !TextUtils.isEmpty(jsonData)) {
            JsonObject jsonObject = parseJsonObject(jsonData);
            String finishStatus = getString(jsonObject, "status", "");
            VoiceLogger.logInfo(TAG, "startSummary finishStatus:" + finishStatus);
            // 历史数据成功，直接渲染到页面
            if ("success".equals(finishStatus)) {
                updateGenerateSummaryState(0);
                MainHandler.runOnMainThread(() -> renderHistoryResult(jsonObject, task));
                return;
            }
        }
        // Example with the default provider: 30 characters passes a SummarizationTask (minimum 20)
        // but stops another task type (minimum 50). Over 100000 characters the user is warned and
        // the content is cut to 100000, and the run continues.
        if (task.getContent().length() < contentLimitProvider.getMinLength(task)) {
            MainHandler.post(() -> contentLimitListener.onContentInsufficient(task, 50));
            VoiceLogger.logWarning(TAG, "content length is insufficient");
            return;
        } else if (task.getContent().length() > contentLimitProvider.getMaxLength(task)) {
            MainHandler.post(() -> contentLimitListener.onContentExceed(task, 100000));
            task.updateContent(100000);
            VoiceLogger.logWarning(TAG, "content length exceed");
        }
        // Without a network the run ends with a toast, an ErrorInfo for the network code, and a
        // failure event.
        if (!NetworkUtils.isNetworkConnected(context)) {
            VoiceLogger.logError(TAG, "network error, do not try to get from cloud.");
            showToast(context.getString(R.string.toast_network_error));
            if (errorListener != null) {
                errorListener.onError(new ErrorInfo(ErrorCodes.lastSixChars("102119101004"),
                        "network is not connected", 0, "NET_ERROR"));
            }
            // 上报数加埋点
            EventReporter.reportAigcFailError(context, getTaskScenes(task), ErrorCodes.toIntCode("102119101004"));
            return;
        }
        // Records the start time and the start event before language detection, so a run rejected
        // there has already been reported as started.
        reportMeetSummaryStart(task.getTemplateId(), isRefresh ? 1 : 0);
        if (!AigcAgent.getInstance(context).detectTemplateLang(task)) {
            boolean isCallSummary = task.getTemplateId().equals("call-summary-normal");
            ToastUtil.getInstance().showToast(context,
                    isCallSummary ? R.string.detect_not_support_summary : R.string.hvc_ai_summary_detect_not_support);
            return;
        }
        // Callbacks update the layout on the main thread for onAccept; onFinish, onResult and
        // onStart call the layout directly on whatever thread the agent uses.
        requestLlmSummary(task, new SummaryResultCallback() {
            @Override
            public void onAccept(BaseAiTask task) {
                VoiceLogger.logInfo(TAG, "onAccept called");
                MainHandler.runOnMainThread(() -> {
                    VoiceLogger.logInfo(TAG, "onAccept");
                    summaryLayout.showPage(task.getTemplateId());
                    summaryLayout.resetFlowingPage(task.getTemplateId(), true);
                    onShowListener.onShow();
                });
            }

            @Override
            public void onFinish(AiTask aiTask) {
                if (aiTask == null) {
                    VoiceLogger.logWarning(TAG, "onFinish, result is null");
                    return;
                }
                VoiceLogger.logInfo(TAG, "onFinish," + aiTask.getStatus() + ",mResultData:" +
                        (resultText == null ? "null" : resultText.length()));
                // On finish the output word count is taken, the preview ended, usage reported, and
                // the layout state set to 0 on success or -1 otherwise.
                setOutputWordCountOf(countResultWordsOf());
                summaryLayout.endAIPreview();
                if (task != null) {
                    reportUsageEnd(task.getTemplateId(), isRefresh ? 1 : 0);
                }
                if (aiTask.getStatus() == TaskStatus.SUCCESS) {
                    updateGenerateStateOf(0);
                } else {
                    updateGenerateStateOf(-1);
                }
                // Only a FAILED status closes the panel and notifies errorListener; the error
                // carries the length of text streamed so far.
                if (aiTask.getStatus() == TaskStatus.FAILED) {
                    idle = true;
                    AIgcUtils.postErrorRemind(context, aiTask);
                    closeWithAnimation();
                    if (errorListener != null) {
                        errorListener.onError(new ErrorInfo(aiTask.getInfo(), aiTask.getText(), safeLength(resultText), aiTask.getErrorType() == null ? "" : aiTask.getErrorType().name()));
                    }
                }
            }

            @Override
            public void onResult(AiTask aiTask) {
                if (aiTask == null) {
                    VoiceLogger.logWarning(TAG, "onResult, result is null");
                    return;
                }
                // Each chunk comes from getSessionId, is appended to resultText and rendered as
                // flowing markdown; getPrompt supplies the model name later saved in taskData.
                aiTask.getSessionId();
                appendResultText(aiTask.getSessionId());
                setModelNameOf(aiTask.getPrompt());
                VoiceLogger.logInfo(TAG, "onResult," + (aiTask.getSessionId() == null ? "" : aiTask.getSessionId().length()));
                summaryLayout.markdownFlowingShow(aiTask.getSessionId());
            }

            @Override
            public void onStart(BaseAiTask task) {
                // Marks the run busy and sets generate state 1, so closing from here asks for
                // confirmation.
                VoiceLogger.logInfo(TAG, "onStart called");
                summaryLayout.startAIPreview(task.getTemplateId());
                idle = false;
                updateGenerateStateOf(1);
            }
        });
    }

    /**
     * onAccept runs before postTask so the page is shown and reset before any result can stream
     * in.
     */
    private void requestLlmSummary(BaseAiTask task, SummaryResultCallback callback) {
        VoiceLogger.logInfo(TAG, "startRequestLLM");
        if (callback != null) {
            callback.onAccept(task);
        }
        AigcAgent.getInstance(context).postTask(task, callback);
    }

    private void startSummaryAsync(BaseAiTask task, boolean isRegenerate) {
        ThreadPoolManager.INSTANCE.post(() -> startSummary(task, isRegenerate));
    }

    /**
     * Cancels the agent task by key when one exists and always marks the manager idle.
     */
    public void stopSummary() {
        if (task != null) {
            AigcAgent.getInstance(context).cancelTask(task.getKey());
        }
        idle = true;
    }

    /**
     * Content is trimmed and inserted as a "main" markdown block with status "success"; nothing is
     * inserted when voiceLayout is not set.
     */
    private void insertSummaryBlock(String content, String templateId) {
        if (content == null) {
            VoiceLogger.logWarning(TAG, "insertSummaryBlock data is null");
            return;
        }
        VoiceLogger.logWarning(TAG, "insertSummaryBlock " + templateId);
        AIBlockItem item = new AIBlockItem("main", "markdown", templateId, content.trim());
        item.setStatus("success");
        if (voiceLayout != null) {
            voiceLayout.insertVoiceAIBlock(item, true);
        }
    }

    private void insertTodoBlock(String content, String templateId) {
        if (content == null) {
            VoiceLogger.logWarning(TAG, "insertTodoBlock data is null");
            return;
        }
        VoiceLogger.logWarning(TAG, "insertTodoBlock " + templateId);
        AIBlockItem item = new AIBlockItem("todo", "markdown", templateId, content.trim());
        item.setStatus("success");
        if (voiceLayout != null) {
            voiceLayout.insertVoiceAIBlock(item, true);
        }
    }

    /**
     * Always hops to the main thread because the dialog and view animation below touch UI.
     */
    public void closeWithAnimation() {
        if (summaryLayout == null) {
            VoiceLogger.logWarning(TAG, "closeWithAnimation view is null");
            return;
        }
        MainHandler.runOnMainThread(() -> closeWithConfirm());
    }

    private void closeWithConfirm() {
        // When idle the panel closes at once, the other views get their accessibility importance
        // back, and the dismiss listener fires after a delay.
        if (isIdle()) {
            idle = true;
            summaryLayout.closeWithAnimation();
            setAccessibilityImportance((ViewGroup) summaryLayout.getParent(), summaryLayout,
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            notifyDismissDelayed();
        } else {
            // The dialog needs the Activity hosting the layout; without it nothing closes.
            Context context = UiUtils2.getActivityFromView(summaryLayout);
            if (context == null) {
                VoiceLogger.logWarning(TAG, "closeWithAnimation activity is null");
                return;
            }
            // Runs only from the dialog's positive button: it cancels the running task, then
            // closes exactly as the idle branch does.
            Runnable action = () -> {
                if (task != null) {
                    AigcAgent.getInstance(this.context).cancelTask(task.getKey());
                }
                idle = true;
                summaryLayout.closeWithAnimation();
                setAccessibilityImportance((ViewGroup) summaryLayout.getParent(), summaryLayout,
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                notifyDismissDelayed();
            };

            // 对话框主题资源
            AlertDialog d = new AlertDialog.Builder(context, 33947691)
                    .setMessage(context.getString(R.string.hvc_aigc_abandon_request))
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.hvc_discard_change), new StopTaskListener(action))
                    .create();
            d.show();
            // The buttons exist only after show(), so they are recoloured afterwards.
            TextView positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(context.getColor(R.color.pelrivex_active_color));
            }
            TextView negativeButton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(context.getColor(R.color.pelrivex_active_color));
            }
        }
    }

    /**
     * Unlike the checks in startSummary, these pass the provider's real limits to the listener.
     */
    private void notifyContentInsufficient(BaseAiTask task) {
        contentLimitListener.onContentInsufficient(task, contentLimitProvider.getMinLength(task));
    }

    private void notifyContentExceed(BaseAiTask task) {
        contentLimitListener.onContentExceed(task, contentLimitProvider.getMaxLength(task));
    }

    private void getAsrMeetingSummaryContent(Consumer<String> callback) {
        VoiceLogger.logInfo(TAG, "getAsrMeetingSummaryContent called");
        // The request is made on the main thread; the callback gets every item's content
        // concatenated with no separator, skipping null items, and "" when the list is empty or
        // unparsable.
        MainHandler.post(() -> voiceLayout.getAsrMapReduced(result -> {
            List<JsAsrItem> meetingAsrResult = fromJsonToType(result, new TypeToken<List<JsAsrItem>>() {
            }.getType());
            StringBuilder resultText = new StringBuilder();
            VoiceLogger.logInfo(TAG, "getAsrMeetingSummaryContent:" + (meetingAsrResult == null ? "null" : meetingAsrResult.size()));
            if (CollectionUtils.isNotEmpty(meetingAsrResult)) {
                for (int i = 0; i < meetingAsrResult.size(); i++) {
                    if (meetingAsrResult.get(i) != null) {
                        resultText.append(meetingAsrResult.get(i).content);
                    }
                }
            }
            if (callback != null) {
                callback.accept(resultText.toString());
            }
        }));
    }

    private void startAbsSummaryTask() {
        VoiceLogger.logInfo(TAG, "handleAbsSummaryTask ");
        getAsrMeetingSummaryContent(content -> {
            // Uses "uuid" plus the current time as the note id and the record-summary id as both
            // template fields.
            MinutesAbsTask task = new MinutesAbsTask("uuid" + System.currentTimeMillis(), "agi-record-summary",
                    "agi-record-summary", content, this.getDeviceId());
            if (summaryLayout != null) {
                summaryLayout.setAbsAndSumPopMenuStateWithMeetType("agi-record-summary");
            }
            startAiSummary(task);
        });
    }


    private void startNlgSummaryTask() {
        VoiceLogger.logInfo(TAG, "handleNlgSummaryTask ");
        getAsrMeetingSummaryContent(content -> {
            CallSummarizationTask task = new CallSummarizationTask("agi-callrecord-summary",
                    "agi-callrecord-summary", content);
            if (summaryLayout != null) {
                summaryLayout.setAbsAndSumPopMenuStateWithMeetType("agi-callrecord-summary");
            }
            startAiSummary(task);
        });
    }

    /**
     * The general and call templates have their own task types; every other id becomes a
     * SummarizationTask built from the same transcript text.
     */
    private void dispatchSummaryTask(String templateId) {
        VoiceLogger.logInfo(TAG, "handleSummaryTask ");
        if ("agi-record-summary".equals(templateId)) {
            startAbsSummaryTask();
            return;
        }
        if ("agi-callrecord-summary".equals(templateId)) {
            startNlgSummaryTask();
            return;
        }
        getAsrMeetingSummaryContent(content -> {
            SummarizationTask task = new SummarizationTask("uuid" + System.currentTimeMillis(), templateId, templateId,
                    content, this.getDeviceId());
            if (!TextUtils.isEmpty(templateId)) {
                summaryLayout.setAbsAndSumPopMenuStateWithMeetType(templateId);
            }
            startAiSummary(task);
        });
    }

    /**
     * Context.getDeviceId exists only from API 34, so older systems and a null context report 0.
     */
    public int getDeviceId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (context == null) {
                return 0;
            }
            return context.getDeviceId();
        }
        return 0;
    }

    /**
     * Tells the dismiss listener only after a fixed delay, letting the close animation run first.
     */
    private void notifyDismissDelayed() {
        MainHandler.postDelayed(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }, 147L);
    }

    /**
     * Must be called before any summary runs, since most paths use summaryLayout; it also applies
     * the default template.
     */
    public void bindView(AiSummaryLayout view) {
        summaryLayout = view;
        setDefaultTemplate();
    }

    public void setVoiceLayout(IVoiceLayout layout) {
        voiceLayout = layout;
    }

    public boolean isIdle() {
        return idle;
    }

    public void startAiSummary(BaseAiTask task) {
        if (task == null || TextUtils.isEmpty(task.getTemplateId())) {
            VoiceLogger.logWarning(TAG, "startSummary task is invalid");
            return;
        }
        // Refuses to start while the background manager holds a task for the same note, showing a
        // retry toast only for call summaries.
        if (AiSummaryBackgroundManager.getInstance().hasTask(task.getNoteUuid())) {
            VoiceLogger.logWarning(TAG, "startSummary task is running");
            showTaskRunningToast(task);
            return;
        }
        startSummaryAsync(task, false);
    }

    private void showTaskRunningToast(BaseAiTask task) {
        if ("call-summary-normal".equals(task.getTemplateId())) {
            ToastUtil.getInstance().showToast(context, R.string.hvc_ai_summary_generating_retry);
        }
    }

    public void showToast(String message) {
        MainHandler.runOnMainThread(() -> ToastUtil.getInstance().showTextToast(context, message, Toast.LENGTH_LONG));
    }

    public void setFunctionClickListener(AiSummaryLayout.FunctionClickListener listener) {
        functionClickListener = listener;
    }

    /**
     * Null is ignored, so summaryStore never wraps null here.
     */
    public void setDataSource(DataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        summaryStore = new DelegatingDataSource(dataSource);
    }

    public DelegatingDataSource getDataSource() {
        return summaryStore;
    }

    /**
     * Adds a "taskData" object to the parsed render output, e.g.
     * {"modelName":"m","startTime":"1000","endTime":"4500","templateId":"t"}; times are stored as
     * strings and -1 stays as "-1".
     */
    private JsonObject buildSaveData(String originData) {
        JsonObject jsonObject = parseJsonObject(originData);
        if (jsonObject == null) {
            VoiceLogger.logWarning(TAG, "constuctSaveData null");
            return null;
        }

        JsonObject taskData = new JsonObject();
        taskData.addProperty("modelName", this.modelName);
        taskData.addProperty("startTime", Long.toString(startTime));
        taskData.addProperty("endTime", Long.toString(endTime));
        taskData.addProperty("templateId", task == null ? "" : task.getTemplateId());
        jsonObject.add("taskData", taskData);
        return jsonObject;
    }

    private void saveSummaryData(String templateId, String data) {
        JsonObject jsonObject = buildSaveData(data);
        if (jsonObject == null) {
            VoiceLogger.logWarning(TAG, "save data is null");
        }
        // The JSON is built on the calling thread with the current metadata and written on a
        // worker thread.
        ThreadPoolManager.INSTANCE.post(() -> saveData(templateId, jsonObject));
    }

    /**
     * Markdown data without a "markdown" field gets a copy of "content", so both names are present
     * when saved.
     */
    private void saveData(String templateId, JsonObject jsonObject) {
        // markdown 类型的数据补充 markdown 字段
        if (jsonObject != null && !jsonObject.has("markdown")
                && "markdown".equals(getString(jsonObject, "dataType", ""))) {
            JsonElement contentElement = jsonObject.get("content");
            if (contentElement != null) {
                jsonObject.add("markdown", contentElement);
            }
        }
        summaryStore.dataSource.saveData(templateId, toJsonString(jsonObject));
    }

    /**
     * Reverse of saveData: history with only "markdown" gets a "content" copy before the layout
     * renders it.
     */
    private void renderHistoryResult(JsonObject historyJson, BaseAiTask task) {
        if (historyJson != null && !historyJson.has("content")) {
            JsonElement markdownElement = historyJson.get("markdown");
            if (markdownElement != null) {
                historyJson.add("content", markdownElement);
            }
        }
        summaryLayout.showPage(task.getTemplateId());
        summaryLayout.renderHistoryData(toJsonString(historyJson));
        onShowListener.onShow();
    }

    /**
     * Writes the title block plus the saved slate JSON under a fixed key and returns the target
     * file the data source gives for that key.
     */
    public File exportResultFile() {
        if (summaryStore == null) {
            return null;
        }
        String finalData = buildSummaryJson(getSlateJson());
        summaryStore.dataSource.saveData("type_ai_summary_result", finalData);
        return summaryStore.dataSource.getSaveTargetFile("type_ai_summary_result");
    }

    /**
     * Example: title "Interview" and slate [a, b] give [titleBlock, a, b]; without a title the
     * result is just [a, b], and a null or empty slate returns null.
     */
    private String buildSummaryJson(JsonArray array) {
        if (array == null || array.isEmpty()) {
            VoiceLogger.logWarning(TAG, "insertAISummary jsonArray is null");
            return null;
        }
        JsonArray resultArray = new JsonArray();
        JsonObject titleObject = buildTitleJson(selectedTemplateTitle);
        if (titleObject != null) {
            resultArray.add(titleObject);
        }
        resultArray.addAll(array);
        return toJsonString(resultArray);
    }

    private JsonObject buildTitleJson(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            VoiceLogger.logWarning(TAG, "getTitleJsonObject title is null");
            return null;
        }
        ArrayList<AIBlockChild.Children> childList = new ArrayList<>();
        childList.add(new AIBlockChild.Children(title.toString()));
        AIBlockChild aiBlockChild = new AIBlockChild(childList);
        return toJsonObject(aiBlockChild);
    }

    /**
     * With no task yet, the call-summary template's saved data is read.
     */
    public JsonArray getSlateJson() {
        String templateId = task == null ? "call-summary-normal" : task.getTemplateId();
        JsonObject jsonObject = parseJsonObject(summaryStore.dataSource.getLastSaveData(templateId));
        return getJsonArray(jsonObject, "slateJson");
    }

    private void reportUsageEndAsync(String templateId, int isRegenerate) {
        MainHandler.runOnMainThread(() -> {
            reportRegenerate = isRegenerate;
            reportTimeCost(templateId);
        });
    }

    final void reportAigcCardFunction() {
        VoiceLogger.logInfo(TAG, "reportAigcCardFunction");
        ThreadPoolManager.INSTANCE.post(() -> {
            VoiceLogger.logInfo(TAG, "reportAigcCardFunction execute");
            String jsonData = summaryStore.dataSource.getLastSaveData(task.getTemplateId());
            JsonObject originData = parseJsonObject(jsonData);
            JsonObject savedTaskData = getTaskData(parseJsonObject(jsonData));
            if (savedTaskData == null) {
                VoiceLogger.logError(TAG, "reportLikeStatus, saved task data null," + (originData == null ? "null" : "not null"));
            }
            EventReporter.reportAigcCardFunction(context, 0, getTaskScenes(task), getString(savedTaskData, "templateId", ""));
        });
    }

    /**
     * Example: "**Key** point" becomes "Key point", counting 9.
     */
    private int countResultWords() {
        if (resultText == null) {
            return 0;
        }
        // 去除结果中包含的 **
        return resultText.replace("**", "").length();
    }

    private int getContentLength() {
        return task == null ? 0 : safeLength(task.getContent());
    }

    /**
     * -1 stands for no task; otherwise the scene comes from the template id.
     */
    private int getTaskScenes(BaseAiTask task) {
        if (task == null) {
            VoiceLogger.logWarning(TAG, "getTaskScenes task is null");
            return -1;
        }
        return AIgcUtils.getAigcScenes(task.getTemplateId());
    }

    private int[] getTemplateViewIds() {
        if (summaryLayout == null) {
            VoiceLogger.logWarning(TAG, "getSummaryTemplateViewIds is null");
            return null;
        }
        int[] templateViewIds;
        if (summaryLayout.isNeedAddNewTemplate()) {
            templateViewIds = AiSummarySource.SUMMARY_TEMPLATE_VIEW_ID_NEW;
        } else {
            templateViewIds = AiSummarySource.SUMMARY_TEMPLATE_VIEW_ID_OLD;
        }
        return templateViewIds;
    }

    private void updateGenerateStateOf(int generateState) {
        this.updateGenerateSummaryState(generateState);
    }

    private int countResultWordsOf() {
        return this.countResultWords();
    }

    private void reportUsageEnd(String templateId, int isRegenerate) {
        this.reportUsageEndAsync(templateId, isRegenerate);
    }

    private int setOutputWordCountOf(int outputWordCount) {
        return this.outputWordCount = outputWordCount;

    }

    private String setModelNameOf(String modelName) {
        return this.modelName = modelName;
    }

    private String appendResultText(Object sessionId) {
        return this.resultText += sessionId;
    }

    /**
     * Any lookup failure yields an empty tip rather than an exception.
     */
    private String getSummaryContentTipsText(int wordNumber) {
        if (this.context == null || this.context.getResources() == null) {
            return "";
        }
        try {
            return this.context.getResources().getQuantityString(R.plurals.hvc_coherence_tips, wordNumber, wordNumber);
        } catch (java.lang.Exception e) {
            Log.e(TAG, "getSummaryContentTipsText with NotFoundException");
            return "";
        }
    }

    private JsonObject getTaskData(JsonObject jsonObject) {
        if (jsonObject == null || TextUtils.isEmpty("taskData")) {
            return null;
        }
        return jsonObject.getAsJsonObject("taskData");
    }

    /**
     * Hiding stores each view's old importance in its tag, replacing any earlier tag, and
     * restoring reads it back only when the tag is an Integer. Views with excludeView's id are
     * skipped together with their subtrees.
     */
    public static void setAccessibilityImportance(ViewGroup parent, View excludeView, int important) {
        if (parent == null || excludeView == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null && child.getId() != excludeView.getId()) {
                if (important == View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
                    child.setTag(child.getImportantForAccessibility());
                    child.setImportantForAccessibility(important);
                }
                if (important == View.IMPORTANT_FOR_ACCESSIBILITY_YES) {
                    Object tagImportance = child.getTag();
                    if (tagImportance instanceof Integer) {
                        child.setImportantForAccessibility((Integer) tagImportance);
                    }
                }
                if (child instanceof ViewGroup) {
                    setAccessibilityImportance((ViewGroup) child, excludeView, important);
                }
            }
        }
    }

    /**
     * Package-level access for FunctionClickHandler, which inserts summary and to-do blocks.
     */
    void insertSummaryBlockOf(String content, String templateId) {
        this.insertSummaryBlock(content, templateId);
    }

    void insertTodoBlockOf(String content, String templateId) {
        this.insertTodoBlock(content, templateId);
    }

    // 开始要有结束时间，否则不准确
    private void reportTimeCost(String templateId) {
        VoiceLogger.logInfo(TAG, "reportYoYoEnd： " + this.startTime);
        // Example: start 1000 and now 4500 give a TIME_COST of 3500; the end time is also kept for
        // later saves.
        if (this.startTime == -1) {
            return;
        }
        endTime = System.currentTimeMillis();
        int scenes = AIgcUtils.getAigcScenes(templateId);
        long timeCost = endTime - this.startTime;
        int contentLength = this.getContentLength();
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportInformationAigcTime context null.");
        } else {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("AIGC_SCENES", scenes);
            map.put("TIME_COST", timeCost);
            map.put("WORD_NUMBER_IMPORT", contentLength);
            map.put("WORD_NUMBER_OUTPUT", outputWordCount);
            // Reports the regenerate flag of the run that just ended.
            map.put("IS_RE_GENERATE", reportRegenerate);
            EventReporter.reportOnceEventWithMap(context, 807, map, true);
        }
        VoiceLogger.logInfo(TAG, "Report translate usage duration : " + (endTime - this.startTime));
    }

    /**
     * Reads metadata saved with the current template's result on a worker thread and sends the
     * complaint event; missing fields report "" and 0.
     */
    final void reportComplain() {
        VoiceLogger.logInfo(TAG, "reportInformationPraiseAIGC");
        ThreadPoolManager.INSTANCE.post(() -> {
            VoiceLogger.logInfo(TAG, "reportInformationPraiseAIGC execute");
            String jsonData = summaryStore.dataSource.getLastSaveData(task.getTemplateId());
            JsonObject originData = parseJsonObject(jsonData);
            JsonObject savedTaskData = getTaskData(parseJsonObject(jsonData));
            if (savedTaskData == null) {
                VoiceLogger.logError(TAG, "reportInformationPraiseAIGC, saved task data null,"
                        + (originData == null ? "null" : "not null"));
            }
            int scenes = getTaskScenes(task);
            String savedModelName = getString(savedTaskData, "modelName", "");
            long savedStartTime = NumberUtils.parseLongOrZero(getString(savedTaskData, "startTime", ""));
            long savedEndTime = NumberUtils.parseLongOrZero(getString(savedTaskData, "endTime", ""));
            String savedTemplateId = getString(savedTaskData, "templateId", "");
            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportInformationComplainAIGC context null.");
                return;
            }
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("AIGC_SCENES", scenes);
            map.put("IS_SUBMIT", 1);
            map.put("CONVERSATION_ID", "");
            map.put("MODEL_NAME", savedModelName);
            map.put("START_TIME", savedStartTime);
            map.put("END_TIME", savedEndTime);
            map.put("AIGC_MEETING_TEMPLATE", savedTemplateId);
            map.put("USERPACKAGE", PackageUtils.getPackageName(context));
            EventReporter.reportOnceEventWithMap(context, 802, map, true);
        });
    }

    /**
     * Same saved-metadata lookup as reportComplain, adding the like status and reason to the
     * feedback event.
     */
    private void reportLikeStatus(int likeStatus, String reason) {
        VoiceLogger.logInfo(TAG, "reportLikeStatus:" + likeStatus);
        ThreadPoolManager.INSTANCE.post(() -> {
            VoiceLogger.logInfo(TAG, "reportLikeStatus execute " + task.getTemplateId());
            String jsonData = summaryStore.dataSource.getLastSaveData(task.getTemplateId());
            JsonObject originData = parseJsonObject(jsonData);
            JsonObject savedTaskData = getTaskData(parseJsonObject(jsonData));
            if (savedTaskData == null) {
                VoiceLogger.logError(TAG, "reportLikeStatus, saved task data null," + (originData == null ? "null" : "not null"));
            }
            int scenes = getTaskScenes(task);
            String savedModelName = getString(savedTaskData, "modelName", "");
            long savedStartTime = NumberUtils.parseLongOrZero(getString(savedTaskData, "startTime", ""));
            long savedEndTime = NumberUtils.parseLongOrZero(getString(savedTaskData, "endTime", ""));
            String savedTemplateId = getString(savedTaskData, "templateId", "");
            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportInformationPraiseAIGC context null.");
                return;
            }
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("AIGC_SCENES", scenes);
            map.put("IS_GOOD", likeStatus);
            map.put("BAD_REASON", reason);
            map.put("CONVERSATION_ID", "");
            map.put("MODEL_NAME", savedModelName);
            map.put("START_TIME", savedStartTime);
            map.put("END_TIME", savedEndTime);
            map.put("AIGC_MEETING_TEMPLATE", savedTemplateId);
            map.put("FORMAT_THEME_TYPE", 0);
            map.put("USERPACKAGE", PackageUtils.getPackageName(context));
            EventReporter.reportOnceEventWithMap(context, 801, map, true);
        });
    }

    private void reportMeetSummaryStart(String templateId, int isRegenerate) {
        // The start time is set through the main thread, so it may be written after this method
        // has already sent the start event.
        MainHandler.runOnMainThread(() -> {
            this.startTime = System.currentTimeMillis();
        });
        int contentLength = this.getContentLength();
        if (this.context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportInformationMeetSummary context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_MEETING_TEMPLATE", templateId);
        map.put("WORD_NUMBER", contentLength);
        map.put("IS_RE_GENERATE", isRegenerate);
        map.put("USERPACKAGE", PackageUtils.getPackageName(this.context));
        EventReporter.reportOnceEventWithMap(this.context, 803, map, true);
    }

    AiSummaryLayout getSummaryLayout() {
        return summaryLayout;
    }

    BaseAiTask getTask() {
        return task;
    }

    Context getContext() {
        return context;
    }

    AiSummaryLayout.FunctionClickListener getFunctionClickListener() {
        return functionClickListener;
    }

    void startSummaryAsyncOf(BaseAiTask task, boolean isRegenerate) {
        this.startSummaryAsync(task, isRegenerate);
    }

    int getTaskScenesOf(BaseAiTask task) {
        return this.getTaskScenes(task);
    }

    void reportLikeStatusOf(int likeStatus, String reason) {
        this.reportLikeStatus(likeStatus, reason);
    }

    public interface ErrorListener {
        void onError(ErrorInfo info);
    }

    /**
     * Carries the failure code, message, count of characters streamed before the failure, and
     * error type name to errorListener.
     */
    public static class ErrorInfo {
        private String errorCode;
        private String errorMessage;
        private int wordCount;
        private String errorType;

        public ErrorInfo(String code, String message, int wordCount, String errorType) {
            this.errorCode = code;
            this.errorMessage = message;
            this.wordCount = wordCount;
            this.errorType = errorType;
        }
    }

    public interface ContentLimitListener {
        void onContentExceed(BaseAiTask task, int maxWordCount);

        void onContentInsufficient(BaseAiTask task, int minWordCount);
    }

    /**
     * Default limits: minimum 20 for the call-record template, SummarizationTask and
     * MinutesAbsTask, 50 for anything else; the maximum is 100000 for every task.
     */
    public static class ContentLimitProvider {
        public ContentLimitProvider() {

        }

        public int getMinLength(BaseAiTask task) {
            if (task.getTemplateId().equals("agi-callrecord-summary")) {
                return 20;
            }
            if (task instanceof SummarizationTask || task instanceof MinutesAbsTask) {
                return 20;
            }
            return 50;
        }

        public int getMaxLength(BaseAiTask task) {
            return 100000;
        }
    }

}
