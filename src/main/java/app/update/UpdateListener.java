package app.update;

import android.app.Dialog;

public class UpdateListener {

    public void setTheme(int theme) {
        throw null;
    }

    public void setTitle(String title) {
        throw null;
    }

    public void onDialogShown(Dialog dialog) {
        throw null;
    }

    public void cancelDialog(Dialog dialog) {
        throw null;
    }

    public void onDialogDismissed(Dialog dialog) {
        throw null;
    }

    public void onDialogCancel(Dialog dialog) {
        throw null;
    }

    public void showDialog(Dialog dialog) {
        throw null;
    }

    public void dismissDialog(Dialog dialog) {
        throw null;
    }

    public void hideDialog(Dialog dialog) {
        throw null;
    }

    public void onDialogClick(Dialog dialog) {
        throw null;
    }

    public void dismissAll() {
        throw null;
    }

}
