/*
 * Models one to-do line in a note, stored as a one-character checked flag ("0" or "1") followed by
 * the item text. The constructor and setContent split that prefix into the checked flag and
 * mTitle. createDisplayView then builds a checkbox and a NoteTextView, and replays any highlight
 * queries or auto-link request that arrived before the views existed. Once the views exist,
 * getTitle and getContent read back from the live text view and checkbox, so the widgets rather
 * than mTitle hold the current state. Selection is kept in mCurrentSelection and clamped to the
 * title length before every setSelection.
 */
package com.hihonor.baselib.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notepad.notes.ui.NoteTextView;
import com.hihonor.notepad.notes.ui.SpandTextView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办视图管理类
 * <p>
 * Management class of to do view
 */
public class BulletElement extends NoteElement {
    /**
     * Parsed from the stored prefix. It only sets the checkbox state and the strike-through look
     * when the display view is created; afterwards the checkbox itself is read.
     */
    private boolean checked = false;
    /**
     * When true, getContent writes the opposite of the checkbox state as the prefix.
     */
    private boolean inverted = false;

    private HwCheckBox checkBox;

    private NoteTextView textView;

    /**
     * Holds queries that arrived while textView was null. createDisplayView applies them once and
     * then drops the list by setting it to null.
     */
    private List<String> pendingSpanQueries = new ArrayList<>();

    /**
     * Set by setAutoLink(true) while no text view exists, and consumed in createDisplayView.
     */
    boolean pendingAutoLink = false;

    /**
     * A leading "0" or "1" is treated as the checked flag. For example, "1Buy milk" gives checked
     * true and title "Buy milk". A null title counts as empty. A title with no such prefix leaves
     * mTitle empty, because temTitle keeps its "" default.
     */
    public BulletElement(Type type, CharSequence title) {
        super(type, title);
        CharSequence temTitle = "";
        CharSequence tempTitle = title;
        if (title == null) {
            tempTitle = "";
        }
        if (tempTitle.toString().startsWith("0") || tempTitle.toString().startsWith("1")) {
            temTitle = tempTitle.subSequence(1, tempTitle.length());
            checked = "1".equals(tempTitle.subSequence(0, 1).toString());
        }
        mTitle = temTitle;
    }

