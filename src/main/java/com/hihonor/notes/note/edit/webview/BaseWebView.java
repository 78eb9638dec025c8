/*
 * A WebView that hosts the note editor page from the app's assets and sits between Android input
 * and that page's JavaScript bridge. The constructor applies settings, installs a WebViewClient,
 * loads the page and builds a GestureDetector. onTouchEvent then sends each touch to the graffiti
 * branch (mode 3), to the gesture detector, or to per-attachment tap handlers that ask
 * OnImageAttachClickListener what was hit. Drags are sorted by clip label or extras and passed to
 * OnChangeClipDataCallBack, and text-selection ActionModes are wrapped to add share, checklist and
 * hyperlink items and to correct the content rect. Owners set listeners and the bridge after
 * construction; destroy and detach clear several of them, after which touches fall back to plain
 * WebView handling.
 */
package com.hihonor.notes.note.edit.webview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.penkit.impl.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.hyperlink.HyperlinkBean;
import com.hihonor.notes.recognize.InputWriteUtils;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;

public class BaseWebView extends WebView {

    /**
     * Clip description label that, like PC_CUR_WINDOWS_CAST, makes isFromPcOrPadSynergy treat a
     * drag as cross-device when no dragSource extra is present.
     */
    public static final String PAD_CUR_DRAG_TEXT = "drag text";

    public static final String PC_CUR_WINDOWS_CAST = "windowscast";

    /**
     * Accepted values of the DRAG_FILE_SOURCE extra in a clip description's extras; either one
     * makes isFromPcOrPadSynergy return true.
     */
    public static final String DRAG_SOURCE_ASSISTANT = "assistant";
    public static final String DRAG_FILE_SOURCE = "dragSource";
    private static final String DRAG_SOURCE_VIRTUAL_INPUT = "virtualInput";

    /**
     * Clip labels matched exactly in isFromServiceShare and isFromCollect; a drag carrying either
     * is handled entirely by OnChangeClipDataCallBack instead of the WebView.
     */
    private static final String DRAG_LABEL_FORM_SERVICE_SHARE = "drag_label_service_share";

    private static final String DRAG_LABEL_FORM_GLOBAL_COLLECT = "collect_label";

    private static final String TAG = "BaseWebView";
    /**
     * 长按最大时间
     */
    private static final int LONG_MAX_TIME = 500;

    /**
     * 手动触发拖拽的最小拖动距离
     */
    private static final int DRAG_TRIGGER_DISTANCE = 3;

    /**
     * Horizontal offset in pixels, added and subtracted by turns, applied to copies of ACTION_MOVE
     * events during a top-edge drag in mode 3; see the end of onTouchEvent.
     */
    private static final int DRAG_HANDWRITE_TOP_TOGGLE_DISTANCE = 50;

    /**
     * Value of JsCurrentStatus.getCheckItemStatus meaning the cursor is not in a checklist item,
     * in which case addCheckMenu adds both checklist items hidden.
     */
    private static final int IS_NOT_CHECK_ITEM = -1;

    /**
     * Prefix for every script sent from this class; the call text is appended directly, so
     * allChecklistDone() becomes javascript:hinoteBridge.allChecklistDone().
     */
    private static final String JAVASCRIPT_PRE = "javascript:hinoteBridge.";

    /**
     * Package names that isGmsWebView compares with the current WebView provider package.
     */
    private static final String GOOGLE_WEBVIEW_PACKAGE = "com.google.android.webview";

    private static final String ANDROID_WEBVIEW_PACKAGE = "com.android.webview";

    private static final String FEATURE_WEBVIEW = "webview_provider";

    /**
     * Limits for checkIsShortClickWhenSwitchingCanvas: at most 4 counted moves and at most 10
     * pixels per axis between down and up still count as a tap on a newly switched canvas.
     */
    private static final int SHORT_CLICK_MAX_TIMES = 4;

    private static final int SHORT_CLICK_MAX_DISTANCE = 10;

    private static final long VIBRATOR_DURATION = 10L;
    /**
     * WebView.getProgress value meaning the page has finished loading; compared in
     * setWebViewClientListener and reportIfNotLoadFinish.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Selection height in pixels at or above which a long press that no branch handled collapses
     * the selection to a cursor at the press point in cancelLargeAreaDrag.
     */
    private static final int MAX_SELECTED_HEIGHT = 60000;

    public static String global_last_open_note;

    /**
     * Starts at 50 and is replaced in the constructor by the system touch slop when a context
     * exists.
     */
    private int minScrollDistance = 50;

    private JsCheckAllCallBack mCallBack;

    /**
     * Set when the select-all action item is tapped so the next addHyperMenu judges hyperlink
     * support from the callback's HyperlinkBean instead of the link at the cursor; addHyperMenu
     * clears it after use.
     */
    private boolean mIsSelectAll = false;

    /**
     * Editor mode from setMode; value 3 routes touches to the graffiti branch and makes
     * onGenericMotionEvent return false, and value 2 suppresses the hyperlink menu item.
     */
    private int mMode;

    private OnChangeClipDataCallBack mClipDataCallBack;

    private OnPasteClipDataCallback onPasteClipDataCallback;

    private OnImageAttachClickListener onImageAttachListener;

    private OnPageChangeListener mLoadListener;

    private OnShareTextCallBck mOnShareTextCallBck;
    /**
     * When true, onTouchEvent returns false right after the long-press drag check, so neither the
     * gesture detector nor the WebView sees the event.
     */
    private boolean isDragged = false;

    /**
     * When true every touch is refused before any other check runs.
     */
    private boolean mIsDeleted = false;

    /**
     * When true, touches reach only the gesture detector unless the listener reports
     * isAiBlockFoldButtonClicked; taps and long presses then call onTouchWhenForbidUserEdit.
     */
    private boolean mIsForbidUserEdit = false;

    /**
     * When true every touch is consumed with no effect on the editor.
     */
    private boolean mIsRecording = false;

    /**
     * 是否显示 WebView 的遮罩
     */
    private boolean mIsShowCoverView = false;

    /**
     * Uuid of the graffiti image currently being edited; a mode 3 ACTION_DOWN on an image with a
     * different uuid starts a canvas switch, and a tapped image outside mode 3 records its uuid
     * here too.
     */
    private String lastEditorImageAttachUuid;

    /**
     * Decides whether the share item added to the selection menu is visible.
     */
    private boolean isEditStatus;

    private OnHyperMenuClickListener mHyperMenuClickListener;

    /**
     * Menu titles loaded in initCheckAllString; mCheckClickListener and the ActionMode wrapper
     * identify items by comparing titles with these, so they must be loaded before any menu is
     * shown.
     */
    private String mCheckAll;

    private String mUnCheckAll;

    private String mHyperStr;

    private String mShareMenuItemTitle;

    /**
     * True from a mode 3 ACTION_DOWN until the next pointer down, cancel or up; while true every
     * ACTION_MOVE is forwarded to the canvas.
     */
    private boolean isDown = false;

    /**
     * Graffiti image under the latest mode 3 ACTION_DOWN; checkIsClickTheSameGraffiti tests later
     * events against its bounds.
     */
    private ImageAttach graffitiImageDown;

    private float startXInGraffiti;

    private float startYInGraffiti;

    /**
     * Whether the mode 3 ACTION_DOWN landed on a graffiti image; read on ACTION_UP to choose
     * between onClickOtherAtGraffitiMode and scrolling to the switched canvas.
     */
    private boolean isImgClick = false;

    /**
     * Copy of the ACTION_DOWN that started a canvas switch, kept for the tap test on ACTION_UP;
     * obtained as a copy because the system may reuse the original event object after dispatch.
     */
    private MotionEvent downEvent = null;

    /**
     * Copy of the last forwarded mode 3 ACTION_MOVE; when an up or cancel falls outside the image
     * it is relabelled ACTION_UP and sent instead, so the canvas still receives a stroke end
     * within its bounds.
     */
    private MotionEvent lastValidEvent;

    // 切换画布时的移动事件计数
    private int clickTimesOfSwitchingCanvas = 0;

