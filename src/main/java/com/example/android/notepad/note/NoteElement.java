/*
 * Holds one element of a note (its type, content, title, index and screen geometry) and wires a
 * TextView to focus, key and text-change listeners that forward to one ElementListener given
 * through setListener. Subclasses build the view in createView; getView2 calls it once and caches
 * the result in contentView, and bindTextView attaches the listeners. The text watcher follows
 * each edit across its three callbacks, turns edits of attachment and bullet elements into undo
 * records, trims or reverts text beyond the listener's allowed length, and restores paragraph
 * spans around deleted newlines. Calendar events tied to the element are shown in a popup list
 * whose adapter reads the same events list that setEvents changes on the main thread.
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.data.NodeHolder;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.support.AppContextHolder;
import com.example.android.notepad.support.stylus.SpanMarker;
import com.example.android.notepad.support.style.SpanHelper;
import com.example.android.notepad.support.style.StyleDefaults;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.ui.SpandTextView;
import com.example.android.notepad.undo.TextChangeLog;
import com.example.android.notepad.undo.TextChangeRecord;
import com.example.android.notepad.undo.UndoRedoTaskManager;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.event.EventAttachTask;
import com.hihonor.android.notepad.event.EventViewHolder;
import com.hihonor.android.notepad.event.NoteEventBean;
import com.hihonor.android.notepad.richedit.RichTextHelper;
import com.hihonor.android.notepad.views.EventPopupWindow;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement createView and assign contentView themselves, because getView2 ignores
 * the returned view; hooks such as requestFocus, isAtSelectionStart, onDetached and
 * isDeleteAllowed are defaults they may override.
 */
public abstract class NoteElement {
    protected boolean isRead = false;

    /**
     * Null until getView2 builds it, and null again after onDestory, so the next getView2 call
     * builds a new view.
     */
    protected View contentView;

    /**
     * The EventAdapter made in showEventPopup holds this same list, so clearing and refilling it
     * in setEvents changes what an open popup shows.
     */
    ArrayList<NoteEventBean> events = new ArrayList<>();

    /**
     * Replaced on every showEventPopup; addEventAttachment and onDestory dismiss it if it is
     * showing.
     */
    EventPopupWindow popupWindow;

    /**
     * Null until a popup has been shown, and setEvents only notifies it when it is set.
     */
    private EventAdapter mAdapter;

    /**
     * Set in beforeTextChanged when a single newline with exactly one SpanMarker after it is
     * deleted; afterTextChanged consumes it, may put the newline back, and drops the undo records
     * for that edit.
     */
    private boolean mPendingNewline = false;

    /**
     * Bound to the main looper; it carries event updates to the main thread and the delayed
     * message 125 that is scheduled after each edit.
     */
    private Handler mHandler = new ElementHandler(this, Looper.getMainLooper());

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Does nothing unless the content view is a NoteTextView, including before the view exists.
     */
    public void setBlockReport(boolean blockReport) {
        if (contentView instanceof NoteTextView) {
            ((NoteTextView) contentView).setIsNeedBlockReport(blockReport);
        }
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    /**
     * May be called from any thread; off the main thread it copies the list before posting, so
     * later changes the caller makes to notifyEvents don't affect the update, then runs again on
     * the main looper.
     */
    public void setEvents(List<NoteEventBean> notifyEvents) {
        // The list is only changed on the main thread, where the adapter reads it.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final List<NoteEventBean> copy = new ArrayList<>(notifyEvents);
            mHandler.post(() -> setEvents(copy));
            return;
        }
        events.clear();
        events.addAll(notifyEvents);
        // Without an adapter no popup has been shown yet, so only the list needs updating.
        if (mAdapter == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mHandler.post(() -> mAdapter.notifyDataSetChanged());
        }

    }

    /**
     * getLocation returns a copy of these coordinates, and the text watcher passes that copy to
     * onCursorMoved and onEventReordered.
     */
    public void setLocation(int left, int top) {
        location[0] = left;
        location[1] = top;
    }

    /**
     * Callbacks from an element to its host editor; setListener hands the same instance to the
     * focus, key and text listeners.
     */
    public interface ElementListener {
        boolean isSelectionActive();

        boolean hasPendingChanges();

        boolean isFocusLocked();

        int getEditorMode();

