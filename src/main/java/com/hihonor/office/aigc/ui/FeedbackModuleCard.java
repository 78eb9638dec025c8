/*
 * Shows a non-cancelable feedback dialog whose two radio groups behave as one exclusive set of six
 * reasons, and reports the chosen reason when it is submitted. Each group's listener clears the
 * other group and maps its checked id to a reason code kept in a shared field. Submit reports the
 * data and reason through DataReportUtil, dismisses the dialog, then sends a "dislike" response to
 * the web view. The response uses the message type and id parsed from the same JSON data. Only one
 * dialog per instance is shown at a time, and onCloseDialog lets a host dismiss it.
 */
package com.hihonor.office.aigc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackModuleCard {
    public static final String TAG = "FeedbackModuleCard";
    /**
     * Resolved at run time through getIdentifier, which yields 0 if no style has this name.
     */
    public static final String THEME_MAGIC_DIALOG_ALERT_POSITIVE =
            "androidhnext:style/Theme.Magic.Dialog.Alert.Positive";
    private AlertDialog mFeedbackYoYoDialog = null;
    private RadioGroup mContentRadioGroup = null;
    private RadioGroup mSlowRadioGroup = null;
    /**
     * Codes 1 to 3 come from the content group and 4 to 6 from the slow group.
     */
    private static final int REASON_FEEDBACK_KEY_CONTENT_GENERATION = 4;
    public static final int REASON_FEEDBACK_KEY_CONTENT_INACCURATE = 1;
    private static final int REASON_FEEDBACK_KEY_FORMAT_ERROR = 5;
    private static final int REASON_FEEDBACK_KEY_INFORMATION_EXISTS = 6;
    private static final int REASON_FEEDBACK_KEY_INFORMATION_MISSING = 2;
    private static final int REASON_FEEDBACK_KEY_LOGIC_ERROR = 3;

    /**
     * 0 means no reason picked yet; it is reset after each show so a code from an earlier dialog
     * does not carry into a new one.
     */
    private int reason = 0;
    private final RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The other group's listener is detached before clearCheck, because clearCheck fires
            // that listener with id -1. Without the detach, picking "miss" here would trigger
            // changeListener, which would clear this group and undo the choice just made.
            mSlowRadioGroup.setOnCheckedChangeListener(null);
            mSlowRadioGroup.clearCheck();
            mSlowRadioGroup.setOnCheckedChangeListener(changeListener);
            if (checkedId == R.id.office_aigc_item_content) {
                reason = REASON_FEEDBACK_KEY_CONTENT_INACCURATE;
            } else if (checkedId == R.id.office_aigc_item_miss) {
                reason = REASON_FEEDBACK_KEY_INFORMATION_MISSING;
            } else if (checkedId == R.id.office_aigc_item_logic) {
                reason = REASON_FEEDBACK_KEY_LOGIC_ERROR;
            } else {
                LogUtils.warn(TAG, "listener id else");
            }
        }
    };

    private final RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            mContentRadioGroup.setOnCheckedChangeListener(null);
            mContentRadioGroup.clearCheck();
            mContentRadioGroup.setOnCheckedChangeListener(listener);
            if (checkedId == R.id.office_aigc_item_slow) {
                reason = REASON_FEEDBACK_KEY_CONTENT_GENERATION;
            } else if (checkedId == R.id.office_aigc_item_format) {
                reason = REASON_FEEDBACK_KEY_FORMAT_ERROR;
            } else if (checkedId == R.id.office_aigc_item_exists) {
                reason = REASON_FEEDBACK_KEY_INFORMATION_EXISTS;
            } else {
                LogUtils.warn(TAG, "changeListener id else");
            }
        }
    };

    /**
     * Returns "" when the text is not valid JSON or has no QATYPE key, since getString throws
     * JSONException for a missing key.
     */
    public static String parseMessageTypeByData(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            return dataObj.getString("QATYPE");
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseMessageTypeByData JSONException");
            return "";
        }
    }

    /**
     * Same contract as parseMessageTypeByData, for the MSG_ID key.
     */
    public static String parseMsgIdByData(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            return dataObj.getString("MSG_ID");
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseMsgIdByData JSONException");
            return "";
        }
    }

    public void showSelectYoYoTipDialog(Context context, String data, BaseWebView baseWebView) {
        if (context == null) {
            return;
        }
        // Stops a second dialog from stacking on one that is still visible.
        if (mFeedbackYoYoDialog != null && mFeedbackYoYoDialog.isShowing()) {
            return;
        }
        int themId = context.getResources().getIdentifier(THEME_MAGIC_DIALOG_ALERT_POSITIVE, null, null);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(context, themId)).setTitle(R.string.comments_feedback);
        View view = LayoutInflater.from(context).inflate(R.layout.office_aigc_feedback_layout, null);
        mContentRadioGroup = view.findViewById(R.id.office_aigc_content_group);
        mSlowRadioGroup = view.findViewById(R.id.office_aigc_slow_group);

        mContentRadioGroup.setOnCheckedChangeListener(listener);
        mSlowRadioGroup.setOnCheckedChangeListener(changeListener);

        builder.setView(view);
        View cancelbtn = view.findViewById(R.id.office_aigc_cancle);
        // The click lambdas read the field when clicked; it is assigned by builder.create() below
        // before show, so it is set by then.
        cancelbtn.setOnClickListener(v -> {
            mFeedbackYoYoDialog.dismiss();
        });
        View submitbtn = view.findViewById(R.id.office_aigc_submit);
        // Order is report, dismiss, then tell the web view; the type and id are parsed again from
        // data on each submit, and an unparseable value is sent as "".
        submitbtn.setOnClickListener(v -> {
            DataReportUtil.reportYoYoUnLikeData(context, data, reason);
            mFeedbackYoYoDialog.dismiss();

            baseWebView.responseBigData(parseMessageTypeByData(data), parseMsgIdByData(data), "dislike");
        });
        mFeedbackYoYoDialog = builder.create();
        // With both cancel paths disabled, only the two buttons close the dialog.
        mFeedbackYoYoDialog.setCancelable(false);
        mFeedbackYoYoDialog.setCanceledOnTouchOutside(false);
        mFeedbackYoYoDialog.show();
        reason = 0;
    }

    /**
     * The dialog is copied to a local first so the null and isShowing checks apply to one
     * reference.
     */
    public void onCloseDialog() {
        Dialog dialog = mFeedbackYoYoDialog;
        if (dialog != null && dialog.isShowing()) {
            mFeedbackYoYoDialog.dismiss();
        }
    }
}
