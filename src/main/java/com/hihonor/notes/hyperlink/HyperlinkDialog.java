/*
 * Shows an alert dialog with two text fields, one for a link's display text and one for its URL,
 * and hands the result to a listener as JSON. show2 builds a fresh dialog each time, then rebinds
 * the positive button so a click runs validation instead of closing the dialog at once. Validation
 * checks the content field first, then the link field; if either is blank after trimming it shows
 * the matching notice and keeps the dialog open. Text watchers hide a notice once its field has
 * non-blank text. On success the fields are packed into HyperlinkData, serialized with Gson and
 * passed to the listener before the dialog is dismissed.
 */
package com.hihonor.notes.hyperlink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HyperlinkDialog {
    /**
     * Null until show2 runs; each show2 call replaces it with a new instance.
     */
    private AlertDialog mAlertDialog;
    private Context mContext;
    private HwEditText mContentEdit;
    private HwTextView mContentNoticeTv;
    private HwTextView mLinkNoticeTv;
    private HwEditText mLinkEdit;
    /**
     * Optional; if null, a valid confirm just dismisses the dialog without reporting anything.
     */
    private OnSetLinkListener mListener;

    /**
     * Receives the hyperlink as JSON when the user confirms.
     */
    public interface OnSetLinkListener {
        /**
         * onSetLink
         *
         * @param value hyperlink JSON
         */
        void onSetLink(CharSequence value);
    }

    public HyperlinkDialog(Context context) {
        mContext = context;
    }

    private AlertDialog createDialog(Context context) {
        //加载布局文件
        View view = inflateDialogView(context);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setView(view);
        // A null listener here leaves the click handling to bindPositiveButton, which must run
        // after show().
        mBuilder.setPositiveButton(R.string.Dialog_EditNote_UnsupportedOK, null);
        mBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel(dialog, which));
        return mBuilder.create();
    }

    /**
     * Content is checked before the link, so with both fields blank only the content notice
     * appears on the first press.
     */
    private void confirmLink() {
        if (isContentEmpty()) {
            mContentNoticeTv.setVisibility(View.VISIBLE);
            return;
        }
        if (isLinkEmpty()) {
            mLinkNoticeTv.setVisibility(View.VISIBLE);
            return;
        }
        if (mListener != null) {
            Gson gson = new Gson();
            String json = gson.toJson(buildHyperlink());
            mListener.onSetLink(json);
        }
        dismiss();
    }

    private HyperlinkData buildHyperlink() {
        HyperlinkData data = new HyperlinkData();
        data.setValue(getContentText().toString());
        data.setUrl(getLinkText().toString());
        return data;
    }

    /**
     * Returns empty text before any view is inflated, so the emptiness checks treat a missing
     * field as blank.
     */
    private CharSequence getLinkText() {
        if (mLinkEdit == null) {
            return "";
        }
        return mLinkEdit.getText();
    }

    private CharSequence getContentText() {
        if (mContentEdit == null) {
            return "";
        }
        return mContentEdit.getText();
    }

    private View inflateDialogView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.create_hyperlink_dialog_layout, null);
        // These fields are overwritten each time a dialog is built, so they point to the views of
        // the latest dialog.
        mContentEdit = view.findViewById(R.id.content_edt);
        mLinkEdit = view.findViewById(R.id.content_link);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mContentEdit);
        ChangeViewColorController.updateCursorAndSelectHandleColor(mLinkEdit);
        mContentNoticeTv = view.findViewById(R.id.content_notice);
        mLinkNoticeTv = view.findViewById(R.id.link_notice);
        mLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only hides the notice; it is shown again only from confirmLink.
                if (!isLinkEmpty()) {
                    mLinkNoticeTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isContentEmpty()) {
                    mContentNoticeTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    private boolean isLinkEmpty() {
        CharSequence charSequence = getLinkText();
        // Whitespace-only text such as "   " counts as empty because of the trim.
        return TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence.toString().trim());
    }

    private boolean isContentEmpty() {
        CharSequence charSequence = getContentText();
        return TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence.toString().trim());
    }

    private void onCancel(DialogInterface dialog, int which) {
        dismiss();
    }

    private void onPositiveClick(View view) {
        confirmLink();
    }

    private void bindPositiveButton() {
        if (mAlertDialog == null) {
            return;
        }
        // AlertDialog returns its buttons only once the dialog has been shown, which is why this
        // runs after show() in show2.
        View view = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (view != null) {
            view.setOnClickListener(view1 -> onPositiveClick(view1));
        }
    }

    /**
     * dismiss
     */
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Shows a new dialog, dismissing any previous one.
     */
    public void show2() {
        if (mContext == null) {
            return;
        }
        // The old dialog and its views are dropped, so earlier typed text does not carry over to
        // the new dialog.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        mAlertDialog = createDialog(mContext);
        mAlertDialog.show();
        //设置不同颜色
        ChangeViewColorController.updateAlertDialogButtonColor(mContext, mAlertDialog);
        // Must follow show(), or getButton can return null and the validating click handler would
        // not be attached.
        bindPositiveButton();
    }

    /**
     * setStyleCallBack
     *
     * @param listener listener
     */
    public void setStyleCallBack(OnSetLinkListener listener) {
        mListener = listener;
    }

    /**
     * Has an effect only after show2 has inflated the views; called earlier it does nothing. The
     * same holds for setLinkText.
     */
    public void setContentText(String value) {
        if (mContentEdit != null) {
            mContentEdit.setText(value);
        }
    }

    public void setLinkText(String url) {
        if (mLinkEdit != null) {
            mLinkEdit.setText(url);
        }
    }
}