        boolean canDelete(NoteElement element);

        boolean isEditable();

        /**
         * Called after each edit with that edit's growth (inserted minus removed length); a
         * smaller result trims the inserted text, and a result above 8000 reverts the whole text.
         */
        int getAllowedLength(NoteElement element, int start);

        void onTagClick(String tag);

        /**
         * Called when a TextView gains focus while input is enabled, unless getEditorMode returns
         * 3.
         */
        void onElementFocused(NoteElement element, Context context);

        void onStyleChange(StyleDefaults.FontStyleConfig styleConfig);

        /**
         * Receives the stored location and the element's current index after a deletion over a
         * paragraph span that had a pending newline.
         */
        void onEventReordered(int[] selectionPos, int index);

        /**
         * Receives the full text that was reverted because the allowed length was above 8000.
         */
        boolean onContentOverflow(NoteElement element, CharSequence content);

        boolean onDrag(DragEvent event, boolean draggable);

        void onTextSearch(String item);

        void setFocusable(NoteElement element, boolean focusable);

        /**
         * Receives the stored location when a deletion starts that covers a paragraph span.
         */
        void onCursorMoved(int[] location);

        boolean canMergeWithPrevious();

        void onFocusLost();

        void onUndo();

        void onEditorReady();

        void onViewAttached(View v);

        void onElementResized(NoteElement element, float deltaHeight);

        boolean onSelectionToggled(NoteElement element, boolean selectionEnabled);

        /**
         * Called on backspace key-up when the selection sat collapsed at index 0 on both key down
         * and key up; its result becomes the key handler's result.
         */
        boolean onBackspaceAtStart(NoteElement element);

        void onTitleInput(NoteElement element, String title);

        /**
         * Called when a single newline is typed into any element whose type is not Text, with the
         * editable and the newline's index.
         */
        boolean onNewLineInserted(NoteElement element, Editable s, int newlineCharPosition);

        void onModeChanged(boolean resetFocus);

        void onLayoutChanged();

        void onLinkClick(String url);

        void onRename(String oldTitle, String newTitle);
    }

    /**
     * One instance per element, shared by every view that bindTextView binds.
     */
    private ElementKeyListener keyListener = new ElementKeyListener();

    private ElementFocusListener focusListener = new ElementFocusListener();


    /**
     * When a subclass returns true, a backspace key-up is consumed before the start-of-text check
     * runs.
     */
    protected boolean isAtSelectionStart() {
        return false;
    }

    /**
     * Set only by getView2 with a non-null context; showEventPopup, the adapter and
     * addEventAttachment depend on it, and addEventAttachment casts it to NoteEditor.
     */
    protected Context mContext;

    /**
     * Besides the listeners, the text watcher uses this field directly for onContentOverflow.
     */
    protected ElementListener listener;

    protected Type mType;
    protected CharSequence mContent;
    /**
     * Starts as the same sequence as the content; setContent changes only mContent.
     */
    protected CharSequence mTitle;
    /**
     * Refreshed from the content view's height on every text change of Text and Bullet elements.
     */
    private int height;


    private ElementTextWatcher mTextWatcher = new ElementTextWatcher();
    protected NodeHolder.ExtendNode extendNode = new NodeHolder.ExtendNode();

    /**
     * Null when the two-argument constructor is used; then no undo records are committed and undo
     * counts as not allowed.
     */
    private UndoRedoTaskManager session;

    private NoteEventBean noteBean;

    /**
     * Stored by setPosition; the undo code does not use it but looks up the element's index in the
     * note manager on each edit.
     */
    int position;

    /**
     * Requires mContext to be a NoteEditor, so getView2 must have run; prepareEdit is called on
     * the note manager before the task starts, any showing popup is dismissed, and the task
     * reports back through an AttachmentCallback bound to this element.
     */
    final void addEventAttachment(final NoteEventBean event) {
        AppLogger.i("NoteElement", "addEventAttachment start");
        final NoteManager noteManager =
                ((NoteEditor) mContext).getEditorFragment().getNoteManager();
        noteManager.prepareEdit();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        new EventAttachTask(noteManager, event,
                new AttachmentCallback(this)).execute
                ();
    }

