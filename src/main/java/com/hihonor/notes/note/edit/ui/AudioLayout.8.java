package com.hihonor.notes.note.edit.ui;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.ArraySet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import app.asr.agent.AsrAgent;
import logging2.NotePadLog;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private static final String LOG_TAG = "AudioLayout";

    private List<EntityAttach> mPerformAudioAttachs;
    public NoteEditorAudioController mNoteEditorAudioController;
    private Activity mActivity;
    private Fragment mFragment;
    private ScrollView mAsrContentScrollView;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    private AudioEditText mAsrContentEditText;
    private TextView mAsrContentEditTextOfPartResult;

    private AudioWaveDrawer mRecordAudioWaveView;
    private HwPopupWindow mAudioPopupWindow;
    private int lastOffset = 0;
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);

    public boolean isAllowAutoScroll = true;
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final ArrayList<String> mSpeakersList = new ArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();

    private final HashMap<String, String> mSpeakerChangedMap = new HashMap<>();
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;

    private boolean mIsContentEditTextScrolling;

    private boolean mIsDistinguishSpeakersOpen = false;
    private RelativeLayout mAudioSpinnerDown;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mLastAsrResult = "";
    // Recording attach group id.
    private int mRecordAttachGroup = 1;
    private final List<StopStepsData.AudioTimeTag> recordingTagList = new ArrayList<>();
    private int mLastUpdateWid = 0;
    private int mUpdateLimit = 0;
    private long mAsrStartTime = -1;
    private long mAsrStartTimeWithCts = -1;
    private long mTranStartTime = -1;
    private int scrollPos = -1;
    private int scrollSelect = 0;
    private int lastClickPosInDisSpeakersHolder = -1;

    private boolean isCanStarRecordAfterCall() {
        Context context = getContext();
        if (context == null) {
            NotePadLog.warn(LOG_TAG, "Context is null, can not check record permission.");
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            NotePadLog.warn(LOG_TAG, "AppOpsManager is null, can not check record permission.");
            return false;
        }
        try {
            // Any failure or a mode other than MODE_ALLOWED counts as not allowed.
            int permission = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_RECORD_AUDIO,
                    android.os.Process.myUid(), context.getPackageName()
            );
            boolean result = permission == AppOpsManager.MODE_ALLOWED;
            NotePadLog.debug(LOG_TAG, "isCanStarRecordAfterCall: " + permission);
            return result;
        } catch (Exception e1) {
            NotePadLog.error(LOG_TAG, "check OPSTR_RECORD_AUDIO Op with Exception");
            return false;
        }
    }

    private boolean isEditFromRestore() {
        return mFragment instanceof EditWebFragment && ((EditWebFragment) mFragment).isEditFromRestore();
    }

    private boolean isInTranMode() {
        return AsrAgent.getInstance().getTranslateLanguage() != null;
    }

    private boolean isNotEmpty(String result) {
        return result != null && !result.isEmpty();
    }

    /**
     * The result is true when every listed speaker is selected. An empty speaker list also gives
     * true.
     */
    private boolean isSelectAllSpeakers() {
        return mSpeakersList == null || mSpeakersSetOfSelected == null || mSpeakersSetOfSelected.containsAll(
                new LinkedHashSet<>(mSpeakersList));
    }

    private boolean isSelectSpeakersDataChanged(ArraySet<String> speakersSetOfOld,
            ArraySet<String> speakersSetOfSelected) {
        boolean isChanged = false;
        if (speakersSetOfOld == null || speakersSetOfSelected == null) {
            return isChanged;
        }
        // Sets of different size have changed. For equal sizes, containment is checked in both
        // directions. If either set is null, the result is "not changed".
        if (speakersSetOfOld.size() != speakersSetOfSelected.size()) {
            return true;
        }
        if (!speakersSetOfOld.containsAll(speakersSetOfSelected)) {
            isChanged = true;
        } else if (!speakersSetOfSelected.containsAll(speakersSetOfOld)) {
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * The result is true when at least one speaker in the list is not in the set. An empty list or
     * a null list or set gives false.
     */
    private boolean isSelectSpeakersShouldHighLight(final List<String> list, final ArraySet<String> arraySet) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (arraySet == null) {
            return false;
        }
        for (String str : list) {
            if (!arraySet.contains(str)) {
                return true;
            }
        }
        return false;
    }

    private void jumpToSpecifiedText() {
        // This only runs when stateOfChangeAsr is 2. When the speaker view is not open, the jump
        // goes by the cursor position. When it is open, the jump goes by the last clicked speaker
        // segment.
        if (2 != stateOfChangeAsr.get() || mHandler == null
                || mSpeakersDataList == null) {
            return;
        }
        if (!mIsDistinguishSpeakersOpen) {
            jumpToSpecifiedTextOnDis();
            return;
        }
        // on no distinguish select jump text
        jumpToSpecifiedTextOnNoDis();

    }

    private void jumpToSpecifiedTextOnNoDis() {
        int position = lastClickPosInDisSpeakersHolder;
        if (position == -1) {
            NotePadLog.error(LOG_TAG, "jumpToSpecifiedTextOnNoDis in lastClickPosInDisSpeakersHolder is -1");
            return;
        }
        scrollSelect = 0;
        // Adds up speaker name lengths for segments 0 to position inclusive, so scrollSelect is
        // the length sum up to and including the clicked segment. Example with lengths 3, 4 and 5
        // and position 1: scrollSelect is 7. A null segment or name ends the sum early.
        for (int i = 0; i < mSpeakersDataList.size() && i <= position; i++) {
            RecordSegment segment = mSpeakersDataList.get(i);
            if (segment == null) {
                break;
            }
            String speakerName = segment.getSpeakerName();
            if (speakerName == null) {
                break;
            }
            scrollSelect += speakerName.length();
        }
        // Pending stop-scrolling callbacks are cleared before the scrolling flag is set, so that
        // an old callback does not clear the flag during this jump.
        stopScrollInTimeByCallbacks();
        mIsContentEditTextScrolling = true;
        NotePadLog.info(LOG_TAG,
                "jumpToSpecifiedTextOnNoDis : position = " + position + ", scrollSelect = " + scrollSelect);
        mHandler.post(() -> {
            if (mAsrContentEditText != null && mLastAsrResult != null) {
                // The offset must fall inside the last ASR result. Otherwise the scroll is
                // skipped.
                if (scrollSelect >= 0 && scrollSelect < mLastAsrResult.length() && mAsrContentScrollView != null
                        && mAsrContentEditText != null) {
                    scrollToSpecialText(mAsrContentScrollView, mAsrContentEditText, scrollSelect);
                }
            }
        });
    }

    // jump to specified text when on distinguish
    private void jumpToSpecifiedTextOnDis() {
        scrollPos = -1;
        int totalSelect = 0;
        int selectionStart = mAsrContentEditText != null ? mAsrContentEditText.getSelectionStart() : -1;
        // Adds up speaker name lengths in segment order until the sum reaches the cursor offset,
        // and that segment becomes scrollPos. Example with names of length 3, 4 and 5 and the
        // cursor at 6: the sums are 3 and then 7, so scrollPos is 1. A null segment or name stops
        // the walk, leaving scrollPos at -1. With no selection (-1) the loop never runs.
        for (int i = 0; i < mSpeakersDataList.size() && selectionStart >= 0; i++) {
            RecordSegment segment = mSpeakersDataList.get(i);
            if (segment == null) {
                break;
            }
            String speakerName = segment.getSpeakerName();
            if (speakerName == null) {
                break;
            }
            totalSelect += speakerName.length();
            if (totalSelect >= selectionStart) {
                scrollPos = i;
                break;
            }
        }
        NotePadLog.debug(LOG_TAG, "jumpToSpecifiedTextOnDis : selectionStart = " + selectionStart + "totalSelect = "
                + totalSelect + "scrollPos = " + scrollPos);
        mHandler.post(() -> {
            // scrollPos and the list size are checked again inside the posted task because the
            // copy-on-write list can change before the task runs.
            if (mAsrContentRecyclerView != null && scrollPos >= 0 && scrollPos < mSpeakersDataList.size()) {
                // Automatic scrolling is turned off and the adapter's timer is restarted so that
                // the jump is not overridden by auto scroll.
                isAllowAutoScroll = false;
                mAsrDistinguishAdapter.restartAutoScrollTimer();
                mAsrDistinguishAdapter.scrollToItemAsync(scrollPos, 0, 0, true);
            }
        });
    }

    private void saveStopStepsToManager(StopStepsData srcStopStepsData, NoteWebViewManager webViewManager) {
        StopStepsData stopStepsData = srcStopStepsData;
        NoteWebViewManager noteWebViewManager = webViewManager;
        noteWebViewManager.addStopSteps(stopStepsData);

        // Attach the pending time tags to this stop steps data.
        if (!recordingTagList.isEmpty()) {
            noteWebViewManager.addTimeTag(recordingTagList, stopStepsData);
            recordingTagList.clear();
        }
    }

    private void changeChildLayoutParamsWithWidth() {
        int intParam = getWidth();
        changeChildLayoutParams(intParam);
    }

    private void applyDeleteButtonParams(boolean z, RelativeLayout.LayoutParams layoutParams) {
        // When z is true the delete area is 48dp wide and has no end margin. When z is false it
        // has zero width and an 8dp end margin.
        int deleteVisibleSpace = z ? getResources().getDimensionPixelOffset(R.dimen.dimen_48dp) : 0;
        layoutParams.width = deleteVisibleSpace;
        int deleteDisplayNumber = !z ? getResources().getDimensionPixelOffset(R.dimen.dimen_8dp) : 0;
        layoutParams.setMarginEnd(deleteDisplayNumber);
        mAudioSpinnerDown.setLayoutParams(layoutParams);
    }

    private void setPartAsrLinesToFive() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setMaxLines(5);
        }
    }

    private void setPartAsrLinesToTwo() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setMaxLines(2);
        }
    }

    private void updateRecordNotificationState() {
        RecordNotificationHelper.getInstance()
                .updateRecordNotification(mActivity, mNoteEditorAudioController.getAudioTime(), true, false);
    }

    private void syncPerformAudioAttaches(NoteWebViewManager noteManager) {
        noteManager.syncPerformAudioAttaches(mPerformAudioAttachs);
    }

    private void reportDeleteMediaFileCancel(int eventId, HwCheckBox hwCheckBox, DialogInterface dialogInterface,
            int intValue) {
        if (eventId == 613) {
            boolean isClickDeleteAttachment = hwCheckBox.isChecked();
            NotePadReporter.reportAudioLongDelDialog(getContext(), 1, isClickDeleteAttachment ? 1 : 0);
        } else {
            NotePadReporter.reportOnceEventWithIntKey(getContext(), eventId, "type", 1);
        }
    }

    private void onDeleteMediaFileConfirm(HwCheckBox hwCheckBox, int eventId, DialogInterface dialogInterface,
            int intValue) {
        boolean isClickDeleteAttachment = hwCheckBox.isChecked();
        onPlayDelete(isClickDeleteAttachment);
        if (eventId == 613) {
            NotePadReporter.reportAudioLongDelDialog(getContext(), 0, isClickDeleteAttachment ? 1 : 0);
        } else {
            NotePadReporter.reportOnceEventWithIntKey(getContext(), eventId, "type", 0);
        }
    }

    private void startYoyoForCoherence(Boolean start) {
        NotePadLog.info(LOG_TAG, "generateAiCoherence : startYoyoForSummary");
        if (mFragment instanceof EditWebFragment) {
            EditWebFragment mEditWebFragment = (EditWebFragment) mFragment;
            mEditWebFragment.startYoyoForSummary(14, false, false);
        }
    }

    private void startYoyoForSummary(Boolean start) {
        NotePadLog.info(LOG_TAG, "audio layout : startYoyoForSummary");
        if (mFragment instanceof EditWebFragment) {
            EditWebFragment mEditWebFragment = (EditWebFragment) mFragment;
            mEditWebFragment.startYoyoForSummary(12, true, false);
        }
    }

    private void scrollGuideToLeft(HwHorizontalScrollView mHorizontalScrollView, ValueAnimator valueAnimator) {
        int currentScroll = (Integer) valueAnimator.getAnimatedValue();
        // The animator gives an absolute value, so the view is scrolled by the change since the
        // last frame. lastOffset must be reset to 0 before each animation starts.
        int diff = currentScroll - lastOffset;
        if (diff == 0) {
            return;
        }
        mHorizontalScrollView.scrollBy(diff, 0);
        lastOffset = currentScroll;
    }

    private void scrollGuideToRight(HwHorizontalScrollView mHorizontalScrollView, ValueAnimator valueAnimator) {
        int currentScroll = (Integer) valueAnimator.getAnimatedValue();
        int diff = currentScroll - lastOffset;
        if (diff == 0) {
            return;
        }
        // This is the same step as scrolling left, with the direction reversed.
        mHorizontalScrollView.scrollBy(-diff, 0);
        lastOffset = currentScroll;
    }

    // this method is called when view layout changes,should check if we need to
    // change layout params
    private void handleLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        int screenWidth = getWidth();
        // A width counts as changed only when it crosses mUpdateLimit. The layout is skipped when
        // both the last and the current width are above the limit, or when a non-zero last width
        // and the current width are both at or below it. Example with limit 600: 700 then 800 is
        // skipped, 500 then 550 is skipped, 500 then 700 is applied. A last width of 0 (never
        // applied) followed by a width at or below the limit is still applied.
        boolean lastNeedReset = mLastUpdateWid > mUpdateLimit;
        boolean nowNeedReset = screenWidth > mUpdateLimit;
        boolean checkedReset = mLastUpdateWid != 0 && mLastUpdateWid <= mUpdateLimit;
        boolean checkedNeedReset = lastNeedReset && nowNeedReset || checkedReset && !nowNeedReset;
        if (checkedNeedReset) {
            // not reset
            NotePadLog.debug(LOG_TAG, "No need to reset layout , ignore.");
            return;
        }
        NotePadLog.info(LOG_TAG,
                "Audio wid:" + screenWidth + ", last: " + mLastUpdateWid + ", limit : " + mUpdateLimit);
        // Store the width before calling onAudioLayoutChange so that the next layout pass compares
        // against the width just applied.
        mLastUpdateWid = screenWidth;
        onAudioLayoutChange(screenWidth > mUpdateLimit);
        if (isAndroidAudioEdit()) {
            setBackground(getContext().getResources().getDrawable(R.drawable.shape_recording_edit_background));
        }
    }

    private void postStartMediaPlayOnSuccess(Boolean success) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(this::startMediaPlay);
    }

    private void postStartMediaPlayOnResult(Boolean result) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(this::startMediaPlay);
    }

    private void postStartRecording(Boolean result) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> startRecording());
    }

    private void postStartRecordingAlt(Boolean result) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> startRecording());
    }

    private void prepareRecordingController() {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onRecordingPrepare();
        }
    }

    private void reportAsrEndUsage() {
        if (mAsrStartTime == -1L) {
            return;
        }

        long now = System.currentTimeMillis();
        long usageTime = now - mAsrStartTime;

        // A CTS start time equal to the ASR start time means CTS was on from the start, so the
        // whole time is reported with the flag true. A later CTS start time reports only the time
        // since CTS began. Otherwise the whole time is reported with the speaker-distinguish flag.
        if (mAsrStartTimeWithCts == mAsrStartTime) {
            NotePadReporter.reportAsrUsageDuration(mActivity, usageTime,
                    1, true);
        } else if (mAsrStartTimeWithCts > mAsrStartTime) {
            long offsetUsageTime = System.currentTimeMillis() - mAsrStartTimeWithCts;
            NotePadReporter.reportAsrUsageDuration(mActivity, offsetUsageTime,
                    1, true);
        } else {
            NotePadReporter.reportAsrUsageDuration(mActivity, usageTime,
                    1, mIsDistinguishSpeakersOpen);
        }

        if (mSpeakersDataList == null) {
            NotePadReporter.reportAsrIdentifyPeople(mActivity, 0);
        } else {
            NotePadReporter.reportAsrIdentifyPeople(mActivity, mSpeakersDataList.size());
        }
        // Both start times are reset to -1 so that a second end call returns early and does not
        // report twice.
        mAsrStartTime = -1L;

        mAsrStartTimeWithCts = -1L;
        NotePadLog.info(LOG_TAG, "Report asr2.0 usage duration : " + usageTime);
    }

    private void postReportAsrEnd(Handler handler) {
        handler.post(this::reportAsrEndUsage);
    }

    private void markAsrStart() {
        mAsrStartTime = System.currentTimeMillis();

        // mAsrStartTimeWithCts is only set when CTS is open. Otherwise it keeps its earlier value,
        // which is -1 after a reset.
        if (AsrAgent.getInstance().isOpenCts()) {
            mAsrStartTimeWithCts = mAsrStartTime;
        }
        NotePadReporter.reportAsrLanguage(AsrAgent.getInstance().getLanguage().toString());
    }

    private void postMarkAsrStart(Handler handler) {
        handler.post(this::markAsrStart);
    }

    private void reportTranslateEndUsage() {
        Language translateLanguage = AsrAgent.getInstance().getTranslateLanguage();
        Language language = AsrAgent.getInstance().getLanguage();
        // The report is skipped if no start was recorded or translation is off. The start time is
        // then left as it is.
        if (mTranStartTime == -1L || translateLanguage == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long usageTime = now - mTranStartTime;

        NotePadReporter
                .reportTranslateUsageDuration(translateLanguage.toString(), language.toString(), String.valueOf(usageTime));
        mTranStartTime = -1L;
        NotePadLog.info(LOG_TAG, "Report translate usage duration : " + usageTime);
    }

    private void postReportTranslateEnd(Handler handler) {
        handler.post(this::reportTranslateEndUsage);
    }

    private void markTranslateStart() {
        mTranStartTime = System.currentTimeMillis();
    }

    private void postMarkTranslateStart(Handler handler) {
        handler.post(this::markTranslateStart);
    }

    private void clearAsrKeepLinkState() {
        /*
         * Clear asr keep last link state and clear speaker changed map
         */
        if (!CommonUtils2.isKeyguardLocked(getContext()) || isRecording()) {
            return;
        }
        if (!AsrAgent.getInstance().isNoteMode()) {
            AsrAgent.getInstance().resetBytesCount();
            AsrAgent.getInstance().stopAsr();
        }
        removeStopCallbacks();
        if (mSpeakerChangedMap != null) {
            mSpeakerChangedMap.clear();
        }
    }

    private void scrollToBottomOfEdit(ScrollView scrollView, View mAsrEditText) {
        if (scrollView == null || !(mAsrEditText instanceof com.hihonor.android.widget.EditText)) {
            return;
        }
        Layout layout = ((com.hihonor.android.widget.EditText) mAsrEditText).getLayout();
        if (layout == null) {
            NotePadLog.error(LOG_TAG, "scrollToBottom but edit layout is null.");
            return;
        }

        // Scrolls so that the last line's bottom plus 16dp is visible. The scroll only moves down,
        // never up.
        int line = layout.getLineCount() - 1;
        int bottom = layout.getLineBottom(line) + CommonUtils2.dpToPx(mActivity, 16.0F);

        Rect sl = new Rect();
        mAsrEditText.getLocalVisibleRect(sl);
        final int offset = bottom - sl.bottom;
        if (offset > 0) {
            ((android.widget.ScrollView) scrollView).smoothScrollBy(0, offset);
        }
    }

    // add a bottom offset value
    private void scrollToSpecialTextOfEdit(ScrollView scrollView, View mAsrEditText, int offset) {
        if (scrollView == null || !(mAsrEditText instanceof com.hihonor.android.widget.EditText)) {
            return;
        }
        Layout layout = ((com.hihonor.android.widget.EditText) mAsrEditText).getLayout();
        if (layout == null) {
            NotePadLog.error(LOG_TAG, "scrollToSpecialText but edit layout is null.");
            return;
        }
        int line = layout.getLineForOffset(offset);
        // Aims at the line above the target, floored at line 0, so one line of context shows above
        // the text. The distance can be negative, which scrolls up.
        int interScrollUpDisplayLine = line - 1;
        if (interScrollUpDisplayLine < 0) {
            interScrollUpDisplayLine = 0;
        }
        int bottom = layout.getLineBottom(interScrollUpDisplayLine) + CommonUtils2.dpToPx(mActivity, 16.0F);

        Rect sl = new Rect();
        mAsrEditText.getLocalVisibleRect(sl);
        final int scrollDistance = bottom - sl.bottom;
        NotePadLog.info(LOG_TAG,
                "scrollToSpecialText:  line = " + line + " , bottom = " + bottom + ", offset = " + scrollDistance);
        ((android.widget.ScrollView) scrollView).smoothScrollBy(0, scrollDistance);
    }

    private void onShareClickDismiss(View view) {
        if (mAudioPopupWindow != null && mAudioPopupWindow.isShowing()) {
            ((PopupWindow) mAudioPopupWindow).dismiss();
        }
        shareAudioFile();
    }

}