    /**
     * Handles the check-all, uncheck-all and hyperlink items added by addCheckMenu and
     * addHyperMenu, matching by title because those items all use Menu.NONE ids. The checklist
     * items run a bridge script, record a report and close the ActionMode; the hyperlink item
     * leaves the mode open and hands off to OnHyperMenuClickListener. Any other title returns
     * false so default handling continues.
     */
    MenuItem.OnMenuItemClickListener mCheckClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            CharSequence title = item.getTitle();
            // mCheckAll is the receiver, so this relies on initCheckAllString having run, which
            // the one- and two-argument constructors do after delegating.
            if (mCheckAll.equals(title)) {
                NotePadReporter.reportAddBulletSubscription(getContext(), 4, 0);
                evaluateJavascript(JAVASCRIPT_PRE + "allChecklistDone()", null);
                releaseActionMode();
                return true;
            } else if (mUnCheckAll.equals(title)) {
                NotePadReporter.reportAddBulletSubscription(getContext(), 4, 1);
                evaluateJavascript(JAVASCRIPT_PRE + "allChecklistUndone()", null);
                releaseActionMode();
                return true;
            } else if (mHyperStr.equals(title)) {
                if (mHyperMenuClickListener != null) {
                    mHyperMenuClickListener.onHyperMenuClick();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * ActionMode captured by addCheckAllMenu so releaseActionMode can finish it after a checklist
     * item runs.
     */
    private ActionMode mActionMode = null;

    /**
     * Last position seen by the file, image and link-note tap handlers; an ACTION_UP within mSlop
     * of it on each axis counts as a tap.
     */
    private float mEventLastX;

    private float mEventLastY;

    /**
     * Time of the last attachment ACTION_DOWN; onImageClickEvent treats a still move at least
     * LONG_MAX_TIME (500 ms) later as a long press.
     */
    private long mTimeDown = 0;

    private long mTimeMove = 0;

    /**
     * Cleared on each attachment ACTION_DOWN and set by any long press, so the following ACTION_UP
     * is not treated as a tap.
     */
    private boolean mIsLongClick = false;

    private int mSlop;

    private boolean mIsMouseLongClick = false;

    /**
     * Flips sign on every touch that reaches the end of onTouchEvent, so successive top-edge drag
     * offsets alternate between +50 and -50 pixels.
     */
    private int handwritingTopDragToggleDirection = 1;

    /**
     * Cached selection handle height; -1 means it has not been looked up yet.
     */
    private int mHandleDrawableHeight = -1;

    /**
     * Cursor rectangle fetched from the page after an ActionMode reported an empty content rect;
     * used once by fitActionModePosition and cleared whenever a new ActionMode is created.
     */
    private SelectionRange mCursorSelectionRange;

    private JsWebBridge mWebBridge;

    /**
     * Set by onLongPress on an image, file or voice item; the next ACTION_MOVE more than 3 pixels
     * from mLongPressStartX/Y starts a card drag, and an up or down on such an item resets it.
     */
    private boolean mIsLongPressTriggered;

    private boolean mDragTriggered;

    private float mLongPressStartX;

    private float mLongPressStartY;

    /**
     * No-op default so fitStylusScroll can always call it; setParentScrollView replaces it only
     * with a non-null value.
     */
    private IParentScrollView mParentScrollView = new IParentScrollView() {
        @Override
        public void interceptDisallowInterceptTouchEvent(boolean disallowed) {
        }
    };

    /**
     * Only this constructor applies settings, installs the WebViewClient, loads the page and
     * builds the gesture detector; the shorter constructors delegate here and then load menu
     * titles. JavaScript and DOM storage serve the editor page, file access serves its asset URL,
     * and setWebContentsDebuggingEnabled is static, so debugging is turned off for every WebView
     * in the process.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        NotePadLog.info(TAG, "BaseWebView init....");
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setAllowFileAccess(true);
        getSettings().setGeolocationEnabled(false);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A minimum of 1 lets the page render very small text instead of clamping it to the
        // default minimum.
        getSettings().setMinimumFontSize(1);
        WebView.setWebContentsDebuggingEnabled(false);
        // The client reports page completion to mLoadListener, keeps the app running when the
        // renderer dies, and decides which hardware key combinations are kept from the page.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadListener != null) {
                    mLoadListener.onPageFinish();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (detail != null) {
                    NotePadLog.error(TAG, "BaseWebView#onRenderProcessGone rendererPriorityAtExit: "
                            + detail.rendererPriorityAtExit()
                            + " didCrash: "
                            + detail.didCrash());
                } else {
                    NotePadLog.error(TAG, "BaseWebView#onRenderProcessGone detail == null");
                }
                // Returning true tells the system the loss was handled so the app process is not
                // killed; this view is left without a working renderer.
                return true;
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            // Returning true keeps a key from the page. With the soft keyboard showing every key
            // goes to the page. Otherwise Alt with Back or Escape and SysRq are withheld, and Ctrl
            // combinations or plain Back or Escape are withheld for the listed keys unless Sym,
            // Function or Alt is also held. For example Ctrl+B returns true, while Ctrl+Alt+B
            // returns false and reaches the page.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                if (KeyBoardUtils.onEvaluateInputViewShown(getContext())) {
                    NotePadLog.info(TAG, "onEvaluateInputViewShown");
                    // event is to JS
                    return false;
                }
                int keyCode = event.getKeyCode();
                boolean isFound =
                        keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
                // && binds tighter than ||, so this reads (Back or Escape with Alt) or SysRq.
                if (isFound && event.isAltPressed() || keyCode == KeyEvent.KEYCODE_SYSRQ) {
                    return true;
                }
                if ((event.isCtrlPressed() && (event.isCtrlPressed() || event.isShiftPressed()))
                        || isFound) {
                    if (event.isSymPressed()
                            || event.isFunctionPressed()
                            || event.isAltPressed()) {
                        return false;
                    }
                    // Both groups return true; any other key breaks out and returns false, so it
                    // reaches the page.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_B:
                        case KeyEvent.KEYCODE_E:
                        case KeyEvent.KEYCODE_L:
                        case KeyEvent.KEYCODE_U:
                        case KeyEvent.KEYCODE_SPACE:
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_I:
                        case KeyEvent.KEYCODE_J:
                        case KeyEvent.KEYCODE_R:
                        case KeyEvent.KEYCODE_S:
                            return true;
                        case KeyEvent.KEYCODE_Y:
                        case KeyEvent.KEYCODE_Z:
                        case KeyEvent.KEYCODE_COMMA:
                        case KeyEvent.KEYCODE_PERIOD:
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        NotePadLog.debug(TAG, "loadUrl index.html");
        // Loading starts inside the constructor, before any listener can be set, which is why
        // setWebViewClientListener checks the current progress.
        loadSpecifiedUrl();
        if (getContext() != null) {
            // Replaces the default of 50 with the device touch slop.
            minScrollDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        initGestureDetector();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
        initCheckAllString();
    }

    public BaseWebView(Context context) {
        this(context, null);
        initCheckAllString();
    }

    //初始化手势识别
    private void initGestureDetector() {
        // mSlop is the tap tolerance for the three tap handlers. The detector consumes taps only
        // while editing is forbidden; its main job is onLongPress, which dispatches to whichever
        // attachment handlers report a hit.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false means the detector never claims the ACTION_DOWN, so onTouchEvent
                // keeps going; it only clears the mouse long-click flag for the new gesture.
                mIsMouseLongClick = false;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap while editing is forbidden is consumed and reported to the listener,
                // unless it hit the AI block fold button.
                if (mIsForbidUserEdit && onImageAttachListener != null && !onImageAttachListener.isAiBlockFoldButtonClicked(
                        e)) {
                    onImageAttachListener.onTouchWhenForbidUserEdit();
                    NotePadLog.error(TAG, "onSingleTapUp is forbid user edit return");
                    return true;
                }

                // A tap on a video dismisses the listener's action mode, yet still returns false
                // so the tap continues to the WebView.
                if (onImageAttachListener != null && onImageAttachListener.isVideoClicked(e)) {
                    onImageAttachListener.dismissActionModel();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The flag is static and shared by every BaseWebView; it is reset at the start of
                // each long press and set by any branch below that handles it.
                setLongpressHandled(false);

                if (onImageAttachListener == null) {
                    NotePadLog.warn(TAG, "onImageAttachListener null return");
                    return;
                }

                if (mIsForbidUserEdit && !onImageAttachListener.isAiBlockFoldButtonClicked(e)) {
                    onImageAttachListener.onTouchWhenForbidUserEdit();
                    NotePadLog.error(TAG, "onLongPress is forbid user edit return");
                    return;
                }

                String linkNoteClickedUuid = onImageAttachListener.getLinkNoteClickedUuid(e);

                // Image, file or voice long presses arm the card-drag check in onTouchEvent,
                // except in collect-centre preview or on a link-note card. The branches below are
                // independent ifs, so several can fire for one press.
                if (isImageOrFileClicked(e)
                        && !onImageAttachListener.isFromCollectCenterPreview()
                        && TextUtils.isEmpty(linkNoteClickedUuid)) {
                    mIsLongPressTriggered = true;
                    mLongPressStartX = e.getX();
                    mLongPressStartY = e.getY();
                    isLongpressHandled = true;
                }

                // A voice transcription area arms the drag check too but does not set
                // isLongpressHandled itself, so cancelLargeAreaDrag can still run unless another
                // branch handles the press.
                if (onImageAttachListener.isVoiceAsrAreaClicked(e)) {
                    mIsLongPressTriggered = true;
                    mLongPressStartX = e.getX();
                    mLongPressStartY = e.getY();
                    onImageAttachListener.onVoiceCardContentLOngPress(e);
                }
                if (onImageAttachListener.isTodoListClicked(e) != null) {
                    mIsMouseLongClick = true;
                    onImageAttachListener.onTodoListLongPress(e);
                    isLongpressHandled = true;
                }
                if (onImageAttachListener.isImageClicked(e) && !onImageAttachListener.isFromCollectCenterPreview() && TextUtils.isEmpty(
                        linkNoteClickedUuid)) {
                    CommonUtils2.dealWithLongClickHaptics(
                            getContext());
                    mIsMouseLongClick = true;
                    onImageAttachListener.onImageLongPress(e);
                    isLongpressHandled = true;
                }
                if (onImageAttachListener.isVideoClicked(e)) {
                    mIsMouseLongClick = true;
                    onImageAttachListener.onVideoLongPress(e);
                    isLongpressHandled = true;
                }
                // Video card long presses are skipped when the point also counts as an image,
                // leaving that case to the image branch.
                if (!onImageAttachListener.isImageClicked(e) && onImageAttachListener.isVideoCardClicked(
                        e)) {
                    mIsMouseLongClick = true;
                    onImageAttachListener.onVideoCardLongPress(e);
                    isLongpressHandled = true;
                }
                if (onImageAttachListener != null && onImageAttachListener.isFileClicked(e) &&
                        !onImageAttachListener.isFromCollectCenterPreview()) {
                    mIsMouseLongClick = true;
                    CommonUtils2.dealWithLongClickHaptics(
                            getContext());
                    onImageAttachListener.onFileLongPress(e);
                    isLongpressHandled = true;
                }
                if (onImageAttachListener != null && onImageAttachListener.isVideoTitleClicked(e) != null) {
                    onImageAttachListener.onVideoTitleLongPress(e);
                    isLongpressHandled = true;
                }
                if (onImageAttachListener != null && onImageAttachListener.isOnlyVoiceCardClicked(e, true)
                        && !onImageAttachListener.isFromCollectCenterPreview()) {
                    mIsMouseLongClick = true;
                    NotePadLog.info(TAG, "onVoiceCardLongPress");
                    CommonUtils2.dealWithLongClickHaptics(
                            getContext());
                    onImageAttachListener.onVoiceCardLongPress(e);
                    isLongpressHandled = true;
                }
                // Runs for every press; it also sets mIsLongClick so the next ACTION_UP is not
                // treated as a tap, even when no link card was hit.
                dealLinkNoteLongClick(e);
                if (!getLongpressHandled()) {
                    // 长按事件未处理时，取消大面积拖动
                    cancelLargeAreaDrag(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        });
    }
    /**
     *是否取消大面积拖动事件
     */
    private void cancelLargeAreaDrag(MotionEvent event) {
        // Runs on the main thread, asks the page for the current selection rectangle and moves the
        // cursor to the press point only when the selection is at least MAX_SELECTED_HEIGHT tall
        // and the press lies between its top and bottom. For example a selection from 1000 to
        // 62000 with a press at y 5000 collapses to a cursor; a selection 59999 tall is left
        // alone.
        ThreadManager.getInstance().runOnMainThread(() -> {
            if (mWebBridge != null && event != null) {
                // Coordinates are read now because the event object may be reused before the
                // asynchronous callback runs.
                int evenX = (int) event.getX();
                int evenY = (int) event.getY();
                mWebBridge.getCursorClientRect((cursorRectStr) -> {
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    SelectionRange selectionRange = JsonUtils2.fromJson2(cursorRectStr, SelectionRange.class);
                    if (selectionRange == null) {
                        return;
                    }

                    // Top and bottom are compared directly with the press y, and the point is
                    // converted from pixels to dp before setCursorByPoint.
                    int top = selectionRange.getTop(context);
                    int bottom = selectionRange.getBottom(context);
                    NotePadLog.info(TAG, "cancelLargeAreaDrag," + evenX + "," + evenY + "," + top + "," + bottom);
                    if (bottom - top < MAX_SELECTED_HEIGHT) {
                        return;
                    }
                    if (evenY >= top && evenY <= bottom) {
                        NotePadLog.info(TAG, "do cancelLargeAreaDrag");
                        // post queues the cursor move on the view's message queue instead of
                        // running it inside the bridge callback.
                        post(() -> {
                            if (mWebBridge != null) {
                                mWebBridge.setCursorByPoint(
                                        CommonUtils2.pxToDp(context, evenX),
                                        CommonUtils2.pxToDp(context, evenY));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Marks the gesture as a long click and, when the press is on a link-note card, gives haptic
     * feedback and forwards that card's uuid.
     */
    private void dealLinkNoteLongClick(MotionEvent e) {
        if (onImageAttachListener == null) {
            return;
        }
        mIsLongClick = true;
        String uuid = onImageAttachListener.getLinkNoteClickedUuid(e);
        if (!TextUtils.isEmpty(uuid)) {
            CommonUtils2.dealWithLongClickHaptics(
                    getContext());
            mIsMouseLongClick = true;
            onImageAttachListener.onLinkNoteCardLongPress(e, uuid);
            isLongpressHandled = true;
        }
    }

    GestureDetector gestureDetector;

    /**
     * Static, so a long press handled in one BaseWebView is visible through the package-private
     * accessors of every instance.
     */
    private static boolean isLongpressHandled;


    static boolean getLongpressHandled() {
        return isLongpressHandled;
    }

    static void setLongpressHandled(boolean flag) {
        isLongpressHandled = flag;
    }


    /**
     * Fills the four titles that mCheckClickListener and the ActionMode wrapper compare against;
     * with null resources they stay null.
     */
    private void initCheckAllString() {
        Resources resources = getResources();
        if (resources != null) {
            mCheckAll = resources.getString(R.string.notepad_checklist_mark);
            mUnCheckAll = resources.getString(R.string.notepad_checklist_unmark);
            mHyperStr = resources.getString(R.string.notepad_hyperlink);
            mShareMenuItemTitle = resources.getString(R.string.Dialog_NoteDetail_ShareTo);
        }
    }

    public void setHyperMenuClickListener(OnHyperMenuClickListener hyperMenuClickListener) {
        this.mHyperMenuClickListener = hyperMenuClickListener;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        NotePadLog.warn(TAG, "webView clearFocus");
    }

    @Override
    public void destroy() {
        // Only the five listeners below are released here; onDetachedFromWindow clears the load
        // listener, checklist callback and attachment listener.
        super.destroy();
        if (mHyperMenuClickListener != null) {
            mHyperMenuClickListener = null;
        }
        if (mClipDataCallBack != null) {
            mClipDataCallBack = null;
        }
        if (onPasteClipDataCallback != null) {
            onPasteClipDataCallback = null;
        }
        if (onImageAttachListener != null) {
            onImageAttachListener = null;
        }
        if (mOnShareTextCallBck != null) {
            mOnShareTextCallBck = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Automatic darkening is turned off so the page keeps its own colours; API 33 and later
        // use setAlgorithmicDarkeningAllowed, earlier versions setForceDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSettings().setAlgorithmicDarkeningAllowed(false);
        } else {
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NotePadLog.warn(TAG, "onConfigurationChanged setAlgorithmicDarkeningAllowed ");
        // A configuration change such as a night-mode switch re-applies the setting, posted so it
        // runs after the superclass call has returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            post(() -> getSettings().setAlgorithmicDarkeningAllowed(false));
        } else {
            post(() -> getSettings().setForceDark(WebSettings.FORCE_DARK_OFF));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, onTouchEvent falls back to plain WebView handling until
        // setOnImageAttachListener is called again.
        mCallBack = null;
        onImageAttachListener = null;
        mLoadListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (mClipDataCallBack != null && (isFromCollect(event)
                || isFromServiceShare(event)
                || isFromPcOrPadSynergy(event)
                || isFromTodoList(event))) {
            if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                mClipDataCallBack.onDragEnteredForWebView(event);
            } else if (event.getAction() == DragEvent.ACTION_DROP) {
                if (hasClipData(event)) {
                    mClipDataCallBack.onDragDropForWebView(event);
                }
                if (isFromTodoList(event)) {
                    mClipDataCallBack.onDragDataEnd(event);
                }
            } else if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                mClipDataCallBack.onDragLocationForWebView(event);
            } else if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                mClipDataCallBack.onDragStartForWebView(event, isFromPcOrPadSynergy(event));
            } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                mClipDataCallBack.onDragEndForWebView(event);
            }
            return true;
        }
        if (mClipDataCallBack != null && event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
            mClipDataCallBack.onDragEnteredForWebView(event);
        }
        if (mClipDataCallBack != null && event.getAction() == DragEvent.ACTION_DROP) {
            mClipDataCallBack.onChangeData(
                    event, hasUriClipData(event));
        }
        return super.onDragEvent(event);
    }

    private boolean isFromCollect(DragEvent event) {
        ClipDescription clipData = event.getClipDescription();
        return clipData != null && TextUtils.equals(clipData.getLabel(), DRAG_LABEL_FORM_GLOBAL_COLLECT);
    }

    private boolean isFromServiceShare(DragEvent event) {
        ClipDescription clipData = event.getClipDescription();
        return clipData != null && TextUtils.equals(clipData.getLabel(), DRAG_LABEL_FORM_SERVICE_SHARE);
    }

    /**
     * A String dragSource extra decides alone: virtualInput or assistant give true and any other
     * value gives false even if the label would match. Only without that extra are the two
     * cross-device labels compared.
     */
    private boolean isFromPcOrPadSynergy(DragEvent event) {
        ClipDescription clipData = event.getClipDescription();
        if (clipData != null) {
            BaseBundle extras = clipData.getExtras();
            // The instanceof test ensures getString reads a string; a non-string extra falls
            // through to the label comparison.
            if (extras != null && extras.get(DRAG_FILE_SOURCE) instanceof String) {
                String label = extras.getString(DRAG_FILE_SOURCE);
                NotePadLog.info(TAG, "isFromPcOrPadSynergy  label = " + label);
                return TextUtils.equals(label, DRAG_SOURCE_VIRTUAL_INPUT)
                        || TextUtils.equals(label, DRAG_SOURCE_ASSISTANT);
            }
        }
        if (clipData != null) {
            return TextUtils.equals(clipData.getLabel(), PAD_CUR_DRAG_TEXT)
                    || TextUtils.equals(clipData.getLabel(), PC_CUR_WINDOWS_CAST);
        }
        return false;
    }

    /**
     * True when at least one item has a URI or text; a missing or empty ClipData gives false, so
     * an empty drop is not forwarded.
     */
    private boolean hasClipData(DragEvent event) {
        ClipData clipData = event.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            for (int i = 0; i < clipData.getItemCount(); ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null && (item.getUri() != null || item.getText() != null)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasClipData but only URIs count, so a text-only drop reports hasUriData false.
     */
    private boolean hasUriClipData(DragEvent event) {
        ClipData clipData = event.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            for (int i = 0; i < clipData.getItemCount(); ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null && item.getUri() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isFromTodoList(DragEvent event) {
        ClipDescription clipData = event.getClipDescription();
        return clipData != null && TextUtils.equals(clipData.getLabel(),
                "drag_note_pad_todo_list");
    }

    /**
     * 是否处于录音状态，true 处于录音状态不允许操作编辑器，flase 正常
     *
     * @param isRecording 是否处于录音状态
     */
    public void setIsRecording(boolean isRecording) {
        this.mIsRecording = isRecording;
    }

    public void setIsForbidUserEdit(boolean isForbidUserEdit) {
        this.mIsForbidUserEdit = isForbidUserEdit;
    }


    /**
     * Tests whether the event lies inside the graffiti image recorded on the last mode 3
     * ACTION_DOWN. The bounds pass through CommonUtils2.dpToPx and both edges are inclusive after
     * the event coordinates are truncated to int, so x 220.7 still matches a right edge of 220.
     * With no recorded image it returns false.
     */
    private boolean checkIsClickTheSameGraffiti(MotionEvent event){
        if (graffitiImageDown == null) {
            return false;
        }
        int imgLeft = CommonUtils2.dpToPx(getContext(), graffitiImageDown.getLeft());
        int imgRight = CommonUtils2.dpToPx(getContext(), graffitiImageDown.getRight());
        int imgTop = CommonUtils2.dpToPx(getContext(), graffitiImageDown.getTop());
        int imgBottom = CommonUtils2.dpToPx(getContext(), graffitiImageDown.getBottom());
        float eventX = event.getX();
        float eventY = event.getY();
        if (imgLeft <= (int) eventX && imgRight >= (int) eventX && imgTop <= (int) eventY
                && imgBottom >= (int) eventY) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether a canvas-switching gesture was a tap: at most SHORT_CLICK_MAX_TIMES counted
     * moves and at most SHORT_CLICK_MAX_DISTANCE pixels per axis between down and up. For example
     * 3 moves with an offset of 6 by 9 pixels pass, while 5 moves or an 11-pixel offset fail; a
     * missing event gives false.
     */
    private boolean checkIsShortClickWhenSwitchingCanvas(MotionEvent eventUp, MotionEvent eventDown, int clickTimesOfSwitchingCanvas){
        if (eventUp == null || eventDown == null) {
            return false;
        }

        int moveDistanceX = (int) Math.abs(eventUp.getX() - eventDown.getX());
        int moveDistanceY = (int) Math.abs(eventUp.getY() - eventDown.getY());

        NotePadLog.info(TAG, "switch canvas click times:"+clickTimesOfSwitchingCanvas+", distance x:"+moveDistanceX+", distance y:"+moveDistanceY);
        return clickTimesOfSwitchingCanvas <= SHORT_CLICK_MAX_TIMES
                && moveDistanceX <= SHORT_CLICK_MAX_DISTANCE
                && moveDistanceY <= SHORT_CLICK_MAX_DISTANCE;
    }

    /**
     * Checks run in a fixed order: an unknown tool type or deleted state refuses, recording
     * consumes, a missing listener defers to the WebView, and forbidden edit goes only to the
     * detector. Mode 3 without a listener-reported drag takes its own branch; otherwise the
     * card-drag check runs, the detector gets the event, and the first of scale, video, file, link
     * note or image hits picks the handler before the default path.
     */
    @SuppressWarnings("checkstyle:MethodLength")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events whose first pointer has an unknown tool type are refused, so neither the WebView
        // nor the detector sees them.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            NotePadLog.error(TAG, "onTouchEvent event tool type unknown");
            return false;
        }
        if (mIsDeleted) {
            return false;
        }
        if (mIsRecording) {
            return true;
        }
        if (onImageAttachListener == null) {
            return super.onTouchEvent(event);
        }
        // 禁止编辑时只交给手势识别处理
        if (mIsForbidUserEdit
                && gestureDetector != null
                && onImageAttachListener != null
                && !onImageAttachListener.isAiBlockFoldButtonClicked(event)) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        boolean isDrag = onImageAttachListener.isDraging();
        // In mode 3 the WebView processes every event first and it is then mirrored to the canvas
        // through obtainEvent; this branch always returns true. A listener-reported drag skips it
        // so the drag follows the normal path.
        if (mMode == 3 && !isDrag) {
            super.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isImgClick = onImageAttachListener.isGraffitiImgClick(event);
                    startXInGraffiti = event.getX();
                    startYInGraffiti = event.getY();
                    graffitiImageDown = onImageAttachListener.getGraffitiImg(event);
                    // A canvas switch starts only when the down lands on a graffiti image whose
                    // uuid differs from the one being edited; a down on the current canvas just
                    // sets isDown.
                    if (isImgClick && null != graffitiImageDown
                            && !TextUtils.equals(lastEditorImageAttachUuid,
                            graffitiImageDown.getUuid())) {
                        clickTimesOfSwitchingCanvas = 0;
                        // The move counter restarts here, so it counts only moves since this
                        // switch began.
                        downEvent = MotionEvent.obtain(event);
                        onImageAttachListener.obtainEvent(event);
                        // 当前编辑更改判断
                        onImageAttachListener.onClickImageAtGraffitiMode(downEvent);
                        lastEditorImageAttachUuid = graffitiImageDown.getUuid();
                    }
                    isDown = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (onImageAttachListener.isGraffitiImgClick(event)) {
                        onImageAttachListener.obtainEvent(event);
                    }
                    // A second finger ends the single-pointer state, so later moves are forwarded
                    // only while they stay on the same image.
                    isDown = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are counted and forwarded while on the same image or while the first
                    // finger is still down; each forwarded move is copied into lastValidEvent.
                    if ((onImageAttachListener.isGraffitiImgClick(event)
                            && checkIsClickTheSameGraffiti(event)) || isDown) {
                        clickTimesOfSwitchingCanvas++;
                        onImageAttachListener.obtainEvent(event);
                        lastValidEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel outside the image is replaced by the last forwarded move relabelled
                    // as ACTION_UP; a cancel during an active press also asks the listener to back
                    // out any pending canvas switch.
                    if (checkIsClickTheSameGraffiti(event)) {
                        onImageAttachListener.obtainEvent(event);
                    } else if (lastValidEvent != null) {
                        lastValidEvent.setAction(MotionEvent.ACTION_UP);
                        onImageAttachListener.obtainEvent(lastValidEvent);
                    }
                    if (isDown) {
                        onImageAttachListener.cancelCanvasSwitchIfNeeded();
                    }
                    isDown = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Read before the up is forwarded; together with isImgClick it tells whether
                    // the whole press missed every graffiti image.
                    boolean graffitiImgClick = onImageAttachListener.isGraffitiImgClick(event);
                    if (checkIsClickTheSameGraffiti(event)) {
                        onImageAttachListener.obtainEvent(event);
                    } else if (lastValidEvent != null) {
                        lastValidEvent.setAction(MotionEvent.ACTION_UP);
                        onImageAttachListener.obtainEvent(lastValidEvent);
                    }
                    if (isDown && !isImgClick && !graffitiImgClick) {
                        // 点击其他编辑界面，请求值回填
                        onImageAttachListener.onClickOtherAtGraffitiMode(event);
                    }
                    // After a switch, a tap as judged by checkIsShortClickWhenSwitchingCanvas
                    // scrolls the new canvas into view.
                    if (isDown && isImgClick
                            && checkIsShortClickWhenSwitchingCanvas(event, downEvent, clickTimesOfSwitchingCanvas)) {
                        onImageAttachListener.smoothScrollToFitSwitchedCanvas();
                    }
                    isDown = false;
                    break;
                default:
                    break;
            }
            NotePadLog.debug(TAG, "base webview event:" + event.getAction()
                    + "onTouchEvent current mode == " + mMode);
            return true;
        }
        // An up or down on an image, file or voice item clears any armed long-press drag and its
        // queued message, and every up or down hides the background shadow.
        if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_DOWN)) {
            if (isImageOrFileClicked(event)) {
                mIsLongPressTriggered = false;
                mDragTriggered = false;
                mLongPressStartX = 0;
                mLongPressStartY = 0;
                if (onImageAttachListener != null) {
                    onImageAttachListener.removeDragMsg();
                }
            }
            if (onImageAttachListener != null) {
                onImageAttachListener.hideBgShadow();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 长按后移动可触发拖拽事件，否则触发长按事件
            float eventX = event.getX();
            float eventY = event.getY();
            // Straight-line distance from the long-press point: a move from (100,100) to (102,103)
            // is about 3.6 pixels, more than DRAG_TRIGGER_DISTANCE of 3, so the card drag starts;
            // mDragTriggered keeps it from firing again until a down or up on such an item resets
            // it.
            if (mIsLongPressTriggered
                    && Math.sqrt(Math.pow(eventX
                    - mLongPressStartX, 2)
                    + Math.pow(eventY - mLongPressStartY,
                    2)) > DRAG_TRIGGER_DISTANCE && !mDragTriggered) {
                // 当长按标志为true，且移动距离超过指定距离时，处理拖拽事件，恢复标志位
                mIsLongPressTriggered = false;
                mLongPressStartX = 0;
                mLongPressStartY = 0;
                mDragTriggered = true;
                if (onImageAttachListener != null) {
                    onImageAttachListener.onCardDrag(event);
                }
            }
        }
        // After setDragged(true), events are refused here, after the drag check above has already
        // run.
        if (isDragged) {
            return false;
        }
        // The detector sees every event reaching this line so it can time long presses; it returns
        // true only when one of its callbacks claims the event.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Pinch-scale touches bypass every attachment handler.
        if (onImageAttachListener.isScaleTouch(event)) {
            return super.onTouchEvent(event);
        }
        // Hit tests run in the order video, file, link note, image; the first match handles the
        // event and the WebView still receives it.
        if (onImageAttachListener.isVideoClicked(event)) {
            if ((event.getAction() == MotionEvent.ACTION_UP)
                    || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                onImageAttachListener.singlePointUp();
            }
            return super.onTouchEvent(event);
        }
        if (onImageAttachListener.isFileClicked(event)) {
            onFileClickEvent(event);
            return super.onTouchEvent(event);
        }
        String uuid = onImageAttachListener.getLinkNoteClickedUuid(event);
        if (!TextUtils.isEmpty(uuid)) {
            onLinkNoteClickEvent(event, uuid);
            return super.onTouchEvent(event);
        }
        if (onImageAttachListener.isImageClicked(event)) {
            onImageClickEvent(event);
            return super.onTouchEvent(event);
        }
        // The sign flips before the mode check, so it alternates over every event reaching this
        // line, not only top-edge drags.
        handwritingTopDragToggleDirection = -handwritingTopDragToggleDirection;
        boolean isDraggingTop = onImageAttachListener.isDraggingTop();
        // During a mode 3 drag at the top edge, a shifted copy of each move goes to the WebView
        // instead of the original, offset 50 pixels right or left by turns; moves at x 200 arrive
        // alternately as 150 and 250.
        if (mMode == 3 && isDrag && isDraggingTop
                && event.getAction() == MotionEvent.ACTION_MOVE) {
            MotionEvent dupEvent = MotionEvent.obtain(event);
            dupEvent.setLocation(
                    event.getX()
                            + (handwritingTopDragToggleDirection
                            * DRAG_HANDWRITE_TOP_TOGGLE_DISTANCE),
                    event.getY());
            return super.onTouchEvent(dupEvent);
        }
        // Default path; a stylus press may first ask the parent scroller to stop intercepting.
        fitStylusScroll(event);
        return super.onTouchEvent(event);
    }

    /**
     * Tracks a file touch as a tap: down records time and position and clears the long-click flag;
     * an up within mSlop of the last position on both axes opens the file unless a long press
     * happened, then signals single-pointer up. An up after a detector long press is ignored
     * entirely, including singlePointUp.
     */
    private void onFileClickEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        // getAction includes the pointer index, so the ACTION_POINTER_UP branch below matches only
        // when pointer 0 lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mIsMouseLongClick) {
                if (!mIsLongClick
                        && Math.abs(eventX - mEventLastX) < mSlop
                        && Math.abs(eventY - mEventLastY) < mSlop) {
                    if (onImageAttachListener != null) {
                        onImageAttachListener.onClickFile(event);
                    }
                }
                if (onImageAttachListener != null) {
                    onImageAttachListener.singlePointUp();
                }
                // With a slop of 8, a down at (100,100) and an up at (104,103) count as a tap,
                // while an up at (110,100) does not.
                mEventLastX = event.getX();
                mEventLastY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            if (onImageAttachListener != null) {
                onImageAttachListener.singlePointUp();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTimeDown = System.currentTimeMillis();
            mIsLongClick = false;
            mEventLastX = event.getX();
            mEventLastY = event.getY();
        }
    }

    /**
     * Same tap logic as onFileClickEvent plus a timed long press: a move at least LONG_MAX_TIME
     * after the down and within mSlop of the last position fires onImageLongPress once with
     * haptics, except in collect-centre preview. A tapped image also records its graffiti uuid so
     * mode 3 does not treat it as a new canvas.
     */
    private void onImageClickEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mIsMouseLongClick) {
                if (!mIsLongClick
                        && Math.abs(eventX - mEventLastX) < mSlop
                        && Math.abs(eventY - mEventLastY) < mSlop) {
                    if (onImageAttachListener != null) {
                        onImageAttachListener.onClickImage(event);
                        ImageAttach graffitiImg = onImageAttachListener.getGraffitiImg(event);
                        if (null != graffitiImg) {
                            lastEditorImageAttachUuid = graffitiImg.getUuid();
                        } else {
                            NotePadLog.error(TAG, "onClickImage graffitiImg == null");
                        }
                    }
                }
                if (onImageAttachListener != null) {
                    onImageAttachListener.singlePointUp();
                }
                mEventLastX = event.getX();
                mEventLastY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            if (onImageAttachListener != null) {
                onImageAttachListener.singlePointUp();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mIsMouseLongClick) {
                mTimeMove = System.currentTimeMillis();
                // mEventLastX/Y are updated after every move, so the slop test compares with the
                // previous move rather than the down point; a still finger down at 0 ms fires the
                // long press on a move at 520 ms but not at 480 ms.
                if (Math.abs(mTimeDown - mTimeMove) >= LONG_MAX_TIME
                        && Math.abs(eventX - mEventLastX) < mSlop
                        && Math.abs(eventY - mEventLastY) < mSlop
                        && !mIsLongClick) {
                    mIsLongClick = true;
                    if (onImageAttachListener != null
                            && !onImageAttachListener.isFromCollectCenterPreview()) {
                        CommonUtils2.dealWithLongClickHaptics(
                                getContext());
                        onImageAttachListener.onImageLongPress(event);
                    }
                }
                mEventLastX = event.getX();
                mEventLastY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTimeDown = System.currentTimeMillis();
            mIsLongClick = false;
            mEventLastX = event.getX();
            mEventLastY = event.getY();
        }
    }

    /**
     * Tap logic shared with the file handler, but a tap opens the link-note card identified by
     * uuid; link-note long presses come only from the gesture detector.
     */
    private void onLinkNoteClickEvent(MotionEvent event, String uuid) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mIsMouseLongClick) {
                if (!mIsLongClick
                        && Math.abs(eventX - mEventLastX) < mSlop
                        && Math.abs(eventY - mEventLastY) < mSlop) {
                    if (onImageAttachListener != null) {
                        onImageAttachListener.onClickNoteCard(event, uuid);
                    }
                }
                if (onImageAttachListener != null) {
                    onImageAttachListener.singlePointUp();
                }
                mEventLastX = event.getX();
                mEventLastY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            if (onImageAttachListener != null) {
                onImageAttachListener.singlePointUp();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTimeDown = System.currentTimeMillis();
            mIsLongClick = false;
            mEventLastX = event.getX();
            mEventLastY = event.getY();
        }
    }

    /**
     * Items treated as draggable cards for the long-press drag: files, images, the voice duration
     * area and voice cards; false without a listener.
     */
    private boolean isImageOrFileClicked(final MotionEvent event) {
        if (onImageAttachListener != null) {
            return onImageAttachListener.isFileClicked(event)
                    || onImageAttachListener.isImageClicked(event)
                    || onImageAttachListener.isVoiceDurationAreaClicked(event)
                    || onImageAttachListener.isOnlyVoiceCardClicked(event, true);
        }
        return false;
    }

    /**
     * Reads the intrinsic height of the theme's textSelectHandleLeft drawable once and caches it;
     * because 0 is stored before the lookup, a failure or missing drawable yields 0 on this and
     * every later call without retrying.
     */
    private int getHandleDrawableHeight(Context context) {
        if (mHandleDrawableHeight != -1) {
            return mHandleDrawableHeight;
        }
        mHandleDrawableHeight = 0;
        try {
            int[] viewAttrsHandleLeft = new int[] {android.R.attr.textSelectHandleLeft};
            TypedArray styledAttributes =
                    context.getTheme().obtainStyledAttributes(viewAttrsHandleLeft);
            if (styledAttributes == null) {
                return 0;
            }
            Drawable drawableStart = styledAttributes.getDrawable(0);
            // Recycled as soon as the drawable has been read, before the null check, so every path
            // after this releases it.
            styledAttributes.recycle();
            if (drawableStart == null) {
                return 0;
            }
            mHandleDrawableHeight = drawableStart.getIntrinsicHeight();
            NotePadLog.info(TAG, "getHandleDrawableHeight:" + mHandleDrawableHeight);
        } catch (Exception e) {
            NotePadLog.warn(TAG, "getHandleDrawableHeight error");
            return 0;
        }
        return mHandleDrawableHeight;
    }

    private void fitStylusScroll(MotionEvent event) {
        // When a single stylus pointer goes down on an editable element, the parent is asked to
        // stop intercepting so it does not scroll under the pen; up or cancel withdraws the
        // request. When CommonUtils2.isNonChinaRegion and the global write switch are both true it
        // returns at once.
        if (event == null) {
            return;
        }
        if (CommonUtils2.isNonChinaRegion() && InputWriteUtils.isGlobalWriteSwitchOn(getContext())) {
            NotePadLog.info(TAG, "fitStylusScroll, oversea");
            return;
        }
        // 手写笔在编辑区按下时，拦截父组件滚动
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() == 1
                    && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                    && getHitTestResult().getType() == HitTestResult.EDIT_TEXT_TYPE) {
                NotePadLog.info(TAG, "fitStylusScroll, ACTION_DOWN");
                mParentScrollView.interceptDisallowInterceptTouchEvent(true);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mParentScrollView.interceptDisallowInterceptTouchEvent(false);
        }
    }

    public boolean isImageClicked(MotionEvent event) {
        if (onImageAttachListener != null) {
            return onImageAttachListener.isImageClicked(event);
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Pointer-class scroll events such as a mouse wheel are refused so this view does not
        // consume them; in mode 3 every generic event is refused, and while the cover view shows
        // the rest are consumed.
        if (((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
                && (event.getAction() == MotionEvent.ACTION_SCROLL)) {
            return false;
        }
        if (mMode == 3) {
            return false;
        }
        if (mIsShowCoverView) {
            NotePadLog.info(TAG, "is show cover view.");
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Not calling super means this path never reaches onOverScrolled, so no over-scroll offset is
     * applied.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 不处理越界滚动
        return false;
    }

    public interface OnHyperMenuClickListener {
        void onHyperMenuClick();
    }

    /**
     * Receives the drag stages routed by onDragEvent; onChangeData is called only for drops that
     * the WebView also handles.
     */
    public interface OnChangeClipDataCallBack {
        void onDragEnteredForWebView(final DragEvent event);

        void onDragStartForWebView(final DragEvent event, boolean isFromPcOrPadSynergy);

        void onDragLocationForWebView(final DragEvent event);

        void onDragEndForWebView(final DragEvent event);

        void onDragDropForWebView(final DragEvent event);

        void onDragDataEnd(DragEvent event);

        void onChangeData(DragEvent event, boolean hasUriData);
    }

    public interface OnPasteClipDataCallback {
        void onPaste();

        void onPlainTextPaste();
    }

    /**
     * Hit tests and actions for attachments in the page, supplied by the host; onTouchEvent and
     * the gesture detector call several of these for each event on the UI thread.
     */
    public interface OnImageAttachClickListener {
        void onClickImage(MotionEvent event);

        void onClickNoteCard(MotionEvent event, String uuid);

        void onVoiceCardContentLOngPress(MotionEvent event);

        void onTodoListLongPress(MotionEvent event);

        void onImageLongPress(MotionEvent event);

        void onVideoLongPress(MotionEvent event);

        void onVideoTitleLongPress(MotionEvent event);

        void onVideoCardLongPress(MotionEvent event);

        void onFileLongPress(MotionEvent event);

        void onLinkNoteCardLongPress(MotionEvent event, String uuid);

        void onVoiceCardLongPress(MotionEvent event);

        void onTouchWhenForbidUserEdit();

        boolean isAiBlockFoldButtonClicked(MotionEvent event);

        boolean isFromCollectCenterPreview();

        boolean isImageClicked(MotionEvent event);

        boolean isVideoCardClicked(MotionEvent event);

        boolean isVoiceAsrAreaClicked(MotionEvent event);

        boolean isVoiceCardClicked(MotionEvent event);

        boolean isMemoVoiceCardClicked(MotionEvent event);

        boolean isVideoClicked(MotionEvent event);

        boolean isFileClicked(MotionEvent event);

        String getLinkNoteClickedUuid(MotionEvent event);

        boolean isTextAndImageClick(MotionEvent event);

        boolean isVoiceDurationAreaClicked(MotionEvent event);

        boolean isOnlyVoiceCardClicked(MotionEvent e, boolean code);

        boolean isScaleTouch(MotionEvent event);

        void onClickFile(MotionEvent event);

        void singlePointUp();

        void onCardDrag(MotionEvent event);

        boolean isDraging();

        ImageAttach isVideoTitleClicked(MotionEvent event);

        boolean isGraffitiImage(MotionEvent event);

        boolean isGraffitiImgClick(MotionEvent event);

        void obtainEvent(MotionEvent event);

        void hideBgShadow();

        void deleteImage();

        void deleteVideo();

        void addNewVideoMark();

        void editCurrentVideoMark();

        void deleteVideoMark();

        void dismissActionModel();

        ImageAttach isTodoListClicked(MotionEvent e);

        ImageAttach getGraffitiImg(MotionEvent event);

        void removeDragMsg();

        boolean isDraggingTop();

        void cancelCanvasSwitchIfNeeded();

        // 编辑绘图界面时点击未进入绘图的图片
        void onClickImageAtGraffitiMode(MotionEvent event);

        // 编辑绘图界面时点击其他界面，需请求值进行判定
        void onClickOtherAtGraffitiMode(MotionEvent event);

        void smoothScrollToFitSwitchedCanvas();
    }

    public void setClipDataCallBack(final OnChangeClipDataCallBack callBack) {
        this.mClipDataCallBack = callBack;
    }

    public void setOnPasteClipDataCallback(OnPasteClipDataCallback callback) {
        this.onPasteClipDataCallback = callback;
    }

    public void setOnImageAttachListener(final OnImageAttachClickListener listener) {
        this.onImageAttachListener = listener;
    }

    public void setDragged(boolean isDragged) {
        this.isDragged = isDragged;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    /**
     * 展示遮罩
     *
     * @param isShowCoverView mIsShowCoverView
     */
    public void setIsShowCoverView(boolean isShowCoverView) {
        this.mIsShowCoverView = isShowCoverView;
    }

    /**
     * If the page has already reached progress 100 the listener is called at once and not kept, so
     * it must be non-null then; otherwise it is kept for onPageFinished and a delayed check
     * reports a stalled load.
     */
    public void setWebViewClientListener(WebViewDfx webViewDfx, OnPageChangeListener loadListener) {
        if (getProgress() == MAX_PROGRESS) {
            loadListener.onPageFinish();
            mLoadListener = null;
        } else {
            reportIfNotLoadFinish(webViewDfx, getProgress());
            mLoadListener = loadListener;
        }
    }

    public void setCheckAllCallBack(JsCheckAllCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public void setParentScrollView(IParentScrollView parentScrollView) {
        if (null != parentScrollView) {
            this.mParentScrollView = parentScrollView;
        }
    }

    public void setWebBridge(JsWebBridge webBridge) {
        this.mWebBridge = webBridge;
    }

    public void setEditStatus(boolean status) {
        this.isEditStatus = status;
    }

    /**
     * After 500 ms, reports only if progress is unchanged and below 100; progress 70 at the call
     * and 70 later reports, while 85 or 100 later does not. Each stall is logged, but the report
     * is sent and timestamped only if the same key was not sent within the last hour.
     */
    private void reportIfNotLoadFinish(WebViewDfx webViewDfx, int progress) {
        ThreadManager.getInstance().postDelayedToMain(() -> {
            if (progress != getProgress() || progress == MAX_PROGRESS) {
                return;
            }
            if (webViewDfx == null) {
                NotePadLog.error(TAG, "reportIfNotLoadFinish webViewDfx is null ");
                return;
            }
            webViewDfx.setProgress(progress);
            // Keyed by the DFX uuid, so each uuid is throttled separately.
            String key = "load_js_" + webViewDfx.getUuid();
            long timeStamp = System.currentTimeMillis();
            //上报 webView 加载失败的dfx
            String description = JsonUtils2.toJson2(webViewDfx);
            AppLogger.getInstance().log(TAG, "error", "reportIfNotLoadFinish == " + webViewDfx.getUuid() + " , " + progress + " " + description);
            if (isNotRecentReportLoad(key, timeStamp)) {
                NotePadReporter.reportErrorDescription(description);
                DfxStore.getStore(getContext(), "dfx_report").putLong(key, timeStamp);
            }
        }, 500);
    }

    private boolean isNotRecentReportLoad(String key, long curTimeStamp) {
        if (getContext() == null) {
            return false;
        }
        long lastTimeStamp = DfxStore.getStore(getContext(), "dfx_report").getLong(key, 0L);
        // 3600000 ms is one hour; a missing timestamp defaults to 0, so the first report for a key
        // passes, and no context gives false.
        if (curTimeStamp - lastTimeStamp > 3600000L) {
            return true;
        }
        return false;
    }

    public void setOnShareTextCallBck(OnShareTextCallBck onShareTextCallBck) {
        this.mOnShareTextCallBck = onShareTextCallBck;
    }

    public interface OnPageChangeListener {
        void onPageFinish();
    }

    public interface IParentScrollView {
        void interceptDisallowInterceptTouchEvent(boolean disallowed);
    }

    public interface OnShareTextCallBck {
        void onShareText(boolean isShare);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * True when the current WebView provider package matches one of the two constant names; a null
     * package info leaves the name empty and gives false.
     */
    public boolean isGmsWebView(Context context) {
        String WebViewPackage = "";
        PackageInfo current = WebView.getCurrentWebViewPackage();
        if (current != null) {
            WebViewPackage = current.packageName;
        }
        return GOOGLE_WEBVIEW_PACKAGE.equals(WebViewPackage)
                || ANDROID_WEBVIEW_PACKAGE.equals(WebViewPackage);
    }

    /**
     * The constructor calls this, so the editor page starts loading as soon as the view is
     * created.
     */
    public void loadSpecifiedUrl() {
        loadUrl("file:///android_asset/static/index.html");
    }

    /**
     * Both overloads wrap the system callback so the extra items and rect fixes apply to every
     * action mode type.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(buildCheckAllCallback(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(buildCheckAllCallback(callback), type);
    }

    /**
     * Creation clears the cached cursor rect and adds extra items before delegating; clicks are
     * inspected by title for select-all, paste, share and plain-text paste; content-rect requests
     * are delegated and then corrected.
     */
    private ActionMode.Callback2 buildCheckAllCallback(final ActionMode.Callback callback) {
        return new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mCursorSelectionRange = null;
                addCheckAllMenu(mode);
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The delegate's result is ignored and true is returned, so the menu is always
                // treated as updated.
                callback.onPrepareActionMode(mode, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Select-all is remembered for the next addHyperMenu; any other item clears it.
                if (TextUtils.equals(
                        getContext().getString(R.string.toolbar_menu_select_all), item.getTitle())) {
                    mIsSelectAll = true;
                } else {
                    mIsSelectAll = false;
                }
                if (TextUtils.equals(
                        item.getTitle(), getContext().getResources().getString(android.R.string.paste))) {
                    if (null != onPasteClipDataCallback) {
                        onPasteClipDataCallback.onPaste();
                    }
                }
                // Share is consumed here when a share callback exists; paste items notify the
                // paste callback and still continue to the delegate.
                if (TextUtils.equals(item.getTitle(), mShareMenuItemTitle)) {
                    if (mOnShareTextCallBck != null) {
                        NotePadLog.info(TAG, "share text");
                        mOnShareTextCallBck.onShareText(true);
                        return true;
                    }
                }
                if (TextUtils.equals(item.getTitle(), getContext()
                        .getResources()
                        .getString(android.R.string.paste_as_plain_text))) {
                    if (null != onPasteClipDataCallback) {
                        onPasteClipDataCallback.onPlainTextPaste();
                    }
                }
                NotePadLog.info(TAG, "is select all: " + mIsSelectAll);
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(mode);
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                // The delegate computes the rect when it supports Callback2, otherwise Callback2's
                // default does; the share callback is then told false and the rect is adjusted.
                if (callback instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
                } else {
                    super.onGetContentRect(mode, view, outRect);
                }
                NotePadLog.info(
                        TAG,
                        "onGetContentRect," + outRect.top + "," + outRect.bottom + "," + outRect.left + "," + outRect.right);
                if (mOnShareTextCallBck != null) {
                    mOnShareTextCallBck.onShareText(false);
                }
                fitActionModePosition(mode, outRect);
                fitPadMultiWindowActionModePosition(outRect);
            }
        };
    }

    /**
     * Nothing is added without a JsCheckAllCallBack; with one, the share item is added, visible
     * only in edit status, then the checklist and hyperlink items from the page state, and the
     * mode is kept for releaseActionMode.
     */
    private void addCheckAllMenu(ActionMode mode) {
        if (mode == null || mode.getMenu() == null || mCallBack == null) {
            return;
        }

        Menu menu = mode.getMenu();
        if (null != menu) {
            menu.add(Menu.NONE, Menu.NONE, Menu.NONE, mShareMenuItemTitle).setVisible(isEditStatus);
        }
        JsCurrentStatus currentStatus = mCallBack.getCurrentStatus();
        HyperlinkBean hyperBean = mCallBack.getHyperBean();
        JsChecklistStatus checklistStatus = mCallBack.getChecklistStatus();
        if (null != menu) {
            addCheckMenu(currentStatus, checklistStatus, menu);
            addHyperMenu(hyperBean, currentStatus, menu);
        }
        mActionMode = mode;
    }

    /**
     * When both statuses exist both titles are added, at most one visible: in a checklist item
     * with 0 undone entries only uncheck-all shows, with any undone entry only check-all shows,
     * and outside a checklist neither.
     */
    private void addCheckMenu(JsCurrentStatus currentStatus, JsChecklistStatus checklistStatus, Menu menu) {
        if (null == currentStatus || null == checklistStatus) {
            return;
        }

        if (currentStatus.getCheckItemStatus() != IS_NOT_CHECK_ITEM) {
            if (checklistStatus.getUndone() == 0) {
                menu.add(Menu.NONE, Menu.NONE, 0, mCheckAll).setVisible(false);
                menu.add(Menu.NONE, Menu.NONE, 0, mUnCheckAll)
                        .setVisible(true)
                        .setIcon(R.drawable.ic_notepad_to_dos_circle)
                        .setOnMenuItemClickListener(mCheckClickListener);
            } else {
                menu.add(Menu.NONE, Menu.NONE, 0, mCheckAll)
                        .setVisible(true)
                        .setIcon(R.drawable.ic_todo_symbol)
                        .setOnMenuItemClickListener(mCheckClickListener);
                menu.add(Menu.NONE, Menu.NONE, 0, mUnCheckAll).setVisible(false);
            }
        } else {
            menu.add(Menu.NONE, Menu.NONE, 0, mCheckAll).setVisible(false);
            menu.add(Menu.NONE, Menu.NONE, 0, mUnCheckAll).setVisible(false);
        }
    }

    /**
     * Mode 2 adds no hyperlink item. Otherwise support comes from the callback's HyperlinkBean
     * after select-all, or from the link at the cursor, and decides visibility; a null status
     * returns before the select-all flag is cleared.
     */
    private void addHyperMenu(HyperlinkBean hyperBean, JsCurrentStatus currentStatus,
                              Menu menu) {
        if (mMode == 2) {
            mIsSelectAll = false;
            return;
        }
        if (currentStatus == null) {
            return;
        }
        HyperlinkBean linkBean = currentStatus.getLink();
        boolean isSupp;
        if (mIsSelectAll) {
            isSupp = hyperBean != null && hyperBean.isSupported();
        } else {
            isSupp = linkBean != null && linkBean.isSupported();
        }

        NotePadLog.info(TAG, "is hyper support:" + isSupp + ", is select all: " + mIsSelectAll);
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, mHyperStr)
                .setVisible(isSupp)
                .setIcon(R.drawable.icsvg_public_connection)
                .setOnMenuItemClickListener(mCheckClickListener);
        // 重置全选状态
        mIsSelectAll = false;
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private void releaseActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * Forward-delete and Tab key-downs go to the page as a JSON key event with Ctrl, Alt and Shift
     * state and are consumed before the input method sees them. A Backspace key-down dismisses the
     * listener's action mode and continues to the superclass.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (isToJsKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
            HiKeyEvent hiKeyEvent = new HiKeyEvent();
            hiKeyEvent.setCtrlKey(event.isCtrlPressed());
            hiKeyEvent.setAltKey(event.isAltPressed());
            hiKeyEvent.setShiftKey(event.isShiftPressed());
            hiKeyEvent.setCode(keyCode);
            NotePadLog.info(TAG, "onKeyPreIme");
            evaluateJavascript(
                    JAVASCRIPT_PRE + "onKeyDown(" + JsonUtils2.toJson2(hiKeyEvent) + ")", null);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(onImageAttachListener != null) {
                onImageAttachListener.dismissActionModel();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private boolean isToJsKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FORWARD_DEL:
            case KeyEvent.KEYCODE_TAB:
                return true;
            default:
                return false;
        }
    }

    // 选区为空时，用光标位置修正 ActionMode 的区域
    private void fitActionModePosition(ActionMode mode, Rect outRect) {
        if (mode == null) {
            return;
        }
        if (outRect == null) {
            return;
        }
        // Two passes: a rect whose top, left and right are all 0 first triggers an asynchronous
        // cursor-rect request that stores the result and invalidates the content rect; the next
        // call lands here, copies the cached rect if the reported one is still empty, and clears
        // the cache either way. Bottom is not part of the emptiness test.
        if (mCursorSelectionRange != null) {
            if (outRect.top == 0 && outRect.left == 0 && outRect.right == 0) {
                outRect.top = mCursorSelectionRange.getTop(getContext());
                outRect.bottom = mCursorSelectionRange.getBottom(getContext());
                outRect.left = mCursorSelectionRange.getLeft(getContext());
                outRect.right = mCursorSelectionRange.getRight(getContext());
            }
            mCursorSelectionRange = null;
            return;
        }
        if (outRect.top == 0 && outRect.left == 0 && outRect.right == 0) {
            if (mWebBridge != null) {
                mWebBridge.getCursorClientRect(
                        cursorRectStr -> ThreadManager.getInstance()
                                .runOnMainThread(() -> {
                                    // Parsed on the main thread; a parse failure leaves the cache
                                    // null and no second pass is requested.
                                    mCursorSelectionRange = JsonUtils2.fromJson2(cursorRectStr,
                                            SelectionRange.class);
                                    if (mCursorSelectionRange == null) {
                                        return;
                                    }
                                    if (mode == null) {
                                        return;
                                    }
                                    NotePadLog.info(TAG, "useCusorRange");
                                    mode.invalidateContentRect();
                                })
                );
            }
        }
    }

    // 平板分屏多窗口模式下，适配 ActionMode 的大小
    private void fitPadMultiWindowActionModePosition(Rect outRect) {
        if (outRect == null) {
            return;
        }
        // Applies only on large screens in split-window mode.
        boolean isPadInMultiWindow =
                CommonUtils2.isLargeScreen()
                        && CommonUtils2.isInSplitWindow(CommonUtils2.getActivity(this));
        if (!isPadInMultiWindow) {
            return;
        }
        // actionMode 高度太小时，加上选择手柄的高度
        int actionModeHeight = outRect.bottom - outRect.top;
        // The threshold is 1.8 times CommonUtils2.dpToPx of 24 dp; if that returns 48 the
        // threshold is 86.4, so a 60-pixel-tall rect gets the handle height added to its bottom
        // while a 90-pixel one does not.
        double minActionModeHeight = 1.8 * CommonUtils2.dpToPx(getContext(), 24f);
        NotePadLog.info(TAG, "fitPadMultiWindowActionModePosition in pad window,"
                + actionModeHeight + "," + minActionModeHeight);
        if (actionModeHeight < minActionModeHeight) {
            outRect.bottom += getHandleDrawableHeight(getContext());
        }
    }
}
