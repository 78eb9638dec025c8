/*
 * Hosts a bottom sheet that first offers a list of summary styles and then shows the generated
 * summary, moving between expanded, highest and minibar states. Construction inflates the
 * container layout, wires the toolbar title and generate button, and then builds the content view
 * and the style list inside one shared content container. Callers switch pages with
 * showChooseStylePage or showPage, push streamed markdown and finish events through methods that
 * run on the main thread, and close the sheet with or without animation. A vertical drag that
 * starts on the drop button or the title becomes a swipe up or down. The visible child page
 * reports the state it moved to; mShowState records it, and it drives the indicator icon, the
 * title margins and the rounded or full-screen layout. Render config flags decide whether the
 * newer title, template and content styles apply.
 */
package com.hihonor.pelrivex.aigc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.manager.config.AiSummaryRenderConfig;
import com.hihonor.pelrivex.manager.config.I18nMapHelper;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.threading.MainHandler;
import app.voice.util.CommonUtils2;
import app.qualanex.VoiceLogger;
import interpolator.SmoothInterpolator;
import webbridge.AigcJsBridge;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AiSummaryLayout extends FrameLayout
{
    /**
     * Sheet states held in mShowState. changeToolbarIndicater maps EXPANDED to the flat icon,
     * HEIGHEST to the down icon and MINIBAR to the up icon. HIDDEN has no icon and yields
     * INVALID_VALUE, which updateToolBarTitleAndIndicate ignores.
     */
    public static final int BOTTOM_SHEET_EXPANDED = 0;

    public static final int BOTTOM_SHEET_MINIBAR = 1;

    public static final int BOTTOM_SHEET_HIDDEN = 2;

    public static final int BOTTOM_SHEET_HEIGHEST = 3;

    public static final int TOOL_BAR_HEIGHT = 80;

    public static final int MARGIN_STATUS_BAR = 8;

    /**
     * Duration in milliseconds of both the slide-in animation and the slide-out animation.
     */
    public static final int ANIMATOR_DURATION_NORMAL = 307;

    public static final int ANIMATOR_DURATION_HIGHEST = 512;

    /**
     * Duration in milliseconds of the side-margin animation run by updateAiSummaryRootViewParams.
     */
    public static final long DURATION_300 = 300;

    /**
     * Question types matched by setAbsAndSumPopMenuStateWithMeetType, where each one is mapped to
     * a pop menu index.
     */
    public static final String QUESTION_TYPE_SUMMARY_NORMAL = "agi-record-summary";

    public static final String QUESTION_TYPE_SUMMARY_CALL = "agi-callrecord-summary";

    public static final String QUESTION_TYPE_SUMMARY_REGULAR_REPORT = "note-summary-regular-report";

    public static final String QUESTION_TYPE_SUMMARY_INTERVIEW = "note-summary-interview";

    public static final String QUESTION_TYPE_SUMMARY_BRAINSTORMING = "note-summary-brainstorming";

    public static final String QUESTION_TYPE_SUMMARY_PRESENTATION_MEET = "note-summary-presentation-meeting";

    public static final String QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE = "note-summary-training-improvement";

    public static final int INVALID_VALUE = -1;

    /**
     * States accepted by updateGenerateSummaryState. Each one picks the toolbar description text
     * and whether the control view is hidden or changed.
     */
    public static final int GENERATE_SUMMARY_SUCCESS = 0;

    public static final int GENERATE_SUMMARY_START = 1;

    public static final int GENERATE_SUMMARY_FAIL = -1;

    public static final int EXPAND_VIEW_HEIGHT = 36;

    private static final String TAG = "AiSummaryView";

    private static final float LIST_HEIGHT_RATIO = 0.6f;

    /**
     * Length of the array filled by getLocationInWindow, with x at index 0 and y at index 1.
     */
    private static final int LOCATION_X_Y = 2;

    /**
     * Minimum vertical travel, in dp and converted to px at use, before a drag from the drag area
     * counts as a swipe.
     */
    private static final int FLING_MIN_DISTANCE = 20;

    /**
     * Indicator kinds. DOWN shows the down icon and collapses on click, UP shows the up icon and
     * expands on click, and FLAT shows an icon with no click action.
     */
    private static final int TOOLBAR_INDICATE_DOWN = 1;

    private static final int TOOLBAR_INDICATE_UP = 2;

    private static final int TOOLBAR_INDICATE_FLAT = 0;

    private static final int TOOLBAR_MARGIN = 20;

    /**
     * Shared parent of the content view and the style list, found in the inflated root layout.
     */
    private FrameLayout mContentContainer;

    /**
     * True from the first showChooseStylePage until the hide animation ends or closeImmediately
     * runs. This stops the slide-in from replaying while the sheet is already shown.
     */
    private boolean mIsShowState = false;

    /**
     * Style selection page. Created in initListPage during init and added to mContentContainer
     * only if it has no parent.
     */
    private AiSummaryStyleListView mStyleListView;

    /**
     * Summary page. Created by initContentPage or initListPage, whichever runs first, and reused
     * after that.
     */
    private AiSummaryContentView mContentView;

    private ExportListener mExportListener;

    private FunctionClickListener mUserFunctionClickListener;

    /**
     * Caller's flow listener. It is package-private, set through setFlowShowListener, and called
     * only from mFlowShowListener.
     */
    AigcJsBridge.AigcPreviewListener mUserFlowShowListener;

    /**
     * Built by the content view in initListPage and rebuilt whenever the content style flag is
     * set; callers read it through getAiSumPopMenu.
     */
    private HnListPopupWindow mSummaryPopMenu;

    /**
     * Index chosen by setAbsAndSumPopMenuStateWithMeetType or set directly, and read back through
     * getAiSumPopMenuState.
     */
    private int mAiSumPopMenuState;

    private View mRootView;

    /**
     * Transparent full-size view added next to the sheet while it is shown, so that touches above
     * the sheet can be consumed.
     */
    private View mMaskView;

    private int mDefaultContentHeight;

    // 底部sheet的引导图标
    private HwImageView mToolbarIndicate;

    // title布局
    private AutoTitleLayoutView mToolbarTitle;

    // 拖拽区域
    private View mDropButton;

    // 生成AI总结区域
    private View mAIGenerateView;

    // 底部sheet容器
    private View mAiSummaryContainer;

    // 底部sheet
    private View mAiSummaryRootView;

    /**
     * Y of the last down event and of the latest move, both from this view's events. Their
     * difference is the drag offset that decides swipe direction.
     */
    private float mTounchStartY;

    private float mTounchEndY;

    // 总结是否插入到原笔记，默认是插入到原笔记
    private boolean insertToOrigin = true;

    /**
     * Checked by addMaskView. When false, showing the sheet adds no mask.
     */
    private volatile boolean mIsShowMaskView = true;

    /**
     * Starts as a default config from the builder, so getI18nMap has a config to read before
     * setRenderConfig is ever called.
     */
    private AiSummaryRenderConfig mRenderConfig = new AiSummaryRenderConfig.RenderConfigBuilder()
            .build();

    private PopWindowCallback mPopWindowCallback;

    private OnGenerateSummaryCallBack mOnGenerateCallBack;

    // 刷新小棒显示的状态
    private volatile int mShowState = BOTTOM_SHEET_EXPANDED;

    /**
     * When true, the style-based menu indices in setAbsAndSumPopMenuStateWithMeetType are shifted
     * up by two.
     */
    private boolean isNeedAddNewTemplate = false;

    // 当前需要手机最新的模板样式
    private boolean isNeedShowNewTemplateStyle = false;

    // 当前是否需要显示新版标题
    private boolean isNeedShowNewTitleStyle = false;

    // 当前是否需要显示新的模版内容样式
    private boolean isNeedShowNewTemplateContentStyle = false;

    /**
     * Set on each ACTION_DOWN to whether the touch began inside the drop button or toolbar title
     * hit rect. Swipes count only when this is true.
     */
    private boolean isInTouchableArea;

    /**
     * Wraps the caller's listener, which gets the first chance to handle an action. If the caller
     * does not consume it, "stopSummary" re-enables the toolbar button and is consumed; any other
     * action returns false.
     */
    private FunctionClickListener mFunctionClickListener = new FunctionClickListener()
    {
        @Override
        public boolean onClick(String action, Object data)
        {
            boolean consumer = false;
            if (mUserFunctionClickListener != null)
            {
                consumer = mUserFunctionClickListener.onClick(action, data);
            }

            if (consumer)
            {
                return consumer;
            }

            if ("stopSummary".equals(action))
            {
                setOperationBtnStatus(true);
                return true;
            }

            return false;
        }
    };

    /**
     * Handed to the content view in showPage. It forwards start and finish to the caller's
     * listener, and after finish it re-enables the toolbar button.
     */
    private AigcJsBridge.AigcPreviewListener mFlowShowListener = new AigcJsBridge.AigcPreviewListener()
    {
        @Override
        public void onContentChange()
        {
        }

        @Override
        public void onFinishAIPrview(String markdown, String state, int code)
        {
            if (mUserFlowShowListener != null)
            {
                mUserFlowShowListener.onFinishAIPrview(markdown, state, code);
            }

            // Posted to the main thread, so the button update runs there whichever thread
            // delivered the callback.
            MainHandler.post(() -> setOperationBtnStatus(true));
        }

        @Override
        public void onStartAIPrviewFlow()
        {
            if (mUserFlowShowListener != null)
            {
                mUserFlowShowListener.onStartAIPrviewFlow();
            }
        }
    };

    /**
     * Every constructor runs init, which inflates the layout and leaves the sheet invisible until
     * it is shown.
     */
    public AiSummaryLayout(Context context)
    {
        super(context);
        init();
    }

    public AiSummaryLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AiSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AiSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * True both for INVISIBLE, which is the state after init and after closing, and for GONE.
     */
    public boolean isHidden()
    {
        return getVisibility() != View.VISIBLE;
    }

    /**
     * Disables the toolbar button while a preview runs. Both steps are posted together so they
     * reach the content view on the main thread in that order.
     */
    public void startAIPreview(String question)
    {
        MainHandler.post(() ->
        {
            setOperationBtnStatus(false);
            mContentView.startAIPreview(question);
        });
    }

    public void endAIPreview()
    {
        Log.e(TAG, "endAIPreview");
        MainHandler.runOnMainThread(() -> mContentView.endAIPreview());
    }

    public void pauseAIPreview()
    {
        Log.e(TAG, "pauseAIPreview");
        MainHandler.runOnMainThread(() -> mContentView.pauseAIPreview());
    }

    /**
     * Gives the content view the menu built in initListPage or in
     * setNeedShowNewTemplateContentStyle.
     */
    public void setAiSumPopMenu()
    {
        mContentView.setmAiSumPopMenu(mSummaryPopMenu);
    }

    public void changeSummarySureBtnText(boolean isExport)
    {
        if (mContentView != null)
        {
            mContentView.changeSummarySureBtnText(isExport);
        }
    }

    /**
     * Same as closeWithAnimation.
     */
    public void close()
    {
        closeWithAnimation();
    }

    public void renderHistoryData(String jsonData)
    {
        mContentView.renderHistoryData(jsonData);
    }

    public void resetFlowingPage(String content, boolean isFinishCancel)
    {
        mContentView.resetFlowingPage(content, isFinishCancel);
    }

    public HnListPopupWindow getAiSumPopMenu()
    {
        return mSummaryPopMenu;
    }

    public int getAiSumPopMenuState()
    {
        return mAiSumPopMenuState;
    }

    public void setRenderFinishDataConsumer(Consumer<String> consumer)
    {
        if (mContentView != null)
        {
            mContentView.setRenderFinishDataConsumer(consumer);
        }
    }

    /**
     * Does nothing for a null menu. The menu passed in need not be the one this layout holds.
     */
    public void setPopMenuListener(HnListPopupWindow mPopMenu, AdapterView.OnItemClickListener listener)
    {
        if (mPopMenu == null)
        {
            return;
        }
        mPopMenu.setOnItemClickListener(listener);
    }

    /**
     * Maps a question type to a menu index. With isNeedAddNewTemplate false: brainstorming gives
     * 1, interview 2, training 3, presentation 4 and regular report 0. With it true, each of these
     * is two higher, so interview gives 4 and regular report 2. Normal summary always gives 0 and
     * call summary always gives 1. An unknown type leaves the stored index as it was, and a null
     * type throws NullPointerException from the string switch.
     */
    public void setAbsAndSumPopMenuStateWithMeetType(String meetType)
    {
        int menuState = 0;
        if (isNeedAddNewTemplate)
        {
            menuState = 2;
        }

        switch (meetType)
        {
            case QUESTION_TYPE_SUMMARY_NORMAL:
                setAiSumPopMenuState(0);
                break;

            case QUESTION_TYPE_SUMMARY_BRAINSTORMING:
                setAiSumPopMenuState(menuState + 1);
                break;

            case QUESTION_TYPE_SUMMARY_INTERVIEW:
                setAiSumPopMenuState(menuState + 2);
                break;

            case QUESTION_TYPE_SUMMARY_TRAIN_IMPROVE:
                setAiSumPopMenuState(menuState + 3);
                break;

            case QUESTION_TYPE_SUMMARY_PRESENTATION_MEET:
                setAiSumPopMenuState(menuState + 4);
                break;

            case QUESTION_TYPE_SUMMARY_CALL:
                setAiSumPopMenuState(1);
                break;

            case QUESTION_TYPE_SUMMARY_REGULAR_REPORT:
                setAiSumPopMenuState(menuState);
                break;

            default:
                break;
        }
    }

    public void setAiSumPopMenuState(int mAiSumPopMenuState)
    {
        this.mAiSumPopMenuState = mAiSumPopMenuState;
    }

    /**
     * Does nothing when the toolbar title was not found in the layout.
     */
    public void setOperationBtnStatus(boolean status)
    {
        if (mToolbarTitle == null)
        {
            return;
        }
        mToolbarTitle.setButtonEnable(status);
    }

    /**
     * Relies on the style list that init creates.
     */
    public void setChooseListener(OnClickListener listener)
    {
        mStyleListView.setBottomSheetSumPromptListener(listener);
    }

    public void setOnGenerateCallBack(OnGenerateSummaryCallBack mOnGenerateCallBack)
    {
        this.mOnGenerateCallBack = mOnGenerateCallBack;
    }

    /**
     * The UI update is posted, but updateGenerateSummaryState runs at once. That method returns
     * early unless the new content style is on, and it changes views only inside runOnMainThread.
     */
    public void finishAiSummary(String result)
    {
        MainHandler.post(() ->
        {
            setOperationBtnStatus(false);
            mContentView.finishAiSummary(result);
        });
        updateGenerateSummaryState(GENERATE_SUMMARY_SUCCESS);
    }

    /**
     * Keeps the toolbar button disabled while markdown streams in.
     */
    public void markdownFlowingShow(String markdown)
    {
        MainHandler.post(() ->
        {
            setOperationBtnStatus(false);
            mContentView.markdownFlowingShow(markdown);
        });
    }

    public boolean getIsStop()
    {
        return mContentView.getIsStop();
    }

    public void setSummaryCallBack(AiSummaryContentView.OnAISummaryChangeCallBack summaryCallBack)
    {
        if (mContentView != null)
        {
            mContentView.setSummaryCallBack(summaryCallBack);
        }
    }

    public void setExportListener(ExportListener exportListener)
    {
        mExportListener = exportListener;
    }

    public void setFunctionClickListener(FunctionClickListener functionClickListener)
    {
        mUserFunctionClickListener = functionClickListener;
    }

    public void setFlowShowListener(AigcJsBridge.AigcPreviewListener listener)
    {
        this.mUserFlowShowListener = listener;
    }

    public int getShowState()
    {
        return mShowState;
    }

    public void setPopWindowCallback(PopWindowCallback popWindowCallback)
    {
        this.mPopWindowCallback = popWindowCallback;
    }

    /**
     * Hides the generate area and detaches the style list. It then creates and adds a content view
     * only if none exists, so repeated calls never add a second one. The change-type control
     * inside a newly created content view starts hidden. During init the style list does not exist
     * yet, so only the content view is built here.
     */
    public void initContentPage()
    {
        if (mAIGenerateView != null)
        {
            mAIGenerateView.setVisibility(GONE);
        }

        if (mStyleListView != null)
        {
            mStyleListView.setVisibility(GONE);
            mContentContainer.removeView(mStyleListView);
        }

        if (mContentView == null)
        {
            mContentView = new AiSummaryContentView(getContext());
            setToolBarCangeTypeVisible(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            mContentContainer.addView(mContentView, params);
        }
    }

    /**
     * A null config is ignored and the previous one is kept. Otherwise the content view receives
     * the config first, and then the four style flags are applied through their setters, which
     * also update the child views.
     */
    public void setRenderConfig(AiSummaryRenderConfig renderConfig)
    {
        if (renderConfig == null)
        {
            Log.w(TAG, "setRenderConfig null");
            return;
        }

        mRenderConfig = renderConfig;
        if (mContentView != null)
        {
            mContentView.setRenderConfig(mRenderConfig);
        }

        setNeedAddNewTemplate(mRenderConfig.isNeedAddNewTemplate());
        setNeedShowNewTitleStyle(mRenderConfig.isNeedShowNewTitleStyle());
        setNeedShowNewTemplateStyle(mRenderConfig.isNeedShowNewTemplateStyle());
        setNeedShowNewTemplateContentStyle(mRenderConfig.isNeedShowNewTemplateContentStyle());
    }

    public Map<String, String> getI18nMap()
    {
        return mRenderConfig.getI18n();
    }

    /**
     * Keeps a hidden content view, creating one if needed, because the pop menu is built from it.
     * The style list is added only when it has no parent, so repeated calls do not re-add it. Both
     * pages end hidden until showChooseStylePage or showPage runs.
     */
    public void initListPage()
    {
        if (mContentView != null)
        {
            mContentView.setVisibility(GONE);
        }
        else
        {
            mContentView = new AiSummaryContentView(getContext());
            mContentView.setVisibility(GONE);
        }

        if (mStyleListView == null)
        {
            mStyleListView = new AiSummaryStyleListView(getContext());
        }
        // Rebuilt on every call, replacing any earlier menu.
        mSummaryPopMenu = mContentView.initAiSumPopMenu();
        if (mStyleListView.getParent() == null)
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            mContentContainer.addView(mStyleListView, params);
        }

        mStyleListView.setVisibility(GONE);
        if (mAIGenerateView != null)
        {
            mAIGenerateView.setVisibility(GONE);
        }
    }

    /**
     * Switches to the style list. It hides the content view and the toolbar button, sets the title
     * and left icon, and shows the generate area only with the new template style. The slide-in
     * runs only while mIsShowState is false. The indicator is always reset to expanded, which also
     * refreshes the title margins and the layout style.
     */
    public void showChooseStylePage()
    {
        if (mContentView != null)
        {
            mContentView.setVisibility(GONE);
        }

        if (mToolbarTitle != null)
        {
            mToolbarTitle.setButtonVisible(false);
        }

        if (mStyleListView == null)
        {
            mStyleListView = new AiSummaryStyleListView(getContext());
        }

        mStyleListView.setVisibility(VISIBLE);
        if (mToolbarTitle != null)
        {
            mToolbarTitle.setTitleTextId(isNeedShowNewTitleStyle ? R.string.hvc_ai_summary : R.string.voice_meeting_minutes);
            mToolbarTitle.setLeftIconVisibility(VISIBLE);
        }

        if (isNeedShowNewTemplateContentStyle())
        {
            changeTitleLRMargin(getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp), false);
        }

        if (mAIGenerateView != null)
        {
            mAIGenerateView.setVisibility(isNeedShowNewTemplateStyle ? VISIBLE : GONE);
        }

        mStyleListView.setSumPromptVisible(VISIBLE);
        setToolBarCangeTypeVisible(true);

        if (!mIsShowState)
        {
            mIsShowState = true;
            animateToExpandedFromHidden();
        }
        changeToolbarIndicater(BOTTOM_SHEET_EXPANDED);
    }

    /**
     * Looks up the change-type control inside the content view. Does nothing before a content view
     * exists.
     */
    public void setToolBarCangeTypeVisible(boolean visible)
    {
        if (mContentView != null)
        {
            View changeType = mContentView.findViewById(R.id.style_change);
            changeType.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Switches to the summary page for the given question type, and returns at once if there is no
     * content view. "call-summary-normal" takes its title from the i18n map and uses an
     * insert-into-note button. Any other type uses the meeting minutes title and an export button
     * and sets insertToOrigin to false for insertText. A null type throws NullPointerException at
     * equals.
     */
    public void showPage(String questionType)
    {
        if (mContentView == null)
        {
            return;
        }

        if (mStyleListView != null)
        {
            mStyleListView.setVisibility(GONE);
        }

        if (mAIGenerateView != null)
        {
            mAIGenerateView.setVisibility(GONE);
        }

        if (mToolbarTitle != null)
        {
            mToolbarTitle.setButtonVisible(true);
        }

        if (questionType.equals("call-summary-normal"))
        {
            Map<String, String> map = I18nMapHelper.getMap();
            mToolbarTitle.setTitleText(CollectionUtils.getValue(map, "aiSummaryTitle"));
            mToolbarTitle.setButtonTextId(R.string.insert_into_original_note);
            insertToOrigin = true;
        }
        else
        {
            mToolbarTitle.setTitleTextId(R.string.voice_meeting_minutes);
            mToolbarTitle.setButtonTextId(R.string.export_to_note);
            mToolbarTitle.setLeftIconVisibility(VISIBLE);
            insertToOrigin = false;
        }

        // Under the new content style the button is hidden and 16dp side spacing is applied to the
        // title and the web content. The new title style overrides whatever title was set above.
        boolean isShowNewStyle = isNeedShowNewTemplateContentStyle();
        VoiceLogger.logInfo(TAG, "showPage  isShowNewStyle = " + isShowNewStyle);
        if (mToolbarTitle != null)
        {
            mToolbarTitle.setButtonVisible(!isShowNewStyle);
            if (isNeedShowNewTitleStyle)
            {
                mToolbarTitle.setTitleTextId(R.string.hvc_ai_summary);
            }
        }

        // Makes the layout visible directly, with no slide-in animation and without setting
        // mIsShowState.
        this.setVisibility(VISIBLE);
        setOperationBtnStatus(true);

        if (mContentView != null)
        {
            mContentView.setVisibility(VISIBLE);
            mContentView.show(questionType);

            // Listeners are attached on every show, so setter calls made after a show take effect
            // at the next showPage.
            mContentView.setFunctionClickListener(mFunctionClickListener);
            mContentView.setPopWindowCallback(mPopWindowCallback);
            mContentView.setFlowRenderListener(mFlowShowListener);
        }

        if (isShowNewStyle)
        {
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            changeTitleLRMargin(margin, false);
            changeWebLRPadding(margin, false);
        }
        VoiceLogger.logInfo(TAG, "showPage  getShowState = " + getShowState());
        // Keeps the highest state when the sheet is already there under the new content style; in
        // every other case the indicator goes back to expanded.
        if (getShowState() == BOTTOM_SHEET_HEIGHEST && isShowNewStyle)
        {
            return;
        }

        changeToolbarIndicater(BOTTOM_SHEET_EXPANDED);
    }

    /**
     * The content view handles the toolbar button using the insertToOrigin target chosen in
     * showPage. Its callback then notifies the export listener and closes the content view, and
     * does nothing at all when no export listener is set.
     */
    public void insertText()
    {
        if (mContentView == null)
        {
            return;
        }

        mContentView.onToolbarRightBtnClick(insertToOrigin, () ->
        {
            if (mExportListener == null)
            {
                return;
            }
            mExportListener.onExport();
            Log.i(TAG, " insert to notes");

            if (mContentView != null)
            {
                mContentView.close();
            }
        });
    }

    /**
     * Acts only with the new content style. START hides the control view, while SUCCESS and FAIL
     * change it, and each sets a matching toolbar description text. Any other value matches no
     * branch, so text stays 0 and the lambda stops without updating anything.
     */
    public void updateGenerateSummaryState(int state)
    {
        if (!isNeedShowNewTemplateContentStyle())
        {
            VoiceLogger.logWarning(TAG, "updateGenerateSummaryState is not support");
            return;
        }

        VoiceLogger.logWarning(TAG, "updateGenerateSummaryState state = " + state);
        MainHandler.runOnMainThread(() ->
        {
            int text = 0;
            if (state == GENERATE_SUMMARY_START)
            {
                hideControlView();
                text = R.string.hvc_ai_summary_content_generateion;
            }
            else if (state == GENERATE_SUMMARY_SUCCESS)
            {
                changeControlView();
                text = R.string.hvc_ai_summary_generateion_completed;
            }
            else if (state == GENERATE_SUMMARY_FAIL)
            {
                changeControlView();
                text = R.string.hvc_ai_summary_fail_to_generate;
            }

            if (text == 0)
            {
                return;
            }

            setToolbarDesTvText(getContext().getString(text));
        });
    }

    /**
     * Stores the flag used for menu indices and pushes it to each child view that exists.
     */
    private void setNeedAddNewTemplate(boolean isNeedAddNewTemplate)
    {
        this.isNeedAddNewTemplate = isNeedAddNewTemplate;

        if (mStyleListView != null)
        {
            mStyleListView.showNormalAndCall(isNeedAddNewTemplate);
        }

        if (mContentView != null)
        {
            mContentView.setNeedAddNewTemplate(isNeedAddNewTemplate);
        }
    }

    public boolean isNeedAddNewTemplate()
    {
        return isNeedAddNewTemplate;
    }

    public boolean isNeedShowNewTemplateContentStyle()
    {
        return isNeedShowNewTemplateContentStyle;
    }

    /**
     * 底部sheed的样式
     */
    private void setNeedShowNewTemplateStyle(boolean isNeedShowNewTemplateStyle)
    {
        // The flag is stored every time. The style list is restyled only when the flag is true:
        // the preview item gets the selected background and the scroll bar is hidden. A false flag
        // leaves the views untouched.
        this.isNeedShowNewTemplateStyle = isNeedShowNewTemplateStyle;
        if (mStyleListView == null || !isNeedShowNewTemplateStyle)
        {
            return;
        }

        View yoyoSummaryView = mStyleListView.findViewById(R.id.layout_preview_normal_summary);
        if (yoyoSummaryView != null)
        {
            yoyoSummaryView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.yoyo_prompt_background_select));
        }
        mStyleListView.showScrollerViewBar(false);
    }

    public boolean isNeedShowNewTemplateStyle()
    {
        return isNeedShowNewTemplateStyle;
    }

    /**
     * 头部标题文字的样式
     */
    private void setNeedShowNewTitleStyle(boolean isNeedShowNewTitleStyle)
    {
        // Read by showChooseStylePage and showPage to choose the title string.
        this.isNeedShowNewTitleStyle = isNeedShowNewTitleStyle;
    }

    /**
     * 底部sheet内容区域的样式
     */
    private void setNeedShowNewTemplateContentStyle(boolean isNeedShowNewStyle)
    {
        // Stores the flag, passes it to the content view and rebuilds the pop menu so the menu
        // matches the style.
        this.isNeedShowNewTemplateContentStyle = isNeedShowNewStyle;
        if (mContentView != null)
        {
            mContentView.setNeedShowNewTemplateContentStyle(isNeedShowNewStyle);
            // 加载AI总结弹出页面
            mSummaryPopMenu = mContentView.initAiSumPopMenu();
        }

        // With the new style the container gets a rounded background, 12dp margins on the left,
        // right and bottom, and an outline clip with a 32dp corner radius. The outline provider
        // reads the radius each time the outline is requested.
        if (isNeedShowNewStyle)
        {
            if (mAiSummaryContainer != null)
            {
                mAiSummaryContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ai_sumy_corner_button_background));

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAiSummaryContainer.getLayoutParams();
                if (params != null)
                {
                    int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                    params.setMargins(margin, 0, margin, margin);
                }

                mAiSummaryContainer.setClipToOutline(true);
                mAiSummaryContainer.setOutlineProvider(new ViewOutlineProvider()
                {
                    @Override
                    public void getOutline(View view, Outline outline)
                    {
                        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
            }
        }

        // Bottom navigation bar padding is installed only for the new style; a null view makes
        // matchBotNavigationBar just log.
        matchBotNavigationBar(isNeedShowNewStyle ? mAiSummaryRootView : null);
    }

    /**
     * On each insets dispatch this sets the view's bottom padding to the navigation bar inset and
     * keeps its other padding. The same insets object is returned, so children still receive it.
     */
    private void matchBotNavigationBar(View view)
    {
        if (view == null)
        {
            VoiceLogger.logWarning(TAG, "matchBotNavigationBar view is null");
            return;
        }
        view.setOnApplyWindowInsetsListener((v, windowInsets) ->
        {
            Insets bottomInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomInsets.bottom);
            return windowInsets;
        });
    }

    /**
     * 更新底部sheet视图
     *
     * @param expandState 是否全屏展开
     */
    public void updateSummaryLayoutView(boolean expandState)
    {
        // Applies only under the new content style. Expanded: container side margins animate to 0,
        // side offsets become 24dp, the container loses its rounded background, and the root view
        // gets the top-corner background. Not expanded: 12dp margins, 16dp offsets, and the two
        // backgrounds swap back.
        if (!isNeedShowNewTemplateContentStyle())
        {
            VoiceLogger.logWarning(TAG, "updateSummaryLayoutView is not support");
            return;
        }

        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        updateAiSummaryRootViewParams(expandState ? 0 : margin);

        int LROffset = getContext().getResources().getDimensionPixelSize(expandState ? R.dimen.dimen_24dp : R.dimen.dimen_16dp);
        changeWebLRPadding(LROffset, true);
        changeTitleLRMargin(LROffset, true);

        if (mAiSummaryContainer != null)
        {
            // Clears only the top padding and keeps the other three sides.
            mAiSummaryContainer.setPadding(mAiSummaryContainer.getPaddingLeft(),
                    0,
                    mAiSummaryContainer.getPaddingRight(),
                    mAiSummaryContainer.getPaddingBottom());

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ai_sumy_corner_button_background);
            mAiSummaryContainer.setBackground(expandState ? null : drawable);
        }

        if (mAiSummaryRootView != null)
        {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ai_sumy_up_corner_bg_no_shadow);
            mAiSummaryRootView.setBackground(expandState ? drawable : null);
        }
    }

    /**
     * -1, which is INVALID_VALUE from the hidden state, leaves everything unchanged. Any other
     * kind refreshes, in order, the description text visibility, the title margins, the
     * full-screen layout and the indicator icon.
     */
    public void updateToolBarTitleAndIndicate(int type)
    {
        if (type == -1)
        {
            return;
        }

        showToolBarDesTv(type);
        updateToolbarTitleParams(type);
        updateSummaryMachShowState(type);
        changeToolbarIndicateImageSource(type);
    }

    /**
     * Also swaps the click action: the down icon collapses the sheet, the up icon expands it, and
     * the flat icon clears the listener. An unknown kind changes nothing.
     */
    private void changeToolbarIndicateImageSource(int type)
    {
        if (mToolbarIndicate == null)
        {
            return;
        }

        if (type == TOOLBAR_INDICATE_FLAT)
        {
            mToolbarIndicate.setImageResource(R.drawable.ic_bottomsheet_toolbar_flat);
            mToolbarIndicate.setOnClickListener(null);
        }
        else if (type == TOOLBAR_INDICATE_DOWN)
        {
            mToolbarIndicate.setImageResource(R.drawable.ic_bottomsheet_toolbar_down);
            mToolbarIndicate.setOnClickListener((v) -> onLayoutSwipeDown());
        }
        else if (type == TOOLBAR_INDICATE_UP)
        {
            mToolbarIndicate.setImageResource(R.drawable.ic_bottomsheet_toolbar_up);
            mToolbarIndicate.setOnClickListener((v) -> onLayoutSwipeUp());
        }
    }

    private void updateSummaryMachShowState(int type)
    {
        // TOOLBAR_INDICATE_DOWN means the sheet is at its highest, so the full-screen layout is
        // used.
        if (type == TOOLBAR_INDICATE_DOWN)
        {
            updateSummaryLayoutView(true);
        }
        else
        {
            updateSummaryLayoutView(false);
        }
    }

    /**
     * Shows the description text only for the UP kind, which is the minibar. Without the new
     * content style it is always hidden.
     */
    private void showToolBarDesTv(int type)
    {
        if (mToolbarTitle == null)
        {
            return;
        }

        if (!isNeedShowNewTemplateContentStyle())
        {
            VoiceLogger.logWarning(TAG, "showToolBarDesTv is not support");
            mToolbarTitle.showToolBarDesTv(false);
            return;
        }

        boolean isShowTvDesState = type == TOOLBAR_INDICATE_UP;

        mToolbarTitle.showToolBarDesTv(isShowTvDesState);
    }

    private void setToolbarDesTvText(String text)
    {
        if (mToolbarTitle == null)
        {
            return;
        }

        mToolbarTitle.setToolbarDesTvText(text);
    }

    /**
     * For the UP kind the title gets a 14dp bottom margin and a 4dp top margin; for every other
     * kind both are 0.
     */
    private void updateToolbarTitleParams(int type)
    {
        if (!isNeedShowNewTemplateContentStyle())
        {
            VoiceLogger.logWarning(TAG, "updateToolbarTitleParams is not support");
            return;
        }

        int bottomMargin = type == TOOLBAR_INDICATE_UP ?
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_14dp) : 0;
        int tvTitleMargin = type == TOOLBAR_INDICATE_UP ?
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp) : 0;

        changeTitleBottomMargin(bottomMargin);
        changeTitleTopMargin(tvTitleMargin);
    }

    private void changeTitleBottomMargin(int bottomMargin)
    {
        if (mToolbarTitle == null)
        {
            return;
        }

        mToolbarTitle.changeTitleBottomMargin(bottomMargin);
    }

    public void changeWebLRPadding(int padding, boolean isAnim)
    {
        if (mContentView == null)
        {
            return;
        }

        mContentView.changeAiWebContainerPaddingForAnim(padding, isAnim);
    }

    private void changeTitleTopMargin(int tvTitleMargin)
    {
        if (mToolbarTitle == null)
        {
            return;
        }

        mToolbarTitle.changeTitleTopMargin(tvTitleMargin);
    }

    private void changeTitleLRMargin(int LROffset, boolean isAnim)
    {
        if (mToolbarTitle == null)
        {
            return;
        }

        mToolbarTitle.changeTitleLRMargin(LROffset, isAnim);
    }

    /**
     * Records the highest state and shows the down icon. It skips the other updates that
     * changeToolbarIndicater makes, such as title margins and the full-screen layout.
     */
    public void updateExpandIndicate()
    {
        this.mShowState = BOTTOM_SHEET_HEIGHEST;
        changeToolbarIndicateImageSource(TOOLBAR_INDICATE_DOWN);
    }

    private void init()
    {
        // Starts INVISIBLE so nothing appears before the slide-in runs.
        setVisibility(INVISIBLE);
        ContextUtils.setAppContext(getContext());

        // Inflated without a parent and then added with MATCH_PARENT params, so these params are
        // the ones that apply.
        mRootView = LayoutInflater.from(getContext())
                .inflate(R.layout.ai_summary_container_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mRootView, params);

        mContentContainer = (FrameLayout) mRootView.findViewById(R.id.bottom_sheet_content);
        mAIGenerateView = mRootView.findViewById(R.id.ai_generate_container);
        mAiSummaryContainer = mRootView.findViewById(R.id.ai_summary_view_container);
        mAiSummaryRootView = mRootView.findViewById(R.id.ai_summary_view_root);

        // Found through this view, whose search reaches into the root view that was just added as
        // a child.
        mDropButton = findViewById(R.id.drop_down_button);
        mToolbarIndicate = findViewById(R.id.wisdom_bottomsheet_indicate);
        mToolbarTitle = findViewById(R.id.auto_title_layout_view);

        // Needs mToolbarTitle, so it runs after the lookups.
        setAutoLayoutClickListener();

        if (mToolbarTitle != null)
        {
            mToolbarTitle.setIconVisible(true);
            mToolbarTitle.setButtonVisible(false);
        }

        View generateButton = mRootView.findViewById(R.id.ai_generate_btn);
        if (generateButton != null)
        {
            // Does nothing until setOnGenerateCallBack has been called.
            generateButton.setOnClickListener((v) ->
            {
                if (mOnGenerateCallBack != null)
                {
                    mOnGenerateCallBack.onGenerateSummary();
                }
            });
        }

        // The content page is built before the list page, so initListPage finds and reuses the
        // content view instead of creating another.
        initContentPage();
        initListPage();
    }

    private void setAutoLayoutClickListener()
    {
        if (mToolbarTitle == null)
        {
            return;
        }
        // Close goes through mFunctionClickListener so the caller can consume it; export goes to
        // insertText.
        mToolbarTitle.setAutoLayoutClickListener(new AutoTitleLayoutView.OnAutoLayoutClickListener()
        {
            @Override
            public void onClose()
            {
                closePage();
            }

            @Override
            public void onExport()
            {
                insertText();
            }
        });
    }

    public void changeControlView()
    {
        MainHandler.runOnMainThread(() ->
        {
            if (mContentView != null)
            {
                mContentView.changeControlView();
            }
        });
    }

    public void hideControlView()
    {
        MainHandler.runOnMainThread(() ->
        {
            if (mContentView != null)
            {
                mContentView.hideControlView();
            }
        });
    }

    /**
     * Takes the gesture from the children only after a move has travelled at least 20dp from the
     * down point and the down landed in the drop button or title. Example: down at y 100 on the
     * title, then a move to y 160 at 3px per dp gives offset 60, which equals the 60px threshold,
     * so the gesture is intercepted. Later events then go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        float x = ev.getX();
        float y = ev.getY();

        boolean intercept = false;
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mTounchStartY = ev.getY();
                Rect item1 = new Rect();
                Rect item2 = new Rect();

                if (mDropButton != null && mToolbarTitle != null)
                {
                    mDropButton.getHitRect(item1);
                    mToolbarTitle.getHitRect(item2);

                    boolean contain = item1.contains((int) x, (int) y) || item2.contains((int) x, (int) y);
                    isInTouchableArea = contain;
                }
                else
                {
                    isInTouchableArea = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                mTounchEndY = ev.getY();
                float offset = mTounchEndY - mTounchStartY;
                VoiceLogger.logInfo(TAG, "onInterceptTouchEvent:" + isInTouchableArea + "," + offset);
                // isNeedInercpet is true while the move is still under the threshold; in that case
                // nothing is intercepted.
                boolean isNeedInercpet = Math.abs(offset) < CommonUtils2.dpToPx(getContext(), FLING_MIN_DISTANCE);
                if (!isNeedInercpet && isInTouchableArea)
                {
                    intercept = true;
                    VoiceLogger.logWarning(TAG, "onInterceptTouchEvent,intercept true");
                }
                break;

            default:
                intercept = false;
                break;
        }

        if (!intercept)
        {
            intercept = super.onInterceptTouchEvent(ev);
        }

        return intercept;
    }

    /**
     * Returning true on down keeps this view receiving the rest of the gesture. On up, a travel of
     * at least 20dp from a down in the drag area picks a direction: a positive offset, where the
     * finger moved down, collapses the sheet, and a negative offset expands it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mTounchStartY = event.getY();
                mTounchEndY = mTounchStartY;
                Rect item1 = new Rect();
                Rect item2 = new Rect();

                if (mDropButton != null && mToolbarTitle != null)
                {
                    mDropButton.getHitRect(item1);
                    mToolbarTitle.getHitRect(item2);
                    isInTouchableArea = item1.contains((int) x, (int) y) || item2.contains((int) x, (int) y);
                }
                else
                {
                    isInTouchableArea = false;
                }
                return true;

            case MotionEvent.ACTION_UP:
                // mTounchEndY starts at the down point and is updated on ACTION_MOVE, so a tap
                // with no move has a zero offset; a swipe also needs the start to lie in the drag
                // area.
                float offset = mTounchEndY - mTounchStartY;

                VoiceLogger.logInfo(TAG, "onTouchEvent:" + isInTouchableArea + "," + offset);

                boolean isNeedInercpet = Math.abs(offset) < CommonUtils2.dpToPx(getContext(), FLING_MIN_DISTANCE);
                if (!isNeedInercpet && isInTouchableArea)
                {
                    if (offset > 0)
                    {
                        onLayoutSwipeDown();
                    }
                    else
                    {
                        onLayoutSwipeUp();
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                mTounchEndY = event.getY();
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Each call creates a new mask and adds it, full size, to this layout's parent, which is the
     * root view's grandparent. Its touch listener consumes touches whose y is at or above the root
     * view's window y and lets the rest through. When that window y is 0 it consumes nothing.
     */
    private void addMaskView()
    {
        Log.i(TAG, "show mask view: " + mIsShowMaskView);
        if (!mIsShowMaskView)
        {
            return;
        }
        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(getContext().getColor(R.color.transparent));
        mMaskView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int[] location = new int[LOCATION_X_Y];
                mRootView.getLocationInWindow(location);
                float y = event.getY();
                int complete = 0;
                if (location[1] == complete)
                {
                    return false;
                }
                return ((int) y <= location[1]);
            }
        });
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewParent rootViewParent = mRootView.getParent();
        if (rootViewParent != null && rootViewParent.getParent() instanceof ViewGroup)
        {
            ViewGroup pageRootViewGroup =
                    (ViewGroup) rootViewParent.getParent();
            pageRootViewGroup.addView(mMaskView, lp);
            Log.i(TAG, "add mask view end");
        }
    }

    /**
     * Detaches the mask from its parent and clears the reference, so a second call does nothing.
     */
    private void removeMaskView()
    {
        Log.i(TAG, "remove mask view");
        if (mMaskView != null)
        {
            final ViewParent parent = mMaskView.getParent();
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(mMaskView);
            }
            mMaskView = null;
        }
    }

    /**
     * Sends "closeSummaryView" through the wrapping listener. The wrapper has no handling of its
     * own for this action, so closing depends on the caller's listener.
     */
    private void closePage()
    {
        if (mFunctionClickListener != null)
        {
            mFunctionClickListener.onClick("closeSummaryView", null);
        }
    }

    /**
     * Stores the state and converts it to an indicator kind. HIDDEN and unknown values give
     * INVALID_VALUE; the state is still stored, but the toolbar update is then skipped.
     */
    private void changeToolbarIndicater(int type)
    {
        mShowState = type;
        int indicater = INVALID_VALUE;
        if (mShowState == BOTTOM_SHEET_EXPANDED)
        {
            indicater = TOOLBAR_INDICATE_FLAT;
        }
        else if (mShowState == BOTTOM_SHEET_HEIGHEST)
        {
            indicater = TOOLBAR_INDICATE_DOWN;
        }
        else if (mShowState == BOTTOM_SHEET_MINIBAR)
        {
            indicater = TOOLBAR_INDICATE_UP;
        }

        updateToolBarTitleAndIndicate(indicater);
    }

    /**
     * Only a visible child page is asked to move. It reports the state it moved to, and that state
     * updates the indicator. When the style list moves, the generate area reappears under the new
     * template style.
     */
    private void onLayoutSwipeUp()
    {
        Log.i(TAG, "onLayoutSwipeUp :");
        if (mContentView != null && mContentView.getVisibility() == View.VISIBLE)
        {
            mContentView.onSwipeUp((changeTo) ->
            {
                changeToolbarIndicater((int) changeTo);
            });
        }
        if (mStyleListView != null && mStyleListView.getVisibility() == View.VISIBLE)
        {
            mStyleListView.onSwipeUp((changeTo) ->
            {
                changeToolbarIndicater((int) changeTo);

                if (mAIGenerateView != null && isNeedShowNewTemplateStyle)
                {
                    mAIGenerateView.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Mirrors onLayoutSwipeUp, except that a collapsing style list hides the generate area.
     */
    private void onLayoutSwipeDown()
    {
        Log.i(TAG, "onLayoutSwipeDown :");
        if (mContentView != null && mContentView.getVisibility() == View.VISIBLE)
        {
            mContentView.onSwipeDown((changeTo) ->
            {
                changeToolbarIndicater((int) changeTo);
            });
        }

        if (mStyleListView != null && mStyleListView.getVisibility() == View.VISIBLE)
        {
            mStyleListView.onSwipeDown((changeTo) ->
            {
                changeToolbarIndicater((int) changeTo);

                if (mAIGenerateView != null && isNeedShowNewTemplateStyle)
                {
                    mAIGenerateView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * 使用动画展示底部Sheet
     */
    private void animateToExpandedFromHidden()
    {
        // Measures with the screen width as the limit and an unbounded height, to learn the full
        // height before layout. It places the view that far below its slot, makes it visible, and
        // slides it up with decelerating easing. Example: a measured height of 900 at animated
        // value 0.5 gives a translation of 450.
        Log.i(TAG, "animateToExpandedFromHidden");

        addMaskView();

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1.0f);

        measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int mContentHeight = getMeasuredHeight();
        mStyleListView.resetExpandState();
        Log.e(TAG, "mContentHeight2:" + getMeasuredHeight());
        setTranslationY(mContentHeight);
        setVisibility(View.VISIBLE);
        anim.setDuration(ANIMATOR_DURATION_NORMAL);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // 获取当前动画的进度值，0到1之间
                float value = (Float) (animation.getAnimatedValue());
                float currentTop = mContentHeight * (1.0f - value);
                Log.e(TAG, "mContentHeight,getHeight:" + getHeight());
                setTranslationY(currentTop);
            }
        });
        anim.setInterpolator(new DecelerateInterpolator(2.0f));
        anim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationStart(Animator animation)
            {}

            @Override
            public void onAnimationCancel(Animator animation)
            {}
        });
        anim.start();
    }

    /**
     * 使用动画隐藏底部Sheet
     */
    private void animateToHidden()
    {
        // Slides the view down by its current height; value 1 gives translation 0 and value 0
        // gives the full height. When the animation ends it resets the translation, hides the view
        // and clears mIsShowState, so the next showChooseStylePage animates in again.
        Log.i(TAG, "animateToHidden");
        ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0f);
        anim.setDuration(ANIMATOR_DURATION_NORMAL);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // 获取当前动画的进度值，0到1之间
                float value = (Float) (animation.getAnimatedValue());
                float currentTop = getHeight() * (1.0f - value);
                setTranslationY(currentTop);
            }
        });
        anim.setInterpolator(new DecelerateInterpolator(2.0f));
        anim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                setTranslationY(0f);
                setVisibility(View.INVISIBLE);
                mIsShowState = false;
            }

            @Override
            public void onAnimationStart(Animator animation)
            {}

            @Override
            public void onAnimationCancel(Animator animation)
            {}
        });

        anim.start();
    }

    /**
     * 使用动画隐藏底部Sheet
     */
    public void closeWithAnimation()
    {
        // Removes the mask and closes both child pages straight away while the slide-out is still
        // running.
        removeMaskView();
        animateToHidden();
        if (mContentView != null)
        {
            mContentView.close();
        }

        if (mStyleListView != null)
        {
            mStyleListView.close();
        }
    }

    public void closeImmediately()
    {
        // Same teardown without animation. mIsShowState is cleared here because no animation end
        // will clear it.
        removeMaskView();
        setVisibility(View.INVISIBLE);
        mIsShowState = false;
        if (mContentView != null)
        {
            mContentView.close();
        }

        if (mStyleListView != null)
        {
            mStyleListView.close();
        }
    }

    public void setIsNeedShowMaskView(boolean isNeedShow)
    {
        mIsShowMaskView = isNeedShow;
    }

    /**
     * Animates the container's start and end margins from the current start margin to the target
     * over 300 ms. It returns early when there is no container, no layout params, or the start
     * margin already equals the target. Example: going from 36 to 0 px, each frame sets both
     * margins to the animated value and reapplies the params so the container lays out again. Top
     * and bottom margins are not changed.
     */
    public void updateAiSummaryRootViewParams(int margin)
    {
        if (mAiSummaryContainer == null)
        {
            return;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAiSummaryContainer.getLayoutParams();
        if (params == null)
        {
            return;
        }

        int curMargin = params.getMarginStart();
        if (curMargin == margin)
        {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(curMargin, margin);
        valueAnimator.setDuration(DURATION_300).setInterpolator(new SmoothInterpolator());
        valueAnimator.addUpdateListener((valueAnimator1) ->
        {
            int value = (int) valueAnimator1.getAnimatedValue();
            params.setMarginStart(value);
            params.setMarginEnd(value);
            mAiSummaryContainer.setLayoutParams(params);
        });
        valueAnimator.start();
    }

    /**
     * Called when the generate button wired in init is clicked.
     */
    public interface OnGenerateSummaryCallBack
    {
        void onGenerateSummary();
    }

    /**
     * Returns true when the action is consumed. This layout's wrapper uses it, and so does the
     * caller's listener that the wrapper forwards to.
     */
    public interface FunctionClickListener
    {
        boolean onClick(String type, Object data);
    }

    /**
     * Passed to the content view on each showPage.
     */
    public interface PopWindowCallback
    {
        void onCreatePopItems(List<AiSummaryContentView.ItemDataWrapper> menuList);

        boolean onClick(HnListPopupWindow mMenu, View container, AiSummaryContentView.ItemDataWrapper itemData);
    }
}