    private void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }


    @Override
    public void addSpanForSpecifiedQuery(List<String> queries) {
        if (textView == null) {
            pendingSpanQueries.clear();
            if (queries != null) {
                pendingSpanQueries.addAll(queries);
            }
            return;
        }
        disableElementReportTransient();
        getCurrentSelection();
        // A null or empty query list clears the existing foreground-color highlights; otherwise
        // the matches in the title are colored.
        if (queries == null || queries.size() == 0) {
            NotesUtils.removeForegroundColorSpans(getTitle());
            textView.setText(getTitle());
        } else {
            int appPrimaryColor = CommonUtils2.getAttrColor(textView.getContext(), android.R.attr.colorPrimary);
            // A theme primary color that resolves to 0 falls back to the app's
            // notepad_magic_functional color.
            if (appPrimaryColor == 0) {
                appPrimaryColor = mContext.getColor(R.color.notepad_magic_functional);
            }
            NotesUtils.highlightSplitWords(getTitle(), queries, appPrimaryColor);
        }
        textView.setSelection(mCurrentSelection[0], mCurrentSelection[1]);
        enableElementReport();
    }

    @Override
    protected View createDisplayView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.layout_bullet_element, null, false);
        mDisplayView = content;
        textView = content.findViewById(R.id.bullet_textview);
        if (textView != null) {
            ((SpandTextView) textView).setNoteElement(this, getmIsDeleted());
        }
        ((TextView) textView).setText(mTitle);
        checkBox = content.findViewById(R.id.bullet_checkbox);
        checkBox.setChecked(checked);
        if (checked) {
            ((TextView) textView).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            setViewAlpha(textView, CommonUtils2.getFloatAttr(context, android.R.attr.disabledAlpha));
        }
        if (getmIsDeleted()) {
            // Items of a deleted note show their state but cannot be toggled.
            checkBox.setClickable(false);
        }
        if (pendingAutoLink) {
            setAutoLink(true);
            pendingAutoLink = false;
        }
        if (pendingSpanQueries != null && pendingSpanQueries.size() > 0) {
            addSpanForSpecifiedQuery(pendingSpanQueries);
            pendingSpanQueries = null;
        }
        // mCurrentSelection may hold offsets from a longer earlier text; EditText.setSelection
        // throws for offsets past the text length, so it is clamped first.
        NotesUtils.clampRange(mCurrentSelection, mTitle);
        textView.setSelection(mCurrentSelection[0], mCurrentSelection[1]);
        addDefaultEditorSupprot((EditText) textView);
        NoteElementEventListener noteElementEventListener = getEnterWatcher().getNoteElementEventListener();
        // In preset mode the text view's spans are made non-clickable.
        if (noteElementEventListener != null && noteElementEventListener.isPresetMode()) {
            if (null != textView) {
                setSpandViewUnClick((SpandTextView) textView);
            }
        }
        return content;
    }

    @Override
    public CharSequence getContent() {
        if (null == checkBox || textView == null) {
            return mContent;
        }

        if (!inverted) {
            mContent = (checkBox.isChecked() ? "1" : "0") + getTitle();
            String insertStr = checkBox.isChecked() ? "1" : "0";
            try {
                CharSequence ssb = new SpannableStringBuilder(getTitle()).insert(0, insertStr);
                mContent = ssb;
            } catch (Exception e) {
                CharSequence sb = new StringBuilder(getTitle()).insert(0, insertStr);
                mContent = sb;
            }
        } else {
            String preFix = !checkBox.isChecked() ? "1" : "0";
            mContent = preFix + getTitle();
            String insertStr = !checkBox.isChecked() ? "1" : "0";
            try {
                CharSequence ssb = new SpannableStringBuilder(getTitle()).insert(0, insertStr);
                mContent = ssb;
            } catch (Exception e) {
                CharSequence sb = new StringBuilder(getTitle()).insert(0, insertStr);
                mContent = sb;
            }
        }

        return mContent;
    }

    @Override
    public View getContentView() {
        return textView;
    }

    @Override
    public int[] getCurrentSelection() {
        if (textView != null) {
            mCurrentSelection[0] = textView.getSelectionStart();
            mCurrentSelection[1] = textView.getSelectionEnd();
        }
        NotesUtils.clampRange(mCurrentSelection, getTitle());
        return new int[]{mCurrentSelection[0], mCurrentSelection[1]};
    }

    @Override
    public CharSequence getDataTitleContent() {
        return getShareableContent();
    }

    @Override
    public CharSequence getShareableContent() {
        // 已勾选时前缀使用√符号，否则使用-
        return (null != checkBox && checkBox.isChecked() ? "\u221a " : "- ") + getTitle();
    }

    @Override
    public CharSequence getTitle() {
        if (textView != null) {
            mTitle = textView.getText();
        }
        return mTitle;
    }

    @Override
    public boolean isEmptyContent() {
        return getContent().toString().replaceAll("\n", "").trim().length() == 1;
    }

    @Override
    public boolean mustFocusIn() {
        boolean focused = false;
        if (textView != null && textView.requestFocus()) {
            focused = true;
        }

        if (!focused && (textView == null || !textView.isFocused())) {
            return focused;
        }
        NotesUtils.showSoftInput((TextView) textView);
        return focused;
    }

    @Override
    public boolean requestFocus() {
        NoteElementEventListener noteElementEventListener = getEnterWatcher().getNoteElementEventListener();
        if (noteElementEventListener != null) {
            int editMode = noteElementEventListener.getEditMode();
            if (noteElementEventListener.isRecordingTextChange()) {
                if (editMode == 2) {
                    return false;
                }
            }
            if (editMode == 3 || editMode == 2) {
                return false;
            }
        }
        return mustFocusIn();
    }

    @Override
    public void setAutoLink(boolean autoLink) {
        if (!autoLink) {
            pendingAutoLink = autoLink;
        }
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            if (textView == null && autoLink) {
                pendingAutoLink = autoLink;
            }
            return;
        }
        SpandTextView spandTextView = (SpandTextView) textView;
        disableElementReportTransient();
        spandTextView.setLinkeable(autoLink);
        enableElementReport();
    }

    @Override
    public void setContent(CharSequence content) {
        CharSequence temContent = content;
        if (content == null || content.length() == 0) {
            temContent = "0";
        }
        mTitle = temContent.subSequence(1, temContent.length());
        checked = "1".equals(temContent.subSequence(0, 1).toString());
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
        if (textView != null) {
            disableElementReportTransient();
            ((TextView) textView).setText(mTitle);
            enableElementReport();
        }
        super.setContent(temContent);
    }

    @Override
    public void setCurrentSelection(int selStart, int selEnd) {
        EditText editText = textView;
        mCurrentSelection[0] = selStart;
        mCurrentSelection[1] = selEnd;
        if (editText != null) {
            NotesUtils.clampRange(mCurrentSelection, getTitle());
            editText.setSelection(mCurrentSelection[0], mCurrentSelection[1]);
        }
    }
}
