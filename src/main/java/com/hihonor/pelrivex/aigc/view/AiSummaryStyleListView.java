/*
 * Inflates a bottom-sheet list of summary prompts into this frame and drives its height from an
 * integer expand state. Heights come from the screen, status bar and navigation bar sizes. State 1
 * collapses the root to zero and hides the scroll view, while states 0 and 3 restore the default
 * height. Swipes move between states and report the new state to a consumer, and configuration
 * changes recompute heights and reapply the state. At init, region and language decide whether the
 * preview container or the plain list is shown.
 */
package com.hihonor.pelrivex.aigc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import app.voice.util.CommonUtils2;
import app.pelrivex.util.UiUtils2;
import app.qualanex.VoiceLogger;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * 生成摘要类型选择窗口
 */
public class AiSummaryStyleListView extends FrameLayout {
    private static final String TAG = "AiSummaryStyleListView";


    /**
     * Screen height less the status bar, the navigation bar, 28dp and 80dp; it is read only to cap
     * mDefaultContentHeight.
     */
    private int mHighestContentHeight;
    /**
     * Height given to the root in states 0 and 3; when it computes to 0, init leaves the inflated
     * height as it was.
     */
    private int mDefaultContentHeight;

    private View mRootView;
    private HwScrollView mSumPrompt;
    private LinearLayout mSumPromptNormalSummary;
    private LinearLayout mSumPromptCallSummary;

    private LinearLayout mLayoutPreviewAddTemplate;
    private LinearLayout mSumPromptRegular;
    private LinearLayout mSumPromptBrain;
    private LinearLayout mSumPromptInterview;
    private LinearLayout mSumPromptTraining;
    private LinearLayout mSumPromptPresentation;
    private View mPreviewRegular;
    private View mPreviewBrain;
    private LinearLayout mPreviewInterview;
    private LinearLayout mPreviewTraining;
    private LinearLayout mPreviewPresentation;

    private int mExpandState = 0;

    private int mLastExpandState;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread built the
     * view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsPreviewExpand = false;

    private LinearLayout mPromptListContainer;
    private LinearLayout mPromptPreviewContainer;

    public AiSummaryStyleListView(Context context) {
        super(context);
        init(context);
    }

    public AiSummaryStyleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AiSummaryStyleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void changeExpandedState(int state) {
        changeExpandedState(state, false);
    }

