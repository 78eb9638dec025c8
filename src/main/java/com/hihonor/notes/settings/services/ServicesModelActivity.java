/*
 * Settings screen where the user switches the notes service model between full and basic with two
 * radio buttons. Tapping the unchecked radio flips both checks at once and opens a confirmation:
 * an AlertDialog for basic, or a ServicesModelDialog for full whose outcome returns through
 * onDialogResult. Confirming stores the agreement through SettingsUtils, and cancelling puts back
 * the previous radio. Two flags record which dialog is open. They are saved across recreation,
 * reopen that dialog in onCreate, and take priority over the stored model when onResume sets the
 * radios.
 */
package com.hihonor.notes.settings.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;
import privacy.content.NotepadPrivacyContent;

public class ServicesModelActivity extends BaseCurvedScreenActivity implements ServicesModelDialog.ServicesResultListener {
    private static final String BASIC_DIALOG_KEY = "showing_basic_dialog";
    private static final String SERVICES_DIALOG_KEY = "showing_services_dialog";
    private static final String TAG = "ServicesModelActivity";
    private HwRadioButton basicRadio;
    private ServicesModelDialog modelDialog;
    private AlertDialog basicModelDialog;
    private NotepadPrivacyContent modelStrings;
    /**
     * True from the moment the full-model dialog is shown until onDialogResult arrives; saved in
     * onSaveInstanceState so the dialog reopens after recreation.
     */
    private boolean isServicesDialogShowing = false;
    /**
     * Set only when the basic dialog was actually shown, and cleared by its confirm or cancel
     * handler.
     */
    private boolean isBasicDialogShowing = false;
    private HwRadioButton fullRadio;

    private HwToolbar toolbar;

    /**
     * One listener serves both radios; onRadioClick tells them apart by view id.
     */
    private final View.OnClickListener radioClickListener = this::onRadioClick;

    private void checkBasicRadio() {
        setRadioChecked(fullRadio, false);
        setRadioChecked(basicRadio, true);
    }

    private void checkFullRadio() {
        setRadioChecked(fullRadio, true);
        setRadioChecked(basicRadio, false);
    }

    /**
     * Any earlier basic dialog is dismissed first, so that only one instance is attached after a
     * restore or repeated taps.
     */
    private void showBasicModelDialog() {
        NotePadLog.info(TAG, "create basic service dialog");
        if (basicModelDialog != null) {
            basicModelDialog.dismiss();
            basicModelDialog = null;
        }
        // Back or an outside touch goes to the same handler as the negative button, so every way
        // out of the dialog other than OK reverts to the full radio.
        basicModelDialog = new AlertDialog.Builder(this).setMessage(modelStrings.getBasicModelDialogStr())
            .setPositiveButton(R.string.Dialog_EditNote_UnsupportedOK, this::onBasicDialogConfirmed)
            .setNegativeButton(R.string.cancel, this::onBasicDialogCancelled)
            .setOnCancelListener(dialog -> onBasicDialogCancelled(dialog, DialogInterface.BUTTON_NEGATIVE))
            .create();
        // When the activity is finishing, nothing is shown and the flag stays false, so no dialog
        // is restored later.
        if (!isFinishing()) {
            basicModelDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(this, basicModelDialog);
            isBasicDialogShowing = true;
        }
    }

    private void showServicesModelDialog() {
        // The dialog and its listener are created once and reused on later taps; onDestroy
        // releases it.
        if (modelDialog == null) {
            modelDialog = new ServicesModelDialog(this);
            modelDialog.setListener(this);
        }
        modelDialog.show();
        isServicesDialogShowing = true;
    }

    private void setupToolbar() {
        toolbar = getHwToolbar();
        if (toolbar == null) {
            return;
        }
        setActionBar(toolbar);
        setHwToolbarBackground(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setTitle(R.string.note_service_model);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            setHwToolbarUnBlurBackground(new ColorDrawable(getResources().getColor(R.color.magic_color_bg_cardview)));
        }
    }

