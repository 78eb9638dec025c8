/*
 * Shows the document assistant privacy consent dialog in an activity whose action bar is hidden.
 * onCreate sets up window insets handling, then initView inflates the dialog content and builds a
 * non-cancelable AlertDialog, and showPrivacyDialog displays it. Both buttons finish the activity.
 * Agree also runs DialogUtils.checkUserAgreement. When the launching intent's action is
 * YOYO_CONVERSATION, each button also broadcasts the user's choice as a boolean extra. On
 * curved-edge screens, the insets listener widens the dialog content's side margins to match the
 * curved regions.
 */
package com.hihonor.office.aigc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.util.DialogUtils;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class AIDocPrivacyActivity extends Activity {
    private static final String TAG = "AIDocPrivacyActivity";

    /**
     * The dismiss listener sets this to null, so onDestroy skips dialogs that are already gone.
     */
    public AlertDialog mPrivacyDialog;

    private View mContentView;

    /**
     * Kept so the button handlers can check which action launched the activity.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_doc_privacy_layout);
        mIntent = getIntent();
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // The two flags are OR-ed into the current visibility bits, so flags already set stay on.
        uiOptions |= 0x00000200 | 0x00000400;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            // The side region is read only while the view is attached and has root insets.
            if (view != null && view.getRootWindowInsets() != null) {
                dealWithCurvedScreen(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets));
            }
            if (view == null || insets == null) {
                return insets;
            }
            // After the curved-screen handling, the insets still go through the view's default
            // handling.
            return view.onApplyWindowInsets(insets);
        });
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // initView must run first, because showPrivacyDialog returns without showing anything
        // while mPrivacyDialog is null.
        initView();
        showPrivacyDialog();
    }

    @Override
    protected void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
        }
    }

    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegion) {
        if (displaySideRegion == null) {
            LogUtils.info(TAG, "is not Curved Screen ");
        } else {
            LogUtils.info(TAG, "is Curved Screen ");
            int displaySideLeftWidth = displaySideRegion.getSideWidth(0);
            int displaySideRightWidth = displaySideRegion.getSideWidth(2);
            // The widths of the two side regions become the margins of the dialog content.
            fitCurvedScreen(displaySideLeftWidth, displaySideRightWidth);
        }
    }

    private void fitCurvedScreen(int left, int right) {
        // Foldable devices keep their default margins.
        if (HwFoldScreenManagerEx.isFoldable()) {
            return;
        }
        String curvedSize = SystemPropertiesEx.get("msc.config.curved_side_disp", "");
        // Margins change only when the curved-side property is empty or unset.
        if (TextUtils.isEmpty(curvedSize)) {
            View paddingView = mContentView.findViewById(R.id.privacy_root);
            ViewGroup.LayoutParams paddingParams =  paddingView.getLayoutParams();
            // Each margin is twice the side width; for example, a left region 40 px wide gives
            // leftMargin 80.
            if (paddingParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) paddingParams).leftMargin = 2 * left;
                ((ViewGroup.MarginLayoutParams) paddingParams).rightMargin = 2 * right;
            }
            // Setting the params again requests a new layout with the changed margins.
            paddingView.setLayoutParams(paddingParams);
            ViewGroup.LayoutParams contentLayoutParams = mContentView.getLayoutParams();
            // The outer content view's side margins are set to zero, so the padding comes only
            // from the inner root view.
            if (contentLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) contentLayoutParams).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) contentLayoutParams).rightMargin = 0;
            }
            mContentView.setLayoutParams(contentLayoutParams);
        }
    }

    private void initView() {
        mContentView = LayoutInflater.from(this).inflate(R.layout.layout_phone_permission_check_dialog, null);
        HwTextView tv = mContentView.findViewById(R.id.dialog_desc);

        CharSequence charSequence = DialogUtils.getAssistantServiceDesc(this);
        tv.setText(charSequence);
        // LinkMovementMethod lets the clickable spans in the description respond to taps, and the
        // transparent highlight hides the press colour.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        mPrivacyDialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.document_assistant_service_title))
            .setView(mContentView)
            .setPositiveButton(getText(R.string.assisstant_ui_agree), (dialog, which) -> {
                AIDocPrivacyActivity.this.sendYoYOConversationBroadcast(true);
                DialogUtils.checkUserAgreement(AIDocPrivacyActivity.this);
                AIDocPrivacyActivity.this.finish();
            })
            .setNegativeButton(getString(R.string.cancel_assisstant), (dialog, which) -> {
                AIDocPrivacyActivity.this.sendYoYOConversationBroadcast(false);
                AIDocPrivacyActivity.this.finish();
            })
            .create();
        // The dialog can close only through its two buttons, not through back or outside touches.
        mPrivacyDialog.setCancelable(false);
    }
    private void sendYoYOConversationBroadcast(boolean onClickValue) {
        // The choice is broadcast only when the activity was launched with this action.
        if ("YOYO_CONVERSATION".equals(mIntent.getAction())) {
            Intent yoyoIntent = new Intent("com.hihonor.action.YOYO_CONVERSATION");
            yoyoIntent.putExtra("YoYoConversation_Ai_Doc_Privacy", onClickValue);
            sendBroadcast(yoyoIntent);
        }
    }
    private void showPrivacyDialog() {
        if (mPrivacyDialog == null) {
            return;
        }
        // Clearing the field on dismiss keeps onDestroy from acting on a dismissed dialog.
        mPrivacyDialog.setOnDismissListener((dialog) -> {
            mPrivacyDialog = null;
        });
        mPrivacyDialog.show();
    }
}
