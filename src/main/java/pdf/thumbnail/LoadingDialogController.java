/*
 * Shows a non-cancelable spinner dialog with a loading message, either at once through showDialog
 * or 300 ms after scheduleShowDialog posts a runnable on the supplied Handler. The delayed
 * runnable calls showDialog and then records in loadingShown whether the dialog really appeared.
 * reset removes a still-pending runnable, cancels the dialog and clears that flag, so calling
 * reset before the delay ends keeps the dialog from appearing at all.
 */
package pdf.thumbnail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.pdfviewer.PdfFragment;

/**
 * 页面加载期间提示对话框控制器。
 * <p>
 * 记录当前提示框是否显示，并集中提示框的创建、展示、
 * 取消及延迟弹出逻辑。
 * </p>
 */
public class LoadingDialogController {
    /**
     * Set only by the delayed path and cleared by reset; a direct call to showDialog leaves it
     * unchanged.
     */
    private boolean loadingShown = false;
    private ProgressDialog progressDialog;
    private Runnable showDialogRunnable;
    private Context context;
    private PdfFragment fragment;
    private Handler handler;

    public LoadingDialogController(Context context, PdfFragment fragment, Handler handler) {
        this.context = context;
        this.fragment = fragment;
        this.handler = handler;
        initShowDialogRunnable();
    }

    private void initShowDialogRunnable() {
        showDialogRunnable = () -> {
            // 显示加载提示框
            showDelayedDialog();
        };
    }

    private void showDelayedDialog() {
        if (context != null) {
            showDialog(context, R.string.loading);
            // Reads the dialog's real state because showDialog can return without showing: it does
            // so when the context or fragment is null, or when the fragment's activity is not
            // active.
            loadingShown = progressDialog != null && progressDialog.isShowing();
        }
    }

    /**
     * 重置控制器状态，取消延迟任务并关闭提示框。
     */
    public void reset() {
        if (showDialogRunnable != null && handler != null) {
            // Removes a post that has not run yet; if the runnable has already run, the dialog it
            // opened is closed by dismissDialog below.
            handler.removeCallbacks(showDialogRunnable);
        }
        dismissDialog();
        loadingShown = false;
    }

    /**
     * 关闭当前展示的进度提示框。
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            // Cleared even when the dialog was not showing, so getProgressDialog returns null
            // after a dismiss.
            progressDialog = null;
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public boolean isLoadingShown() {
        return loadingShown;
    }

    /**
     * 延迟0.3秒弹出加载框
     */
    public void scheduleShowDialog() {
        if (showDialogRunnable != null && handler != null) {
            handler.postDelayed(showDialogRunnable, 300);
        }
    }

    /**
     * 展示文字提示框。
     *
     * @param context 上下文。
     * @param msgStr  需要显示的字符串资源 ID。
     */
    public void showDialog(Context context, int msgStr) {
        if (this.context == null || this.fragment == null) {
            return;
        }
        // A dialog still on screen is cancelled before a new one replaces it in progressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(this.context.getResources().getString(msgStr));
        progressDialog.setCancelable(false);
        // 仅在页面仍处于活动状态时显示
        if (!progressDialog.isShowing() && NotesUtils.isActivityActive(fragment)) {
            progressDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this.context, progressDialog);
        }
    }
}
