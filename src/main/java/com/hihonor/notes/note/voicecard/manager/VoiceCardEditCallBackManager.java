/*
 * Handles the waveform view's edit callbacks for one voice card: adding and clicking marks,
 * animating into and out of edit mode, and saving a cut recording as a new voice card. An added
 * mark is copied into the app's own mark entity and stored through the control manager. The
 * refreshed mark list is then serialized and pushed back to the waveform on the main thread.
 * Entering edit mode gives the waveform the valid sub-recordings with running start times plus the
 * ASR text, then animates the top strip away unless the wave is full screen; exiting plays the
 * reverse. Saving a cut runs on a background executor. It checks the quota, builds a card with a
 * fresh uuid, turns ASR, show state, marks and audio into new attachments, writes them to the
 * attachment cache and database, and reports back on the main thread.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import audio.settings.AudioSettingsManager;
import app.cloud.codec.FileHmacUtils;
import dialogs.SaveProgressDialog;
import interpolator.SmoothInterpolator;
import logging2.NotePadLog;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.audio.entity.AudioSplitMergedFileInfo;
import com.hihonor.pelrivex.waveform.AudioWaveLayout;
import com.hihonor.pelrivex.waveform.ExpandableLayout;
import com.hihonor.pelrivex.waveform.WaveMarkListener;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.share.ExportContentHandler;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordSplitMergedFileInfo;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 波形进入编辑页面后相关操作处理
 */
public class VoiceCardEditCallBackManager implements WaveMarkListener {
    private static final String TAG = "VoiceCardEditCallBackImpl";
    /**
     * Fraction of the enter animation over which the top strip fades out. At factor 1/3 the alpha
     * is 1 - (1/3)/(2/3) = 0.5, and from factor 2/3 onward it stays 0.
     */
    private static final float ALPHA_DURATION_FRACTION = 2 / 3f;
    /**
     * Duration in milliseconds of the top strip animation, used both when entering and when
     * leaving edit mode.
     */
    private static final int VOICE_EDIT_TOP_ANIMATE = 300;
    /**
     * Connector of merged file name.
     */
    private static final String FILE_NAME_CONNECTOR = "_";
    /**
     * Duration in milliseconds of the background colour fade played when leaving edit mode.
     */
    private static final int EDIT_BACKGROUND_ANIMATE_TIME = 300;
    /**
     * Delay in milliseconds before the success handling hides the progress dialog and closes the
     * editor.
     */
    private static final long DIALOG_DELAY_TIME = 100;

    /**
     * 合并文件名
     */
    public static final String MERGED_FILE_NAME = "record_merged_file_";

    /**
     * All collaborators and views are set once by the constructor. Several callbacks return early
     * when one they need is null, so none of them is assumed present.
     */
    private final Context mContext;
    private final VoiceCardControlManager mVoiceCardControlManager;
    private final AudioWaveLayout mAudioWaveLayout;
    private final VoiceCardFileManager mVoiceCardFileManager;
    private final View mWaveTopRadioView;
    private final View mWaveBackgroundView;
    private final ExpandableLayout mWaveView;
    private final View mContainer;
    private final HwToolbar mToolbar;
    private final View mWaveTitleBarLayout;
    private final Activity mActivity;
    private final AudioSettingsManager mAudioSettingsManager;
    private final VoiceCardWaveViewManager mWaveLayoutManager;
    private final VoiceCardWaveViewManager.WaveLayoutCallback mWaveLayoutCallback;
    /**
     * Captured at the start of every exit. When true, the exit only resets the toolbar title and
     * reports the change without playing the strip or background animations.
     */
    private boolean mIsShowInFullScreenOrRight = false;
    private View mWaveContainer;

    /**
     * 波形进入编辑页面后相关操作处理类
     */
    public VoiceCardEditCallBackManager(Context context,
                                        VoiceCardControlManager voiceCardControlManager,
                                        AudioWaveLayout audioWaveLayout,
                                        VoiceCardFileManager voiceCardFileManager,
                                        AudioSettingsManager audioSettingsManager,
                                        View waveTopRadioView,
                                        View waveBackgroundView,
                                        ExpandableLayout waveView,
                                        View container,
                                        HwToolbar toolbar,
                                        Activity activity,
                                        View waveTitleBarLayout,
                                        VoiceCardWaveViewManager waveLayoutManager,
                                        VoiceCardWaveViewManager.WaveLayoutCallback waveLayoutCallback,
                                        View waveContainer) {
        // Only stores references; no view is touched until the waveform fires one of the
        // callbacks.
        mContext = context;
        mVoiceCardControlManager = voiceCardControlManager;
        mAudioWaveLayout = audioWaveLayout;
        mVoiceCardFileManager = voiceCardFileManager;
        mAudioSettingsManager = audioSettingsManager;
        mWaveTopRadioView = waveTopRadioView;
        mWaveBackgroundView = waveBackgroundView;
        mWaveView = waveView;
        mContainer = container;
        mToolbar = toolbar;
        mActivity = activity;
        mWaveTitleBarLayout = waveTitleBarLayout;
        mWaveLayoutManager = waveLayoutManager;
        mWaveLayoutCallback = waveLayoutCallback;
        mWaveContainer = waveContainer;
    }

    /**
     * Copies exactly four fields: absolute time, display name, count and group index. Any other
     * state on the waveform's mark is not carried into the stored entity.
     */
    @NonNull
    private RecordVoiceMarkEntity copyMark(VoiceMarkEntity mark) {
        RecordVoiceMarkEntity temp = new RecordVoiceMarkEntity();
        temp.setAbsoluteTime(mark.getAbsoluteTime());
        temp.setDisplayName(mark.getDisplayName());
        temp.setCount(mark.getCount());
        temp.setGroupIndex(mark.getGroupIndex());
        return temp;
    }

