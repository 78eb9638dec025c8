/*
 * Base listener for update dialog events, passed to FeatureSwitch.showUpdateDialog. Its eleven
 * dialog-control methods, setTheme through dismissAll, throw a NullPointerException via throw null
 * when called, so a subclass must override any that get invoked; the remaining callbacks for app
 * store, interaction end, network tip, toast and update dialog events do nothing by default.
 */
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

    public void onAppStorePageStart() {
    }

    public void onInteractionEnd(int code) {
    }

    public void onNetTipDialogCancelClick(Dialog dialog) {
    }

    public void onNetTipDialogConfirmClick(Dialog dialog) {
    }

    public void onNetTipDialogDismiss(Dialog dialog) {
    }

    public void onNetTipDialogShow(Dialog dialog) {
    }

    public void onToastShow(String message) {
    }

    public void onUpdateDialogCancelClick(Dialog dialog) {
    }

    public void onUpdateDialogConfirmClick(Dialog dialog) {
    }

    public void onUpdateDialogDismiss(Dialog dialog) {
    }

    public void onUpdateDialogShow(Dialog dialog) {
    }

}