    public void setHeight2(int height) {
        this.height = height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * When true, edits are neither recorded for undo nor allowed to restore a deleted newline.
     */
    protected boolean mIgnoreChanges = false;
    /**
     * True from a beforeTextChanged that deletes text covered by a paragraph span until the
     * afterTextChanged that handles it.
     */
    protected boolean mIsEditing = false;
    /**
     * Raised around span updates and listener callbacks the watcher starts itself, so any edits
     * they cause are not recorded as undo steps.
     */
    protected boolean mIsProgrammatic = false;

    protected int[] location = new int[2];

    /**
     * Between beginDeferral and endDeferral the watcher's before and after callbacks return at
     * once, while onTextChanged still runs.
     */
    boolean mIsDeferred = false;
    /**
     * When false the watcher, key and focus listeners all ignore their events.
     */
    private boolean mIsInputEnabled = true;

    private boolean mIsDeleted = false;

    public View getContentView() {
        return contentView;
    }

    /**
     * The only constructor that sets the undo session.
     */
    public NoteElement(Type type, CharSequence content, UndoRedoTaskManager session) {
        mType = type;
        mContent = content;
        mTitle = content;
        this.session = session;

    }

    /**
     * Leaves session null, so edits of this element are never added to undo.
     */
    public NoteElement(Type type, CharSequence content) {
        mType = type;
        mContent = content;
        mTitle = content;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public boolean isInputEnabled() {
        return mIsInputEnabled;
    }

    public void disableInput() {
        mIsInputEnabled = false;
    }

    public void enableInput() {
        mIsInputEnabled = true;
    }

    /**
     * Takes a boxed Boolean, so passing null throws when it is unboxed.
     */
    public void setIgnoreChanges(Boolean ignore) {
        mIgnoreChanges = ignore;
    }

    /**
     * Returns a copy, so callers cannot change the stored location.
     */
    public int[] getLocation() {
        int[] result = new int[2];
        result[0] = location[0];
        result[1] = location[1];
        return result;
    }

    public int getHeight() {
        return height;
    }

    public ElementKeyListener getKeyListener() {
        return keyListener;
    }

    public ElementTextWatcher getTextWatcher() {
        return mTextWatcher;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusListener;
    }

    public NodeHolder.ExtendNode getExtendNode() {
        return extendNode;
    }

    public void setExtendNode(NodeHolder.ExtendNode extendNode) {
        this.extendNode = extendNode;
    }

    public void setNoteBean(NoteEventBean noteBean) {
        this.noteBean = noteBean;
    }

    public NoteEventBean getNoteBean() {
        return noteBean;
    }

    /**
     * Acts only on EditText views; null and other views are left as they are.
     */
    public void disableEditing(View view) {
        if (view == null
                || !(view instanceof EditText)) {
            return;
        }
        view.setClickable(false);
        view.setLongClickable(false);
        ((EditText) view).setCursorVisible(false);
        view.setFocusable(false);
    }

    public boolean requestFocus() {
        return false;
    }

    /**
     * A null context returns the current view, possibly null, and leaves mContext unchanged;
     * otherwise the view is built only on the first call.
     */
    public View getView2(Context context) {
        if (context == null) {
            AppLogger.e("NoteElement", "getView context is null");
            return contentView;
        }
        mContext = context;
        if (contentView == null) {
            createView(context);
        }
        if (contentView == null) {
            AppLogger.e(
                    "NoteElement",
                    "mDisplayView is null, may be wrong implementation of noteelem");
        }
        return contentView;
    }

    protected abstract View createView(Context context);

    public void onOrientationChange(Context context) {
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void beginDeferral() {
        mIsDeferred = true;
    }

    public void endDeferral() {
        mIsDeferred = false;
    }

    public CharSequence getPlainContent() {
        return getContent();
    }

    /**
     * Drops the view so the next getView2 call builds a new one; the popup is dismissed if it is
     * showing.
     */
    public void onDestory() {
        contentView = null;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns an empty string when the content is null.
     */
    public String getContentString() {
        if (getContent() == null) {
            return "";
        }
        return getContent().toString();
    }

    public CharSequence getContent() {
        return mContent;
    }

    public CharSequence getText() {
        return getContent();
    }

    /**
     * Never returns null; a null title reads as an empty string.
     */
    public CharSequence getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Reports focus gains to the listener; focus losses, non-TextView views and disabled input are
     * ignored.
     */
    class ElementFocusListener implements View.OnFocusChangeListener {
        private ElementListener mListener;

        public void setListener(ElementListener listener) {
            mListener = listener;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!(view instanceof TextView)
                    || !hasFocus
                    || !isInputEnabled()) {
                return;
            }
            if (mListener != null) {
                if (mListener.getEditorMode() == 3) {
                    return;
                }
                mListener.onElementFocused(NoteElement.this, view.getContext());
            }
        }
    }

    /**
     * Follows one edit across the callbacks: beforeTextChanged saves the old text, length, start
     * and spans; onTextChanged stores the start, removed length (mAfter), inserted length (mCount)
     * and their difference; afterTextChanged uses them and then resets them.
     */
    public class ElementTextWatcher implements TextWatcher {
        /**
         * Length of the text without the range about to be replaced; -2 while idle, so the
         * single-character test in afterTextChanged cannot match.
         */
        private int mPreviousLength = -2;
        private int mEditStart = -1;
        /**
         * Raised while the watcher rewrites the editable itself, so the nested callbacks return at
         * once.
         */
        private boolean mIsReplacing = false;
        /**
         * Full text before the latest change, used to put back removed text and to look at a
         * deleted newline.
         */
        private CharSequence mPreviousText = "";
        private int mDelta = 0;
        private int mStart = 0;
        private int mAfter = 0;
        private int mCount = 0;
        private ElementListener mListener;
        /**
         * Spans saved from the range about to be replaced, restored in afterTextChanged when text
         * was removed.
         */
        private SparseIntArray spanSparseArray = new SparseIntArray();
        /**
         * Undo record for AttachmentElement edits, filled by beforeTextChanged and onTextChanged
         * and committed or dropped in afterTextChanged.
         */
        private TextChangeRecord eventLog;
        /**
         * Undo record for BulletNoteElement edits, handled the same way as eventLog.
         */
        private TextChangeLog textChangeLog;
        public ElementTextWatcher() {

        }

        /**
         * Span handling applies only to Text and Bullet elements whose view is an EditText.
         */
        private boolean isContentEditable() {
            return (mType == Type.Text || mType == Type.Bullet)
                    && getContentView() instanceof EditText;
        }

        /**
         * Used by beforeTextChanged and afterTextChanged; onTextChanged checks only mIsReplacing
         * and input state.
         */
        private boolean shouldSkipChange() {
            return mIsReplacing
                   || !isInputEnabled()
                   || mIsDeferred;
        }

        public void setListener(ElementListener listener) {
            mListener = listener;
        }

        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.i("NoteElement", "afterTextChanged");
            if (shouldSkipChange()) {
                return;
            }
            // Each edit restarts the 1000 ms delay of message 125, so it is delivered only after a
            // second without edits.
            if (mHandler.hasMessages(125)) {
                mHandler.removeMessages(125);
            }
            mHandler.sendEmptyMessageDelayed(125, 1000);
            // Records are committed only for user edits; a pending newline, a programmatic change
            // or ignored changes drop them, and both paths clear them so the next edit starts new
            // records.
            if (session != null && s != null) {
                if (!mPendingNewline && !mIsProgrammatic && !mIgnoreChanges) {
                    if (eventLog != null && NoteElement.this instanceof AttachmentElement) {
                        // The index comes from the note manager's current element list when the
                        // record is committed.
                        int position = session.getNoteManager().getElements().indexOf
                                (NoteElement.this);
                        eventLog.setIndex(position);
                        eventLog.setNoteManager(session
                                .getNoteManager());
                        session.addTask(eventLog);
                        session.updateState();
                    }

                    if (textChangeLog != null && NoteElement.this instanceof BulletNoteElement) {
                        String logText = textChangeLog.getChangedText();
                        boolean hasTextInput = false;
                        // A bullet record is committed when the changed text is empty or is
                        // anything but a lone newline: for "a" or "" it is added, for "\n" it is
                        // dropped.
                        if (!TextUtils.isEmpty(logText) && !logText.equals("\n")) {
                            hasTextInput = true;
                        }
                        if (TextUtils.isEmpty(textChangeLog.getChangedText()) || hasTextInput) {
                            int position = session.getNoteManager().getElements().indexOf
                                    (NoteElement.this);
                            textChangeLog.setIndex(position);
                            textChangeLog.setNoteManager(session
                                    .getNoteManager());
                            session.addTask(textChangeLog);
                            session.updateState();
                        }
                    }
                    eventLog = null;
                    textChangeLog = null;
                } else {
                    eventLog = null;
                    textChangeLog = null;
                }
            }

            // Values stored by onTextChanged: delta is growth, after the removed length, count the
            // inserted length.
            int delta = mDelta;
            int start = mStart;
            int after = mAfter;
            int count = mCount;

            int limit = 0;
            if (mListener != null) {
                limit = mListener.getAllowedLength(NoteElement.this, delta);
                // Example: pasting 10 characters over 2 (count 10, after 2, delta 8) with limit 5
                // puts the 2 old characters back, then replaces them with the first limit + after
                // = 7 pasted ones, a net growth of 5; when limit + after falls outside 0 to 10
                // only the revert happens.
                if (limit < delta && s.length() >= delta) {
                    // Put the previous text back, then insert only as much as is allowed.
                    mIsReplacing = true;

                    int removeEnd = start + count;
                    CharSequence toBeRemoved = s.subSequence(start, removeEnd);
                    CharSequence toBeReplacedBack = mPreviousText.subSequence(start, start + after);
                    s.replace(start, removeEnd, toBeReplacedBack);

                    mIsReplacing = false;

                    int textEnd = limit + after;
                    if (textEnd >= 0 && textEnd <= toBeRemoved.length()) {
                        CharSequence newReplacement = toBeRemoved.subSequence(0, textEnd);
                        s.replace(start, start + after, newReplacement);
                    }
                    // Returning here skips the newline, span and reset steps below, so the tracked
                    // fields keep this edit's values.
                    return;
                }
            }

            // Oversized content is reverted and handed to the listener.
            if (limit > 8000) {
                // limit stays 0 without mListener, so this needs an allowed length above 8000; the
                // text is restored only when the element's listener is set, but mPreviousText is
                // cleared either way.
                if (listener != null) {
                    String oldContent = s.toString();
                    mIsReplacing = true;
                    s.replace(0, s.length(), mPreviousText);
                    mIsReplacing = false;

                    listener.onContentOverflow(NoteElement.this, oldContent);
                }
                mPreviousText = "";
            }

            // One character more than the length without the replaced range means a single insert
            // at mEditStart; typing Enter into "ab" at 1 gives mPreviousLength 2 and new length 3,
            // so index 1 is checked.
            if (s.length() - mPreviousLength == 1) {
                CharSequence newChar = s.subSequence(mEditStart, mEditStart + 1);
                if (newChar.toString().equals("\n")) {

                    // Raised around the callback so any edits the listener makes to s are not
                    // recorded as undo steps.
                    mIsProgrammatic = true;
                    int newLoc = mEditStart;
                    if (mType != Type.Text) {
                        if (mListener != null) {
                            mListener.onNewLineInserted(NoteElement.this, s, newLoc);
                        }
                    }
                    mIsProgrammatic = false;
                }
            }
            if (isContentEditable()) {
                EditText editText = (EditText) getContentView();

                // Saved spans are put back only when text was removed.
                if (spanSparseArray != null && after > 0) {
                    SpanHelper.restoreSpans(editText.getText(), spanSparseArray);
                    spanSparseArray.clear();
                }
                // Text was inserted: spans are applied over the new range and the method returns,
                // also skipping the reset below.
                if (count > 0) {
                    mIsProgrammatic = true;
                    if (editText != null) {
                        SpanHelper.applyInsertedSpans(this, editText, start, start + count, after);
                    }
                    AppContextHolder.refreshStyle(editText);
                    mIsProgrammatic = false;
                    return;
                } else if (after > 0 && editText != null) {
                    SpanHelper.updateSpansAt(editText.getText(), start);

                    if (mIsEditing && !mIgnoreChanges && session != null) {
                        // Cleared at once so only one afterTextChanged acts on a marked deletion.
                        mIsEditing = false;
                        int pos = session.getNoteManager().getElements().indexOf
                                (NoteElement.this);

                        if (mPendingNewline) {
                            mPendingNewline = false;

                            // A single deleted newline that ended a line is put back.
                            if (mCount == 0 && mAfter == 1 && mPreviousText.charAt(start) == '\n'
                                    && (start == 0 || start >= 1
                                    && mPreviousText.charAt(start - 1) != '\n')) {
                                // Example: deleting the "\n" of "ab\ncd" at index 2 gives count 0
                                // and after 1, index 2 held "\n" and index 1 "b", so the newline
                                // is put back and a SpanMarker ending there is stretched to cover
                                // it.
                                Editable editable = editText.getText();

                                mIsReplacing = true;
                                // Inserted with mIsReplacing set, so this insert is not tracked as
                                // a new edit.
                                editable.insert(start, "\n");
                                mIsReplacing = false;

                                SpanMarker[] spanMarkers = editable.getSpans(start - 1, start,
                                        SpanMarker.class);
                                if (spanMarkers != null && spanMarkers.length > 0) {
                                    editable.setSpan(spanMarkers[0], editable.getSpanStart(spanMarkers[0]),
                                            start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            // Runs whether or not the newline was put back.
                            int[] selectionPos = getLocation();
                            if (mTextWatcher.getListener() != null) {
                                mTextWatcher.getListener().onEventReordered(selectionPos, pos);
                            }
                        }
                    }
                }

                AppContextHolder.refreshStyle(editText);
            }

            // Idle values; -2 and -1 keep the single-character test from matching until the next
            // beforeTextChanged.
            mPreviousLength = -2;
            mEditStart = -1;
            mStart = 0;
            mCount = 0;
            mAfter = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLogger.i("NoteElement", "beforeTextChanged");
            if (shouldSkipChange()) {
                return;
            }

            // Only user edits start a record; the text about to be removed, its range, whether
            // undo is allowed and the current length are stored.
            if (!mIsProgrammatic && !mIgnoreChanges && count >= 0) {
                boolean isUndoAllowed = session != null ? session.isUndoAllowed() : false;
                if (NoteElement.this instanceof AttachmentElement) {
                    int end = start + count;
                    if (eventLog == null) {
                        eventLog = new TextChangeRecord();
                    }
                    eventLog.recordBefore(s.subSequence(start, end).toString(), start, end,
                            isUndoAllowed, s.length());
                }
                if (NoteElement.this instanceof BulletNoteElement) {
                    int end = start + count;
                    if (textChangeLog == null) {
                        textChangeLog = new TextChangeLog();
                    }
                    textChangeLog.recordBefore(s.subSequence(start, end).toString(), start, end,
                            isUndoAllowed, s.length());
                }
            }

            // Snapshot read by afterTextChanged; mPreviousLength excludes the range about to be
            // replaced.
            mPreviousText = s != null ? s.toString() : "";
            mPreviousLength = s == null ? 0 : s.length() - count;
            mEditStart = start;
            // Reset here; onTextChanged sets the growth of this change.
            mDelta = 0;

            if (isContentEditable()) {
                EditText editText = (EditText) getContentView();

                // Spans on the range about to be replaced are saved so afterTextChanged can
                // restore them.
                if (count > 0) {
                    spanSparseArray.clear();
                    SpanHelper.saveSpans(editText.getText(), start, start + count, spanSparseArray);
                }

                // A pure deletion over a paragraph span is marked, reported with the stored
                // location, and has its spans removed before the text goes.
                if (count > 0 && after == 0) {
                    Editable editable = editText.getText();
                    if (SpanHelper.hasParagraphSpan(editable, start, start + count)) {
                        mIsEditing = true;
                        if (mTextWatcher.getListener() != null) {
                            int[] selectionPos = getLocation();
                            mTextWatcher.getListener().onCursorMoved(selectionPos);
                        }

                        // Remember a deleted newline followed by exactly one marker span.
                        boolean pendingNewline = false;
                        // Example: deleting only a "\n" with exactly one SpanMarker on the next
                        // character sets the flag; no marker or two markers leave it false.
                        if (count == 1 && editable.charAt(start) == '\n') {
                            SpanMarker[] spanMarkers = editable.getSpans(start + count, start + count + 1,
                                    SpanMarker.class);
                            if (spanMarkers != null && spanMarkers.length == 1) {
                                pendingNewline = true;
                            }
                        }
                        mPendingNewline = pendingNewline;

                        SpanHelper.removeSpans(editable, start, start + count);

                        RichTextHelper.removeRichSpans(editable, start, start + count);
                    } else {
                        mIsEditing = false;
                    }
                } else {
                    mIsEditing = false;
                }
            }
        }

        /**
         * Silences all three callbacks until resumeListening; calls must be paired or the watcher
         * stays silent.
         */
        public void pauseListening() {
            mIsReplacing = true;
        }

        public void resumeListening() {
            mIsReplacing = false;
        }

        public ElementListener getListener() {
            return mListener;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLogger.i("NoteElement", "onTextChanged");
            if (mIsReplacing || !isInputEnabled()) {
                return;
            }

            // Runs even while deferred, so records and change fields are updated then too.
            if (!mIsProgrammatic && !mIgnoreChanges && count >= 0) {
                boolean isUndoAllowed = false;
                if (session != null) {
                    isUndoAllowed = session.isUndoAllowed();
                }
                if (NoteElement.this instanceof AttachmentElement) {
                    int end = start + count;
                    if (eventLog == null) {
                        eventLog = new TextChangeRecord();
                    }
                    eventLog.recordAfter(s.subSequence(start, end).toString(), start, end,
                            isUndoAllowed, s.length());
                }
                if (NoteElement.this instanceof BulletNoteElement) {
                    int end = start + count;
                    if (textChangeLog == null) {
                        textChangeLog = new TextChangeLog();
                    }
                    textChangeLog.recordAfter(s.subSequence(start, end).toString(), start, end,
                            isUndoAllowed, s.length());
                }
            }

            // Example: replacing 2 characters with 5 at index 3 gives mDelta 3, mStart 3, mAfter 2
            // and mCount 5.
            mDelta = count - before;
            mStart = start;
            mAfter = before;
            mCount = count;

            // Keeps the stored height in step with the view for Text and Bullet elements.
            if (mType == Type.Text || mType == Type.Bullet) {
                if (contentView != null) {
                    setHeight2(contentView.getHeight());
                }
            }
        }
    }

    /**
     * Hands one listener to the focus, key and text listeners; until it is called they report
     * nothing.
     */
    public void setListener(ElementListener listener) {
        this.listener = listener;
        focusListener.setListener(listener);
        keyListener.setListener(listener);
        mTextWatcher.setListener(listener);
    }

    public void onDetached() {

    }

    /**
     * Sets the common listeners and the focus state on the view.
     *
     * @param textView The view with which to configure the correct listeners.
     */
    protected void bindTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        // addTextChangedListener adds another watcher rather than replacing one, so binding the
        // same view twice runs the watcher twice per edit.
        textView.addTextChangedListener(getTextWatcher());
        textView.setOnFocusChangeListener(getOnFocusChangeListener());
        textView.setOnKeyListener(getKeyListener());
        if (textView instanceof SpandTextView) {
            ((SpandTextView) textView).bindElement(this, isDeleted());
        }
        // A deleted element gets a view that cannot take focus or input.
        if (isDeleted()) {
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setEnabled(false);
        } else {
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setEnabled(true);
        }
    }

    protected void bindSelectionListener(TextView textView) {
        // Only NoteTextView views get a SelectionListener; null and other views are ignored.
        if (textView == null || !(textView instanceof NoteTextView)) {
            return;
        }
        ((NoteTextView) textView).setSelectionListener(
                new SelectionListener(this));
    }

    public void setDragListener(NoteTextView textView) {
        if (textView == null) {
            return;
        }
        ((EditText) textView).setOnDragListener(
                new DragListener(this));
    }


    /**
     * Detects backspace at the very start of the text by comparing the selection at key down with
     * the selection at key up.
     */
    class ElementKeyListener implements View.OnKeyListener {
        private ElementListener mListener;
        private int[] keyDownSelection = new int[2];

        public void setListener(ElementListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (!isInputEnabled()) {
                return false;
            }
            if (view instanceof TextView) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    TextView textView = (TextView) view;
                    final int action = event.getAction();

                    if (action == KeyEvent.ACTION_DOWN) {
                        // Saved so key up can tell whether the backspace moved the cursor.
                        keyDownSelection[0] = textView.getSelectionStart();
                        keyDownSelection[1] = textView.getSelectionEnd();
                    } else if (action == KeyEvent.ACTION_UP) {
                        if (isAtSelectionStart()) {
                            return true;
                        }

                        int selectionStart = textView.getSelectionStart();
                        int selectionEnd = textView.getSelectionEnd();

                        boolean validSelection = false;
                        // Cursor at 0 on both events qualifies; cursor at 1 moving to 0 does not,
                        // because that backspace deleted a character.
                        if (keyDownSelection[0] == selectionStart && keyDownSelection[1] == selectionEnd
                                && selectionStart == 0 && selectionEnd == 0) {
                            validSelection = true;
                        }

                        if (validSelection) {
                            return mListener != null && mListener.onBackspaceAtStart(NoteElement.this);
                        }
                    }
                }
            }
            // Other keys and actions are not consumed.
            return false;
        }
    }


    /**
     * Newlines are removed first, so "\n\n" counts as empty while a title of spaces does not.
     */
    public boolean isTitleEmpty() {
        CharSequence content = getTitle();
        if (content == null) {
            return true;
        }
        String str = content.toString();
        if (str.contains("\n")) {
            str = str.replace("\n", "");
        }
        return TextUtils.isEmpty(str);
    }

    public boolean isContentEmpty() {
        return IntentUtils.isBlank(getContent());
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onTitleChanged(String title) {

    }

    public boolean isDeleteAllowed() {
        return false;
    }

    public void updateEventInfo(NoteEventBean eventBean) {

    }

    public void showEventPopup() {
        // Needs a context from getView2 and at least one event; otherwise it logs and returns.
        if (mContext == null || events.size() == 0) {
            AppLogger.e("NoteElement", "show events context is null");
            return;
        }
        // A showing popup is dismissed and replaced, and a new adapter is made over the same
        // events list.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            mAdapter = null;
        }
        popupWindow = new EventPopupWindow(mContext);
        mAdapter = new EventAdapter(events);
        popupWindow.setAdapter(mAdapter);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnchorView(contentView);
        popupWindow.setModal(true);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.show();
        popupWindow.afterShow();
    }

    /**
     * Shows the first event as a header row and each later event as an item row.
     */
    public class EventAdapter extends BaseAdapter {
        private ArrayList<NoteEventBean> mItems;

        public EventAdapter(ArrayList<NoteEventBean> objects) {
            mItems = objects;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 0 for the header; every later position is type 1.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            NoteEventBean eventInfo = mItems.get(position);
            EventViewHolder viewHolder;
            boolean isChild = position != 0;
            if (isChild) {
                EventViewHolder.EventItemHolder holder;
                // A recycled view is reused only when its tag holds the matching holder type;
                // otherwise a new row is inflated.
                if (convertView != null && convertView.getTag() instanceof EventViewHolder.EventItemHolder) {
                    holder = (EventViewHolder.EventItemHolder) convertView.getTag();
                    view = convertView;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    view = inflater.inflate(R.layout.calendar_event, parent, false);
                    holder = new EventViewHolder.EventItemHolder(view);
                }
                viewHolder = holder;
                // The last row hides its divider so none shows below the list.
                boolean isListEnd = position == mItems.size() - 1;
                if (isListEnd) {
                    holder.setDividerVisibility(View.GONE);
                } else {
                    holder.setDividerVisibility(View.VISIBLE);
                }
                // Each item row gets a click listener for its own event; the header is bound
                // without one.
                holder.bind(getContentString(), eventInfo, new EventClickListener(this, eventInfo));
            } else {
                EventViewHolder.EventHeaderHolder holder;
                if (convertView != null && convertView.getTag() instanceof EventViewHolder.EventHeaderHolder) {
                    holder = (EventViewHolder.EventHeaderHolder) convertView.getTag();
                    view = convertView;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    view = inflater.inflate(R.layout.calendar_event_header, parent, false);
                    holder = new EventViewHolder.EventHeaderHolder(view);
                }
                viewHolder = holder;
                holder.bind(getContentString(), eventInfo, null);
            }
            // 设置TAG值
            view.setTag(viewHolder);
            return view;
        }
    }

    /**
     * Text and Bullet turn on span handling and height tracking in the watcher, and a typed
     * newline is forwarded for every type except Text.
     */
    public enum Type {
        Text,
        Bullet,
        Attachment,
        Reminder,
        Audio,
        Graffiti,
        Form,
        Video,
        unknown,
        DistributeAttachmet
    }

}
