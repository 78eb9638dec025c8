/*
 * Card-style settings row that shows a summary and a current value picked from a string list.
 * Tapping the row opens a single-choice dialog over mValuesArray, preselecting the entry equal to
 * the displayed text. Picking an entry updates the value text, notifies the OnValueChangeListener
 * with the value and its index, and dismisses the dialog. Choices come only from setValueArray;
 * until it is called with a non-empty array the dialog lists nothing.
 */
package com.hihonor.notes.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hihonor.notepad.R;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Arrays;

/**
 * The Settings Item view showing a summary and a value picked from a list
 */
public class SettingsItemView extends HnListCardLayout {
    private HwTextView mSummaryTextView = null;
    private HwTextView mValueTextView = null;

    /**
     * Starts as an empty array, so the adapter built in showValuePicker is never given null.
     */
    private String[] mValuesArray = new String[0];
    private CharSequence mPopupDialogTitle;
    private OnValueChangeListener mOnValueChangeListener;


    public SettingsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_arrow_settings_item, this);
        mSummaryTextView = (HwTextView) findViewById(R.id.summary_text);
        mValueTextView = (HwTextView) findViewById(R.id.value_select);
        setOnClickListener(v -> {
            showValuePicker(v);
        });
    }

    public void setPopupDialogTitle(final CharSequence title) {
        mPopupDialogTitle = title;
    }

    public void setSummary(CharSequence summary) {
        if (mSummaryTextView != null) {
            mSummaryTextView.setText(summary);
        }
    }

    public void setValueArray(String[] arr, int defaultValueIndex) {
        if (arr == null || arr.length == 0) {
            return;
        }

        // A copy, so later changes to the caller's array do not alter the choices.
        mValuesArray = Arrays.copyOf(arr, arr.length);
        // An out-of-range default falls back to the first entry; with 3 values and index 5, arr[0]
        // is shown.
        int defaultIndex = defaultValueIndex < 0 || defaultValueIndex >= arr.length ? 0 : defaultValueIndex;
        mValueTextView.setText(arr[defaultIndex]);
    }

    public void setValueChangeListener(final OnValueChangeListener l) {
        mOnValueChangeListener = l;
    }

    private void onValueItemSelected(DialogInterface dialog, int which) {
        // A position outside the array is ignored: no text change, no callback, and the dialog
        // stays open.
        if (mValuesArray != null && mValuesArray.length > which) {
            mValueTextView.setText(mValuesArray[which]);

            if (mOnValueChangeListener != null) {
                mOnValueChangeListener.onValueChange(mValueTextView, mValuesArray[which], which);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The corresponding listener issued when the value is changed
     */
    public interface OnValueChangeListener {
        /**
         * call this method when the value is selected
         * @param textView value textView
         * @param value value item string
         * @param which clicked item index
         */
        void onValueChange(HwTextView textView, final String value, int which);
    }

    private void showValuePicker(View v) {
        if (mValueTextView == null) {
            return;
        }
        ValueAdapter adapter = new ValueAdapter(getContext(),
                R.layout.simple_list_item_single_choice, mValuesArray);
        // -1 leaves no entry checked when the displayed text matches none of the values.
        int checkedItem = -1;

        CharSequence charValue = mValueTextView.getText();
        String strValue = charValue == null ? "" : charValue.toString();
        if (mValuesArray != null) {
            for (int i = 0, len = mValuesArray.length; i < len; i++) {
                // With duplicate values the first matching index is checked.
                if (strValue.equals(mValuesArray[i])) {
                    checkedItem = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(mPopupDialogTitle);
        builder.setSingleChoiceItems(adapter, checkedItem, (dialog, which) -> {
            onValueItemSelected(dialog, which);
        });
        // A null listener means Cancel only dismisses the dialog without touching the value.
        builder.setNegativeButton(android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Custom adapter class for the selectable values
     */
    static class ValueAdapter extends ArrayAdapter<String> {

        /**
         * Each value is shown in the simple_list_item_single_choice row layout.
         */
        ValueAdapter(Context context, int resId, String[] values) {
            super(context, resId, values);
        }
    }

    /**
     * Resolves the resource to a string and stores it like the CharSequence overload.
     */
    public void setPopupDialogTitle(int resId) {
        String title = getResources().getString(resId);
        setPopupDialogTitle(title);
    }

    /**
     * Unlike setSummary(CharSequence), this passes the resource id straight to the text view.
     */
    public void setSummary(int resId) {
        if (mSummaryTextView != null) {
            mSummaryTextView.setText(resId);
        }
    }
}
