/*
 * Shows an AI-generated summary in a WebView inside a panel whose height moves between three
 * expand states: 0 (default height), 3 (highest height) and 1 (zero height). Swipes, auto-scroll
 * and layout changes drive those states. Callers drive rendering through public methods that run
 * JavaScript in a local HTML page through mJsBridge. The page reports back through the
 * AigcJsBridge registered as appAIBridge, whose preview listener toggles the streaming flag, the
 * stop button and the control bar. The control-bar actions (copy, share, insert, style menu, more
 * menu) react only while mIsGenerate is true, and read the rendered content back from the page
 * asynchronously before using it.
 */
package com.hihonor.pelrivex.aigc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.manager.config.AiSummaryRenderConfig;
import com.hihonor.pelrivex.webview.AIGCWebView;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.watermark.WaterMarkView;

import interpolator.SmoothInterpolator;
import app.pelrivex.util.AnimUrls;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ColorUtils;
import app.pelrivex.util.FeedbackUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.PackageUtils;
import app.pelrivex.util.StringUtils2;
import app.pelrivex.util.UiUtils2;
import app.pelrivex.util.UriProvider;
import app.threading.MainHandler;
import app.voice.util.CommonUtils2;
import app.voice.util.EventReporter;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;
import watermark.WaterMarkParams;

import fenvabex.AIgcUtils;
import fenvabex.DialogUtils2;

