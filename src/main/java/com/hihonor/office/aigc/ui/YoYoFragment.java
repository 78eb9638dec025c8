/*
 * Hosts the assistant web page in a resizable panel, and sizes, positions and animates that panel
 * for phones, tablets, foldables, split windows, a writing-tools launch and a note-embedded mode.
 * The factory methods copy the launch arguments and record launcher details in static fields.
 * handleOnCreateView then inflates the binding, registers two receivers, picks a layout, builds
 * the page URL and hands the web view to YoYoPresenter. Most actions from the page or the hosting
 * document are forwarded to the presenter. Panel changes arrive through startPanelAnimation, which
 * compares curPanelState with lastPanelState to choose between show, hide, resize or jump.
 * Window-inset callbacks keep the navigation-bar and keyboard heights in fields that every height
 * and margin calculation reads.
 */
package com.hihonor.office.aigc.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.Constants;
import com.hihonor.office.aigc.databinding.OfficeAigcLayoutBinding;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.note.AgentPreloadCallback;
import com.hihonor.office.aigc.presenter.YoYoPresenter;
import com.hihonor.office.aigc.receiver.YoYoLaunchReceiver;
import com.hihonor.office.aigc.receiver.YoYoNetworkChangeReceiver;
import com.hihonor.office.aigc.service.AIGCServiceProxy;
import com.hihonor.office.aigc.service.WelreVikAgentUtils;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.DataReportUtil;
import com.hihonor.office.aigc.util.DialogUtils;
import com.hihonor.office.aigc.util.Dimensions;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.Windows;
import com.hihonor.office.aigc.yozo.YoYoInterface;
import com.hihonor.office.aigc.yozo.YoYoInterfaceCallback;

import java.util.Objects;

/**
 * Implements YoYoInterface by delegating almost every call to mPresenter, which BaseFragment
 * holds. This class keeps only the layout and animation state of the panel: the panel state pair,
 * the window mode and position, the inset heights and the border type.
 */
