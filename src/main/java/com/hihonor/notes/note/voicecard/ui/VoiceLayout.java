/*
 * Drives a voice-note playback card: after inflation it binds the play and pause buttons, two time
 * labels and a tagged seek bar, and initPlayData then loads one voice's uuid, position, duration,
 * speed and sub-records, whose start times and time tags become seek bar markers. User actions
 * (play, pause, dragging, tapping a segment or tag) update the local UI and are forwarded to a
 * VoiceLayoutSyncCallback keyed by the uuid. The onSync methods apply the same changes coming from
 * elsewhere without calling back, which avoids echo loops. A layout listener on the container
 * switches between a wide and a narrow arrangement whenever the width crosses 400dp.
 */
package com.hihonor.notes.note.voicecard.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.note.voicecard.callback.VoiceEditLayoutSyncListener;
import com.hihonor.notes.note.voicecard.callback.VoiceLayoutSyncCallback;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceLayoutSyncCallbackImpl;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class VoiceLayout extends RelativeLayout implements View.OnClickListener, VoiceEditLayoutSyncListener {

    private static final String TAG = "VoiceLayout";
    /**
     * Width threshold in dp; each constructor converts it to pixels in mUpdateLimit, and the
     * wide/narrow switch in onAttachedToWindow compares against that.
     */
    private static final int MAX_TO_LAND = 400; // DP
    private static final int LOCATION_REC = 2;

    private View mAudioViewContainer;
    private View mMediaPlayerView;
    private RelativeLayout mMediaTimeView;
    private HwTextView mMediaPlayedTime;
    private HwTextView mMediaTotalTime;
    private VoiceTagSeekBar mMediaSeekBar;
    private ImageView mMediaPauseBtn;
    public ImageView mMediaPlayBtn;
    private RelativeLayout mMediaPlayPauseView;
    private String mVoiceUuid;
    private List<VoiceStopSubRecord> mStopStepsData;
    private VoiceLayoutSyncCallback mVoiceLayoutSyncCallback;
    /**
     * Seek bar progress captured when a drag begins, so the analytics event in onStopTrackingTouch
     * can report where the drag started.
     */
    private int mStartTrackingProgress;
    /**
     * Width used for the last wide/narrow layout decision; 0 means no decision has been made yet,
     * which forces the first layout pass to apply one.
     */
    private int mLastUpdateWid = 0;
    private int mUpdateLimit = 0;
    private int mTotalTime = 0;
    /**
     * Mirrors the seek bar progress and is the start position sent with onPlayVoice;
     * onProgressChanged also compares against it to drop repeated values.
     */
    private int mCurrentTime = 0;
    private float mPlaySpeed = 1.0f;
    private boolean isPlaying = false;
    private boolean hasAsrContent = false;
    private View.OnLayoutChangeListener mPlayViewChangeListener;
    private View.OnLayoutChangeListener mPlayedTimeChangeListener;

    /**
     * Both constructors compute the pixel threshold here because it depends on the display density
     * of the context.
     */
    public VoiceLayout(Context context) {
        super(context);
        mVoiceLayoutSyncCallback = null;
        mUpdateLimit = CommonUtils2.dpToPx(getContext(), MAX_TO_LAND);
    }

    public VoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVoiceLayoutSyncCallback = null;
        mUpdateLimit = CommonUtils2.dpToPx(getContext(), MAX_TO_LAND);
    }

    public void setVoiceLayoutSyncCallback(VoiceLayoutSyncCallback callback) {
        mVoiceLayoutSyncCallback = callback;
    }

    /**
     * Lets touches anywhere on the player row drive the seek bar, giving it a larger touch target
     * than its own bounds.
     */
    private void expandSeekBarHotSpot() {
        if (mMediaPlayerView == null) {
            return;
        }
        mMediaPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mMediaSeekBar == null) {
                    return false;
                }
                Rect rect = new Rect();
                mMediaSeekBar.getHitRect(rect);

                // Get the y coordinate of the rectangle midpoint
                float centerY = rect.top + rect.height() / 2.0f;

                // If the event point is to the left of the rectangle, set the x coordinate to the left edge of the
                // rectangle
                float x;
                // The event x minus the seek bar's hit-rect left edge is clamped to [0, width];
                // e.g. left 40, width 200: x 20 gives 0, x 300 gives 200, x 140 gives 100.
                if ((x = event.getX() - rect.left) < 0.0f) {
                    x = 0.0f;
                } else {
                    // If the x coordinate of the event point exceeds the right edge of the rectangle,
                    // set it to the right edge
                    if (x > rect.width()) {
                        x = rect.width();
                    }
                }
                // A synthetic event keeps the original times, action and meta state but forces y
                // to the bar's vertical centre, so a touch above or below the bar still lands on
                // it; it is recycled after dispatch because obtain takes it from a pool.
                MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                        x, centerY, event.getMetaState());
                boolean b = mMediaSeekBar.onTouchEvent(e);
                e.recycle();
                return b;
            }
        });
    }

    /**
     * Runs from onFinishInflate, so every findViewById here resolves against the inflated
     * children; both play and record notifications are cancelled whenever a card is inflated.
     */
    private void initPlayView() {
        mAudioViewContainer = findViewById(R.id.audio_view_container);
        mMediaPlayerView = findViewById(R.id.media_player_view);
        mMediaTimeView = findViewById(R.id.media_time_view);
        mMediaPlayedTime = findViewById(R.id.media_played_time);
        mMediaPlayedTime.setText(CommonUtils2.formatDuration(0, true));
        mPlayedTimeChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // The played-time label's width only grows: on its first real layout (old bounds
                // zero) it is pinned to the measured width, later only a wider layout re-pins it;
                // e.g. 60px then 70px pins 70, a later 55px only logs, so a narrower time string
                // does not make the label shrink.
                if ((oldLeft == 0) && (oldRight == 0) && ((right - left) > 0)) {
                    if (mMediaPlayedTime != null) {
                        mMediaPlayedTime.setWidth(right - left);
                    }
                } else if ((right - left) > (oldRight - oldLeft)) {
                    NotePadLog.info(TAG, "mMediaPlayedTime update width.");
                    if (mMediaPlayedTime != null) {
                        mMediaPlayedTime.setWidth(right - left);
                    }
                } else {
                    NotePadLog.debug(TAG, "mMediaPlayedTime update width.");
                }
            }
        };
        mMediaPlayedTime.addOnLayoutChangeListener(mPlayedTimeChangeListener);
        CommonUtils2.updateTimeView(getContext(), mMediaPlayedTime, 0L);
        mMediaTotalTime = findViewById(R.id.media_total_time);
        mMediaTotalTime.setText(CommonUtils2.formatDuration(0, true));
        CommonUtils2.updateTimeView(getContext(), mMediaTotalTime, 0L);
        initSeekBar();
        mMediaPlayPauseView = findViewById(R.id.media_play_pause);
        mMediaPlayBtn = findViewById(R.id.media_play_btn);
        mMediaPlayBtn.setOnClickListener(this);
        mMediaPauseBtn = findViewById(R.id.media_pause_btn);
        mMediaPauseBtn.setOnClickListener(this);

        RecordNotificationHelper.getInstance().cancelPlayNotification();
        RecordNotificationHelper.getInstance().cancelRecordNotification();
    }

    private void setViewVisibility(View pshView, int pstVisibility) {
        if (pshView != null) {
            pshView.setVisibility(pstVisibility);
        }
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    /**
     * Wires the seek bar listener; onProgressChanged fires for programmatic setProgress calls too,
     * which is how sync and item clicks refresh the played-time label.
     */
    private void initSeekBar() {
        mMediaSeekBar = findViewById(R.id.media_seek_bar);
        mMediaSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
                if (hwSeekBar == null) {
                    NotePadLog.error(TAG, "seekBaris null");
                    return;
                }
                int endProgress = hwSeekBar.getProgress();
                LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
                int totalTime = mTotalTime;
                // With a zero duration the fractions would be Infinity or NaN, so no event is
                // reported; e.g. total 60000, start 15000, end 30000 reports 0.25 and 0.5.
                if (totalTime != 0) {
                    paramsMap.put("type", 1);
                    paramsMap.put("start_progress", mStartTrackingProgress / (float) totalTime);
                    paramsMap.put("end_progress", endProgress / (float) totalTime);
                    paramsMap.put("total_time", totalTime);
                    NotePadReporter.reportOnceEventWithMap(VoiceLayout.this.getContext(), 610, paramsMap);
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {
                if (hwSeekBar == null) {
                    NotePadLog.error(TAG, "seekBar is null");
                    return;
                }
                mStartTrackingProgress = hwSeekBar.getProgress();
            }

            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean isFromUser) {
                NotePadLog.info(TAG, "isFromUser is " + isFromUser);
                // Repeats of the current position are ignored, so a value already stored in
                // mCurrentTime (for example by onVoiceItemClick) does not redo the work.
                if (hwSeekBar == null || mCurrentTime == progress) {
                    return;
                }
                mCurrentTime = progress;
                if (mVoiceLayoutSyncCallback != null && mVoiceUuid != null) {
                    // Update progress bar
                    if (isFromUser) {
                        mVoiceLayoutSyncCallback.onUpdateSeekBar(mVoiceUuid, progress);
                    }
                }
                if (mMediaPlayedTime != null) {
                    mMediaPlayedTime.setText(CommonUtils2.formatDuration(progress, true));
                }
            }
        });

        // The hot-spot expansion is chosen once, at inflation time, and only in portrait; a later
        // rotation does not add or remove it.
        if (!CommonUtils2.isLandscapeOrientation(getContext())) {
            expandSeekBarHotSpot();
        }
    }

    // Sync the play state from other layouts showing the same voice
    @Override
    public void onSyncPlayVoice(String syncVoiceUuid) {
        if ((mVoiceUuid == null) || !mVoiceUuid.equals(syncVoiceUuid)) {
            return;
        }
        setViewVisibility(mMediaPlayBtn, GONE);
        setViewVisibility(mMediaPauseBtn, VISIBLE);
        isPlaying = true;
    }

    @Override
    public void onSyncPauseVoice(String syncVoiceUuid) {
        if ((mVoiceUuid == null) || !mVoiceUuid.equals(syncVoiceUuid)) {
            return;
        }
        setViewVisibility(mMediaPauseBtn, GONE);
        setViewVisibility(mMediaPlayBtn, VISIBLE);
        isPlaying = false;
    }

    @Override
    public void onSyncUpdateSeekBar(String syncVoiceUuid, int currentPosition) {
        if ((mVoiceUuid == null) || !mVoiceUuid.equals(syncVoiceUuid)) {
            return;
        }
        NotePadLog.info(TAG, "onSyncUpdateSeekBar currentPosition is " + currentPosition);
        // mCurrentTime is assigned after setProgress so it matches the position whether or not the
        // seek bar listener fired for this value.
        mMediaSeekBar.setProgress(currentPosition);
        mCurrentTime = currentPosition;
    }

    /**
     * Resets the buttons to the idle state and, when a callback and uuid exist, tells the callback
     * to stop this voice.
     */
    public void stopMediaPlay() {
        setViewVisibility(mMediaPlayBtn, VISIBLE);
        setViewVisibility(mMediaPauseBtn, GONE);
        isPlaying = false;
        if (mVoiceLayoutSyncCallback != null && mVoiceUuid != null) {
            mVoiceLayoutSyncCallback.onStopVoice(mVoiceUuid);
        }
    }

    /**
     * Cancels notifications, detaches the seek bar and label listeners, resets the playback fields
     * and releases the callback, but only when it is a VoiceLayoutSyncCallbackImpl; other callback
     * types stay referenced.
     */
    public void onDestroy() {
        onStop();
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setOnSeekBarChangeListener((HwSeekBar.OnSeekBarChangeListener) null);
            mMediaSeekBar = null;
        }
        if (mMediaPlayedTime != null) {
            mMediaPlayedTime.removeOnLayoutChangeListener(mPlayedTimeChangeListener);
        }
        mVoiceUuid = null;
        mTotalTime = 0;
        mCurrentTime = 0;
        mPlaySpeed = 1.0f;
        hasAsrContent = false;
        if (mVoiceLayoutSyncCallback != null && mVoiceLayoutSyncCallback instanceof VoiceLayoutSyncCallbackImpl) {
            ((VoiceLayoutSyncCallbackImpl) mVoiceLayoutSyncCallback).release();
            mVoiceLayoutSyncCallback = null;
        }
    }

    public void onStop() {
        RecordNotificationHelper.getInstance().cancelPlayNotification();
        RecordNotificationHelper.getInstance().cancelRecordNotification();
    }

    /**
     * Parameter names shadow fields, hence the explicit this. assignments; the sub-record list is
     * stored and the markers rebuilt only when the seek bar exists, i.e. after inflation.
     */
    public void initPlayData(String mUuid, List<VoiceStopSubRecord> stopStepsData, int currentTime, int totalTime,
            float mPlaySpeed, boolean hasAsrContent) {
        mVoiceUuid = mUuid;
        mTotalTime = totalTime;
        mCurrentTime = currentTime;
        this.mPlaySpeed = mPlaySpeed;
        this.hasAsrContent = hasAsrContent;
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setMax(totalTime);
            mMediaSeekBar.setProgress(currentTime);
            setStopStepsData(stopStepsData);
            updateSeekbarMarkerData();
        }
        if (mMediaTotalTime != null) {
            mMediaTotalTime.setText(CommonUtils2.formatDuration(totalTime, true));
        }
        if (mMediaPlayedTime != null) {
            mMediaPlayedTime.setText(CommonUtils2.formatDuration(currentTime, true));
        }
    }

    /**
     * Builds two marker lists from the sub-records: every time tag of every record goes to the tag
     * list, and the start time of each record except the first goes to the split list; e.g.
     * records starting at 0, 5000 and 12000 give splits [5000, 12000].
     */
    private void updateSeekbarMarkerData() {
        if (mMediaSeekBar != null) {
            List<VoiceStopSubRecord> list = getStopStepsList();
            List<Integer> timeLists = new ArrayList<>();
            List<Integer> spliteLists = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                VoiceStopSubRecord subRecord = list.get(i);
                if (i > 0) {
                    spliteLists.add(subRecord.getStartRelativeTime());
                }
                List<VoiceStopSubRecord.VoiceTimeTag> lists = subRecord.getTimeTagList();
                for (VoiceStopSubRecord.VoiceTimeTag timeTag : lists) {
                    timeLists.add(timeTag.getRelativeTimeWithAudioOffset());
                }
            }
            mMediaSeekBar.setTagList(timeLists);
            mMediaSeekBar.setSplitList(spliteLists);
            mMediaSeekBar.invalidate();
        }
    }

    public String getVoiceUuid() {
        return mVoiceUuid;
    }

    /**
     * In the wide layout the play/pause control gets 4dp on all sides; in the narrow layout
     * margins are cleared, then 14dp top and 4dp start are set. The Optional chain skips the
     * change when the view is missing or its params are not RelativeLayout params.
     */
    private void updatePauseLayout(boolean isToWide) {
        Optional.ofNullable(mMediaPlayPauseView).map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params).ifPresent(layoutParams -> {
                    if (isToWide) {
                        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
                        layoutParams.setMargins(padding, padding, padding, padding);
                    } else {
                        layoutParams.setMargins(0, 0, 0, 0);
                        layoutParams.topMargin = getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_14dp);
                        layoutParams.setMarginStart(
                                getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));
                    }
                    mMediaPlayPauseView.setLayoutParams(layoutParams);
                });
    }

    /**
     * Wide places the time block vertically centred at the parent's end; narrow places it
     * horizontally centred at the top with an 8dp margin. Each branch removes the other branch's
     * rules because rules stay on the same params object across switches.
     */
    private void updatePlayTimeLayout(boolean isToWide) {
        Optional.ofNullable(mMediaTimeView).map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params).ifPresent(layoutParams -> {
                    if (isToWide) {
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.topMargin = 0;
                    } else {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.topMargin = getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_8dp);
                    }
                    mMediaTimeView.setLayoutParams(layoutParams);
                });
    }

    /**
     * Wide ends the seek bar row before the time block, narrow ends it before the spinner; addRule
     * replaces the previous START_OF anchor, so no removal is needed here.
     */
    private void updateSeekBarLayout(boolean isToWide) {
        Optional.ofNullable(mMediaPlayerView).map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params).ifPresent(layoutParams -> {
                    if (isToWide) {
                        layoutParams.addRule(RelativeLayout.START_OF, R.id.media_time_view);
                        layoutParams.topMargin = getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_4dp);
                    } else {
                        layoutParams.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
                        layoutParams.topMargin = getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.dimen_14dp);
                    }
                    mMediaPlayerView.setLayoutParams(layoutParams);
                });
    }

    /**
     * The listener is created on each attach and removed on detach; without an inflated container
     * nothing is registered.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAudioViewContainer == null) {
            return;
        }
        NotePadLog.info(TAG, "mAudioViewContainer add layout changed Listener.");
        mPlayViewChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The width read is this layout's own, not the bounds passed in from the container.
            int innerWidth = getWidth();
            // Skips the relayout when the previous and current widths are on the same side of the
            // limit; e.g. limit 1200px: last 0, width 1000 applies narrow; then 1100 is skipped;
            // then 1400 applies wide.
            if ((mLastUpdateWid > mUpdateLimit && innerWidth > mUpdateLimit)
                    || (mLastUpdateWid != 0 && mLastUpdateWid <= mUpdateLimit
                    && innerWidth <= mUpdateLimit)) {
                NotePadLog.info(TAG, "No need to reset layout , ignore.");
                return;
            }
            NotePadLog.info(TAG, "Audio wid:" + innerWidth + ", last: " + mLastUpdateWid + ", limit : "
                    + mUpdateLimit);
            mLastUpdateWid = innerWidth;
            boolean isToWide = innerWidth > mUpdateLimit;
            updateSeekBarLayout(isToWide);
            updatePlayTimeLayout(isToWide);
            updatePauseLayout(isToWide);
        };
        mAudioViewContainer.addOnLayoutChangeListener(mPlayViewChangeListener);
    }

    /**
     * Removing the listener stops them piling up across reattaches; mLastUpdateWid is kept, so
     * reattaching at the same side of the limit does not reapply layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mAudioViewContainer != null) {
            this.mAudioViewContainer.removeOnLayoutChangeListener(this.mPlayViewChangeListener);
            this.mPlayViewChangeListener = null;
        }
    }

    public List<VoiceStopSubRecord> getStopStepsList() {
        return mStopStepsData;
    }

    public void setStopStepsData(List<VoiceStopSubRecord> stopStepsList) {
        this.mStopStepsData = stopStepsList;
    }

    public VoiceTagSeekBar getTagSeekBar() {
        return mMediaSeekBar;
    }

    public boolean hasAsrContent() {
        return hasAsrContent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPlayView();
    }

    /**
     * Play sends the stored position and speed so playback resumes where the bar shows; both
     * branches toggle the buttons and flag locally before notifying the callback.
     */
    @Override
    public void onClick(View view) {
        NotePadLog.warn(TAG, "onClick: view.getId(): " + view.getId());
        switch (view.getId()) {
            case R.id.media_play_btn:
                setViewVisibility(mMediaPlayBtn, GONE);
                setViewVisibility(mMediaPauseBtn, VISIBLE);
                isPlaying = true;
                if (mVoiceLayoutSyncCallback != null && mVoiceUuid != null) {
                    mVoiceLayoutSyncCallback.onPlayVoice(mVoiceUuid, mCurrentTime, mPlaySpeed);
                }
                break;
            case R.id.media_pause_btn:
                setViewVisibility(mMediaPlayBtn, VISIBLE);
                setViewVisibility(mMediaPauseBtn, GONE);
                isPlaying = false;
                if (mVoiceLayoutSyncCallback != null && mVoiceUuid != null) {
                    mVoiceLayoutSyncCallback.onPauseVoice(mVoiceUuid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seeks to the segment's start; the explicit onUpdateSeekBar is needed because the listener
     * does not forward programmatic progress changes. A null record is ignored.
     */
    public void onVoiceItemClick(VoiceStopSubRecord subRecord) {
        if (subRecord != null) {
            int seekTime = subRecord.getStartRelativeTime();
            mMediaSeekBar.setProgress(seekTime);
            mCurrentTime = seekTime;
            if (mMediaPlayedTime != null) {
                mMediaPlayedTime.setText(CommonUtils2.formatDuration(seekTime, true));
            }
            if (mVoiceLayoutSyncCallback != null && mVoiceUuid != null) {
                mVoiceLayoutSyncCallback.onUpdateSeekBar(mVoiceUuid, seekTime);
            }
        }
    }

    /**
     * Same seek flow as onVoiceItemClick but to the tag's relative time, and it also reports a
     * tag-click analytics event.
     */
    public void onVoiceTagItemClick(VoiceStopSubRecord.VoiceTimeTag item) {
        if (item == null) {
            return;
        }
        int timeTag = item.getRelativeTime();
        mMediaSeekBar.setProgress(timeTag);
        mCurrentTime = timeTag;
        if (mMediaPlayedTime != null) {
            mMediaPlayedTime.setText(CommonUtils2.formatDuration(timeTag, true));
        }
        if (mVoiceLayoutSyncCallback != null && mVoiceUuid != null) {
            mVoiceLayoutSyncCallback.onUpdateSeekBar(mVoiceUuid, timeTag);
        }
        NotePadReporter.reportAsrClickTag(getContext());
    }
}
