/*
 * Binds transcript segments into a RecyclerView, each row showing a speaker avatar, a speaker
 * label, an mm:ss timestamp and editable content text, styled by playback position, recording
 * state and search keywords. Touch listeners record which part of a row was pressed, and
 * onItemClicked reads that mode to seek playback, open the rename dialog, or pause live
 * recognition for editing. During recognition, editing moves the shared stateOfChangeAsr value on
 * AudioLayout to 2, and an 8-second timer later moves it back to 0 and restores auto-scroll.
 * Per-holder text watchers forward accepted edits to AudioLayout's text manager and data, and a
 * main-looper handler animates trailing dots on the last, still-live segment.
 */
package com.hihonor.notes.record;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DisplayUtil;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextBean;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.note.edit.ui.AudioLayout;
import com.hihonor.notes.note.edit.ui.WrapLinearLayoutManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Rows are bound by adapter position straight from mItems, but edits and click seeks convert the
 * layout position through AudioLayout.getTrueIndex before touching the text manager, and
 * locatePlayingItem converts back through getFakeIndex.
 */
public class DistinguishSpeakersAdapter extends RecyclerView.Adapter<DistinguishSpeakersAdapter.SpeakerViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied. Each segment's getFilePath value is shown as the speaker
     * label and its getSpeakerName value as the content text; the last segment is the live one
     * while its isPlaying() returns true.
     */
    private List<RecordSegment> mItems;
    /**
     * Playback notes searched by locatePlayingItem; until this is set, setSelectedSpeakerId only
     * stores the id and does not locate or refresh.
     */
    private List<AudioTextBean.NoteListBean> mNoteList;
    private DistinguishSpeakersRecyclerView mRecyclerView;
    private AudioLayout mAudioLayout;
    // 播放的起始位置、结束位置、音频偏移量
    private int mPlayItemStart, mPlayItemEnd, mPlayItemIndex, mPlayOffset;
    // 存储每段播放文本的起始位置到结束位置
    private List<Integer> mStartOffset = new ArrayList<>();
    /**
     * Both lists are cleared and refilled in locatePlayingItem, and each holds at most one entry
     * because that loop stops at the first matching note.
     */
    private List<Integer> mEndOffset = new ArrayList<>();
    // 声纹说话人列表
    private Deque<String> mSpeakerNames;
    // 正在播放的说话人
    private int mSelectedSpeakerId;
    // 是否正在播放
    private boolean mIsAudioPlaying;
    /**
     * Passed to every color controller call; setColorStyle also replaces the played and unplayed
     * colors to match it.
     */
    private int mColorStyle;
    // 区分说话人内容的已播放/未播放颜色
    private int mPlayedColor, mUnplayedColor;
    /**
     * -1 means no press is in progress, 1 means the row container was pressed and 2 means the
     * content text was pressed. It is set on ACTION_DOWN and reset to -1 on ACTION_UP and on
     * click, so onItemClicked only acts between those events.
     */
    private int mClickMode = -1;
    /**
     * Last holder whose content gained focus or was pressed in mode 2; scrollToFocusedCursor
     * scrolls to its current selection.
     */
    private SpeakerViewHolder mFocusedHolder;
    /**
     * Owned list filled by setSearchKeywords; when it is non-empty, bindSpeakerText highlights
     * every keyword in each row's content.
     */
    private List<String> mKeywords = new ArrayList<>();
    private SearchIndexRange mSearchRange;
    /**
     * Most recent rename dialog; while it is showing, scrollToItem skips its automatic (non-top)
     * scrolls.
     */
    private AlertDialog mInPutDialog = null;
    // 动态显示的...个数
    private int mDotsCount = 0;
    /**
     * Maximum number of trailing dots; with 3, mDotsCount cycles 0, 1, 2, 3 and back to 0.
     */
    private final int mPointValue = 3;
    // 说话1这个item及动态显示的父布局宽度最大值
    private int mParMaxWidth = 0;
    /**
     * Content view being edited during recognition; doChangeText sets its focusability and cursor,
     * and recoverAsr hides its keyboard and cursor.
     */
    private AudioEditText mCursorEditText;
    /**
     * Adapter position stored by isNeedToInterdictASR; changeASRText checks it against the live
     * last row and shouldSkipTextChange compares new text with that segment's stored content.
     */
    private int mEditPosition;
    private int mEditItemIndex;
    /**
     * Text captured in beforeTextChanged, so shouldSkipTextChange can tell a real edit from a
     * rebind that sets identical or complete replacement text.
     */
    private String mPreTextContent = "";

    // 每个说话人对应的头像颜色，按顺序循环使用
    private static final int[] SPEAKER_COLORS = new int[]{
            R.color.magic_color_morandi_1, R.color.magic_color_morandi_2, R.color.magic_color_morandi_3,
            R.color.magic_color_morandi_4, R.color.magic_color_morandi_5, R.color.magic_color_morandi_6};
    /**
     * Maps a speaker label to its resolved color so one speaker keeps one avatar color across
     * rows; cleared after a rename so slots are handed out again in bind order.
     */
    private final Map<String, Integer> mSpeakerColorMap = new HashMap<>();
    /**
     * Runs RECOVERY_ASR_TIME ms after the last edit. When the state was 2, recoverAsr returns it
     * to 0 and schedules auto-scroll to come back 3 seconds later; cancelAutoScrollHandler then
     * turns auto-scroll off until that scheduled run fires.
     */
    private final Runnable mRecoverAsrTimeRunnable = new Runnable() {
        @Override
        public void run() {
            recoverAsr();
            cancelAutoScrollHandler();
        }
    };
    /**
     * Main-looper handler for the recovery timer; startOrUpdateTimeForRecoveryASR and doChangeText
     * remove and repost the same runnable, which is how continued editing keeps pushing the
     * deadline back.
     */
    private final Handler mRecoveryAsrHandler = new Handler(Looper.getMainLooper());
    // 恢复自动滚动时间
    private final int RECOVERY_ASR_TIME = 8000;
    // 记录文件className
    private static final String TAG = "AsrContentDistinguishSpeakersAdapter";
    /**
     * Layout position whose content view has focus, or -1; hasFocusedPosition reads it so search
     * refreshes wait while the user is editing.
     */
    private int mClickPosition = -1;
    /**
     * One watcher shared by every rename dialog; it drives whichever button is stored in
     * mOkInPutDialog, so it only affects the most recently shown dialog.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * 是否可点击对话框确定按钮
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Until onItemClicked has shown the dialog and stored its positive button there is
            // nothing to enable.
            if (mOkInPutDialog == null) {
                return;
            }
            if (s == null) {
                mOkInPutDialog.setEnabled(false);
                return;
            }
            String inPutString = s.toString();
            // OK is enabled only for a non-empty name that differs from the label the dialog
            // opened with; e.g. opening on "A", typing "AB" enables it, and deleting back to "A"
            // or to "" disables it again.
            if (inPutString.length() != 0 && !mPreviousString.equals(inPutString)) {
                mOkInPutDialog.setEnabled(true);
                return;
            }
            mOkInPutDialog.setEnabled(false);
        }
    };
    private Button mOkInPutDialog;
    /**
     * Label of the row when the rename dialog opened, set in createChangeSpeakerDialog and
     * compared by mTextWatcher.
     */
    private String mPreviousString;
    /**
     * When true, onBindViewHolder makes each bound content view non-focusable in touch mode and
     * hides its cursor, after all other editability rules.
     */
    private boolean isForbidTextEdit = false;

    /**
     * Stores the references as given. Played and unplayed colors get defaults here only when a
     * context exists; setColorStyle replaces them. mSelectedSpeakerId starts at 0, so
     * setSelectedSpeakerId(0) does nothing until another id has been set.
     */
    public DistinguishSpeakersAdapter(Context context, DistinguishSpeakersRecyclerView recyclerView,
                                      AudioLayout audioLayout, List<RecordSegment> items,
                                      Deque<String> speakerNames) {
        super();
        mContext = context;
        mRecyclerView = recyclerView;
        mAudioLayout = audioLayout;
        mItems = items;
        mSpeakerNames = speakerNames;
        mSelectedSpeakerId = 0;
        if (mContext != null) {
            mUnplayedColor = mContext.getColor(R.color.magic_color_gray_5);
            mPlayedColor = mContext.getColor(R.color.notepad_magic_functional);
        }
    }

    /**
     * Called once per holder from onCreateViewHolder; the watcher reads the holder's position at
     * each event, so it keeps working as the holder is recycled to other rows.
     */
    private void setTextChangedListener(SpeakerViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.mContentEditText != null) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Snapshot of the old text for shouldSkipTextChange, taken before every change
                    // including those from setText during binding.
                    if (s != null) {
                        mPreTextContent = s.toString();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (shouldSkipTextChange(s, start, before, count, viewHolder)) {
                        return;
                    }
                    // Edits apply at once unless recording and recognition are both active; in
                    // that case they apply only while the state is 2, the value changeASRText sets
                    // when the user starts editing.
                    if (!mAudioLayout.getIsRecoding() || !mAudioLayout.getIsRecognizing()) {
                        applyTextChange(s, viewHolder, start, before, count);
                    } else if (2 == mAudioLayout.stateOfChangeAsr.get()) {
                        applyTextChange(s, viewHolder, start, before, count);
                    }
                    // Every change that passes the skip check restarts the recovery deadline, so
                    // recognition stays paused while the user keeps typing.
                    startOrUpdateTimeForRecoveryASR();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes the edited text into AudioLayout's data by layout position, using the
                    // same recording gate as onTextChanged, but never for the live last segment
                    // and only when shouldIgnoreEdit accepts the change as a focused, non-playback
                    // edit.
                    if (mAudioLayout == null || mItems == null) {
                        return;
                    }
                    if (viewHolder != null) {
                        int positionInRecyclerView = viewHolder.getAdapterPosition();
                        if (positionInRecyclerView >= 0 && positionInRecyclerView < mItems.size()) {
                            final boolean inPlaying = positionInRecyclerView == mItems.size() - 1 && mItems.get(mItems.size() - 1).isPlaying();
                            if (!inPlaying && !shouldIgnoreEdit(s, viewHolder)) {
                                if (mAudioLayout.getIsRecoding() && mAudioLayout.getIsRecognizing()) {
                                    if (2 == mAudioLayout.stateOfChangeAsr.get()) {
                                        mAudioLayout.updateDataByDisSpeakersEdit(viewHolder.getLayoutPosition(), s);
                                    }
                                } else {
                                    mAudioLayout.updateDataByDisSpeakersEdit(viewHolder.getLayoutPosition(), s);
                                }
                            }
                        }
                    }
                }
            };
            viewHolder.mContentEditText.addTextChangedListener(textWatcher);
        }
    }

    // 不在编辑状态时忽略文本变化
    private boolean shouldIgnoreEdit(Editable s, SpeakerViewHolder viewHolder) {
        if (viewHolder == null) {
            return true;
        }
        if (mAudioLayout.getIsPlaying()) {
            return true;
        }
        if (!mRecyclerView.isShown()) {
            return true;
        }
        View contentView = viewHolder.mContentEditText;
        if (contentView == null) {
            return true;
        }
        return !contentView.hasFocus();
    }

    /**
     * Returns true, meaning skip, unless the change differs from the segment at mEditPosition.
     * setText during binding reports before equal to the old length and count equal to the new
     * length, so replacing a 12-char text with a 15-char one (before 12, count 15) is treated as a
     * rebind and skipped.
     */
    private boolean shouldSkipTextChange(CharSequence s, int start, int before, int count, SpeakerViewHolder viewHolder) {
        if (mAudioLayout == null || s == null) {
            return true;
        }
        final String currentStr = s.toString();
        if (currentStr.equals(mPreTextContent)) {
            return true;
        }
        if (before == mPreTextContent.length() && count == s.length()) {
            return true;
        }
        // Continues only when mEditPosition points at an existing segment and the new text differs
        // from that segment's stored content; every other case falls through to skip.
        if (!(mItems.size() == 0 || mEditPosition >= mItems.size() || mItems.get(mEditPosition) == null) &&
                !s.toString().equals(mItems.get(mEditPosition).getSpeakerName())) {
            if (mItems.get(mItems.size() - 1) == null) {
                return true;
            }
            // Skips text equal to the live last segment's content, and skips any change made in
            // the row of that live segment itself.
            if (mItems.get(mItems.size() - 1).isPlaying()) {
                if (s.toString().equals(mItems.get(mItems.size() - 1).getSpeakerName())) {
                    return true;
                }
            }
            return viewHolder.getAdapterPosition() == mItems.size() - 1 && mItems.get(
                    mItems.size() - 1).isPlaying();
        }
        return true;
    }

    /**
     * Forwards an accepted change to the text manager using the real data index from getTrueIndex,
     * then flags the ASR content as changed. The guards reject playback, a hidden list, and a view
     * that neither has focus nor is in edit state 2.
     */
    private void applyTextChange(CharSequence s, SpeakerViewHolder viewHolder, int start, int before, int count) {
        if (mAudioLayout == null || mAudioLayout.getAudioTextManager() == null || mRecyclerView == null || mItems == null || mItems.isEmpty() || viewHolder == null ||
                mAudioLayout.getIsPlaying() || !mRecyclerView.isShown() ||
                !(viewHolder.mContentEditText.hasFocus() || 2 == mAudioLayout.stateOfChangeAsr.get())) {
            return;
        }
        int positionInRecyclerView = viewHolder.getLayoutPosition();
        int positionInRealData = mAudioLayout.getTrueIndex(positionInRecyclerView);
        if (positionInRealData < 0 || positionInRealData >= mItems.size()) {
            return;
        }
        // The segment's getFilePath value, the same string shown as the speaker label, is what the
        // text manager receives as the speaker.
        String speakerName = mItems.get(positionInRealData).getFilePath();
        NotePadLog.info(TAG, "changeTextMapIndex speaker = " + speakerName + ", sentenceIndex = " + positionInRealData +
                ", isEditByUser = " + (2 == mAudioLayout.stateOfChangeAsr.get()) + ", isRecording =" + mAudioLayout.isRecording());
        // Classified by before and count: replacing 2 chars with 1 (before 2, count 1) goes to
        // onTextInput, deleting 3 chars (before 3, count 0) to onDeleteInput, and typing 1 char
        // (before 0, count 1) or a same-length replacement (before 1, count 1) to onTextInput.
        if (before > count) {
            if (count > 0) {
                // 字符替换
                mAudioLayout.getAudioTextManager().onTextInput(s, speakerName, positionInRealData, start, before, count, mAudioLayout.getIsRecoding());
            } else {
                // 删除
                mAudioLayout.getAudioTextManager().onDeleteInput(positionInRealData, start, before);
            }
        } else {
            // 新增
            mAudioLayout.getAudioTextManager().onTextInput(s, speakerName, positionInRealData, start, before, count, mAudioLayout.getIsRecoding());
        }
        mAudioLayout.setIsAsrContentChange(true);
    }

    /**
     * Schedules recoverAsr RECOVERY_ASR_TIME ms from now. A pending run is removed first only
     * while the state is 2.
     */
    private void startOrUpdateTimeForRecoveryASR() {
        synchronized (this) {
            //刷新恢复界面时间
            if (2 == mAudioLayout.stateOfChangeAsr.get()) {
                if (mRecoveryAsrHandler.hasCallbacks(mRecoverAsrTimeRunnable)) {
                    NotePadLog.info(TAG, "updateTimeOfRecoveryAsr");
                    mRecoveryAsrHandler.removeCallbacks(mRecoverAsrTimeRunnable);
                }
            }
            mRecoveryAsrHandler.postDelayed(mRecoverAsrTimeRunnable, RECOVERY_ASR_TIME);
        }
    }

    /**
     * Acts only while recording: stores the holder's adapter position in mEditPosition and, when
     * that segment has content, hands over to changeASRText to pause live recognition for editing.
     */
    private void isNeedToInterdictASR(SpeakerViewHolder holder) {
        if (holder == null || mAudioLayout == null || mItems == null || !mAudioLayout.getIsRecoding() || mItems.size() == 0) {
            return;
        }
        mEditPosition = holder.getAdapterPosition();
        if (mEditPosition >= 0 && mEditPosition < mItems.size()) {
            if (mItems.get(mEditPosition) != null && mItems.get(mEditPosition).getSpeakerName() != null) {
                changeASRText(holder);
            }
        }
    }

    /**
     * Pressing the live last segment resumes recognition instead of editing. Otherwise auto-scroll
     * stops, the remembered edit view is updated, the timer restarts and the state is switched for
     * user editing; while the state is 1, mScrollCheckRunnable retries every 3 ms.
     */
    private synchronized void changeASRText(SpeakerViewHolder holder) {
        if (mEditPosition < 0 || mEditPosition >= mItems.size()) {
            return;
        }
        if (mAudioLayout == null || holder == null) {
            return;
        }
        if ((mEditPosition == mItems.size() - 1) && (mItems.get(mItems.size() - 1) != null) && mItems.get(mItems.size() - 1).isPlaying()) {
            recoverAsr();
            return;
        }
        mAudioLayout.isAllowAutoScroll = false;
        mCursorEditText = holder.mContentEditText;
        startOrUpdateTimeForRecoveryASR();
        // Together the two compareAndSet calls succeed when the state is 0 or already 2 and leave
        // it at 2; any other value, such as 1, fails both and leads to polling.
        if (mAudioLayout.stateOfChangeAsr.compareAndSet(0, 2) || mAudioLayout.stateOfChangeAsr.compareAndSet(2, 2)) {
            doChangeText();
        } else {
            mScrollsHandler.postDelayed(mScrollCheckRunnable, 3);
        }
    }

    private final Handler mScrollsHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls every 3 ms until stateOfChangeAsr is 0 or 2, then runs doChangeText once and stops; it
     * does not itself set the state to 2. With no layout it removes itself and ends.
     */
    private final Runnable mScrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioLayout == null) {
                if (mScrollsHandler.hasCallbacks(this)) {
                    mScrollsHandler.removeCallbacks(this);
                }
                return;
            }
            if (mAudioLayout.stateOfChangeAsr.get() == 0 || 2 == mAudioLayout.stateOfChangeAsr.get()) {
                doChangeText();
                mScrollsHandler.removeCallbacks(this);
            } else {
                mScrollsHandler.postDelayed(this, 3);
            }
        }
    };

    /**
     * Makes the remembered content view focusable with a visible cursor, or locks it in restricted
     * mode, and restarts the recovery timer. Does nothing while the state is 1, when the log
     * reports the ASR thread as working.
     */
    private synchronized void doChangeText() {
        NotePadLog.info(TAG, "doChangeText");
        if (1 == mAudioLayout.stateOfChangeAsr.get()) {
            NotePadLog.error(TAG, "Thread Of ASR Is Working, can not doChangeText");
            return;
        }
        if (mCursorEditText != null) {
            if (CommonUtils2.isRestrictedMode()) {
                mCursorEditText.setFocusable(false);
                mCursorEditText.setFocusableInTouchMode(false);
                mCursorEditText.setCursorVisible(false);
            } else {
                mCursorEditText.setFocusable(true);
                mCursorEditText.setFocusableInTouchMode(true);
                mCursorEditText.setCursorVisible(true);
            }
        }
        if (mRecoveryAsrHandler.hasCallbacks(mRecoverAsrTimeRunnable)) {
            NotePadLog.info(TAG, "recoveryASRHandler removeCallbacks in doChangeText method");
            mRecoveryAsrHandler.removeCallbacks(mRecoverAsrTimeRunnable);
        }
        mRecoveryAsrHandler.postDelayed(mRecoverAsrTimeRunnable, RECOVERY_ASR_TIME);
        NotePadLog.info(TAG, "recoveryASRHandler postDelayed recoveryASRTimeRunnable in doChangeText");
    }

    /**
     * recover recognizing asr
     */
    synchronized public void recoverAsr() {
        if (mAudioLayout == null) {
            return;
        }
        // Only the caller that moves the state from 2 to 0 does the cleanup, so the timer and a
        // press on the live row together still cause one keyboard hide, one timer cancel, one
        // auto-scroll restart and one report.
        if (mAudioLayout.stateOfChangeAsr.compareAndSet(2, 0)) {
            if (mRecyclerView == null) {
                return;
            }
            NotePadLog.info(TAG, "recoveryASR in distinguish speakers");
            hideKeyboardAndCursor();
            if (mRecoveryAsrHandler.hasCallbacks(mRecoverAsrTimeRunnable)) {
                mRecoveryAsrHandler.removeCallbacks(mRecoverAsrTimeRunnable);
            }
            restartAutoScrollHandler();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("IS_DIS_SPEAKERS",1);
            NotePadReporter.reportOnceEventWithMap(mContext, 782, map);
        }
    }

    /**
     * Only acts on the content view remembered by changeASRText; the keyboard is hidden through
     * that view's context.
     */
    private void hideKeyboardAndCursor() {
        if (mCursorEditText != null) {
            KeyBoardUtils.hideSoftInputFromContext(mContext, mCursorEditText);
            mCursorEditText.setCursorVisible(false);
        }
    }

    /**
     * Stored by reference; setSelectedSpeakerId and locatePlayingItem read it to find the playing
     * row.
     */
    public void setNoteList(List<AudioTextBean.NoteListBean> noteList) {
        mNoteList = noteList;
    }

    // 3秒后恢复自动滚动
    public void restartAutoScrollHandler() {
        // Removing a pending run first means repeated calls restart the 3-second wait instead of
        // stacking runs.
        if (mAutoScrollHandler.hasCallbacks(mAutoScrollRunnable)) {
            mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
        }
        mAutoScrollHandler.postDelayed(mAutoScrollRunnable, 3000);
    }

    // 取消自动滚动
    private void cancelAutoScrollHandler() {
        if (mAudioLayout == null) {
            return;
        }
        NotePadLog.info(TAG, "cancelAutoScroll");
        // Stays off until mAutoScrollRunnable turns it back on.
        mAudioLayout.isAllowAutoScroll = false;
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * adapter.
     */
    private final Handler mAutoScrollHandler = new Handler();

    /**
     * Re-enables auto-scroll on the layout; scheduled 3 seconds after recoverAsr through
     * restartAutoScrollHandler.
     */
    private final Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioLayout != null) {
                mAudioLayout.isAllowAutoScroll = true;
                if (mAutoScrollHandler.hasCallbacks(this)) {
                    mAutoScrollHandler.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * The id is stored even when no notes are set or it is negative, but only then does the
     * adapter locate the playing row and rebind every row.
     */
    public void setSelectedSpeakerId(int selectedSpeakerId) {
        if (mSelectedSpeakerId == selectedSpeakerId) {
            return;
        }
        mSelectedSpeakerId = selectedSpeakerId;
        if (CollectionUtils.isEmpty(mNoteList) || selectedSpeakerId < 0) {
            return;
        }
        locatePlayingItem();
        notifyDataSetChanged();
    }

    /**
     * Uses the first note that the layout allows to show and whose getStartOffset equals
     * mSelectedSpeakerId: its getEndOffset becomes the row (through getFakeIndex), getFlag the
     * character offset, and getDuration the play start; the list then scrolls there
     * asynchronously.
     */
    private void locatePlayingItem() {
        if (CollectionUtils.isEmpty(mNoteList) || mSelectedSpeakerId < 0 || mAudioLayout == null) {
            return;
        }
        mStartOffset.clear();
        mEndOffset.clear();
        for (AudioTextBean.NoteListBean item : mNoteList) {
            if (item == null || !mAudioLayout.isSpeakerAllowedShow(item.getTitle()) || item.getStartOffset() != mSelectedSpeakerId) {
                continue;
            }
            mStartOffset.add(item.getEndOffset());
            mEndOffset.add(item.getFlag());
            int oldIndex = mPlayItemIndex;
            int oldOffset = mPlayOffset;
            mPlayItemIndex = item.getEndOffset();
            mPlayOffset = item.getFlag();
            // When getFakeIndex returns -1 the previous row and offset are restored, so playback
            // highlighting stays where it was.
            mPlayItemIndex = mAudioLayout.getFakeIndex(mPlayItemIndex);
            if (mPlayItemIndex == -1) {
                mPlayItemIndex = oldIndex;
                mPlayOffset = oldOffset;
            }
            // Clamps to a valid row: with 10 segments an index of 12 becomes 9; with no segments
            // min gives -1 and max then gives 0. A negative offset becomes 0.
            mPlayItemIndex = Math.min(mPlayItemIndex, mItems.size() - 1);
            mPlayItemIndex = Math.max(mPlayItemIndex, 0);
            mPlayOffset = Math.max(mPlayOffset, 0);
            mPlayItemStart = item.getDuration();
            mPlayItemEnd = item.getFlag();
            if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                scrollToItemAsync(mPlayItemIndex, mPlayItemStart, mPlayItemEnd,false);
            }
            break;
        }
    }


    /**
     * Does nothing unless a press is in progress. Mode 2 records the focused holder and may pause
     * recognition; otherwise a tap seeks while audio plays, or, with mode 1 and no playback, opens
     * the rename dialog. The sentenceIndex and offset arguments are not read.
     */
    public synchronized void onItemClicked(RecyclerView.ViewHolder holder, final int sentenceIndex, int offset) {
        SpeakerViewHolder speakerViewHolder = (SpeakerViewHolder) holder;
        if (speakerViewHolder == null) {
            return;
        }
        if (mAudioLayout == null) {
            return;
        }
        if (mClickMode == -1) {
            return;
        }
        if (mClickMode == 2) {
            mFocusedHolder = (SpeakerViewHolder) holder;
            isNeedToInterdictASR(speakerViewHolder);
            return;
        }
        final int currentPosition = speakerViewHolder.getAdapterPosition();
        if (currentPosition < 0 || currentPosition >= mItems.size()) {
            return;
        }
        if (mIsAudioPlaying) {
            // Start offsets are seconds (formatTime shows them as mm:ss) and seekTo receives
            // milliseconds; e.g. a start of 75 seeks to 75000.
            mAudioLayout.seekTo((int) (mItems.get(currentPosition).getStartOffset() * 1000L));
        } else if (mClickMode == 1) {
            // The live segment cannot be renamed.
            if (!mItems.get(currentPosition).isPlaying()) {
                mInPutDialog = createChangeSpeakerDialog(mContext, speakerViewHolder);
                if (mInPutDialog != null) {
                    mInPutDialog.show();
                    ChangeViewColorController.updateAlertDialogButtonColor(mContext, mInPutDialog);
                    // AlertDialog buttons exist only once the dialog is shown, so the positive
                    // button is fetched here and disabled until mTextWatcher sees a changed name.
                    mOkInPutDialog = mInPutDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (mOkInPutDialog != null) {
                        mOkInPutDialog.setEnabled(false);
                    }
                } else {
                    NotePadLog.error(TAG, "mInPutDialog is null");
                }
            }
        }
    }

    /**
     * Returns null when context, holder or items are missing, inflation fails, or the holder's
     * layout position is outside mItems; otherwise an unshown dialog whose OK and Cancel both
     * detach mTextWatcher.
     */
    private AlertDialog createChangeSpeakerDialog(final Context context, SpeakerViewHolder holder) {
        if (context == null || holder == null || mItems == null) {
            return null;
        }
        @SuppressLint("InflateParams") View texview = View.inflate(context, R.layout.layout_distinguish_speakers_change_speaker_dialog, null);
        if (texview == null) {
            return null;
        }
        final int clickPosition = holder.getLayoutPosition();
        if (clickPosition < 0 || clickPosition >= mItems.size()) {
            return null;
        }
        HwEditText editText = texview.findViewById(
                R.id.change_speaker_input);
        ChangeViewColorController.updateCursorAndSelectHandleColor(editText);
        final HwCheckBox ckb_change_allSpeakers = texview.findViewById(R.id.hwcheckbox_change_speaker);
        if (mAudioLayout != null) {
            mAudioLayout.setOnFocusChangeListenerOfDisSpeakers(editText);
        }
        // The prefilled label is set before mTextWatcher is attached, so it does not trigger the
        // watcher.
        editText.setText(mItems.get(clickPosition).getFilePath());
        ckb_change_allSpeakers.setText(String.format(
                mContext.getResources().getString(R.string.change_all_speakers),
                mItems.get(clickPosition).getFilePath()));
        mPreviousString = mItems.get(clickPosition).getFilePath();
        editText.addTextChangedListener(mTextWatcher);
        ChipGroup chipGroup = texview.findViewById(R.id.speaker_chip_group);
        if (mSpeakerNames != null && !mSpeakerNames.isEmpty()) {
            ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One chip per known speaker name, in deque order; tapping a chip puts that name into
            // the field, which then goes through mTextWatcher like typed text.
            for (String name : mSpeakerNames) {
                @SuppressLint("InflateParams") View button = View.inflate(context, R.layout.layout_speaker_name_chip, null);
                if (button instanceof HwButton) {
                    ((HwButton) button).setText(name);
                    button.setId(View.generateViewId());
                    chipGroup.addView(button, -1, layoutParams);
                    button.setOnClickListener(v -> editText.setText(name));
                }
            }
        } else {
            chipGroup.setVisibility(View.GONE);
        }
        return new AlertDialog.Builder(context)
                .setTitle(mContext.getResources().getString(R.string.audio_perform_tool_bar_rename))
                .setView(texview)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onRenameConfirmed(ckb_change_allSpeakers, clickPosition, editText, dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onRenameCancelled(editText, dialog, which))
                .create();
    }

    /**
     * Detaches the shared watcher so it is not left on this dialog's field.
     */
    private void onRenameCancelled(HwEditText editText, DialogInterface dialog, int buttonWhich) {
        editText.removeTextChangedListener(mTextWatcher);
    }

    /**
     * Passes the checkbox state, the row position and the new name to changeSpeakersIfNeeded,
     * detaches the shared watcher, and hides the soft keyboard from the dialog's focused view.
     */
    private void onRenameConfirmed(HwCheckBox checkBox, int position,
                                   HwEditText editText, DialogInterface dialog, int buttonWhich) {
        if (mAudioLayout != null) {
            mAudioLayout.changeSpeakersIfNeeded(checkBox.isChecked(), position, editText.getText().toString());
            // Clearing the map makes colors be reassigned from the first palette slot as rows
            // rebind.
            mSpeakerColorMap.clear();
        }
        editText.removeTextChangedListener(mTextWatcher);
        if (mContext != null && dialog instanceof AlertDialog) {
            Object object = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (object instanceof InputMethodManager) {
                InputMethodManager manager = (InputMethodManager) object;
                View currentFocus = ((AlertDialog) dialog).getWindow().getCurrentFocus();
                if (currentFocus != null) {
                    manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero when no item list is set.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position) {
        if (mItems == null || position < 0) {
            return;
        }
        RecordSegment item = mItems.get(position);
        NotePadLog.info(TAG, "onBindViewHolder position = " + position + ", mPlayItemIndex = "
                + mPlayItemIndex + ", mIsAudioPlaying = " + mIsAudioPlaying);
        // Rows before the playing row, and all rows when audio is not playing, bind as inactive;
        // the live segment hides its timestamp and starts the dot animation.
        if (position < mPlayItemIndex || !mIsAudioPlaying) {
            boolean isRenaming = item.isPlaying();
            if (isRenaming) {
                holder.mTimestampView.setVisibility(View.GONE);
            } else {
                holder.mTimestampView.setVisibility(View.VISIBLE);
            }
            holder.mTimestampView.setText(formatTime(item.getStartOffset()));
            bindInactiveItem(holder, item.getFilePath(), isRenaming);
            bindSpeakerText(holder, position);
            // 首次...UI延迟刷新加载
            if (isRenaming && !mHandler.hasMessages(1)) {
                // Message 1 is queued only if none is pending, so rebinding the live row does not
                // start a second 300 ms loop.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 300);
            }
        } else if (position == mPlayItemIndex) {
            SpannableString contentString = new SpannableString(item.getSpeakerName());
            int length = contentString.length();
            // E.g. with 20 chars of content and mPlayOffset 8, chars 0 to 7 keep their normal
            // color and 8 to 19 get the unplayed color; an offset past the end is clamped to 20,
            // leaving an empty span.
            int offset = Math.min(mPlayOffset, contentString.length());
            contentString.setSpan(new ForegroundColorSpan(mUnplayedColor), offset, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString textString = new SpannableString(item.getFilePath());
            length = textString.length();
            textString.setSpan(new ForegroundColorSpan(mPlayedColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString timeString = new SpannableString(formatTime(item.getStartOffset()));
            length = timeString.length();
            timeString.setSpan(new ForegroundColorSpan(mPlayedColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (holder.mContentEditText != null) {
                holder.mContentEditText.setText(contentString);
            }

            bindActiveItem(holder, textString, timeString, item.getFilePath());
        } else {
            // Rows after the playing row bind as pending: content fully in the unplayed color,
            // faded avatar and tertiary label and time.
            SpannableString contentString = new SpannableString(item.getSpeakerName());
            int length = contentString.length();
            contentString.setSpan(new ForegroundColorSpan(mUnplayedColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mSpeakerNameView.setText(item.getFilePath());
            if (holder.mContentEditText != null) {
                holder.mContentEditText.setText(contentString);
            }

            holder.mTimestampView.setText(formatTime(item.getStartOffset()));

            bindPendingItem(holder, item.getFilePath());
        }

        if (mAudioLayout != null) {
            int size = mItems.size();
            // Editability: non-live rows are editable unless audio is playing; the live last row
            // is also locked while recording; restricted mode locks every row.
            if (size != 0 && holder.mContentEditText != null && position >= 0 && mItems.get(position) != null) {
                if (!(position == size - 1 && mItems.get(position) != null && mItems.get(position).isPlaying())) {
                    if (CommonUtils2.isRestrictedMode()) {
                        holder.mContentEditText.setFocusableInTouchMode(false);
                        holder.mContentEditText.setCursorVisible(false);
                    } else {
                        holder.mContentEditText.setFocusableInTouchMode(!mIsAudioPlaying);
                        holder.mContentEditText.setCursorVisible(!mIsAudioPlaying);
                    }
                } else {
                    if (CommonUtils2.isRestrictedMode()) {
                        holder.mContentEditText.setFocusableInTouchMode(false);
                        holder.mContentEditText.setCursorVisible(false);
                    } else {
                        holder.mContentEditText.setFocusableInTouchMode(
                                !mIsAudioPlaying && !mAudioLayout.getIsRecoding());
                        holder.mContentEditText.setCursorVisible(
                                !mIsAudioPlaying && !mAudioLayout.getIsRecoding());
                    }
                }
                // Applied last so it overrides every rule above.
                if (isForbidTextEdit) {
                    NotePadLog.info("TAG","forbid text edit");
                    holder.mContentEditText.setFocusableInTouchMode(false);
                    holder.mContentEditText.setCursorVisible(false);
                }
                // The container's top margin depends on the position and is reapplied on each
                // bind, since holders move between positions when recycled.
                Optional.ofNullable(holder.mItemContainer)
                        .map(View::getLayoutParams)
                        .filter(LinearLayout.LayoutParams.class::isInstance)
                        .map(LinearLayout.LayoutParams.class::cast)
                        .ifPresent(linearLayoutParams -> applyItemTopMargin(position, holder, linearLayoutParams));

                // The list's own top margin is reset on every bind, following restricted mode.
                Optional.ofNullable(mRecyclerView)
                        .map(View::getLayoutParams)
                        .filter(ViewGroup.MarginLayoutParams.class::isInstance)
                        .map(RelativeLayout.LayoutParams.class::cast)
                        .ifPresent(this::applyRecyclerTopMargin);
            }
        }
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position, List<Object> payloads) {
        if (canBindItem(holder, position)) {
            // 根据位置和录音状态设置文本颜色
            if (position == mItems.size() - 1 && mItems.get(position).isPlaying()) {
                if (mAudioLayout.getIsRecoding()) {
                    ChangeTextColorController.changeTextSecondaryColor(holder.mContentEditText, mColorStyle);
                } else {
                    ChangeTextColorController.changeTextPrimaryColor(holder.mContentEditText, mColorStyle);
                }
            } else {
                ChangeTextColorController.changeTextPrimaryColor(holder.mContentEditText, mColorStyle);
            }
        }

        if (payloads.isEmpty()) {
            // 如果没有有效载荷，执行完整的绑定
            onBindViewHolder(holder, position);
        } else {
            bindSpeakerText(holder, position);
        }
    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached here once per holder, not on each bind, so they must read the
        // holder's position when they fire.
        SpeakerViewHolder holder = new SpeakerViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.voice_to_text_distinguish_speakers_item, parent, false));
        setTextChangedListener(holder);
        setOnTouchOfHolder(holder);
        setOnFocusChangeListenerOfDisSpeakers(holder);
        setDistinguishSpeakersDragLister(holder);
        return holder;
    }

    /**
     * Also checks that the segment at the position is non-null and that resources are available,
     * before the payload bind sets text colors.
     */
    private boolean canBindItem(SpeakerViewHolder holder, int position) {
        if (mItems == null) {
            return false;
        }
        if (holder.mContentEditText == null) {
            return false;
        }
        if (position < 0 || position >= mItems.size()) {
            return false;
        }
        if (mContext == null) {
            return false;
        }
        if (mItems.get(position) == null) {
            return false;
        }
        return mContext.getResources() != null;
    }

    /**
     * The live segment (inPlaying) gets the plain avatar; other rows get their speaker's color.
     * The container is unselected and label and time use the secondary color.
     */
    private void bindInactiveItem(SpeakerViewHolder holder, String filePath, boolean inPlaying) {
        if (holder == null) {
            return;
        }
        holder.mSpeakerIcon.setImageDrawable(applyAvatarDrawable(filePath, holder.mSpeakerIcon, !inPlaying, 1F));
        holder.mItemContainer.setSelected(false);
        ChangeTextColorController.changeTextSecondaryColor(holder.mTimestampView, mColorStyle);
        ChangeTextColorController.changeTextSecondaryColor(holder.mSpeakerNameView, mColorStyle);
        ChangeViewColorController.changeViewBgPressed1ResourceColor(holder.mItemContainer, mColorStyle, false);
    }

    /**
     * Sets the prepared spans on label and time, shows the speaker-coloured avatar at full opacity
     * and marks the container selected.
     */
    private void bindActiveItem(SpeakerViewHolder holder, SpannableString textString, SpannableString timeString, String filePath) {
        if (holder == null) {
            return;
        }
        holder.mSpeakerNameView.setText(textString);
        holder.mTimestampView.setText(timeString);
        holder.mSpeakerIcon.setImageDrawable(applyAvatarDrawable(filePath, holder.mSpeakerIcon, true, 1F));
        holder.mItemContainer.setSelected(true);
        ChangeViewColorController.changeViewBgPressedResourceColor(holder.mItemContainer, mColorStyle, 5, false);

    }

    private void bindPendingItem(SpeakerViewHolder holder, String filePath) {
        if (holder == null) {
            return;
        }
        // Pending rows show the speaker color at alpha 0.38, which applyAvatarDrawable turns into
        // (int) (0.38 * 255) = 96.
        holder.mSpeakerIcon.setImageDrawable(applyAvatarDrawable(filePath, holder.mSpeakerIcon, true, 0.38F));
        ChangeTextColorController.changeTextTertiaryColor(holder.mTimestampView, mColorStyle);
        ChangeTextColorController.changeTextTertiaryColor(holder.mSpeakerNameView, mColorStyle);
        ChangeViewColorController.changeViewBgPressed1ResourceColor(holder.mItemContainer, mColorStyle, false);
    }

    /**
     * Loads a new head drawable on each call and sets it on the view before the color controller
     * is called with that view. With usePattern, layer 1 gets speakerColor(speakerId). Alpha 1F
     * gives 255 and 0.38F gives 96. The caller sets the returned drawable again.
     */
    private Drawable applyAvatarDrawable(String speakerId, ImageView speakerIcon, boolean usePattern, float alpha) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icsvg_public_head_filled);
        if (speakerIcon != null) {
            speakerIcon.setImageDrawable(drawable);
            if (drawable instanceof HnIconVectorDrawable) {
                HnIconVectorDrawable hnIconVectorDrawable = (HnIconVectorDrawable) drawable;
                if (usePattern) {
                    hnIconVectorDrawable.setLayerColor(speakerColor(speakerId), 1);
                    ChangeViewColorController.changeImageViewLayerResourceColor2(speakerIcon, mColorStyle, 2);
                } else {
                    ChangeViewColorController.changeImageViewLayerResourceColor4(speakerIcon, mColorStyle, 1);
                    ChangeViewColorController.changeImageViewLayerResourceColor3(speakerIcon, mColorStyle, 2);
                }
                hnIconVectorDrawable.setAlpha((int) (alpha * 255));
            }
        }
        return drawable;
    }

    /**
     * In restricted mode the first row gets 0dp and others 12dp; otherwise every row gets 4dp.
     */
    private void applyItemTopMargin(int position, SpeakerViewHolder holder, LinearLayout.LayoutParams layoutParams) {
        if (CommonUtils2.isRestrictedMode()) {
            if (position == 0) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_0dp);
            } else {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            }
        } else {
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        }
        holder.mItemContainer.setLayoutParams(layoutParams);
    }

    /**
     * Restricted mode gives the list 0dp top margin, otherwise 4dp.
     */
    private void applyRecyclerTopMargin(RelativeLayout.LayoutParams layoutParams) {
        if (CommonUtils2.isRestrictedMode()) {
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_0dp);
        } else {
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        }
        mRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * 动态任务，用于刷新最后一项说话人后的...动画
     */
    @SuppressLint("handlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 loops every 300 ms while the last segment is live: advance the dots,
            // rebind only that row with a payload, and requeue. When it is no longer live the loop
            // ends and width and dot count reset, so the next live segment measures again.
            if (msg.what == 1 && mItems != null && mItems.size() > 0) {
                if (mItems.get(mItems.size() - 1).isPlaying()) {
                    advanceAnimationFrame();
                    notifyItemChanged(mItems.size() - 1, "update last item");
                    Message message = obtainMessage(msg.what);
                    sendMessageDelayed(message, 300);
                } else {
                    mParMaxWidth = 0;
                    mDotsCount = 0;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void advanceAnimationFrame() {
        // With mPointValue 3 the count goes 0, 1, 2, 3, 0 and so on.
        mDotsCount = (mDotsCount + 1) % (mPointValue + 1);
    }

    /**
     * Shared by the full and payload binds. The live segment's label gets trailing dots and a
     * fixed width; other labels wrap their content. Content text is then set, with keyword
     * highlights when a search is active.
     */
    private void bindSpeakerText(SpeakerViewHolder holder, final int position) {
        final RecordSegment item = mItems.get(position);
        boolean isRenaming = item.isPlaying();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mItemContainer.getLayoutParams();
        if (isRenaming) {
            holder.mSpeakerNameView.setText(item.getFilePath() + buildDotString());
            // 每次更新Handler后取第一次测量宽度（此宽度即说话1总宽度）
            if (mDotsCount == mPointValue) {
                holder.mItemContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mParMaxWidth = holder.mItemContainer.getMeasuredWidth();
            }
            if (mParMaxWidth != 0) {
                params.width = mParMaxWidth;
            }
        } else {
            holder.mSpeakerNameView.setText(item.getFilePath());
            // Resets a width pinned while this holder was bound to a live segment.
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // 关键字匹配，将关键字高亮显示
        if (mKeywords != null && mKeywords.size() > 0) {
            // Every keyword is highlighted first; then, in mode 1, the match in mSearchRange is
            // recoloured when this row is the range's row.
            int highlightColor = mContext.getColor(R.color.magic_keyword_highlight_notepad);
            SpannableString sp = new SpannableString(item.getSpeakerName());
            for (String key : mKeywords) {
                NotesUtils.highlightAllOccurrences(sp, item.getSpeakerName(), key, highlightColor, true);
            }
            int positionOfEdit = (mSearchRange != null) ? mSearchRange.getRecyclerViewItemPosition() : -1;
            if (1 == mSearchHighlightMode && positionOfEdit == position) {
                // 当前搜索结果高亮显示
                int keywordHighLightColor = mContext.getColor(R.color.notepad_high_bright_color);
                NotesUtils.highlightActiveSearchMatch(sp, item.getSpeakerName(), mKeywords, keywordHighLightColor, mSearchRange, highlightColor);
            }
            ((TextView) holder.mContentEditText).setText(sp);
        } else {
            ((TextView) holder.mContentEditText).setText(item.getSpeakerName());
        }
    }

    /**
     * E.g. mDotsCount 2 gives "..".
     */
    private String buildDotString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mDotsCount; i++) {
            sb.append(".");
        }
        return sb.toString();
    }

    /**
     * A label seen for the first time takes the palette slot equal to the number of labels already
     * mapped: the third distinct label gets slot 2 and the seventh wraps to slot 0.
     */
    private int speakerColor(String speakerId) {
        Integer id = mSpeakerColorMap.get(speakerId);
        if (id != null) {
            return id;
        }
        id = mContext.getColor(SPEAKER_COLORS[mSpeakerColorMap.size() % SPEAKER_COLORS.length]);
        mSpeakerColorMap.put(speakerId, id);
        return id;
    }

    // 搜索数据变化后刷新列表，有焦点时不刷新
    public void notifySearchDataChanged() {
        // The refresh is posted to the list and skipped while a content view has focus, so a
        // search update does not rebind text under the cursor.
        NotePadLog.info(TAG, "asrContentSearch adapter notify data change");
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void run() {
                    if (!hasFocusedPosition()) {
                        DistinguishSpeakersAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Posts to the list's handler; when the list is not attached, getHandler returns null and
     * nothing is scrolled.
     */
    public void scrollToItemAsync(final int position, final int mPlayItemStart, final int mPlayItemEnd,
                                  final boolean forceScroll) {
        if (mRecyclerView != null && mRecyclerView.getHandler() != null) {
            mRecyclerView.getHandler().post(() -> scrollToItemPosted(position, mPlayItemStart, mPlayItemEnd, forceScroll));
        }
    }

    private void scrollToItemPosted(int position, int mPlayItemStart, int mPlayItemEnd, boolean forceScroll) {
        scrollToItem(position, mPlayItemStart, mPlayItemEnd, forceScroll, false);
    }

    // 滚动到当前焦点项的选中文本
    public void scrollToFocusedCursor() {
        // Waits 200 ms before scrolling, then places the focused row's selection near the top
        // through scrollToItem with scrollToTop.
        if (mFocusedHolder != null && mFocusedHolder.mContentEditText != null) {
            if (mRecyclerView != null && mRecyclerView.getHandler() != null) {
                mRecyclerView.getHandler().postDelayed(() -> scrollToFocusedSelection(), 200);
            }
        }
    }

    private void scrollToFocusedSelection() {
        scrollToItem(mFocusedHolder.getLayoutPosition(),
                ((TextView) mFocusedHolder.mContentEditText).getSelectionStart(),
                ((TextView) mFocusedHolder.mContentEditText).getSelectionEnd(), false, true);
    }

    /**
     * Works out whether the text between start and end is on screen and scrolls by offset when
     * forced, when it is not visible, or always for scrollToTop. Non-top scrolls are skipped while
     * the list is already scrolling or the rename dialog shows.
     */
    public void scrollToItem(int position, int start, int end, boolean forceScroll, boolean scrollToTop) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Only WrapLinearLayoutManager is handled; any other layout manager returns without
        // scrolling.
        LinearLayoutManager linearLayoutManager =
                layoutManager instanceof WrapLinearLayoutManager ? (WrapLinearLayoutManager) layoutManager : null;
        if (linearLayoutManager == null) {
            return;
        }
        // For an off-screen row view1 is null, so isVisible stays false and the offset 0 aligns
        // the row's top with the list's top.
        View view1 = linearLayoutManager.findViewByPosition(position);
        boolean isVisible = false;
        int validDelta = 0;
        if (view1 != null) {
            AudioEditText textView = view1.findViewById(R.id.voice_to_text_speaker_content);
            if (textView == null) {
                return;
            }
            Rect globalRect = new Rect();
            // The visible part of the text view in its own coordinates, compared with the line
            // bounds below.
            textView.getLocalVisibleRect(globalRect);
            // 起始行
            int startLine = textView.getLineForOffset(start);
            // 结束行
            int endLine = textView.getLineForOffset(end);
            // 起始位置
            Rect visibleRect = new Rect();
            // 结束位置
            Rect nextVisibleRect = new Rect();
            textView.getLineBounds(startLine, visibleRect);
            textView.getLineBounds(endLine, nextVisibleRect);

            // 是否可视 ，计算delta
            isVisible = nextVisibleRect.bottom <= globalRect.bottom
                    && visibleRect.top >= globalRect.top;
            if (forceScroll) {
                validDelta = Math.min(0, -textView.getHeight());
            } else {
                if (!isVisible) {
                    // E.g. an end line whose bottom is 400 px into the text view gives -400,
                    // placing the item's top 400 px above the list's top so that line's bottom
                    // lands at the top edge.
                    validDelta = Math.min(0, -nextVisibleRect.bottom);
                }
            }
            if (scrollToTop) {
                // Uses the start line's bottom: a selection on a line ending 120 px down puts the
                // row's top 120 px above the list's top.
                validDelta = Math.min(0, -visibleRect.bottom);
            }
        }

        if (scrollToTop) {
            linearLayoutManager.scrollToPositionWithOffset(position, validDelta);
            return;
        }

        // 如果强制滚动或者不可视，则滚动
        if ((forceScroll || !isVisible) && !mRecyclerView.getIsScrolling()) {
            // 如果有弹窗 不滚动
            if (!isDialogShowing()) {
                // Tells the layout the move is programmatic before scrolling.
                mAudioLayout.setNotScrollByHand(true);
                linearLayoutManager.scrollToPositionWithOffset(position, validDelta);
            }
        }
    }

    /**
     * True while any content view has focus, as tracked by the focus listener.
     */
    public boolean hasFocusedPosition() {
        return mClickPosition != -1;
    }

    public boolean isDialogShowing() {
        return mInPutDialog != null && mInPutDialog.isShowing();
    }

    /**
     * RecyclerView throws IllegalStateException if notified while computing layout, so in that
     * case the refresh is posted to run afterwards.
     */
    public void notifyDatasetChanged() {
        NotePadLog.info(TAG, "adapter notify data change");
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(new Runnable() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void run() {
                    DistinguishSpeakersAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the played and unplayed colors with the style's own; later binds use them, no
     * refresh is triggered.
     */
    public void setColorStyle(int colorStyle) {
        this.mColorStyle = colorStyle;
        mUnplayedColor = mContext.getColor(ColorSelectController.getAudioEditTextColorResourceId(colorStyle));
        mPlayedColor = mContext.getColor(ColorSelectController.getHighBlueColorResourceId(colorStyle));
    }

    /**
     * Rebinds everything because the playing flag decides each row's state, colors and
     * editability.
     */
    public void setAudioPlaying(boolean playing) {
        mIsAudioPlaying = playing;
        notifyDataSetChanged();
    }

    public void setTextEditForbidden(boolean isForbidTextEdit) {
        this.isForbidTextEdit = isForbidTextEdit;
    }

    // 设置编辑界定搜索关键字信息
    public void setSearchKeywords(List<String> keywords) {
        // Copies into the owned list, and null clears it; no refresh happens here.
        mKeywords.clear();
        if (keywords != null) {
            mKeywords.addAll(keywords);
        }
    }

    /**
     * Mode 1 enables recolouring of the current match in the range's row; other values only
     * highlight all keywords.
     */
    public void setSearchHighlight(SearchIndexRange range, int mode) {
        mSearchRange = range;
        mSearchHighlightMode = mode;
    }

    private int mSearchHighlightMode = -1;

    // 将秒数格式化为 mm:ss
    public static String formatTime(long time) {
        // E.g. 125 s gives minute 2 and second 5, "02:05"; minutes are not capped, so 3725 s gives
        // "62:05".
        long second = time % 60;
        long minute = time / 60;
        String minuteString = String.valueOf(minute);
        if (minute < 10) {
            minuteString = "0" + minuteString;
        }
        String secondString = String.valueOf(second);
        if (second < 10) {
            secondString = "0" + secondString;
        }
        return minuteString + ":" + secondString;
    }

    // 小说话人区分禁止拖动文本
    private void setDistinguishSpeakersDragLister(SpeakerViewHolder holder) {
        // Returning true consumes every drag event, so content text can be neither dragged nor
        // dropped into.
        if (holder != null && holder.mContentEditText != null) {
            holder.mContentEditText.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // 消费掉拖拽事件啥都不做
                    return true;
                }
            });
        }
    }

    // asrEditText获取焦点记录索引
    private void setOnFocusChangeListenerOfDisSpeakers(SpeakerViewHolder holder) {
        // Gaining focus records the holder and its position and puts the layout into edit mode;
        // losing focus clears mClickPosition only if it still points at this row. Either way the
        // layout refreshes its edit menu buttons.
        if (holder == null || mAudioLayout == null || holder.mContentEditText == null) {
            return;
        }
        mAudioLayout.setOnFocusChangeListenerOfDisSpeakers(holder.mContentEditText);
        ((View) holder.mContentEditText).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int position = holder.getLayoutPosition();
                if (!hasFocus) {
                    if (mClickPosition == position) {
                        mClickPosition = -1;
                    }
                } else {
                    mFocusedHolder = holder;
                    mClickPosition = position;
                    if (mAudioLayout != null) {
                        mAudioLayout.setEditModeForAudio();
                    }
                    NotePadLog.info(TAG, "onFocusChange cursor index = " + mFocusedHolder.getLayoutPosition());
                }
                if (mAudioLayout != null) {
                    mAudioLayout.onEditMenuButtonStatusChange();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setOnTouchOfHolder(SpeakerViewHolder holder) {
        if (holder == null) {
            return;
        }
        // One listener serves both the container and the content view, telling them apart by the
        // view it receives.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mAudioLayout != null) {
                    mAudioLayout.closeHandWriting();
                }
                // Touches are swallowed while the state is 1, and for history records, which show
                // a toast instead.
                if (mAudioLayout == null || (1 == mAudioLayout.stateOfChangeAsr.get())) {
                    return true;
                }
                if (mAudioLayout != null) {
                    if (mAudioLayout.getIsHistory()) {
                        mAudioLayout.showInHistoryToast();
                        return true;
                    }
                }
                // ACTION_DOWN sets the press mode and gives the container its pressed style;
                // ACTION_UP restores the style or seeks from the content and then resets the mode.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v == holder.mItemContainer) {
                        ChangeViewColorController.changeViewPressedStyleAsrSpeaker(v,
                                mColorStyle, !v.isSelected());
                        mClickMode = 1;
                    } else if (v == holder.mContentEditText) {
                        mClickMode = 2;
                    } else {
                        mClickMode = -1;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v == holder.mItemContainer) {
                        ChangeViewColorController.changeViewPressedStyleAsrSpeaker(v,
                                mColorStyle, v.isSelected());
                    } else if (v == holder.mContentEditText) {
                        seekToClickedPosition(holder, event);
                    }
                    mClickMode = -1;
                }
                // Returning false lets the views handle the touch normally, including focus,
                // cursor placement and clicks.
                return false;
            }
        };

        if (holder.mItemContainer != null) {
            holder.mItemContainer.setOnTouchListener(touchListener);
        }

        if (holder.mContentEditText != null) {
            holder.mContentEditText.setOnTouchListener(touchListener);
        }

        // A completed click also ends the press mode.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickMode = -1;
            }
        };

        if (holder.mItemContainer != null) {
            holder.mItemContainer.setOnClickListener(clickListener);
        }

        if (holder.mContentEditText != null) {
            holder.mContentEditText.setOnClickListener(clickListener);
        }
    }

    /**
     * Only while audio plays: turns the touch point into a text offset, maps the row through
     * getTrueIndex and asks the text manager for the sentence start at that offset. A touch
     * outside the text passes -1 as the offset.
     */
    private void seekToClickedPosition(SpeakerViewHolder holder, MotionEvent event) {
        if (CollectionUtils.isEmpty(mItems) || holder == null
                || mAudioLayout == null || mAudioLayout.getAudioTextManager() == null) {
            return;
        }
        if (!mIsAudioPlaying) {
            return;
        }
        int offset = getClickOffset(holder.mContentEditText, event);
        int positionInRecyclerView = holder.getLayoutPosition();
        int positionInRealData = mAudioLayout.getTrueIndex(positionInRecyclerView);
        NotePadLog.info(TAG, "clickSeekProgress  start = " + offset);
        int clickSeekProgress = mAudioLayout.getAudioTextManager().findSentenceIndexAt(positionInRealData, offset);
        if (clickSeekProgress != -1) {
            NotePadLog.info(TAG, "clickSeekProgress = " + clickSeekProgress);
            // findSentenceIndexAt returns the start offset in seconds, or -1 to mean no seek.
            mAudioLayout.seekTo(clickSeekProgress * 1000);
        }
    }

    // 获取点击点，文本所在的偏移量
    private int getClickOffset(AudioEditText mTextView, MotionEvent event) {
        // -1 when the touch falls outside the laid-out text; otherwise the character offset under
        // the point.
        if (CommonUtils2.isOutsideText(mTextView, event)) {
            return -1;
        }
        return mTextView.getOffsetForPosition(event.getX(), event.getY());
    }

    @Override
    public void onViewAttachedToWindow(SpeakerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.mContentEditText != null) {
            if (mAudioLayout.mIsDeleted) {
                holder.mContentEditText.setEnabled(false);
                return;
            } else {
                holder.mContentEditText.setEnabled(false);
                holder.mContentEditText.setEnabled(true);
            }
        }
    }

    /**
     * Each field is assigned only when the view with its id has the expected type, so any of them
     * can be null; the base view gets rounded corners of radius RADIO and becomes mItemContainer.
     */
    public static class SpeakerViewHolder extends RecyclerView.ViewHolder {
        public HwTextView mTimestampView;
        public HwTextView mSpeakerNameView;
        public AudioEditText mContentEditText;
        public HwImageView mSpeakerIcon;
        public LinearLayout mItemContainer;
        private static final int RADIO = 32;

        public SpeakerViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(
                    R.id.voice_to_text_base_show);
            if (view != null) {
                DisplayUtil.setRoundCorners(view, RADIO);
            }
            if (view instanceof LinearLayout) {
                mItemContainer = (LinearLayout) view;
            }
            View iconView = itemView.findViewById(R.id.voice_to_text_speaker_icon);
            if (iconView instanceof HwImageView) {
                mSpeakerIcon = (HwImageView) iconView;
            }
            View timeStampView = itemView.findViewById(
                    R.id.voice_to_text_timestamp);
            if (timeStampView instanceof HwTextView) {
                mTimestampView = (HwTextView) timeStampView;
            }
            View speakerNameView = itemView.findViewById(R.id.voice_to_text_speaker);
            if (speakerNameView instanceof HwTextView) {
                mSpeakerNameView = (HwTextView) speakerNameView;
            }
            View speakerContentView = itemView.findViewById(
                    R.id.voice_to_text_speaker_content);
            if (speakerContentView instanceof AudioEditText) {
                mContentEditText = (AudioEditText) speakerContentView;
                CommonUtils2.initEditText(mContentEditText);
                ChangeViewColorController.updateCursorAndSelectHandleColor(mContentEditText);
            }
        }
    }
}
