/*
 * Manages the dialogs of the note lock feature for one activity and fragment: biometric bind
 * prompts, lock failure prompts and a PIN pre-verify dialog. Bind dialogs wait in pendingDialogs
 * and are shown one at a time, and each dismissal frees currentDialog and shows the next. Every
 * bind and lock failure dialog built here is also kept in dialogs, so release can dismiss them all
 * and detach the activity. The pre-verify path starts in showPreVerifyDialog, which shows the
 * dialog and then binds its buttons. Confirm passes the tip code to dealWithPreVerifyResult, which
 * may open lock screen settings with a request code chosen by the dialog type.
 */
package com.hihonor.notes.locked.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.baselib.fusionauth.DeviceSecureManager;
import com.hihonor.baselib.fusionauth.FusionAuthHelper;
import com.hihonor.baselib.fusionauth.FusionAuthInfo;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LockDialogManager {
    /**
     * Host of every dialog and toast; release sets it to null, after which
     * showLockAssociationToast and buildLockFailDialog return early.
     */
    Activity activity;

    /**
     * Context returned by the last fusion auth started from the verify button; release clears it.
     */
    private FusionAuthContext fusionAuthContext;

    /**
     * Used only to launch lock screen settings in dealWithPreVerifyResult, so those requests go
     * through the fragment rather than the activity.
     */
    Fragment fragment;

    /**
     * Every bind and lock failure dialog built here, kept so release can dismiss them; it becomes
     * null after release, which is why the builders check it before adding.
     */
    private List<AlertDialog> dialogs = new ArrayList<>();

    /**
     * First in, first out queue of bind dialogs still waiting to be shown.
     */
    private Queue<AlertDialog> pendingDialogs = new LinkedList<>();

    /**
     * Queued dialog now on screen; while it is non-null, showDialogsInOrder shows nothing else.
     */
    private AlertDialog currentDialog = null;

    /**
     * Set by showPreVerifyDialog and cleared by dismissPreVerifyDialog; bindPreVerifyButtons does
     * nothing while it is null.
     */
    private AlertDialog preVerifyDialog;

    public LockDialogManager(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Shows the head of the queue unless another queued dialog is still up. The dismiss listener
     * clears currentDialog and calls back in, so dismissing the finger dialog brings up the face
     * dialog, and so on until the queue is empty.
     */
    private void showDialogsInOrder() {
        if (pendingDialogs.isEmpty() || currentDialog != null) {
            return;
        }
        currentDialog = pendingDialogs.poll();
        // A polled dialog that is already showing, or one polled while the activity is finishing,
        // is not shown here and gets no dismiss listener.
        if (currentDialog == null || currentDialog.isShowing() || activity.isFinishing()) {
            return;
        }
        currentDialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, currentDialog);
        currentDialog.setOnDismissListener(dialogInterface -> {
            currentDialog = null;
            showDialogsInOrder();
        });
    }

    /**
     * Builds a non-cancelable bind dialog around the given inflated view, so the user must pick
     * discard or bind. The dialog is tracked for release but is not queued or shown here.
     */
    private AlertDialog buildBindDialog(View view, boolean isFinger) {
        String titleString = getBindDialogTitle(view, isFinger);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleString)
                .setView(view)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                        (dialogInterface, which) -> onBindDialogDiscard(view, isFinger, dialogInterface, which))
                .setPositiveButton(R.string.notepad_dialog_bind,
                        (dialogInterface, which) -> onBindDialogConfirm(isFinger, view, dialogInterface, which));
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (dialogs != null) {
            dialogs.add(dialog);
        }
        return dialog;
    }

    /**
     * Queues a finger dialog and then a face dialog, each only when the device has that ability
     * and it is not yet marked bound, then starts showing. Example: an unbound finger ability and
     * an already bound face ability queue just the finger dialog.
     */
    private void showBindDialogs() {
        View fingerView = activity.getLayoutInflater().inflate(R.layout.dialog_bind_finger_id, null, false);
        View faceView = activity.getLayoutInflater().inflate(R.layout.dialog_bind_face_id, null, false);
        if (LockedPreferenceUtils.hasFingersAbility(activity) && !LockedPreferenceUtils.isFingersBound(activity)) {
            AlertDialog dialog = buildBindDialog(fingerView, true);
            if (dialog != null && !pendingDialogs.offer(dialog)) {
                return;
            }
        }
        if (LockedPreferenceUtils.hasFacesAbility(activity) && !LockedPreferenceUtils.isFacesBound(activity)) {
            AlertDialog dialog = buildBindDialog(faceView, false);
            if (dialog != null && !pendingDialogs.offer(dialog)) {
                return;
            }
        }
        // Also runs when nothing was queued, in which case showDialogsInOrder returns at once.
        showDialogsInOrder();
    }

    /**
     * Returns the bind dialog title and, as a side effect, writes the matching question into the
     * view's tips_text. A null view gives an empty title and nothing is filled in.
     */
    private String getBindDialogTitle(View view, boolean isFinger) {
        String titleString;
        if (view != null) {
            if (isFinger) {
                titleString = activity.getResources().getString(
                    R.string.notepad_bind_finger);
                HwTextView msgTextView = view.findViewById(R.id.tips_text);
                msgTextView.setText(activity.getResources().getString(R.string.notepad_finger_ask));
            } else {
                titleString = activity.getResources().getString(
                    R.string.notepad_bind_face);
                HwTextView msgTextView = view.findViewById(R.id.tips_text);
                msgTextView.setText(R.string.notepad_face_ask);
            }
        } else {
            titleString = "";
        }
        return titleString;
    }

    /**
     * Handles discard: detaches the content view from its parent, reports the finger or face event
     * with value 0, then dismisses.
     */
    private void onBindDialogDiscard(View view, boolean isFinger, DialogInterface dialogInterface, int which) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        NotePadReporter.reportOnceEventWithIntValue(
            activity,
            isFinger ? 529 : 528, "oper", 0);
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Handles bind: reports value 1 on the same event as discard, stores the finger or face bound
     * flag and shows a toast. The settings screen listens for these same preference keys to check
     * its switches.
     */
    private void onBindDialogConfirm(boolean isFinger, View view, DialogInterface dialogInterface, int which) {
        NotePadReporter.reportOnceEventWithIntValue(
            activity,
            isFinger ? 529 : 528, "oper", 1);
        if (isFinger) {
            LockedPreferenceUtils.setBooleanPreferenceSafe(activity,
                    "LOCK_PREFERENCE_FINGERS_BIND", true);
            Toast.makeText(activity, R.string.notepad_finger_has_bind, Toast.LENGTH_SHORT).show();
        } else {
            LockedPreferenceUtils.setBooleanPreferenceSafe(activity,
                    "LOCK_PREFERENCE_FACES_BIND", true);
            Toast.makeText(activity, R.string.notepad_face_has_bind, Toast.LENGTH_SHORT).show();
        }
        // Only a ViewGroup root that has a parent is detached.
        if (view != null && view instanceof ViewGroup) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Cancel of the close lock dialog; the event is reported only when a dialog interface was
     * passed.
     */
    private void onLockCloseCancel(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            NotePadReporter.reportOnceEventWithIntValue(activity, 527, "oper", 0);
            dialogInterface.dismiss();
        }
    }

    /**
     * Reports value 1 and opens lock screen settings from the activity with request code 11; this
     * handler makes no explicit dismiss call.
     */
    private void onLockCloseConfirm(Intent intent, DialogInterface dialogInterface, int which) {
        NotePadReporter.reportOnceEventWithIntValue(activity, 527, "oper", 1);
        CommonUtils2.startActivityForResultSafely(activity, intent, 11);
    }

    /**
     * Starts fusion auth with the caller's callback and keeps the returned context in
     * fusionAuthContext.
     */
    private void onGotoVerifyClick(FusionAuthHelper.AuthCallback authCallback, DialogInterface dialog, int which) {
        fusionAuthContext = FusionAuthHelper.startFusionAuth(
                activity, authCallback, 2, -1, "");
    }

    private void onPreVerifyCancel(View view) {
        dismissPreVerifyDialog();
    }

    /**
     * Reads the code at click time from the tips object captured when the buttons were bound, and
     * hands it with the dialog type to dealWithPreVerifyResult.
     */
    private void onPreVerifyConfirm(FusionAuthInfo fusionAuthInfo, int dialogType, View view) {
        int state = fusionAuthInfo.getCode();
        dealWithPreVerifyResult(state, dialogType);
    }

    /**
     * Bind pre-verify dialog button click listener
     *
     * @param dialogType the dialog type
     */
    public void bindPreVerifyButtons(int dialogType) {
        if (preVerifyDialog == null) {
            return;
        }
        // Created with the same arguments as in showPreVerifyDialog; this instance is the one the
        // confirm button later reads its code from.
        FusionAuthInfo dialogTips = DeviceSecureManager.getInstance().createDialogTips(
                1, activity, null, null);
        // getButton gives null before the dialog has been created, and the null checks skip
        // binding in that case. A listener set directly on the button replaces the dialog's own
        // click handling, so confirm does not dismiss, while cancel dismisses through
        // dismissPreVerifyDialog.
        View cancelButton = preVerifyDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this::onPreVerifyCancel);
        }
        View confirmButton = preVerifyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> onPreVerifyConfirm(dialogTips, dialogType, view));
        }
    }


    /**
     * Shows the bind dialogs when notes are not locked yet, otherwise a toast
     */
    public void showLockAssociationToast() {
        if (activity == null) {
            return;
        }
        // Notes not yet locked lead to the bind offers; otherwise a toast reports that the note is
        // locked.
        if (!LockedPreferenceUtils.isLockNote(activity)) {
            showBindDialogs();
        } else {
            int isShowType = LockedPreferenceUtils.getDataShowType(activity);
            NotePadLog.d("LockUtils", "associationDialogAndToast isShowType: " + isShowType);
            String resultString = activity.getResources().getString(R.string.notepad_note_locked);
            // Show type 2 swaps in a message formatted with the locked folder name; any other type
            // keeps the plain locked text.
            if (isShowType == 2) {
                String lockedTag = activity.getResources().getString(R.string.folder_name_locked_note);
                resultString =
                        String.format(activity.getResources().getString(R.string.note_locked_view_toast), lockedTag);
            }
            Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds but does not show a non-cancelable dialog. Close mode offers lock screen settings,
     * and the other mode offers verification through fusion auth. Returns null when the activity
     * is gone, so callers must check. The dialog is tracked so that release dismisses it.
     */
    public AlertDialog buildLockFailDialog(FusionAuthHelper.AuthCallback authCallback, boolean isCloseLock,
        boolean isSetting) {
        // Created before the activity check; only the close mode's confirm button uses it.
        final Intent intent = LockedUtils.createLockScreenSettingsIntent();
        if (activity == null) {
            NotePadLog.info("LockUtils", "buildLockFailDialog mActivity is null");
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (isCloseLock) {
            builder.setTitle(R.string.notepad_lock_close);
            builder.setMessage(R.string.notepad_pin_reset_ask);
        } else {
            builder.setTitle(R.string.notepad_lock_unverify);
            builder.setMessage(R.string.notepad_pin_verify);
        }

        if (isCloseLock) {
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                    (dialogInterface, which) -> onLockCloseCancel(dialogInterface, which))
                    .setPositiveButton(R.string.hn_grantpermission_dlg_set,
                            (dialogInterface, which) -> onLockCloseConfirm(intent, dialogInterface, which));
        } else {
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                            (dialogInterface, which) -> {
                                if (dialogInterface != null) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.notepad_goto_verify,
                            (dialogInterface, which) -> onGotoVerifyClick(authCallback, dialogInterface, which));
        }
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        if (dialogs != null) {
            dialogs.add(alertDialog);
        }
        return alertDialog;
    }

    /**
     * Acts only when state is 3: it reports event 524 with value 1, then opens lock screen
     * settings from the fragment with a request code picked by lockFlag, where 1 to 4 map to 20 to
     * 23. Example: state 3 with lockFlag 3 launches with 22, and lockFlag 5 only reports. Any
     * other state does nothing.
     */
    public void dealWithPreVerifyResult(int state, final int lockFlag) {
        NotePadLog.d("LockUtils", "dealWithPreVeryDialogClick state\uff1a" + state + " lockFlag: " + lockFlag);
        Intent intent = LockedUtils.createLockScreenSettingsIntent();
        if (state == 3) {
            NotePadReporter.reportOnceEventWithIntValue(
                activity, 524, "oper", 1);
            if (lockFlag == 1) {
                NotePadLog.info("LockUtils", "dealWithPreVeryDialogClick REQUEST_CODE_SET_PIN_NOTE_LIST_LOCK");
                CommonUtils2.startActivityForResultSafely(fragment, intent, 20);
            } else if (lockFlag == 2) {
                NotePadLog.info("LockUtils", "dealWithPreVeryDialogClick REQUEST_CODE_SET_PIN_NOTE_LIST_UNLOCK");
                CommonUtils2.startActivityForResultSafely(fragment, intent, 21);
            } else if (lockFlag == 3) {
                NotePadLog.info("LockUtils", "dealWithPreVeryDialogClick REQUEST_CODE_SET_PIN_LOCKED_TAB_UNLOCK");
                CommonUtils2.startActivityForResultSafely(fragment, intent, 22);
            } else if (lockFlag == 4) {
                NotePadLog.info("LockUtils", "dealWithPreVeryDialogClick REQUEST_CODE_SET_PIN_LOCKED_FAB_ADD_NOTE");
                CommonUtils2.startActivityForResultSafely(fragment, intent, 23);
            }
        }
    }

    /**
     * Nulls the field after dismissing, so repeat calls do nothing and bindPreVerifyButtons
     * returns early.
     */
    public void dismissPreVerifyDialog() {
        if (preVerifyDialog != null) {
            preVerifyDialog.dismiss();
            preVerifyDialog = null;
        }
    }


    /**
     * Always sets the lock note flag, and sets the note is locked flag only if it does not already
     * read as locked.
     */
    public void updateLockViewAndPref(Context context) {
        LockedPreferenceUtils.setBooleanPreferenceSafe(
                context, "LOCK_PREFERENCE_LOCK_NOTE", true);
        if (!LockedPreferenceUtils.isNoteLocked(context)) {
            LockedPreferenceUtils.setBooleanPreferenceSafe(
                    context, "LOCK_PREFERENCE_NOTE_IS_LOCKED", true);
        }
    }

    /**
     * The order matters: the queue is cleared first, so dismissing currentDialog runs its dismiss
     * listener against an empty queue and nothing new appears. Then every tracked dialog is
     * dismissed and the list and activity are dropped, so later builders skip tracking and the
     * activity-guarded methods return early.
     */
    public void release() {
        pendingDialogs.clear();
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        if (dialogs != null) {
            for (int i = 0; i < dialogs.size(); i++) {
                if (dialogs.get(i) != null) {
                    dialogs.get(i).dismiss();
                }
            }
            dialogs = null;
        }
        fusionAuthContext = null;
        activity = null;
    }

    /**
     * Show pre verify dialog
     *
     * @param dialogType the dialog type
     */
    public void showPreVerifyDialog(int dialogType) {
        NotePadLog.d("LockUtils", "setPreVerifyDialog dialogType\uff1a" + dialogType);
        FusionAuthInfo dialogTips = DeviceSecureManager.getInstance().createDialogTips(
                1, activity, null, null);
        // The listener passed here does nothing; the real button handling comes from
        // bindPreVerifyButtons.
        preVerifyDialog = DeviceSecureManager.getInstance().showPinDialog(activity, dialogTips.getTitle(),
                dialogTips.getDescription(), (dialog, which) -> {
                });
        // Shown only while the activity is alive and the dialog is not already up. The buttons are
        // bound afterwards in either case.
        boolean isShow = (activity != null) && !activity.isFinishing();
        if (preVerifyDialog != null && isShow && !preVerifyDialog.isShowing()) {
            preVerifyDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, preVerifyDialog);
        }
        bindPreVerifyButtons(dialogType);
    }
}