    /**
     * 波形新增标记
     *
     * @param voiceId  voiceId
     * @param mark VoiceMarkEntity
     */
    @Override
    public void onAddMark(String voiceId, VoiceMarkEntity mark) {
        NotePadLog.info(TAG, "add mark success, voice id is: " + voiceId);
        // An empty voice id or a null mark stops here, so nothing is stored and the waveform is
        // not resynced.
        if (TextUtils.isEmpty(voiceId) || mark == null) {
            NotePadLog.error(TAG, "voice id is: " + voiceId + " , mark is null.");
            return;
        }
        if (mVoiceCardControlManager == null) {
            NotePadLog.error(TAG, "card control manager is null.");
            return;
        }
        // The control manager receives the app's RecordVoiceMarkEntity copy, wrapped in a
        // one-element list, rather than the waveform's own object.
        RecordVoiceMarkEntity temp = copyMark(mark);
        // Once the mark is added, the completion re-reads the full mark list for this recording
        // from the file manager, not only the new mark. It serializes that list to JSON and posts
        // the waveform resync to the main thread, so the view reflects everything stored.
        mVoiceCardControlManager.addMarkData(voiceId, Collections.singletonList(temp), () -> {
            if (mVoiceCardFileManager == null) {
                return;
            }
            List<RecordVoiceMarkEntity> recordMarks = mVoiceCardFileManager.getRecordingMarkInfo(voiceId);
            String data = JsonUtils2.toJson2(recordMarks);
            ThreadManager.getInstance().runOnMainThread(() -> {
                if (mAudioWaveLayout != null) {
                    mAudioWaveLayout.syncMarkInfo(data);
                }
            });
        });
        NotePadLog.info(TAG, "add mark end");
    }

    /**
     * 波形点击标记
     *
     * @param voiceId voiceId
     * @param markEntity VoiceMarkEntity
     */
    @Override
    public void onClickMark(String voiceId, VoiceMarkEntity markEntity) {
        NotePadLog.info(TAG, "edit mark, click mark.");
        if (markEntity == null) {
            NotePadLog.warn(TAG, "markEntity == null");
            return;
        }
        // The waveform layout is required here because its merged file path and duration are
        // passed along with the tag.
        if (mVoiceCardControlManager == null || mAudioWaveLayout == null) {
            NotePadLog.error(TAG, "click fail: " + (mAudioWaveLayout == null));
            return;
        }
        // The clicked mark becomes a time tag. Play speed falls back to 1.0 when there is no
        // settings manager, and the waveform's duration is cast to int.
        VoiceStopSubRecord.VoiceTimeTag timeTag = VoiceCardUtils.toTimeTag(markEntity);
        mVoiceCardControlManager.onClickEditTagItem(voiceId, timeTag,
                mAudioSettingsManager != null ? mAudioSettingsManager.getPlaySpeed(voiceId) : 1.0f,
                mAudioWaveLayout.getMergedFilePath(), (int) mAudioWaveLayout.getDuration());
    }

    /**
     * 波形删除标记
     *
     * @param voiceId voiceId
     * @param markEntity VoiceMarkEntity
     */
    @Override
    public void onDeleteMark(String voiceId, List<VoiceMarkEntity> markEntity) {
        // Deleting marks from the waveform only logs here; no stored mark data is changed by this
        // callback.
        NotePadLog.info(TAG, "edit mark, delete mark.");
    }

    /**
     * 波形重命名标记
     *
     * @param voiceId voiceId
     * @param markEntity VoiceMarkEntity
     */
    @Override
    public void onRenameMark(String voiceId, List<VoiceMarkEntity> markEntity) {
        // Renaming marks likewise only logs; stored marks keep their old names.
        NotePadLog.info(TAG, "edit mark, rename mark.");
    }

