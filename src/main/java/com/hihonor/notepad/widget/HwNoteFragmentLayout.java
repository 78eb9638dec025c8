/*
 * Lays out a notes screen as a RelativeLayout holding a side panel (a wide-screen folder panel or
 * a phone drawer), left and right content frames, dividers, a split handle, and mask, cover and
 * blur views added on demand. It drives their widths, visibility and alpha, and its own
 * translationX. mDisplayRate holds the left frame's share of the width; setDisplayRate, the
 * split-line drag and both setLeftLayoutParams overloads turn it into pixels and save it.
 * dispatchTouchEvent records touch starts, onInterceptTouchEvent claims horizontal swipes and
 * onTouchEvent follows them; a release or fling settles through dealMoveFolderSideAnimation or
 * doLayoutRevert. Shared flags such as mIsExpand, mDragable and mIsDoingScrollAnim gate these
 * paths.
 */
package com.hihonor.notepad.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.BlurHelper;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.folder.ui.FloationLayout;
import com.hihonor.notes.folder.ui.FolderLayout;
import com.hihonor.notes.folder.ui.FolderSideAnimationUtils;
import com.hihonor.notes.note.view.WrapFrameLayout;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import interpolator.SmoothInterpolator;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HwNoteFragmentLayout extends RelativeLayout implements View.OnTouchListener,
    HwNoteFragmentFrameLayout.FragmentFrameLayoutCallback {

    /**
     * Duration in ms shared by the mask fades, the left frame's slide-out animation and the fade
     * used when the left frame gives way to the right one.
     */
    public static final long DURATION_250 = 250;

    /**
     * View id of the left content frame. The split line, split button, right frame and floating
     * button are positioned relative to it, and setSelectedFrameLayout compares incoming ids
     * against it.
     */
    public static final int LEFT_CONTENT_ID = 655361;

    /**
     * View id of the right content frame. updateFloatingActionButton finds the frame by this id in
     * the decor view, and dealRightContentClick acts only for this id.
     */
    public static final int RIGHT_CONTENT_ID = 655362;

    private static final String TAG = "FragmentLayout";

    private static final boolean DEBUG = false;

    /**
     * View ids given to the generated children so that RelativeLayout rules and lookups can refer
     * to them.
     */
    private static final int SPLIT_LINE_ID = 655363;

    private static final int SPLIT_BTN_ID = 655364;

    private static final int SPLIT_SLIDE_LINE_ID = 655366;

    private static final int LEFT_SLIDE_ID = 655365;

    private static final int CONTENT_MASK_VIEW = 655367;

    private static final int FLOATION_ACTION_BUTTION = 655368;

    private static final int EXPAND_ACTION_BUTTON_FOR_PHONE = 655369;

    /**
     * Width in raw pixels, not dp. It is used directly as the divider width and as the right
     * frame's start margin, which leaves room for the divider.
     */
    private static final int WIDTH_SPLIT_LINE_DEFAULT = 2;

    /**
     * In dp; converted with dpToPx to give the split button height.
     */
    private static final int HEIGHT_SPLIT_BTN = 24;

    /**
     * Minimum portrait width in dp for two columns; calculateColumnsNumber converts it to pixels
     * with dip2px before comparing.
     */
    private static final int WIDTH_LIMIT_PORT = 533;

    /**
     * Minimum landscape width in dp for two columns, converted to pixels with dip2px before
     * comparing.
     */
    private static final int WIDTH_LIMIT_LAND = 592;

    // 8英寸以上的平板用横屏宽度来判断分屏，竖屏使用 WIDTH_LIMIT_PORT 来判断
    private static final double DEVICE_SIZE_80 = 8d;

    // 5.5英寸以下的手机强制单屏
    private static final double DEVICE_SIZE_55 = 5.5;

    /**
     * In dp. It is the width of the split button and of the split line while the line is pressed
     * or dragged.
     */
    private static final int WIDTH_SPLIT_LINE_CLICKED = 4;

    private static final int COLOR_SPLIT_LINE_DEFAULT = 0x19000000;

    private static final int COLOR_SPLIT_LINE_CLICKED = 0xff007dff;

    /**
     * Handler message codes. Each sender removes any pending message with the same code first, so
     * only the latest request runs.
     */
    private static final int MSG_SET_TOUCH_DELEGATE = 10;

    private static final int MSG_REFRESH_FRAMENT_LAYOUT = 11;

    private static final int MSG_REFRESH_SLIT_BTN = 12;

    // 分栏线两侧可响应点击的范围
    private static final int WIDTH_SPLIT_LINE_CAN_CLICK = 18;

    /**
     * Delay in ms between a change to the split line's width or position and rebuilding the touch
     * delegate from the line's hit rect.
     */
    private static final int MSG_SEND_DELAYED = 300;

    /**
     * Alpha bounds for the fades of masks, covers and content.
     */
    private static final float MIN_ALPHA = 0f;

    private static final float MAX_ALPHA = 1f;

    /**
     * Duration in ms of the cover fade-in and fade-out around a split-line drag.
     */
    private static final int ANIM_IN_OUT_DURATION = 150;

    /**
     * Duration in ms of the phone drawer slide, its mask fade, and the phone panel width animation
     * in editeFileExpand.
     */
    private static final int EXPAND_ANIM_DURATION = 400;

    private static final int EXPAND_ANIM_DURATION_HALF = 10;

    /**
     * Base for the settings icon timing in doShirkAnimForPhone. Opening fades the icon in over
     * half of this after a quarter delay (200 ms after 100 ms); closing fades it out in a quarter
     * (100 ms).
     */
    private static final int CLICK_EXPAND_ANIM_DURATION = 400;

    /**
     * Opaque black fill of the blur layers that fade over the content frames.
     */
    private static final int BLUR_LAYER_BACKGROUND_COLOR = 0xFF000000;

    private static final float TURN_PAGE_MINMUM_SNAP_VELOCITY = 1220;

    /**
     * Pixels added to each side of the split line's hit rect when its touch delegate is built.
     */
    private static final int TOUCH_DELEGATE_VALUE = 25;

    /**
     * Raw pixels a touch must move beyond before it counts as a horizontal or vertical move.
     */
    private static final int MIN_DISTANCE_MOVED = 15;

    private static final int COVER_BACKGROUND_COLOR = 0xaaffffff;

    private static double mDeviceSize;

    /**
     * Zero until setSeparateDeviceSize stores a positive value. While zero, calculateColumnsNumber
     * uses DEVICE_SIZE_55 as the size below which only one column is allowed.
     */
    private double mLandSeparateSize;

    /**
     * Zero until setSeparateDeviceSize stores a positive value. While zero, DEVICE_SIZE_80 is the
     * size above which a wide enough portrait screen may also get two columns.
     */
    private double mPortSeparateSize;

    /**
     * Set to 1 while editeFileExpand has put the screen into its drag state. While it is 1, mask
     * clicks, swipe interception, release settling, flings and side-panel collapses on rotation
     * are skipped. Otherwise it is 0.
     */
    public int mDragable = 0;

    /**
     * Right content frame; it reports clicks and selections back through the
     * FragmentFrameLayoutCallback methods of this layout.
     */
    private HwNoteFragmentFrameLayout mRightContent;

    private HwNoteFragmentFrameLayout mLeftContent;

    /**
     * Created on demand by getLeftBlurLayer(true) and animated over the left frame in
     * refreshFragmentLayout.
     */
    private ImageView mLeftBlurLayer;

    private ImageView mRightBlurLayer;

    /**
     * Created together with the left blur layer and reused when the right blur layer is added.
     */
    private FrameLayout.LayoutParams mBlurLayerParams;

    /**
     * Cached params of the left frame. Most writers re-read them from the view before changing the
     * width.
     */
    private LayoutParams mLeftParams;

    private LayoutParams mRightParams;

    /**
     * Divider between the two frames. It is also the drag handle when mCanMove is true.
     */
    private ImageView mSplitLine;

    private LayoutParams mSplitLineParams;

    /**
     * One-pixel divider at the end of the side panel. It is visible on wide screens and while the
     * phone drawer is open.
     */
    private ImageView mSlideSplitLine;

    private LayoutParams mSlideSplitLineParams;

    /**
     * Handle image centred over the split line; refreshSplitBtn positions it. It is hidden on
     * narrow screens.
     */
    private ImageView mSplitBtn;

    // 打开关闭侧边折叠部分
    private HwImageView mExpendView;

    // 手机打开关闭大分区
    private HwImageView mExpendViewForPhone;

    private HwImageButton mSearchBackButton;

    private HwImageView mThirdClose;

    /**
     * Click target inside the folder panel that toggles the panel. It is disabled while a side
     * animation runs and re-enabled in dealSideLayout.
     */
    private FrameLayout mExpandViewFl;

    private LayoutParams mSplitBtnParams;

    /**
     * Cover views inflated once by initCoverView and placed over the content frames during a
     * split-line drag.
     */
    private RelativeLayout mLeftCoverView;

    private RelativeLayout mRightCoverView;

    private RelativeLayout.LayoutParams hwFloatingActionButtonParams;

    /**
     * Created on demand by showMaskView. updateFloatingActionButton sets its margins and shows it
     * only when the caller keeps it.
     */
    private FloationLayout hwFloatingActionButton;

    private Context mContext;

    private WindowManager mWindowManager;

    private Display mDisplay;

    private DisplayMetrics mMetrics;

    private LayoutParams mLayoutParams;

    /**
     * Base width for the rate math. On wide screens it starts as the screen width. Otherwise it
     * also includes the phone panel width, because fitScreen widens the layout by that amount.
     * onSizeChanged and changeLeftWidth replace it.
     */
    private int mAppWidth;

    /**
     * Height that refreshSplitBtn uses for the handle's top margin; updated in onSizeChanged.
     */
    private int mAppHeight;

    /**
     * 分屏最小宽度
     */
    private int mMinWidth;

    /**
     * Largest phone panel width, reached in the drag state; initSlideMaxWidth derives it from the
     * configuration.
     */
    private int mSlideMaxWidth;

    /**
     * Resting phone panel width: 280 dp in pixels.
     */
    private int mSlideMinWidth;

    /**
     * Params of the wide-screen side panel; setSlideLayoutVisible and setLeftLayoutParams change
     * their width.
     */
    private LayoutParams mSlideParams;

    private LayoutParams mSlideParamsForPhone;

    /**
     * Wide-screen side panel. Its first child is expected to be the FolderLayout that
     * getFolderLayout returns.
     */
    private RelativeLayout mSlideLayout;

    /**
     * Phone drawer panel. switchShowMode keeps only one of the two panels attached at a time.
     */
    private RelativeLayout mSlideLayoutForPhone;

    private FrameLayout mRootView;

    /**
     * Settings view, looked up on demand by onTouchEvent. Until it has been found, doLayoutRevert
     * only updates the drawer flag and icon.
     */
    private RelativeLayout mSettingView;

    /**
     * Overlay placed after the side panel. Its alpha follows drawer and folder drags, and clicking
     * it closes the open panel. addMaskCoverView replaces it with a new instance.
     */
    private FrameLayout mMongolianLayerView;

    private LayoutParams mMongolianlayerParams;

    /**
     * Accessibility listener attached to the current overlay. It is detached when the overlay is
     * replaced or when this view leaves the window.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    /**
     * 左侧文件夹列表宽
     */
    private int mSlideWidth;

    /**
     * Current phone panel width. It is the full translation distance of the drawer and the divisor
     * for its drag fractions.
     */
    private int mSlideWidthForPhone;

    private int mSplitBtnHeight;

    private int mSplitBtnWidth;

    /**
     * Orientation recorded when side content is added or the configuration changes. In portrait,
     * setDisplayRate uses changeLeftWidth.
     */
    private int mCurDirection = 0;

    private int right;

    /**
     * 左侧内容宽度占比
     */
    private float mDisplayRate;

    /**
     * Raw x of the previous event. onTouchEvent adds only the change since then to translationX.
     */
    private float mLastX;

    /**
     * Raw touch-down coordinates, set in dispatchTouchEvent and onTouch. The interception tests
     * measure movement from them.
     */
    private int mStartX;

    private int mStartY;

    /**
     * Screen position of this layout at split-line touch-down. The dragged left width is rawX
     * minus its x.
     */
    private final int[] mLocation = new int[2];

    /**
     * True from split-line touch-down until the touch ends or the size changes. Moves are ignored
     * while it is false.
     */
    private boolean mClicked;

    /**
     * Set once a split-line press has moved more than MIN_DISTANCE_MOVED horizontally; only then
     * does the left width follow the finger.
     */
    private boolean mXMoving;

    private boolean mYMoving;

    /**
     * True while the left frame is collapsed for full-screen detail. setDisplayRate then gives the
     * left frame zero width.
     */
    private boolean mIsFullScrren = false;

    /**
     * Flips every drag direction test and translation sign; refreshed on configuration changes.
     */
    private boolean mIsRtl;

    private boolean mIsThreeGesture;

    // 折叠屏展开折叠动画标志位
    private boolean mIsSideAnimationEnd = true;

    // 展开折叠动画中
    private boolean mIsDoingScrollAnim = false;

    // 显示手机左侧栏动画中
    private boolean mIsDrawerShow;

    /**
     * Whether the phone drawer is open. The phone expand button, drags, flings and closes change
     * it, and ExpandCallback reports it.
     */
    private boolean mIsExpandStuteForPhone = false;

    /**
     * Set when a configuration change alters the orientation. The side-animation end callback then
     * resizes the layout once and clears the flag.
     */
    private boolean mIsOrientationChanged;

    /**
     * Visibilities of the left frame's children, by index. They are saved before a drag hides the
     * children and replayed afterwards.
     */
    private List<Integer> mLeftViewState = new ArrayList<>();

    private List<Integer> mRightViewState = new ArrayList<>();

    /**
     * Visibility of the bottom navigation view, saved while it is hidden for a drag.
     */
    private int mNavigationViewState = View.VISIBLE;

    private ImageView mLeftBgImageView = null;

    private ImageView mLeftIconImageView = null;

    private ImageView mRightBgImageView = null;

    private ImageView mRightIconImageView = null;

    /**
     * True from split-line touch-down until the up or cancel. It makes startMove run once per
     * press and endMove run only for a press that started one.
     */
    private boolean mIsDropping = false;

    /**
     * True between startMove and endMove. Meanwhile setDisplayRate leaves the split line and
     * handle visibility alone.
     */
    private boolean mIsSplitMoving = false;

    /**
     * Last blurred snapshot of the left frame. It is reused when the frame has zero width and
     * cannot be drawn.
     */
    private Bitmap mLeftCache = null;

    private FolderSideAnimationUtils mFolderSideAnimationUtils;

    // 是否支持拖动分栏线调整宽度
    private boolean mCanMove = false;

    private GestureDetector mGestureDetector;

    /**
     * 1 forces one column and 3 forces two. 2 allows two columns only in landscape at
     * WIDTH_LIMIT_LAND or wider. Other values fall through to the device-size rules.
     */
    private int mSplitMode = 0;

    /**
     * -1 before any choice, 0 for the left frame and 1 for the right one; saved with the instance
     * state.
     */
    private int mSelectedContainer = -1;

    private AlphaAnimation mFadeOutAnimation;

    private AlphaAnimation mFadeInAnimation;

    /**
     * Once displayAnimation sets it, refreshFragmentLayout animates switches between the frames.
     */
    private boolean mDisplayAnimation = false;

    /**
     * Frame slide animations loaded in init; refreshFragmentLayout plays them when it switches
     * frames in a one-column layout.
     */
    private Animation mRightOut;

    private Animation mLeftIn;

    private Animation mLeftOut;

    private Animation mRightIn;

    /**
     * Weak references, so registering does not keep a listener alive. Cleared entries are pruned
     * when the list is queried.
     */
    private ArrayList<WeakReference<ForbidGlobalGestureListener>> mForbidListeners
        = new ArrayList<>();

    /**
     * Receives split position changes and folder expand changes.
     */
    private NoteLayoutCallback mCallBack;

    private LayoutCallback mFragmentLayoutCallback;

    private MoveListener onMoveListener;

    /**
     * Whether the wide-screen folder panel is expanded. init replaces this default with the
     * persisted value.
     */
    private boolean mIsExpand = true;

    /**
     * Set to true once the cover views are gone after a drag.
     */
    private boolean mAnimationEnd = true;

    /**
     * If it is still queued on mHandler when the cover fade-out ends, it is removed from the queue
     * and run at once.
     */
    private Runnable mAnimationRunnable;

    private ExpandCallback mOnExpandCallback;

    // 折叠屏遮障
    private View mMaskView;

    /**
     * Mask for the padding strip. It is added to this layout's parent rather than to this layout.
     */
    private View mMaskFixView;

    private LayoutParams mMaskViewParams;

    /**
     * While the root view has a bubble_layout_top view, dispatchTouchEvent swallows ACTION_MOVE
     * events.
     */
    private View mBubbleTopMenu;

    /**
     * Starts undefined, so the first configuration change with a defined orientation counts as an
     * orientation change.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Handler created with no looper argument, so it runs the deferred refreshes on the looper of
     * the thread that creates this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SET_TOUCH_DELEGATE:
                    setSplitLineTouchDelegate();
                    return;
                case MSG_REFRESH_FRAMENT_LAYOUT:
                    refreshFragmentLayout();
                    return;
                case MSG_REFRESH_SLIT_BTN:
                    refreshSplitBtn();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * The three inflation constructors read the saved rate and leave split-line dragging off.
     */
    public HwNoteFragmentLayout(Context context) {
        super(context);
        init(context, CommonUtils2.getDisplayRate(context), false);
    }

    public HwNoteFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, CommonUtils2.getDisplayRate(context), false);
    }

    public HwNoteFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, CommonUtils2.getDisplayRate(context), false);
    }

    public HwNoteFragmentLayout(Context context, float displayRate) {
        this(context, displayRate, false);
    }

    /**
     * canMove enables dragging the split line to resize the frames.
     */
    public HwNoteFragmentLayout(Context context, float displayRate, boolean canMove) {
        super(context);
        init(context, displayRate, canMove);
    }

    /**
     * Rounds to the nearest pixel. Example: 13 dp at density 2.75 is 35.75; adding 0.5 gives
     * 36.25, which truncates to 36.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the children before the helper, rate and drag setup, because setDisplayRate and
     * setCanMove read the frames and the split line. The frame animations are then loaded once
     * each, by resource id.
     */
    private void init(Context context, float displayRate, boolean canMove) {
        init(context);
        initSideAnimationUtils(context);
        setDisplayRate(displayRate);
        setCanMove(canMove);
        if (mRightIn == null) {
            mRightIn = AnimationUtils.loadAnimation(context, 34209792);
            mRightIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The right frame has a solid background only while it slides; the end
                    // callback clears it again.
                    getRightLayout().setBackgroundColor(0xFFFCFCFC);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getRightLayout().setBackground(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (mLeftOut == null) {
            mLeftOut = AnimationUtils.loadAnimation(context, 34209793);
            mLeftOut.setDuration(DURATION_250);
        }
        if (mLeftIn == null) {
            mLeftIn = AnimationUtils.loadAnimation(context, 34209794);
        }
        if (mRightOut == null) {
            mRightOut = AnimationUtils.loadAnimation(context, 34209795);
            mRightOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getRightLayout().setBackgroundColor(0xFFFCFCFC);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getRightLayout().setBackground(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Runs after the frames exist, because on narrow screens the background is copied from the
        // right frame.
        setRootViewBackground();
    }

    private void init(Context context) {
        mContext = context;
        mIsRtl = NotesUtils.isRtlLayout();
        // In fold layout this registers a cutout fit that runs once, on the next layout.
        updateViewSizeForCutout();
        Configuration configuration = mContext.getResources().getConfiguration();
        mSlideWidthForPhone = dip2px(context, 280);
        mSlideWidthForPhone = mSlideMinWidth = dip2px(context, 280);
        mGestureDetector = new GestureDetector(context, new FlingListener());
        // Wide screens start with a 280 dp panel and a 280 dp minimum for the right frame.
        // Otherwise the app width includes the phone panel, because the drawer is shown by
        // translating a layout that is wider than the screen.
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            mAppWidth = dip2px(context, configuration.screenWidthDp);
            mSlideWidth = dip2px(context, 280);
            mMinWidth = dip2px(context, 280);
            mSlideMaxWidth = mSlideWidth;
        } else {
            mAppWidth = dip2px(context, configuration.screenWidthDp) + mSlideWidthForPhone;
            mSlideMaxWidth = dip2px(context, configuration.screenWidthDp);
        }
        mAppHeight = dip2px(context, configuration.screenHeightDp);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        mMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mMetrics);
        // Fills the parent until later code sets an explicit width.
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(mLayoutParams);
        // Only the panel that matches the screen type is added; switchShowMode swaps the panels
        // later.
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            mSlideLayout = new RelativeLayout(mContext);
            mSlideLayout.setBackgroundColor(getResources().getColor(
                R.color.notepad_fragment_background_color));
            mSlideLayout.setId(LEFT_SLIDE_ID);
            mSlideParams = new LayoutParams(mSlideWidth, LayoutParams.MATCH_PARENT);
            mSlideParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            if (null != mContext && mContext instanceof Activity) {
                mRootView = ((Activity) mContext).getWindow()
                    .getDecorView().findViewById(android.R.id.content);
            }
            addView(mSlideLayout, mSlideParams);
        } else {
            mSlideLayoutForPhone = new RelativeLayout(mContext);
            mSlideLayoutForPhone.setBackgroundColor(getResources().getColor(
                R.color.notepad_fragment_background_color));
            mSlideLayoutForPhone.setId(LEFT_SLIDE_ID);
            mSlideParamsForPhone = new LayoutParams(mSlideWidthForPhone, LayoutParams.MATCH_PARENT);
            mSlideParamsForPhone.addRule(RelativeLayout.ALIGN_PARENT_START);
            addView(mSlideLayoutForPhone, mSlideParamsForPhone);
        }

        // Children are chained with END_OF: the panel, then the left frame, then the right frame,
        // which also stretches to the parent's end.
        mLeftContent = new HwNoteFragmentFrameLayout(mContext);
        mLeftContent.setId(LEFT_CONTENT_ID);
        mLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mLeftParams.addRule(RelativeLayout.END_OF, LEFT_SLIDE_ID);
        addView(mLeftContent, mLeftParams);

        mRightContent = new HwNoteFragmentFrameLayout(mContext);
        mRightContent.setId(RIGHT_CONTENT_ID);
        mRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mRightParams.addRule(RelativeLayout.END_OF, LEFT_CONTENT_ID);
        addView(mRightContent, mRightParams);

        // The divider sits just after the left frame, so it moves whenever the left width changes.
        mSplitLine = new ImageView(mContext);
        mSplitLine.setId(SPLIT_LINE_ID);
        mSplitLine.setBackgroundColor(mContext.getColor(R.color.magic_color_divider_horizontal));
        mSplitLineParams = new LayoutParams(WIDTH_SPLIT_LINE_DEFAULT, LayoutParams.MATCH_PARENT);
        mSplitLineParams.addRule(RelativeLayout.END_OF, LEFT_CONTENT_ID);
        mSplitLine.setLayoutParams(mSplitLineParams);
        addView(mSplitLine, mSplitLineParams);

        mSlideSplitLine = new ImageView(mContext);
        mSlideSplitLine.setId(SPLIT_SLIDE_LINE_ID);
        mSlideSplitLine.setBackgroundColor(mContext.getColor(R.color.magic_color_divider_horizontal));
        mSlideSplitLineParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        mSlideSplitLineParams.addRule(RelativeLayout.END_OF, LEFT_SLIDE_ID);
        mSlideSplitLine.setLayoutParams(mSlideSplitLineParams);
        addView(mSlideSplitLine, mSlideSplitLineParams);
        // Restores the persisted expanded state before the divider visibility is chosen.
        mIsExpand = SettingsUtils.isThreeColumnsExpended();
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            mSlideSplitLine.setVisibility(View.VISIBLE);
        } else {
            mSlideSplitLine.setVisibility(View.GONE);
        }

        // Split handle, 4 dp wide and 24 dp high; refreshSplitBtn centres it on the line.
        mSplitBtn = new ImageView(mContext);
        mSplitBtn.setId(SPLIT_BTN_ID);
        mSplitBtn.setImageResource(R.drawable.ic_split_custom_btn);
        mSplitBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mSplitBtnParams.addRule(RelativeLayout.END_OF, LEFT_CONTENT_ID);
        mSplitBtnParams.height = CommonUtils2.dpToPx(getContext(), HEIGHT_SPLIT_BTN);
        mSplitBtnParams.width = CommonUtils2.dpToPx(getContext(), WIDTH_SPLIT_LINE_CLICKED);
        mSplitBtnWidth = mSplitBtnParams.width;
        mSplitBtnHeight = mSplitBtnParams.height;
        mSplitBtn.setLayoutParams(mSplitBtnParams);
        mSplitBtn.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        mSplitBtn.setVisibility(View.VISIBLE);
        addView(mSplitBtn, mSplitBtnParams);

        // The overlay starts hidden. Clicks on it close the phone drawer unless the screen is in
        // the drag state.
        mMongolianLayerView = new WrapFrameLayout(mContext);
        mMongolianLayerView.setBackgroundColor(mContext.getColor(R.color.nav_right_side));
        mMongolianlayerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMongolianlayerParams.addRule(RelativeLayout.END_OF, LEFT_SLIDE_ID);
        mMongolianLayerView.setLayoutParams(mMongolianlayerParams);
        addView(mMongolianLayerView, mMongolianlayerParams);
        mMongolianLayerView.setVisibility(View.GONE);
        // The accessibility listener is attached only when TalkBack is enabled.
        talkBackForMaskCoverView(context);
        mMongolianLayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDragable != 1) {
                    doShirkAnimForPhoneClose();
                }
            }
        });
        // Both frames report clicks and selection back to this layout.
        mLeftContent.setFragmentFrameLayoutCallback(this);
        mRightContent.setFragmentFrameLayoutCallback(this);
        refreshSplitBtn();
        mIsThreeGesture = CommonUtils2.isGestureNavigation(mContext);
        // May be null here; dispatchTouchEvent looks it up again on moves.
        mBubbleTopMenu = getRootView().findViewById(R.id.bubble_layout_top);
    }

    private void initSideAnimationUtils(Context context) {
        // The helper's end callback finishes the side-animation state through dealSideLayout. If
        // the orientation changed meanwhile and the display is not in narrow mode, the layout is
        // set to the screen width and the rate is reapplied, once.
        mFolderSideAnimationUtils = new FolderSideAnimationUtils(context,
            new FolderSideAnimationUtils.OnAnimatorCallBack() {
                @Override
                public void onAnimationEnd() {
                    updateSurfaceShowState(false);
                    dealSideLayout();
                    if (mIsOrientationChanged && !NoteSettingsManager.isNarrowMode(
                        NoteSettingsManager.getInstance(mContext).getDisplayMode())) {
                        mIsOrientationChanged = false;
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.width = CommonUtils2.getScreenWidth(mContext);
                        setLayoutParams(layoutParams);
                        setDisplayRate(mDisplayRate);
                    }
                    FolderLayout folderLayout = getFolderLayout();
                    if (folderLayout != null) {
                        folderLayout.updateAnimationStatus(false);
                    }
                }

                @Override
                public void onAnimationStart() {
                    // Tells the activity and the folder panel that an animation has started,
                    // mirroring the end callback.
                    updateSurfaceShowState(true);
                    FolderLayout folderLayout = getFolderLayout();
                    if (folderLayout != null) {
                        folderLayout.updateAnimationStatus(true);
                    }
                }
            });
    }

    /**
     * 全局手势屏蔽监听
     */
    public interface ForbidGlobalGestureListener {
        /**
         * 是否屏蔽全局手势
         *
         * @return true 屏蔽全局手势，false 不屏蔽
         */
        boolean isForbidGlobalGesture();
    }

    /**
     * Receives the phone drawer state after its animations end or are cancelled.
     */
    public interface ExpandCallback {

        /**
         * 展开状态改变回调
         */
        void onExpandStateChanged(boolean mIsExpand);
    }

    /**
     * Called around a split-line drag: startMove calls beforeMove, and endMove calls afterMove at
     * its very end.
     */
    public interface MoveListener {

        void afterMove();

        void beforeMove();
    }

    public interface LayoutCallback {

    }

    @Override
    public void dealRightContentClick(int id, boolean isclick) {
        // Acts only on wide screens and only for the right frame; in landscape outside desktop
        // mode it does nothing. A click persists the collapsed state. A non-click collapses an
        // expanded folder panel unless the screen is in the drag state.
        if ((mContext instanceof Activity) && CommonUtils2.isWideScreen(
            (Activity) mContext)) {
            if (RIGHT_CONTENT_ID == id) {
                if (CommonUtils2.isLandscapeOrientation(mContext) && !((mContext instanceof Activity)
                    && CommonUtils2.isDesktopMode((Activity) mContext))) {
                    return;
                }
                if (isclick) {
                    SettingsUtils.setThreeColumnsExpendStatus(false);
                } else {
                    if (mIsExpand) {
                        if (mDragable != 1) {
                            startOpenSideAnimal(getFolderLayout());
                        }
                    }
                }
            }
        }
    }

    private boolean isForbidGlobalGesture() {
        boolean result = false;
        // An empty or null list means that no listener forbids gestures.
        if (CollectionUtils.isEmpty(mForbidListeners)) {
            return result;
        }
        // Walks backwards so that removing pruned entries does not shift the indexes still to be
        // visited. Stops at the first listener that returns true.
        for (int index = mForbidListeners.size() - 1; index >= 0; index--) {
            WeakReference<ForbidGlobalGestureListener> weakReference =
                mForbidListeners.get(index);
            if (weakReference == null) {
                mForbidListeners.remove(index);
                continue;
            }

            ForbidGlobalGestureListener listener = weakReference.get();
            if (listener == null) {
                mForbidListeners.remove(index);
                continue;
            }
            result = listener.isForbidGlobalGesture();
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * 添加全局手势屏蔽监听
     *
     * @param listener listener
     */
    public void addForbidListener(ForbidGlobalGestureListener listener) {
        // Duplicates are not checked, so adding the same listener twice stores two references.
        if (listener == null) {
            return;
        }
        mForbidListeners.add(new WeakReference<>(listener));
    }

    /**
     * 移除全局手势屏蔽监听
     *
     * @param listener listener
     */
    public void removeForbidListener(ForbidGlobalGestureListener listener) {
        if (listener == null) {
            return;
        }
        ForbidGlobalGestureListener callback;
        // The backward walk removes every entry that refers to the same instance, duplicates
        // included.
        for (int index = mForbidListeners.size() - 1; index >= 0; index--) {
            WeakReference<ForbidGlobalGestureListener> weakReference =
                mForbidListeners.get(index);
            if (weakReference != null) {
                callback = weakReference.get();
                if (listener == callback) {
                    mForbidListeners.remove(index);
                }
            }
        }
    }

    /**
     * 释放侧边动画资源并移除遮障
     */
    public void onAnimationRelease() {
        if (mFolderSideAnimationUtils != null) {
            mFolderSideAnimationUtils.releaseResource();
            mFolderSideAnimationUtils.removeMaskCover();
        }
    }

    public void hideMaskCover() {
        // Hides both masks and returns the phone panel to its resting width.
        if (mFolderSideAnimationUtils != null) {
            mFolderSideAnimationUtils.hideMaskCover();
        }
        if (mMongolianLayerView != null) {
            mMongolianLayerView.setVisibility(View.GONE);
        }
        if (mSlideLayoutForPhone != null) {
            ViewGroup.LayoutParams layoutParams = mSlideLayoutForPhone.getLayoutParams();
            layoutParams.width = mSlideMinWidth;
            mSlideLayoutForPhone.setLayoutParams(layoutParams);
        }
    }

    /**
     * 遮障
     *
     * @param isShow      是否显示遮障
     * @param isDelayExit 是否保留悬浮按钮
     */
    public void showSlideMaskView(boolean isShow, boolean isDelayExit) {
        // Showing builds the views on demand, starts them at zero alpha and fades both masks in
        // together. Hiding with isDelayExit false removes the masks and the floating button at
        // once; the fade-out animators run in both hiding cases.
        if (isShow) {
            showMaskView();
            if (mMaskView != null) {
                mMaskView.setVisibility(View.VISIBLE);
                mMaskView.setAlpha(MIN_ALPHA);
            }
            if (mMaskFixView != null) {
                adaptFixMaskView();
                mMaskFixView.setVisibility(View.VISIBLE);
                mMaskFixView.setAlpha(MIN_ALPHA);
            }
            updateFloatingActionButton(isDelayExit);
            startMaskAnim(getInMaskViewAnim(mMaskView), getInMaskViewAnim(mMaskFixView));
        } else {
            if (mMaskView != null && !isDelayExit) {
                mMaskView.setVisibility(View.GONE);
            }
            if (mMaskFixView != null && !isDelayExit) {
                mMaskFixView.setVisibility(View.GONE);
            }
            if (hwFloatingActionButton != null && !isDelayExit) {
                hwFloatingActionButton.setVisibility(View.GONE);
            }
            startMaskAnim(getOutMaskViewAnim(mMaskView), getOutMaskViewAnim(mMaskFixView));
        }
    }

    /**
     * private, 调用需注意判空处理
     */
    private ObjectAnimator getInMaskViewAnim(View view) {
        // 250 ms fade from 0 to 1 with a smooth interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
            "alpha", MIN_ALPHA, MAX_ALPHA).setDuration(DURATION_250);
        animator.setInterpolator(new SmoothInterpolator());
        return animator;
    }

    /**
     * private, 调用需注意判空处理
     */
    private ObjectAnimator getOutMaskViewAnim(View view) {
        // Reverse fade, using an interpolator loaded by resource id.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
            "alpha", MAX_ALPHA, MIN_ALPHA).setDuration(DURATION_250);
        animator.setInterpolator(AnimationUtils.loadInterpolator(mContext, 34078724));
        return animator;
    }

    private void showMaskView() {
        // Both masks are created once; later calls reuse them.
        if (mMaskView == null) {
            mMaskView = new View(mContext);
            mMaskView.setId(CONTENT_MASK_VIEW);
            mMaskView.setBackgroundColor(getResources().getColor(
                CommonUtils2.isLargeScreen() ? R.color.magic_mask_thin
                    : R.color.magic_mask_regular));
            mMaskViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            mMaskView.setVisibility(View.GONE);
            addView(mMaskView, mMaskViewParams);
            mMaskFixView = new View(mContext);
            mMaskFixView.setId(R.id.fix_left_cutout_mask);
            mMaskFixView.setBackgroundColor(getResources().getColor(
                CommonUtils2.isLargeScreen() ? R.color.magic_mask_thin
                    : R.color.magic_mask_regular));
            // Starts as wide as the left padding; adaptFixMaskView later picks the side by
            // rotation.
            LayoutParams maskFixViewParams = new LayoutParams(getPaddingLeft(),
                LayoutParams.MATCH_PARENT);
            mMaskFixView.setVisibility(View.GONE);
            ViewParent temp = this.getParent();
            // Added to the parent, outside this layout's own children.
            if (temp instanceof ViewGroup) {
                ((ViewGroup) temp).addView(
                    mMaskFixView, maskFixViewParams);
            }
        }

        // Floating button aligned with the end of the left frame and the bottom of this layout.
        if (hwFloatingActionButton == null) {
            hwFloatingActionButton = new FloationLayout(mContext);
            hwFloatingActionButton.setId(FLOATION_ACTION_BUTTION);
            hwFloatingActionButtonParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            hwFloatingActionButtonParams.addRule(RelativeLayout.ALIGN_END, LEFT_CONTENT_ID);
            hwFloatingActionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            hwFloatingActionButton.setVisibility(View.GONE);
            addView(hwFloatingActionButton, hwFloatingActionButtonParams);
        }
    }

    private void startMaskAnim(ObjectAnimator animator1, ObjectAnimator animator2) {
        // Plays both fades at the same time.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    public void adaptFixMaskView() {
        if (mMaskFixView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mMaskFixView.getLayoutParams();
        // Only frame layout params have a gravity; START pins the strip to the start edge.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.START;
        }
        int rotate = HnPatternHelper.getScreenRotate(mContext);
        // At 270-degree rotation the right padding sets the width; at any other rotation the left
        // padding does.
        lp.width = rotate == Surface.ROTATION_270 ? getPaddingRight() : getPaddingLeft();
        mMaskFixView.setLayoutParams(lp);
    }

    /**
     * 悬浮按钮和当前detail页是否显示
     */
    public void updateFloatingActionButton(boolean isDelayExit) {
        // Bottom margin is zero in immersive mode or when there are no insets, otherwise the
        // navigation bar height. End margin in single-pane desktop mode is the larger right inset
        // of navigation bar and cutout, or zero in RTL; otherwise that inset applies only when the
        // right frame is gone. Curved screens add 8 dp. Example: navigation right 0 and cutout
        // right 90 in LTR single-pane desktop give 90.
        if (hwFloatingActionButton != null) {
            if (mContext instanceof Activity && CommonUtils2.isImmersiveMode(
                (Activity) mContext)) {
                hwFloatingActionButtonParams.bottomMargin = 0;
            } else {
                if (hwFloatingActionButton.getRootWindowInsets() != null) {
                    Insets bottomInserts = hwFloatingActionButton.getRootWindowInsets()
                        .getInsets(WindowInsets.Type.navigationBars());
                    hwFloatingActionButtonParams.bottomMargin = bottomInserts.bottom;
                } else {
                    hwFloatingActionButtonParams.bottomMargin = 0;
                }
            }
            if (CommonUtils2.getPaneCount(mContext) == 1
                && mContext instanceof Activity && CommonUtils2.isDesktopMode(
                (Activity) mContext)) {
                if (HnPatternHelper.getScreenRotate(mContext) == Surface.ROTATION_270) {
                    if (hwFloatingActionButton.getRootWindowInsets() != null) {
                        Insets rightInserts = hwFloatingActionButton.getRootWindowInsets()
                            .getInsets(WindowInsets.Type.navigationBars());
                        Insets cutInserts = hwFloatingActionButton.getRootWindowInsets()
                            .getInsets(WindowInsets.Type.displayCutout());
                        hwFloatingActionButtonParams.setMarginEnd(CommonUtils2.isRtlLayout() ? 0
                            : Math.max(rightInserts.right, cutInserts.right));
                    } else {
                        hwFloatingActionButtonParams.setMarginEnd(0);
                    }
                } else {
                    if (hwFloatingActionButton.getRootWindowInsets() != null) {
                        Insets rightInserts = hwFloatingActionButton.getRootWindowInsets()
                            .getInsets(WindowInsets.Type.navigationBars());
                        Insets cutInserts = hwFloatingActionButton.getRootWindowInsets()
                            .getInsets(WindowInsets.Type.displayCutout());
                        hwFloatingActionButtonParams.setMarginEnd(CommonUtils2.isRtlLayout() ? 0
                            : Math.max(rightInserts.right, cutInserts.right));
                    } else {
                        hwFloatingActionButtonParams.setMarginEnd(0);
                    }
                }
            } else {
                if (hwFloatingActionButton.getRootWindowInsets() != null) {
                    Insets rightInserts = hwFloatingActionButton.getRootWindowInsets()
                        .getInsets(WindowInsets.Type.navigationBars());
                    Insets cutInserts = hwFloatingActionButton.getRootWindowInsets()
                        .getInsets(WindowInsets.Type.displayCutout());
                    // Casts the context to an activity to find the right frame in the window.
                    ViewGroup rightFra = ((Activity) mContext)
                        .getWindow().getDecorView().findViewById(RIGHT_CONTENT_ID);
                    hwFloatingActionButtonParams.setMarginEnd(
                        rightFra != null && rightFra.getVisibility() == View.GONE ? Math.max(
                            rightInserts.right, cutInserts.right) : 0);
                } else {
                    hwFloatingActionButtonParams.setMarginEnd(0);
                }
            }

            if (CurvedScreenUtils.isCurvedScreen() && !CommonUtils2.isNarrowScreen(mContext)) {
                int additional = dip2px(mContext, 8f);
                hwFloatingActionButtonParams.setMarginEnd(
                    additional + hwFloatingActionButtonParams.getMarginEnd());
            }
            hwFloatingActionButton.setLayoutParams(hwFloatingActionButtonParams);
            // The button is shown only when the caller keeps it; the fix mask is refitted in
            // either case.
            hwFloatingActionButton.setVisibility(isDelayExit ? View.VISIBLE : View.GONE);
        }
        adaptFixMaskView();
    }

    private void fitScreen() {
        // Widens the layout past the screen by the phone panel's resting width and reloads the
        // saved rate; translationX then decides how much of the panel is on screen.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = CommonUtils2.getScreenWidth(mContext) + mSlideMinWidth;
        setLayoutParams(params);
        mDisplayRate = CommonUtils2.getDisplayRate(mContext);
    }

    private double calculateDeviceSize() {
        return CommonUtils2.getScreenInches(mContext);
    }

    /**
     * 返回当前分栏数
     */
    protected int calculateColumnsNumber() {
        // Delegates the count to CommonUtils2; the two-argument overload decides from device size
        // instead.
        return CommonUtils2.getPaneCount(mContext);
    }

    /**
     * 返回屏幕分屏数量
     */
    protected int calculateColumnsNumber(int isDirection, int screent) {
        // Order matters. Split mode overrides everything; then devices below the lower size get
        // one column; devices above the upper size use a width limit for each orientation; the
        // rest need landscape at WIDTH_LIMIT_LAND. Example at density 2: 533 dp is 1066 px, so a
        // 10-inch device in portrait 1100 px wide gets 2, while a 7-inch device in portrait gets
        // 1.
        double deviceSize = calculateDeviceSize();
        CommonUtils2.getScreenInches(mContext);
        double landSeparateSize = mLandSeparateSize > 0 ? mLandSeparateSize
            : DEVICE_SIZE_55;
        double portSeparateSize = mPortSeparateSize > 0 ? mPortSeparateSize
            : DEVICE_SIZE_80;
        if (mSplitMode == 1) {
            return 1;
        } else if (mSplitMode == 3) {
            return 2;
        }
        if (mSplitMode == 2) {
            return isDirection == Configuration.ORIENTATION_LANDSCAPE
                && screent >= dip2px(mContext, WIDTH_LIMIT_LAND) ? 2 : 1;
        }
        // With the defaults, any device under 5.5 inches gets one column.
        if (deviceSize < landSeparateSize
            && Math.abs(deviceSize - landSeparateSize) > 0) {
            return 1;
        }
        if ((deviceSize - portSeparateSize) > 0) {
            return isDirection == Configuration.ORIENTATION_LANDSCAPE
                ? screent >= dip2px(mContext, WIDTH_LIMIT_LAND) ? 2 : 1
                : screent >= dip2px(mContext, WIDTH_LIMIT_PORT) ? 2 : 1;
        } else {
            return isDirection == Configuration.ORIENTATION_LANDSCAPE
                && screent >= dip2px(mContext, WIDTH_LIMIT_LAND) ? 2 : 1;
        }
    }

    /**
     * 设置是否支持拖动调整分屏
     */
    protected void setCanMove(boolean canMove) {
        // Registers the split line as a drag handle. Passing false only clears the flag; it does
        // not detach the listener.
        mCanMove = canMove;
        if (canMove) {
            mSplitLine.setOnTouchListener(this);
            mHandler.removeMessages(MSG_SET_TOUCH_DELEGATE);
            mHandler.sendEmptyMessageDelayed(MSG_SET_TOUCH_DELEGATE, MSG_SEND_DELAYED);
        }
    }

    protected void setDisplayRate(float displayRate) {
        // Wide screens apply the rate to the width left after the panel. In portrait, or in
        // desktop mode outside full screen, changeLeftWidth recomputes the width from the screen
        // and resizes this layout. Example: app width 2000, panel 840, rate 0.4 gives (2000 - 840)
        // * 0.4 = 464.
        mDisplayRate = displayRate;
        int leftWidth;
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            leftWidth = (int) ((mAppWidth - mSlideWidth) * displayRate);
            if (mCurDirection == Configuration.ORIENTATION_PORTRAIT && !mIsFullScrren) {
                leftWidth = changeLeftWidth(displayRate);
            }
            if ((mContext instanceof Activity)
                && CommonUtils2.isDesktopMode((Activity) mContext) && !mIsFullScrren) {
                leftWidth = changeLeftWidth(displayRate);
            }
        } else {
            // On phones the rate applies to the app width minus the phone panel.
            leftWidth = (int) ((mAppWidth - mSlideWidthForPhone) * displayRate);
        }
        mLeftParams = (LayoutParams) mLeftContent.getLayoutParams();
        Log.i(TAG, "setDisplayRate:" + mAppWidth + ", " + mDisplayRate + ", leftWidth = "
            + leftWidth + ", leftParam.W = " + mLeftParams.width);
        // Params are rewritten only when the width actually changes, which also limits
        // touch-delegate rebuilds.
        if (mLeftParams.width != leftWidth) {
            int marginStart;
            // Full screen collapses the left frame and drops the divider gap, so the right frame
            // fills the width.
            if (mIsFullScrren) {
                mLeftParams.width = 0;
                marginStart = 0;
            } else {
                mLeftParams.width = leftWidth;
                marginStart = WIDTH_SPLIT_LINE_DEFAULT;
            }
            mLeftContent.setLayoutParams(mLeftParams);
            mRightParams = (LayoutParams) mRightContent.getLayoutParams();
            mRightParams.addRule(RelativeLayout.END_OF, LEFT_CONTENT_ID);
            mRightParams.setMarginStart(marginStart);
            mRightContent.setLayoutParams(mRightParams);
            mSplitLineParams = (LayoutParams) mSplitLine.getLayoutParams();
            // Keeps the wider pressed width while a split-line press is in progress.
            mSplitLineParams.width = mIsDropping
                ? CommonUtils2.dpToPx(getContext(), WIDTH_SPLIT_LINE_CLICKED) : WIDTH_SPLIT_LINE_DEFAULT;
            mSplitLineParams.addRule(RelativeLayout.END_OF, LEFT_CONTENT_ID);
            mSplitLine.setLayoutParams(mSplitLineParams);
            if (mCanMove) {
                mHandler.removeMessages(MSG_SET_TOUCH_DELEGATE);
                mHandler.sendEmptyMessageDelayed(MSG_SET_TOUCH_DELEGATE, MSG_SEND_DELAYED);
            }
        }
        // Visibility is left alone during a press or drag, so the handle is not reset mid-gesture.
        if (!mSplitLine.isPressed() && !mIsSplitMoving) {
            if (CommonUtils2.isNarrowScreen(mContext)) {
                mSplitBtn.setVisibility(View.GONE);
                mSplitLine.setVisibility(View.GONE);
                return;
            }
            refreshSplitBtn();
            mSplitBtn.setVisibility(View.VISIBLE);
            mSplitLine.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSplitBtn() {
        // Only with two columns. The negative start margin centres the handle over the divider;
        // for example, a 12 px handle gets -(12 - 2) / 2 = -5. The handle's top edge sits at half
        // the height.
        if (calculateColumnsNumber() == 2) {
            mSplitBtnParams = (LayoutParams) mSplitBtn.getLayoutParams();
            mSplitBtnParams.setMarginStart(-(mSplitBtnWidth - WIDTH_SPLIT_LINE_DEFAULT) / 2);
            mSplitBtnParams.topMargin = mAppHeight / 2;
            Log.i(TAG, "refreshSplitBtn topMargin = " + mSplitBtnParams.topMargin);
            mSplitBtn.setLayoutParams(mSplitBtnParams);
            if (mContext instanceof NotePadActivity) {
                ((NotePadActivity) mContext).showSubBottomMenuView(true);
            }
        }
    }

    private void setRootViewBackground() {
        // Narrow screens reuse the right frame's background; other screens use the card colour.
        if (CommonUtils2.isNarrowScreen(mContext)) {
            if (mRightContent != null) {
                setBackground(mRightContent.getBackground());
            }
            return;
        }
        setBackground(new ColorDrawable(mContext.getColor(R.color.magic_color_bg_cardview)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down event goes to the gesture detector so that a later fling has its start
                // event.
                mGestureDetector.onTouchEvent(ev);
                // 为了让它内部的子控件
                // 能够接收的传过来的Event序列
                return false;
            case MotionEvent.ACTION_MOVE:
                int diff;
                int distance;
                // On wide screens, while the folder panel is expanded and outside the drag state,
                // a move is claimed when it is more than 15 px horizontal and more horizontal than
                // vertical. Example: start 100,200 and now 120,205 gives 20 > 15 and 20 > 5.
                if (mContext == null
                    || CommonUtils2.isWideScreen((Activity) mContext)) {
                    if (isFolderExpand() && mDragable != 1) {
                        float xDistance = ev.getRawX();
                        float yDistance = ev.getRawY();

                        float xDiff = Math.abs(xDistance - mStartX);
                        float yDiff = Math.abs(yDistance - mStartY);
                        diff = Math.abs(xDistance - mStartX) > MIN_DISTANCE_MOVED ? 1 : 0;
                        if (diff != 0 && xDiff > yDiff) {
                            mIsDoingScrollAnim = true;
                            return true;
                        }
                    }
                    return super.onInterceptTouchEvent(ev);
                } else {
                    // While the phone drawer is open, the same horizontal test claims the gesture
                    // so that it can close the drawer.
                    if (mIsExpandStuteForPhone && mDragable != 1) {
                        // 触摸返回手机大分类
                        float xDistance = ev.getRawX();
                        float yDistance = ev.getRawY();

                        float xDiff = Math.abs(xDistance - mStartX);
                        float yDiff = Math.abs(yDistance - mStartY);
                        diff = Math.abs(xDistance - mStartX) > MIN_DISTANCE_MOVED ? 1 : 0;
                        if (diff != 0 && xDiff > yDiff) {
                            mIsDrawerShow = true;
                            mIsDoingScrollAnim = true;
                            return true;
                        }
                    } else {
                        // 触摸显示手机大分类
                        boolean isTouchSplitLine = mSplitLine != null && mSplitLine.isPressed();
                        boolean forbidGlobalGesture = isForbidGlobalGesture();
                        float xDistance = ev.getRawX();
                        float yDistance = ev.getRawY();
                        // 触摸语音子页签区域
                        boolean mIsTouchCInVoice = isClickVoiceSubTabView(xDistance, yDistance);
                        distance = Math.abs(xDistance - mStartX) > MIN_DISTANCE_MOVED ? 1 : 0;
                        if (!forbidGlobalGesture && !isTouchSplitLine && distance != 0) {
                            float xDiff = Math.abs(xDistance - mStartX);
                            float yDiff = Math.abs(yDistance - mStartY);
                            boolean canShowDrawer =
                                ((mIsRtl ? (xDistance - mStartX) < 0f
                                : (xDistance - mStartX) > 0f)
                                    && (xDiff > yDiff) && !mIsTouchCInVoice);
                            if (canShowDrawer && mDragable != 1) {
                                mIsDrawerShow = true;
                                mMongolianLayerView.setAlpha(0f);
                                mMongolianLayerView.setVisibility(View.VISIBLE);
                                mIsDoingScrollAnim = true;
                                return true;
                            }
                        }
                    }
                    return super.onInterceptTouchEvent(ev);
                }

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isClickVoiceSubTabView(float xDistance, float yDistance) {
        // Compares raw screen coordinates against the view's on-screen bounds, edges included. A
        // missing or hidden sub-tab gives false.
        if (mLeftContent != null) {
            View view = mLeftContent.findViewById(R.id.subTab_layout);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                int[] containerLocation2 = new int[2];
                view.getLocationOnScreen(containerLocation2);
                int left = containerLocation2[0];
                int right = containerLocation2[0] + view.getWidth();
                int top = containerLocation2[1];
                int bottom = containerLocation2[1] + view.getHeight();
                return left <= xDistance
                    && xDistance <= right
                    && top <= yDistance
                    && yDistance <= bottom;
            }
            return false;
        }
        return false;
    }

    /**
     * Called by endMove after a drag; empty here.
     */
    protected void showActionBar() {

    }

    /**
     * Called by startMove before a drag; empty here.
     */
    protected void hideActionBar() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while a drawer swipe has been claimed or the folder panel is expanded. Events
        // are refused while a folder side animation runs.
        if (mIsDrawerShow || isFolderExpand()) {
            if (isFolderExpand() && !mIsSideAnimationEnd) {
                return false;
            }
            final int action = event.getAction();
            float offsetX;

            float translationX;
            // 212 dp for the folder panel, otherwise the phone panel width.
            int width = getSlideWidth();
            // Every handled event also goes to the detector first; when its onFling settles the
            // drag by direction, the release handling below is skipped.
            boolean isFlung = mGestureDetector.onTouchEvent(event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragable == 1 || isFlung) {
                        break;
                    }
                    // Folder panel: dragged away by more than half its width, it settles closed.
                    // Example: width 636 and translation -400 give 400 / 636 = 0.63, so it closes.
                    if (isFolderExpand()) {
                        boolean expand = Math.abs(getTranslationX()) / width > 0.5;
                        dealMoveFolderSideAnimation(expand);
                    }
                    // Drawer: dragged away by more than half its width, it settles closed;
                    // otherwise it reopens.
                    if (mIsDrawerShow) {
                        boolean isExpand = Math.abs(getTranslationX()) / mSlideWidthForPhone > 0.5;
                        doLayoutRevert(!isExpand);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDragable == 1) {
                        break;
                    }
                    // Incremental: only the change since the last event is added to the
                    // translation.
                    float currentX = event.getRawX();
                    offsetX = currentX - mLastX;
                    mLastX = currentX;

                    translationX = getTranslationX() + offsetX;
                    if (mSettingView == null)
                        mSettingView = (RelativeLayout) this.
                                findViewById(R.id.setting_image);
                    // Translation is clamped and applied only when both views exist. LTR clamps to
                    // [-width, 0]; the overlay alpha is 1 plus the fraction, and the settings icon
                    // reaches zero alpha halfway. Example: width 840 and translation -210 give
                    // overlay 0.75 and icon 0.5.
                    if (mMongolianLayerView != null && mSettingView != null) {
                        if (mIsRtl) {
                            // RTL clamps to [0, width], with the signs mirrored.
                            currentX = Math.max(Math.min((float) width, translationX), 0f);
                            mMongolianLayerView.setAlpha(1 - (currentX / width));
                            mSettingView.setAlpha(currentX > width / 2f ? 0
                                : (1 - 2 * (currentX / width)));
                        } else {
                            currentX = Math.min(Math.max((float) -width, translationX), 0f);
                            mMongolianLayerView.setAlpha((currentX / width) + 1);
                            mSettingView.setAlpha(-currentX > width / 2f ? 0
                                : (2 * (currentX / width) + 1));
                        }
                        // Folder drags also pass the progress fraction to the helper, which moves
                        // the panel.
                        if (isFolderExpand()) {
                            FolderLayout folderLayout = getFolderLayout();
                            if (folderLayout != null) {
                                folderLayout.setExpanded(mIsExpand);
                                mFolderSideAnimationUtils.dealDragMoveRightToLeft(mSlideLayout,
                                    mMongolianLayerView, Math.abs(currentX) / width);
                            }
                        }
                        setTranslationX(currentX);
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    protected void setSelectedContainer(int selectedPosition) {
        mSelectedContainer = selectedPosition;
    }

    protected int getSelectedContainer() {
        return mSelectedContainer;
    }

    /**
     * 关闭左侧折叠界面
     */
    public void closeSlideLayout() {
        mIsExpand = false;
        closeSlideLayout(true);
    }

    public void closeSlideLayout(boolean isGoneWithAnimation) {
        // Persists whatever mIsExpand currently holds, then leaves the drag state and collapses
        // the panel.
        SettingsUtils.setThreeColumnsExpendStatus(mIsExpand);
        mDragable = 0;
        editeFileExpand(0, false);
        onAnimationRelease();
        setSlideLayoutVisible(isGoneWithAnimation);
        stopDrawableAnimation(mIsExpand);
        // Portrait, fold layout and desktop mode reset the layout to the screen width. The context
        // is cast to an activity here.
        if (!CommonUtils2.isLandscapeOrientation(mContext)
            || CommonUtils2.isFoldLayoutActive((Activity) mContext)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            Log.i(TAG, "closeSlideLayout rootviewWidth: " + CommonUtils2.getScreenWidth(mContext));
            layoutParams.width = CommonUtils2.getScreenWidth(mContext);
            setLayoutParams(layoutParams);
        }
        if ((mContext instanceof Activity) && CommonUtils2.isDesktopMode((Activity) mContext)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int width = CommonUtils2.getScreenWidth(mContext);
            Log.i(TAG, "closeSlideLayout width: " + CommonUtils2.getScreenWidth(mContext));
            layoutParams.width = width;
            setLayoutParams(layoutParams);
        }
        FolderLayout folderLayout = getFolderLayout();
        if (folderLayout != null) {
            folderLayout.showCreateBtn(mIsExpand);
        }
        mDisplayRate = CommonUtils2.getDisplayRate(mContext);
    }

    public void setFragmentLayoutCallback(LayoutCallback callback) {
    }

    public void setIsExpand(boolean isExpanded) {
        // Only stores the flag; views update on the next expand or visibility pass.
        mIsExpand = isExpanded;
    }

    /**
     * 展开左侧列表
     */
    public void doExpand() {
        // Expanding in portrait hides the soft keyboard first.
        if (mIsExpand) {
            if (getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT && null != mContext
                && mContext instanceof Activity) {
                Log.i(TAG, "hidden Imm");
                NotesUtils.hideSoftKeyboard((Activity) mContext);
            }
        }
        doShirkAnim(mIsExpand);
    }

    private void doShirkAnim(boolean isExpand) {
        // Updates the panel first, then the widths.
        setSlideLayoutVisible();
        resetDisplayRate(isExpand);
    }

    private void resetDisplayRate(boolean isExpand) {
        // Landscape or narrow mode outside desktop mode keeps the layout width and only recomputes
        // the rate. A fixed left width is capped so the right frame keeps mMinWidth. Example:
        // screen 2560, panel 840, minimum 840, left 1000. Then 2560 - 840 - 1000 = 720 < 840, so
        // left becomes 880, and the rate 880 / 1720 = 0.5116 is rounded to 0.512 and saved.
        int screenWidth = CommonUtils2.getScreenWidth(mContext);
        if (CommonUtils2.isLandscapeOrientation(mContext) || NoteSettingsManager.isNarrowMode(
            NoteSettingsManager.getInstance(mContext).getDisplayMode())) {
            if (!(mContext instanceof Activity) || !CommonUtils2.isDesktopMode((Activity) mContext)) {
                getLayoutParams();
                int width = mLeftParams.width;
                if (width != LayoutParams.MATCH_PARENT) {
                    if (screenWidth - mSlideWidth - width < mMinWidth) {
                        mLeftParams.width = screenWidth - mSlideWidth - mMinWidth;
                    }
                    mDisplayRate = new BigDecimal(mLeftParams.width / (float) (screenWidth - mSlideWidth))
                        .setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                    CommonUtils2.saveDisplayRate(mContext, mDisplayRate);
                    return;
                }
                // A MATCH_PARENT left frame has no fixed width to measure, so the saved rate is
                // reloaded.
                mDisplayRate = CommonUtils2.getDisplayRate(mContext);
                return;
            }
        }
        // In other cases the layout is widened by the panel when expanded outside narrow mode;
        // otherwise it is set to the screen width.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!NoteSettingsManager.isNarrowMode(NoteSettingsManager.getInstance(mContext).getDisplayMode())
            && isExpand) {
            layoutParams.width = screenWidth + mSlideWidth;
        } else {
            layoutParams.width = screenWidth;
        }
        setLayoutParams(layoutParams);
    }

    public void doExpandToTrue() {
    }

    /**
     * 折叠左侧列表
     */
    public void doShirkAnimForPhoneClose() {
        // Marks the drawer closed before the icon and slide animations read the flag.
        mIsExpandStuteForPhone = false;
        startDrawableAnimationForPhone();
        doShirkAnimForPhone(mIsExpandStuteForPhone);
    }

    /**
     * 手机编辑
     *
     * @param isDrag 拖动状态
     */
    public void editeFileExpand(int isDrag, boolean immediate) {
        // Leaving the drag state (going from 1 to 0) also clears mIsDoingScrollAnim.
        if (mDragable == 1) {
            if (isDrag == 0) {
                mIsDoingScrollAnim = false;
            }
        }
        mDragable = isDrag;

        initSlideMaxWidth();
        // Nothing else changes while the folder panel is collapsed.
        if (!mIsExpand) {
            return;
        }
        // immediate animates the phone panel between its resting and maximum widths over 400 ms.
        // mSlideWidthForPhone takes the target value as the animation starts, so drag math reads
        // the final width.
        if (immediate) {
            ValueAnimator valueAnimator;
            if (mDragable == 1) {
                valueAnimator = ValueAnimator.ofInt(mSlideMinWidth, mSlideMaxWidth);
                mSlideWidthForPhone = mSlideMaxWidth;
            } else {
                valueAnimator = ValueAnimator.ofInt(mSlideMaxWidth, mSlideMinWidth);
                mSlideWidthForPhone = mSlideMinWidth;
            }
            Interpolator interpolator = AnimationUtils.loadInterpolator(mContext, 34078893);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.setDuration(EXPAND_ANIM_DURATION);
            valueAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                if (mSlideLayoutForPhone != null) {
                    ViewGroup.LayoutParams layoutParams1 = mSlideLayoutForPhone.getLayoutParams();
                    layoutParams1.width = value;
                    mSlideLayoutForPhone.setLayoutParams(layoutParams1);
                }
            });
            valueAnimator.start();
        } else {
            // Without animation, the expand buttons are hidden in the drag state and the panel
            // width returns to rest.
            if (mExpendViewForPhone != null) {
                mExpendViewForPhone.setVisibility(
                    mDragable == 1 ? GONE : VISIBLE);
            }
            if (mExpendView != null) {
                mExpendView.setVisibility(mDragable == 1
                    ? GONE : VISIBLE);
            }
            mSlideWidthForPhone = mSlideMinWidth;
        }
    }

    /**
     * 全屏动画结束后刷新分栏线
     */
    public void endFullScreenAnimator(boolean isFullScreen) {
        // Ends by passing a click for the right frame, which persists a collapsed panel on wide
        // screens outside plain landscape.
        setNaviLayoutParams(mDisplayRate);
        if (CommonUtils2.isNarrowScreen(mContext)) {
            mSplitBtn.setVisibility(View.GONE);
            mSplitLine.setVisibility(View.GONE);
        } else {
            refreshSplitBtn();
            mSplitBtn.setVisibility(View.VISIBLE);
            mSplitLine.setVisibility(View.VISIBLE);
        }
        dealRightContentClick(RIGHT_CONTENT_ID, true);
    }

    protected void displayAnimation() {
        mDisplayAnimation = true;
    }

    /**
     * 是否为全屏
     */
    public boolean isFullScrren() {
        return mIsFullScrren;
    }

    protected void setSplitLineTouchDelegate() {
        // A hidden line gets no delegate.
        if (getSplitLine().getVisibility() == View.GONE) {
            return;
        }
        Rect bounds = new Rect();
        mSplitLine.getHitRect(bounds);
        // Widens the hit rect by 25 px on each side; for example, 600..602 becomes 575..627. The
        // new delegate replaces any earlier one on this layout.
        bounds.left = bounds.left - TOUCH_DELEGATE_VALUE;
        bounds.right = bounds.right + TOUCH_DELEGATE_VALUE;
        TouchDelegate touchDelegate = new TouchDelegate(bounds, mSplitLine);
        this.setTouchDelegate(touchDelegate);
    }

    protected ImageView getSlideSplitLine() {
        return this.mSlideSplitLine;
    }

    /**
     * return 右边容器ID
     */
    protected int getRightContentID() {
        return RIGHT_CONTENT_ID;
    }

    /**
     * return 左边容器ID
     */
    protected int getLeftContentID() {
        return LEFT_CONTENT_ID;
    }

    /**
     * 左边容器
     */
    protected FrameLayout getLeftLayout() {
        return mLeftContent;
    }

    public View getFragmentLayout() {
        return this;
    }

    public View getExpendView() {
        return mExpendView;
    }

    public View getPhoneExpandBtn() {
        // Created once and cached. The icon and description reflect the drawer state at creation;
        // later changes update them.
        if (mExpendViewForPhone != null) {
            return mExpendViewForPhone;
        }

        mExpendViewForPhone = new HwImageView(mContext);
        mExpendViewForPhone.setId(EXPAND_ACTION_BUTTON_FOR_PHONE);
        if (mIsExpandStuteForPhone) {
            mExpendViewForPhone.setImageResource(R.drawable.svg_public_sidebar_off);
        } else {
            mExpendViewForPhone.setImageResource(R.drawable.svg_public_sidebar_open);
        }

        mExpendViewForPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 动画没结束，不允许收起分类列表
                if (mIsExpandStuteForPhone && mIsDoingScrollAnim) {
                    return;
                }

                // 转换展开状态
                mIsExpandStuteForPhone = !mIsExpandStuteForPhone;
                // The folder expand flag follows the new drawer flag.
                mIsExpand = mIsExpandStuteForPhone;
                startDrawableAnimationForPhone();
                doShirkAnimForPhone(mIsExpandStuteForPhone);
            }
        });

        AccessibilityUtils.setAccessibilityClassName(mExpendViewForPhone, Button.class.getName());
        mExpendViewForPhone.setContentDescription(mContext.getString(mIsExpandStuteForPhone
            ? R.string.collapse_less : R.string.collapse_more));
        // 12 dp padding on every side enlarges the touch target.
        mExpendViewForPhone.setPaddingRelative(dip2px(this.mContext, 12f),
            dip2px(this.mContext, 12f), dip2px(this.mContext, 12f),
            dip2px(this.mContext, 12f));
        return mExpendViewForPhone;
    }

    public boolean getIsOnAnimatorFolder() {
        // The helper is created in init, so it is non-null after construction.
        return mFolderSideAnimationUtils.mIsOnAnimatorFolder;
    }

    /**
     * 添加左侧列表布局
     */
    public void addSlideContent(final View content) {
        // Only on wide screens. The content is expected to be a FolderLayout containing
        // expand_image and expand_image_fl.
        if (mSlideLayout == null) {
            return;
        }
        LayoutParams fragmentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        mSlideLayout.addView(content, fragmentLayoutParams);
        mCurDirection = getResources().getConfiguration().orientation;
        mExpendView = mSlideLayout.findViewById(R.id.expand_image);
        // Mirrors the icon in RTL.
        if (CommonUtils2.isRtlLayout()) {
            mExpendView.setScaleX(-1.0f);
        }
        mExpandViewFl = mSlideLayout.findViewById(R.id.expand_image_fl);
        initExpandDrawable();
        setSlideLayoutVisible();

        mIsExpandStuteForPhone = false;
        // An expanded panel gets its overlay rebuilt and registered with the helper.
        if (mIsExpand && mFolderSideAnimationUtils != null) {
            addMaskCoverView();
            mFolderSideAnimationUtils.addMaskCoverView(mMongolianLayerView);
        }
        mExpandViewFl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a drag or side animation is in progress. When expanded,
                // startOpenSideAnimal runs and sets mIsExpand to false; otherwise
                // startCloseSideAnimal sets it to true. The description set afterwards therefore
                // matches the new state.
                if (!mIsDoingScrollAnim && mIsSideAnimationEnd) {
                    boolean isOldNote = ((FolderLayout) content).isOldNote();
                    boolean isLockedNote = ((FolderLayout) content).isLockedNote();
                    if (mFolderSideAnimationUtils != null) {
                        mFolderSideAnimationUtils.setIsOldNote(isOldNote);
                        mFolderSideAnimationUtils.setIsLockedNote(isLockedNote);
                    }
                    addMaskCoverView();
                    // A click-started animation must not trigger the orientation resize when it
                    // ends.
                    mIsOrientationChanged = false;
                    if (mIsExpand) {
                        startOpenSideAnimal((FolderLayout) content);
                    } else {
                        startCloseSideAnimal((FolderLayout) content);
                    }
                    mExpandViewFl.setContentDescription(mContext.getString(mIsExpand
                        ? R.string.collapse_less : R.string.collapse_more));
                }
            }
        });
        AccessibilityUtils.setAccessibilityClassName(mExpandViewFl, Button.class.getName());
        mExpandViewFl.setContentDescription(mContext.getString(mIsExpand ? R.string.collapse_less :
            R.string.collapse_more));
    }

    private boolean isFolderExpand() {
        // Casts the context to an activity; true only in fold layout while the panel is expanded.
        return CommonUtils2.isFoldLayoutActive((Activity) mContext) && mIsExpand;
    }

    private void addMaskCoverView() {
        // Replaces the overlay. The accessibility listener is removed from the old instance first,
        // so it does not stay attached to a discarded view.
        if (mMongolianLayerView != null && mOnLayoutChangeListener != null) {
            mMongolianLayerView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }

        mMongolianLayerView = new WrapFrameLayout(mContext);
        mMongolianLayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only when idle and outside the drag state. An expanded fold panel is
                // collapsed with a fresh overlay; an open phone drawer is closed.
                if (mIsSideAnimationEnd && !mIsDoingScrollAnim
                    && mDragable != 1) {
                    if (isFolderExpand() && mSlideLayout.getChildCount() > 0
                        && mDragable != 1) {
                        addMaskCoverView();
                        startOpenSideAnimal((FolderLayout) mSlideLayout.getChildAt(0));
                    } else if (mIsExpandStuteForPhone
                        && mDragable != 1) {
                        mMongolianLayerView.setVisibility(View.GONE);
                        doShirkAnimForPhoneClose();
                    }
                }
            }
        });
        // The helper receives the new overlay to animate.
        mFolderSideAnimationUtils.setMaskCoverView(mMongolianLayerView);
        talkBackForMaskCoverView(mContext);
    }

    private void talkBackForMaskCoverView(Context context) {
        // Installed only when TalkBack is on at the time of the call.
        if (!AccessibilityUtils.isTalkBackEnabled(context)) {
            return;
        }
        mOnLayoutChangeListener = new OnLayoutChangeListener() {
            int lastVisibility = mMongolianLayerView.getVisibility();

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout callbacks also fire for other reasons, so only a change from the last
                // seen visibility counts. When the overlay goes, both frames' children become
                // important for accessibility again; while it shows, they are excluded.
                if (lastVisibility != v.getVisibility()) {
                    lastVisibility = v.getVisibility();
                    // 菜单消失
                    if (lastVisibility == View.GONE) {
                        AccessibilityUtils.setChildrenImportantForAccessibility(
                            mLeftContent,
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        AccessibilityUtils.setChildrenImportantForAccessibility(
                            mRightContent,
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    } else {
                        AccessibilityUtils.setChildrenImportantForAccessibility(
                            mLeftContent,
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        AccessibilityUtils.setChildrenImportantForAccessibility(
                            mRightContent,
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
            }
        };
        mMongolianLayerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * 手机侧边折叠显示界面
     */
    public void addSlideContentForPhone(View content) {
        // Null content or a missing phone panel is ignored.
        if (mSlideLayoutForPhone == null || content == null) {
            return;
        }
        RelativeLayout.LayoutParams fragmentLayoutParams =
            new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSlideLayoutForPhone.addView(content, fragmentLayoutParams);
        mCurDirection = getResources().getConfiguration().orientation;
    }

    /**
     * 手机侧边栏展开/收起动画
     */
    private void doShirkAnimForPhone(boolean isExpand) {
        // Translating the whole layout shows or hides the drawer: 0 shows it, and -width in LTR or
        // +width in RTL hides it.
        boolean isRtl = NotesUtils.isRtlLayout();
        ObjectAnimator animator = null;
        if (isRtl) {
            animator =
                ObjectAnimator.ofFloat(this, "translationX", isExpand ? 0f : mSlideWidthForPhone);
        } else {
            animator =
                ObjectAnimator.ofFloat(this, "translationX", isExpand ? 0f : -mSlideWidthForPhone);
        }
        animator.setDuration(EXPAND_ANIM_DURATION);
        Interpolator interpolator = AnimationUtils.loadInterpolator(mContext,
            R.anim.cubic_bezier_interpolator_20_80);
        animator.setInterpolator(interpolator);

        RelativeLayout mSettingView = (RelativeLayout)this.
                findViewById(R.id.setting_image);
        ObjectAnimator maskLayerAnimator, imageAnimator;
        // Opening shows the overlay first so its fade is visible, and fades the settings icon in
        // over 200 ms after a 100 ms delay; closing fades the icon out in 100 ms.
        if (isExpand) {
            mMongolianLayerView.setVisibility(View.VISIBLE);
            maskLayerAnimator = ObjectAnimator
                .ofFloat(mMongolianLayerView, "alpha", 0f, 1f)
                .setDuration(EXPAND_ANIM_DURATION);
            imageAnimator = ObjectAnimator
                .ofFloat(mSettingView, "alpha", 0f, 1f)
                .setDuration(CLICK_EXPAND_ANIM_DURATION / 2);
            imageAnimator.setStartDelay(CLICK_EXPAND_ANIM_DURATION / 4);
        } else {
            maskLayerAnimator = ObjectAnimator
                .ofFloat(mMongolianLayerView, "alpha", 1f, 0f)
                .setDuration(EXPAND_ANIM_DURATION);
            imageAnimator = ObjectAnimator
                .ofFloat(mSettingView, "alpha", 1f, 0f)
                .setDuration(CLICK_EXPAND_ANIM_DURATION / 4);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, maskLayerAnimator, imageAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Final visibility is set at the end, so the overlay stays visible during the
                // closing fade.
                if (isExpand) {
                    mMongolianLayerView.setVisibility(View.VISIBLE);
                    mSlideSplitLine.setVisibility(View.VISIBLE);
                } else {
                    mMongolianLayerView.setVisibility(View.GONE);
                    mSlideSplitLine.setVisibility(View.GONE);
                }
                if (mOnExpandCallback != null) {
                    mOnExpandCallback.onExpandStateChanged(mIsExpandStuteForPhone);
                }
                if (mIsExpandStuteForPhone) {
                    mExpendViewForPhone.setImageResource(R.drawable.svg_public_sidebar_off);
                } else {
                    mExpendViewForPhone.setImageResource(R.drawable.svg_public_sidebar_open);
                }
                mExpendViewForPhone.setContentDescription(mContext.getString(mIsExpandStuteForPhone
                    ? R.string.collapse_less : R.string.collapse_more));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mOnExpandCallback != null) {
                    mOnExpandCallback.onExpandStateChanged(mIsExpandStuteForPhone);
                }
                mExpendViewForPhone.setContentDescription(mContext.getString(mIsExpandStuteForPhone
                    ? R.string.collapse_less : R.string.collapse_more));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * 取消正在进行的侧边栏拖动并直接收起
     */
    public void cancelExpandMoving() {
        // Acts only during a drag: it jumps to the hidden position without animating and marks the
        // drawer closed.
        if (mIsDoingScrollAnim) {
            boolean isRtl = NotesUtils.isRtlLayout();
            mMongolianLayerView.setVisibility(View.GONE);
            mSlideSplitLine.setVisibility(View.GONE);
            setTranslationX(isRtl ? mSlideWidthForPhone : -mSlideWidthForPhone);
            setScrollX(0);
            RelativeLayout mSettingView = (RelativeLayout)
                    this.findViewById(R.id.setting_image);
            if (mSettingView != null) {
                mSettingView.setAlpha(0f);
            }
            mIsExpandStuteForPhone = false;
            startDrawableAnimationForPhone();
            mIsDoingScrollAnim = false;
        }
    }

    /**
     * @param immediate true 展开侧边栏，false 收起侧边栏
     */
    private void doLayoutRevert(boolean immediate) {
        // true opens and false closes. The icon animates only on a real state change. Without the
        // overlay or the settings view, only the flag changes.
        if (mIsExpandStuteForPhone != immediate) {
            mIsExpandStuteForPhone = immediate;
            startDrawableAnimationForPhone();
        }

        if (mMongolianLayerView == null || mSettingView == null) {
            return;
        }
        mIsDoingScrollAnim = true;
        if (immediate) {
            mMongolianLayerView.setVisibility(View.VISIBLE);
            mSlideSplitLine.setVisibility(View.VISIBLE);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float translationX = getTranslationX();

                if (mIsRtl) {
                    // 正向
                    if (immediate) {
                        // Each frame scales the current translation, not the start value, so the
                        // remaining gap shrinks by (1 - value) on every frame and reaches 0 at
                        // value 1.
                        translationX *= (1 - value);
                    } else {
                        // RTL close: moves the current translation toward +width by the animated
                        // fraction of the remaining gap.
                        translationX = translationX + (mSlideWidthForPhone - translationX) * value;
                    }
                    setTranslationX((int) translationX);
                    mMongolianLayerView.setAlpha(1 - translationX / mSlideWidthForPhone);
                    mSettingView.setAlpha(translationX > mSlideWidthForPhone / 2f ? 0
                        : (1 - 2 * (translationX / mSlideWidthForPhone)));
                } else {
                    // 反向
                    if (immediate) {
                        translationX *= (1 - value);
                    } else {
                        // LTR close. Example: width 840 and translation -400 at value 0.25 give
                        // -400 - 440 * 0.25 = -510; at value 1 it lands on -840.
                        translationX = translationX
                            - (mSlideWidthForPhone + translationX) * value;
                    }
                    setTranslationX(translationX);

                    // Alphas use the same formulas as onTouchEvent, so the release continues the
                    // drag's fade.
                    mMongolianLayerView.setAlpha((translationX / mSlideWidthForPhone) + 1);
                    mSettingView.setAlpha(-translationX > mSlideWidthForPhone / 2f ? 0
                        : (2 * (translationX / mSlideWidthForPhone) + 1));
                }
            }
        });
        valueAnimator.setDuration(EXPAND_ANIM_DURATION);
        Interpolator interpolator = AnimationUtils.loadInterpolator(mContext,
            R.anim.cubic_bezier_interpolator_20_80);
        valueAnimator.setInterpolator(interpolator);

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsDoingScrollAnim = false;
                // The end sets the final position exactly, because the per-frame math is driven by
                // the current translation.
                if (immediate) {
                    mMongolianLayerView.setVisibility(View.VISIBLE);
                    mSlideSplitLine.setVisibility(View.VISIBLE);
                } else {
                    mMongolianLayerView.setVisibility(View.GONE);
                    mSlideSplitLine.setVisibility(View.GONE);
                    setTranslationX(mIsRtl ? mSlideWidthForPhone : -mSlideWidthForPhone);
                    setScrollX(0);
                    RelativeLayout settingView = (RelativeLayout)
                            findViewById(R.id.setting_image);
                    if (settingView != null) {
                        settingView.setAlpha(0f);
                    }
                }
                if (mOnExpandCallback != null) {
                    mOnExpandCallback.onExpandStateChanged(mIsExpandStuteForPhone);
                }
                mExpendViewForPhone.setContentDescription(mContext.getString(mIsExpandStuteForPhone
                    ? R.string.collapse_less : R.string.collapse_more));
                // Clears the claimed-swipe flag, so onTouchEvent ignores events until the next
                // claim.
                mIsDrawerShow = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mIsDoingScrollAnim = false;
                if (mOnExpandCallback != null) {
                    mOnExpandCallback.onExpandStateChanged(mIsExpandStuteForPhone);
                }
                mExpendViewForPhone.setContentDescription(mContext.getString(mIsExpandStuteForPhone
                    ? R.string.collapse_less : R.string.collapse_more));
                mIsDrawerShow = false;
            }
        });
        valueAnimator.start();
    }

    protected void changeScreenMode(boolean isNeedSwitchFull) {
        // Widths and expand state change first, then the background and cutout padding for the new
        // mode.
        startChangeScreenMode(isNeedSwitchFull);
        setRootViewBackground();
        fitContentWithCutout();
    }

    private void startChangeScreenMode(boolean isNeedSwitchFull) {
        Log.i(TAG, "startChangeScreenMode: isNeedSwitchFull:" + isNeedSwitchFull);
        // The handle is hidden during the switch; later refreshes show it again.
        if (mSplitBtn != null) {
            mSplitBtn.setVisibility(View.GONE);
        }
        mIsFullScrren = isNeedSwitchFull;
        CommonUtils2.setFullScreenState(mContext, mIsFullScrren);
        int leftWidth = 0;
        if (this.mIsFullScrren) {
            // On wide screens in portrait, fold layout or desktop mode, full screen shrinks the
            // layout to the screen and marks the panel collapsed.
            if (((mContext instanceof Activity) && CommonUtils2.isWideScreen(
                (Activity) mContext))) {
                if (!CommonUtils2.isLandscapeOrientation(mContext)
                    || CommonUtils2.isFoldLayoutActive((Activity) mContext)
                    || (mContext instanceof Activity) && CommonUtils2.isDesktopMode(
                    (Activity) mContext)) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = CommonUtils2.getScreenWidth(mContext);
                    setLayoutParams(layoutParams);
                    mIsExpand = false;
                }
            }
            if (mExpendViewForPhone != null) {
                mExpendViewForPhone.setVisibility(View.GONE);
            }
            mSlideSplitLine.setVisibility(View.GONE);
        } else {
            // Leaving full screen restores the persisted expand state.
            if (((mContext instanceof Activity) && CommonUtils2.isWideScreen(
                (Activity) mContext))) {
                mIsExpand = SettingsUtils.isThreeColumnsExpended();
                setSlideLayoutVisible();
                // Plain landscape puts the left edge at the panel width plus the rate of the rest.
                // Example: app 2000, panel 840, rate 0.4 gives 840 + 1160 * 0.4 = 1304;
                // setLeftLayoutParams then subtracts the panel, leaving 464.
                if (CommonUtils2.isLandscapeOrientation(mContext)
                    && !CommonUtils2.isFoldLayoutActive((Activity) mContext)
                    && !((mContext instanceof Activity) && CommonUtils2.isDesktopMode(
                    (Activity) mContext))) {
                    leftWidth = (int) (mSlideWidth + (mAppWidth - mSlideWidth)
                        * CommonUtils2.getDisplayRate(
                        this.mContext));
                } else {
                    // Other modes reset to the screen width with the collapsed 68 dp panel.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = CommonUtils2.getScreenWidth(this.mContext);
                    setLayoutParams(layoutParams);
                    mSlideWidth = dip2px(this.mContext, 68);
                    leftWidth = (int) (mSlideWidth + (mAppWidth - mSlideWidth)
                        * CommonUtils2.getDisplayRate(
                        this.mContext));
                    FolderLayout folderLayout = getFolderLayout();
                    if (folderLayout != null) {
                        folderLayout.showFolderLayout(mIsExpand);
                        folderLayout.showSidToolbarLayout(!mIsExpand);
                    }
                    mSlideSplitLine.setVisibility(View.VISIBLE);
                    mDisplayRate = CommonUtils2.getDisplayRate(this.mContext);
                }
            } else {
                leftWidth = (int) (this.mSlideWidth + (mAppWidth - mSlideWidthForPhone)
                    * CommonUtils2.getDisplayRate(
                    this.mContext));
            }
            if (mExpendViewForPhone != null) {
                mExpendViewForPhone.setVisibility(View.VISIBLE);
            }
        }

        // RTL languages pass the app width when in full screen, otherwise app width times (1 -
        // rate). setLeftLayoutParams mirrors again when the layout direction is RTL.
        setLeftLayoutParams(this.mIsFullScrren,
            NotesUtils.isRtlLanguage(
                getContext()) ? (this.mIsFullScrren ? this.mAppWidth
                : (int) (this.mAppWidth * (1 - CommonUtils2.getDisplayRate(
                this.mContext)))) : leftWidth);
        CommonUtils2.setFullScreenState(mContext, mIsFullScrren);
    }

    /**
     * 展开侧边文件夹列表动画
     */
    private void startCloseSideAnimal(FolderLayout folderLayout) {
        // Ignored while another side animation runs. Marks the panel expanded and blocks the
        // toggle until dealSideLayout.
        if (!mIsSideAnimationEnd || folderLayout == null) {
            return;
        }
        mIsExpand = true;
        if (mCallBack != null) {
            mCallBack.onExpandChanged(true);
        }
        folderLayout.setExpanded(mIsExpand);
        startDrawableAnimation(mIsExpand);
        mIsSideAnimationEnd = false;
        mExpandViewFl.setClickable(false);
        if (mFolderSideAnimationUtils != null) {
            mFolderSideAnimationUtils.startCloseSideAnimation(folderLayout);
        }
    }

    /**
     * 收起侧边文件夹列表动画
     */
    private void startOpenSideAnimal(FolderLayout folderLayout) {
        // Counterpart of startCloseSideAnimal that marks the panel collapsed before the helper
        // animates.
        if (!mIsSideAnimationEnd || folderLayout == null) {
            return;
        }
        mIsExpand = false;
        folderLayout.setExpanded(mIsExpand);
        if (mCallBack != null) {
            mCallBack.onExpandChanged(false);
        }
        startDrawableAnimation(mIsExpand);
        mIsSideAnimationEnd = false;
        mExpandViewFl.setClickable(false);
        if (mFolderSideAnimationUtils != null) {
            mFolderSideAnimationUtils.startOpenSideAnimation(folderLayout);
        }
    }

    /**
     * 拖动折叠列表动画
     */
    private void dealMoveFolderSideAnimation(boolean isClosed) {
        // Settles a released or flung fold-screen drag. Helper progress is mapped to translationX
        // = -value * slideWidth (value * slideWidth in RTL). At the end, the translation returns
        // to 0, the new state is persisted, and after a close updateLayoutParams resizes the
        // layout.
        float slideWidth = getSlideWidth();
        // Only a close starts the icon animation here; an open keeps the current icon.
        if (isClosed) {
            startDrawableAnimation(false);
        }
        mIsDoingScrollAnim = true;
        FolderLayout folderLayout = getFolderLayout();
        if (folderLayout != null) {
            folderLayout.updateMoveAnimationStatus(true);
        }
        // Helper progress starts from the current drag fraction.
        mFolderSideAnimationUtils.dealDragUpCancelParams(mSlideLayout, mMongolianLayerView,
            Math.abs(getTranslationX() / slideWidth), isClosed,
            new FolderSideAnimationUtils.OnMoveAnimationCallBack() {
                @Override
                public void onAnimationUpdate(float value) {
                    setTranslationX((int) ((mIsRtl ? value : -value) * slideWidth));
                }

                @Override
                public void onAnimationEnd() {
                    mIsExpand = !isClosed;
                    setTranslationX(0f);
                    SettingsUtils.setThreeColumnsExpendStatus(mIsExpand);
                    setSlideLayoutVisible();
                    if (mFolderSideAnimationUtils != null) {
                        mFolderSideAnimationUtils.releaseResource();
                        if (!mIsExpand) {
                            mFolderSideAnimationUtils.removeMaskCover();
                        }
                    }
                    if (isClosed) {
                        updateLayoutParams();
                    }
                    mIsDoingScrollAnim = false;
                    if (folderLayout != null) {
                        folderLayout.updateMoveAnimationStatus(false);
                    }
                }
            });
    }

    private void updateLayoutParams() {
        // After a collapse in portrait, fold layout or desktop mode, fits the layout to the
        // screen, then reloads the rate.
        if (!CommonUtils2.isLandscapeOrientation(mContext)
            || CommonUtils2.isFoldLayoutActive((Activity) mContext)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = CommonUtils2.getScreenWidth(mContext);
            setLayoutParams(layoutParams);
        }
        if ((mContext instanceof Activity) && CommonUtils2.isDesktopMode((Activity) mContext)) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = CommonUtils2.getScreenWidth(mContext);
            setLayoutParams(layoutParams);
        }
        mDisplayRate = CommonUtils2.getDisplayRate(mContext);
    }

    public boolean ismIsExpand() {
        return mIsExpand;
    }

    public boolean mIsExpandStuteForPhone() {
        return mIsExpandStuteForPhone;
    }

    protected void refreshFragmentLayout() {
        int curColumn = calculateColumnsNumber();
        // Does nothing while a folder side animation runs.
        if (mIsSideAnimationEnd) {
            if (curColumn == 1) {
                // One column hides the divider and handle and selects the left frame, which then
                // fills the width.
                getSplitLine().setVisibility(View.GONE);
                getSplitBtn().setVisibility(View.GONE);
                setSelectedContainer(0);
                if (getSelectedContainer() == 0
                    || getSelectedContainer() == -1) {
                    if (getLeftLayout().getVisibility() == View.GONE
                        && getRightLayout().getVisibility()
                        == View.VISIBLE) {
                        // With animations enabled, a black layer fades from 0.4 to 0 over the left
                        // frame for 300 ms while the frames slide.
                        if (mDisplayAnimation) {
                            if (mFadeInAnimation == null) {
                                mFadeInAnimation = new AlphaAnimation(0.4f, 0f);
                                mFadeInAnimation.setInterpolator(
                                    BaseFragmentContainer.INTERPOLATOR_20_90);
                                mFadeInAnimation.setDuration(300);
                                mFadeInAnimation.setAnimationListener(new BlurAnimationListener());
                            }
                            getLeftBlurLayer(true).startAnimation(mFadeInAnimation);
                            getLeftLayout().startAnimation(mLeftIn);
                            getRightLayout().startAnimation(mRightOut);
                        }

                        getRightLayout().setVisibility(View.GONE);
                        getLeftLayout().setVisibility(View.VISIBLE);
                        mLeftParams = (LayoutParams) mLeftContent.getLayoutParams();
                        if (mLeftParams.width != LayoutParams.MATCH_PARENT) {
                            mLeftParams.width = LayoutParams.MATCH_PARENT;
                            mLeftContent.setLayoutParams(mLeftParams);
                        }
                    } else {
                        getLeftLayout().setVisibility(View.VISIBLE);
                        getRightLayout().setVisibility(View.GONE);
                        mLeftParams = (LayoutParams) mLeftContent.getLayoutParams();
                        if (mLeftParams.width != LayoutParams.MATCH_PARENT) {
                            mLeftParams.width = LayoutParams.MATCH_PARENT;
                            mLeftContent.setLayoutParams(mLeftParams);
                        }
                    }
                } else {
                    if (getLeftLayout().getVisibility() == View.VISIBLE
                        && getRightLayout().getVisibility()
                        == View.GONE) {
                        if (mDisplayAnimation) {
                            if (mFadeOutAnimation == null) {
                                mFadeOutAnimation = new AlphaAnimation(0f, 0.4f);
                                mFadeOutAnimation
                                    .setInterpolator(BaseFragmentContainer.INTERPOLATOR_20_90);
                                mFadeOutAnimation.setDuration(DURATION_250);
                                mFadeOutAnimation.setAnimationListener(new BlurAnimationListener());
                            }
                            getLeftBlurLayer(true).startAnimation(mFadeOutAnimation);
                            getLeftLayout().startAnimation(mLeftOut);
                            getRightLayout().startAnimation(mRightIn);
                        }
                        getLeftLayout().setVisibility(View.GONE);
                        getRightLayout().setVisibility(View.VISIBLE);
                        mRightParams = (LayoutParams) mRightContent.getLayoutParams();
                        if (mRightParams.width != LayoutParams.MATCH_PARENT
                            || mRightParams.getMarginStart() != 0) {
                            mRightParams.setMarginStart(0);
                            mRightParams.width = LayoutParams.MATCH_PARENT;
                            mRightContent.setLayoutParams(mRightParams);
                        }
                    } else {
                        getLeftLayout().setVisibility(View.GONE);
                        getRightLayout().setVisibility(View.VISIBLE);
                        mRightParams = (LayoutParams) mRightContent.getLayoutParams();
                        if (mRightParams.width != LayoutParams.MATCH_PARENT
                            || mRightParams.getMarginStart() != 0) {
                            mRightParams.setMarginStart(0);
                            mRightParams.width = LayoutParams.MATCH_PARENT;
                            mRightContent.setLayoutParams(mRightParams);
                        }
                    }
                }
            } else if (curColumn == 2) {
                // Two columns show both frames fully opaque. Narrow screens use rate 0, others the
                // saved rate, and setDisplayRate applies it.
                getLeftLayout().setVisibility(View.VISIBLE);
                getLeftLayout().setAlpha(MAX_ALPHA);
                getRightLayout().setVisibility(View.VISIBLE);
                getRightLayout().setAlpha(MAX_ALPHA);
                getSplitLine().setVisibility(View.VISIBLE);
                float rate;
                if (CommonUtils2.isNarrowScreen(mContext)) {
                    rate = 0;
                } else {
                    rate = CommonUtils2.getDisplayRate(mContext);
                }
                mDisplayRate = rate;
                setDisplayRate(mDisplayRate);
            }
        }
    }

    protected void refreshRightLayout() {
        // Wide screen, expanded, not plain landscape: one column fits the layout to the screen,
        // two columns add the panel width.
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext) && mIsExpand) {
            if (CommonUtils2.isLandscapeOrientation(mContext)
                && !CommonUtils2.isFoldLayoutActive((Activity) mContext)
                && !((mContext instanceof Activity)
                && CommonUtils2.isDesktopMode((Activity) mContext))) {
                return;
            }
            if (calculateColumnsNumber() == 1) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = CommonUtils2.getScreenWidth(mContext);
                setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = CommonUtils2.getScreenWidth(mContext) + mSlideWidth;
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * While dragging, the left share is clamped to 0.3-0.7 on tablets in landscape and to 0.4-0.6
     * otherwise, measured after the wide-screen panel. Example: parent 1720, panel 840, tablet in
     * landscape, finger at 1200 < 840 + 516, so left becomes 516 and the rate 0.3. An unclamped
     * drag gives finger minus panel, and the rate is rounded to two decimals. The rate is saved
     * only when a drag changed it.
     */
    private void setLeftLayoutParams(int newWidth, boolean isDragging, boolean useFirstWidth,
                                     int firstWidth, int secondWidth) {
        int parentWidth;
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            parentWidth = mAppWidth - mSlideWidth;
        } else {
            // Phone widths are measured without the drawer panel.
            parentWidth = mAppWidth - mSlideWidthForPhone;
            newWidth -= mSlideWidthForPhone;
        }

        mLeftParams = (LayoutParams) mLeftContent.getLayoutParams();
        if (mLeftParams == null) {
            Log.e(TAG, "setLeftLayoutParams mLeftParams is null");
            return;
        }
        float preRate = mDisplayRate;
        // In RTL the width is measured from the other edge.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            newWidth = mAppWidth - newWidth;
        }
        boolean isTabletLand = CommonUtils2.isLargeScreen()
            && CommonUtils2.isLandscapeOrientation(mContext)
            && !CommonUtils2.isNarrowScreen(mContext);

        float saveDisplayRate = isTabletLand ? 0.3f : 0.4f;
        float saveDisplayRate2 = isTabletLand ? 0.7f : 0.6f;

        int slideWidth = 0;
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            slideWidth = mSlideWidth;
        }
        if (isDragging && newWidth < slideWidth + parentWidth * saveDisplayRate) {
            mLeftParams.width = (int) (parentWidth * saveDisplayRate);
            mDisplayRate = saveDisplayRate;
        } else if (isDragging && newWidth > slideWidth + parentWidth * saveDisplayRate2) {
            mLeftParams.width = (int) (parentWidth * saveDisplayRate2);
            mDisplayRate = saveDisplayRate2;
        } else {
            if ((mContext instanceof Activity)
                && CommonUtils2.isWideScreen((Activity) mContext)) {
                if (mSlideParams != null) {
                    // Outside a drag the panel scales with the new width: panel * newWidth /
                    // reference width. The left frame gets the remainder.
                    if (!isDragging) {
                        if (useFirstWidth) {
                            mSlideParams.width = slideWidth * newWidth / firstWidth;
                        } else {
                            mSlideParams.width = slideWidth * newWidth / secondWidth;
                        }
                        mLeftParams.width = newWidth - mSlideParams.width;
                    } else {
                        mLeftParams.width = newWidth - slideWidth;
                    }
                } else {
                    mLeftParams.width = newWidth;
                }
            } else {
                mLeftParams.width = newWidth;
            }
            mDisplayRate = new BigDecimal((float) mLeftParams.width / parentWidth)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        }
        mLeftContent.setLayoutParams(mLeftParams);

        if (preRate != mDisplayRate && isDragging) {
            CommonUtils2.saveDisplayRate(mContext, mDisplayRate);
        }
    }

    private void setSlideLayoutVisible(boolean isGoneWithAnimation) {
        // The panel is shown only when the flag allows it and the screen is not narrow; otherwise
        // it is gone.
        boolean goneWithAnimation = (isGoneWithAnimation && !CommonUtils2.isNarrowScreen(mContext));
        if (mSlideLayout != null) {
            // 280 dp when expanded, 68 dp when collapsed.
            if (mIsExpand) {
                mSlideWidth = dip2px(mContext, 280);
                mSlideParams.width = mSlideWidth;
                // 半屏和全屏模式展开状态宽度保持不变
                mSlideLayout.setLayoutParams(mSlideParams);
                mSlideSplitLine.setVisibility(goneWithAnimation ? View.VISIBLE : View.GONE);
            } else {
                mSlideWidth = dip2px(mContext, 68);
                mSlideParams.width = mSlideWidth;
                // 半屏和全屏模式收起状态宽度保持不变
                mSlideLayout.setLayoutParams(mSlideParams);
                mSlideSplitLine.setVisibility(goneWithAnimation ? View.VISIBLE : View.GONE);
            }
            mSlideLayout.setVisibility(goneWithAnimation ? View.VISIBLE : View.GONE);
            // The folder panel's toolbar widths and visible parts follow the expand state.
            FolderLayout folderLayout = getFolderLayout();
            if (folderLayout != null) {
                updateSideToolbarParams(folderLayout);
                folderLayout.showCreateBtn(mIsExpand);
                folderLayout.showFolderLayout(mIsExpand);
                folderLayout.showSidToolbarLayout(!mIsExpand);
            }
        }
    }

    private void setSlideLayoutVisible() {
        setSlideLayoutVisible(true);
    }

    /**
     * 初始化列表宽度
     */
    private void initSlideMaxWidth() {
        // The result is the maximum width that editeFileExpand animates to.
        if (mContext == null) {
            return;
        }
        Configuration cf = mContext.getResources().getConfiguration();
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            mSlideMaxWidth = dip2px(mContext, cf.screenHeightDp);// screenHeightDp 单位为dip
        } else {
            // 竖屏
            mSlideMaxWidth = dip2px(mContext, cf.screenWidthDp);// screenWidthDp 单位为dip
        }
    }

    private void startDrawableAnimation(boolean isOpenAnim) {
        updateDrawableAnimationStatus(isOpenAnim, true);
    }

    private void stopDrawableAnimation(boolean isOpenAnim) {
        updateDrawableAnimationStatus(isOpenAnim, false);
    }

    /**
     * Picks the off drawable for open-and-stop or close-and-start, and the open drawable
     * otherwise. Each call creates fresh drawables and sets the chosen one as the expand view's
     * background.
     */
    private void updateDrawableAnimationStatus(boolean isOpenAnim, boolean needAnimationStart) {
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat
            .create(mContext, R.drawable.public_sidebar_open_bold);
        AnimatedVectorDrawableCompat offDrawable = AnimatedVectorDrawableCompat
            .create(mContext, R.drawable.public_sidebar_off_bold);
        if (isOpenAnim ? !needAnimationStart : needAnimationStart) {
            drawable = offDrawable;
        }
        if (drawable != null && mExpendView != null) {
            drawable.setTint(getResources().getColor(R.color.magic_primary));
            mExpendView.setBackground(drawable);
            if (needAnimationStart) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
    }

    private void initExpandDrawable() {
        // Static icon: the off drawable when expanded, the open drawable when collapsed.
        Drawable drawable = getResources().getDrawable(R.drawable.public_sidebar_off_bold);
        if (!mIsExpand) {
            drawable =
                getResources().getDrawable(R.drawable.public_sidebar_open_bold);
        }
        drawable.setTint(getResources().getColor(R.color.magic_primary));
        mExpendView.setBackground(drawable);
    }

    private void startDrawableAnimationForPhone() {
        // RTL swaps the two drawables. An open drawer plays the first one, a closed drawer the
        // second.
        AnimatedVectorDrawableCompat drawable;
        if (CommonUtils2.isRtlLayout()) {
            drawable = AnimatedVectorDrawableCompat.create(mContext,
                R.drawable.public_sidebar_off_bold);
        } else {
            drawable = AnimatedVectorDrawableCompat.create(mContext,
                R.drawable.public_sidebar_open_bold);
        }

        AnimatedVectorDrawableCompat offDrawable;
        if (CommonUtils2.isRtlLayout()) {
            offDrawable = AnimatedVectorDrawableCompat.create(mContext, R.drawable.public_sidebar_open_bold);
        } else {
            offDrawable = AnimatedVectorDrawableCompat.create(mContext, R.drawable.public_sidebar_off_bold);
        }
        if (mIsExpandStuteForPhone) {
            if (drawable != null) {
                drawable.setTint(getResources().getColor(
                    R.color.magic_color_primary));
                mExpendViewForPhone.setImageDrawable(drawable);
                drawable.start();
            }
        } else {
            if (offDrawable != null) {
                offDrawable.setTint(getResources().getColor(
                    R.color.magic_color_primary));
                mExpendViewForPhone.setImageDrawable(offDrawable);
                offDrawable.start();
            }
        }
    }

    private int getSlideWidth() {
        // 212 dp is the folder panel's width change, from 280 dp down to 68 dp.
        return isFolderExpand() ? CommonUtils2.dpToPx(mContext, 212)
            : mSlideWidthForPhone;
    }

    private void dealSideLayout() {
        // Marks the side animation finished before anything else reads the flag. Then it reports
        // and persists the state, re-enables the toggle, updates the panel, and posts the helper's
        // end status to run later on the UI thread.
        mIsSideAnimationEnd = true;
        NotePadReporter.reportThreePartColumnExpand(mContext, mIsExpand ? 1 : 0);
        // 三段式展开状态变化，存储状态
        SettingsUtils.setThreeColumnsExpendStatus(mIsExpand);
        mExpandViewFl.setClickable(true);
        setSlideLayoutVisible();
        updateYoYoShowStatus();
        post(() -> {
            if (mFolderSideAnimationUtils != null) {
                mFolderSideAnimationUtils.updatePdfAnimationEndStatus();
            }
        });
    }

    private void updateYoYoShowStatus() {
        // Posted so the handle's window position is read after layout. The callback receives the
        // layout width minus the handle's x. Skipped in full screen.
        if (mCallBack != null && !mIsFullScrren) {
            mSplitBtn.post(() -> {
                int[] location = new int[2];
                mSplitBtn.getLocationInWindow(location);
                mCallBack.onSplitPositionChanged(getWidth() - location[0]);
            });
        }
    }

    private FolderLayout getFolderLayout() {
        // Null when there is no wide panel or its first child is not a FolderLayout.
        if (mSlideLayout != null) {
            View folderView = mSlideLayout.getChildAt(0);
            if (folderView instanceof FolderLayout) {
                return ((FolderLayout) folderView);
            }
        }
        return null;
    }

    private void initCoverView() {
        // Both covers are created together, keyed on the left one.
        if (mLeftCoverView == null) {
            mLeftCoverView = (RelativeLayout) View
                .inflate(mContext, R.layout.cover_view_layout, null);
            mLeftBgImageView = mLeftCoverView.findViewById(R.id.cover_bg);
            mLeftIconImageView = mLeftCoverView.findViewById(R.id.cover_icon);
            mLeftIconImageView.setImageResource(R.drawable.ic_launcher_icon);
            mRightCoverView = (RelativeLayout) View
                .inflate(mContext, R.layout.cover_view_layout, null);
            mRightBgImageView = mRightCoverView.findViewById(R.id.cover_bg);
            mRightIconImageView = (ImageView) mRightCoverView
                .findViewById(R.id.cover_icon);
            mRightIconImageView.setImageResource(R.drawable.ic_launcher_icon);
        }
    }

    /**
     * private --start move
     */
    private void startMove(final boolean isNeedSwitchFull, final boolean shouldDisplayIcon) {
        // Blurs snapshots of both frames at radius 12, hides the frames' children while recording
        // their visibility, and puts a cover on top of each frame as its last child. A left frame
        // of zero width reuses the cached blur.
        initCoverView();
        if (onMoveListener != null) {
            onMoveListener.beforeMove();
        }
        mIsSplitMoving = true;
        hideActionBar();

        Bitmap rightBmp = BlurHelper
            .blurBitmap(mContext, getViewSnapshot(mRightContent), 12);

        Bitmap leftBmp;
        if (mLeftContent.getWidth() != 0 || mLeftCache == null) {
            leftBmp = BlurHelper
                .blurBitmap(mContext, getViewSnapshot(mLeftContent), 12);
        } else {
            leftBmp = mLeftCache;
        }
        mLeftBgImageView.setImageBitmap(leftBmp);
        mLeftCache = leftBmp;
        mRightBgImageView.setImageBitmap(rightBmp);

        setLeftChildGone(mLeftContent);
        setRightChildGone(mRightContent);

        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        // A cover may still be attached from an earlier drag, so it is detached first.
        ViewParent parent = mLeftCoverView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mLeftCoverView);
        }
        mLeftContent
            .addView(mLeftCoverView, mLeftContent.getChildCount(), coverParams);

        FrameLayout.LayoutParams coverParams2 = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        ViewParent parent2 = mRightCoverView.getParent();
        if (parent2 instanceof ViewGroup) {
            ((ViewGroup) parent2).removeView(mRightCoverView);
        }
        mRightContent.addView(mRightCoverView,
            mRightContent.getChildCount(), coverParams2);
        // The covers either fade in or appear at once.
        if (isNeedSwitchFull) {
            expandCoverIn(shouldDisplayIcon);
        } else {
            mLeftCoverView.setAlpha(MAX_ALPHA);
            mRightCoverView.setAlpha(MAX_ALPHA);
            mLeftCoverView.setVisibility(View.VISIBLE);
            mRightCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * private -- animation when move start
     *
     * @param shouldDisplayIcon true 时先隐藏左侧封面图标
     */
    private void expandCoverIn(final boolean shouldDisplayIcon) {
        // 150 ms fade from 0 to 1, with no repeat.
        initCoverView();
        ValueAnimator coverInAnimator = new ValueAnimator();
        coverInAnimator.setDuration(ANIM_IN_OUT_DURATION);
        coverInAnimator.setRepeatCount(0);
        coverInAnimator.setFloatValues(MIN_ALPHA, MAX_ALPHA);
        coverInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLeftCoverView.setAlpha(MIN_ALPHA);
                mRightCoverView.setAlpha(MIN_ALPHA);
                // Optionally starts with the left icon hidden.
                if (shouldDisplayIcon) {
                    mLeftIconImageView.setAlpha(MIN_ALPHA);
                }
                mLeftCoverView.setVisibility(View.VISIBLE);
                mRightCoverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLeftCoverView.setAlpha(MAX_ALPHA);
                mRightCoverView.setAlpha(MAX_ALPHA);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                /** NA */
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                /** NA */
            }
        });
        coverInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLeftCoverView.setAlpha(value);
                mRightCoverView.setAlpha(value);
            }
        });
        coverInAnimator.start();
    }

    /**
     * private -- animation when move end
     *
     * @param isHideIcon true 时恢复左侧封面图标
     */
    private void expandCoverOut(final boolean isHideIcon) {
        // Restores the children first and sets the right frame's content to zero alpha. The covers
        // then fade out while the right content fades in by the same amount. At the end the covers
        // are removed and any pending mAnimationRunnable runs at once.
        initCoverView();
        ValueAnimator coverInAnimator = new ValueAnimator();
        coverInAnimator.setDuration(ANIM_IN_OUT_DURATION);
        coverInAnimator.setRepeatCount(0);
        coverInAnimator.setFloatValues(MAX_ALPHA, MIN_ALPHA);
        coverInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLeftCoverView.setAlpha(MAX_ALPHA);
                mRightCoverView.setAlpha(MAX_ALPHA);
                restoreRightViewState(mRightContent);
                // 动画过程中右侧内容的alpha
                setViewAlpha(true, mRightContent, MIN_ALPHA);
                restoreLeftViewState(mLeftContent);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLeftCoverView.setAlpha(MIN_ALPHA);
                mRightCoverView.setAlpha(MIN_ALPHA);
                if (isHideIcon) {
                    mLeftIconImageView.setAlpha(MAX_ALPHA);
                }
                mLeftContent.removeView(mLeftCoverView);
                mRightContent.removeView(mRightCoverView);
                mAnimationEnd = true;
                if (mAnimationRunnable != null && mHandler.hasCallbacks(mAnimationRunnable)) {
                    mHandler.removeCallbacks(mAnimationRunnable);
                    mAnimationRunnable.run();
                    mAnimationRunnable = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                /** NA */
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                /** NA */
            }
        });

        coverInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mLeftCoverView.setAlpha(value);
                mRightCoverView.setAlpha(value);
                // 动画过程中右侧内容的alpha
                setViewAlpha(true, mRightContent, MAX_ALPHA - value);
            }
        });
        coverInAnimator.start();
    }

    /**
     * private -- end move
     */
    private void endMove(boolean isNeedSwitchFull, boolean isDisplayAnimation) {
        // mAnimationEnd becomes true right away, except when a fade-out is started; that case sets
        // it when the fade-out ends.
        setNaviLayoutParams(mDisplayRate);
        if (mLeftCoverView != null && mRightCoverView != null) {
            if (mLeftCoverView.getParent() != null) {
                if (isNeedSwitchFull) {
                    expandCoverOut(isDisplayAnimation);
                } else {
                    mLeftContent.removeView(mLeftCoverView);
                    mRightContent.removeView(mRightCoverView);
                    restoreRightViewState(mRightContent);
                    restoreLeftViewState(mLeftContent);
                    mAnimationEnd = true;
                }
            } else {
                mAnimationEnd = true;
            }
        } else {
            mAnimationEnd = true;
        }
        showActionBar();
        // Narrow screens hide the split controls. Other screens reposition and show them and
        // report the new split position.
        if (CommonUtils2.isNarrowScreen(mContext)) {
            mSplitBtn.setVisibility(View.GONE);
            mSplitLine.setVisibility(View.GONE);
            if (mSlideSplitLine != null) {
                mSlideSplitLine.setVisibility(View.GONE);
            }
        } else {
            refreshSplitBtn();
            updateYoYoShowStatus();
            mSplitBtn.setVisibility(View.VISIBLE);
            mSplitLine.setVisibility(View.VISIBLE);
            if (mSlideSplitLine != null) {
                mSlideSplitLine.setVisibility(View.VISIBLE);
            }
        }
        mIsSplitMoving = false;
        if (onMoveListener != null) {
            onMoveListener.afterMove();
        }
    }
    /**
     * private
     */
    private void setRightChildGone(ViewGroup contentView) {
        // Appends to the list, so the list must have been cleared by an earlier restore for the
        // indexes to line up.
        if (contentView != null) {
            for (int index = 0; index < contentView.getChildCount(); index++) {
                mRightViewState.add(contentView.getChildAt(index).getVisibility());
                contentView.getChildAt(index).setVisibility(View.GONE);
            }
        }
    }

    /**
     * private
     */
    private void restoreRightViewState(ViewGroup contentView) {
        // Replays saved visibilities by index, skips children beyond the list's length, then
        // clears the list.
        if (contentView == null) {
            return;
        }
        for (int index = 0; index < contentView.getChildCount(); index++) {
            if (index < mRightViewState.size()) {
                contentView.getChildAt(index).setVisibility(mRightViewState.get(index));
            }
        }
        mRightViewState.clear();
    }

    /**
     * private
     */
    private void setLeftChildGone(ViewGroup contentView) {
        // Acts only when a bottom navigation view is found inside this layout; otherwise nothing
        // is hidden or saved.
        if (contentView != null) {
            View navigtaionView =
                findViewById(R.id.HwBottomNavigationView);
            if (navigtaionView != null) {
                for (int index = 0; index < contentView.getChildCount(); index++) {
                    mLeftViewState.add(contentView.getChildAt(index).getVisibility());
                    contentView.getChildAt(index).setVisibility(View.GONE);
                }
                mNavigationViewState = navigtaionView.getVisibility();
                navigtaionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * private
     */
    private void restoreLeftViewState(ViewGroup contentView) {
        // Restores the children and the navigation view, then resets the saved navigation state to
        // VISIBLE.
        if (contentView != null) {
            for (int index = 0; index < contentView.getChildCount(); index++) {
                if (index < mLeftViewState.size()) {
                    contentView.getChildAt(index).setVisibility(mLeftViewState.get(index));
                }
            }
            mLeftViewState.clear();
            View navigationView = findViewById(R.id
                .HwBottomNavigationView);
            if (navigationView != null) {
                navigationView.setVisibility(mNavigationViewState);
                mNavigationViewState = View.VISIBLE;
            }
        }
    }

    /**
     * private
     */
    private void setViewAlpha(boolean rightHasCoverView, ViewGroup contentView, float value) {
        // With the flag set, the cover views keep their own alpha.
        if (contentView != null) {
            for (int index = 0; index < contentView.getChildCount(); index++) {
                if ((!rightHasCoverView || contentView.getChildAt(index) != mRightCoverView)
                    && (!rightHasCoverView || contentView.getChildAt(index) != mLeftCoverView)) {
                    contentView.getChildAt(index).setAlpha(value);
                }
            }
        }
    }

    // private
    private Bitmap getViewSnapshot(View view) {
        // Zero or negative sizes become 1, because Bitmap.createBitmap rejects them. The view is
        // then drawn into an ARGB_8888 bitmap.
        if (view == null) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        w = w <= 0 ? 1 : w;
        h = h <= 0 ? 1 : h;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }

    public void updateDisplayRate(int slideViewWidth, int selfWidth) {
        // Stores the rate only; layout params are not reapplied here. Example: left 700, screen
        // 2560, panel 840 gives 700 / 1720 = 0.40698, saved as 0.407.
        mSlideWidth = slideViewWidth;
        int appWidth = CommonUtils2.getScreenWidth(mContext);
        if (mLeftParams != null) {
            mLeftParams.width = selfWidth;
            mDisplayRate = new BigDecimal(mLeftParams.width / (float) (appWidth - mSlideWidth))
                .setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            CommonUtils2.saveDisplayRate(mContext, mDisplayRate);
        }
    }

    public void switchShowMode(boolean screenBigEnough) {
        // Leaves the drag state and resets translation and width. It then attaches the panel that
        // matches the screen, creating it on first use, and removes the other panel.
        if (mDragable == 1) {
            mDragable = 0;
            editeFileExpand(0, false);
        }
        showSlideLayoutForPhone();
        if (screenBigEnough) {
            if (mSlideLayout == null) {
                mSlideLayout = new RelativeLayout(mContext);
                mSlideLayout
                    .setBackgroundColor(getResources().getColor(R.color
                        .notepad_fragment_background_color));
                mSlideLayout.setId(LEFT_SLIDE_ID);
            }

            if (mRootView == null && null != mContext && mContext instanceof Activity) {
                mRootView = ((Activity) mContext).getWindow()
                    .getDecorView().findViewById(android.R.id.content);
            }

            if (mSlideParams == null) {
                mSlideParams = new LayoutParams(mSlideWidth, LayoutParams.MATCH_PARENT);
                mSlideParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            if (mSlideLayout.getParent() == null) {
                addView(mSlideLayout, mSlideParams);
            }
            if (mSlideLayoutForPhone != null) {
                removeView(mSlideLayoutForPhone);
            }
        } else {
            if (mSlideLayoutForPhone == null) {
                mSlideLayoutForPhone = new RelativeLayout(mContext);
                mSlideLayoutForPhone
                    .setBackgroundColor(getResources().getColor(R.color.notepad_fragment_background_color));
                mSlideLayoutForPhone.setId(LEFT_SLIDE_ID);
            }
            if (mSlideParamsForPhone == null) {
                mSlideParamsForPhone = new LayoutParams(mSlideWidthForPhone, LayoutParams.MATCH_PARENT);
                mSlideParamsForPhone.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            if (mSlideLayoutForPhone.getParent() == null) {
                addView(mSlideLayoutForPhone, mSlideParamsForPhone);
            }
            if (mSlideLayout != null) {
                removeView(mSlideLayout);
            }
        }
    }

    public void startFolderSideToolbarAnimation(boolean isExpand, View allSelectLayout,
                                                View speellLayout, View editListLayout,
                                                View moveStarLayout, View deleteLayout) {
        // Does nothing without the helper; otherwise hands the toolbar views to it.
        if (mFolderSideAnimationUtils == null) {
            return;
        }
        mFolderSideAnimationUtils.dealFolderSideToolbarAnimation(isExpand, allSelectLayout,
            speellLayout, editListLayout, moveStarLayout, deleteLayout);
    }

    public void showSlideLayoutForPhone() {
        // Clears the drawer flag, zeroes the translation and the settings icon's alpha, and refits
        // the width.
        mIsExpandStuteForPhone = false;
        RelativeLayout mSettingView = (RelativeLayout)
                this.findViewById(R.id.setting_image);
        setTranslationX(0f);
        if (mSettingView != null) {
            mSettingView.setAlpha(0f);
        }
        fitScreen();
    }

    public void closeSlideLayoutForPhone() {
        // Leaves the drag state and shifts the layout by the panel width toward the start edge,
        // which hides the drawer.
        mIsExpandStuteForPhone = false;
        mDragable = 0;
        editeFileExpand(0, false);
        RelativeLayout mSettingView = (RelativeLayout)
                this.findViewById(R.id.setting_image);
        if (NotesUtils.isRtlLayout()) {
            setTranslationX(mSlideWidthForPhone);
        } else {
            setTranslationX(-mSlideWidthForPhone);
        }
        if (mSettingView != null) {
            mSettingView.setAlpha(0f);
        }
        fitScreen();
    }

    /**
     * Called by endMove and endFullScreenAnimator with the current rate; empty here.
     */
    protected void setNaviLayoutParams(float displayRatio) {
    }

    protected ImageView getSplitBtn() {
        return mSplitBtn;
    }

    protected ImageView getSplitLine() {
        return mSplitLine;
    }

    protected FrameLayout getRightLayout() {
        return mRightContent;
    }

    protected ImageView getLeftBlurLayer(boolean addWhenNotExists) {
        // Added last to the left frame, so it draws above the existing children; it starts
        // INVISIBLE.
        if (addWhenNotExists && mLeftBlurLayer == null) {
            mBlurLayerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            mLeftBlurLayer = new ImageView(mContext);
            mLeftBlurLayer.setBackgroundColor(BLUR_LAYER_BACKGROUND_COLOR);
            mLeftContent.addView(mLeftBlurLayer, mBlurLayerParams);
            mLeftBlurLayer.setVisibility(View.INVISIBLE);
        }
        return mLeftBlurLayer;
    }

    protected ImageView getRightBlurLayer() {
        // Reuses the params created with the left blur layer.
        if (mRightBlurLayer == null) {
            mRightBlurLayer = new ImageView(mContext);
            mRightBlurLayer.setBackgroundColor(BLUR_LAYER_BACKGROUND_COLOR);
            mRightContent.addView(mRightBlurLayer, mBlurLayerParams);
            mRightBlurLayer.setVisibility(View.GONE);
        }
        return mRightBlurLayer;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Compares the new orientation with the previous one.
        mIsOrientationChanged = mOrientation != configuration.orientation;
        mOrientation = configuration.orientation;
        mIsRtl = NotesUtils.isRtlLayout();
        initSlideMaxWidth();
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Immersive or desktop mode drops any padding.
            if (CommonUtils2.isImmersiveMode(activity)
                || CommonUtils2.isDesktopMode(activity)) {
                setPadding(0, 0, 0, 0);
            }
        }
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            // 折叠屏展开切换，适配下挖孔
            updateViewSizeForCutout();
            // 横竖屏切换时设置新宽度
            mCurDirection = configuration.orientation;
            int width = CommonUtils2.getScreenWidth(mContext);
            // Portrait or fold layout collapses an expanded panel outside the drag state and
            // recomputes widths through changeLeftWidth. Landscape sets the layout to the screen
            // width.
            if (!CommonUtils2.isNarrowScreen(mContext)) {
                mDisplayRate = CommonUtils2.getDisplayRate(mContext);
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    || CommonUtils2.isFoldLayoutActive((Activity) mContext)) {
                    if (mIsExpand && mDragable != 1) {
                        closeSlideLayout();
                    }
                    changeLeftWidth(mDisplayRate);
                } else {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = width;
                    setLayoutParams(params);
                }
            } else {
                // Narrow screens collapse the panel without animation and use rate 0 and the
                // screen width.
                if ((configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    || CommonUtils2.isFoldLayoutActive((Activity) mContext))
                    && mIsExpand && mDragable != 1) {
                    mIsExpand = false;
                    closeSlideLayout(false);
                }
                mDisplayRate = 0;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                setLayoutParams(params);
            }
        } else {
            // 其他非大分区界面折叠屏展开切换
            fitScreen();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mMongolianLayerView && mOnLayoutChangeListener != null) {
            mMongolianLayerView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked. The rate is restored only when dragging is
        // enabled, matching what onSaveInstanceState wrote.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            setSelectedContainer(savedState.selectedContainer);
            if (mCanMove) {
                mDisplayRate = savedState.displayRate;
            }
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.selectedContainer = getSelectedContainer();
        if (mCanMove) {
            savedState.displayRate = mDisplayRate;
        }
        return savedState;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Cancels running frame and blur animations. The first blur check passes false so that the
        // layer is not created just to be checked.
        mClicked = false;
        if (getRightLayout().animate() != null) {
            getRightLayout().animate().cancel();
        }
        if (getLeftLayout().animate() != null) {
            getLeftLayout().animate().cancel();
        }
        if (getLeftBlurLayer(false) != null && getLeftBlurLayer(true).animate() != null) {
            getLeftBlurLayer(true).animate().cancel();
        }
        // A width change updates mAppWidth and queues a layout refresh; a height change queues a
        // handle refresh.
        if (width != oldWidth) {
            mAppWidth = width;
            mHandler.removeMessages(MSG_REFRESH_FRAMENT_LAYOUT);
            mHandler.sendEmptyMessage(MSG_REFRESH_FRAMENT_LAYOUT);
        }
        if (height != oldHeight) {
            mAppHeight = height;
            mHandler.removeMessages(MSG_REFRESH_SLIT_BTN);
            mHandler.sendEmptyMessage(MSG_REFRESH_SLIT_BTN);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Registered only on the split line, by setCanMove(true). ACTION_UP is handled in
        // dispatchTouchEvent instead.
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A press widens the line to 4 dp, centred over its old place by a negative
                // margin, and starts the drag covers once per press.
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                getLocationOnScreen(mLocation);
                mSplitLine.setPressed(true);
                mSplitLine.setBackgroundColor(mContext.getColor(R.color.magic_gray_4));
                mSplitLineParams = (LayoutParams) mSplitLine.getLayoutParams();
                mSplitLineParams.width = dip2px(mContext, WIDTH_SPLIT_LINE_CLICKED);
                mSplitLineParams.setMarginStart(-(mSplitLineParams.width
                    - WIDTH_SPLIT_LINE_DEFAULT) / 2);
                mSplitLine.setLayoutParams(mSplitLineParams);
                mXMoving = false;
                mYMoving = false;
                mClicked = true;
                if (!mIsDropping) {
                    startMove(false, false);
                }
                mIsDropping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mClicked) {
                    return true;
                }
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // The movement flags latch: once the 15 px threshold is passed, a flag stays set
                // for the rest of the press.
                if (Math.abs(y - mStartY) > MIN_DISTANCE_MOVED && !mYMoving) {
                    mYMoving = true;
                }
                if (Math.abs(x - mStartX) > MIN_DISTANCE_MOVED && !mXMoving) {
                    mXMoving = true;
                }
                if (mXMoving) {
                    // The left width is the finger's screen x minus this layout's screen x at
                    // touch-down.
                    int newWidth = x - mLocation[0];
                    setLeftLayoutParams(newWidth, true, false, 0, 0);
                }
                break;
            default:
                break;
        }
        // Every event is consumed.
        return true;
    }

    private void setLeftLayoutParams(final boolean isNeedSwitchFull, int newWidth) {
        // The panel width is 0 in full screen and mSlideWidth otherwise, and the left frame gets
        // newWidth minus it; the rate is rounded to two decimals. Phone layouts also force
        // mIsExpand to false.
        int parentWidth = mAppWidth;
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)) {
            parentWidth = mAppWidth - mSlideWidth;
        }
        mLeftParams = (LayoutParams) mLeftContent.getLayoutParams();
        if (mLeftParams == null) {
            Log.e(TAG, "setLeftLayoutParams mLeftParams is null");
            return;
        }
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            newWidth = mAppWidth - newWidth;
        }
        if (!((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext))) {
            mIsExpand = false;
        }
        if ((mContext instanceof Activity)
            && CommonUtils2.isWideScreen((Activity) mContext)
            && mSlideParams != null) {
            if (isNeedSwitchFull) {
                mSlideParams.width = 0;
            } else {
                mSlideParams.width = mSlideWidth;
            }
            mLeftParams.width = newWidth - mSlideParams.width;
        } else {
            mLeftParams.width = newWidth;
        }
        mDisplayRate = new BigDecimal((float) mLeftParams.width / parentWidth)
            .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        mRightParams = (LayoutParams) mRightContent.getLayoutParams();
        // The right frame's start margin is 0 in full screen, otherwise 2 px for the divider.
        if (isNeedSwitchFull) {
            if (mRightParams != null && mRightParams.getMarginStart() != 0) {
                mRightParams.setMarginStart(0);
                mRightContent.setLayoutParams(mRightParams);
            }
        } else {
            if (mRightParams != null && mRightParams.getMarginStart() != 2) {
                mRightParams.setMarginStart(2);
                mRightContent.setLayoutParams(mRightParams);
            }
        }
        mLeftContent.setLayoutParams(mLeftParams);
    }

    public void onExpandCallback(ExpandCallback callback) {
        this.mOnExpandCallback = callback;
    }

    private void updateSideToolbarParams(FolderLayout folderLayout) {
        // Fixed widths: 280 dp for the edit layout, 68 dp for the side toolbar.
        View firstEditLayout = folderLayout.findViewById(R.id.first_edit_Layout);
        View sideToolBar = folderLayout.findViewById(R.id.folder_side_tool_bar);
        ViewGroup.MarginLayoutParams editLayoutParams =
            (ViewGroup.MarginLayoutParams) firstEditLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams toolBarParams =
            (ViewGroup.MarginLayoutParams) sideToolBar.getLayoutParams();
        editLayoutParams.width = dip2px(mContext, 280);
        toolBarParams.width = dip2px(mContext, 68);
        firstEditLayout.setLayoutParams(editLayoutParams);
        sideToolBar.setLayoutParams(toolBarParams);
    }

    public interface NoteLayoutCallback {

        void onSplitPositionChanged(int rightArea);

        void onExpandChanged(boolean view);
    }

    /**
     * Raises the blur layer above its siblings, with a hardware layer, only while it animates.
     */
    private class BlurAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            getLeftBlurLayer(true).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            getLeftBlurLayer(true).setVisibility(View.VISIBLE);
            getLeftBlurLayer(true).setTranslationZ(1f);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            getLeftBlurLayer(true).setLayerType(View.LAYER_TYPE_NONE, null);
            getLeftBlurLayer(true).setVisibility(View.GONE);
            getLeftBlurLayer(true).setTranslationZ(-1f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // NA
        }
    }

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Velocity is ignored; the drag direction alone decides. In the drag state the fling is
         * consumed without action. For the folder panel, moving toward the start edge closes it;
         * for the drawer, moving toward the end edge opens it. Every path returns true, so
         * onTouchEvent skips its own release handling.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (mDragable == 1) {
                return true;
            }
            int dx = (int) e2.getRawX() - (int) e1.getRawX();
            if (isFolderExpand()) {
                boolean isClosed = mIsRtl ? dx > 0 : dx < 0;
                dealMoveFolderSideAnimation(isClosed);
                return true;
            }

            // 手机界面检查是否展开
            if (mIsDrawerShow) {
                boolean isExpand = mIsRtl ? dx < 0 : dx > 0;
                doLayoutRevert(isExpand);
                return true;
            }
            return true;
        }

        /**
         * Returns false; drag movement is handled in onTouchEvent.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before interception and before the children, so the start coordinates recorded here
        // are ready for onInterceptTouchEvent and onTouchEvent.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) ev.getRawX();
                mLastX = mStartX;
                mStartY = (int) ev.getRawY();
                // 触摸点靠近分栏线时，将触摸位置修正到分栏线中心
                float downX = ev.getX();
                float downY = ev.getY();
                // While the line is visible and can be dragged, a down within
                // WIDTH_SPLIT_LINE_CAN_CLICK raw pixels of the split line's centre is moved onto
                // that centre so it reaches the thin line. Example: with the line at
                // left 600 and right 602 the centre is 601; a down at x 615 is 14 px away and is
                // placed at 601, while x 620 (19 px away) is left alone. The threshold is not
                // scaled by density.
                if (mCanMove && mSplitLine.getVisibility() == View.VISIBLE
                    && Math.abs(downX - Math.abs((this.mSplitLine.getLeft()
                    + this.mSplitLine.getRight()) / 2)) <= WIDTH_SPLIT_LINE_CAN_CLICK) {
                    ev.setLocation((this.mSplitLine.getLeft() + this.mSplitLine.getRight()) / 2,
                        downY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The bubble top menu is looked up at most once per gesture and cleared on up.
                // While it is present, moves are consumed before they reach the children.
                if (mBubbleTopMenu == null) {
                    mBubbleTopMenu = getRootView().findViewById(R.id.bubble_layout_top);
                }
                if (mBubbleTopMenu != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 清空
                mBubbleTopMenu = null;
                // Up or cancel ends any split-line press: colour and width are restored, the
                // delegate is rebuilt after a delay, and the drag covers are removed once.
                mClicked = false;
                mSplitLine.setPressed(false);
                mSplitLine.setBackgroundColor(mContext.getColor(R.color.magic_color_divider_horizontal));
                if (getSplitLine().getVisibility() == View.VISIBLE) {
                    mSplitLineParams = (LayoutParams) mSplitLine.getLayoutParams();
                    mSplitLineParams.width = WIDTH_SPLIT_LINE_DEFAULT;
                    mSplitLineParams.addRule(RelativeLayout.END_OF, LEFT_CONTENT_ID);
                    mSplitLineParams.setMarginStart(0);
                    getSplitLine().setLayoutParams(mSplitLineParams);
                    mHandler.removeMessages(MSG_SET_TOUCH_DELEGATE);
                    mHandler.sendEmptyMessageDelayed(MSG_SET_TOUCH_DELEGATE, MSG_SEND_DELAYED);
                }
                if (mIsDropping) {
                    endMove(false, false);
                    mIsDropping = false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void refreshCurinView() {
    }

    /**
     * Parcel order is selectedContainer then displayRate; the Parcel constructor must read them in
     * the same order.
     */
    private static class SavedState extends BaseSavedState {

        int selectedContainer;

        float displayRate;

        public static final Parcelable.Creator<SavedState> CREATOR
            = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel out, int callbackFlags) {
            super.writeToParcel(out, callbackFlags);
            out.writeInt(selectedContainer);
            out.writeFloat(displayRate);
        }

        public SavedState(Parcel in) {
            super(in);
            selectedContainer = in.readInt();
            displayRate = in.readFloat();
        }
    }

    public void setOnMoveListener(MoveListener listener) {
        // A single listener; setting a new one replaces the old.
        onMoveListener = listener;
    }

    protected void setSelectContainerByTouch(boolean selectByTouch) {
        if (mLeftContent != null) {
            mLeftContent.setSelectContainerByTouch(selectByTouch);
        }
        if (mRightContent != null) {
            mRightContent.setSelectContainerByTouch(selectByTouch);
        }
    }

    @Override
    public void setSelectedFrameLayout(int dragableStatus) {
        // The left id selects 0 and the right id selects 1; other ids leave the selection
        // unchanged.
        if (getLeftContentID() == dragableStatus) {
            setSelectedContainer(0);
        } else if (getRightContentID() == dragableStatus) {
            setSelectedContainer(1);
        }
    }

    public void setSeparateDeviceSize(double landSeparateSize, double portSeparateSize) {
        // Non-positive values are ignored, keeping earlier values or the defaults.
        if (landSeparateSize > 0) {
            mLandSeparateSize = landSeparateSize;
        }
        if (portSeparateSize > 0) {
            mPortSeparateSize = portSeparateSize;
        }
    }

    public void setSplitMode(int splitMode) {
        // Read on each call to the two-argument calculateColumnsNumber.
        mSplitMode = splitMode;
    }

    public void setUpdateDetailCallBack(NoteLayoutCallback callBack) {
        mCallBack = callBack;
    }

    public void updateSurfaceShowState(boolean animating) {
        // Forwarded only when hosted by NotePadActivity.
        if (mContext instanceof NotePadActivity) {
            ((NotePadActivity) mContext).updateSurfaceShowState(animating);
        }
    }

    private void fitContentWithCutout() {
        // Narrow screens drop the padding; otherwise the helper fits the padding to the cutout.
        if (CommonUtils2.isNarrowScreen(mContext)) {
            setPadding(0, 0, 0, 0);
            return;
        }
        if (mFolderSideAnimationUtils != null) {
            mFolderSideAnimationUtils.fitContentWithCutout(this);
        }
    }

    private int changeLeftWidth(float displayRate) {
        // In wide mode with an expanded panel, the layout is made 212 dp wider than the screen.
        // The left width is the rate of the screen minus 68 dp. Example at density 3, taking 68 dp
        // as 204 px and 212 dp as 636 px, with screen 1800 and rate 0.4: left is (1800 - 204) *
        // 0.4 = 638 and the app width is 2436.
        int screenWidth = CommonUtils2.getScreenWidth(mContext);
        int appWidth = screenWidth;
        if (NoteSettingsManager.isWideMode(NoteSettingsManager.getInstance(mContext).getDisplayMode())
            && mIsExpand) {
            appWidth = screenWidth + CommonUtils2.dpToPx(mContext, 212.0);
        }
        mAppWidth = appWidth;
        int width = (screenWidth - CommonUtils2.dpToPx(mContext, 68.0));
        int leftWidth = (int) (width * displayRate);
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = appWidth;
        if (leftWidth != appWidth) {
            setLayoutParams(params);
        }
        return leftWidth;
    }

    private void updateViewSizeForCutout() {
        // Casts the context to an activity, and registers only in fold layout. The listener refits
        // the padding on the next layout and removes itself, so it runs once.
        if (!CommonUtils2.isFoldLayoutActive((Activity) mContext)) {
            return;
        }
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                fitContentWithCutout();
                removeOnLayoutChangeListener(this);
            }
        });
    }
}
