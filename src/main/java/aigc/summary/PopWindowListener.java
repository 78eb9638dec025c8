/*
 * Handles item clicks in the summary popup menu for AiSummaryManager: regenerate, like, dislike,
 * report and save-to-note. Like and dislike toggle a stored button status, report a feedback code,
 * and write the new status on a worker thread under the current task's template id. The return
 * value says whether the click was consumed; like and dislike fall through to false.
 */
package aigc.summary;

import android.view.View;

import com.hihonor.pelrivex.aigc.view.AiSummaryContentView;
import com.hihonor.pelrivex.aigc.view.AiSummaryLayout;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;

import app.voice.util.EventReporter;
import app.voice.util.ThreadPoolManager;

import app.qualanex.VoiceLogger;

import java.util.List;

/**
 * PopWindowCallback 实现类，处理摘要弹窗菜单的各种交互。
 */
class PopWindowListener implements AiSummaryLayout.PopWindowCallback {

    private static final String TAG = "AISummaryManager";

    private final AiSummaryManager manager;

    PopWindowListener(AiSummaryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCreatePopItems(List<AiSummaryContentView.ItemDataWrapper> list) {
    }

    @Override
    public boolean onClick(HnListPopupWindow popWindow, View itemView, AiSummaryContentView.ItemDataWrapper itemData) {
        if (itemData == null) {
            return false;
        }
        String operationId = itemData.getOperationId();
        VoiceLogger.logInfo(TAG, "onClick operationId:" + operationId);
        if ("content-reshow".equals(itemData.getOperationId())) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            // Regenerating passes refresh true, so any saved result is ignored and the model is
            // asked again.
            manager.startSummaryAsyncOf(manager.getTask(), true);
            EventReporter.reportAigcRegenerate(manager.getContext(), manager.getTaskScenesOf(manager.getTask()));
            return true;
        } else if ("content-like".equals(itemData.getOperationId())) {
            // 延时关闭弹窗
            itemView.postDelayed(new DismissRunnable(this, popWindow), 600);
            // Status "1" means already liked: clicking clears it to 0 and reports 1; otherwise it
            // sets 1 and reports 0. The popup closes after a short delay instead of at once.
            int buttonStatus;
            if ("1".equals(itemData.status)) {
                buttonStatus = 0;
                manager.reportLikeStatusOf(1, "NA");
            } else {
                buttonStatus = 1;
                manager.reportLikeStatusOf(0, "NA");
            }
            ThreadPoolManager.INSTANCE.post(() -> saveLikeStatus(String.valueOf(buttonStatus)));
        } else if ("content-dislike".equals(itemData.getOperationId())) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            // Status "2" means already disliked: clicking clears it to 0 and reports 3; otherwise
            // it sets 2 without reporting here.
            int buttonStatus;
            if ("2".equals(itemData.status)) {
                buttonStatus = 0;
                manager.reportLikeStatusOf(3, "NA");
            } else {
                buttonStatus = 2;
            }
            ThreadPoolManager.INSTANCE.post(() -> saveDislikeStatus(String.valueOf(buttonStatus)));
        } else if ("content-report".equals(operationId)) {
            // Only sends the complaint event and leaves the popup to its default handling.
            manager.reportComplain();
            return false;
        } else if ("content-save-note".equals(operationId)) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            if (manager.getSummaryLayout() != null) {
                manager.getSummaryLayout().insertText();
            }
            return true;
        }
        return false;
    }

    /**
     * Like and dislike share one stored status per template, so the value written by either
     * replaces the other.
     */
    private void saveLikeStatus(String buttonStatus) {
        manager.getDataSource().dataSource.updateLikeStatus(manager.getTask().getTemplateId(), buttonStatus);
    }

    private void saveDislikeStatus(String buttonStatus) {
        manager.getDataSource().dataSource.updateLikeStatus(manager.getTask().getTemplateId(), buttonStatus);
    }
}