import webbridge.AigcJsBridge;
import webbridge.AigcScriptBridge;
import webbridge.AigcWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class AiSummaryContentView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "AiSummaryContentView";
    public static final long DURATION_300 = 300;
    private View mRootView;
    private AIGCWebView mWebview;
    private ScrollView mScrollView;
    private OnAISummaryChangeCallBack mSummaryCallBack;
    AigcScriptBridge mJsBridge;
    /**
     * Current expand state; changeExpandedState writes it and the swipe handlers branch on it.
     * Only 0 (default), 1 (collapsed to zero height) and 3 (highest) are handled.
     */
    private int mExpandState = 0;
    private int mlastExpandState;
    /**
     * Pixel heights for states 3 and 0, filled by initContentWebViewHeight and recomputed on
     * configuration or multi-window changes.
     */
    private int mHighestContentHeight;
    private int mDefaultContentHeight;
    /**
     * Set by autoScroll the first time streaming content forces a jump from state 0 to 3, so that
     * jump happens once per show(); show() clears it.
     */
    private boolean mIsAutoAnimatedToHighest = false;
    /**
     * True between the page's start-of-flow callback and the finish callback, a stop click or
     * close(); autoScroll and finishAiSummary only scroll while it is set.
     */
    boolean mIsMarkdownFlowingShow = false;
    /**
     * Set by any touch move on the WebView and cleared only by startAIPreview, so after the user
     * drags, streaming no longer auto-scrolls for the rest of that generation.
     */
    boolean mIsWebViewMoved = false;
    /**
     * True while the page shows its loading animation; updateLoadingWebviewHeight only pins the
     * WebView height while it is set.
     */
    private boolean mIsLoading = false;
    private String mTemplateId;
    private HnListPopupWindow mAiSumPopMenu;
    private View mCopyBtn;
    private View mShareBtn;
    private View mMoreBtn;
    private View mAiSumMeetingType; // 纪要风格
    private ViewGroup mControlBtnLayout;
    private View mAISummaryControlNormal;
    private View mAISummaryControlNew;
    private View mSummaryTemplateBtn;
    private HwTextView mRetrySummaryTv;
    private HwTextView mCopySummaryTv;
    private HwImageView mMoreIv;
    private HwButton mSummarySureBtn;
    private ViewGroup mStopBtnLayout;
    private Configuration mLastConfigration;
    private int mOrientation;
    private boolean mIsInMultiWindow;
    private ValueAnimator animator;
    /**
     * No-op default that returns false, so calls on this field need no null check;
     * setFunctionClickListener ignores null to keep it non-null.
     */
    private AiSummaryLayout.FunctionClickListener mFunctionClickListener = new AiSummaryLayout.FunctionClickListener() {
        @Override
        public boolean onClick(String key, Object data) {
            return false;
        }
    };
    /**
     * Default render settings, serialized to JSON and sent to the page by renderHistoryData and
     * resetFlowingPage; setRenderConfig can replace it.
     */
    private AiSummaryRenderConfig mRenderConfig = new AiSummaryRenderConfig.RenderConfigBuilder().build();
    private AigcJsBridge mJsAndroidInterface;
    /**
     * Non-null only after renderHistoryData parses saved content; while it is set, the finish
     * callback skips capturing the rendered data.
     */
    JsonObject mHistoryData;
    /**
     * No-op default so the finish callback can call accept unconditionally;
     * setRenderFinishDataConsumer ignores null.
     */
    Consumer<String> mRenderFinishDataConsumer = new Consumer<String>() {
        @Override
        public void accept(String data) {
        }
    };
    private AiSummaryLayout.PopWindowCallback mPopWindowCallback;
    /**
     * Gate for every control-bar click except stop; setControlBtnStatus sets it together with the
     * bar's alpha.
     */
    private boolean mIsGenerate = false;
    private boolean mIsStopClick = false; // 是否点击停止了生成
    private static final String WATER_MARK_FONT = "/system/fonts/HONORSansVFNormal.ttf";
    private static final int WATER_MARK_VERTICALSPAN = 64;
    private static final int WATER_MARK_LATERALSPAN = 110;
    private static final int WATER_MARK_COLUMN_NUM = 2;
    private static final int WATER_MARK_INCLINATION = 30;
    private static final int WATER_MARK_ALPHA = 5;
    private static final int WATER_MARK_TEXT_SIZE = 8;
    private WaterMarkView mWaterMarkView;
    private String mLikeStatus = "0"; // 喜欢不喜欢 状态（1喜欢；2不喜欢；0默认）
    private boolean isNeedShowNewTemplateContentStyle = false; // 是否需要显示新的模版内容样式
    private boolean isNeedAddNewTemplate = false;

    private View mAIWebViewContainer; // WebView 外层容器

    private static final long AUTO_SCROLL_DELAY = 100L;

    AigcJsBridge.AigcPreviewListener mFlowShowListener;
    /**
     * Recomputes the panel heights when the view's configuration changes or multi-window mode
     * flips, then reapplies the current expand state without animation.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skipped while the view is GONE, so changes that happen then are picked up by the
            // first layout after it becomes visible again.
            if (getContext() == null || getVisibility() == View.GONE) {
                VoiceLogger.logWarning(TAG, "onGlobalLayout context is null: " + getVisibility());
                return;
            }
            Configuration newConfiguration = AiSummaryContentView.this.getResources().getConfiguration();
            if (newConfiguration != null && !newConfiguration.equals(mLastConfigration)) {
                VoiceLogger.logInfo(TAG, "onGlobalLayout configration changed:" + mOrientation);
                // A copy is stored, so the next comparison is against a snapshot and not against
                // the object getConfiguration returned.
                mLastConfigration = new Configuration(newConfiguration);
                initContentWebViewHeight(getContext());
                changeExpandedState(mExpandState, false);
            } else {
                // Multi-window mode is checked only when the configuration compares equal, since a
                // configuration change already recomputes everything.
                boolean isInMultiWindowMode = UiUtils2.isInMultiWindowMode2(AiSummaryContentView.this.getContext());
                if (mIsInMultiWindow != isInMultiWindowMode) {
                    mIsInMultiWindow = isInMultiWindowMode;
                    VoiceLogger.logInfo(TAG, "MultiWindowMode changed:" + mIsInMultiWindow);
                    initContentWebViewHeight(getContext());
                    changeExpandedState(mExpandState, false);
                }
            }
        }
    };

    /**
     * Receives rendering events from the page through the JS interface; show() attaches it and
     * close() detaches it.
     */
    private AigcJsBridge.AigcPreviewListener mRenderListener = new AigcJsBridge.AigcPreviewListener() {
        @Override
        public void onContentChange() {
            // Follows streamed content to the bottom unless the user has dragged the WebView
            // during this generation.
            if (mIsMarkdownFlowingShow && !mIsWebViewMoved) {
                autoScroll();
            }
        }

        @Override
        public void onFinishAIPrview(String templateId, String type, int length) {
            // The external listener is told first, on the calling thread; the local UI updates are
            // posted to this view's thread.
            if (mFlowShowListener != null) {
                mFlowShowListener.onFinishAIPrview(templateId, type, length);
            }

            post(() -> {
                VoiceLogger.logInfo(TAG, "finish preview," + templateId + "," + type);
                mIsMarkdownFlowingShow = false;
                setControlBtnStatus(true);
                changeStopBtnVisible(false);
                // Content restored by renderHistoryData is not reported as newly finished, so the
                // finish-data consumer only receives freshly generated summaries.
                if (mHistoryData != null) {
                    return;
                }

                // 记录渲染数据, markdown html
                mJsBridge.getPreviewState(responseInner -> {
                    if (TextUtils.isEmpty(responseInner)) {
                        VoiceLogger.logWarning(TAG, "finish data is empty");
                        return;
                    }

                    JsonObject data = JsonUtils2.parseJsonObject(responseInner);
                    if (data == null) {
                        VoiceLogger.logWarning(TAG, "finish data to json error");
                        return;
                    }

                    // Parsing and re-serializing means only text that parses as a JSON object
                    // reaches the consumer.
                    mRenderFinishDataConsumer.accept(JsonUtils2.toJsonString(data));
                });
            });
        }

        @Override
        public void onStartAIPrviewFlow() {
            // Streaming has started: the control bar is hidden and the stop button is shown until
            // finish, stop or close.
            post(() -> {
                mIsMarkdownFlowingShow = true;
                changeStopControlBtnVisible(false); // 隐藏操作按钮栏
                changeStopBtnVisible(true);
            });
        }
    };

    /**
     * Animated variant used by swipe handling and autoScroll.
     */
    private void changeExpandedState(int targetState) {
        changeExpandedState(targetState, true);
    }

    /**
     * Returns the WebView to WRAP_CONTENT so it grows with its content inside the ScrollView; it
     * does nothing when the height is already WRAP_CONTENT.
     */
    private void resetWebviewHeight() {
        if (mWebview != null) {
            ViewGroup.LayoutParams webviewLayoutParams = mWebview.getLayoutParams();
            if (webviewLayoutParams != null && webviewLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // This undoes the fixed height that updateLoadingWebviewHeight sets while loading.
                webviewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWebview.setLayoutParams(webviewLayoutParams);
            }
        }
    }

    /**
     * Records the previous state, then resizes mRootView for the new one. Layout-driven
     * recalculation passes isAnim false so the resize is immediate. Values other than 0, 1 and 3
     * only update the fields.
     */
    private void changeExpandedState(int targetState, boolean isAnim) {
        VoiceLogger.logError(TAG, "changeExpandedState");
        // The view is made visible for every state, including 1, where the root itself is sized to
        // zero height.
        this.setVisibility(View.VISIBLE);
        mlastExpandState = mExpandState;
        mExpandState = targetState;

        switch (mExpandState) {
            case 0:
                if (isAnim) {
                    changeRootHeightByAnim(mRootView.getHeight(), mDefaultContentHeight, 0);
                } else {
                    changeRootHeightImmediately(mDefaultContentHeight);
                }
                break;
            case 3:
                if (isAnim) {
                    changeRootHeightByAnim(mRootView.getHeight(), mHighestContentHeight, 3);
                } else {
                    changeRootHeightImmediately(mHighestContentHeight);
                }
                break;
            case 1:
                if (isAnim) {
                    changeRootHeightByAnim(mRootView.getHeight(), 0, 1);
                } else {
                    changeRootHeightImmediately(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Animates mRootView from currentHeight to targetHeight over 307 ms while sliding
     * mBottomControlContainer. For example, collapsing from 1200 to 0 (state 1) at value 0.5 gives
     * height 600 and a translationY of 1200 - 600 = 600. Growing from 0 to 1200 into state 0 at
     * value 0.25 gives height 300 and a translationY of 1200 - 300 = 900, which shrinks to 0 as
     * the animation ends.
     */
    private void changeRootHeightByAnim(int currentHeight, int targetHeight, int targetState) {
        if (mRootView == null || mBottomControlContainer == null) {
            VoiceLogger.logWarning(TAG, "changeRootHeightByAnim, rootview is null");
            return;
        }

        // The field is reassigned on each call; an earlier animator that is still running is not
        // cancelled here.
        animator = ValueAnimator.ofFloat(0.f, 1.0f);
        animator.setDuration(DURATION_300 + 7);
        int heightGap = targetHeight - currentHeight;
        // The same LayoutParams instance is changed on every frame and set again so the new height
        // is laid out.
        ViewGroup.LayoutParams rootLayoutParams = mRootView.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float height = currentHeight + heightGap * value;
                rootLayoutParams.height = (int) height;
                mRootView.setLayoutParams(rootLayoutParams);

                // While the loading animation shows, the WebView keeps matching the ScrollView's
                // changing height.
                updateLoadingWebviewHeight();

                if (targetState == 1) {
                    mBottomControlContainer.setTranslationY(currentHeight - height);
                }
                // Growing into state 0 keeps the controls offset by the part not yet grown.
                // Shrinking from 3 to 0 gets no offset.
                if ((targetState == 0) && (currentHeight < targetHeight)) {
                    mBottomControlContainer.setTranslationY(targetHeight - height);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears any offset left by the last frame so the controls end in their laid-out
                // position.
                mBottomControlContainer.setTranslationY(0);
            }
        });
        animator.start();
    }

    /**
     * Used for layout-driven changes, where an animation would lag behind the new screen metrics.
     */
    private void changeRootHeightImmediately(int height) {
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.height = height;
        mRootView.setLayoutParams(layoutParams);
    }

    public AiSummaryContentView(Context context) {
        super(context);
        // init() guards on mRootView, so the content is inflated only once per instance whichever
        // constructor runs.
        init();
    }

    public AiSummaryContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AiSummaryContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Despite its name, this shows or hides the whole control-button layout, not the stop button.
     */
    final void changeStopControlBtnVisible(boolean isVisible) {
        mControlBtnLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    final void changeStopBtnVisible(boolean isVisible) {
        if (isVisible) {
            mStopBtnLayout.setVisibility(View.VISIBLE);
        } else {
            mStopBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the watermark overlay with a device identifier and a fixed resource string, or hides
     * it. Spans and text size are in dp and converted to pixels here.
     */
    private void changeWaterMarkState(boolean isAdd) {
        if (mWaterMarkView == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (isAdd) {
            // 通过反射读取设备 UDID
            String uid;
            // The identifier is read by reflection. A missing class or method, or a non-String
            // result, leaves uid empty and the watermark is still shown.
            try {
                Class<?> buildClass = Class.forName("com.hihonor.android.os.Build");
                Object udid = buildClass.getDeclaredMethod("getUDID").invoke(buildClass);
                if (udid instanceof String) {
                    uid = (String) udid;
                } else {
                    uid = "";
                }
            } catch (Exception e) {
                VoiceLogger.logError("DeviceUtil", "method getUdid, get uid failed " + e.getMessage());
                uid = "";
            }
            String diveiceUID = getContext().getString(R.string.hvc_water_mark_second_row);
            Typeface type = Typeface.createFromFile(WATER_MARK_FONT);
            int textSize = CommonUtils2.dpToPx(context, WATER_MARK_TEXT_SIZE);
            int textColor = getContext().getColor(R.color.magic_primary);
            int hSpacing = CommonUtils2.dpToPx(context, WATER_MARK_LATERALSPAN);
            int vSpacing = CommonUtils2.dpToPx(context, WATER_MARK_VERTICALSPAN);
            WaterMarkParams param = new WaterMarkParams(uid, diveiceUID, WATER_MARK_ALPHA, type, textSize, textColor,
                    WATER_MARK_INCLINATION, hSpacing, vSpacing, WATER_MARK_COLUMN_NUM, Paint.Align.CENTER);
            mWaterMarkView.setWaterMarkParams(param);
            mWaterMarkView.setVisibility(View.VISIBLE);
        } else {
            mWaterMarkView.setVisibility(View.GONE);
        }
    }

    private ViewGroup mBottomControlContainer;

    /**
     * Builds the view tree, wires the JS bridge both ways, loads the local page and installs the
     * listeners. initContentWebViewHeight runs first so the root can start at the default height.
     */
    private void init() {
        if (mRootView != null) {
            return;
        }
        initContentWebViewHeight(getContext());
        // Inflated without a parent, so the layout params passed to addView below decide the
        // root's size.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.ai_summary_content_layout, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (mRootView != null) {
            mAIWebViewContainer = mRootView.findViewById(R.id.bottomsheet_webview_container);
        }

        // A zero default height, for example when the context gives no metrics, leaves the root at
        // WRAP_CONTENT.
        if (mDefaultContentHeight != 0) {
            layoutParams.height = mDefaultContentHeight;
        }
        addView(mRootView, layoutParams);
        mScrollView = mRootView.findViewById(R.id.webview_container);
        mScrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newHeight = bottom - top;
                VoiceLogger.logError(TAG, "ttt,onLayoutChange:" + newHeight);
            }
        });

        mWebview = mRootView.findViewById(R.id.bottomsheet_webview);
        mJsBridge = new AigcScriptBridge(mWebview);
        mJsAndroidInterface = new AigcJsBridge();
        // The listener is attached before the interface is registered and before the page loads,
        // so early page callbacks already reach mRenderListener.
        mJsAndroidInterface.previewListener = mRenderListener;
        // The page reaches the Java side through the name appAIBridge; AigcScriptBridge handles
        // calls in the other direction.
        mWebview.addJavascriptInterface(mJsAndroidInterface, "appAIBridge");

        // WebView 初始化：透明背景与基础设置
        Log.i("AIGCWebView", "init");
        // The background is cleared three ways so the panel's own background shows through the
        // page.
        mWebview.setBackgroundColor(0);
        mWebview.setBackground(new ColorDrawable(0));
        mWebview.getBackground().setAlpha(0);
        mWebview.setWebChromeClient(mWebview.chromeClient);
        mWebview.setWebViewClient(new AigcWebViewClient(mWebview));
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setGeolocationEnabled(false);
        mWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebView.setWebContentsDebuggingEnabled(false);
        mWebview.removeJavascriptInterface("accessibility");
        mWebview.removeJavascriptInterface("accessibilityTraversal");
        mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
        // Loaded after all settings, so JavaScript and DOM storage are already enabled when the
        // page script runs.
        mWebview.loadUrl("file:///android_asset/pelrivex/voicejs/indexAI.html");

        initControlBtn();
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        // Looked up from this view after the inflated root has been added, so views inside the
        // inflated layout are found.
        mWaterMarkView = findViewById(R.id.water_mark_view);

        initWebTouchListener();
    }

    /**
     * Derives the two panel heights from screen metrics, with 28 dp and 80 dp converted to pixels.
     * Example: screen 2400, status bar 100, navigation bar 120, and conversions of 84 and 240 give
     * highest = 2400-100-120-84-240 = 1856 and default = 1440-240 = 1200. If highest does not
     * exceed default, default becomes 60% of highest instead.
     */
    private void initContentWebViewHeight(Context context) {
        if (context == null) {
            return;
        }

        int statusBarHeight = CommonUtils2.getStatusBarHeight(context);
        int screenHeight = CommonUtils2.getScreenHeight(context);
        int navigationBarHeight = UiUtils2.getNavigationBarHeight(context);

        int summary24Height = CommonUtils2.dpToPx(context, 28);
        int controlHeight = CommonUtils2.dpToPx(context, 80);

        mHighestContentHeight = screenHeight - statusBarHeight - navigationBarHeight
                - summary24Height - controlHeight;
        mDefaultContentHeight = (int) (screenHeight * 0.6) - controlHeight;
        // Example: screen 700, bars 100 and 120 give highest 156 and default 420-240 = 180; 156 <=
        // 180, so default becomes (int)(156*0.6) = 93.
        if (mHighestContentHeight <= mDefaultContentHeight) {
            mDefaultContentHeight = (int) (mHighestContentHeight * 0.6);
        }
    }

    /**
     * Looks up the controls from both layouts: the normal bar (copy, share, more, style) and the
     * new one (retry, copy, more, template, confirm). Each found button routes its click to
     * onClick. Missing views are skipped.
     */
    private void initControlBtn() {
        mBottomControlContainer = mRootView.findViewById(R.id.control_container);

        mControlBtnLayout = mRootView.findViewById(R.id.ai_summary_control_layout);
        mStopBtnLayout = mRootView.findViewById(R.id.layout_bottomsheet_stop);
        mAISummaryControlNormal = mRootView.findViewById(R.id.ai_summary_control_normal);
        mAISummaryControlNew = mRootView.findViewById(R.id.ai_summary_control_new);
        mSummaryTemplateBtn = mRootView.findViewById(R.id.summary_template_btn);
        mSummarySureBtn = mRootView.findViewById(R.id.summary_sure_btn);
        mRetrySummaryTv = mRootView.findViewById(R.id.ai_summary_retry_new);
        mCopySummaryTv = mRootView.findViewById(R.id.ai_summary_copy_new);
        mMoreIv = mRootView.findViewById(R.id.ai_summary_get_more_new);
        if (mStopBtnLayout != null) {
            mStopBtnLayout.setOnClickListener(this);
            // Hidden until the page signals the start of streaming.
            mStopBtnLayout.setVisibility(View.GONE);
        }

        if (mSummarySureBtn != null) {
            mSummarySureBtn.setOnClickListener(this);
        }

        if (mSummaryTemplateBtn != null) {
            mSummaryTemplateBtn.setOnClickListener(this);
        }
        if (mRetrySummaryTv != null) {
            mRetrySummaryTv.setOnClickListener(this);
        }
        if (mCopySummaryTv != null) {
            mCopySummaryTv.setOnClickListener(this);
        }
        if (mMoreIv != null) {
            mMoreIv.setOnClickListener(this);
        }

        // These are looked up on this view, not on mRootView. setNeedShowNewTemplateContentStyle
        // may later replace mAiSumMeetingType with the template button.
        mAiSumMeetingType = findViewById(R.id.style_change); // 纪要风格
        if (mAiSumMeetingType != null) {
            mAiSumMeetingType.setOnClickListener(this);
        }

        mShareBtn = findViewById(R.id.ai_summary_share);
        if (mShareBtn != null) {
            mShareBtn.setOnClickListener(this);
        }

        mCopyBtn = findViewById(R.id.ai_summary_copy);
        if (mCopyBtn != null) {
            mCopyBtn.setOnClickListener(this);
        }

        mMoreBtn = findViewById(R.id.ai_summary_get_more);
        if (mMoreBtn != null) {
            mMoreBtn.setOnClickListener(this);
        }
    }

    /**
     * Marks that the user has dragged the WebView, which turns off auto-scroll until the next
     * startAIPreview.
     */
    private void initWebTouchListener() {
        mWebview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                VoiceLogger.logInfo(TAG, "web view touch move.");
                mIsWebViewMoved = true;
            }
            return super.onTouchEvent(event);
        });
    }

    public boolean getIsStop() {
        return mIsStopClick;
    }

    // 总结滚动到webview的最底部
    final void autoScroll() {
        VoiceLogger.logError(TAG, "autoScroll");
        MainHandler.runOnMainThread(() -> {
            if (mWebview != null && mWebview.getHeight() > mScrollView.getHeight()) {
                mScrollView.smoothScrollTo(0, mWebview.getHeight());

                // The first overflow in the default state expands the panel to its highest state
                // once and, for the new template style, tells the callback the view changed.
                if (mExpandState == 0 && !mIsAutoAnimatedToHighest) {
                    changeExpandedState(3);
                    if (mSummaryCallBack != null && isNeedShowNewTemplateContentStyle) {
                        mSummaryCallBack.changeView(true);
                    }
                    mIsAutoAnimatedToHighest = true;
                }
            }
        });
    }

    /**
     * The page's data arrives asynchronously; copySummaryToClipboard reads its html and text
     * entries.
     */
    private void copySummary() {
        mJsBridge.getData11(this::copySummaryToClipboard);
    }

    /**
     * Writes the summary's plain text to a .txt file in the cache and opens a share chooser for
     * it. Empty data, a failed parse, missing text or a null URI end the method before anything is
     * shared or reported.
     */
    private void shareSummary(String data) {
        if (TextUtils.isEmpty(data)) {
            VoiceLogger.logWarning(TAG, "onShareClick data empty");
            return;
        }

        Map<String, String> dataMap = JsonUtils2.jsonToMaps(data);
        if (dataMap == null) {
            VoiceLogger.logWarning(TAG, "onShareClick contentMap empty");
            return;
        }

        String plainContent = dataMap.get("text");
        if (TextUtils.isEmpty(plainContent)) {
            VoiceLogger.logWarning(TAG, "onShareClick plainContent  empty");
            return;
        }

        // The title is the text's first characters, up to 15, with the first colon turned into a
        // space. For example "Agenda: budget review" gives "Agenda  budget " before sanitizing.
        // Empty text falls back to the current time in milliseconds.
        String autoTitle = StringUtils2.substringClamped(plainContent, 0, 15);
        if (!TextUtils.isEmpty(autoTitle)) {
            autoTitle = autoTitle.replaceFirst(":", " ");
        }

        if (TextUtils.isEmpty(autoTitle)) {
            autoTitle = String.valueOf(System.currentTimeMillis());
        }

        autoTitle = FileUtils2.sanitizeFileName(autoTitle);
        VoiceLogger.logInfo(TAG, "onShareClick,autoTitle:" + autoTitle);

        // 分享文件缓存目录
        Context context = this.getContext();
        File shareCacheDir;
        if (context == null) {
            shareCacheDir = null;
        } else {
            // Share files are written under the app cache in pelriVexShare, one file per title. A
            // file with the same title overwrites the earlier one.
            shareCacheDir = new File(context.getCacheDir(), "pelriVexShare");
            if (!shareCacheDir.exists() && !shareCacheDir.mkdirs()) {
                Log.e("PelriVexShareUtils", "File cache dir mk failed");
            }
        }

        String fileName = autoTitle + ".txt";
        File targetFilePath = new File(shareCacheDir, fileName);

        // A file with the same title overwrites the earlier one.
        FileUtils2.saveStringToFile(plainContent, FileUtils2.getCanonicalPathOrEmpty(targetFilePath));
        Uri targetTxtUri = UriProvider.toUri(targetFilePath);
        if (targetTxtUri == null) {
            VoiceLogger.logWarning(TAG, "targetTxtUri is mull");
            return;
        }

        Context shareContext = this.getContext();
        if (shareContext == null) {
            Log.w("PelriVexShareUtils", "shareFile context is null");
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, targetTxtUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Every resolved share target with a package and activity name is granted read access
            // to the file URI.
            List<ResolveInfo> resolveInfos = shareContext.getPackageManager()
                    .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            ArrayList<ComponentName> excludeComponents = new ArrayList<>();
            String selfPackageName = shareContext.getPackageName();
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo == null) {
                    continue;
                }
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo == null) {
                    continue;
                }
                String targetPackageName = activityInfo.packageName;
                String targetName = activityInfo.name;
                if (!TextUtils.isEmpty(targetPackageName) && !TextUtils.isEmpty(targetName)) {
                    shareContext.grantUriPermission(targetPackageName, targetTxtUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // 排除自身与互传
                    if (!selfPackageName.equals(targetPackageName)
                            && !"com.hihonor.android.instantshare".equals(targetPackageName)) {
                        continue;
                    }
                    excludeComponents.add(new ComponentName(targetPackageName, targetName));
                }
            }
            Intent chooserIntent = Intent.createChooser(shareIntent,
                    shareContext.getString(R.string.Dialog_NoteDetail_ShareTo));
            if (!excludeComponents.isEmpty()) {
                chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
                        (Parcelable[]) excludeComponents.toArray(new ComponentName[0]));
            }
            // The extra persistable read grant for this package is attempted only when the package
            // is enabled, and a failing grant is logged without stopping the share.
            if (!PackageUtils.isPackageEnabled(shareContext.getPackageManager(), "com.hihonor.hnoffice")) {
                Log.e("PelriVexShareUtils", "office permission, not system app");
            } else {
                try {
                    shareContext.grantUriPermission("com.hihonor.hnoffice", targetTxtUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                } catch (Exception e) {
                    Log.e("PelriVexShareUtils", "office permission error:" + e.getMessage());
                }
            }
            CommonUtils2.startActivitySafely(shareContext, chooserIntent);
            Log.i("PelriVexShareUtils", "shareFile success");
        }
        // 总结卡片功能点击：分享
        EventReporter.reportAigcCardFunction(
                getContext(), 3,
                AIgcUtils.getAigcScenes(mTemplateId), mTemplateId);
    }

    /**
     * Puts both the html and the plain text on the clipboard, but requires only the text; a null
     * html entry still copies. On success it shows a toast and reports code 1.
     */
    private void copySummaryToClipboard(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Map<String, String> dataMap = JsonUtils2.jsonToMaps(data);
        if (dataMap == null) {
            return;
        }

        String htmlContent = dataMap.get("html");
        String plainContent = dataMap.get("text");
        if (TextUtils.isEmpty(plainContent)) {
            return;
        }

        CommonUtils2.copyToClipboard(getContext(), htmlContent, plainContent);
        Toast.makeText(getContext(), R.string.copy_success_tips, Toast.LENGTH_SHORT).show();
        // 总结卡片功能点击：复制成功
        EventReporter.reportAigcCardFunction(
                getContext(), 1,
                AIgcUtils.getAigcScenes(mTemplateId), mTemplateId);
    }

    /**
     * Closes the sheet at once, then fetches the preview state and the plain data in two
     * asynchronous steps. Only when both return content does the callback receive the state object
     * with a plainText property added.
     */
    private void insertSummary() {
        if (mJsBridge == null) {
            return;
        }

        if (mSummaryCallBack != null) {
            mSummaryCallBack.closeSheet();
        }

        mJsBridge.getPreviewState(valueResult -> {
            if (TextUtils.isEmpty(valueResult)) {
                VoiceLogger.logWarning(TAG, "insert summary value empty");
                return;
            }

            JsonObject dataObj = JsonUtils2.parseJsonObject(valueResult);
            if (dataObj == null) {
                VoiceLogger.logWarning(TAG, "insert summary json is null");
                return;
            }

            mJsBridge.getData11(dataResult -> {
                if (TextUtils.isEmpty(dataResult)) {
                    return;
                }
                // plainText comes from the text entry of the second response, added to the JSON
                // object parsed from the first.
                dataObj.addProperty("plainText", CollectionUtils.getValue(JsonUtils2.<String>jsonToMaps(dataResult), "text"));
                if (mSummaryCallBack != null) {
                    mSummaryCallBack.insertSummary(dataObj);
                }
            });
        });
    }

    /**
     * Joins the chosen reasons with a trailing separator, for example a set of "a" and "b" gives
     * "a;b;" in the set's iteration order. An empty set gives an empty reason.
     */
    private void submitDislikeFeedback(Set<?> data) {
        final String reason;
        if (CollectionUtils.isEmpty(data)) {
            reason = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object object : data) {
                stringBuilder.append(String.valueOf(object));
                stringBuilder.append(";");
            }
            reason = stringBuilder.toString();
        }

        mFunctionClickListener.onClick("dislikePanelSubmit", reason);
    }

    /**
     * Listener first, then local state. mIsStopClick stays true until finishAiSummary clears it,
     * and getIsStop reports it.
     */
    private void onStopClick() {
        if (mFunctionClickListener != null) {
            mFunctionClickListener.onClick("stopSummary", null);
        }

        this.mIsStopClick = true;
        changeStopBtnVisible(false); // 隐藏停止按钮
        setControlBtnStatus(true); // 设置按钮可见
        mIsMarkdownFlowingShow = false;
        // The page is told to pause so it stops appending streamed content.
        pauseAIPreview();
    }

    private void onShareClick() {
        if (mJsBridge == null || getContext() == null) {
            VoiceLogger.logWarning(TAG, "onShareClick mJsBridge is null");
            return;
        }

        mJsBridge.getData11(this::shareSummary);
    }

    /**
     * Always makes the control bar visible. enable=false dims it to 38% alpha and, through
     * mIsGenerate, makes onClick ignore all control buttons but stop.
     */
    final void setControlBtnStatus(boolean enable) {
        changeStopControlBtnVisible(true);
        mIsGenerate = enable;
        if (enable) {
            mControlBtnLayout.setAlpha(1.0f);
        } else {
            mControlBtnLayout.setAlpha(0.38f);
        }
    }

    /**
     * Builds the more-actions popup from the helper's default items for the current like status.
     * In the new template style, the first default item is replaced by save-to-note (id 9) and
     * share (id 10) at the top.
     */
    private void showMorePopWindow(View anchor) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        MeetListPopWindow menuPopWindow = new MeetListPopWindow(getContext());
        menuPopWindow.setAnchorView(anchor);
        menuPopWindow.setOnDismissListener(() -> anchor.setSelected(false));
        final List<ItemDataWrapper> menuItems = PopWindowHelper.createDefaultMorePopItems(context, mLikeStatus);
        if (menuItems == null) {
            return;
        }

        // 添加保存到新建笔记、分享到
        if (isNeedShowNewTemplateContentStyle) {
            // 移除第一项
            menuItems.remove(0);
            ItemDataWrapper itemDataSaveToNote = new ItemDataWrapper(
                "content-save-note",
                    9,
                ContextCompat.getDrawable(context, R.drawable.icsvg_public_add_bold),
                context.getString(R.string.hvc_ai_save_to_new_note));
            ItemDataWrapper itemDataShare = new ItemDataWrapper("content-share", 10,
                ContextCompat.getDrawable(context, R.drawable.icsvg_public_share_bold),
                    context.getString(R.string.Dialog_NoteDetail_ShareTo));
            menuItems.add(0, itemDataSaveToNote);
            menuItems.add(1, itemDataShare);
        }

        menuPopWindow.setDataAdapter(new HnMeetPopAdapter.MeetDataAdapter() {
            @Override
            public int getItemCount() {
                return menuItems.size();
            }

            @Override
            public ItemData getItemData(int position) {
                return menuItems.get(position);
            }

            @Override
            public MeetListPopWindow.ItemStyle getItemStyle() {
                if (isNeedShowNewTemplateContentStyle) {
                    return MeetListPopWindow.ItemStyle.NO_BG_ICON_CUSTOM;
                }

                return MeetListPopWindow.ItemStyle.NO_BG_ICON;
            }

            @Override
            public void getTitleTextView(int position, HwTextView textView) {
            }

            @Override
            public void getIconImageView(int position, HwImageView imageView) {
                // Icons start in the primary color; like is tinted active only when its status is
                // "1", dislike only when its status is "2".
                if (imageView != null && menuItems != null && position >= 0 && position < menuItems.size()) {
                    int tintColor = context.getColor(R.color.magic_color_primary);
                    ItemDataWrapper item = menuItems.get(position);
                    // 更新当前赞不赞 Item 选择状态
                    if (item != null) {
                        switch (item.getOperationId()) {
                            case "content-like":
                                if ("1".equals(item.status)) {
                                    tintColor = context.getColor(R.color.pelrivex_active_color);
                                }
                                break;
                            case "content-dislike":
                                if ("2".equals(item.status)) {
                                    tintColor = context.getColor(R.color.pelrivex_active_color);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    imageView.getDrawable().setTint(tintColor);
                }
            }
        });
        menuPopWindow.setModal(true);
        menuPopWindow.setOnItemClickListener((view, item, index, id) -> {
            ItemDataWrapper itemData = menuItems.get(index);
            if (itemData == null) {
                return;
            }

            // The external callback sees each click first and returns true to consume it.
            // Operations not matched below, such as content-save-note, do nothing here unless the
            // callback handles them.
            if (mPopWindowCallback.onClick(menuPopWindow, item, itemData)) {
                return;
            }

            // Like toggles between "1" and "0". The dislike item is refreshed too, because both
            // items render from the one mLikeStatus value.
            if ("content-like".equals(itemData.getOperationId())) {
                if ("1".equals(itemData.status)) {
                    mLikeStatus = "0";
                } else {
                    mLikeStatus = "1";
                }

                ItemDataWrapper dislikeItem = PopWindowHelper.getItemByOperation(menuItems,
                        "content-dislike");

                PopWindowHelper.updateLikeItem(context, itemData, mLikeStatus);
                PopWindowHelper.updateDisLikeItem(context, dislikeItem, mLikeStatus);
                PopWindowHelper.notifyPopWindowDataChanged(menuPopWindow);
            } else if ("content-dislike".equals(itemData.getOperationId())) {
                // Dislike toggles between "2" and "0". Only the move to "2" opens the feedback
                // dialog; submitting sends the reasons and cancelling reports dislikePanelCancel.
                if ("2".equals(itemData.status)) {
                    mLikeStatus = "0";
                } else {
                    mLikeStatus = "2";
                    DialogUtils2.showFeedbackDialogAsync(getContext(), data -> {
                        submitDislikeFeedback(data);
                    }, (cancel) -> {
                        mFunctionClickListener.onClick("dislikePanelCancel", "NA");
                    });
                }

                ItemDataWrapper likeItem = PopWindowHelper.getItemByOperation(menuItems,
                        "content-like");

                PopWindowHelper.updateLikeItem(context, likeItem, mLikeStatus);
                PopWindowHelper.updateDisLikeItem(context, itemData, mLikeStatus);
                PopWindowHelper.notifyPopWindowDataChanged(menuPopWindow);
            } else if ("content-report".equals(itemData.getOperationId())) {
                FeedbackUtils.openFeedback(getContext(), "");
                menuPopWindow.dismiss();
            } else if ("content-share".equals(itemData.getOperationId())) {
                menuPopWindow.dismiss();
                onShareClick();
            }
        });
        menuPopWindow.setPostShow(false);
        menuPopWindow.show();
    }

    /**
     * Horizontal offset that centers the style popup under its anchor. For example, an anchor 200
     * wide and a popup 300 wide give (200-300)/2 = -50. An anchor with no width yet gives 0.
     */
    private int getPopMenuMidOffset() {
        if (mAiSumMeetingType != null && mAiSumMeetingType.getWidth() > 0) {
            int popupWidth = mAiSumPopMenu.getWidth();
            int anchorWidth = mAiSumMeetingType.getWidth();
            return (anchorWidth - popupWidth) / 2;
        } else {
            return 0;
        }
    }

    /**
     * Prepares the UI for a new generation: the controls are dimmed and disabled, the stop button
     * is hidden and the drag flag is cleared. The stop button appears later, when the page reports
     * the start of the flow.
     */
    public void startAIPreview(String type) {
        Map<String, String> typeMap = new HashMap<>();
        setControlBtnStatus(false);
        changeStopBtnVisible(false);
        setVisibility(View.VISIBLE);
        mIsWebViewMoved = false;
        MainHandler.runOnMainThread(() -> {
            VoiceLogger.logInfo("AIGCJsInterface", "startAIPreview");
            // Gson encodes type as a JSON string literal, so quotes and backslashes in it cannot
            // break the script.
            mJsBridge.evaluateScript("startAIPreview(" + new Gson().toJson(type) + ")", "AIBridge.", null);
        });
    }

    /**
     * Tells the page generation has finished with an empty second argument and true as the third.
     * If streaming is still being followed, it scrolls to the bottom 100 ms later so content
     * rendered by that call is included.
     */
    public void finishAiSummary(String type) {
        VoiceLogger.logError(TAG, "finishAiSummary");
        MainHandler.post(() -> {
            mJsBridge.evaluateScript("finishAIPreview(" + new Gson().toJson(type) + "," + new Gson().toJson("")
                    + ",true)", "AIBridge.", null);
            mIsStopClick = false;
            if (mIsMarkdownFlowingShow && !mIsWebViewMoved) {
                postDelayed(() -> {
                    autoScroll();
                }, AUTO_SCROLL_DELAY);
            }
        });
    }

    /**
     * Starts a visible session for templateId: it reattaches the render listener, fades the root
     * in over 500 ms and shows the watermark. In state 0 the root is reset to the default height;
     * other states keep their height.
     */
    public void show(String templateId) {
        mTemplateId = templateId;
        mJsAndroidInterface.previewListener = mRenderListener;
        this.setVisibility(View.VISIBLE);
        mIsAutoAnimatedToHighest = false;

        mRootView.setAlpha(0);
        mRootView.setVisibility(VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mRootView, "alpha", 0, 1);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
        if (mExpandState == 0) {
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            layoutParams.height = mDefaultContentHeight;
            mRootView.setLayoutParams(layoutParams);
        }

        resetWebviewHeight();
        changeWaterMarkState(true);
    }

    /**
     * Resets the state to 0 without resizing. Detaching the listener makes page callbacks go
     * unheard until show() attaches it again. The page is then paused and its selection cleared.
     */
    public void close() {
        mIsMarkdownFlowingShow = false;
        this.mExpandState = 0;
        mJsAndroidInterface.previewListener = null;
        pauseAIPreview();
        changeStopBtnVisible(false);
        removeSelect();
    }

    /**
     * Stop always works; every other control acts only while mIsGenerate is true. Copy and more
     * have ids in both bar layouts, and the style button and template button share one handler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_bottomsheet_stop) {
            onStopClick();
        } else if (v.getId() == R.id.style_change || v.getId() == R.id.summary_template_btn) { // 纪要风格
            if (mIsGenerate) {
                int offset = getPopMenuMidOffset();
                // Uses the popup stored by setmAiSumPopMenu and recenters it on every show because
                // the anchor width may have changed.
                mAiSumPopMenu.setHorizontalOffset(offset);

                mAiSumPopMenu.show();
                v.setSelected(true);
            }
        } else if (v.getId() == R.id.ai_summary_share) {
            if (mIsGenerate) {
                MainHandler.post(this::onShareClick);
            }
        } else if (v.getId() == R.id.ai_summary_copy || v.getId() == R.id.ai_summary_copy_new) {
            if (mIsGenerate) {
                copySummary();
            }
        } else if (v.getId() == R.id.ai_summary_get_more || v.getId() ==R.id.ai_summary_get_more_new) {
            if (mIsGenerate) {
                showMorePopWindow(v);
                v.setSelected(true);
            }
        } else if (v.getId() == R.id.ai_summary_retry_new) {
            if (mIsGenerate && mSummaryCallBack != null) {
                mSummaryCallBack.retrySummary();
            }
        } else if (v.getId() == R.id.summary_sure_btn) {
            if (mIsGenerate) {
                insertSummary();
            }
        }
    }

    /**
     * The first streamed chunk ends the loading phase, so the WebView is returned to WRAP_CONTENT
     * before the content is appended.
     */
    public void markdownFlowingShow(String response) {
        VoiceLogger.logError(TAG, "markdownFlowingShow");
        mIsLoading = false;
        resetWebviewHeight();
        MainHandler.runOnMainThread(() -> {
            VoiceLogger.logInfo("AIGCJsInterface", "markdownFlowingShow");
            Map<String, String> typeMat = new HashMap<>();
            mJsBridge.evaluateScript("markdownFlowingShow(" + new Gson().toJson(response) + ")", "AIBridge.", null);
        });

    }

    /**
     * Also ends the loading phase; the script itself is posted to the main thread.
     */
    public void pauseAIPreview() {
        VoiceLogger.logError(TAG, "pauseAIPreview");
        mIsLoading = false;
        resetWebviewHeight();
        MainHandler.post(() -> {
            VoiceLogger.logInfo("AIGCJsInterface", "pauseAIPreview");
            mJsBridge.evaluateScript("pauseAIPreview()", "AIBridge.", null);
        });
    }

    public void endAIPreview() {
        mIsLoading = false;
        resetWebviewHeight();
        MainHandler.post(() -> {
            VoiceLogger.logInfo("AIGCJsInterface", "endAIPreview");
            mJsBridge.evaluateScript("endAIPreview()", "AIBridge.", null);
        });
    }

    public void removeSelect() {
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                VoiceLogger.logInfo("AIGCJsInterface", "removeSelectedContent");
                mJsBridge.evaluateScript("clearSelectedContent()", "AIBridge.", null);
            }
        });
    }

    /**
     * Builds the meeting-style popup anchored on the current style button. Without the extra
     * templates the items get ids 0 to 4. With them, general and call take 0 and 1 and the five
     * meeting styles take 2 to 6. The popup is returned, not stored; onClick uses whatever
     * setmAiSumPopMenu holds.
     */
    public HnListPopupWindow initAiSumPopMenu() {
        View anchorV = mAiSumMeetingType;
        Context context = getContext();
        List<ItemData> aiSumItems = new ArrayList<>();

        int index = 0;

        if (isNeedAddNewTemplate) {
            index = 2;
            aiSumItems.add(new ItemData(0, null, context.getString(R.string.hvc_ai_general)));
            aiSumItems.add(new ItemData(1, null, context.getString(R.string.hvc_ai_call)));
        }

        aiSumItems.add(new ItemData(index, null, context.getString(R.string.hvc_prompt_regular_report_meeting)));
        aiSumItems.add(new ItemData(index + 1, null, context.getString(R.string.hvc_prompt_brain_storm_meeting)));
        aiSumItems.add(new ItemData(index + 2, null, context.getString(R.string.hvc_prompt_interview_meeting)));
        aiSumItems.add(new ItemData(index + 3, null, context.getString(R.string.hvc_prompt_training_improve_meeting)));
        aiSumItems.add(new ItemData(index + 4, null, context.getString(R.string.hvc_prompt_presentation_meeting)));
        return getMeetListPopWindow(context, anchorV, aiSumItems);
    }

    /**
     * Shared popup setup; the item style depends on isNeedShowNewTemplateContentStyle when the
     * popup asks for it, not when it is built.
     */
    private MeetListPopWindow getMeetListPopWindow(Context context, View anchorV, List<ItemData> aiSumItems) {
        MeetListPopWindow meetListPopWindow = new MeetListPopWindow(context);
        meetListPopWindow.setAnchorView(anchorV);
        meetListPopWindow.setPostShow(false);
        meetListPopWindow.setModal(true);
        meetListPopWindow.setDataAdapter(new HnMeetPopAdapter.MeetDataAdapter() {
            @Override
            public int getItemCount() {
                return aiSumItems.size();
            }

            @Override
            public ItemData getItemData(int position) {
                return aiSumItems.get(position);
            }

            @Override
            public MeetListPopWindow.ItemStyle getItemStyle() {
                if (isNeedShowNewTemplateContentStyle) {
                    return MeetListPopWindow.ItemStyle.BG_NO_ICON;
                }

                return MeetListPopWindow.ItemStyle.NORMAL;
            }

            @Override
            public void getTitleTextView(int position, HwTextView textView) {
            }

            @Override
            public void getIconImageView(int position, HwImageView iconImageView) {
            }
        });

        return meetListPopWindow;
    }

    /**
     * Re-renders a saved summary: the render config is serialized, then each top-level key of the
     * saved data is copied over it, so saved values replace config values with the same key. The
     * like status is restored from likeStatus and falls back to "0".
     */
    public void renderHistoryData(String data) {
        mHistoryData = JsonUtils2.parseJsonObject(data);
        mLikeStatus = JsonUtils2.getString(mHistoryData, "likeStatus", "0");
        VoiceLogger.logInfo("AIGCJsInterface", "renderHistoryData");
        JsonObject renderParams = JsonUtils2.toJsonObject(mRenderConfig);
        // If the config cannot be serialized, a minimal object carrying only env=android is sent
        // instead.
        if (renderParams == null) {
            renderParams = new JsonObject();
            renderParams.addProperty("env", "android");
        }
        if (mHistoryData != null) {
            for (Map.Entry<String, JsonElement> entry : mHistoryData.entrySet()) {
                if (entry == null) {
                    continue;
                }
                renderParams.add(entry.getKey(), entry.getValue());
            }
        }
        mJsBridge.evaluateScript("renderAIPreview(" + JsonUtils2.toJsonString(renderParams) + ")", "window.", null);
    }

    /**
     * Clears saved data and like status so the next finish is captured, then asks the page to
     * render an empty flowing preview for template type. With loading on, it picks the flow
     * animation, and a dark background color in dark mode, when supported, otherwise the star
     * animation.
     */
    public void resetFlowingPage(String type, boolean isShowLoading) {
        mHistoryData = null;
        mLikeStatus = "0";
        VoiceLogger.logInfo("AIGCJsInterface", "renderAIPreview");
        if (mRenderConfig == null) {
            VoiceLogger.logError("AIGCJsInterface", "renderAIPreview config is null");
        } else {
            JsonObject renderParams = JsonUtils2.toJsonObject(mRenderConfig);
            if (renderParams == null) {
                renderParams = new JsonObject();
                renderParams.addProperty("env", "android");
            }
            renderParams.addProperty("templateId", type);
            if (isShowLoading) {
                View bridgeView = mJsBridge.webView;
                if (bridgeView != null && PackageUtils.isSupportFlowLoading(bridgeView.getContext())) {
                    renderParams.addProperty("loadingAnimBgSrc",
                            AnimUrls.getAnimUrlByVariant("flowStrearmerLoadingBg", mRenderConfig.isDarkMode(), true));
                    renderParams.addProperty("loadingAnim", "flow");
                    if (mRenderConfig.isDarkMode()) {
                        renderParams.addProperty("webviewBgColor", ColorUtils.toRgbaString(
                                mJsBridge.webView.getContext().getColor(R.color.ai_sumy_bottomsheet_bg_new)));
                    }
                } else {
                    renderParams.addProperty("loadingAnimBgSrc",
                            AnimUrls.getAnimUrlByVariant("strearmerLoadingBg", mRenderConfig.isDarkMode(), false));
                    renderParams.addProperty("loadingAnim", "star");
                }
            }
            renderParams.addProperty("flowAnim", "true");
            mJsBridge.evaluateScript("renderAIPreview(" + JsonUtils2.toJsonString(renderParams) + ")", "window.", null);
        }
        // The height is reset even when the config is null; with loading on, the WebView is then
        // pinned to the ScrollView height.
        resetWebviewHeight();
        mIsLoading = isShowLoading;
        if (isShowLoading) {
            updateLoadingWebviewHeight();
        }
    }

    public void hideControlView() {
        if (mAISummaryControlNew != null) {
            mAISummaryControlNew.setVisibility(GONE);
        }

        if (mAISummaryControlNormal != null) {
            mAISummaryControlNormal.setVisibility(GONE);
        }
    }

    public void setFlowRenderListener(AigcJsBridge.AigcPreviewListener listener) {
        mFlowShowListener = listener;
    }

    public void setSummaryCallBack(OnAISummaryChangeCallBack callBack) {
        this.mSummaryCallBack = callBack;
    }

    public void setFunctionClickListener(AiSummaryLayout.FunctionClickListener listener) {
        if (listener == null) {
            return;
        }

        this.mFunctionClickListener = listener;
    }

    public void setRenderConfig(AiSummaryRenderConfig config) {
        this.mRenderConfig = config;
    }

    /**
     * Swipe up moves 0 to 3 and 1 to 0 with animation and reports the new state; in state 3
     * nothing changes and the callback is not called.
     */
    public void onSwipeUp(Consumer<Integer> callback) {
        switch (mExpandState) {
            case 0:
                changeExpandedState(3);
                callback.accept(3);
                break;
            case 1:
                changeExpandedState(0);
                callback.accept(0);
                break;
            default:
                break;
        }
    }

    /**
     * Swipe down moves 0 to 1 and 3 to 0; in state 1 nothing changes and the callback is not
     * called.
     */
    public void onSwipeDown(Consumer<Integer> callback) {
        VoiceLogger.logInfo(TAG, "onSwipeDown :" + mExpandState);
        switch (mExpandState) {
            case 0:
                changeExpandedState(1);
                callback.accept(1);
                break;
            case 3:
                changeExpandedState(0);
                callback.accept(0);
                break;
            default:
                break;
        }
    }

    // CHECKSTYLE:OFF
    public void setRenderFinishDataConsumer(Consumer<String> dataConsumer) {
        if (dataConsumer == null) {
            return;
        }

        this.mRenderFinishDataConsumer = dataConsumer;
    }

    public void setPopWindowCallback(AiSummaryLayout.PopWindowCallback popWindowCallback) {
        this.mPopWindowCallback = popWindowCallback;
    }

    public void setmAiSumPopMenu(HnListPopupWindow mAiSumPopMenu) {
        this.mAiSumPopMenu = mAiSumPopMenu;
    }

    public HnListPopupWindow getAiSumPopMenu() {
        return mAiSumPopMenu;
    }

    /**
     * Removes the global layout listener that init() added, so configuration checks stop once the
     * view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Like insertSummary but for the call scene: the sheet is not closed, and the action goes to
     * the function-click listener as insertCallSummary. When the data request returns empty, the
     * state object is still sent, without plainText or insertToOrigin. The completion listener
     * runs after that call.
     */
    public void onToolbarRightBtnClick(boolean isReplace, OnInsertCompleteListener listener) {
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "insert summary bridge is null");
            return;
        }

        mJsBridge.getPreviewState(valueResult -> {
            if (TextUtils.isEmpty(valueResult)) {
                VoiceLogger.logWarning(TAG, "insert summary value empty");
                return;
            }

            JsonObject dataObj = JsonUtils2.parseJsonObject(valueResult);
            if (dataObj == null) {
                VoiceLogger.logWarning(TAG, "insert summary json is null");
                return;
            }

            mJsBridge.getData11(dataResult -> {
                if (!TextUtils.isEmpty(dataResult)) {
                    dataObj.addProperty("plainText", CollectionUtils.getValue(JsonUtils2.<String>jsonToMaps(dataResult), "text"));
                    dataObj.addProperty("insertToOrigin", isReplace);
                }

                VoiceLogger.logInfo(TAG, "insert summary call onclick");
                mFunctionClickListener.onClick("insertCallSummary", dataObj);
                if (listener != null) {
                    listener.onInsertComplete();
                }
            });
        });
    }

    // call 场景插入完成监听
    public interface OnInsertCompleteListener {
        void onInsertComplete();
    }

    /**
     * In the new style, the template button becomes the style-popup anchor; passing false keeps
     * whichever view is already stored. The placeholder's height is set to 0 in its existing
     * LayoutParams object.
     */
    public void setNeedShowNewTemplateContentStyle(boolean isNeedShowNewTemplateContentStyle) {
        this.isNeedShowNewTemplateContentStyle = isNeedShowNewTemplateContentStyle;

        mAiSumMeetingType = this.isNeedShowNewTemplateContentStyle ? mSummaryTemplateBtn : mAiSumMeetingType;
        View mWebviewContainerPlaceholder = findViewById(R.id.bottomsheet_webview_container_placeholder);
        if (mWebviewContainerPlaceholder != null && isNeedShowNewTemplateContentStyle) {
            ViewGroup.LayoutParams lp = mWebviewContainerPlaceholder.getLayoutParams();
            if (lp != null) {
                lp.height = 0;
            }
        }
    }

    /**
     * producing=true shows the confirm text, false shows the replace text.
     */
    public void changeSummarySureBtnText(boolean producing) {
        if (mSummarySureBtn != null) {
            mSummarySureBtn.setText(producing ? R.string.hvc_ai_summary_sure : R.string.hvc_ai_summary_replace);
        }
    }

    /**
     * Shows exactly one of the two control bars according to the template style.
     */
    public void changeControlView() {
        boolean visible = isNeedShowNewTemplateContentStyle;
        if (mAISummaryControlNew != null) {
            mAISummaryControlNew.setVisibility(visible ? VISIBLE : GONE);
        }

        if (mAISummaryControlNormal != null) {
            mAISummaryControlNormal.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    public boolean isNeedShowNewTemplateContentStyle() {
        return isNeedShowNewTemplateContentStyle;
    }

    public void setNeedAddNewTemplate(boolean needAddNewTemplate) {
        isNeedAddNewTemplate = needAddNewTemplate;
    }

    /**
     * 调整 WebView 容器左右边距，可选动画
     */
    public void changeAiWebContainerPaddingForAnim(int padding, boolean isNeedAnim) {
        if (mAIWebViewContainer == null) {
            return;
        }

        if (!isNeedAnim) {
            changeWebViewContainerLRPadding(padding);
            return;
        }

        // Start and end padding are always set together.
        int paddingStart = mAIWebViewContainer.getPaddingStart();
        if (paddingStart != padding) {
            ValueAnimator animator = ValueAnimator.ofInt(paddingStart, padding);
            animator.setDuration(DURATION_300);
            animator.setInterpolator(new SmoothInterpolator());
            animator.addUpdateListener((animation) -> {
                changeWebViewContainerLRPadding((int) animation.getAnimatedValue());
            });
            animator.start();
        }
    }

    /**
     * Only left and right change; top and bottom padding are kept.
     */
    private void changeWebViewContainerLRPadding(int padding) {
        if (mAIWebViewContainer == null) {
            return;
        }
        mAIWebViewContainer.setPadding(padding, mAIWebViewContainer.getPaddingTop(), padding, mAIWebViewContainer.getPaddingBottom());
    }

    /**
     * 加载状态下，WebView 高度与滚动容器保持一致
     */
    private void updateLoadingWebviewHeight() {
        if (mScrollView == null || !mIsLoading) {
            return;
        }

        mScrollView.post(() -> {
            if (mWebview == null || mScrollView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = mWebview.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = mScrollView.getHeight();
                mWebview.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Callbacks to the hosting screen: closing the sheet, inserting the summary, retrying
     * generation and switching view style after the first auto-expand.
     */
    public interface OnAISummaryChangeCallBack {
        void closeSheet();

        void insertSummary(JsonObject data);

        void retrySummary();

        void changeView(boolean change);
    }

    /**
     * Menu item that carries a string operation key, matched in the popup handlers, and a mutable
     * status compared against "1" and "2" for like and dislike.
     */
    public static class ItemDataWrapper extends ItemData {
        public final String operationId;
        public String status;

        public ItemDataWrapper(String operationId, int itemId, Drawable iconDrawable, String titleText) {
            super(itemId, iconDrawable, titleText);
            this.operationId = operationId;
        }

        public String getOperationId() {
            return operationId;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