    /**
     * The radios were already switched to basic in onRadioClick, so confirming only stores that
     * full-model agreement is withdrawn.
     */
    private void onBasicDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        SettingsUtils.saveFullModelAgreement(this, false);
        isBasicDialogShowing = false;
    }

    /**
     * Cancelling restores the full radio, because basic was checked before the user confirmed.
     */
    private void onBasicDialogCancelled(DialogInterface dialog, int which) {
        checkFullRadio();
        dialog.dismiss();
        isBasicDialogShowing = false;
    }

    private void onToolbarNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * A tap acts only when it would change the model. For example, tapping basic while full is
     * checked switches the checks and opens the basic dialog; tapping basic while full is
     * unchecked only logs and returns.
     */
    private void onRadioClick(View view) {
        int itemId = view.getId();
        if (itemId == R.id.basic_radio) {
            if (!fullRadio.isChecked()) {
                NotePadLog.info(TAG, "is already basic model.");
                return;
            }
            checkBasicRadio();
            showBasicModelDialog();
        } else if (itemId == R.id.full_radio) {
            if (!basicRadio.isChecked()) {
                NotePadLog.info(TAG, "is already full model.");
                return;
            }
            checkFullRadio();
            showServicesModelDialog();
        }
    }

    /**
     * Null-tolerant, so callers can run before initView has found the radios.
     */
    private void setRadioChecked(HwRadioButton button, boolean isChecked) {
        if (button != null) {
            button.setChecked(isChecked);
        }
    }

    private void initView() {
        View blurContentView = findViewById(R.id.hn_blur_content_view);
        if (blurContentView != null) {
            blurContentView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        }

        HwTextView fullTitle = findViewById(R.id.full_services_title);
        HwTextView fullSummary = findViewById(R.id.full_services_summary);
        fullTitle.setText(modelStrings.getFullModelTitle());
        fullSummary.setText(modelStrings.getFullModelSummary());

        HwTextView basicTitle = findViewById(R.id.basic_services_title);
        HwTextView basicSummary = findViewById(R.id.basic_services_summary);
        basicTitle.setText(modelStrings.getBasicModelTitle());
        basicSummary.setText(modelStrings.getBasicModelSummary());

        // The stored model is read here only for the log line; the radios' checked state is set in
        // onResume.
        boolean isFullEd = SettingsUtils.isFullModelAllowed(this);
        NotePadLog.info(TAG, "is full model: " + isFullEd + " , " + isServicesDialogShowing + " , basic: " + isBasicDialogShowing);
        // onResume uses these fields without a null check, so initView must run in onCreate before
        // the first resume.
        fullRadio = findViewById(R.id.full_radio);
        fullRadio.setOnClickListener(radioClickListener);
        basicRadio = findViewById(R.id.basic_radio);
        basicRadio.setOnClickListener(radioClickListener);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.scroll_view);
    }

    @Override
    protected void fitCurvedScreen(int displayMode, int top) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_model_layout);
        modelStrings = new NotepadPrivacyContent(this);
        // The flags are restored before initView and before any dialog is reopened, so that those
        // steps see the saved state.
        if (savedInstanceState != null) {
            isServicesDialogShowing = savedInstanceState.getBoolean(SERVICES_DIALOG_KEY);
            isBasicDialogShowing = savedInstanceState.getBoolean(BASIC_DIALOG_KEY);
            NotePadLog.info(TAG, "oncreate, is model dialog showing: " + isServicesDialogShowing + " , basic: " + isBasicDialogShowing);
        }
        setupToolbar();
        initView();
        // If both flags were saved as true, only the full-model dialog is reopened.
        if (isServicesDialogShowing) {
            showServicesModelDialog();
        } else if (isBasicDialogShowing) {
            showBasicModelDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are torn down here so neither outlives the activity; a later recreation
        // rebuilds them from the saved flags.
        if (basicModelDialog != null) {
            basicModelDialog.dismiss();
            basicModelDialog = null;
        }
        if (modelDialog != null) {
            modelDialog.release();
            modelDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Worked case: the stored model is full but the basic dialog is still open, so full
        // becomes unchecked and basic checked, matching what the user tapped. With no dialog open,
        // the radios simply mirror isFull.
        boolean isFull = SettingsUtils.isFullModelAllowed(this);
        NotePadLog.info(TAG, "resume, is full model: " + isFull + " , " + isServicesDialogShowing + " , " + isBasicDialogShowing);
        // A dialog still in progress decides the checked radio over the stored model
        fullRadio.setChecked(isFull && !isBasicDialogShowing || isServicesDialogShowing);
        basicRadio.setChecked(!isFull && !isServicesDialogShowing || isBasicDialogShowing);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the open-dialog flags are saved; the chosen model itself lives in SettingsUtils
        // storage.
        outState.putBoolean(SERVICES_DIALOG_KEY, isServicesDialogShowing);
        outState.putBoolean(BASIC_DIALOG_KEY, isBasicDialogShowing);
        NotePadLog.info(TAG, "is services dialog showing: " + isServicesDialogShowing + " , show basic: " + isBasicDialogShowing);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");
    }

    @Override
    public void onDialogResult(boolean isConfirmed, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isConfirmed + " , is full" + isFull);
        isServicesDialogShowing = false;
        if (!isConfirmed) {
            checkBasicRadio();
            return;
        }
        SettingsUtils.saveFullModelAgreement(this, isFull);
        if (isFull) {
            checkFullRadio();
        } else {
            checkBasicRadio();
        }
    }
}
