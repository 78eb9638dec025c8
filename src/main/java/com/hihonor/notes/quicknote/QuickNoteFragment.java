/*
 * Each edit in the text field is copied into the QuickNoteManager singleton right away, so the
 * manager holds the note's current state rather than the view. onCreate has to run before
 * onCreateView, because it gets the manager and gives it a new note UUID that the view then relies
 * on. Only when the host activity is finishing does onDestroy either save the note or reset the
 * manager.
 */
package com.hihonor.notes.quicknote;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;

/**
 * The text part of the floating quick note: its text goes to QuickNoteManager as it is typed,
 * and the note is saved when the screen closes with something in it.
 */
public class QuickNoteFragment extends Fragment {
    private static final String TAG = "QuickNoteFragment";

    private EditText editText;

    private QuickNoteManager quickNoteManager;

    /**
     * Told when a recording of the quick note has stopped.
     */
    public interface RecordingStopListener {
        void onRecordingStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickNoteManager = QuickNoteManager.getInstance(getActivity().getApplicationContext());
        // Every creation of the fragment, including one after the activity is recreated, replaces
        // the manager's note UUID with a newly generated one.
        quickNoteManager.setNoteUuid(NotesUtils.generateNoteUuid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editText = new EditText(inflater.getContext());
        editText.setGravity(Gravity.TOP | Gravity.START);
        // The text is restored before the watcher is attached, so this setText does not write the
        // same content back.
        editText.setText(quickNoteManager.getContent());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores an empty string, which onDestroy then treats as having
                // no text.
                quickNoteManager.setContent(s.toString());
            }
        });
        return editText;
    }

    /**
     * Gives the text field the focus and opens the keyboard on it.
     */
    public void focusEditTextForDock() {
        // Before onCreateView has run there is no field to focus, so the call is ignored.
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        Object service = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The instanceof check also covers a null service.
        if (service instanceof InputMethodManager) {
            ((InputMethodManager) service).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // If the activity is not finishing, the manager's content is left as it is.
        if (activity == null || !activity.isFinishing()) {
            return;
        }
        // Any one kind of content is enough to save, for example empty text with one picture.
        if (!TextUtils.isEmpty(quickNoteManager.getContent()) || quickNoteManager.getPictureCount() > 0
                || !TextUtils.isEmpty(quickNoteManager.getRecordPath())) {
            NotePadLog.info(TAG, "save quick note");
            quickNoteManager.saveData(activity);
        } else {
            quickNoteManager.reset();
        }
    }
}