    /**
     * 波形进入编辑模式
     *
     * @param voiceId voiceId
     * @param callback EditModeListener
     */
    @Override
    public void onEnterEditModeAnimate(String voiceId, AudioWaveLayout.EditModeListener callback) {
        NotePadLog.info(TAG, "enter edit mode: "+ voiceId);
        if (mAudioWaveLayout == null || mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "enter edit fail.");
            return;
        }
        // Without the stored card entity there is no ASR data to hand over, so the edit mode is
        // not entered at all.
        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceId);
        if (recordVoiceCardEntity == null) {
            NotePadLog.error(TAG, "enter edit fail, get voice card fail: " + voiceId);
            return;
        }
        List<VoiceStopSubRecord> subRecordList = mVoiceCardFileManager.getSubRecordList(voiceId);
        List<AudioSplitMergedFileInfo> mergedFileList = new ArrayList<>();
        // Running offset in milliseconds; each valid sub-recording starts where the previous valid
        // one ended.
        long startRelativeTime = 0;
        for (VoiceStopSubRecord subRecord : subRecordList) {
            AudioSplitMergedFileInfo audioSplitMergedFileInfo = new AudioSplitMergedFileInfo();
            audioSplitMergedFileInfo.setGroupIndex(subRecord.getGroup());
            audioSplitMergedFileInfo.setDisplayName(subRecord.getDisplayName());
            audioSplitMergedFileInfo.setMergedFilePath(subRecord.getPath());
            audioSplitMergedFileInfo.setStartRelativeTime(startRelativeTime);
            audioSplitMergedFileInfo.setDuration(subRecord.getDuration());
            // Segments whose file fails the validity check are dropped and do not advance the
            // offset. With durations 5000, a missing file, then 3000, the kept segments start at 0
            // and 5000.
            if (!FileUtils2.isValidFile(new File(subRecord.getPath()))) {
                continue;
            }
            audioSplitMergedFileInfo.setDuration(subRecord.getDuration());
            startRelativeTime = startRelativeTime + audioSplitMergedFileInfo.getDuration();
            mergedFileList.add(audioSplitMergedFileInfo);
        }
        // The waveform gets only the kept segments; the ASR list is sent as JSON only when the
        // card has ASR data.
        mAudioWaveLayout.setMergedFileList(mergedFileList);
        if (recordVoiceCardEntity.getAsrMapData() != null) {
            mAudioWaveLayout.setAsrContent(JsonUtils2.toJson2(recordVoiceCardEntity.getAsrMapData().getList()));
        }
        NotePadLog.info(TAG, "audio wave layout, is show: " + mAudioWaveLayout.isContentExpanded());
        // Redraw the wave surface only when its content is currently expanded.
        if (mAudioWaveLayout.isContentExpanded()) {
            mAudioWaveLayout.updateSurfaceView(true);
        }
        // The strip animation only runs when the wave is not full screen. Otherwise the else
        // branch reports edit mode as not entered and adjusts padding, but only when a callback
        // was given.
        if (mWaveLayoutManager != null && !mWaveLayoutManager.isWaveFullScreen()) {
            if (mWaveTopRadioView == null || mWaveBackgroundView == null || mWaveView == null) {
                NotePadLog.error(TAG, "enter edit fail, mWaveTopRadioView == null");
                return;
            }
            // The bottom view is shown and adapted before the animation so it is already laid out
            // when the strip collapses.
            mWaveLayoutManager.setWaveBottomViewShow(true);
            mWaveLayoutManager.adaptWaveBottomView();
            //mWaveTopRadioView向上伸出分晕容器范围,因此需要设置该变量
            for (ViewParent global = mWaveTopRadioView.getParent(); global instanceof ViewGroup; global = global.getParent()) {
                ViewGroup groupView = (ViewGroup) global;
                groupView.setClipChildren(false);
                groupView.setClipToPadding(false);
            }
            // The wave background inside the wave view moves in lockstep with the strip and gets
            // the shrinking rounded outline.
            final View globalView = mWaveView.findViewById(R.id.wave_background_view);
            // The animation runs the value from 40dp down to 0, and translation is its negative so
            // both views move upward.
            int distance = CommonUtils2.dpToPx(mContext, 40f);
            final float translation = -distance;

            // The starting height is captured once, so the shrink always scales the original
            // height rather than the height set by the previous frame.
            final int startHeight = mWaveTopRadioView.getLayoutParams().height;
            ValueAnimator topAnimator = ValueAnimator.ofInt(distance, 0);
            topAnimator.setDuration(VOICE_EDIT_TOP_ANIMATE);
            topAnimator.setInterpolator(AnimationUtils.loadInterpolator(mContext, 34078724));
            topAnimator.addUpdateListener((ValueAnimator valueAnimator) -> {
                int current = (int) valueAnimator.getAnimatedValue();
                // Factor rises from 0 to 1 as current falls. With distance 120px and current 80
                // the factor is 40/120 = 0.333.
                float animateFactor = (float) (distance - current) / distance;
                if (animateFactor <= ALPHA_DURATION_FRACTION) {
                    float alpha = 1f - animateFactor / ALPHA_DURATION_FRACTION;
                    mWaveTopRadioView.setAlpha(alpha);
                } else {
                    mWaveTopRadioView.setAlpha(0);
                }

                ViewGroup.LayoutParams params = mWaveTopRadioView.getLayoutParams();
                // The height shrinks linearly. A strip that starts at 72px is 36px at factor 0.5
                // and 0 at the end.
                float shrink = 1f - animateFactor;
                params.height = (int) (startHeight * shrink);
                mWaveTopRadioView.setLayoutParams(params);
                // Both views shift up together, by 0 at the start and by the full distance at
                // factor 1.
                float scroll = translation * animateFactor;
                globalView.setTranslationY(scroll);
                mWaveTopRadioView.setTranslationY(scroll);
                // The corner radius falls from 30dp to 0 as the factor approaches 1, so the
                // background ends with square corners.
                float corners = mContext.getResources().getDimension(R.dimen.dimen_30dp)*(1f-animateFactor);

                // A fresh provider is set each frame so the outline captures that frame's radius.
                globalView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect( 0, 0, view.getWidth(),  view.getHeight(), corners);
                    }
                });
                // 设置此方法来使Outline生效
                globalView. invalidateOutline();
            });

            topAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is notified before the null checks below, so it hears the
                    // change even if the reset views are missing.
                    if (callback != null) {
                        callback.onEditModeChanged(true);
                    }
                    if (mContainer == null || mWaveView == null || mToolbar == null) {
                        return;
                    }
                    // After collapsing, the strip is hidden and its height reset to 24dp. The exit
                    // animation then restores it to that same size.
                    mWaveTopRadioView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = mWaveTopRadioView.getLayoutParams();
                    params.height = CommonUtils2.dpToPx(mContext, 24f);
                    mWaveTopRadioView.setLayoutParams(params);
                    // Display form 1 is the same value the exit path uses for the full-screen
                    // case.
                    mWaveView.setDisplayForm(1);
                    mWaveBackgroundView.setVisibility(View.GONE);
                    // 设置波形波纹控件和容器纵向padding
                    if (mWaveLayoutManager != null) {
                        mWaveLayoutManager.adaptLayoutPaddingForOrientation(true);
                    }
                }
            });
            topAnimator.start();
        } else {
            if (callback != null) {
                callback.onEditModeChanged(false);
                if (mWaveLayoutManager !=null){
                    mWaveLayoutManager.adaptLayoutPaddingForOrientation(true);
                }
            }
        }
    }

    /**
     * 波形退出编辑
     *
     * @param voiceId voiceId
     * @param callback EditModeListener
     */
    @Override
    public void onExitEditModeAnimate(String voiceId, AudioWaveLayout.EditModeListener callback) {
        if (mWaveView == null || mWaveTitleBarLayout == null || mAudioWaveLayout == null || mWaveTopRadioView == null || mWaveLayoutManager == null) {
            NotePadLog.error(TAG, "onExitEditModeAnimate edit fail.");
            return;
        }
        // The full-screen state is read before padding or display form change, so the rest of the
        // exit follows the state the user was in.
        mIsShowInFullScreenOrRight = mWaveLayoutManager.isWaveFullScreen();
        mWaveLayoutManager.adaptLayoutPaddingForOrientation(false);
        // Full screen keeps display form 1; the normal card view switches to form 2.
        mWaveView.setDisplayForm(mIsShowInFullScreenOrRight ? 1 : 2);
        // The title bar dips to 0.2 alpha over 150ms, then the toolbar switches to the card's
        // display name and fades back to full. If there is no file manager, the default string
        // resource is used as the title.
        mWaveTitleBarLayout.animate().alpha(0.2f).setDuration(150L).setInterpolator(new SmoothInterpolator()).withEndAction(() -> {
            String titleDefault = mContext.getResources().getString(R.string.voiceWave_layout_back_description);
            String title = titleDefault;
            if (mVoiceCardFileManager != null) {
                title = mVoiceCardFileManager.getVoiceCardDisplayName(voiceId);
            }
            mAudioWaveLayout.setupToolBar(voiceId, title, false);
            mWaveTitleBarLayout.animate().alpha(1.0f).setDuration(150L).setInterpolator(new SmoothInterpolator()).start();
        }).start();
        // In full screen the toolbar title is set at once and the callback gets false. No strip or
        // background animation is played, and the faded title update above still runs.
        if (mIsShowInFullScreenOrRight) {
            String titleDefault = mContext.getResources().getString(R.string.voiceWave_layout_back_description);
            String title = titleDefault;
            if (mVoiceCardFileManager != null) {
                title = mVoiceCardFileManager.getVoiceCardDisplayName(voiceId);
            }
            mAudioWaveLayout.setupToolBar(voiceId, title, false);
            if (callback != null) {
                callback.onEditModeChanged(false);
            }
            return;
        }
        // The normal-view path re-arms the pop view listener, shows the background, then runs the
        // colour fade and the strip animation in parallel.
        mWaveLayoutManager.setupWavePopViewListener();
        mWaveBackgroundView.setVisibility(View.VISIBLE);
        //动画改变背景色
        int colorFrom = mContext.getResources().getColor(R.color.magic_color_bg_cardview);
        int colorTo = mContext.getResources().getColor(R.color.nav_right_side);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(EDIT_BACKGROUND_ANIMATE_TIME);
        colorAnimation.setInterpolator(new SmoothInterpolator());
        colorAnimation.addUpdateListener(animator -> {
            int color = (int) animator.getAnimatedValue();
            mWaveBackgroundView.setBackgroundColor(color);
        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end colour is set explicitly so the final frame lands exactly on the target
                // value.
                mWaveBackgroundView.setBackgroundColor(colorTo);
            }
        });
        colorAnimation.start();

        final View waveBackgroundView = mWaveView.findViewById(R.id.wave_background_view);
        // This mirrors the enter animation: the value now runs from 0 up to the 40dp distance.
        int distance = CommonUtils2.dpToPx(mContext, 40f);
        final float translation = -distance;
        mWaveTopRadioView.setVisibility(View.VISIBLE);
        if (waveBackgroundView != null) {
            waveBackgroundView.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(VOICE_EDIT_TOP_ANIMATE);
        animator.setInterpolator(AnimationUtils.loadInterpolator(mContext, 34078724));
        animator.addUpdateListener((ValueAnimator valueAnimator) -> {
            int current = (int) valueAnimator.getAnimatedValue();
            // Factor rises from 0 to 1 as current grows toward the distance.
            float animateFactor = (float) current / distance;
            ViewGroup.LayoutParams params = mWaveTopRadioView.getLayoutParams();
            // Height follows the current value but is capped at 24dp. At density 3, with 120px
            // distance and a 72px cap, current 60 gives 60px and current 90 gives 72px.
            params.height = Math.min(current, CommonUtils2.dpToPx(mContext, 24f));
            mWaveTopRadioView.setLayoutParams(params);
            // Translation goes from minus the distance back to 0, returning both views to their
            // resting place.
            float scroll = translation * (1.0f - animateFactor);
            waveBackgroundView.setTranslationY(scroll);
            mWaveTopRadioView.setTranslationY(scroll);
            // Alpha equals the factor, so the strip is fully opaque only at the end.
            mWaveTopRadioView.setAlpha(animateFactor);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mWaveTopRadioView.setVisibility(View.VISIBLE);
                mWaveTopRadioView.setAlpha(0f);
                ViewGroup.LayoutParams params = mWaveTopRadioView.getLayoutParams();
                params.height = 0;
                mWaveTopRadioView.setLayoutParams(params);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener restores the 24dp height and notifies the callback with true.
                // It then resets padding, hides the bottom view and forces alpha to exactly 1.
                ViewGroup.LayoutParams params = mWaveTopRadioView.getLayoutParams();
                params.height = CommonUtils2.dpToPx(mContext, 24f);
                mWaveTopRadioView.setLayoutParams(params);
                if (callback != null) {
                    callback.onEditModeChanged(true);
                }
                if (mWaveLayoutManager != null) {
                    mWaveLayoutManager.adaptLayoutPaddingForOrientation(false);
                    mWaveLayoutManager.setWaveBottomViewShow(false);
                }
                mWaveTopRadioView.setAlpha(1.f);
            }
        });
        animator.start();
    }

    /**
     * 波形退出编辑，无渐变动画
     */
    @Override
    public void onExitEditModeNoAnimate() {
        if (mWaveLayoutManager == null) {
            return;
        }
        // Leaving without animation delegates entirely to the wave layout manager's back handling,
        // with both flags false.
        mWaveLayoutManager.handleBackPressed(false,false);
    }

    /**
     * 保存波形截取
     *
     * @param voiceId voiceId
     * @param mergeFilePath mergeFilePath
     * @param mergedFileList mergedFileList
     * @param asrContent asrContent
     * @param voiceMarkList voiceMarkList
     * @param callback ProgressListener
     */
    @Override
    public void onSaveCut(String voiceId, String mergeFilePath, List<AudioSplitMergedFileInfo> mergedFileList, String asrContent, List<VoiceMarkEntity> voiceMarkList, AudioWaveLayout.ProgressListener callback) {
        // Each failed precondition reports its own code through onProgress: 0 for an empty voice
        // id, 1 for an empty segment list, 2 for an invalid merged file.
        if (TextUtils.isEmpty(voiceId)) {
            NotePadLog.error(TAG, "saveCut, voiceUuid is empty");
            if (callback != null) {
                callback.onProgress(0);
            }
            return;
        }
        if (CollectionUtils.isEmpty(mergedFileList)) {
            NotePadLog.error(TAG, "saveCut, audio list is empty");
            if (callback != null) {
                callback.onProgress(1);
            }
            return;
        }
        if (!FileUtils2.isValidFile(new File(mergeFilePath))) {
            NotePadLog.error(TAG, "saveCut, merged file is invalid");
            if (callback != null) {
                callback.onProgress(2);
            }
            return;
        }
        // The actual save, with its file copies and database insert, runs on the thread manager's
        // executor rather than the caller's thread.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... voids) {
                saveCuttingVoice(voiceId, mergeFilePath, mergedFileList, asrContent, voiceMarkList, callback);
                return null;
            }
        });
    }

    /**
     * 录音截取结束后，保存新录音卡片的asr、状态、标记、子录音及合并文件，并刷新文件名
     *
     * @param voiceUuid     录音id
     * @param mergedFilePath 合并文件路径
     * @param splitList       子录音列表
     * @param asrContent      asr内容
     * @param markList        标记列表
     */
    private void saveCuttingVoice(String voiceUuid, String mergedFilePath, List<AudioSplitMergedFileInfo> splitList, String asrContent, List<VoiceMarkEntity> markList, AudioWaveLayout.ProgressListener callback) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "save fail.");
            showCutFailToast(null);
            return;
        }
        // The original card supplies record type, ASR version, show state, display name and cut
        // count for the new card.
        RecordVoiceCardEntity originVoiceCard = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (originVoiceCard == null) {
            NotePadLog.error(TAG, "get voice card fail, voice uuid is: " + voiceUuid);
            showCutFailToast(null);
            return;
        }
        // The dialog is created on this background thread, but showing it is posted to the main
        // thread and skipped if the activity is finishing.
        SaveProgressDialog saveProgressDialog = new SaveProgressDialog(mActivity);
        ThreadManager.getInstance().postToMain(() -> {
            if (!mActivity.isFinishing()) {
                saveProgressDialog.showProgress();
            }
        });
        if (mWaveLayoutManager == null) {
            NotePadLog.error(TAG, "get voice card fail, manager is null");
            showCutFailToast(null);
            return;
        }
        String voiceNoteId = mWaveLayoutManager.getNoteUuid();
        // 限额校验
        long fileSize = TextUtils.isEmpty(mergedFilePath) ? 0 : new File(mergedFilePath).length();
        if (NotesUtils.getRemainingQuota(mActivity, voiceNoteId) - fileSize <= 0) {
            deleteCutAudioFile(mergedFilePath, splitList);
            NotePadLog.error(TAG, "get voice card is over the limit");
            ThreadManager.getInstance().postToMain(() -> {
                ToastUtil.getInstance().showToastWithDelay(mActivity, R.string.Toast_EditNote_Cannot_Save, 1);
                if (!mActivity.isFinishing()) {
                    saveProgressDialog.hideProgress();
                }
                mWaveLayoutManager.clickBackIcon();
            });
            return;
        }
        // The new card belongs to the same note but gets a freshly generated uuid and the
        // original's record type.
        RecordVoiceCardEntity newEntity = new RecordVoiceCardEntity(voiceNoteId);
        String newVoiceUuid = NotesUtils.generateRandomKey();
        NotePadLog.info(TAG, "save cut audio, note id: " + voiceNoteId + " , new voice id: " + newVoiceUuid);
        newEntity.setVoiceUuid(newVoiceUuid);
        newEntity.setRecordType(originVoiceCard.getRecordType());
        // Collects every attachment to insert for the new card: ASR, show state and marks first,
        // then the processed audio attachments.
        List<EntityAttach> voiceCardAttaches = new ArrayList<>();
        // 保存asr
        handleSavedAsr(originVoiceCard, voiceNoteId, newEntity, newVoiceUuid, asrContent, voiceCardAttaches);
        // 保存状态
        handleSavedShowState(originVoiceCard, voiceNoteId, newEntity, newVoiceUuid, voiceCardAttaches);
        // 保存标记
        handleSavedMarks(voiceNoteId, newEntity, newVoiceUuid, markList, voiceCardAttaches);
        // The first character of the extension is dropped for the MIME lookup, while file names
        // append the extension whole. An extension of one character or less gives an empty MIME
        // type.
        String extension = FileMimeTypeUtil.getExtension(mergedFilePath);
        // 获取媒体类型
        String mimetype = extension.length() > 1 ? FileMimeTypeUtil.getMimeTypeFromExtension(extension.substring(1)) : "";
        NotePadLog.info(TAG, "cut audio, extension: " + extension + " , " + mimetype);
        // 保存音频
        List<EntityAttach> voiceAttaches = new ArrayList<>();
        // A false result means no segment could be saved, so nothing is written to the database.
        boolean isSuccess = handleSavedAudio(voiceNoteId, newEntity, newVoiceUuid, voiceAttaches, extension, mimetype, splitList);
        if (!isSuccess) {
            NotePadLog.error(TAG, "get voice card fail, ret is: " + isSuccess);
            showCutFailToast(saveProgressDialog);
            return;
        }
        // 保存合并文件
        if (!TextUtils.isEmpty(mergedFilePath)) {
            File originMergeFile = new File(mergedFilePath);
            String mergeFileName = MERGED_FILE_NAME + newVoiceUuid + extension;
            String newMergeFilePath = FileUtils2.copyFileToPath(mContext, originMergeFile, originMergeFile.getParent(),
                    mergeFileName);
            newEntity.setMergedFileName(mergeFileName);
            newEntity.setMergedFilePath(newMergeFilePath);
        }
        // The processed list decides the outcome. An empty or null list shows the failure toast
        // and closes the editor without storing anything.
        VoiceCardUtils.processAudioAttach(mContext, newVoiceUuid, voiceAttaches, (List<EntityAttach> attachList) -> {
            if (!CollectionUtils.isNotEmpty(attachList)) {
                NotePadLog.error(TAG, "get voice list fail");
                showCutFailToast(saveProgressDialog);
                ThreadManager.getInstance().postToMain(() -> mWaveLayoutManager.clickBackIcon());
                return;
            }
            NotePadLog.warn(TAG, "cut end, show card: " + newVoiceUuid + " , " + attachList.size());
            // The processed audio attachments become the new card's records and join the shared
            // attachment list before naming and storage.
            newEntity.addOtherRecord(attachList);
            voiceCardAttaches.addAll(attachList);
            setNewRecordCardName(originVoiceCard, newEntity);
            // 插入数据库及缓存
            EntityAttachManager.getInstance().addNoteAttaches(voiceCardAttaches);
            AppDatabase.getDatabase().attachDao().insertAll(voiceCardAttaches);
            mVoiceCardFileManager.addOneVoiceUuid(newVoiceUuid, newEntity);
            // After the 100ms delay the dialog is hidden and the wave layout is told about the new
            // card with its attachments, show state and type. The progress listener gets onFinish,
            // and the editor is closed in every branch.
            ThreadManager.getInstance().postDelayedToMain(() -> {
                if (!mActivity.isFinishing()) {
                    saveProgressDialog.hideProgress();
                }
                if (CollectionUtils.isEmpty(attachList)) {
                    NotePadLog.error(TAG, "get voice list fail");
                    ToastUtil.getInstance().showToastById(mActivity, R.string.notepad_recording_save_failed);
                } else {
                    if (mWaveLayoutCallback != null) {
                        mWaveLayoutCallback.onSaveCutVoice(newVoiceUuid, voiceCardAttaches, newEntity.getVoiceCardShowState(), getJsvType(newEntity.getRecordType(), mimetype));
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
                mWaveLayoutManager.clickBackIcon();
            }, DIALOG_DELAY_TIME);
        });
    }

    /**
     * A null dialog is accepted for failures that happen before a dialog exists; the toast is
     * always shown on the main thread.
     */
    private void showCutFailToast(SaveProgressDialog saveProgressDialog) {
        ThreadManager.getInstance().postToMain(() -> {
            if (!mActivity.isFinishing() && saveProgressDialog != null) {
                saveProgressDialog.hideProgress();
            }
            ToastUtil.getInstance().showToastById(mContext, R.string.notepad_recording_save_failed);
        });
    }

    /**
     * Increments the original card's cut count and writes it to all of the original's record
     * attachments. It then formats the new name from a string resource with the original display
     * name and the new count, so a card cut twice before is named with 3.
     */
    private void setNewRecordCardName(RecordVoiceCardEntity originVoiceCard, RecordVoiceCardEntity newVoiceCard) {
        if (originVoiceCard == null || newVoiceCard == null) {
            NotePadLog.error(TAG, "setNewRecordCardName fail, originVoiceCard or newVoiceCard is null");
            return;
        }
        originVoiceCard.setVoiceCardCutCount(originVoiceCard.getVoiceCardCutCount() + 1);
        // 更新原始语音中计数信息
        VoiceCardUtils.updateAllRecordAttachCutCount(originVoiceCard.getRecordList(), originVoiceCard.getVoiceCardCutCount(), true);
        String newDisplayName = String.format(Locale.ROOT, mContext.getString(R.string.voice_edit_file_name_tail),
                originVoiceCard.getVoiceCardDisplayName(), originVoiceCard.getVoiceCardCutCount());
        // 更新新语音中名称信息
        newVoiceCard.setVoiceCardName(newDisplayName);
        VoiceCardUtils.updateAllRecordAttachCardName(newVoiceCard.getRecordList(), newDisplayName, false);
    }

    /**
     * Removes the merged file and every segment file of a refused cut, skipping empty paths. A
     * failed delete is silently ignored.
     */
    private void deleteCutAudioFile(String mergedFilePath, List<AudioSplitMergedFileInfo> splitList) {
        if (!TextUtils.isEmpty(mergedFilePath)) {
            File mergedFile = new File(mergedFilePath);
            if (mergedFile.exists() && mergedFile.delete()) {
                NotePadLog.warn(TAG, "deleteCutAudioFile limit delete");
            }
        }
        // Unlike the merged path, this loop does not check whether the list is null before
        // iterating.
        for (AudioSplitMergedFileInfo cutAudioInfo : splitList) {
            if (TextUtils.isEmpty(cutAudioInfo.getMergedFilePath())) {
                continue;
            }
            File file = new File(cutAudioInfo.getMergedFilePath());
            if (file.exists() && file.delete()) {
                NotePadLog.warn(TAG, "deleteCutAudioFile limit merge delete");
            }
        }
    }

    /**
     * Returns false when the segment list is empty, when the card's record type is not one of the
     * three accepted values, or when no segment could be copied. Each segment is copied twice:
     * once beside its source under the new uuid and group index, and once into the note's
     * directory under a generated attachment file name.
     */
    private boolean handleSavedAudio(String voiceNoteId, RecordVoiceCardEntity newVoiceCard, String newVoiceUuid,
                                     List<EntityAttach> voiceAttaches, String extension, String mimetype, List<AudioSplitMergedFileInfo> mergedFileList) {
        File notesDir = NotesUtils.getNotesSubDir(CommonUtils2.getAppContext(HnNotePadApplication.getInstance()), voiceNoteId);
        // The loop iterates a copy of the caller's list.
        List<AudioSplitMergedFileInfo> mergedList = new ArrayList<>(mergedFileList);
        if (CollectionUtils.isEmpty(mergedList)) {
            NotePadLog.error(TAG, "cut audio fail, audio file is empty." + newVoiceUuid);
            return false;
        }
        if (newVoiceCard.getRecordType() != 26 && newVoiceCard.getRecordType() != 25 && newVoiceCard.getRecordType() != 19) {
            NotePadLog.error(TAG, "is not voice card: " + newVoiceCard.getRecordType());
            return false;
        }
        List<RecordSplitMergedFileInfo> mergedFileInfoList = new ArrayList<>();
        for (AudioSplitMergedFileInfo audioSplitMergedFileInfo : mergedList) {
            RecordSplitMergedFileInfo mergedFileInfo = new RecordSplitMergedFileInfo();
            mergedFileInfo.setGroupIndex(audioSplitMergedFileInfo.getGroupIndex());
            mergedFileInfo.setDisplayName(audioSplitMergedFileInfo.getDisplayName());
            String path = audioSplitMergedFileInfo.getMergedFilePath();
            File tempFile = new File(path);
            String mergedFilePath = FileUtils2.copyFileToPath(mContext, tempFile, tempFile.getParent(),
                    MERGED_FILE_NAME + newVoiceUuid + FILE_NAME_CONNECTOR + audioSplitMergedFileInfo.getGroupIndex() + extension);
            // A segment whose copy fails is skipped, and the remaining segments are still saved.
            if (TextUtils.isEmpty(mergedFilePath)) {
                NotePadLog.warn(TAG, "copy file fail: " + audioSplitMergedFileInfo.getMergedFilePath());
                // 不影响添加其它数据，跳过即可
                continue;
            }
            mergedFileInfo.setMergedFilePath(mergedFilePath);
            mergedFileInfo.setStartRelativeTime(audioSplitMergedFileInfo.getStartRelativeTime());
            // The duration is measured from the source media file, not taken from the waveform's
            // value.
            mergedFileInfo.setDuration(VoiceCardUtils.getMediaDuration(tempFile));
            mergedFileInfoList.add(mergedFileInfo);
            EntityAttach entityAttach = new EntityAttach();
            entityAttach.uuid = NotesUtils.generateRandomKey();
            entityAttach.parentUuid = voiceNoteId;
            entityAttach.attachType = newVoiceCard.getRecordType();
            entityAttach.mimetype = mimetype;
            entityAttach.displayName = audioSplitMergedFileInfo.getDisplayName();
            // The group string ties the attachment to the new card and its segment, e.g. new uuid
            // followed by "_2".
            entityAttach.attachGroup = newVoiceUuid + "_" + audioSplitMergedFileInfo.getGroupIndex();
            entityAttach.createTime = System.currentTimeMillis();
            entityAttach.fileName = VoiceCardUtils.getFileNameByType(entityAttach.uuid, entityAttach.createTime, extension, newVoiceCard.getRecordType());
            // The attachment file is created in the note's own directory, and its content URI
            // comes from the app's FileProvider authority.
            File dest = new File(notesDir, entityAttach.fileName);
            FileUtils2.copyImageFileTimed(tempFile, dest);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", dest);
            entityAttach.contentUri = contentUri.toString();
            // The size is cast to int from the copied file, and the hash is an HMAC-SHA256 of the
            // source file.
            entityAttach.size = (int) (dest.length());
            entityAttach.hash = FileHmacUtils.hmacSha256File(tempFile);
            voiceAttaches.add(entityAttach);
            // Group durations are keyed by the group index as a string.
            newVoiceCard.addGroupTime(String.valueOf(audioSplitMergedFileInfo.getGroupIndex()), (int) mergedFileInfo.getDuration());
        }
        // The card is only valid if at least one segment copy succeeded.
        if (CollectionUtils.isEmpty(mergedFileInfoList)) {
            NotePadLog.error(TAG, "cut audio fail, copy merged file is empty." + newVoiceCard);
            return false;
        }
        newVoiceCard.setRecordSplitMergedFileInfoList(mergedFileInfoList);
        NotePadLog.info(TAG, "save cut audio end: " + mergedList.size());
        return true;
    }

    /**
     * Without marks nothing is saved. Otherwise the full mark list is written as one JSON file
     * attachment for the new uuid.
     */
    private void handleSavedMarks(String voiceNoteId, RecordVoiceCardEntity newVoiceCard, String newVoiceUuid,
                                  List<VoiceMarkEntity> voiceMarkList, List<EntityAttach> voiceCardAttaches) {
        if (!CollectionUtils.isNotEmpty(voiceMarkList)) {
            return;
        }
        EntityAttach markAttach = mVoiceCardFileManager.saveMarkInfoFileByVoiceUuid(JsonUtils2.toJson2(voiceMarkList), voiceNoteId, newVoiceUuid);
        if (markAttach != null) {
            newVoiceCard.setMarkAttach(markAttach);
            voiceCardAttaches.add(markAttach);
        }
        // Marks are copied into a HashSet and null entries skipped, so entries equal under the
        // entity's equals are kept only once.
        Set<RecordVoiceMarkEntity> newMarkSet = new HashSet<>();
        for (VoiceMarkEntity markEntity : voiceMarkList) {
            if (markEntity == null) {
                continue;
            }
            RecordVoiceMarkEntity temp = copyMark(markEntity);
            newMarkSet.add(temp);
        }
        newVoiceCard.setVoiceMarkSet(newMarkSet);
        NotePadLog.info(TAG, "save marks end: " + voiceMarkList.size());
    }

    /**
     * Runs only when the original card had a show-state attachment, and reuses that attachment's
     * details for the new file.
     */
    private void handleSavedShowState(RecordVoiceCardEntity originVoiceCard, String voiceNoteId, RecordVoiceCardEntity newVoiceCard, String newVoiceUuid, List<EntityAttach> voiceCardAttaches) {
        if (originVoiceCard.getShowStateAttach() == null) {
            return;
        }
        EntityAttach stateAttach = mVoiceCardFileManager.saveShowStateFileByVoiceUuid(originVoiceCard.getVoiceCardShowState(), voiceNoteId, newVoiceUuid, originVoiceCard.getShowStateAttach().attachDetails);
        if (stateAttach != null) {
            newVoiceCard.setShowStateAttach(stateAttach);
            voiceCardAttaches.add(stateAttach);
        }
        // 增加状态信息到对象中
        newVoiceCard.setVoiceCardShowState(originVoiceCard.getVoiceCardShowState());
        NotePadLog.info(TAG, "save show state end.");
    }

    /**
     * Empty ASR text means the new card gets no ASR data or attachment.
     */
    private void handleSavedAsr(RecordVoiceCardEntity originVoiceCard, String voiceNoteId, RecordVoiceCardEntity newVoiceCard,
                                String newVoiceUuid, String asrContent, List<EntityAttach> voiceCardAttaches) {
        if (TextUtils.isEmpty(asrContent)) {
            return;
        }
        // The TypeToken keeps the generic element type so the JSON parses into a list of
        // RecordJsAsrContent.
        Type type = new TypeToken<ArrayList<RecordJsAsrContent>>() {
        }.getType();
        ArrayList<RecordJsAsrContent> asrContentList = JsonUtils2.fromJsonType(asrContent, type);
        RecordJsAsrMapData asrMapData = new RecordJsAsrMapData();
        asrMapData.setList(asrContentList);
        // The new map keeps the original card's ASR version when one exists.
        if (originVoiceCard.getAsrMapData() != null) {
            asrMapData.setVersion(originVoiceCard.getAsrMapData().getVersion());
        }
        newVoiceCard.setAsrMapData(asrMapData);
        //保存asr
        EntityAttach asrAttach = VoiceCardUtils.saveAsrMapFileByVoiceUuid(JsonUtils2.toJson2(asrMapData), voiceNoteId, newVoiceUuid);
        if (asrAttach != null) {
            newVoiceCard.setAsrAttach(asrAttach);
            voiceCardAttaches.add(asrAttach);
        }
        NotePadLog.info(TAG, "save asr end.");
    }

    /**
     * Record type 19 yields an empty string; other types look up the export map by MIME type.
     */
    private String getJsvType(int recordCardType, String mimetype) {
        if (recordCardType == 19) {
            return "";
        }
        return ExportContentHandler.MIMETYPE_IMPORT_VTYPE_MAP.get(mimetype);
    }
}
