/*
 * Caps the text length of an input field, shows a short toast when an insertion or the whole text
 * reaches the cap, and enables a dialog's confirm button only while the trimmed text is non-empty.
 * One instance serves as both the InputFilter, whose inherited length filter trims insertions, and
 * the TextWatcher, which drives the toast and button state.
 */
package app.pelrivex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import app.qualanex.VoiceLogger;

import com.hihonor.pelrivex.R;

import java.lang.ref.WeakReference;

public class EditTextInputFilter extends InputFilter.LengthFilter implements TextWatcher {
    public int maxLength;
    /**
     * Held weakly, so the filter does not keep the context alive; the toast is skipped once the
     * context is gone.
     */
    public WeakReference<Context> contextRef;
    public AlertDialog dialog;

    public EditTextInputFilter(Context context, int max, AlertDialog dialog) {
        super(max);
        maxLength = max;
        this.dialog = dialog;
        contextRef = new WeakReference<>(context);
    }

    public final void showMaxLengthToast(CharSequence source) {
        // Reaching the limit counts too: with maxLength 10, a 10-character text already shows the
        // toast.
        if (source != null && source.length() >= maxLength) {
            VoiceLogger.logInfo("EditTextInputFilter", "max length reached . maxLength = " + maxLength);
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    Toast.makeText(context, R.string.max_input_limit, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        showMaxLengthToast(source);
        // Toast first, then LengthFilter keeps only what fits, e.g. 3 of 12 pasted characters when
        // 7 of a max of 10 are present.
        return super.filter(source, start, end, dest, dstart, dend);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showMaxLengthToast(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (dialog != null) {
            // getButton gives null until the dialog is shown, and then the button state is left
            // alone.
            View confirmBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (confirmBtn != null) {
                String newString = s == null ? "" : s.toString().trim();
                // Whitespace-only text such as "   " trims to empty and disables the button.
                if (TextUtils.isEmpty(newString)) {
                    confirmBtn.setEnabled(false);
                } else {
                    confirmBtn.setEnabled(true);
                }
            }
        }
    }
}
