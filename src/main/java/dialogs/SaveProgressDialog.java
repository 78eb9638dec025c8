package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import com.hihonor.notepad.R;

/**
 * Save progress dialog
 */
public class SaveProgressDialog {

    private final Activity activity;

    private ProgressDialog progressDialog;

    public SaveProgressDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not cancelable by back or outside touch, so only hideProgress closes it.
     */
    private void createDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setMessage(activity.getText(R.string.Dialog_EditNote_SaveNote));
    }

    private void dismissDialog() {
        progressDialog.dismiss();
    }

    private void showDialog() {
        // Created lazily on the UI thread and reused on later shows.
        if (progressDialog == null) {
            createDialog();
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hide progress dialog
     */
    public void hideProgress() {
        // Checked on the calling thread, before posting to the UI thread; a show still queued may
        // be missed here.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        // Dismissal is posted to the UI thread because the caller may be on a worker thread.
        activity.runOnUiThread(this::dismissDialog);
    }

    /**
     * Show progress dialog
     */
    public void showProgress() {
        activity.runOnUiThread(this::showDialog);
    }
}