    /**
     * Writes the height into the view's current LayoutParams and sets them back so a new layout
     * pass happens. A nonzero height also shows the scroll view and this view, while zero hides
     * only the scroll view.
     */
    private void changeRootHeightImmediately(int pxValue) {
        if (mRootView != null) {
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = pxValue;
                mRootView.setLayoutParams(layoutParams);
                if (pxValue != 0) {
                    if (mSumPrompt != null) {
                        mSumPrompt.setVisibility(VISIBLE);
                    }
                    setVisibility(VISIBLE);
                } else {
                    if (mSumPrompt != null) {
                        mSumPrompt.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Runs the task at once when already on the main thread, otherwise queues it through mHandler
     * to run later; a null task is dropped.
     */
    private void executeOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }

    private void init(Context context) {
        initSumPromptHeight(context);
        // With attachToRoot true, inflate returns the root passed in, so mRootView is this view
        // itself. Its params come from its parent, which may not have set them yet during
        // construction.
        mRootView = LayoutInflater.from(context)
                .inflate(R.layout.hvc_meeting_summary_prompt_list_layout, this, true);
        if (mRootView == null) {
            VoiceLogger.logError(TAG, "mRootView is null");
            return;
        }
        initSumPromptHeight(context);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // Skipped when params are missing or the default height came out as 0, leaving the
        // inflated height in place.
        if (layoutParams != null && mDefaultContentHeight != 0) {
            layoutParams.height = mDefaultContentHeight;
        }

        mSumPrompt = mRootView.findViewById(R.id.layout_bottomsheet_summary_prompt);

        mSumPromptRegular = mRootView.findViewById(R.id.aigc_summary_prompt_regular);
        mSumPromptBrain = mRootView.findViewById(R.id.aigc_summary_prompt_brain);
        mSumPromptInterview = mRootView.findViewById(R.id.aigc_summary_prompt_interview);
        mSumPromptTraining = mRootView.findViewById(R.id.aigc_summary_prompt_training);
        mSumPromptPresentation = mRootView.findViewById(R.id.aigc_summary_prompt_presentation);
        mPreviewRegular = mRootView.findViewById(R.id.layout_preview_regular);
        mPreviewBrain = mRootView.findViewById(R.id.layout_preview_brain);
        mPreviewInterview = mRootView.findViewById(R.id.layout_preview_interview);
        mPreviewTraining = mRootView.findViewById(R.id.layout_preview_training);
        mPreviewPresentation = mRootView.findViewById(R.id.layout_preview_presentation);
        mSumPromptNormalSummary = mRootView.findViewById(R.id.layout_preview_normal_summary);
        mSumPromptCallSummary = mRootView.findViewById(R.id.layout_preview_call_summary);
        mLayoutPreviewAddTemplate = mRootView.findViewById(R.id.layout_preview_add_template);
        mPromptListContainer = mRootView.findViewById(R.id.prompt_list_container);
        mPromptPreviewContainer = mRootView.findViewById(R.id.prompt_preview_container);

        // The preview container wins when the region check passes or the default language is "zh";
        // otherwise the plain list shows, so exactly one is visible when both exist.
        boolean chinaRegion = CommonUtils2.isChinaRegion();
        String systemLanguage = Locale.getDefault().getLanguage();
        if (chinaRegion || TextUtils.equals("zh", systemLanguage)) {
            if (mPromptPreviewContainer != null) {
                mPromptPreviewContainer.setVisibility(VISIBLE);
            }
            if (mPromptListContainer != null) {
                mPromptListContainer.setVisibility(GONE);
            }
        } else {
            if (mPromptPreviewContainer != null) {
                mPromptPreviewContainer.setVisibility(GONE);
            }
            if (mPromptListContainer != null) {
                mPromptListContainer.setVisibility(VISIBLE);
            }
        }

        mIsPreviewExpand = false;
    }

    private void initSumPromptHeight(Context context) {
        if (context == null) {
            return;
        }
        int statusBarHeight = CommonUtils2.getStatusBarHeight(context);
        int screenHeight = CommonUtils2.getScreenHeight(context);
        int navigationBarHeight = UiUtils2.getNavigationBarHeight(context);

        // With a 2400 px screen, 100 px bars and density 3 (28dp = 84, 80dp = 240): highest = 2400
        // - 100 - 100 - 84 - 240 = 1876, and default = 1440 - 240 = 1200.
        mHighestContentHeight = screenHeight - statusBarHeight - navigationBarHeight - CommonUtils2.dpToPx(context, 28.0)
                - CommonUtils2.dpToPx(context, 80.0);

        mDefaultContentHeight = (int) (screenHeight * 0.6) - CommonUtils2.dpToPx(context, 80.0);
        // On short screens the 60% rule can exceed the usable space. A 600 px screen with the same
        // bars gives highest 76 and default 120, so default becomes (int)(76 * 0.6) = 45.
        if (mHighestContentHeight <= mDefaultContentHeight) {
            mDefaultContentHeight = (int) (mHighestContentHeight * 0.6);
        }
    }

    /**
     * Returns true at the first null and false for an empty argument list.
     */
    public boolean areAnyNull(Object... objects) {
        for (Object obj : objects) {
            if (obj == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets only the stored state to 0; height and visibility change on the next
     * changeExpandedState call, for example through resetExpandState.
     */
    public void close() {
        mExpandState = 0;
    }

    public boolean isSumPromptVisible() {
        return mSumPrompt != null && mSumPrompt.getVisibility() == VISIBLE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While hidden, a rotation keeps the old heights until a later configuration change
        // arrives with the view visible.
        if (getVisibility() != VISIBLE) {
            VoiceLogger.logWarning(TAG, "onConfigurationChanged: not visible");
            return;
        }
        initSumPromptHeight(getContext());

        changeExpandedState(mExpandState, false);
    }

    /**
     * State 3 moves to 0 and state 0 collapses to 1; from 1 or any other state nothing changes and
     * the consumer is not called. The consumer receives the new state after the height is applied.
     */
    public void onSwipeDown(Consumer<Integer> consumer) {
        VoiceLogger.logInfo(TAG, "onSwipeDown :" + mExpandState);
        switch (mExpandState) {
            case 3:
                changeExpandedState(0);
                consumer.accept(0);
                break;
            case 0:
                changeExpandedState(1);
                consumer.accept(1);
                break;
            default:
                break;
        }
    }

    /**
     * States 0, 1 and 3 all go to 0, so this also restores the default height after a collapse;
     * the consumer is called even when the state was already 0.
     */
    public void onSwipeUp(Consumer<Integer> consumer) {
        if (mExpandState == 0
                || mExpandState == 1
                || mExpandState == 3) {
            changeExpandedState(0);
            consumer.accept(0);
        }
    }

    /**
     * Reapplies the stored state with the current heights and makes this view visible.
     */
    public void resetExpandState() {
        changeExpandedState(mExpandState);
    }

    /**
     * One listener serves all twelve rows, so it must tell them apart by the clicked view. If any
     * of the ten checked rows is missing, no listener is set at all.
     */
    public void setBottomSheetSumPromptListener(OnClickListener listener) {
        // 检查组件是否为空
        if (areAnyNull(mSumPromptRegular, mSumPromptBrain, mSumPromptInterview,
                mSumPromptTraining, mSumPromptPresentation,
                mPreviewRegular, mPreviewBrain, mPreviewInterview, mPreviewTraining, mPreviewPresentation)) {
            return;
        }
        mSumPromptRegular.setOnClickListener(listener);
        mSumPromptBrain.setOnClickListener(listener);
        mSumPromptInterview.setOnClickListener(listener);
        mSumPromptTraining.setOnClickListener(listener);
        mSumPromptPresentation.setOnClickListener(listener);
        mPreviewRegular.setOnClickListener(listener);
        mPreviewBrain.setOnClickListener(listener);
        mPreviewInterview.setOnClickListener(listener);
        mPreviewTraining.setOnClickListener(listener);
        mPreviewPresentation.setOnClickListener(listener);
        mSumPromptNormalSummary.setOnClickListener(listener);
        mSumPromptCallSummary.setOnClickListener(listener);
    }

    public void setFunctionClickListener(AiSummaryLayout.FunctionClickListener functionClickListener) {

    }


    public void setSumPromptVisible(int visibility) {
        if (mSumPrompt != null) {
            mSumPrompt.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides only mLayoutPreviewAddTemplate; no other row is changed.
     */
    public void showNormalAndCall(boolean show) {
        if (mLayoutPreviewAddTemplate == null) {
            return;
        }
        mLayoutPreviewAddTemplate.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScrollerViewBar(boolean show) {
        if (mSumPrompt == null) {
            return;
        }
        mSumPrompt.setVerticalScrollBarEnabled(show);
    }

    private void changeExpandedState(int state, boolean delay) {
        VoiceLogger.logError(TAG, "changeExpandedState: " + state);
        // This view is made visible before any height change, so even state 1 leaves it visible
        // with only the scroll view gone.
        setVisibility(VISIBLE);
        mLastExpandState = mExpandState;
        mExpandState = state;
        // 状态 1 收起为高度 0，状态 0 和 3 使用默认高度
        switch (state) {
            case 1:
                changeRootHeightImmediately(0);
                break;
            case 0:
            case 3:
                changeRootHeightImmediately(mDefaultContentHeight);
                break;
            default:
                break;
        }
    }

}