public class YoYoFragment extends
        BaseFragment<YoYoPresenter, BaseWebView> implements YoYoInterface {
    // MARK: Constant
    public static final String TAG = "YoYoFragment";
    /**
     * Key under which every factory stores the document path or URI string. handleOnCreateView
     * reads it to pass to the presenter, and isAiScreenWrite reads it to detect a writing-tools
     * launch that carries a file.
     */
    private static final String BUNDLE_KEY_FILE_PATH = "BUNDLE_KEY_FILE_PATH";
    /**
     * In newInstance(String, Bundle) a value of 2 switches the presenter into banner state.
     * buildWebViewUrl forwards any positive value to the page as directJumpType.
     */
    public static final String DIRECT_JUMP = "directJump";
    private static final String BUNDLE_KEY_FROM_WRITING_TOOLS = "isFromWritingTools";
    private static final String BUNDLE_KEY_CALLING_PACKAGE = "callingPackage";
    private static final String BUNDLE_KEY_CALLING_ACTIVITY = "callingActivity";
    private static final String BUNDLE_KEY_SOURCE_PACKAGE = "source_package";
    private static final String BUNDLE_KEY_APP_CLIP_TYPE = "AppClipType";
    private static final String BUNDLE_KEY_CONTENT_RECT_ON_WINDOW = "contentRectOnWindow";
    private static final String BUNDLE_KEY_VIEW_PORT_ON_WINDOW = "viewPortOnWindow";
    private static final String BUNDLE_KEY_SELECTION_CONTENT = "selectContent";
    private static final String BUNDLE_KEY_FULL_CONTENT = "fullContent";
    private static final String BUNDLE_KEY_HINT = "hint";
    private static final String BUNDLE_KEY_SHOW_SMART_CAPTIONS = "isShowSmartCaptions";
    private static final String KEY_IS_SYSTEM_SUPPORT = "isSystemSupport";
    private static final String KEY_IS_EDITABLE = "is_editable";
    private static final String INPUT_SOURCE_PACKAGE_VALUE = "input_method";
    private static final int FROM_TEXTVIEW = 1;
    private static final int FROM_TRANS_GATE = 2;
    private static final int FROM_SOFT_KEY_BROAD = 3;
    /**
     * Milliseconds used by every ValueAnimator here. It is also the delay before note callbacks
     * fire and before a tablet layout is re-applied while an animation is still running.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Dp subtracted from the landscape expand height in getPanelExpandHeightForPhone.
     */
    private static final int WINDOW_HEIGHT_OFFSET = 8;
    /**
     * Dp heights used by the no-argument getPanelHeight: the first when the presenter reports file
     * type "pdf", the second for any other type.
     */
    private static final int PDF_PANEL_HEIGHT = 242;
    private static final int WORD_PANEL_HEIGHT = 395;
    /**
     * Applied as both start and end margin in adjustToPhoneMode when mPosition is 2.
     */
    private static int FOLD_PHONE_OFFSET = 50;
    private static final int PANEL_MARGIN = 104;
    private static final int DUMMY_VIEW_MARGIN = 14;
    private static final int DUMMY_VIEW_RADIUS = 22;
    /**
     * Milliseconds that handleSwitchPanel keeps the container invisible after a layout switch
     * without rotation.
     */
    private static int PAD_SWITCH_PANEL_DURATION = 600;
    /**
     * Tablet column widths in dp. The narrower one is chosen in adjustToTabletMode when
     * mWindowMode is 6 or 7.
     */
    private static final int PAD_PANEL_WIDTH = 340;
    private static final int PAD_MULTI_WINDOW_PANEL_WIDTH = 316;
    private static final int FENCE_ALL_MARGIN = 216;//吸纳n个固定宽度总和
    private static final int FENCE_ALL_SPACE = 8;//吸纳n+1按比例分配间距总和
    private static final int FENCE_USE_MARGIN = 48;//吸纳使用间距
    /**
     * The static launch fields from here to mIsSystemSupport belong to the class, not to an
     * instance, so whatever the last newInstance(Bundle) call stored is seen by every instance.
     * Some setters and honorAiOverseasAIScreenRecognition also overwrite them later.
     */
    private static String mClipAppType = "";
    private static boolean isLaunchedByOtherApp = false;
    private static String mCallingPackage = "";
    private static String mCallingActivity = "";
    private static String mSourcePackage = "";
    private static int mSelectContentLength = 0;
    private static int mFullContentLength = 0;
    private static int mWritingToolsExitReason;
    private static int isTextEditable = 0;
    private static boolean isShowSmartCaptions = false;
    private static int mIsSystemSupport;
    /**
     * Assigned only in onResume. exitFragment and the end of hidePanelAnimation act on this
     * reference rather than on this.
     */
    private YoYoFragment mFragment;
    /**
     * Created only when isDirectionPanel() is true in handleOnCreateView. In every other layout it
     * stays null, so the methods that call it expect direction-panel mode.
     */
    private DirectionPanel mDirectionPanel;
    private Context mContext;
    private Activity mActivity;
    private OfficeAigcLayoutBinding mBinding;
    /**
     * Both rects are read from the arguments only for writing-tools launches. Bundle.getParcelable
     * returns null for an absent key, so the empty default rect can be replaced by null.
     */
    private Rect mContentRectOnWindow;
    private Rect mViewPortOnWindow = new Rect();
    private String mBusinessType;
    private YoYoNetworkChangeReceiver changeReceiver;
    private YoYoLaunchReceiver yoyoLaunchReceiver;
    private AgentCallback mAgentCallback;
    private String mCurrentPrompt = "";
    /**
     * Inset heights are in pixels and come from the decor-view listener. The "last" copies start
     * at -1, so the first inset pass always counts as a change and triggers a refresh.
     */
    private int mNavHeight = 0;
    private int mLastNavHeight = -1;
    private int mImeHeight = 0;
    private int mLastImeHeight = -1;
    /**
     * Window mode and position are written by changeLayoutByWindowMode or by
     * calculateWindowModeInPad and calculateWindowModeInFold. isPhoneMode,
     * isBigScreenFolderSidebar and isNoteBottomSheetMode classify the layout from this pair.
     */
    private int mWindowMode = 0;
    private int mPosition = 0;
    private boolean isDarkMode;
    private boolean mNeedUploadDocAgain = false;
    /**
     * Rotation seen at the last layout switch. handleSwitchPanel compares against it to decide
     * whether to blink the panel.
     */
    private int mLastRotation = 0;
    private boolean isFromCollectCenter = false;
    private boolean isDirectionPanel = false;
    private boolean messageVisible = false;
    /**
     * Set while a panel animator runs and cleared on its final frame. While it is set,
     * adjustToTabletMode postpones its layout change by ANIMATION_DURATION so the animation is not
     * overwritten mid-flight.
     */
    private boolean isShowAnimation = false;
    /**
     * When false, startPanelAnimation returns at once. handleOnCreateView clears it for
     * writing-tools launches with a file, and reShowFragment sets it again.
     */
    private boolean mDelayAnimation = true;
    /**
     * True during the hidden window of handleSwitchPanel. It stops startPanelAnimation from making
     * the container visible before that delay ends.
     */
    private boolean mNeedHidePanel = false;
    private String mClickCardVoiceUuid;
    private String mIsNotePhoneState = "";
    private String mIsNoteMarket = "0";
    private String mNoteTemplatePageMode;
    private String mNoteSummaryGenAction;
    private boolean isNeedHideWebShadow = false;
    /**
     * State 0 means hidden, as hidePanelAnimation and exitFragment show. startPanelAnimation
     * stores the requested state here before comparing it with lastPanelState.
     */
    private int curPanelState = 0;//当前面板状态
    private int lastPanelState = 0;//上一次面板状态
    private static boolean isFromWritingTools;//是否由划词进入
    /**
     * Height in pixels supplied with startPanelAnimation. States 31, 32 and 34 size the panel from
     * it instead of from a constant.
     */
    private int mGivenHeight = 0;//指定开屏面板高度
    /**
     * Last type passed to adjustGradientBorderView. Only types 1 and 3 let the panel animations
     * run the margin transition into or out of state 5.
     */
    private int mMarginType = 0;
    /**
     * Cached once at construction. Some checks below call CommonUtils.isTablets() directly instead
     * of reading this field.
     */
    private boolean mIsTablet;

    /**
     * Creates and links the presenter during construction, so factory methods can already
     * configure it (for example setBannerState) before any view exists.
     */
    public YoYoFragment() {
        mPresenter = createPresenter();
        mPresenter.setYoyoFragment(this);
        mIsTablet = CommonUtils.isTablets();
    }

    /**
     * Deep-copies the bundle so the caller's later edits cannot reach this fragment. Unlike
     * newInstance(Bundle), it leaves the static launch fields untouched.
     */
    public static YoYoFragment init(Bundle args) {
        YoYoFragment fragment = new YoYoFragment();
        fragment.setArguments(args.deepCopy());
        return fragment;
    }

    /**
     * Returns null for a null or empty path, so callers must check the result before adding the
     * fragment.
     */
    public static YoYoFragment newInstance(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "newInstance(), ERROR, filePath is null or empty.");
            return null;
        }

        YoYoFragment fragment = new YoYoFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the launch as internal before validating the path, so the static flag is reset even
     * when null is returned. The path is written last and overrides any file-path key the copied
     * bundle already held.
     */
    public static YoYoFragment newInstance(String filePath, Bundle bundle) {
        isLaunchedByOtherApp = false;
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "newInstance(), ERROR, filePath is null or empty.");
            return null;
        }

        Bundle args;
        if (bundle != null) {
            args = bundle.deepCopy();
        } else {
            args = new Bundle();
        }

        YoYoFragment fragment = new YoYoFragment();
        int directInt = args.getInt(DIRECT_JUMP, -1);
        if (directInt == 2) {
            fragment.mPresenter.setBannerState(true);
        }
        args.putString(BUNDLE_KEY_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry for launches from other apps: it fills the static launch fields from a deep copy. For
     * selection and full content it keeps only their lengths. Without the writing-tools flag a
     * "fileUri" parcelable is required, and its string form becomes the file path. If that URI is
     * missing the method returns null, but the static fields have already been overwritten.
     */
    public static YoYoFragment newInstance(Bundle args) {
        isLaunchedByOtherApp = true;
        YoYoFragment fragment = new YoYoFragment();
        args = args.deepCopy();
        // Objects.equals autoboxes the boolean, so this equals the stored flag itself, false when
        // the key is absent.
        isFromWritingTools = Objects.equals(true, args.getBoolean(BUNDLE_KEY_FROM_WRITING_TOOLS, false));
        mCallingPackage = args.getString(BUNDLE_KEY_CALLING_PACKAGE, "");
        mSourcePackage = args.getString(BUNDLE_KEY_SOURCE_PACKAGE, "");
        mCallingActivity = args.getString(BUNDLE_KEY_CALLING_ACTIVITY, "");
        mClipAppType = args.getString(BUNDLE_KEY_APP_CLIP_TYPE, ""); //划词场景获取剪切板类型
        LogUtils.info(TAG, "mClipAppType:" + mClipAppType);
        // The empty-string default gives a length of 0 for a missing key instead of a
        // NullPointerException.
        mSelectContentLength = args.getString(BUNDLE_KEY_SELECTION_CONTENT, "").length();
        mFullContentLength = args.getString(BUNDLE_KEY_FULL_CONTENT, "").length();
        isShowSmartCaptions = args.getBoolean(BUNDLE_KEY_SHOW_SMART_CAPTIONS, false);
        // -1 when absent. The value reaches the page unchanged as isSystemSupport in
        // buildWebViewUrl.
        mIsSystemSupport = args.getInt(KEY_IS_SYSTEM_SUPPORT, -1);
        if (!isFromWritingTools) {
            Uri fileUri = args.getParcelable("fileUri");
            if (fileUri == null) {
                LogUtils.error(TAG, "newInstance(), ERROR, fileUri is null.");
                return null;
            }
            args.putString(BUNDLE_KEY_FILE_PATH, fileUri.toString());
        }
        isTextEditable = args.getInt(KEY_IS_EDITABLE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Big-screen folders outside writing-tools and note modes are skipped here, because
        // changeLayoutByWindowMode already calls adaptWindowHeightChange for them.
        if (isFromWritingTools() || GlobalCallUtil.isNoteBusiness() || !Windows.isBigScreenFolder()) {
            adaptWindowHeightChange();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView promptType=" + mCurrentPrompt);
        mContext = getActivity();
        handleOnCreateView(inflater, container, getActivity());
        AigcApplication.setAigcWebView(mBinding.webView);
        return mBinding.getRoot();
    }

    /**
     * Overload for hosts that inflate the panel with their own activity instead of through the
     * fragment lifecycle. It does not publish the web view to AigcApplication.
     */
    public View onCreateView(Activity activity, @NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container) {
        LogUtils.info(TAG, "onCreateView promptType=" + mCurrentPrompt);
        this.mContext = activity;
        handleOnCreateView(inflater, container, activity);
        return mBinding.getRoot();
    }

    /**
     * Sends web view state 4, which also shows the watermark because notifyWebViewState hides it
     * only for state 2, then recomputes the side margins.
     */
    private void adaptWindowHeightChange() {
        notifyWebViewState(4);
        adapterMargin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DataReportUtil.pause();
        } else {
            DataReportUtil.resume();
        }
    }

    /**
     * Both values stay empty strings when there are no arguments. Bundle.getString without a
     * default returns null for a missing key, so the presenter can receive null.
     */
    public void setCallingInfo() {
        Bundle bundle = getArguments();
        String callingPackage = "";
        String hint = "";
        if (Objects.nonNull(bundle)) {
            callingPackage = bundle.getString(BUNDLE_KEY_CALLING_PACKAGE);
            hint = bundle.getString(BUNDLE_KEY_HINT);
        }
        mPresenter.setCallingInfo(callingPackage, hint);
    }

    /**
     * 笔记场景设置调用方包名
     */
    public void setCallingInfoFromNote() {
        mPresenter.setCallingInfo("com.hihonor.notepad", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends state 1 only while the presenter reports loading status 1 and no PPT job is in
     * progress. The confirm dialog is dismissed before the web view is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter.getLoadingStatus() == 1 && !AIGCServiceProxy.getIsPptDoing()) {
            mPresenter.notifyWebViewState(1);
        }
        mPresenter.hideConfirmDialog();
        mPresenter.pause(mBinding.webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pins the reference that exitFragment and hidePanelAnimation later use.
        mFragment = this;
        mPresenter.resume(mBinding.webView);
    }

    /**
     * The presenter gets the web view first, then close events are reported. Both receivers are
     * unregistered in one try block, so an exception is logged and the rest of onDestroy still
     * runs. Note mode also detaches the decor-view inset listener and drops the activity and
     * callback references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null && mBinding != null) {
            mPresenter.onUiDestroy(mBinding.webView);
        }
        if (isFromWritingTools) {
            DataReportUtil.reportCloseWritingTools(mContext, mWritingToolsExitReason);
        }
        DataReportUtil.reportCloseAIAssistant(mContext);
        try {
            if (mContext != null) {
                if (changeReceiver != null) {
                    mContext.unregisterReceiver(changeReceiver);
                }
                if (yoyoLaunchReceiver != null) {
                    mContext.unregisterReceiver(yoyoLaunchReceiver);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "IllegalArgumentException: Receiver not registered");
        }
        if (GlobalCallUtil.isNoteBusiness()) {
            if (mActivity != null) {
                mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
            }
            mActivity = null;
            mAgentCallback = null;
        }
        LogUtils.debug(TAG, "onDestroy……");
    }

    private YoYoPresenter createPresenter() {
        return new YoYoPresenter();
    }

    /**
     * Shared by both onCreateView overloads. The order matters: arguments are read first,
     * receivers are registered, the binding is inflated, the layout is chosen, and only then is
     * the URL built and given to the presenter. Setters such as setBusinessType or
     * setAgentCallback must therefore run before view creation to appear in the URL.
     */
    public void handleOnCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   Activity activity) {
        Bundle bundle = getArguments();
        mActivity = activity;
        String filePath = "";
        if (bundle != null) {
            filePath = bundle.getString(BUNDLE_KEY_FILE_PATH);
            if (isLaunchedByOtherApp) {
                DataReportUtil.reportLaunchHnOfficeByOtherApp(mContext, bundle);
            }
            if (isFromWritingTools) {
                mContentRectOnWindow = bundle.getParcelable(BUNDLE_KEY_CONTENT_RECT_ON_WINDOW);
                mViewPortOnWindow = bundle.getParcelable(BUNDLE_KEY_VIEW_PORT_ON_WINDOW);
            }
        }

        // Connectivity broadcasts go to the presenter through this receiver.
        changeReceiver = new YoYoNetworkChangeReceiver(mPresenter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (mContext != null) {
            mContext.registerReceiver(changeReceiver, intentFilter);
        }
        if (mContext != null) {
            yoyoLaunchReceiver = new YoYoLaunchReceiver(mPresenter);
            // Registered as exported, so broadcasts with this action from other apps reach the
            // presenter too.
            IntentFilter yoFilter = new IntentFilter("com.hihonor.office.aigc.YOYO_LAUNCH");
            mContext.registerReceiver(yoyoLaunchReceiver, yoFilter, Context.RECEIVER_EXPORTED);
        }

        mBinding = DataBindingUtil.inflate(inflater, R.layout.office_aigc_layout, container, false);
        if (mContext != null) {
            // Masks out the night bits of uiMode. The dark flag chooses the tablet background, the
            // border colours and the URL theme.
            int flag = mContext.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            isDarkMode = (flag == Configuration.UI_MODE_NIGHT_YES);
            // Note mode skips this block because the host sizes the panel. The pad check runs
            // first because it may set isDirectionPanel. Otherwise a tablet layout is used, or a
            // phone layout whose container starts at height 0 until showPanelAnimation gives it a
            // height.
            if (!GlobalCallUtil.isNoteBusiness()) {
                calculateWindowModeInPad(container);
                calculateWindowModeInFold();
                if (isDirectionPanel()) {
                    mDirectionPanel = new DirectionPanel(this, mBinding.webContainer);
                } else if (CommonUtils.isTablets() && !isPhoneMode()) {
                    adjustToTabletMode();
                } else {
                    adapterMargin();
                    FrameLayout.LayoutParams hiddenParams = (FrameLayout.LayoutParams) mBinding.webContainer
                            .getLayoutParams();
                    hiddenParams.height = 0;
                    mBinding.webContainer.setLayoutParams(hiddenParams);
                }
            }
        }

        // Fixes text zoom at 100 percent so the page layout ignores the system font scale.
        mBinding.webView.getSettings().setTextZoom(100);

        // Must run before buildWebViewUrl because it can change the clip type that decides
        // showMode.
        honorAiOverseasAIScreenRecognition();

        // The file path, launch flag and activity are given to the presenter before onUiReady
        // loads the URL, and initAI runs last with the raw arguments.
        if (mPresenter != null) {
            mPresenter.setFilePath(filePath);
            mPresenter.setIsLaunchedByOtherApp(isLaunchedByOtherApp);
            mPresenter.setActivity(mActivity);
            mPresenter.onUiReady(mBinding.webView, buildWebViewUrl());
            mPresenter.initAI(bundle);
        } else {
            LogUtils.warn(TAG, "onCreateView mPresenter is null.");
        }
        mBinding.webContainer.setContainer(this);
        // Without an attached activity the inset listener below is never installed, so nav and
        // keyboard heights stay 0.
        if (mActivity == null || !isFragmentAdded()) {
            Log.e(TAG, "Activity is null or fragment not added");
            return;
        }
        // A writing-tools launch with a file starts invisible. Clearing mDelayAnimation makes
        // startPanelAnimation ignore requests until reShowFragment runs.
        if (isFromWritingTools() && !TextUtils.isEmpty(filePath)) {
            mBinding.webContainer.setVisibility(View.INVISIBLE);
            mDelayAnimation = false;

        }
        //笔记场景清除容器内边距
        if (GlobalCallUtil.isNoteBusiness()) {
            // In note mode the container's padding is reset to zero on every insets pass.
            mBinding.webContainer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    view.setPadding(0, 0, 0, 0);
                    return windowInsets;
                }
            });
        }
        // Each insets pass stores the nav and keyboard heights and forwards them to the note
        // callback. It refreshes the border and margins when either height changed, and on
        // phone-style layouts refits the panel height whenever the keyboard height changes.
        mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(
                new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        Insets insets2 = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                        mNavHeight = insets2.bottom;
                        Insets insets4 = windowInsets.getInsets(WindowInsets.Type.ime());
                        mImeHeight = insets4.bottom;
                        if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null) {
                            mAgentCallback.onApplyDecorViewWindowInsets(view, windowInsets);
                        }
                        //对象不为空
                        if (mBinding.gradientBorderView != null
                                && mBinding.gradientBorderView.getVisibility() == View.VISIBLE) {
                            //导航栏或输入法高度有变化，刷新大小
                            if (mLastNavHeight != mNavHeight || mImeHeight != mLastImeHeight) {
                                // In note mode with the keyboard open the border gets no nav-bar
                                // allowance; otherwise it gets the nav height converted to dp.
                                mBinding.gradientBorderView
                                        .setNavHeight(GlobalCallUtil.isNoteBusiness() && mImeHeight != 0
                                                ? 0 : (int) Dimensions.px2dp(mNavHeight));
                                adapterMargin();
                            }
                        }
                        mLastNavHeight = mNavHeight;
                        // Applies on phones that are not in folder sidebar mode, on tablets in
                        // phone mode, and in direction-panel mode.
                        if ((!mIsTablet && !isBigScreenFolderSidebar()) || isPhoneMode() || isDirectionPanel()) {
                            LogUtils.warn(TAG, "onApplyWindowInsets mImeHeight:" + mImeHeight);
                            // The stored keyboard height is updated only after the panel has been
                            // resized, so each keyboard change is handled once.
                            if (mImeHeight != mLastImeHeight) {
                                if (!isDirectionPanel()) {
                                    updatePanelWhenKeyboardChanged();
                                }
                                mLastImeHeight = mImeHeight;
                                if (isDirectionPanel()) {
                                    mDirectionPanel.calculateLayoutParams();
                                }
                                // When the keyboard closes in direction-panel mode, the panel is
                                // restored to the height and position of the current state.
                                if (isDirectionPanel() && mImeHeight == 0) {
                                    mDirectionPanel.updatePanelHeight(curPanelState);
                                    mDirectionPanel.adjustWritingToolsDirectionalPanel(curPanelState);
                                }
                            }
                        }
                        return windowInsets;
                    }
                });
    }

    /**
     * Maps the launch source to a scene code. No source package gives 1, the input-method source
     * value gives 3, and any other package gives 2.
     */
    public int getSceneValue() {
        if (TextUtils.isEmpty(mSourcePackage)) {
            return 1;
        } else if (INPUT_SOURCE_PACKAGE_VALUE.equals(mSourcePackage)) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Source packages listed in Constants.PACKAGENAME_SET force the clip type to "AICreation",
     * which buildWebViewUrl turns into showMode=5. This overwrites the static field for every
     * instance.
     */
    private void honorAiOverseasAIScreenRecognition() {
        if (Constants.PACKAGENAME_SET.contains(mSourcePackage)) {
            mClipAppType = "AICreation";
        }
    }

    /**
     * Hides the fragment instead of removing it. Both panel states are reset to 0 so the next
     * startPanelAnimation takes the show-from-hidden path. Does nothing in note mode.
     */
    public void exitFragment() {
        LogUtils.info(TAG, "exitFragment");
        if (GlobalCallUtil.isNoteBusiness()) {
            return;
        }
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        if (mFragment != null && mFragment.isAdded() && !mFragment.isDetached()) {
            transaction.hide(mFragment);
        } else {
            LogUtils.error(TAG, "hideFragment error");
        }
        transaction.commit();
        curPanelState = 0;
        lastPanelState = 0;
        LogUtils.info(TAG, "hideFragment finish");
    }

    /**
     * Pops the back stack and removes this fragment in a separate transaction. Does nothing in
     * note mode, where the host owns the panel.
     */
    public void finishFragment() {
        LogUtils.info(TAG, "finishFragment");
        if (GlobalCallUtil.isNoteBusiness()) {
            return;
        }
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack();
        transaction.remove(this);
        transaction.commit();
        LogUtils.info(TAG, "finishFragment finish");
    }

    /**
     * Requires direction-panel mode, the only case in which mDirectionPanel is created.
     */
    public void finishDirectionPanel() {
        mDirectionPanel.finish();
    }

    /**
     * In note mode the fragment may be used through onCreateView(Activity, ...) without being
     * added, so it always counts as attached there.
     */
    public boolean isFragmentAdded() {
        if (GlobalCallUtil.isNoteBusiness()) {
            return true;
        }
        return isAdded();
    }

    /**
     * Animates the container height from fromHeight to toHeight in pixels over ANIMATION_DURATION
     * with a decelerating curve. When entering or leaving state 5 with border type 1 or 3, it also
     * fades the side margins out or in. In note mode a shrinking panel reports its target height
     * at the start, and the end listener reports it again in every case.
     */
    public void panelChangeAnimation(int fromHeight, int toHeight) {
        Log.i(TAG, "panelChangeAnimation fromHeight = " + fromHeight + ", toHeight = " + toHeight);
        if (mContext == null) {
            Log.e(TAG, "panelChangeAnimation mContext is null return");
            return;
        }
        isShowAnimation = true;
        if (GlobalCallUtil.isNoteBusiness() && fromHeight > toHeight) {
            // 面板收起时通知笔记面板高度变化
            if (mAgentCallback != null) {
                mAgentCallback.onPanelHeightChanged(toHeight);
            }
        }
        ViewGroup.LayoutParams layoutParams = mBinding.webContainer.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        int itemType = 0; //0:默认值 1:有边距向无边距过渡 2:无边距向有边距过渡
        FrameLayout.LayoutParams webViewContainerParams = (FrameLayout.LayoutParams) mBinding.webViewContainer
                .getLayoutParams();
        float density = mContext.getResources().getDisplayMetrics().density;
        // Margins are converted from dp constants with the display density; at density 3, a
        // constant of 12 would give 36 px.
        int marginPx = (int) (Constants.AI_PANEL_MARGIN * density);
        int webViewMargin = (int) (Constants.EXTEND_COLOR_BORDER_WIDTH * density);
        // The transition is chosen before adjustGradientBorderView changes mMarginType, so the
        // check uses the type that was in effect.
        if (mMarginType == 1 || mMarginType == 3) {
            if (curPanelState == 5 && lastPanelState != 5) {
                adjustGradientBorderView(3);
                itemType = 1;
            } else if (lastPanelState == 5 && curPanelState != 5) {
                adjustGradientBorderView(1);
                itemType = 2;
            }
        }
        int finalItemType = itemType;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Linear interpolation on the eased progress. From 600 px to 1200 px at progress
                // 0.5 the height becomes 600 + 600 × 0.5 = 900 px.
                float currentHeight = fromHeight + (toHeight - fromHeight) * progress;
                Log.i(TAG, "panelChangeAnimation progress = " + progress + " ,currentHeight:" + currentHeight);
                layoutParams.height = (int) currentHeight;
                mBinding.webContainer.setLayoutParams(layoutParams);
                if (finalItemType == 1) {
                    // For type 1 the side margins shrink from marginPx to 0 as progress goes from
                    // 0 to 1. The bottom margin is the nav height while the keyboard is hidden and
                    // the side margin otherwise.
                    int margin = (int) (marginPx * (1.0f - progress));
                    webViewContainerParams.setMargins(margin, webViewMargin, margin,
                            mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : margin);
                    mBinding.webViewContainer.setLayoutParams(webViewContainerParams);
                } else if (finalItemType == 2) {
                    // Reverse of the branch above: side margins grow from 0 back to marginPx.
                    int margin = (int) (marginPx * progress);
                    webViewContainerParams.setMargins(margin, webViewMargin, margin,
                            mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : margin);
                    mBinding.webViewContainer.setLayoutParams(webViewContainerParams);
                }
                // The animator's last frame delivers exactly the end value 1, so the flag is
                // cleared on completion.
                if (progress == 1.0) {
                    isShowAnimation = false;
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null) {
                    // 动画结束后通知笔记面板高度变化
                    mAgentCallback.onPanelHeightChanged(toHeight);
                }
            }
        });

        valueAnimator.start();
    }

    /**
     * Shrinks the container from its current height to 0. lastPanelState is set to 0 before the
     * animation starts, so a new request during the collapse is treated as a show. A writing-tools
     * launch hides the fragment and finishes the activity when the collapse ends.
     */
    public void hidePanelAnimation() {
        Log.i(TAG, "hidePanelAnimation ");
        if (mBinding == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mBinding.webContainer.getLayoutParams();
        int startHeight = layoutParams.height;
        lastPanelState = 0;
        isShowAnimation = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                Log.i(TAG, "hidePanelAnimation progress = " + progress);
                // The animated value runs from 1 to 0. With a start height of 900 px, progress
                // 0.25 leaves 225 px.
                float translationY = startHeight * progress;
                Log.i(TAG, "hidePanelAnimation translationY = " + translationY);
                layoutParams.height = (int) translationY;
                if (mBinding != null) {
                    mBinding.webContainer.setLayoutParams(layoutParams);
                }
                if (progress == 0.0) {
                    isShowAnimation = false;
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFromWritingTools && mActivity != null) {
                    if (mFragment.isAdded()) {
                        mFragment.exitFragment();
                    } else {
                        Log.e(TAG, "hidePanelAnimation onAnimationEnd mFragment not added");
                    }
                    mActivity.finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        valueAnimator.start();
    }

    /**
     * Sets the final height at once, then slides the container up from below by animating
     * translationY from that height to 0. In note mode there is no animation; the height is only
     * reported after ANIMATION_DURATION, and only when the note phone state is "0". Folder sidebar
     * mode outside note mode is skipped because that layout is full height.
     */
    public void showPanelAnimation(int state) {
        Log.i(TAG, "showPanelAnimation start");
        if (mContext == null) {
            Log.e(TAG, "showPanelAnimation mContext is null return");
            return;
        }
        if (isBigScreenFolderSidebar() && !GlobalCallUtil.isNoteBusiness()) {
            Log.i(TAG, "showPanelAnimation isBigScreenFolderSidebar return");
            return;
        }
        // getPanelHeight(state) returns dp and the layout needs pixels, hence the conversion.
        int height = Dimensions.dp2px(getPanelHeight(state));
        Log.i(TAG, "showPanelAnimation fromHeight = 0 , toHeight = " + height + ", state = " + state);
        lastPanelState = 1;
        isShowAnimation = true;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBinding.webContainer
                .getLayoutParams();
        layoutParams.height = height;
        mBinding.webContainer.setLayoutParams(layoutParams);
        if (GlobalCallUtil.isNoteBusiness()) {
            if (TextUtils.equals(mIsNotePhoneState, "0")) {
                mBinding.webContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAgentCallback != null) {
                            mAgentCallback.onPanelHeightChanged(height);
                        }
                    }
                }, ANIMATION_DURATION);
            }
            return;
        }
        // Moves the container fully below its final position before the first frame so nothing
        // flashes at full height.
        mBinding.webContainer.setTranslationY(height);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        FrameLayout.LayoutParams webViewContainerParams = (FrameLayout.LayoutParams) mBinding.webViewContainer
                .getLayoutParams();
        float density = mContext.getResources().getDisplayMetrics().density;
        String whiteSpace = Constants.TEXT;
        String whiteSpace2 = Constants.TEXT;

        // Same border switch as panelChangeAnimation for entering or leaving state 5.
        if (mMarginType == 1 || mMarginType == 3) {
            if (curPanelState == 5 && lastPanelState != 5) {
                adjustGradientBorderView(3);
            } else if (lastPanelState == 5 && curPanelState != 5) {
                adjustGradientBorderView(1);
            }
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                Log.i(TAG, "showPanelAnimation progress = " + progress);
                // Translation falls from the full height to 0. A 900 px panel at progress 0.5 sits
                // 450 px below its final place.
                float translationY = height * (1 - progress);
                Log.i(TAG, "showPanelAnimation translationY = " + translationY);
                mBinding.webContainer.setTranslationY(translationY);
                if (progress == 1.0) {
                    isShowAnimation = false;
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * After a layout switch without rotation, hides the container for PAD_SWITCH_PANEL_DURATION
     * and then shows it again. A rotation only updates mLastRotation. In note mode it does nothing
     * unless the callback reports the switch-panel show state.
     */
    private void handleSwitchPanel(PanelFrameLayout container) {
        //屏幕方向未变化时，短暂隐藏面板后再显示
        if (mActivity != null) {
            if (GlobalCallUtil.isNoteBusiness() && mAgentCallback != null
                    && !mAgentCallback.isSwitchPanelShowState()) {
                return;
            }
            int currentRotation = ((WindowManager) mActivity.getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            if (mLastRotation != currentRotation) {
                mLastRotation = currentRotation;
                Log.i(TAG, "screen rotation don't need delay mLastRotation=" + mLastRotation);
            } else {
                Log.i(TAG, "handleSwitchPanel set panel INVISIBLE");
                container.setVisibility(View.INVISIBLE);
                mNeedHidePanel = true;
                container.postDelayed(() -> {
                    Log.i(TAG, "handleSwitchPanel set panel VISIBLE");
                    container.setVisibility(View.VISIBLE);
                    mNeedHidePanel = false;
                }, PAD_SWITCH_PANEL_DURATION);
            }
        }

    }

    /**
     * Main entry for panel state changes. It records the state and any given height, filters out
     * the modes that ignore requests, lets direction panels handle themselves, and treats an
     * unchanged state as a refit only. Otherwise it shows from hidden or moves between visible
     * heights. lastPanelState is updated at the end, except on early returns.
     */
    public void startPanelAnimation(int state, int height) {
        curPanelState = state;
        mGivenHeight = height;
        Log.i(TAG, "startPanelAnimation curPanelState:  " + curPanelState + " ,lastPanelState:"
                + lastPanelState + " ,mWindowMode:" + mWindowMode + " ，mPosition：" + mPosition);
        // The folder sidebar layout keeps a fixed full-height column, so its state changes do not
        // animate.
        if (isBigScreenFolderSidebar() && !GlobalCallUtil.isNoteBusiness()) {
            Log.i(TAG, "startPanelAnimation isBigScreenFolderSidebar return");
            return;
        }
        // The state is already stored above, so a later reShowFragment-driven request still sees
        // the latest curPanelState.
        if (!mDelayAnimation) {
            Log.i(TAG, "startPanelAnimation should mDelayAnimation return");
            return;
        }
        Log.i(TAG, "startPanelAnimation mNeedHidePanel:" + mNeedHidePanel);
        // A pending handleSwitchPanel delay will make the container visible itself, so it is left
        // hidden here.
        if (!mNeedHidePanel) {
            mBinding.webContainer.setVisibility(View.VISIBLE);
        }
        if (isDirectionPanel()) {
            mDirectionPanel.updatePanelHeight(state);
            mDirectionPanel.adjustWritingToolsDirectionalPanel(state);
            lastPanelState = curPanelState;
            return;
        }
        if (GlobalCallUtil.isNoteBusiness()) {
            // Note mode treats the same state, or a toggle between states 1 and 34 in window mode
            // 0, as no change. Only the bottom-sheet layout is refitted.
            if (lastPanelState == curPanelState || (mWindowMode == 0
                    && ((lastPanelState == 1 && curPanelState == 34) || (
                    lastPanelState == 34 && curPanelState == 1)))) {
                if (isNoteBottomSheetMode()) {
                    Log.i(TAG, "startPanelAnimation isNoteBottomSheetMode");
                    updatePanelWhenKeyboardChanged();
                }
                Log.i(TAG, "isNoteBusiness startPanelAnimation lastPanelState == curPanelState return ");
                return;
            }
        } else {
            // On phones a repeated state only refits the height to the current keyboard and window
            // size.
            if (!mIsTablet && lastPanelState == curPanelState) {
                updatePanelWhenKeyboardChanged();
                Log.i(TAG, "startPanelAnimation lastPanelState == curPanelState return ");
                return;
            }
        }
        // Coming from hidden: banner state drops the border. Otherwise border type 1 is used for
        // tablet position 1 or a phone with no side margin, and type 2 for tablet position 2 or a
        // phone with a side margin, before the panel slides in.
        if (lastPanelState == 0) {
            if (isBannerState()) {
                adjustGradientBorderView(0);
            } else {
                int margin = getPanelMargin();
                Log.i(TAG, "showPanelAnimation margin:" + margin);
                if ((mIsTablet && mPosition == 1) || (!mIsTablet && margin == 0)) {
                    adjustGradientBorderView(1);
                }
                if ((mIsTablet && mPosition == 2) || (!mIsTablet && margin > 0)) {
                    adjustGradientBorderView(2);
                }
            }
            showPanelAnimation(curPanelState);
        } else {
            // Moving between visible states: the target is capped at the window height, both in
            // pixels, before the switch decides how to apply it.
            int toHeight = Dimensions.dp2px(getPanelHeight(state));
            int currentTranslateY = (int) mBinding.webContainer.getTranslationY();
            //获取View的LayoutParams
            ViewGroup.LayoutParams layoutParams = mBinding.webContainer.getLayoutParams();
            //获取View的当前高度
            int currentHeight = layoutParams.height;
            int windowHeight = Dimensions.dp2px(getWindowHeight());

            Log.i(TAG, "startPanelAnimation state:  " + state + " , toHeight:" + toHeight
                    + ", currentTranslateY = " + currentTranslateY + ", currentHeight = "
                    + currentHeight + ", windowHeight =" + windowHeight);
            if (toHeight > windowHeight) {
                toHeight = windowHeight;
            }
            switch (curPanelState) {
                case 0:
                    hidePanelAnimation();
                    break;
                case 31:
                case 32:
                case 34:
                    FrameLayout.LayoutParams webViewContainerParams = (FrameLayout.LayoutParams) mBinding.webViewContainer
                            .getLayoutParams();
                    // These states size the panel to the supplied content height plus the web
                    // container's vertical margins. For example, a given height of 1000 px with
                    // margins of 12 and 60 px gives 1072 px, unless the window is shorter.
                    int verticalMargins = 0;
                    if (webViewContainerParams != null) {
                        verticalMargins = webViewContainerParams.topMargin + webViewContainerParams.bottomMargin;
                    }
                    toHeight = Math.min(mGivenHeight + verticalMargins, windowHeight);
                    panelChangeAnimation(currentHeight, toHeight);
                    break;
                case 14:
                case 33:
                    // These states jump to the new height with no animation.
                    layoutParams.height = toHeight;
                    mBinding.webContainer.setLayoutParams(layoutParams);
                    break;
                default:
                    panelChangeAnimation(currentHeight, toHeight);
                    break;
            }
        }
        lastPanelState = curPanelState;
    }

    /**
     * Stored here for inset, height and URL callbacks, and also handed to the presenter.
     */
    public void setAgentCallback(AgentCallback agentCallback) {
        mAgentCallback = agentCallback;
        if (mPresenter != null) {
            mPresenter.setAgentCallback(agentCallback);
        }
    }

    public void setAgentPreloadCallback(AgentPreloadCallback agentPreloadCallback) {
        if (mPresenter != null) {
            mPresenter.setAgentPreloadCallback(agentPreloadCallback);
        }
    }

    public void setBusinessType(String type) {
        mBusinessType = type;
    }

    public void setNoteTemplatePageMode(String noteTemplatePageMode) {
        mNoteTemplatePageMode = noteTemplatePageMode;
    }

    public void setNoteSummaryGenAction(String summaryGenAction) {
        mNoteSummaryGenAction = summaryGenAction;
    }

    private void updateCursorTheme(String businessType) {
        LogUtils.info(TAG, "updateCursorTheme businessType: " + businessType);
        BaseWebView baseWebView = getWebView();
        if (baseWebView != null) {
            baseWebView.updateCursorTheme(businessType);
        }
    }

    /**
     * Builds the query string that configures the bundled page: device type, theme, file type,
     * launch source, region, business type, captions, system support and optional note values.
     * Every input is read once here, during view creation. For example, a dark phone with a pdf
     * file and default flags starts
     * "?deviceType=phone&themeFun=dark&fileType=pdf&launchByCollectcenter=0...".
     */
    private String buildWebViewUrl() {
        String urlParam = "?deviceType=" + (mIsTablet && !isFromWritingTools ? "tablet" : "phone")
                + "&" + "themeFun=" + (isDarkMode ? "dark" : "light")
                + "&" + "fileType=" + mPresenter.getFileType()
                + (isLaunchedByOtherApp && !isFromWritingTools ? "&launchByOtherApp=1" : "")
                + "&" + "launchByCollectcenter=" + (isFromCollectCenter ? "1" : "0")
                + "&" + "chinaVersion=" + (CommonUtils.isChinaVersion() ? 1 : 0)
                + "&" + "businessType=" + mBusinessType
                + "&" + "isShowSmartCaptions=" + (isShowSmartCaptions ? 1 : 0)
                + "&" + "isSystemSupport=" + mIsSystemSupport
                + (!TextUtils.isEmpty(mClickCardVoiceUuid) ? "&noteVoiceUuid=" + mClickCardVoiceUuid : "")
                + (!TextUtils.isEmpty(mNoteTemplatePageMode) ? "&noteTemplatePageMode=" + mNoteTemplatePageMode : "")
                + (!TextUtils.isEmpty(mNoteSummaryGenAction) ? "&noteSummaryGenAction=" + mNoteSummaryGenAction : "");
        // Writing-tools launches add their flag, the current editable value and, for direction
        // panels, directionPanel=1.
        if (isFromWritingTools) {
            urlParam += "&launchByWritingTools=1";
            urlParam += "&textEditable=" + isTextEditable();
            if (isDirectionPanel()) {
                urlParam += "&directionPanel=1";
            }
        }

        Bundle argument = getArguments();
        // The note's own panel (YoYoAssistantManager.initAgentPanel) is made without arguments.
        if (argument != null && argument.containsKey(YoYoFragment.DIRECT_JUMP)) {
            int directInt = argument.getInt(YoYoFragment.DIRECT_JUMP, -1);
            if (directInt > 0) {
                urlParam += "&directJumpType=" + directInt;
            }
        }
        // Only one showMode is sent, in this priority: folder sidebar 2, writing tools with a file
        // 3, then clip type "AISummary" 4 or "AICreation" 5. Any other clip type adds nothing.
        if (isBigScreenFolderSidebar()) {
            urlParam += "&showMode=2";
        } else if (isAiScreenWrite()) {
            urlParam += "&showMode=3";
        } else if (!TextUtils.isEmpty(getClipAppType())) {
            if ("AISummary".equals(getClipAppType())) {
                urlParam += "&showMode=4";
            } else if ("AICreation".equals(getClipAppType())) {
                urlParam += "&showMode=5";
            }
        }
        // Note mode passes the phone state when set, the market flag, and the host's
        // navigation-bar height converted to dp as the bottom safe height, 0 without a callback.
        if (GlobalCallUtil.isNoteBusiness()) {
            if (!TextUtils.isEmpty(mIsNotePhoneState)) {
                urlParam += "&isNotePhoneState=" + mIsNotePhoneState;
            }
            urlParam += "&isNoteMarket=" + mIsNoteMarket;
            // 底部弹窗安全边距
            int sideBottomSafeHeight = 0;
            if (mAgentCallback != null) {
                sideBottomSafeHeight = (int) Dimensions.px2dp(mAgentCallback.getNavigationBarHeight());
            }
            urlParam += "&sideBottomSafeHeight=" + sideBottomSafeHeight;
        }
        LogUtils.info(TAG, "urlParam: " + urlParam);
        return "file:///android_asset/js/yoyo/index.html" + urlParam;
    }

    @Override
    public void initYoyoPage() {
        mPresenter.initYoyoPage();
    }

    /**
     * 获取划词场景剪切板类型
     *
     * @return 剪切板类型
     */
    public String getClipAppType() {
        return mClipAppType;
    }

    /**
     * 划词场景选中文字长度
     */
    public int getSelectContentLength() {
        return mSelectContentLength;
    }

    public int getFullContentLength() {
        return mFullContentLength;
    }

    public void setWritingToolsExitReason(int exitReason) {
        mWritingToolsExitReason = exitReason;
    }

    /**
     * 获取source package
     */
    public String getSourcePackage() {
        return mSourcePackage;
    }

    /**
     * 获取calling activity
     */
    public String getCallingActivity() {
        return mCallingActivity;
    }


    public int getNavHeight() {
        return mNavHeight;
    }

    public BaseWebView getWebView() {
        return mBinding.webView;
    }

    @Override
    public boolean checkYoYoPermission(Activity activity,
                                       YoYoInterfaceCallback.PermissionCallback callback) {
        LogUtils.info(TAG, "checkYoYoPermission");
        if (activity != null) {
            AigcApplication.setAppActivity(activity);
        }
        // Stores the activity for the application first, so it is recorded even when the policy
        // dialog is shown and false is returned.
        if (DialogUtils.isPolicyAgreed(activity)) {
            return true;
        }
        DialogUtils.showAssistantService(activity, callback);
        return false;
    }

    @Override
    public boolean checkTranslationPermission(Activity activity, YoYoFragment fragment,
                                              Boolean shouldParallelTranslation) {
        LogUtils.info(TAG, "checkTranslationPermission");
        // Returns true at once when translation is already agreed; otherwise shows the agreement
        // dialog and returns false, leaving the caller to wait for onTranslationPermissionChecked.
        if (WelreVikAgentUtils.isTranslationAgreed()) {
            return true;
        }
        DialogUtils.showTranslationAgreement(activity, fragment, shouldParallelTranslation);
        return false;
    }

    @Override
    public void startDocQA(String chatContent, String promptType) {
        LogUtils.debug(TAG, "Enter startDocQA promptType:" + promptType);
        // Empty content or prompt type drops the request without updating mCurrentPrompt.
        if (!TextUtils.isEmpty(chatContent) && !TextUtils.isEmpty(promptType)) {
            mCurrentPrompt = promptType;
            mPresenter.startDocQA(chatContent, promptType);
        }
    }

    @Override
    public void startVoiceAsk(String chatContent, String promptType) {
        mPresenter.startVoiceAsk(chatContent, promptType);
    }

    /**
     * Requires source text and a prompt type. A missing selection becomes an empty string, so the
     * presenter never receives null for it.
     */
    @Override
    public void startPolish(String srcContent, String selectContent, String promptType,
                            String action) {
        LogUtils.info(TAG, "Enter startPolish promptType:" + promptType + ",action:" + action
                + ",selectContentLength:" + (TextUtils.isEmpty(selectContent) ? 0 : selectContent
                .length()));
        if (TextUtils.isEmpty(srcContent) || TextUtils.isEmpty(promptType)) {
            return;
        }
        if (TextUtils.isEmpty(selectContent)) {
            LogUtils.warn(TAG, "startPolish selectContent is null");
            selectContent = "";
        }
        mCurrentPrompt = promptType;
        mPresenter.startPolish(srcContent, selectContent, promptType, action);
    }

    @Override
    public void showSelectContent(String selectContent, String promptType, String action) {
        mPresenter.showSelectContent(selectContent, promptType, action);
    }

    /**
     * show select content
     */
    public void showSelectContent() {
        if ("AISummary".equals(getClipAppType())) {
            return;
        }
        Bundle argument = getArguments();
        String selectContent = argument != null
                ? argument.getString(BUNDLE_KEY_SELECTION_CONTENT) : "";
        String promptType =
                "AICreation".equals(getClipAppType()) ? "intelligent_creation" : "text";
        showSelectContent(selectContent, promptType, "quote");
    }

    /**
     * 是否为划词进入且带有文件路径的场景
     *
     * @return 是否为该场景
     */
    public boolean isAiScreenWrite() {
        Bundle bundle = getArguments();
        String filePath = null;
        if (bundle != null) {
            filePath = bundle.getString(BUNDLE_KEY_FILE_PATH, "");
        }
        return isFromWritingTools && !TextUtils.isEmpty(filePath);
    }


    public void showLLMAnswer(String answer, String action, int isFullAnswer) {
        mPresenter.showLLMAnswer(answer, action, isFullAnswer);
    }


    @Override
    public boolean isScrollable() {
        return mPresenter.isScrollable();
    }

    public void updateDocWordsNum() {
        if (mPresenter != null) {
            mPresenter.updateWordCnt();
        }
    }

    public void tryToRefreshMindMessage() {
        if (mPresenter != null) {
            mPresenter.tryToRefreshMindMessage();
        }
    }

    public void updateSrcContent(String srcContent) {
        if (mPresenter != null) {
            mPresenter.updateSrcContent(srcContent);
        }
    }

    /**
     * In note mode the cursor theme follows message visibility: "qa" while messages show, "note"
     * otherwise.
     */
    @Override
    public void updateMessageVisible(boolean messageVisible) {
        this.messageVisible = messageVisible;
        if (GlobalCallUtil.isNoteBusiness()) {
            if (messageVisible) {
                updateCursorTheme("qa");
            } else {
                updateCursorTheme("note");
            }
        }
    }

    @Override
    public boolean isJsMessageVisible() {
        return messageVisible;
    }

    public void startFullTranslationLangSelect() {
        mPresenter.startFullTranslationLangSelect();
    }

    @Override
    public void onTranslationPermissionChecked(String targetLan) {
        mPresenter.onTranslationPermissionChecked(targetLan);
    }

    /**
     * The presenter gets every state. The watermark is hidden only for state 2 and shown for all
     * others, and only once the binding exists.
     */
    @Override
    public void notifyWebViewState(int state) {
        mPresenter.notifyWebViewState(state);
        if (mBinding != null) {
            if (state == 2) {
                mPresenter.hideWaterMark();
            } else {
                mPresenter.showWaterMark();
            }
        }
    }

    @Override
    public void setYoYoInterfaceCallback(YoYoInterfaceCallback callback) {
        mPresenter.setYozoCallBack(callback);
    }

    @Override
    public void setKeyboardVisibility(boolean show) {
        LogUtils.info(TAG, "setKeyboardVisibility Show: " + show);
        mPresenter.setKeyboardVisibility(show);
    }

    /**
     * Stores the new mode and position, then lays out the panel. Tablets choose phone or tablet
     * layout. Big-screen folders outside writing tools and banner state choose sidebar or bottom
     * layout. Note mode on other devices uses the phone layout. Folders then refresh margins
     * through adaptWindowHeightChange.
     */
    @Override
    public void changeLayoutByWindowMode(int windowMode, int position) {
        LogUtils.info(TAG, "changeLayoutByWindowMode windowMode=" + windowMode + " position="
                + position + " mWindowMode=" + mWindowMode + " mPosition=" + mPosition);
        mWindowMode = windowMode;
        mPosition = position;
        if (mIsTablet) {
            if (isPhoneMode()) {
                adjustToPhoneMode();
            } else {
                adjustToTabletMode();
            }
        } else if (!isFromWritingTools() && !isBannerState() && Windows.isBigScreenFolder()) {
            if (isBigScreenFolderSidebar()) {
                adjustToFoldMode();
            } else {
                adjustToPhoneModeFromFoldMode();
            }

        } else if (GlobalCallUtil.isNoteBusiness()) {
            adjustToPhoneMode();
        }
        if (!isFromWritingTools() && !GlobalCallUtil.isNoteBusiness() && Windows.isBigScreenFolder()) {
            adaptWindowHeightChange();
        }
    }

    /**
     * Docks the panel as a full-height column at the end edge with a card background and no
     * border. It is 340 dp wide, or 316 dp in window modes 6 and 7. Outside note mode the change
     * is postponed by ANIMATION_DURATION while an animation runs.
     */
    public void adjustToTabletMode() {
        if (mBinding == null || mContext == null
                || mBinding.webView == null
                || mBinding.webContainer == null) {
            return;
        }
        Log.i(TAG, "adjustToTabletMode mWindowMode=" + mWindowMode + " mPosition=" + mPosition);
        adjustGradientBorderView(0);
        mBinding.webView.changeLayoutByWindowMode(mWindowMode, mPosition);
        mBinding.webContainer.setBackgroundColor(isDarkMode ? mContext
                .getColor(R.color.magic_color_bg_cardview_dark) : mContext
                .getColor(R.color.magic_color_bg_cardview));

        int width = mWindowMode == 7 || mWindowMode == 6
                ? PAD_MULTI_WINDOW_PANEL_WIDTH : PAD_PANEL_WIDTH;
        final FrameLayout.LayoutParams containerViewParams =
                new FrameLayout.LayoutParams(Dimensions.dp2px(width), ViewGroup.LayoutParams.MATCH_PARENT);
        containerViewParams.gravity = Gravity.END;

        if (GlobalCallUtil.isNoteBusiness()) {
            mBinding.webContainer.setLayoutParams(containerViewParams);
            handleSwitchPanel(mBinding.webContainer);
        } else {
            if (isShowAnimation) {
                mBinding.webContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBinding.webContainer != null) {
                            mBinding.webContainer.setLayoutParams(containerViewParams);
                            handleSwitchPanel(mBinding.webContainer);
                        }
                    }
                }, ANIMATION_DURATION);
            } else {
                mBinding.webContainer.setLayoutParams(containerViewParams);
                handleSwitchPanel(mBinding.webContainer);
            }
        }
    }

    /**
     * Writing-tools launches keep their own layout and return early. Otherwise the panel becomes a
     * full-width bottom sheet at the regional default height with a transparent background.
     * Position 2 adds side offsets and border type 2, and any other position uses type 1.
     */
    public void adjustToPhoneMode() {
        if (isFromWritingTools) {
            return;
        }
        if (mBinding == null || mContext == null
                || mBinding.webView == null
                || mBinding.webContainer == null) {
            return;
        }
        Log.i(TAG, "adjustToPhoneMode mWindowMode=" + mWindowMode + " mPosition=" + mPosition);
        mBinding.webView.changeLayoutByWindowMode(mWindowMode, mPosition);
        int color = 0;
        mBinding.webContainer.setBackgroundColor(color);
        FrameLayout.LayoutParams hiddenParams = (FrameLayout.LayoutParams) mBinding.webContainer
                .getLayoutParams();
        hiddenParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (CommonUtils.isChinaVersion()) {
            hiddenParams.height = Dimensions.dp2px(Constants.PANEL_DEFAULT_HEIGHT);
        } else {
            hiddenParams.height = Dimensions.dp2px(Constants.PANEL_DEFAULT_HEIGHT_OVERSEA);
        }
        if (mPosition == 2) {
            hiddenParams.setMarginStart(FOLD_PHONE_OFFSET);
            hiddenParams.setMarginEnd(FOLD_PHONE_OFFSET);
            adjustGradientBorderView(2);
        } else {
            hiddenParams.setMarginStart(0);
            hiddenParams.setMarginEnd(0);
            adjustGradientBorderView(1);
        }
        hiddenParams.gravity = Gravity.BOTTOM;
        mBinding.webContainer.setLayoutParams(hiddenParams);
        handleSwitchPanel(mBinding.webContainer);
    }

    /**
     * Recomputes the side margins of the bottom sheet. It returns early for direction panels,
     * banner state, missing views, and tablets unless writing tools or note mode is in phone mode;
     * banner state also drops the border. A margin of -1 leaves the layout as it is. The new
     * margins are posted only when the start margin differs, which avoids redundant layout passes.
     */
    public void adapterMargin() {
        if (isDirectionPanel() || isBannerState() || mActivity == null || mBinding == null
                || mBinding.webContainer == null || mBinding.webView == null
                || (CommonUtils.isTablets()
                && !((isFromWritingTools || GlobalCallUtil.isNoteBusiness()) && isPhoneMode()))) {
            if (!isDirectionPanel() && isBannerState()) {
                adjustGradientBorderView(0);
                LogUtils.info(TAG, "adapterMargin bannerState return");
            }
            return;
        }
        FrameLayout.LayoutParams hiddenParams = (FrameLayout.LayoutParams) mBinding.webContainer.getLayoutParams();
        int margin = getPanelMargin();
        if (margin == -1) {
            return;
        }
        int staticMargin = (int) (Constants.EXTEND_COLOR_BORDER_WIDTH * mContext.getResources().getDisplayMetrics().density);
        Log.i(TAG, "margin:" + margin + " ,webViewMargin:" + staticMargin + " ," +
                "mWindowMode:" + mWindowMode + "mPosition:" + mPosition);
        // Writing-tools launches keep their border while hidden, so the type changes only when a
        // panel state is active.
        if (!isFromWritingTools() || (isFromWritingTools() && curPanelState != 0)) {
            if (margin == 0) {
                adjustGradientBorderView(1);
            } else {
                adjustGradientBorderView(2);
            }
        }
        if (margin != hiddenParams.getMarginStart()) {
            hiddenParams.setMarginStart(margin);
            hiddenParams.setMarginEnd(margin);
            mBinding.webContainer.post(() -> {
                mBinding.webContainer.setLayoutParams(hiddenParams);
                mBinding.webContainer.requestLayout();
                mBinding.webContainer.invalidate();
            });
        }
    }
    /**
     * 获取面板左右边距
     *
     * @return 边距，-1表示不调整
     */
    private int getPanelMargin() {
        int margin = 0;
        if (Windows.isFoldable() && (!Windows.isVerticalInwardFoldDevice() || !Windows.isFoldableOpenMode())
                && (!Windows.isFoldable() || Windows.isFoldableOpenMode()) && mPosition != 1) {//折叠屏展开态
            if (((Windows.isFoldable() && !Windows.isVerticalInwardFoldDevice()
                    && Windows.isFoldableOpenMode()) || mPosition == 2)
                    && Windows.isNeedFence(mActivity)) { //符合吸纳条件
                if (!isFromWritingTools()) {
                    LogUtils.info(TAG, "getPanelMargin， not WritingTools return");
                    return -1;
                }
                margin = getMargin(Windows.getScreenWidth(mActivity));
            }
        } else {
            if (Windows.isLandscape(mActivity)) {
                if (!GlobalCallUtil.isNoteBusiness() || !(Windows.isFoldableOpenMode() || CommonUtils.isTablets())) {
                    margin = getMargin(Windows.getScreenWidth(mActivity));
                }
            }
        }
        return margin;
    }

    /**
     * 按屏幕宽度计算面板左右边距
     *
     * @param screenWidth 当前屏幕宽度
     * @return 边距，不小于0
     */
    private int getMargin(int screenWidth) {
        if (screenWidth <= 0) {
            return 0;
        }

        int panelTotalWidth = Windows.dp2px(FENCE_ALL_MARGIN);
        int space = (screenWidth - panelTotalWidth) / FENCE_ALL_SPACE;
        int margin = Windows.dp2px(FENCE_USE_MARGIN) + space;
        return Math.max(margin, 0);
    }

    /**
     * Docks the panel as a full-height column at the end edge taking 40 percent of the window
     * width, or a fixed 340 dp in note mode, with no border. translationY is reset first so an
     * interrupted slide-in cannot leave it offset.
     */
    public void adjustToFoldMode() {
        LogUtils.info(TAG, "adjustToFoldModeCommon start");
        if (mBinding == null || mContext == null) {
            LogUtils.error(TAG, "adjustToFoldModeCommon mBinding or mContext null");
            return;
        }
        if (mBinding.webView == null || mBinding.webContainer == null) {
            LogUtils.error(TAG, "adjustToFoldModeCommon webView or webContainer null");
            return;
        }
        adjustGradientBorderView(0);
        if (mActivity == null || !isFragmentAdded()) {
            Log.e(TAG, "adjustToFoldModeCommon Activity is null or fragment not added");
            return;
        }
        LogUtils.info(TAG, "adjustToFoldMode mWindowMode=" + mWindowMode + " mPosition=" + mPosition
                + " isLandscape:" + Windows.isLandscape(mActivity));
        mBinding.webContainer.setTranslationY(0.0F);
        mBinding.webView.changeLayoutByWindowMode(mWindowMode, mPosition);
        Rect bounds = mActivity.getWindowManager().getCurrentWindowMetrics().getBounds();
        int width;
        if (GlobalCallUtil.isNoteBusiness()) {
            width = Dimensions.dp2px(PAD_PANEL_WIDTH);
        } else {
            width = Math.round(bounds.width() * 0.4F); //面板占屏幕宽度40%
        }
        LogUtils.info(TAG, "adjustToFoldModeCommon screen width=" + bounds.width()
                + " width:" + width);
        FrameLayout.LayoutParams finalParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        finalParams.gravity = Gravity.END;
        finalParams.setMarginStart(0);
        finalParams.setMarginEnd(0);
        mBinding.webContainer.setLayoutParams(finalParams);
        handleSwitchPanel(mBinding.webContainer);
    }

    /**
     * Returns from the sidebar to a full-width bottom sheet. The border is type 2 in landscape and
     * type 1 in portrait, and the height comes from the current state using the note or fold
     * height table.
     */
    public void adjustToPhoneModeFromFoldMode() {
        if (mBinding == null || mContext == null) {
            LogUtils.error(TAG, "adjustToPhoneModeFromFoldMode mBinding or mContext null");
            return;
        }
        if (mBinding.webView == null || mBinding.webContainer == null) {
            LogUtils.error(TAG, "adjustToPhoneModeFromFoldMode webView or webContainer null");
            return;
        }
        LogUtils.info(TAG, "adjustToPhoneModeFromFoldMode start");
        adjustGradientBorderView(Windows.isLandscape(mActivity) ? 2 : 1);
        mBinding.webView.changeLayoutByWindowMode(mWindowMode, mPosition);
        FrameLayout.LayoutParams finalParams = (FrameLayout.LayoutParams) mBinding.webContainer.getLayoutParams();
        finalParams.gravity = Gravity.BOTTOM;
        finalParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = GlobalCallUtil.isNoteBusiness() ? getPanelHeight(curPanelState)
                : foldToPhoneGetPanelHeight(curPanelState);
        finalParams.height = Dimensions.dp2px(height);
        LogUtils.info(TAG, "adjustToPhoneModeFromFoldMode screen height=" + finalParams.height);
        mBinding.webContainer.setLayoutParams(finalParams);
        handleSwitchPanel(mBinding.webContainer);
    }

    /**
     * Sidebar mode means a big-screen folder at position 3 in window mode 0 or 8, outside writing
     * tools and banner state. calculateWindowModeInFold produces exactly these pairs.
     */
    public boolean isBigScreenFolderSidebar() {//大屏折叠屏侧边栏模式
        if (!isFromWritingTools() && !isBannerState()
                && Windows.isBigScreenFolder() && mPosition == 3
                && (mWindowMode == 8 || mWindowMode == 0)) {
            return true;
        }
        return false;
    }

    /**
     * The pair (7, 1) is also what calculateWindowModeInPad sets for narrow writing-tools windows.
     */
    public boolean isNoteBottomSheetMode() {
        return mWindowMode == 7 && mPosition == 1;
    }

    /**
     * A tablet counts as a phone only in window modes 6 or 7 with a non-zero position.
     */
    public boolean isPhoneMode() {
        if (CommonUtils.isTablets() && mPosition != 0
                && (mWindowMode == 7 || mWindowMode == 6)) { //半屏窗口
            return true;
        }
        return false;
    }

    /**
     * Derives mode and position for phones and foldables. It resets both to 0 unless an open
     * big-screen folder is in full mode (0, 3) or vertical split (8, 3). Tablets and writing tools
     * keep their values, and an unattached fragment returns before resetting.
     */
    public void calculateWindowModeInFold() {
        if (CommonUtils.isTablets() || isFromWritingTools()) {
            LogUtils.info(TAG, "calculateWindowModeInFold is PAD or WT return");
            return;
        }
        int windowMode = 0;
        int position = 0;
        if (Windows.isBigScreenFolder() && Windows.isFoldableOpenMode()) {
            if (mActivity == null || !isFragmentAdded()) {
                Log.e(TAG, "calculateWindowModeInFold Activity is null or fragment not added");
                return;
            }
            if (Windows.isFolderScreenFullMode(mActivity)) {
                windowMode = 0;
                position = 3;
            } else if (Windows.isUnfoldVerticalSplitScreen(mActivity)) {
                windowMode = 8;
                position = 3;
            }
        }
        mWindowMode = windowMode;
        mPosition = position;
        LogUtils.info(TAG, "calculateWindowModeInFold mPosition:" + mPosition
                + " , mWindowMode:" + mWindowMode);
    }

    /**
     * Refits the container to the current state's dp height, capped at the window height left
     * above the keyboard. Note mode reports the final pixel height after ANIMATION_DURATION.
     */
    public void updatePanelWhenKeyboardChanged() {
        if (mBinding == null || mContext == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mBinding.webContainer.getLayoutParams();
        int height = getPanelHeight(curPanelState);
        int windowHeight = getWindowHeight();
        Log.i(TAG, "updatePanelWhenKeyboardChanged height:  " + height + " , windowHeight:"
                + windowHeight);
        if (height > windowHeight) {
            height = windowHeight;
        }
        layoutParams.height = Dimensions.dp2px(height);
        mBinding.webContainer.setLayoutParams(layoutParams);
        if (GlobalCallUtil.isNoteBusiness()) {
            int finalHeight = layoutParams.height;
            mBinding.webContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAgentCallback != null) {
                        mAgentCallback.onPanelHeightChanged(finalHeight);
                    }
                }
            }, ANIMATION_DURATION);

        }
    }

    /**
     * Applies only to writing-tools launches on tablets. Windows wider than 408 dp become a
     * direction panel. Narrower ones switch to mode 7 and position 1, which isPhoneMode treats as
     * a phone, and the parent container is pinned to the bottom.
     */
    private void calculateWindowModeInPad(ViewGroup container) {
        if (!CommonUtils.isTablets() || !isFromWritingTools()) {
            return;
        }
        if (mActivity == null || !isFragmentAdded()) {
            Log.e(TAG, "Activity is null or fragment not added");
            return;
        }
        if (mActivity.getWindowManager().getCurrentWindowMetrics().getBounds().width()
                > Dimensions.dp2px(408)) {
            isDirectionPanel = true;
        } else {
            mWindowMode = 7;
            mPosition = 1;
        }
        if (!isDirectionPanel) {
            FrameLayout.LayoutParams finalParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            finalParams.gravity = Gravity.BOTTOM;
            container.setLayoutParams(finalParams);
        }
    }

    public boolean isFromWritingTools() {
        return isFromWritingTools;
    }

    public boolean isDirectionPanel() {
        return isDirectionPanel;
    }

    public void showConfirmDialogInAndroid() {
        mPresenter.showConfirmDialogInAndroid("yozo");
    }


    public int isTextEditable() {
        return isTextEditable;
    }

    /**
     * Only a changed value is stored and sent to the presenter, so repeated calls with the same
     * flag do nothing.
     */
    public void updateTextEditable(int selectEditable) {
        if (selectEditable != isTextEditable) {
            isTextEditable = selectEditable;
            mPresenter.setEditable(selectEditable);
        }
    }

    public boolean needUploadDocAgain() {
        return mNeedUploadDocAgain;
    }

    public void adjustDirectionalArrow(int baseline, int arrowOffset) {
        mPresenter.adjustDirectionalArrow(baseline, arrowOffset);
    }

    @Override
    public void discardGeneratedContent(String reason) {
        mPresenter.discardGeneratedContent(reason);
    }

    /**
     * Re-enables startPanelAnimation after a delayed writing-tools start and tells the page state
     * 9.
     */
    public void reShowFragment() {
        mDelayAnimation = true;
        notifyWebViewState(9);
    }

    /**
     * Returns an expand height in dp. Open foldables and portrait windows use the regional default
     * in multi-window modes 100 or 101. Writing tools without a clip type use the creation height,
     * and everything else gets half the window. Landscape on other devices takes the window minus
     * status, nav and keyboard bars and 8 dp. The local mWindowMode here comes from Windows and
     * hides the field.
     */
    public int getPanelExpandHeightForPhone() {
        if (mActivity == null) {
            return 0;
        }
        int mWindowMode = Windows.getActivityWindowMode(mActivity);
        if ((Windows.isFoldable() && (!Windows.isFoldable() || Windows.isFoldableOpenMode()))
                || !Windows.isLandscape(mActivity)) {
            if (mActivity.isInMultiWindowMode() && (mWindowMode == 100
                    || mWindowMode == 101)) {
                return CommonUtils.isChinaVersion() ? Constants.PANEL_DEFAULT_HEIGHT
                        : Constants.PANEL_DEFAULT_HEIGHT_OVERSEA;
            } else {
                if (isFromWritingTools() && TextUtils.isEmpty(getClipAppType())) {
                    return Constants.PANEL_CREATION_HEIGHT_WRITING_TOOLS;
                }
                return getWindowScreenHeight() / 2;
            }
        } else {
            return getWindowScreenHeight()
                    - (int) Dimensions.px2dp(Windows.getStatusBarHeight() + mNavHeight + mImeHeight)
                    - WINDOW_HEIGHT_OFFSET;
        }
    }

    /**
     * Pixel height for the document panel, 242 dp for pdf files and 395 dp otherwise, capped at
     * the window height converted to pixels.
     */
    public int getPanelHeight() {
        int height = Dimensions.dp2px(TextUtils.equals(mPresenter.getFileType(),
                "pdf") ? PDF_PANEL_HEIGHT : WORD_PANEL_HEIGHT);
        if (height >= Dimensions.dp2px(getWindowHeight())) {
            height = Dimensions.dp2px(getWindowHeight());
        }

        Log.d(TAG, "getPanelHeight: " + height);
        return height;
    }

    /**
     * Maps a panel state to a dp height. Each case picks a base, then every state except 8 adds
     * the border width plus the nav height in dp, or just the colour-area width when there is no
     * nav bar. The result is capped at getWindowHeight(). Outside China, creation states 9 to 13
     * grow by 21 dp each, so state 11 gets the oversea base plus 42.
     */
    public int getPanelHeight(int panelState) {
        Log.e(TAG, "getPanelHeight state:" + panelState);
        int height = 0;
        switch (panelState) {
            case 1:
                if (GlobalCallUtil.isNoteBusiness()) {
                    if (isFromCollectCenter) {
                        height = Constants.NOTE_PANEL_DEFAULT_FROM_COLLECT_CENTER_HEIGHT;
                    } else if (CommonUtils.isChinaVersion()) {
                        height = (!mIsTablet && "1".equals(mIsNoteMarket))
                                ? Constants.NOTE_PANEL_DEFAULT_HEIGHT_OVERSEA
                                : Constants.NOTE_PANEL_DEFAULT_HEIGHT;
                    } else {
                        height = Constants.NOTE_PANEL_DEFAULT_HEIGHT_OVERSEA;
                    }
                } else {
                    if (CommonUtils.isChinaVersion()) {
                        height = Constants.PANEL_DEFAULT_HEIGHT;
                    } else {
                        height = Constants.PANEL_DEFAULT_HEIGHT_OVERSEA;
                    }
                }
                break;
            case 2:
                height = Constants.PANEL_MINI_HEIGHT;
                break;
            case 3:
                height = Constants.PANEL_SELECT_HEIGHT;
                break;
            case 4:
                if (isFromWritingTools) {
                    height = getPanelExpandHeightForPhone();
                } else {
                    height = Constants.PANEL_HALF_HEIGHT;
                }
                break;
            case 5:
                height = getWindowHeight();
                break;
            case 6:
                height = Constants.PANEL_DEFAULT_HEIGHT_WRITING_TOOLS;
                break;
            case 7:
                height = Constants.PANEL_SELECT_HEIGHT_WRITING_TOOLS;
                break;
            case 8:
                height = Constants.PANEL_AUTO_ABSTRACT_HEIGHT;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                if (CommonUtils.isChinaVersion()) {
                    height = isFromWritingTools()
                            ? Constants.PANEL_CREATION_HEIGHT_WRITING_TOOLS
                            : Constants.PANEL_CREATION_HEIGHT_COMMON;
                } else {
                    height = Constants.PANEL_CREATION_HEIGHT_WRITING_TOOLS_OVERSEA + (panelState - 9) * 21;
                }
                break;
            case 14:
                height = Constants.PANEL_AI_SCREEN_HEIGHT;
                break;
            case 33:
                height = Constants.PANEL_HALF_HEIGHT;
                break;
            case 34:
                // mGivenHeight is in pixels, so it is converted to dp to match the other cases.
                height = (int) Dimensions.px2dp(mGivenHeight);
                break;
            default:
                height = 0;
                break;
        }
        //状态8以外追加边框及导航栏高度
        if (panelState != 8) {
            height += mNavHeight != 0
                    ? Constants.EXTEND_COLOR_BORDER_WIDTH + (int) Dimensions.px2dp(mNavHeight)
                    : Constants.COLOR_AREA_WIDTH;
        }
        if (height > getWindowHeight()) {
            height = getWindowHeight();
        }
        Log.e(TAG, "getPanelHeight height:" + height);
        return height;
    }

    /**
     * Height table used when leaving the fold sidebar. The cap is applied before the border is
     * added, so the result can exceed the window height by the border, and by the nav height that
     * only writing-tools and note modes include.
     */
    public int foldToPhoneGetPanelHeight(int panelState) {
        int height = 0;
        switch (panelState) {
            case 0:
                height = 0;
                break;
            case 2:
            case 4:
            case 5:
                height = Constants.PANEL_HALF_HEIGHT;
                break;
            case 8:
                height = Constants.PANEL_AUTO_ABSTRACT_HEIGHT;
                break;
            default:
                if (CommonUtils.isChinaVersion()) {
                    height = Constants.PANEL_DEFAULT_HEIGHT;
                } else {
                    height = Constants.PANEL_DEFAULT_HEIGHT_OVERSEA;
                }
                break;
        }
        if (height > getWindowHeight()) {
            height = getWindowHeight();
        }
        if (panelState != 8) {
            height += mNavHeight != 0 && (isFromWritingTools() || GlobalCallUtil.isNoteBusiness())
                    ? Constants.EXTEND_COLOR_BORDER_WIDTH + (int) Dimensions.px2dp(mNavHeight)
                    : Constants.EXTEND_COLOR_BORDER_WIDTH;
        }
        Log.i(TAG, "foldToPhoneGetPanelHeight state:" + panelState + " height:" + height);
        return height;
    }

    public boolean isBannerState() {
        return mPresenter.getBannerState();
    }

    /**
     * Usable window height in dp: window bounds minus the keyboard, and in portrait also minus the
     * status bar (ignored in note mode), then 8 dp less. For example, if the conversion gives 770
     * dp, the result is 762. An unattached fragment returns 0, which makes callers cap heights to
     * 0.
     */
    public int getWindowHeight() {
        if (mActivity == null || !isFragmentAdded()) {
            Log.e(TAG, "Activity is null or fragment not added");
            return 0;
        }
        //焦点窗口的高度
        float windowHeight =
                mActivity.getWindowManager().getCurrentWindowMetrics().getBounds().height();

        int statusH = Windows.getStatusBarHeight();
        if (GlobalCallUtil.isNoteBusiness()) {
            statusH = 0;
        }
        int height = (Windows.isLandscape(((Activity) mContext))
                ? (int) Dimensions.px2dp(windowHeight - mImeHeight)
                : (int) Dimensions.px2dp(windowHeight - statusH - mImeHeight)) - 8;
        LogUtils.info(TAG, "getWindowHeight: " + windowHeight + " ,statusBarH:" + statusH
                + " ,mNavHeight:" + mNavHeight + " ,height:" + height + " ," +
                "mImeHeight:" + mImeHeight);
        return height;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public int getWindowScreenHeight() {
        if (mActivity == null || !isFragmentAdded()) {
            Log.e(TAG, "Activity is null or fragment not added");
            return 0;
        }
        return (int) Dimensions.px2dp(
                mActivity.getWindowManager().getCurrentWindowMetrics().getBounds().height());
    }

    /**
     * For type "yoyo" on a foldable, reads a width in pixels from the third comma-separated field
     * of a system property; fewer than three fields leave 0. Otherwise it uses the display width.
     * The result is returned in dp.
     */
    public int getWindowWidth(String type) {
        int targetWidth = 0;
        if (mActivity == null) {
            return targetWidth;
        }

        if (TextUtils.equals(type, "yoyo")) {
            if (HwFoldScreenManagerEx.isFoldable()) {
                String screenLayout = SystemPropertiesEx.get("msc.config.fold_disp",
                        "");
                String[] list = screenLayout.split(",");
                if (list.length >= 3) {
                    targetWidth =
                            Integer.parseInt(list[2]);
                }
            } else {
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                targetWidth = dm.widthPixels;
            }
        } else {
            DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
            targetWidth = dm.widthPixels;
        }

        Log.d(TAG, "getWindowWidth: " + targetWidth);
        return (int) Dimensions.px2dp(targetWidth);
    }

    public int getPosition() {
        return mPosition;
    }

    public String getCallingPackage() {
        return mCallingPackage;
    }

    /**
     * Posted to the UI thread so it can be called from other threads; does nothing once the
     * fragment has no activity.
     */
    public void goneWebContainer() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> mBinding.webContainer.setVisibility(View.GONE));
        }
    }

    public Rect getViewPortOnWindow() {
        return mViewPortOnWindow;
    }

    public Rect getContentRectOnWindow() {
        return mContentRectOnWindow;
    }

    /**
     * Applies one of four panel frames and records it in mMarginType. Type 1 gives full side
     * margins inside the gradient border, type 2 thin margins with a border that keeps its own
     * margin, type 3 no side margins and only the top corners rounded, and any other value removes
     * the border. When the web shadow is hidden, only the bottom margin is set, whatever the type.
     */
    private void adjustGradientBorderView(int type) {
        Log.e(TAG, "adjustGradientBorderView type:" + type);
        if (mContext == null) {
            Log.e(TAG, "adjustGradientBorderView mContext is null return");
            return;
        }
        mMarginType = type;
        float density = mContext.getResources().getDisplayMetrics().density;
        int marginPx = (int) (Constants.AI_PANEL_MARGIN * density);

        GradientDrawable commonDrawable = new GradientDrawable();
        commonDrawable.setCornerRadius(Constants.CORNER_RADIUS * density);
        int color = isDarkMode ? mContext.getResources().getColor(R.color.aigc_yoyo_dark_color)
                : 0xFFFFFFFF;
        commonDrawable.setColor(color);

        int curCornerRadius = Constants.CORNER_RADIUS;
        GradientDrawable fullDrawable = new GradientDrawable();
        // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded.
        fullDrawable.setCornerRadii(new float[]{curCornerRadius * density, curCornerRadius * density,
                curCornerRadius * density, curCornerRadius * density, 0, 0, 0, 0});
        int fullColor = isDarkMode ? mContext.getResources().getColor(R.color.aigc_yoyo_dark_color)
                : 0xFFFFFFFF;
        fullDrawable.setColor(fullColor);

        if (mBinding == null) {
            LogUtils.info(TAG, "setMarginForPhone mBinding is null, so return!");
            return;
        }
        FrameLayout.LayoutParams webViewContainerParams = (FrameLayout.LayoutParams) mBinding.webViewContainer.getLayoutParams();
        if (isNeedHideWebShadow) {
            int viewMargin = mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : marginPx;
            webViewContainerParams.setMargins(0, 0, 0, viewMargin);
            mBinding.gradientBorderView.setVisibility(View.VISIBLE);
            mBinding.webViewContainer.setBackground(commonDrawable);
            mBinding.webViewContainer.setClipToOutline(true);
        } else {
            int webViewMargin = (int) (Constants.EXTEND_COLOR_BORDER_WIDTH * density);
            Log.e(TAG, "adjustGradientBorderView webViewMargin:" + webViewMargin + " , mNavHeight:" + mNavHeight);
            int boMargin = mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : marginPx;
            if (type == 1) {
                webViewContainerParams.setMargins(marginPx, webViewMargin, marginPx,
                        boMargin);
                mBinding.gradientBorderView.setNeedMargin(false);
                mBinding.gradientBorderView.setNavHeight(
                        (int) Dimensions.px2dp(mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : 0));
                mBinding.gradientBorderView.setVisibility(View.VISIBLE);
                mBinding.webViewContainer.setBackground(commonDrawable);
                mBinding.webViewContainer.setClipToOutline(true);
            } else if (type == 2) {
                // Unlike types 1 and 3, type 2 keeps the nav-bar bottom margin even while the
                // keyboard is shown.
                boMargin = mNavHeight != 0 ? mNavHeight : marginPx;
                webViewContainerParams.setMargins(webViewMargin, webViewMargin, webViewMargin, boMargin);
                mBinding.gradientBorderView.setNeedMargin(true);
                mBinding.gradientBorderView.setNavHeight(
                        (int) Dimensions.px2dp(mNavHeight != 0 ? mNavHeight : 0));
                mBinding.gradientBorderView.setVisibility(View.VISIBLE);
                mBinding.webViewContainer.setBackground(commonDrawable);
                mBinding.webViewContainer.setClipToOutline(true);
            } else if (type == 3) {
                webViewContainerParams.setMargins(0, webViewMargin, 0,
                        mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : 0);
                mBinding.gradientBorderView.setNeedMargin(false);
                mBinding.gradientBorderView.setNavHeight(
                        (int) Dimensions.px2dp(mNavHeight != 0 && mImeHeight == 0 ? mNavHeight : 0));
                mBinding.gradientBorderView.setVisibility(View.VISIBLE);
                mBinding.webViewContainer.setBackground(fullDrawable);
                mBinding.webViewContainer.setClipToOutline(true);
            } else {
                webViewContainerParams.setMargins(0, 0, 0, 0);
                mBinding.gradientBorderView.setVisibility(View.GONE);
                mBinding.webViewContainer.setBackground(null);
            }
        }
    }

    public int getCurPanelState() {
        return curPanelState;
    }

    /**
     * States 1, 6 and 34 count as the home page.
     */
    public boolean isAiHomePage() {
        Log.i(TAG, "isAiHomePage curPanelState: " + curPanelState);
        return curPanelState == 1 || curPanelState == 6 || curPanelState == 34;
    }

    public void setCurrentPanelState(int panelState) {
        curPanelState = panelState;
    }

    public int getLastPanelState() {
        return lastPanelState;
    }

    public void setLastPanelState(int panelState) {
        lastPanelState = panelState;
    }

    public void setNeedUploadDocAgain(boolean need) {
        mNeedUploadDocAgain = need;
    }

    public void setIsFromCollectCenter(boolean isFromCollectCenter) {
        this.isFromCollectCenter = isFromCollectCenter;
    }

    public String getClickCardVoiceUuid() {
        return mClickCardVoiceUuid;
    }

    public void setClickCardVoiceUuid(String clickCardVoiceUuid) {
        this.mClickCardVoiceUuid = clickCardVoiceUuid;
    }

    public void setIsNotePhoneState(String isNotePhone) {
        this.mIsNotePhoneState = isNotePhone;
    }

    public void setIsNoteMarket(String isNoteMarket) {
        this.mIsNoteMarket = isNoteMarket;
    }

    public void setNeedHideWebShadow(boolean needHideWebShadow) {
        this.isNeedHideWebShadow = needHideWebShadow;
    }

    /**
     * Reloads the panel for a new file: it refreshes the calling activity from the arguments, sets
     * the path, and resets lastPanelState to 0 so the next startPanelAnimation slides the panel in
     * again, before the presenter re-initialises with the same arguments.
     */
    public void setSmartCaptions(String filePath) {
        if (mPresenter == null || getArguments() == null) {
            LogUtils.error(TAG, "mPresenter or mActivity is null");
            return;
        }
        mCallingActivity = getArguments().getString(BUNDLE_KEY_CALLING_ACTIVITY, "");
        mPresenter.setFilePath(filePath);
        mPresenter.setFrontFilePath();
        setLastPanelState(0);
        mPresenter.reInitAI(getArguments());
    }

    public void setWebviewBackgroundColor(boolean isShow) {
        Log.e(TAG, "setWebviewBackgroundColor: " + isShow);
    }
}
