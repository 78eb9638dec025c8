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
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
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
        // Dismissal is posted to the UI thread because the caller may be on a worker thread; it
        // runs after a show still queued there, and checks for a showing dialog only then.
        activity.runOnUiThread(this::dismissDialog);
    }

    /**
     * Show progress dialog
     */
    public void showProgress() {
        activity.runOnUiThread(this::showDialog);
    }
}
