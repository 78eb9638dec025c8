package com.hihonor.notes.quicknote;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hihonor.baselib.util.NotesUtils;

/**
 * The floating quick note's editor: one text field holding the quick note's content. The content
 * goes to QuickNoteManager as it is typed, and the note is saved when the fragment goes away with
 * something written, pictured or recorded.
 */
public class QuickNoteFragment extends Fragment {

    public interface RecordingStopListener {
        void onRecordingStop();
    }

    private EditText mEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mEditText = new EditText(inflater.getContext());
        mEditText.setText(QuickNoteManager.getInstance(inflater.getContext()).getContent());
        return mEditText;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditText != null && getActivity() != null) {
            QuickNoteManager.getInstance(getActivity()).setContent(mEditText.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        Context context = getActivity();
        if (context != null) {
            QuickNoteManager manager = QuickNoteManager.getInstance(context);
            if (!TextUtils.isEmpty(manager.getContent()) || manager.getPictureCount() > 0
                    || !TextUtils.isEmpty(manager.getRecordPath())) {
                manager.setNoteUuid(NotesUtils.generateNoteUuid());
                manager.saveData(context.getApplicationContext());
            }
        }
        super.onDestroy();
    }

    public void focusEditTextForDock() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
