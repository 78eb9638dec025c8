/*
 * Shows one text element of a note in an editable text view that is created lazily. While no view
 * exists, content, selection, search words and autolink requests are kept in fields, and
 * createDisplayView applies them once the view is built. Once the view exists, the getters copy
 * its text and selection back into mContent and mCurrentSelection. setClickText is the path that
 * puts text on the view; in preset mode it styles a disclaimer and makes a link phrase open the
 * Tips app. Changes made by code rather than by the user are placed between
 * disableElementReportTransient and enableElementReport.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.widget.EditText;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.HnTipsAppUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.PresetNotesHelper;
import com.hihonor.notepad.notes.ui.NoteTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextNote extends NoteElement {
    private static final String STAR = "* ";
    private static final String TAG = "TextNote";
    /**
     * Search words received before the view exists; createDisplayView applies them once and then
     * sets this field to null.
     */
    private List<String> mCreateQuery = new ArrayList<>();
    /**
     * Runs once: on the first window focus change it unregisters itself, then opens the soft
     * keyboard only if the text view holds focus.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener mFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            View view;
            if (mDisplayView != null && (view = mDisplayView) != null) {
                view.getViewTreeObserver().removeOnWindowFocusChangeListener(getFocusListener(TextNote.this));
                if (mDisplayView.isFocused()) {
                    NotesUtils.showSoftInput(mDisplayView);
                }
            }
        }
    };
    /**
     * Autolink requested while no view existed; createDisplayView turns linking on and resets this
     * flag.
     */
    boolean mIsNeedAutolinkWhenCreate = false;

    public TextNote(Type type, CharSequence charSequence) {
        super(type, charSequence);
        setContent(checkContentFontSize(charSequence));
    }

    /**
     * Non-empty text that is not already a SpannableStringBuilder is copied into one, so later
     * span changes act on mutable text; empty or null input passes through unchanged.
     */
    private CharSequence checkContentFontSize(CharSequence charSequence) {
        NotePadLog.debug(TAG, "checkContentFontSize");
        if (TextUtils.isEmpty(charSequence)) {
            return charSequence;
        }
        if (charSequence instanceof SpannableStringBuilder) {
            return charSequence;
        }
        return new SpannableStringBuilder(charSequence);
    }

    /**
     * Width fills the parent and height wraps the text; the side margins come from two theme
     * attributes, resolved to dimension resources and then to pixels.
     */
    private ViewGroup.LayoutParams generateLayoutParams(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TypedValue typedValue = new TypedValue();
        // Theme attributes holding the left and right margin dimensions
        context.getTheme().resolveAttribute(33620168, typedValue, true);
        // The resource id is read before the shared TypedValue is reused, because the next resolve
        // overwrites it.
        int leftMarginResId = typedValue.resourceId;
        context.getTheme().resolveAttribute(33620170, typedValue, true);
        int rightMarginResId = typedValue.resourceId;
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(leftMarginResId);
        layoutParams.rightMargin = context.getResources().getDimensionPixelSize(rightMarginResId);
        return layoutParams;
    }

    /**
     * Lets the anonymous listener reach its own instance so that it can remove itself.
     */
    static ViewTreeObserver.OnWindowFocusChangeListener getFocusListener(TextNote textNote) {
        return textNote.mFocusListener;
    }

    /**
     * Puts text on the view and decorates it first when preset mode is on; setContent,
     * createDisplayView and the clearing branch of addSpanForSpecifiedQuery all go through here.
     */
    private void setClickText(final EditText editText, CharSequence charSequence) {
        if (editText == null || charSequence == null) {
            NotePadLog.error(TAG, "Set click text param is null.");
            return;
        }
        String text = charSequence.toString();
        SpannableString spannableString = null;
        try {
            // If copying the spans throws, spannableString stays null and the raw sequence is
            // shown at the end instead.
            spannableString = new SpannableString(charSequence);
        } catch (IndexOutOfBoundsException unused) {
            NotePadLog.error(TAG, "setClickText IndexOutOfBoundsException");
        }
        NoteElement.NoteElementEventListener noteElementEventListener = getEnterWatcher().getNoteElementEventListener();
        // Preset mode counts as off when no event listener is attached.
        boolean isPresetMode = noteElementEventListener != null ? noteElementEventListener.isPresetMode() : false;
        final Context context = ((View) editText).getContext();
        if (isPresetMode && context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            String localizedString = PresetNotesHelper.getLocalizedString(context, R.string.preset_know);
            String disclaimer = "* " + PresetNotesHelper.getLocalizedString(context, R.string.notepad_refer_to_the_actual);
            if (!PresetNotesHelper.isLocaleSupported(context, locale)) {
                NotePadLog.error(TAG, "Change locale failed.");
            }
            // Without the Tips app the link phrase would lead nowhere, so text that holds it is
            // replaced by the disclaimer alone and no link is added.
            boolean isDisclaimerOnly = !HnTipsAppUtils.isTipsInstalled(context) && text.contains(localizedString);
            if (isDisclaimerOnly) {
                text = disclaimer;
                spannableString = SpannableString.valueOf(text);
            }
            if (text.contains(disclaimer) && !TextUtils.isEmpty(spannableString)) {
                // Only the last occurrence is styled; for example, with text "ab* X" and
                // disclaimer "* X" the index is 2 and the span covers 2 to 5.
                int disclaimerIndex = text.lastIndexOf(disclaimer);
                // Bounds check keeps setSpan from throwing when the match would run past the text.
                if (disclaimerIndex >= 0 && disclaimer.length() + disclaimerIndex <= text.length()) {
                    spannableString.setSpan(new TextAppearanceSpan(context, R.style.font_style_black), disclaimerIndex, disclaimer.length() + disclaimerIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            setSpandViewUnClick(editText);
            if (!isDisclaimerOnly && !TextUtils.isEmpty(spannableString)) {
                // The last occurrence of the localized link phrase becomes clickable and opens the
                // Tips app.
                int linkIndex = text.lastIndexOf(localizedString);
                if (linkIndex >= 0 && localizedString.length() + linkIndex <= text.length()) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            HnTipsAppUtils.jumpToHnTispsApp(context);
                        }
                    }, linkIndex, localizedString.length() + linkIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        TextView textView = (TextView) editText;
        // An empty or null spannable falls back to the original sequence.
        textView.setText(!TextUtils.isEmpty(spannableString) ? spannableString : charSequence);
    }

    @Override
    public void addSpanForSpecifiedQuery(List<String> list) {
        View view = this.mDisplayView;
        if (view == null) {
            this.mCreateQuery.clear();
            if (list != null) {
                this.mCreateQuery.addAll(list);
                return;
            }
            return;
        }
        EditText editText = (EditText) view;
        disableElementReportTransient();
        // The selection is saved first because resetting the text in the else branch moves the
        // cursor; it is restored afterwards.
        getCurrentSelection();
        if (list != null && list.size() != 0) {
            int accentColor = CommonUtils2.getAttrColor(((View) editText).getContext(), android.R.attr.colorAccent);
            // Uses the theme's accent colour, or the functional colour resource when the attribute
            // yields 0.
            int color = accentColor == 0 ? mContext.getColor(R.color.notepad_magic_functional) : accentColor;
            NotesUtils.highlightSplitWords(getTitle(), list, color);
        } else {
            NotesUtils.removeForegroundColorSpans(getTitle());
            setClickText(editText, getTitle());
        }
        editText.setSelection(mCurrentSelection[0], mCurrentSelection[1]);
        enableElementReport();
    }

    @Override
    protected View createDisplayView(Context context) {
        if (context == null) {
            return null;
        }
        NoteTextView noteTextView = (NoteTextView) LayoutInflater.from(context).inflate(R.layout.layout_text_element, (ViewGroup) null, false);
        String charSequence = mContent.toString();
        // Ideographic spaces are shown as plain spaces
        if (!NotesUtils.isRtlLayout() || !charSequence.contains(String.valueOf('\u3000'))) {
            setClickText(noteTextView, mContent);
        } else {
            setClickText(noteTextView, charSequence.replace('\u3000', ' '));
        }
        getContent();
        // The view must be assigned before the stored query is replayed, or
        // addSpanForSpecifiedQuery would only store it again.
        this.mDisplayView = noteTextView;
        List<String> list = this.mCreateQuery;
        if (list != null && list.size() > 0) {
            addSpanForSpecifiedQuery(this.mCreateQuery);
            this.mCreateQuery = null;
        }
        // A selection set while no view existed was never clamped, so it is fitted to the text
        // length here.
        NotesUtils.clampRange(this.mCurrentSelection, getContent());
        noteTextView.setSelection(this.mCurrentSelection[0], this.mCurrentSelection[1]);
        addDefaultEditorSupprot(noteTextView);
        if (this.mIsNeedAutolinkWhenCreate) {
            setAutoLink(true);
            this.mIsNeedAutolinkWhenCreate = false;
        }
        noteTextView.setLayoutParams(generateLayoutParams(context));
        return noteTextView;
    }

    @Override
    public CharSequence getContent() {
        View view = this.mDisplayView;
        if (view != null) {
            CharSequence text = ((TextView) view).getText();
            this.mContent = text == null ? "" : text;
        }
        return this.mContent;
    }

    @Override
    public int[] getCurrentSelection() {
        EditText edit = (EditText) this.mDisplayView;
        if (edit != null) {
            this.mCurrentSelection[0] = edit.getSelectionStart();
            this.mCurrentSelection[1] = edit.getSelectionEnd();
        }
        NotesUtils.clampRange(this.mCurrentSelection, getContent());
        return new int[]{this.mCurrentSelection[0], this.mCurrentSelection[1]};
    }

    /**
     * Returns null when there is no view or the view is not an EditText.
     */
    public EditText getEdit() {
        View view = this.mDisplayView;
        if (view instanceof EditText) {
            return (EditText) view;
        }
        return null;
    }

    @Override
    public CharSequence getTitle() {
        CharSequence content = getContent();
        this.mTitle = content;
        return content;
    }

    @Override
    public boolean mustFocusIn() {
        return false;
    }

    @Override
    public boolean requestFocus() {
        NoteElement.NoteElementEventListener noteElementEventListener = getEnterWatcher().getNoteElementEventListener();
        if (noteElementEventListener != null) {
            int editMode = noteElementEventListener.getEditMode();
            if (noteElementEventListener.isRecordingTextChange() && editMode == 2) {
                return false;
            }
            if (editMode == 3 || editMode == 2) {
                return false;
            }
        }
        return mustFocusIn();
    }

    @Override
    public void setAutoLink(boolean autoLink) {
        NoteTextView noteTextView = (NoteTextView) this.mDisplayView;
        if (!autoLink) {
            this.mIsNeedAutolinkWhenCreate = autoLink;
        }
        if (noteTextView == null || TextUtils.isEmpty(noteTextView.getText())) {
            if (noteTextView == null && autoLink) {
                this.mIsNeedAutolinkWhenCreate = autoLink;
                return;
            }
            return;
        }
        disableElementReportTransient();
        noteTextView.setLinkeable(autoLink);
        enableElementReport();
    }

    @Override
    public final void setContent(CharSequence charSequence) {
        CharSequence text = charSequence == null ? "" : charSequence;
        View view = this.mDisplayView;
        if (view != null) {
            disableElementReportTransient();
            setClickText((EditText) view, text);
            enableElementReport();
        }
        this.mTitle = charSequence;
        super.setContent(charSequence);
    }

    @Override
    public void setCurrentSelection(int start, int end) {
        EditText edit = (EditText) this.mDisplayView;
        this.mCurrentSelection[0] = start;
        this.mCurrentSelection[1] = end;
        if (edit != null) {
            NotesUtils.clampRange(this.mCurrentSelection, getContent());
            edit.setSelection(this.mCurrentSelection[0], this.mCurrentSelection[1]);
        }
    }
}
