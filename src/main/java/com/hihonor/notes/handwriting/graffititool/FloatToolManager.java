/*
 * Places a floating pen tool bar over an Activity window and moves it around. addView inflates the
 * overlay, and initViews picks either the docked attach layout or one of three floating bars
 * (bottom, left, right); a global layout pass then places the bar at one of eight anchors built by
 * initMenuLocations. onTouch turns taps into tool clicks or unfolds a small bar, while drags
 * collapse the bar and snap it to an anchor through onToolbarDragged. mMenuStatus holds the
 * current anchor, orientation and small flag and is persisted to settings. mAnimatorSet holds the
 * single running animation.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import logging2.NotePadLog;

import java.math.BigDecimal;

import app.notes.util.NoteLog;

public class FloatToolManager implements View.OnTouchListener, GraffitiToolLayout.MenuStatusProvider {
    private static final String TAG = "FloatToolManager";
    /**
     * Preference read on most positioning paths. When true, a drag snaps by quadrant to a corner
     * in autoSmallPosition, initViews keeps the bar small, and uploadMenuStatus marks every new
     * state small.
     */
    private static final String KEY_AUTOMATIC_SWITCH = "NOTE_AUTOMATIC_SWITCH";
    /**
     * Settings written by uploadMenuStatus and read by initViews before the first initialization:
     * the orientation (0 bottom, 1 left, 2 right), the anchor index into mLocations (default 4)
     * and the small flag.
     */
    private static final String KEY_MENU_DIRECTION = "menu_direction";
    private static final String KEY_MENU_LOCATION = "menu_location";
    private static final String KEY_MENU_STATUS = "menu_status";
    /**
     * Message queued while item 13 is long-pressed; the handler turns it into a delete key click,
     * and onTouchUp removes any pending one.
     */
    private static final int MSG_DELETE_KEY = 101;

    /**
     * Set by addView. The view fields below are filled by initViews, so they stay null until
     * addView has run with an Activity that has a window.
     */
    private Context mContext;
    private Window mWindow;

    /**
     * Inflated overlay root. Anchors and touch points are raw screen pixels, and screenLocation
     * gives this view's screen origin to convert them.
     */
    private View mRootView;
    /**
     * Containers of the three floating bars. The show methods make one of them VISIBLE and the
     * rest INVISIBLE.
     */
    private View mBottomTool;
    private View mLeftTool;
    private View mRightTool;

    /**
     * Docked alternatives. initViews shows mAttachLayout when the bottom bar does not fit, and
     * mOpenLayout is the open view handed to the attach layout.
     */
    private AttachLayout mAttachLayout;
    private PhoneAttachLayout mPhoneAttachLayout;
    private OpenLayout mOpenLayout;

    /**
     * Tool layouts inside each container; each one has this manager as its touch listener and as
     * its MenuStatusProvider.
     */
    private GraffitiToolLayout mBottomToolLayout;
    private GraffitiToolLayout mLeftToolLayout;
    private GraffitiToolLayout mRightToolLayout;


    /**
     * Raw screen position and time of ACTION_DOWN; movement, tap and long-press checks all measure
     * from here.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Item pressed at down, found by pressItemAt on an expanded layout. It is 100 when the bar is
     * small or the view is not a tool layout; id 13 enables the repeating delete.
     */
    private int mTouchId;
    private long mDownTime;

    private GraffitiToolCallback mChangeListener;
    private ReadModeTipsListener mReadModeTipsListener;

    /**
     * Sizes in dp. TOOL_MARGIN separates a bar unfolded at a corner from the edge along its
     * length. The TOOL_SIZE values are bar lengths for setToolLayoutSize, and the TOOL_WIDTH
     * values are attach widths for setAttachWidth.
     */
    private static final int TOOL_MARGIN = 24;
    private static final float TOOL_SIZE_NORMAL = 492.25f;
    private static final float TOOL_SIZE_SCALE = 536.25f;
    private static final float TOOL_SIZE_WRITE = 576.25f;
    private static final float TOOL_WIDTH_NORMAL = 416.25f;
    private static final float TOOL_WIDTH_SCALE = 376.25f;
    private static final float TOOL_WIDTH_PAD_NORMAL = 376.25f;
    private static final float TOOL_WIDTH_PAD_SCALE = 336.25f;
    /**
     * The smallState of the last animateMenuTranslation call, or mDragSmall in autoSmallPosition.
     * A new small move is refused while it is true.
     */
    private boolean mPendingIsSmall;
    /**
     * Read mode tips are offered at most once per manager; showReadModeTips clears this flag.
     */
    private boolean mFirstShow = true;
    /**
     * Last value of the automatic switch preference, as read by isAutomaticSwitchOn.
     */
    private boolean mAutomaticSwitchOn;

    private static final float TOOL_WIDTH_NORMAL_WRITE = 416.25f;
    private static final float TOOL_WIDTH_SCALE_WRITE = 376.25f;
    /**
     * Corner radius in dp of an expanded bar. The outline providers add up to ROUND_MAX_LENGTH to
     * it, so a fully collapsed outline uses 18 + 56 = 74 dp.
     */
    static final float RADIUS = 18f;
    /**
     * Side in dp of the collapsed square outline of a small bar.
     */
    private static final float TOOL_PEN_SIZE = 72.0f;
    /**
     * Scale that layoutMenuByStatus applies to all three bars when the bottom bar is wider than
     * the root's width or height.
     */
    private static final float BASE_SCAL = 0.85f;
    static final float ROUND_MAX_LENGTH = 56.0F;
    private boolean mIsNewHandWriteView = false;
    private static final float INITIAL_SCALE = 1.0f;

    /**
     * Eight anchors keyed 0–7, in screen pixels: corners and edge centers, rebuilt by
     * initMenuLocations. mMenuStatus is one of these objects, so changing its flags also changes
     * the stored anchor until the next rebuild.
     */
    private SparseArray<FloatingMenuState> mLocations = new SparseArray<>();
    /**
     * Current anchor, with its orientation and small flag. It stays null until the first global
     * layout pass calls layoutMenuByStatus, and many methods return early while it is null.
     */
    private FloatingMenuState mMenuStatus;
    /**
     * The one animation allowed at a time. cancelAnimator finishes the old one before a new one is
     * stored; touch handling and refreshTools wait while it runs.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Latest touch in raw screen pixels. It is reset to the anchor on down, and
     * DragOutlineProvider reads it to move the bar.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * Once the first initViews has run, state comes from mMenuStatus instead of from settings.
     */
    private boolean mInitialized = false;
    /**
     * True when a floating bar is shown instead of the attach layout; isBottomMenu, isTopMenu and
     * getToolHeight branch on it.
     */
    private boolean mAttachOpen;
    /**
     * Extra translation that moveView adds. updateDragCollapse shrinks it to zero, so the bar
     * slides under the finger.
     */
    private float mOffsetY;
    private float mOffsetX;
    /**
     * Scale offset of the dragged layout. It is captured when movement first reaches 25 px and
     * added to the touch point while the bar follows the finger.
     */
    private PointF mOffset;
    private boolean mIsLongPressed = false;
    private boolean mTouching = false;
    /**
     * Set by moveView during a touch. It stops long-press detection and makes ACTION_CANCEL snap
     * the bar.
     */
    private boolean mViewTranslated = false;
    /**
     * Set once movement from the down point reaches 25 px in a gesture.
     */
    private boolean mMoved;
    private boolean mAutomaticSwitch;
    /**
     * True from addContentView in addView until removeView detaches the overlay.
     */
    private boolean mAttached = false;

    /**
     * Creates a manager that does not use the new HandWriteView.
     */
    public FloatToolManager() {
        this(false);
    }

    /**
     * Creates a manager.
     *
     * @param isNewHandWriteView true if this instance uses the new HandWriteView, false otherwise.
     */
    public FloatToolManager(boolean isNewHandWriteView) {
        this.mIsNewHandWriteView = isNewHandWriteView;
    }

    /**
     * Sends a delete key click to the tool listener when a delete message is received.
     */
    private Handler mHandler = new Handler() {
        // Handler() binds to the looper of the thread that builds the manager. A delete message
        // calls mChangeListener, so setToolClickListener must have run before item 13 can be
        // long-pressed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_DELETE_KEY:
                    mChangeListener.onKeyClick(KeyEvent.KEYCODE_DEL);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fits the attach layout to the root width. The scale is root / attach, truncated to one
     * decimal, or 1 if the layout fits. Example: an attach layout of 1200 px in a 1000 px root
     * gives 0.833, stored as 0.8. The attach and open layouts both scale about their bottom
     * center, so they stay on the bottom edge.
     */
    private void scaleAttachLayout() {
        int attachWidth = mAttachLayout.getMeasuredWidth();
        int maxWidth = mRootView.getMeasuredWidth();
        float scale;
        if (attachWidth > maxWidth) {
            scale = (float) maxWidth / attachWidth;
            // Going through the float's decimal string avoids binary float noise. ROUND_DOWN never
            // rounds up, so the scaled layout is never wider than the root.
            BigDecimal bigDecimal = new BigDecimal(Float.toString(scale));
            scale = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        } else {
            scale = INITIAL_SCALE;
        }
        mAttachLayout.setScaleX(scale);
        mAttachLayout.setScaleY(scale);
        mAttachLayout.setPivotX(mAttachLayout.getMeasuredWidth() / 2);
        mAttachLayout.setPivotY(mAttachLayout.getMeasuredHeight());

        mOpenLayout.setScaleX(scale);
        mOpenLayout.setScaleY(scale);
        mOpenLayout.setPivotX(mOpenLayout.getMeasuredWidth() / 2);
        mOpenLayout.setPivotY(mOpenLayout.getMeasuredHeight());

        final int mRadius = CommonUtils2.dpToPx(mContext, RADIUS);
        mAttachLayout.setClipToOutline(true);
        mAttachLayout.setToolClickListener(mChangeListener);
        // The outline reaches mRadius below the view, so under clipping only the top corners look
        // rounded.
        mAttachLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                outline.setRoundRect(0, 0, width, height + mRadius, mRadius);
            }
        });
        showReadModeTips(mAttachLayout);
    }

    /**
     * Runs on a tap on a small bar. With the automatic switch on, the bar unfolds in place against
     * its current corner. Otherwise it moves to an edge-center anchor chosen from its corner and
     * orientation.
     */
    private void cornerUnfoldAnimation(GraffitiToolLayout layout) {
        mAutomaticSwitch = CommonUtils2.
                getBoolPref(mContext, KEY_AUTOMATIC_SWITCH, false);
        if (mAutomaticSwitch) {
            int targetX = 0;
            int targetY = 0;
            int magrinValue = CommonUtils2.dpToPx(mContext, TOOL_MARGIN);
            // Target center of the expanded bar, relative to the root. It sits half the bar's size
            // in from each edge it touches, plus TOOL_MARGIN along the bar's length. Example:
            // LEFT_TOP with a 400×80 px bottom bar and a 72 px margin gives (272, 40).
            switch (mMenuStatus.getStatus()) {
                case LEFT_TOP:
                    if (isBottomLayout()) {
                        targetX = mBottomTool.getWidth() / 2 + magrinValue;
                        targetY = mBottomTool.getHeight() / 2;
                    } else {
                        targetX = mLeftTool.getWidth() / 2;
                        targetY = mLeftTool.getHeight() / 2 + magrinValue;
                    }
                    break;
                case RIGHT_TOP:
                    if (isBottomLayout()) {
                        targetX = mRootView.getWidth() - mBottomTool.getWidth() / 2 - magrinValue;
                        targetY = mBottomTool.getHeight() / 2;
                    } else {
                        targetX = mRootView.getWidth() - mLeftTool.getWidth() / 2;
                        targetY = mLeftTool.getHeight() / 2 + magrinValue;
                    }
                    break;
                case LEFT_BOTTOM:
                    if (isBottomLayout()) {
                        targetX = mBottomTool.getWidth() / 2 + magrinValue;
                        targetY = mRootView.getHeight() - mBottomTool.getHeight() / 2;
                    } else {
                        targetX = mLeftTool.getWidth() / 2;
                        targetY = mRootView.getHeight() - mLeftTool.getHeight() / 2
                                - magrinValue;
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (isBottomLayout()) {
                        targetX = mRootView.getWidth() - mBottomTool.getWidth() / 2 - magrinValue;
                        targetY = mRootView.getHeight() - mBottomTool.getHeight() / 2;
                    } else {
                        targetX = mRootView.getWidth() - mLeftTool.getWidth() / 2;
                        targetY = mRootView.getHeight() - mLeftTool.getHeight() / 2
                                - magrinValue;
                    }
                    break;
                default:
                    break;

            }
            PointF point = mMenuStatus.getPosition();
            int offsetX = (int) point.x;
            int offsetY = (int) point.y;

            int[] location = screenLocation();
            int toolOffX = location[0];
            int toolOffY = location[1];

            // Marks the bar as unfolded at a corner, so animateMenuTranslation unfolds it instead
            // of keeping a small circle, and updateUnfoldPosition fades out the scale offset.
            // mMenuStatus itself is not replaced on this path.
            mCornerUnfolded = true;
            animateMenuTranslation(offsetX, toolOffX + targetX,
                    offsetY, toolOffY + targetY, false);

        } else {
            FloatingMenuState res;
            // Index into mLocations: 3 top center, 1 left center, 6 right center, 4 bottom center
            // (the default). Example: LEFT_TOP on a left bar gives 1, and RIGHT_BOTTOM on a bottom
            // bar keeps 4.
            int planNumber = 4;
            switch (mMenuStatus.getStatus()) {
                case LEFT_TOP:
                    if (isBottomLayout()) {
                        planNumber = 3;
                    } else {
                        planNumber = 1;
                    }
                    break;
                case RIGHT_TOP:
                    if (isBottomLayout()) {
                        planNumber = 3;
                    } else {
                        planNumber = 6;
                    }
                    break;
                case LEFT_BOTTOM:
                    if (!isBottomLayout()) {
                        planNumber = 1;
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (!isBottomLayout()) {
                        planNumber = 6;
                    }
                    break;
                default:
                    break;

            }


            PointF point = mMenuStatus.getPosition();

            int offsetX = (int) point.x;
            int offsetY = (int) point.y;

            res = this.mLocations.get(planNumber);
            // uploadMenuStatus makes the center anchor current, recomputes its small flag and
            // persists it before the move starts.
            uploadMenuStatus(res);
            int targetRawX = (int) res.getPosition().x;
            int targetRawY = (int) res.getPosition().y;

            animateMenuTranslation(offsetX, targetRawX, offsetY, targetRawY, false);

        }
    }

    /**
     * end() first jumps the running set to its final values, firing end listeners; then cancel()
     * runs and the field is cleared. A set that is not running is left in place.
     */
    private void cancelAnimator() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.end();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    /**
     * Finds the views and chooses between docked and floating display. addView calls it once, then
     * again on every layout change of the root. Each call registers another global layout listener
     * that places the bar once sizes are known.
     */
    private void initViews() {
        updateSketchLayoutParams();
        int orientation;
        int status;
        boolean small;

        // After the first run the live state wins over settings, and the automatic switch forces a
        // small bar.
        if (mInitialized && mMenuStatus != null) {
            orientation = mMenuStatus.getOrientation();
            status = mMenuStatus.getStatus().getValue();
            if (CommonUtils2.getBoolPref(mContext, KEY_AUTOMATIC_SWITCH, false)) {
                small = true;
            } else {
                small = mMenuStatus.isSmall();
            }

        } else {
            // First run: the stored orientation (default 0, bottom), anchor (default 4, bottom
            // center) and small flag (default false).
            orientation = CommonUtils2.getIntSetting(mContext,
                    KEY_MENU_DIRECTION, 0);
            status = CommonUtils2.getIntSetting(mContext, KEY_MENU_LOCATION,
                    4);
            small = CommonUtils2.getBoolPref(mContext, KEY_MENU_STATUS, false);
        }

        mInitialized = true;
        final int finalOrientation = orientation;
        final boolean finalSmall = small;
        final int finalStatus = status;
        // Positioning waits for a layout pass in which the root matches the decor size, so
        // measured sizes are final; with the stylus feature the listener stays registered until
        // that happens, otherwise it is removed after its first pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While an animation runs this pass is skipped; the listener stays registered and
                // tries again on the next pass.
                if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                    return;
                }
                // The root counts as full size when its measured width equals the decor width, its
                // measured height equals the decor height, or its width equals the decor width
                // minus notchSize[1].
                if (HnEngineFactory.isHnStylusFeatureExist()
                        && HnEngineFactory.checkPaintEngineAvailable()) {
                    int[] notchSize = HwNotchSizeUtil.getNotchSize();
                    if ((mRootView.getMeasuredWidth() == mWindow.getDecorView().getWidth())
                            || (mRootView.getMeasuredHeight()
                            == mWindow.getDecorView().getHeight())
                            || (mRootView.getMeasuredWidth()
                            == mWindow.getDecorView().getWidth() - notchSize[1])) {
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Docked mode only needs scaling. A floating bar is placed from the live
                        // state if there is one; otherwise it uses the values captured when this
                        // listener was made.
                        if (FloatToolManager.this.mAttachLayout.getVisibility() == View.VISIBLE) {
                            scaleAttachLayout();
                        } else {
                            if (mMenuStatus != null) {
                                if (CommonUtils2.getBoolPref(mContext,
                                        KEY_AUTOMATIC_SWITCH, false)) {
                                    layoutMenuByStatus(mMenuStatus.getOrientation(), true,
                                            mMenuStatus.getStatus().getValue());
                                } else {
                                    layoutMenuByStatus(mMenuStatus.getOrientation(), mMenuStatus.isSmall(),
                                            mMenuStatus.getStatus().getValue());
                                }
                            } else {
                                layoutMenuByStatus(finalOrientation, finalSmall, finalStatus);
                            }
                        }

                    }
                } else {
                    // Without the stylus feature, both attach layouts are scaled on the first pass
                    // whatever their visibility, and the listener is removed.
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scalePhoneAttachLayout();
                    scaleAttachLayout();
                }
                // Runs on every pass that is not skipped. The open view's outline is a square
                // whose side is the view width, with a corner radius equal to the view height.
                mOpenLayout.setClipToOutline(true);
                mOpenLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int width = view.getWidth();
                        int height = view.getHeight();
                        outline.setRoundRect(0, 0, width, width, height);
                    }
                });
            }
        });
        // All three containers use the same id for their inner tool layout, so each lookup is
        // scoped to its own container.
        mBottomTool = mRootView.findViewById(R.id.bottom_tool);
        mLeftTool = mRootView.findViewById(R.id.left_tool);
        mRightTool = mRootView.findViewById(R.id.right_tool);

        mAttachLayout = mRootView.findViewById(R.id.attach_bottom_tool);
        mAttachLayout.setIsNewHandWriteView(mIsNewHandWriteView);

        mPhoneAttachLayout = mRootView.findViewById(R.id.pen_tool);
        mPhoneAttachLayout.setIsNewHandWriteView(mIsNewHandWriteView);

        mOpenLayout = mRootView.findViewById(R.id.view_open_span);


        mBottomToolLayout = mBottomTool.findViewById(R.id.tool_layout);
        mBottomToolLayout.setIsNewHandWriteView(mIsNewHandWriteView);
        // setSmallCallBack(this) lets the layout ask getMenuStatus whether the bar is small.
        mBottomToolLayout.setSmallCallBack(this);
        mBottomToolLayout.setOnTouchListener(this);

        mLeftToolLayout = mLeftTool.findViewById(R.id.tool_layout);
        mLeftToolLayout.setIsNewHandWriteView(mIsNewHandWriteView);
        mLeftToolLayout.setSmallCallBack(this);
        mLeftToolLayout.setOnTouchListener(this);

        mRightToolLayout = mRightTool.findViewById(R.id.tool_layout);
        mRightToolLayout.setIsNewHandWriteView(mIsNewHandWriteView);
        mRightToolLayout.setSmallCallBack(this);
        mRightToolLayout.setOnTouchListener(this);

        // Clipping makes the outline providers set during animations shape what is drawn.
        mBottomTool.setClipToOutline(true);
        mLeftTool.setClipToOutline(true);
        mRightTool.setClipToOutline(true);

        // useAttachLayout returns true, so the attach layout receives the open view and the
        // measurement below decides between docked and floating.
        boolean attach = useAttachLayout();
        if (attach) {
            mAttachLayout.setOpenView(mOpenLayout);
        } else {
            mPhoneAttachLayout.setOpenView(mOpenLayout);
        }
        boolean isLandscape;
        if (attach) {
            // Measures the bottom bar at its natural size. If 85% of that exceeds the decor width
            // or height, or the Activity is in split-window mode, the docked attach layout is
            // shown. Example: a natural width of 1200 px gives 1020 px, which is more than a 1000
            // px decor width, so the bar is docked.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mBottomTool.measure(spec, spec);
            double scaledWidth = mBottomTool.getMeasuredWidth() * 0.85;
            isLandscape = scaledWidth > mWindow.getDecorView().getMeasuredWidth()
                    || scaledWidth > mWindow.getDecorView().getMeasuredHeight();
            if (isLandscape
                    || ((mContext instanceof Activity)
                    && CommonUtils2.isInSplitWindow((Activity) mContext))) {
                // restoreSelectedTool runs only when the attach layout was not already visible,
                // since this method repeats on every layout change.
                if (mAttachLayout.getVisibility() != View.VISIBLE) {
                    mAttachLayout.restoreSelectedTool();
                }
                mAttachLayout.setVisibility(View.VISIBLE);
                mLeftTool.setVisibility(View.INVISIBLE);
                mBottomTool.setVisibility(View.INVISIBLE);
                mRightTool.setVisibility(View.INVISIBLE);
                mOpenLayout.setVisibility(View.VISIBLE);
                mAttachOpen = false;
            } else {
                // Floating mode: orientation 1 shows the left bar, 2 the right bar, and anything
                // else the bottom bar, each in the chosen small state.
                if (orientation == 1) {
                    showLeftTool(small);
                } else if (orientation == 2) {
                    showRightTool(small);
                } else {
                    showBottomTool(small);
                }
                mOpenLayout.setVisibility(View.GONE);
                mAttachOpen = true;
            }
        } else {
            mPhoneAttachLayout.setVisibility(View.VISIBLE);
            mAttachLayout.setVisibility(View.GONE);
            mLeftTool.setVisibility(View.GONE);
            mBottomTool.setVisibility(View.GONE);
            mRightTool.setVisibility(View.GONE);
            mAttachOpen = false;
        }

    }

    private boolean useAttachLayout() {
        return true;
    }

    /**
     * Makes status, an entry of mLocations, the current state and persists it. Orientation carries
     * over from the previous state but must match the side: a left corner turns 2 into 1, a right
     * corner turns 1 into 2, top and bottom center force 0, left center forces 1, right center
     * forces 2. Example: a right bar dropped at LEFT_BOTTOM becomes a left bar. If status or
     * mMenuStatus is null, nothing changes and a warning is logged.
     */
    private void uploadMenuStatus(FloatingMenuState status) {
        if (status != null && mMenuStatus != null) {
            int orientation = mMenuStatus.getOrientation();
            mMenuStatus = status;
            switch (status.getStatus()) {
                case LEFT_TOP:
                case LEFT_BOTTOM:
                    mMenuStatus.setOrientation(orientation);
                    if (orientation == 2) {
                        mMenuStatus.setOrientation(1);
                    }
                    break;
                case RIGHT_TOP:
                case RIGHT_BOTTOM:
                    mMenuStatus.setOrientation(orientation);
                    if (orientation == 1) {
                        mMenuStatus.setOrientation(2);
                    }
                    break;
                case TOP_CENTER:
                case BOTTOM_CENTER:
                    mMenuStatus.setOrientation(0);
                    break;
                case LEFT_CENTER:
                    mMenuStatus.setOrientation(1);
                    break;
                case RIGHT_CENTER:
                    mMenuStatus.setOrientation(2);
                    break;
                default:
                    break;
            }
            // Reads as (not a center edge and not unfolded at a corner) or automatic switch on;
            // such states are small, and all others are large.
            if (!mMenuStatus.isCenterEdge() && !mCornerUnfolded || isAutomaticSwitchOn()) {
                mMenuStatus.setSmall(true);
            } else {
                mMenuStatus.setSmall(false);
            }
            // A drag flagged as an air slide (mDragSmall) does not overwrite the stored anchor.
            // The small flag and orientation are stored in every case.
            if (!mDragSmall) {
                CommonUtils2.putIntSetting(mContext, KEY_MENU_LOCATION, mMenuStatus.getStatus().getValue());
            }
            CommonUtils2.putBoolean(mContext, KEY_MENU_STATUS, mMenuStatus.isSmall());
            CommonUtils2.putIntSetting(mContext, KEY_MENU_DIRECTION, mMenuStatus.getOrientation());
            return;
        }
        NotePadLog.warn(TAG, "uploadMenuStatus: mMenuStatus == null ? " + (mMenuStatus == null));
    }

    /**
     * Orientation 0 is bottom, 1 left and 2 right. All three checks return false while mMenuStatus
     * is null, so callers whose last branch is the bottom bar use the bottom bar.
     */
    private boolean isBottomLayout() {
        return mMenuStatus != null && mMenuStatus.getOrientation() == 0;
    }

    private boolean isLeftLayout() {
        return mMenuStatus != null && mMenuStatus.getOrientation() == 1;
    }

    private boolean isRightLayout() {
        return mMenuStatus != null && mMenuStatus.getOrientation() == 2;
    }

    /**
     * True while a bar is expanded at a corner after a tap. It is cleared at touch down and
     * whenever a small state is animated.
     */
    private boolean mCornerUnfolded = false;

    /**
     * Starts when a drag begins on an expanded bar. Over 500 ms the outline shrinks to the 72 dp
     * square, and the gap between layout.getOffset() and the touch point fades to zero.
     * ValueAnimator.ofInt(0, 0) serves only as a clock; just its animated fraction is used. The
     * layout adds its own collapse animations to the same set.
     */
    private void collapseDragAnimation(GraffitiToolLayout layout, float offsetX, float offsetY) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
        valueAnimator.setDuration(500);
        float value = CommonUtils2.dpToPx(mRootView.getContext(), TOOL_PEN_SIZE);
        final View view = getToolView(layout);
        PointF targetCenter = layout.getShrinkCenter();
        PointF originCenter = layout.getOffset();
        final float tranX = (originCenter.x - offsetX);
        final float tranY = (originCenter.y - offsetY);
        valueAnimator.addUpdateListener((a) -> updateDragCollapse(tranX, tranY, view, targetCenter, value,
                layout, a));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        layout.collapsePenAnimation(animatorSet);
        cancelAnimator();
        mAnimatorSet = animatorSet;
        mAnimatorSet.start();
    }

    /**
     * Shows a small bar as a TOOL_PEN_SIZE square outline around the layout's shrink center, with
     * a corner radius equal to that size. It moves the bar's center to the anchor plus the
     * layout's scale offset. Does nothing without a view, a layout or a state.
     */
    private void applySmallOutline(View view, GraffitiToolLayout layout) {
        if (view != null && layout != null && mMenuStatus != null) {
            PointF targetCenter = layout.getShrinkCenter();
            int size = CommonUtils2.dpToPx(view.getContext(), TOOL_PEN_SIZE);
            PointF offsetPoint = layout.getScaleOffset();
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float left = targetCenter.x - size / 2;
                    float top = targetCenter.y - size / 2;
                    outline.setRoundRect((int) left, (int) top, (int) (left + size), (int) (top + size), size);
                }
            });
            moveView(view, mMenuStatus.getPosition().x + offsetPoint.x,
                    mMenuStatus.getPosition().y + offsetPoint.y);
        }
    }

    /**
     * Sets the attach layout's width in dp. The cast requires its layout params to be FrameLayout
     * params.
     */
    private void setAttachWidth(float dp) {
        if (mAttachLayout != null) {
            ViewGroup.LayoutParams layoutParams = mAttachLayout.getLayoutParams();
            if (layoutParams != null) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                frameLayoutParams.width = CommonUtils2.dpToPx(mContext, dp);
                mAttachLayout.setLayoutParams(frameLayoutParams);
            }
        }
    }

    /**
     * Translates view so its center lands on the screen point (x, y), taking its laid-out position
     * as the root's top-left, then adds mOffsetX and mOffsetY. Example: x 500, width 200, root at
     * screen x 0 and no offset give translationX 400.
     */
    private void moveView(View view, float x, float y) {
        if (mTouching) {
            mViewTranslated = true;
        }
        int[] location = screenLocation();
        int framex = location[0];
        int framey = location[1];

        view.setTranslationX(x - view.getWidth() / 2 - framex + mOffsetX);
        view.setTranslationY(y - view.getHeight() / 2 - framey + mOffsetY);
    }


    /**
     * mFirstShow is cleared before the listener and tip view are checked, so the first call uses
     * up the only chance even when nothing is shown.
     */
    private void showReadModeTips(View view) {
        if (mFirstShow) {
            mFirstShow = false;
            if (mReadModeTipsListener != null) {
                if (view != null) {
                    View tipView = view.findViewById(R.id.menu_keyboard);
                    if (tipView != null) {
                        mReadModeTipsListener.showTips(tipView);
                    }
                }
            }
        }
    }

    /**
     * Returns whichever of the three anchors is closest to (x, y) by straight-line distance; ties
     * go to the earlier argument. All three must be non-null. Example: a touch at (100, 1000)
     * against anchors (144, 144), (144, 1000) and (144, 1856) picks the second, 44 px away.
     */
    private FloatingMenuState nearestMenuStatus(
            float x, float y, FloatingMenuState bean1,
            FloatingMenuState bean2, FloatingMenuState bean3) {
        float disDxBean1 = Math.abs(x - bean1.getPosition().x);
        float disDyBean1 = Math.abs(y - bean1.getPosition().y);
        double distanceBean1 = Math.sqrt(disDxBean1 * disDxBean1 + disDyBean1 * disDyBean1);

        float disDxBean2 = Math.abs(x - bean2.getPosition().x);
        float disDyBean2 = Math.abs(y - bean2.getPosition().y);
        double distanceBean2 = Math.sqrt(disDxBean2 * disDxBean2 + disDyBean2 * disDyBean2);

        float disDxBean3 = Math.abs(x - bean3.getPosition().x);
        float disDyBean3 = Math.abs(y - bean3.getPosition().y);
        double distanceBean3 = Math.sqrt(disDxBean3 * disDxBean3 + disDyBean3 * disDyBean3);
        double min = Math.min(Math.min(distanceBean1, distanceBean2), distanceBean3);
        if (min == distanceBean1) {
            return bean1;
        } else if (min == distanceBean2) {
            return bean2;
        } else {
            return bean3;
        }
    }

    /**
     * Only for SketchActivity: sizes the root to the screen height minus the navigation bar, or to
     * the full screen height when the taskbar is pinned. Example: a 2400 px screen with a 120 px
     * bar gives 2280 px.
     */
    private void updateSketchLayoutParams() {
        int navigationBarHeight;
        if (mContext != null && mContext instanceof SketchActivity) {
            navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(mContext);
            if (CommonUtils2.isTaskbarPinned()) {
                NotePadLog.info(TAG,
                        "updateSketchLayoutParams isTaskbarEffectivePinned navigationBarHeight 0");
                navigationBarHeight = 0;
            }
            int screenHeight = CommonUtils2.getScreenHeight(mContext);
            if (mRootView != null) {
                if (mRootView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                    layoutParams.height = screenHeight - navigationBarHeight;
                    mRootView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Maps a layout's direction to its container: 0 is bottom, 1 is left, and anything else is
     * right.
     */
    private View getToolView(GraffitiToolLayout layout) {
        View toolView;
        if (layout.getDirection() == 0) {
            toolView = mBottomTool;
        } else if (layout.getDirection() == 1) {
            toolView = mLeftTool;
        } else {
            toolView = mRightTool;
        }
        return toolView;
    }

    /**
     * Root's top-left corner on screen. Anchors and touch points are in screen coordinates, so
     * subtracting this gives root-relative values.
     */
    private int[] screenLocation() {
        int[] location = {0, 0};
        mRootView.getLocationOnScreen(location);
        return location;
    }

    /**
     * Bounds of the current bar's outline as its provider computes it now, in the view's own
     * coordinates. It serves as the hit area on down and, in onTouchMove, tells an expanded
     * outline from a collapsed square one.
     */
    private Rect getLayoutOutlineRect() {
        View view;
        if (isLeftLayout()) {
            view = mLeftTool;
        } else if (isRightLayout()) {
            view = mRightTool;
        } else {
            view = mBottomTool;


        }
        ViewOutlineProvider outlineProvider = view.getOutlineProvider();
        Outline outline = new Outline();
        outlineProvider.getOutline(view, outline);
        Rect rect = new Rect();
        outline.getRect(rect);
        return rect;
    }

    /**
     * Reads the preference on every call and caches it in mAutomaticSwitchOn.
     */
    private boolean isAutomaticSwitchOn() {
        mAutomaticSwitchOn = CommonUtils2.
                getBoolPref(mContext, KEY_AUTOMATIC_SWITCH, false);
        return mAutomaticSwitchOn;
    }

    /**
     * Picks three candidate positions from the angle of the touch point and moves the menu to the nearest one.
     */
    private void positionLocal() {
        // The root's two diagonals split it into four triangles, and each triangle maps to the
        // three anchors on its edge. diagonal is the angle of the top-left to bottom-right
        // diagonal, atan(height / width), with the ratio rounded to two decimals.
        int[] location = screenLocation();
        BigDecimal rootHeight = new BigDecimal(mRootView.getHeight());
        BigDecimal rootWidth = new BigDecimal(mRootView.getWidth());
        int secondIndex = 1;
        BigDecimal touchDy = new BigDecimal(mTouchY - location[1]);
        int firstIndex = 2;
        double diagonal = Math.atan(rootHeight.divide(rootWidth, 2, BigDecimal.ROUND_HALF_UP)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        // A touch exactly on the left or right edge would divide by zero, which makes
        // BigDecimal.divide throw, so that distance becomes 1 px.
        int toRight = mRootView.getWidth() - mTouchX + location[0];
        if (toRight == 0) {
            toRight = 1;
        }
        int toLeft = mTouchX - location[0];
        if (toLeft == 0) {
            toLeft = 1;
        }
        // leftAngle is the angle at the root's top-left corner between the top edge and the line
        // to the touch; rightAngle is the same angle at the top-right corner. Comparing each with
        // the diagonal angle shows which side of each diagonal the touch is on.
        double rightAngle = Math.atan(touchDy.divide(new BigDecimal(toRight), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
        double leftAngle = Math.atan(touchDy.divide(new BigDecimal(toLeft), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
        double diagonalDegrees = Math.toDegrees(diagonal);
        double rightDegrees = Math.toDegrees(rightAngle);
        double leftDegrees = Math.toDegrees(leftAngle);
        int thirdIndex;
        // The left triangle (leftDegrees ≥ diagonal ≥ rightDegrees) gives anchors 0, 1, 2. The top
        // triangle (both angles ≤ diagonal) gives 0, 3, 5, the right triangle gives 5, 6, 7, and
        // the bottom triangle (both ≥ diagonal) gives 2, 4, 7. Leftover cases fall back to 0, 1,
        // 2. Example: a 1000×2000 root at the screen origin has diagonal atan(2.00) = 63.4°. A
        // touch at (100, 1000) gives rightDegrees 48.0 and leftDegrees 84.3, so the left column
        // applies and LEFT_CENTER is nearest.
        if (!(diagonalDegrees >= rightDegrees) || !(diagonalDegrees <= leftDegrees)) {
            if (diagonalDegrees >= rightDegrees && diagonalDegrees >= leftDegrees) {
                if (!(leftDegrees < 0.0) || rightDegrees < 0.0) {
                    secondIndex = 3;
                    firstIndex = 0;
                    thirdIndex = 5;
                } else {
                    thirdIndex = 2;
                    firstIndex = 0;
                }
            } else {
                thirdIndex = 7;
                if (diagonalDegrees <= rightDegrees && diagonalDegrees >= leftDegrees) {
                    secondIndex = 6;
                    firstIndex = 5;
                } else if (diagonalDegrees <= rightDegrees && diagonalDegrees <= leftDegrees) {
                    secondIndex = 4;
                } else {
                    thirdIndex = 2;
                    firstIndex = 0;
                }
            }
        } else {
            thirdIndex = 2;
            firstIndex = 0;
        }
        if (mLocations == null) {
            NotePadLog.debug(TAG, "positionLocal: mLocations == null");
            return;
        }
        FloatingMenuState bean1 = mLocations.get(firstIndex);
        FloatingMenuState bean2 = mLocations.get(secondIndex);
        FloatingMenuState bean3 = mLocations.get(thirdIndex);
        if (bean1 != null && bean2 != null && bean3 != null) {
            FloatingMenuState bean = nearestMenuStatus(mTouchX, mTouchY, bean1, bean2, bean3);
            if (bean == null) {
                NotePadLog.debug(TAG, "positionLocal: bean == null");
                return;
            }
            // The chosen anchor becomes the state and is persisted before the bar animates from
            // the finger to it. Passing smallState false means only a null state can stop the
            // move.
            uploadMenuStatus(bean);
            animateMenuTranslation(mTouchX, (int) bean.getPosition().x,
                    mTouchY, (int) bean.getPosition().y, false);
            return;
        }
        NotePadLog.debug(TAG, "positionLocal: bean1 == null || bean2 == null || bean3 == null");
    }

    /**
     * Snapping with the automatic switch on: the touch's quadrant of the root picks a corner
     * (top-left 0, bottom-left 2, top-right 5, bottom-right 7). A small bar, or a call with the
     * flag set (onToolbarDragged passes dragIt), just moves there. An expanded bar collapses to
     * its square while it moves.
     */
    private void autoSmallPosition(boolean isAirSlide) {
        if (mMenuStatus == null) {
            NotePadLog.warn(TAG,
                    "autoSmallPositionLocal: menuStatus is null,so return");
            return;
        }
        boolean small = mMenuStatus.isSmall();
        int targetX = (int) mMenuStatus.getPosition().x;
        int targetY = (int) mMenuStatus.getPosition().y;
        int[] location = screenLocation();

        FloatingMenuState targetState;
        if (mTouchX - location[0] < mRootView.getWidth() / 2) {
            if (mTouchY - location[1] < mRootView.getHeight() / 2) {
                targetState = mLocations.get(0);
            } else {
                targetState = mLocations.get(2);
            }
        } else {
            if (mTouchY - location[1] < mRootView.getHeight() / 2) {
                targetState = mLocations.get(5);
            } else {
                targetState = mLocations.get(7);
            }
        }
        if (!isAirSlide) {
            // Without the flag, a state that is not one of the center anchors 3, 1, 6 or 4 keeps
            // its own anchor instead of the quadrant corner.
            if ((mMenuStatus.getStatus().getValue() != 3)
                    && (mMenuStatus.getStatus().getValue() != 1)
                    && (mMenuStatus.getStatus().getValue() != 6)
                    && (mMenuStatus.getStatus().getValue() != 4)) {
                targetState = mLocations.get(mMenuStatus.getStatus().getValue());
            }
        }
        uploadMenuStatus(targetState);
        if (targetState != null) {
            // mDragSmall is passed as smallState, so animateMenuTranslation refuses an air-slide
            // snap unless an unfold is in progress and no small move is pending.
            if (isAirSlide || small) {
                animateMenuTranslation(mTouchX, (int) targetState.getPosition().x,
                        mTouchY, (int) targetState.getPosition().y, mDragSmall);
                return;
            }

            cancelAnimator();
            PointF offsetPoint;
            View view;
            GraffitiToolLayout layout;
            if (isLeftLayout()) {
                offsetPoint = mLeftToolLayout.getScaleOffset();
                layout = mLeftToolLayout;
                view = mLeftTool;
            } else if (isRightLayout()) {
                offsetPoint = mRightToolLayout.getScaleOffset();
                layout = mRightToolLayout;
                view = mRightTool;
            } else {
                offsetPoint = mBottomToolLayout.getScaleOffset();
                layout = mBottomToolLayout;
                view = mBottomTool;
            }

            // A bar unfolded at a corner starts from its expanded center, half its size in from
            // the corner's edges and without TOOL_MARGIN, rather than from the anchor.
            if (mCornerUnfolded) {

                int height = 0;
                int width = 0;
                switch (mMenuStatus.getStatus()) {
                    case LEFT_TOP:
                        if (isBottomLayout()) {
                            width = mBottomTool.getWidth() / 2;
                        } else {
                            width = mLeftTool.getWidth() / 2;
                        }
                        if (isBottomLayout()) {
                            height = mBottomTool.getHeight() / 2;
                        } else {
                            height = mLeftTool.getHeight() / 2;
                        }
                        break;
                    case LEFT_BOTTOM:
                        if (isBottomLayout()) {
                            width = mBottomTool.getWidth() / 2;
                        } else {
                            width = mLeftTool.getWidth() / 2;
                        }
                        if (isBottomLayout()) {
                            height = mRootView.getHeight() - mBottomTool.getHeight() / 2;
                        } else {
                            height = mRootView.getHeight() - mLeftTool.getHeight() / 2;
                        }
                        break;
                    case RIGHT_TOP:
                        if (isBottomLayout()) {
                            width = mRootView.getWidth() - mBottomTool.getWidth() / 2;
                        } else {
                            width = mRootView.getWidth() - mLeftTool.getWidth() / 2;
                        }
                        if (isBottomLayout()) {
                            height = mBottomTool.getHeight() / 2;
                        } else {
                            height =  mLeftTool.getHeight() / 2;
                        }
                        break;
                    case RIGHT_BOTTOM:
                        if (isBottomLayout()) {
                            width = mRootView.getWidth() - mBottomTool.getWidth() / 2;
                        } else {
                            width = mRootView.getWidth() - mLeftTool.getWidth() / 2;
                        }
                        if (isBottomLayout()) {
                            height = mRootView.getHeight() - mBottomTool.getHeight() / 2;
                        } else {
                            height = mRootView.getHeight() - mLeftTool.getHeight() / 2;
                        }
                        break;
                    default:
                        break;

                }
                targetX = width + location[0];
                targetY = height + location[1];
            }

            // An air-slide collapse counts as a pending small move and ends the corner-unfolded
            // state.
            mPendingIsSmall = mDragSmall;
            if (mPendingIsSmall) {
                mCornerUnfolded = false;
            }

            // Outline track: each frame an ExpandOutlineProvider shrinks the full bar to the 72 dp
            // square around the shrink center, over 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);

            valueAnimator.setInterpolator(
                    new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
            valueAnimator.setDuration(500);
            float value = CommonUtils2.dpToPx(mRootView.getContext(), TOOL_PEN_SIZE);
            final View targetView = getToolView(layout);
            final PointF targetCenter = layout.getShrinkCenter();
            valueAnimator.addUpdateListener((a) -> updateCornerOutline(targetView, targetCenter, value, a));
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimator);
            layout.collapsePenAnimation(animatorSet);
            mUnfolding = false;

            // Position track, played in the same set: it moves from the start point to the corner
            // anchor, and the scale offset grows from 0 to full so the square ends where a small
            // bar sits.
            ValueAnimator moveAnimator = ValueAnimator.ofInt(0, 0);
            moveAnimator.setDuration(500);
            moveAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
            int tarX = (int) targetState.getPosition().x;
            int tarY = (int) targetState.getPosition().y;
            int finalTargetY = targetY;
            int finalTargetX = targetX;
            moveAnimator.addUpdateListener((a) -> updateMenuPosition(finalTargetX, tarX, offsetPoint,
                    finalTargetY, tarY, view, a));
            animatorSet.playTogether(moveAnimator);
            mAnimatorSet = animatorSet;
            animatorSet.start();
        }
    }

    /**
     * Moves the bar from (originX, originY) to (targetRawX, targetRawY), in screen pixels, over
     * 500 ms. A small move is refused when a small move is already pending or no unfold is
     * running. A small state that is not unfolded at a corner keeps a static square outline.
     * Otherwise the bar is marked large, and unfoldAnimation grows its outline during the move.
     */
    private void animateMenuTranslation(
            int originX, int targetRawX,
            int originY, int targetRawY, boolean smallState) {

        if ((mPendingIsSmall && smallState) || (!mUnfolding && smallState) || mMenuStatus == null) {
            NotePadLog.warn(TAG,
                    "menuTranslationAnimation: mMenuStatus == null ? " + (mMenuStatus == null));
            return;
        }
        cancelAnimator();
        PointF offsetPoint;

        // Shows the bar for the current orientation and places it at the start point before any
        // animation frame runs.
        if (isLeftLayout()) {
            showLeftTool(true);
            moveView(mLeftTool, originX, originY);
            offsetPoint = mLeftToolLayout.getScaleOffset();
        } else if (isRightLayout()) {

            showRightTool(true);
            moveView(mRightTool, originX, originY);
            offsetPoint = mRightToolLayout.getScaleOffset();
        } else {
            showBottomTool(true);
            moveView(mBottomTool, originX, originY);
            offsetPoint = mBottomToolLayout.getScaleOffset();
        }

        AnimatorSet animatorSet = new AnimatorSet();
        mPendingIsSmall = smallState;

        if (smallState) {
            mCornerUnfolded = false;
        }

        if (mMenuStatus.isSmall() && !mCornerUnfolded) {
            View targetView;
            PointF targetCenter;
            if (isLeftLayout()) {
                targetView = mLeftTool;
                targetCenter = mLeftToolLayout.getShrinkCenter();
            } else if (isRightLayout()) {
                targetView = mRightTool;
                targetCenter = mRightToolLayout.getShrinkCenter();
            } else {
                targetView = mBottomTool;
                targetCenter = mBottomToolLayout.getShrinkCenter();
            }

            int size = CommonUtils2.dpToPx(mRootView.getContext(), TOOL_PEN_SIZE);
            targetView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float left = targetCenter.x - size / 2;
                    float top = targetCenter.y - size / 2;
                    float right = left + size;
                    float bottom = top + size;
                    outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, size);
                }
            });
            mUnfolding = false;
        } else {
            mMenuStatus.setSmall(false);
            unfoldAnimation(animatorSet);
            mUnfolding = true;
        }

        // Position track; updateUnfoldPosition decides whether the scale offset fades out or
        // stays.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        valueAnimator.addUpdateListener((a) -> updateUnfoldPosition(originX, targetRawX, offsetPoint,
                originY, targetRawY, a));

        animatorSet.playTogether(valueAnimator);
        mAnimatorSet = animatorSet;
        mAnimatorSet.start();
    }

    /**
     * Adds to animatorSet the outline growth from the 72 dp square to the full bar
     * (PenOutlineProvider with 1 − fraction), plus the layout's own expand animations. The read
     * mode tips are tried when the outline animation ends.
     */
    private void unfoldAnimation(AnimatorSet animatorSet) {
        boolean left = isLeftLayout();
        boolean right = isRightLayout();
        View unfoldToolView;
        GraffitiToolLayout layout;
        PointF center;
        if (left) {
            unfoldToolView = mLeftTool;
            layout = mLeftToolLayout;
            center = layout.getShrinkCenter();
        } else if (right) {
            unfoldToolView = mRightTool;
            layout = mRightToolLayout;
            center = layout.getShrinkCenter();
        } else {
            unfoldToolView = mBottomTool;
            layout = mBottomToolLayout;
            center = layout.getShrinkCenter();
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(
                new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));
        int size = CommonUtils2.dpToPx(mRootView.getContext(), TOOL_PEN_SIZE);
        int margin = CommonUtils2.dpToPx(mRootView.getContext(), RADIUS);
        valueAnimator.addUpdateListener((a) -> updateAttachOutline(unfoldToolView, center, size, left, margin,
                right, a));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showReadModeTips(layout);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        layout.expendPenAnimation(animatorSet);
        animatorSet.playTogether(valueAnimator);
    }

    /**
     * Set when animateMenuTranslation or closeAutoHoming starts an expanded move, and cleared when
     * a small one starts; small moves are only allowed while it is true.
     */
    private boolean mUnfolding;
    /**
     * Air-slide flag of the last onToolbarDragged call.
     */
    private boolean mDragSmall;

    /**
     * Time of the latest move event, compared with mDownTime for the long press.
     */
    private long mTouchUpTime;
    /**
     * Whether the last press on item id 0 came from a stylus; setClickFlag passes it to the
     * layout.
     */
    private boolean mStylusTouch;

    /**
     * A press counts as long when the finger stayed within 25 px and was held for at least
     * longPressDuration ms.
     */
    private boolean isLongPress(Double distance, long dt, long longPressDuration) {
        return distance <= 25.0 && dt >= longPressDuration;
    }

    /**
     * Starts a gesture by resetting the per-gesture flags and recording where and when it began.
     * On an expanded tool layout the pressed item is looked up; a small bar or any other view gets
     * id 100.
     */
    private void onTouchDown(View view, MotionEvent motionEvent, Rect rect) {
        mCornerUnfolded = false;
        mIsLongPressed = false;
        mTouching = true;
        mDownTime = System.currentTimeMillis();
        mDownX = motionEvent.getRawX();
        mDownY = motionEvent.getRawY();
        mMoved = false;
        if (view instanceof GraffitiToolLayout) {
            if (!mMenuStatus.isSmall()) {
                GraffitiToolLayout layout = (GraffitiToolLayout) view;
                mTouchId = layout.pressItemAt(mContext, mDownX, mDownY);
                if (mTouchId == 0) {
                    if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        mStylusTouch = true;
                    } else {
                        mStylusTouch = false;
                    }
                    layout.setClickFlag(mStylusTouch);
                }
                return;
            }
        }
        mTouchId = 100;
    }

    /**
     * Tracks a move. A long press on item 13 (500 ms within 25 px, and not after a translation)
     * queues repeated delete clicks. Otherwise, first reaching 25 px starts a drag, which
     * collapses an expanded bar first.
     */
    private void onTouchMove(View view, MotionEvent motionEvent) {
        mTouchX = (int) motionEvent.getRawX();
        mTouchY = (int) motionEvent.getRawY();

        double distance = Math.sqrt(
                Math.pow(mTouchX - mDownX, 2) +
                        Math.pow(mTouchY - mDownY, 2));
        mTouchUpTime = System.currentTimeMillis();
        long dt = mTouchUpTime - mDownTime;

        if (mViewTranslated) {
            mIsLongPressed = false;
        } else if (!mIsLongPressed) {
            mIsLongPressed = isLongPress(distance, dt, 500);
        }

        // hasMessages keeps at most one delete pending, so deletes arrive at most every 100 ms
        // while move events keep coming.
        boolean eraserMove = mIsLongPressed && (mTouchId == 13);

        if (eraserMove) {
            if (mHandler != null && !mHandler.hasMessages(MSG_DELETE_KEY)) {
                mHandler.sendEmptyMessageDelayed(MSG_DELETE_KEY, 100);
            }
        } else {
            if (distance >= 25.0 && !mMoved) {
                mMoved = true;
                boolean draggingCollapse = view instanceof GraffitiToolLayout;
                if (draggingCollapse) {
                    GraffitiToolLayout layout = (GraffitiToolLayout) view;
                    mOffset = layout.getScaleOffset();
                }
                Rect rect = getLayoutOutlineRect();
                // An outline whose width and height differ by at least 1 dp is still the expanded
                // bar. A square outline is already collapsed, so no second collapse runs.
                if (draggingCollapse && Math.abs(rect.width() - rect.height()) >= CommonUtils2.dpToPx(mContext, 1)) {
                    collapseDragAnimation((GraffitiToolLayout) view, mTouchX, mTouchY);
                }

            }
        }

        // The bar follows the finger here only once an animation set exists and has finished.
        // While the collapse runs, DragOutlineProvider moves the bar instead.
        if (mMoved && mAnimatorSet != null && !mAnimatorSet.isRunning()) {
            if (view instanceof GraffitiToolLayout) {
                View toolView = getToolView((GraffitiToolLayout) view);
                moveView(toolView, mTouchX + mOffset.x, mTouchY + mOffset.y);
            }

        }

    }

    /**
     * Ends a gesture. A tap (under 25 px, under 300 ms, no animation running) on a visible item or
     * on a small bar is handled as a click and returns true; a small bar also unfolds. Anything
     * else that was not a long press snaps the bar through onToolbarDragged. Example: 10 px in 200
     * ms is a tap.
     */
    private boolean onTouchUp(View view, MotionEvent motionEvent) {

        mHandler.removeMessages(MSG_DELETE_KEY);
        mTouchX = (int) motionEvent.getRawX();
        mTouchY = (int) motionEvent.getRawY();
        if (view instanceof GraffitiToolLayout) {
            GraffitiToolLayout layout = (GraffitiToolLayout) view;
            layout.releaseItem(mTouchId);
        }
        // The distance is truncated to whole pixels before the 25 px comparison.
        int maxLength = (int) Math.sqrt(Math.pow(mTouchX - mDownX, 2) + Math.pow(mTouchY - mDownY, 2));
        int longPressDuration = 300;
        // The tap limit is 300 ms, shorter than the 500 ms long press in onTouchMove.
        boolean isSmallDown = System.currentTimeMillis() - mDownTime < longPressDuration;

        boolean isAnimationStop = mAnimatorSet == null || !mAnimatorSet.isRunning();

        NotePadLog.info(TAG,
                "onUp: maxLength = " + maxLength + ", isSmallDown = " + isSmallDown
                        + ", isAnimationStop = " + isAnimationStop);

        if (maxLength < 25 && isSmallDown && isAnimationStop) {
            NotePadLog.info(TAG,
                    "onUp: view = " + view + ", mMenuStatus.isSmall() = " + mMenuStatus.isSmall());
            boolean isClickItem;
            if (view instanceof GraffitiToolLayout) {
                GraffitiToolLayout layout = (GraffitiToolLayout) view;
                isClickItem = layout.isMenuItemVisible(mTouchId) || mMenuStatus.isSmall();
                if (isClickItem) {
                    // The unfold starts before the click is handled, so handleClickId reads the
                    // orientation of whatever state cornerUnfoldAnimation left current.
                    if (mMenuStatus.isSmall()) {
                        cornerUnfoldAnimation(layout);
                    }
                    NotePadLog.info(TAG, "onUp: mTouchId = " + mTouchId);
                    layout.handleClickId(mChangeListener, mTouchId, mMenuStatus.getAdjustedOrientation());
                }
            }
            return true;
        }

        if (!mIsLongPressed) {
            onToolbarDragged(mContext, false, true);
        }
        mIsLongPressed = false;
        return false;
    }

    /**
     * Each show method makes its container VISIBLE, sets the other two and the attach layout
     * INVISIBLE (so they keep their layout), then refreshes the layout's small or expanded look.
     */
    private void showLeftTool(boolean small) {
        mLeftTool.setVisibility(View.VISIBLE);
        mBottomTool.setVisibility(View.INVISIBLE);
        mRightTool.setVisibility(View.INVISIBLE);
        mAttachLayout.setVisibility(View.INVISIBLE);
        mLeftToolLayout.refreshState(small);
    }

    private void showRightTool(boolean small) {
        mRightTool.setVisibility(View.VISIBLE);
        mBottomTool.setVisibility(View.INVISIBLE);
        mLeftTool.setVisibility(View.INVISIBLE);
        mAttachLayout.setVisibility(View.INVISIBLE);
        mRightToolLayout.refreshState(small);
    }

    private void showBottomTool(boolean small) {
        mBottomTool.setVisibility(View.VISIBLE);
        mRightTool.setVisibility(View.INVISIBLE);
        mLeftTool.setVisibility(View.INVISIBLE);
        mAttachLayout.setVisibility(View.INVISIBLE);
        mBottomToolLayout.refreshState(small);
    }

    /**
     * Attaches the overlay to an Activity's window. Other contexts, and a NotePadActivity with a
     * single pane, are ignored. initViews runs once now and again on every layout change of the
     * root.
     */
    public void addView(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;

        if ((((context instanceof NotePadActivity))
                && (CommonUtils2.getPaneCount(context) == 1))) {
            return;
        }
        mContext = context;
        LayoutInflater inflate = LayoutInflater.from(context);
        mRootView = inflate.inflate(R.layout.float_graffiti_tool, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWindow = activity.getWindow();
        if (mWindow != null) {
            mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    initViews();
                }
            });
            initViews();
            // Only these two Activities get the top-inset margin and the insets listener below.
            if ((context instanceof NotePadActivity) || (context instanceof NoteEditorActivity)) {
                params.topMargin = CommonUtils2.getTopInset(mContext);
                // Keep the root view above the navigation bar.
                mRootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
                        layoutParams.bottomMargin = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                        NoteLog.info(TAG, "onApplyWindowInsets set bottomMargin :" + layoutParams.bottomMargin);
                        mRootView.setLayoutParams(layoutParams);
                        return v.onApplyWindowInsets(insets);
                    }
                });
            }
            // addContentView uses the MATCH_PARENT params, so the overlay covers the content area.
            mWindow.addContentView(mRootView, params);
            mAttached = true;
        }
    }

    // Accessors for the outline providers of this package.
    static View toolViewOf(FloatToolManager manager, GraffitiToolLayout layout) {
        return manager.getToolView(layout);
    }

    static int getTouchX(FloatToolManager manager) {
        return manager.mTouchX;
    }

    static int getTouchY(FloatToolManager manager) {
        return manager.mTouchY;
    }

    static PointF getDragOffset(FloatToolManager manager) {
        return manager.mOffset;
    }

    static void translateViewAt(FloatToolManager manager, View view, float x, float y) {
        manager.moveView(view, x, y);
    }

    static boolean isLeftLayoutOf(FloatToolManager manager) {
        return manager.isLeftLayout();
    }

    static boolean isRightLayoutOf(FloatToolManager manager) {
        return manager.isRightLayout();
    }

    /**
     * Detaches the overlay only when addView attached it and it still has a ViewGroup parent; the
     * manager's fields are left as they are.
     */
    public void removeView() {
        NotePadLog.info(TAG, "remove view");
        if (mAttached && mRootView != null) {
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
                mAttached = false;
            }
        }
    }

    /**
     * This and the next two methods apply a change to each layout that exists, so before addView
     * they do nothing.
     */
    public void setDefaultBallPen() {
        if (mAttachLayout != null) {
            mAttachLayout.setDefaultBallPen(mChangeListener);
        }
        if (mLeftToolLayout != null) {
            mLeftToolLayout.setDefaultBallPen(mChangeListener);
        }
        if (mRightToolLayout != null) {
            mRightToolLayout.setDefaultBallPen(mChangeListener);
        }
        if (mBottomToolLayout != null) {
            mBottomToolLayout.setDefaultBallPen(mChangeListener);
        }
    }

    public void setMoreEnable(boolean visible) {
        if (mAttachLayout != null) {
            mAttachLayout.setMoreEnable(visible);
        }
        if (mLeftToolLayout != null) {
            mLeftToolLayout.setMoreEnable(visible);
        }
        if (mRightToolLayout != null) {
            mRightToolLayout.setMoreEnable(visible);
        }
        if (mBottomToolLayout != null) {
            mBottomToolLayout.setMoreEnable(visible);
        }
    }

    public void setSpanEnable(boolean enable) {
        if (mAttachLayout != null) {
            mAttachLayout.setSpanEnable(enable);
        }
        if (mLeftToolLayout != null) {
            mLeftToolLayout.setSpanEnable(enable);
        }

        if (mRightToolLayout != null) {
            mRightToolLayout.setSpanEnable(enable);
        }

        if (mBottomToolLayout != null) {
            mBottomToolLayout.setSpanEnable(enable);
        }

    }

    /**
     * Called when a drag ends. A closed attach layout is expanded, or else a shown phone toolbar
     * is hidden. The bar then snaps by quadrant (automatic switch on, autoSmallPosition with
     * dragIt) or to the nearest of three anchors (positionLocal). With a null context only the
     * report and mDragSmall happen.
     */
    public void onToolbarDragged(Context context, boolean isAirSlide, boolean dragIt) {
        NotePadReporter.reportToolbarDrag(mContext);
        mDragSmall = isAirSlide;
        if (context != null) {
            if ((mAttachLayout != null) && (mAttachLayout.isClosed())) {
                mAttachLayout.expandOpenView();
            } else if ((mPhoneAttachLayout != null) && (mPhoneAttachLayout.isToolbarShown())) {
                mPhoneAttachLayout.hide();
            } else {
                NotePadLog.info(TAG, "UNKNOWN DEVICE");
            }
            mAutomaticSwitch = CommonUtils2.getBoolPref(context, KEY_AUTOMATIC_SWITCH, false);
            if (mAutomaticSwitch) {
                autoSmallPosition(dragIt);
                return;
            }
            positionLocal();
        }
    }

    public void setNewHandWriteView(boolean isNewHandWriteView) {
        this.mIsNewHandWriteView = isNewHandWriteView;
    }

    /**
     * The attach and floating layouts get the style change; the phone layout gets it only when the
     * attach layout is not in use.
     */
    public void updateToolOffset(int flag, int toolPosition) {
        if (useAttachLayout()) {
            if (mAttachLayout != null) {
                mAttachLayout.setToolColor(flag, toolPosition);
            }
            if (mBottomToolLayout != null) {
                mBottomToolLayout.setToolStyle(flag, toolPosition);
            }
            if (mLeftToolLayout != null) {
                mLeftToolLayout.setToolStyle(flag, toolPosition);
            }
            if (mRightToolLayout != null) {
                mRightToolLayout.setToolStyle(flag, toolPosition);
            }

        } else {
            if (mPhoneAttachLayout != null) {
                mPhoneAttachLayout.setToolState(flag, toolPosition);
            }
        }
    }

    /**
     * The bottom layout's margins update with true and the side layouts' with false; then the bars
     * go back to the 492.25 dp length.
     */
    public void resetToolLayouts() {
        if (mBottomToolLayout != null) {
            mBottomToolLayout.updateIconMargins(true);
        }
        if (mLeftToolLayout != null) {
            mLeftToolLayout.updateIconMargins(false);
        }
        if (mRightToolLayout != null) {
            mRightToolLayout.updateIconMargins(false);
        }

        if (mAttachLayout != null) {
            mAttachLayout.updateBallMargins();
        }

        if (mPhoneAttachLayout != null) {
            mPhoneAttachLayout.hideMenuKeyboard();
        }

        setToolLayoutSize(TOOL_SIZE_NORMAL);
    }

    /**
     * Places the floating bar for a direction (0 bottom, 1 left, 2 right), a small flag and an
     * anchor index 0–7. It rebuilds the anchors, so the root must already be measured. The chosen
     * anchor object itself receives the flags.
     */
    private void layoutMenuByStatus(int menuDirection, boolean small, int menuLocation) {
        initMenuLocations();
        NotePadLog.debug(TAG,
                "onGlobalLayout:" + menuDirection + " issamll:" + small + " status " + menuLocation);
        mMenuStatus = mLocations.get(menuLocation);
        mMenuStatus.setSmall(small);
        mMenuStatus.setOrientation(menuDirection);

        // If the bottom bar is wider than the root in either dimension, all three bars scale to
        // 0.85. The pivots keep each bar on its edge: bottom center for the bottom bar, left
        // middle and right middle for the side bars.
        int width = mBottomTool.getMeasuredWidth();
        syncLayoutParams();
        float scale;
        if (width > mRootView.getMeasuredWidth() || width > mRootView.getMeasuredHeight()) {
            scale = BASE_SCAL;
        } else {
            scale = INITIAL_SCALE;
        }
        mBottomTool.setScaleX(scale);
        mBottomTool.setScaleY(scale);
        mLeftTool.setScaleX(scale);
        mLeftTool.setScaleY(scale);
        mRightTool.setScaleX(scale);
        mRightTool.setScaleY(scale);

        mBottomTool.setPivotX(width / 2);
        mBottomTool.setPivotY(mBottomTool.getMeasuredHeight());

        mLeftTool.setPivotX(0);
        mLeftTool.setPivotY(mLeftTool.getMeasuredHeight() / 2);

        mRightTool.setPivotX(mRightTool.getMeasuredWidth());
        mRightTool.setPivotY(mRightTool.getMeasuredHeight() / 2);

        PointF tPoint = mMenuStatus.getPosition();

        float value = CommonUtils2.dpToPx(mRootView.getContext(), TOOL_PEN_SIZE);
        PointF offsetPoint;
        View view;
        final PointF targetCenter;
        if (menuDirection == 1) {
            offsetPoint = mLeftToolLayout.getScaleOffset();
            targetCenter = mLeftToolLayout.getShrinkCenter();
            view = mLeftTool;
        } else if (menuDirection == 2) {
            offsetPoint = mRightToolLayout.getScaleOffset();
            targetCenter = mRightToolLayout.getShrinkCenter();
            view = mRightTool;
        } else {
            offsetPoint = mBottomToolLayout.getScaleOffset();
            targetCenter = mBottomToolLayout.getShrinkCenter();
            view = mBottomTool;
        }

        // A small bar's center goes to the anchor plus the layout's scale offset; an expanded
        // bar's center goes to the anchor itself.
        if (small) {
            moveView(view, tPoint.x + offsetPoint.x, tPoint.y + offsetPoint.y);
        } else {
            moveView(view, tPoint.x, tPoint.y);
        }

        int mRadius = CommonUtils2.dpToPx(mRootView.getContext(), RADIUS);
        // The outline follows the captured small flag. A small bar gets a 72 dp square at the
        // shrink center. For side-center states the rect reaches RADIUS past the edge-facing side;
        // otherwise it is a plain rounded rect. The read mode tips are tried when the expanded
        // outline is computed.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();

                if (small) {
                    float left = targetCenter.x - value / 2;
                    float top = targetCenter.y - value / 2;
                    float right = left + value;
                    float bottom = top + value;

                    outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, value);
                } else {
                    if (mMenuStatus.isSideCenter()) {
                        if (isLeftLayout()) {
                            showReadModeTips(mLeftToolLayout);
                            outline.setRoundRect(-mRadius, 0, width, height, mRadius);
                        } else if (isRightLayout()) {
                            showReadModeTips(mRightToolLayout);
                            outline.setRoundRect(0, 0, width + mRadius, height, mRadius);
                        } else {
                            showReadModeTips(mBottomToolLayout);
                            outline.setRoundRect(0, 0, width, height + mRadius, mRadius);
                        }
                    } else {
                        showReadModeTips(mBottomToolLayout);
                        outline.setRoundRect(0, 0, width, height, mRadius);
                    }
                }
            }
        });
    }

    static FloatingMenuState menuStatusOf(FloatToolManager manager) {
        return manager.mMenuStatus;
    }

    static View getRootView(FloatToolManager manager) {
        return manager.mRootView;
    }

    /**
     * Re-sets a bar's layout params when its measured size equals the requested size but disagrees
     * with the laid-out one. For the bottom bar that means its actual width; for the side bars it
     * means their inner layout's measured height, which becomes the new requested height.
     * setLayoutParams requests another layout.
     */
    private void syncLayoutParams() {
        if ((mBottomTool.getMeasuredWidth() == mBottomTool.getLayoutParams().width)
                && (mBottomTool.getMeasuredWidth() != mBottomTool.getWidth())
                && (mBottomTool.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams bottomParams =
                    (FrameLayout.LayoutParams) mBottomTool.getLayoutParams();
            bottomParams.width = mBottomTool.getMeasuredWidth();
            mBottomTool.setLayoutParams(bottomParams);
        }
        if ((mLeftTool.getMeasuredHeight() == mLeftTool.getLayoutParams().height)
                && (mLeftTool.getMeasuredHeight() != mLeftToolLayout.getMeasuredHeight())
                && (mLeftTool.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) mLeftTool.getLayoutParams();
            leftParams.height = mLeftToolLayout.getMeasuredHeight();
            mLeftTool.setLayoutParams(leftParams);
        }
        if ((mRightTool.getMeasuredHeight() == mRightTool.getLayoutParams().height)
                && (mRightTool.getMeasuredHeight() != mRightToolLayout.getMeasuredHeight())
                && (mRightTool.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams rightParams =
                    (FrameLayout.LayoutParams) mRightTool.getLayoutParams();
            rightParams.height = mRightToolLayout.getMeasuredHeight();
            mRightTool.setLayoutParams(rightParams);
        }
    }

    /**
     * Selects tool pointValue on every shown layout; it is skipped during a drag or while an
     * animation runs. A small floating bar also gets its square outline and its position applied
     * again.
     */
    public void refreshTools(GraffitiToolCallback callback, int pointValue) {
        boolean mAttach = false;
        if (mTouching && mMoved) {
            return;
        }
        if ((mAnimatorSet != null) && (mAnimatorSet.isRunning())) {
            return;
        }
        if ((mMenuStatus != null) && (mMenuStatus.isSmall())) {
            mAttach = true;
        }
        if ((mAttachLayout != null) && (mAttachLayout.isShown())) {
            mAttachLayout.triggerTool(pointValue);
        }
        if ((mLeftToolLayout != null) && (mLeftToolLayout.isShown())) {
            mLeftToolLayout.selectTool(callback, pointValue, mAttach);
            if (mAttach) {
                applySmallOutline(mLeftTool, mLeftToolLayout);
            }
        }
        if ((mRightToolLayout != null) && (mRightToolLayout.isShown())) {
            mRightToolLayout.selectTool(callback, pointValue, mAttach);
            if (mAttach) {
                applySmallOutline(mRightTool, mRightToolLayout);
            }
        }
        if ((mBottomToolLayout != null) && (mBottomToolLayout.isShown())) {
            mBottomToolLayout.selectTool(callback, pointValue, mAttach);
            if (mAttach) {
                applySmallOutline(mBottomTool, mBottomToolLayout);
            }
        }
        if ((mPhoneAttachLayout != null) && (mPhoneAttachLayout.isShown())) {
            mPhoneAttachLayout.selectToolAt(pointValue);
        }

    }

    /**
     * Sets the bar length in dp: the width of the bottom bar and the height of the side bars. The
     * casts require FrameLayout params.
     */
    public void setToolLayoutSize(float sizeDp) {
        if (mBottomTool != null) {
            ViewGroup.LayoutParams bLayoutParams = mBottomTool.getLayoutParams();
            if (bLayoutParams != null) {
                FrameLayout.LayoutParams bFrameLayoutParams =
                        (FrameLayout.LayoutParams) bLayoutParams;
                bFrameLayoutParams.width = CommonUtils2.dpToPx(mContext, sizeDp);
                mBottomTool.setLayoutParams(bFrameLayoutParams);
            }
        }
        if (mLeftTool != null) {
            ViewGroup.LayoutParams lLayoutParams = mLeftTool.getLayoutParams();
            if (lLayoutParams != null) {
                FrameLayout.LayoutParams lFrameLayoutParams =
                        (FrameLayout.LayoutParams) lLayoutParams;
                lFrameLayoutParams.height = CommonUtils2.dpToPx(mContext, sizeDp);
                mLeftTool.setLayoutParams(lFrameLayoutParams);
            }
        }
        if (mRightTool != null) {
            ViewGroup.LayoutParams rLayoutParams = mRightTool.getLayoutParams();
            if (rLayoutParams != null) {
                FrameLayout.LayoutParams rFrameLayoutParams =
                        (FrameLayout.LayoutParams) rLayoutParams;
                rFrameLayoutParams.height = CommonUtils2.dpToPx(mContext, sizeDp);
                mRightTool.setLayoutParams(rFrameLayoutParams);
            }
        }
    }

    /**
     * Builds the eight anchors in screen pixels from the root's measured size and screen position.
     * Corners sit 52 dp in on both axes, the left and right centers 48 dp from their edge at half
     * height, top center 64 dp down, and bottom center 48 dp up. Example: a root at screen (0,
     * 100) with density 3 puts LEFT_TOP at (156, 256).
     */
    private void initMenuLocations() {

        int[] location = screenLocation();

        mLocations.clear();
        mLocations.put(0, new FloatingMenuState(FloatingMenuState.MenuPosition.LEFT_TOP,
                new PointF(
                        CommonUtils2.dpToPx(mContext, 52.0f) + location[0],
                        CommonUtils2.dpToPx(mContext, 52.0f) + location[1])));
        mLocations.put(1, new FloatingMenuState(FloatingMenuState.MenuPosition.LEFT_CENTER,
                new PointF(
                        CommonUtils2.dpToPx(mContext, 48.0f) + location[0],
                        mRootView.getMeasuredHeight() / 2 + location[1])));
        mLocations.put(2, new FloatingMenuState(FloatingMenuState.MenuPosition.LEFT_BOTTOM,
                new PointF(
                        CommonUtils2.dpToPx(mContext, 52.0f) + location[0],
                        mRootView.getMeasuredHeight() -
                                CommonUtils2.dpToPx(mContext, 52.0f) + location[1])));
        mLocations.put(3, new FloatingMenuState(FloatingMenuState.MenuPosition.TOP_CENTER,
                new PointF(
                        mRootView.getMeasuredWidth() / 2 + location[0],
                        CommonUtils2.dpToPx(mContext, 64.0f) + location[1])));
        mLocations.put(4, new FloatingMenuState(FloatingMenuState.MenuPosition.BOTTOM_CENTER,
                new PointF(
                        mRootView.getMeasuredWidth() / 2 + location[0],
                        mRootView.getMeasuredHeight() -
                                CommonUtils2.dpToPx(mContext, 48.0f) + location[1])));

        mLocations.put(5, new FloatingMenuState(FloatingMenuState.MenuPosition.RIGHT_TOP,
                new PointF(
                        mRootView.getMeasuredWidth() -
                                CommonUtils2.dpToPx(mContext, 52.0f) + location[0],
                        CommonUtils2.dpToPx(mContext, 52.0f) + location[1])));
        mLocations.put(6, new FloatingMenuState(FloatingMenuState.MenuPosition.RIGHT_CENTER,
                new PointF(
                        mRootView.getMeasuredWidth() - CommonUtils2.dpToPx(
                                mContext, 48.0f) + location[0],
                        mRootView.getMeasuredHeight() / 2 + location[1])));

        mLocations.put(7, new FloatingMenuState(FloatingMenuState.MenuPosition.RIGHT_BOTTOM,
                new PointF(
                        mRootView.getMeasuredWidth() -
                                CommonUtils2.dpToPx(mContext, 52.0f) + location[0],
                        mRootView.getMeasuredHeight() -
                                CommonUtils2.dpToPx(mContext, 52.0f) + location[1])));

    }

    /**
     * Each frame moves the bar linearly from origin to target. On the first frame (fraction under
     * 1e-7), a side-center state gets the edge-clipped CollapseOutlineProvider with radius size.
     */
    private void updateCollapseLocation(
            int originX, int targetRawX, int originY,
            int targetRawY, View toolView, int size, ValueAnimator valueAnimator) {
        float factor = valueAnimator.getAnimatedFraction();
        float tranX = originX + (targetRawX - originX) * factor;
        float tranY = originY + (targetRawY - originY) * factor;
        moveView(toolView, tranX, tranY);
        if (factor < 0.0000001f && mMenuStatus.isSideCenter()) {
            toolView.setOutlineProvider(new CollapseOutlineProvider(this, size));
        }
    }

    /**
     * Each frame of the drag collapse shrinks the extra offset by 1 − fraction and installs a new
     * DragOutlineProvider with the fraction. Example: a 60 px gap at fraction 0.25 leaves 45 px.
     */
    private void updateDragCollapse(
            float offsetX, float offsetY, View toolView,
            PointF targetCenter, float value, GraffitiToolLayout layout,
            ValueAnimator valueAnimator) {

        float factor = valueAnimator.getAnimatedFraction();
        float progress = 1 - factor;
        mOffsetX = offsetX * progress;
        mOffsetY = offsetY * progress;

        toolView.setOutlineProvider(new DragOutlineProvider(
                this, targetCenter, value, factor, layout));

    }

    /**
     * Each frame moves the bar linearly and adds the scale offset. The offset fades as 1 −
     * fraction for center-edge or corner-unfolded states and stays full otherwise. Example: origin
     * 100, target 500, offset 30 and fraction 0.5 with fading give 100 + 200 + 15 = 315.
     */
    private void updateUnfoldPosition(
            int originX, int targetRawX, PointF offsetPoint, int originY, int targetRawY,
            ValueAnimator valueAnimator) {
        float factor = valueAnimator.getAnimatedFraction();

        float progress = mMenuStatus.isCenterEdge() || mCornerUnfolded ? 1 - factor : INITIAL_SCALE;
        float tranX = originX + (targetRawX - originX) * factor + offsetPoint.x * progress;
        float tranY = originY + (targetRawY - originY) * factor + offsetPoint.y * progress;

        if (isLeftLayout()) {
            moveView(mLeftTool, tranX, tranY);
        } else if (isRightLayout()) {
            moveView(mRightTool, tranX, tranY);
        } else {
            moveView(mBottomTool, tranX, tranY);
        }
    }

    /**
     * Unlike updateUnfoldPosition, the scale offset here grows with the fraction and is fully
     * applied on the last frame.
     */
    private void updateMenuPosition(
            int originX, int targetRawX, PointF offsetPoint, int originY, int targetRawY,
            View targetView, ValueAnimator valueAnimator) {
        float factor = valueAnimator.getAnimatedFraction();
        float tranX = originX + (targetRawX - originX) * factor + offsetPoint.x * factor;
        float tranY = originY + (targetRawY - originY) * factor + offsetPoint.y * factor;
        moveView(targetView, tranX, tranY);
    }

    /**
     * Installs a new ExpandOutlineProvider each frame; setOutlineProvider makes the view recompute
     * its outline.
     */
    private void updateCornerOutline(View toolView, PointF targetCenter,
                                     float value, ValueAnimator valueAnimator) {

        float factor = valueAnimator.getAnimatedFraction();
        toolView.setOutlineProvider(new ExpandOutlineProvider(
                this, targetCenter, value, factor
        ));
    }

    /**
     * Passes 1 − fraction, so the PenOutlineProvider goes from the square (1) to the full bar (0).
     */
    private void updateAttachOutline(
            View rootView, PointF targetCenter, int value,
            boolean left, int margin, boolean right, ValueAnimator valueAnimator) {
        float last = 1 - valueAnimator.getAnimatedFraction();
        rootView.setOutlineProvider(new PenOutlineProvider(
                this, targetCenter, value, last, left, margin, right));
    }


    /**
     * Brings the bar back to an expanded edge-center anchor. For a corner status it starts where
     * an expanded bar at that corner would sit. Top corners pick anchor 3 for a bottom bar, else 1
     * or 6; bottom corners pick 4 for a bottom bar, else 1 or 6. Any other status uses anchor 4
     * and starts at the root's top-left. Apart from the open view handoff, nothing happens without
     * a state or a shown floating bar.
     */
    public void closeAutoHoming() {
        if (mMenuStatus == null) {
            NotePadLog.warn(TAG,
                    "closeAutoHoming: menuStatus is null,so return");
            return;
        }

        int planNumber;

        // Hands the open view back to the attach layout selected by the checks below.
        if (mAttachLayout != null || mPhoneAttachLayout != null) {
            if (!mAttachLayout.isClosed() && HnEngineFactory.isHnStylusFeatureExist()) {
                mAttachLayout.setOpenView(mOpenLayout);
            } else if (!mPhoneAttachLayout.isToolbarShown()) {
                mPhoneAttachLayout.setOpenView(mOpenLayout);
            } else {
                NotePadLog.info(TAG, "UNKNOWN DEVICE");
            }
        }

        if (mBottomToolLayout.isShown()
                || mLeftToolLayout.isShown()
                || mRightToolLayout.isShown()) {
            int height = 0;
            int width = 0;
            int magrinValue = CommonUtils2.dpToPx(mContext, TOOL_MARGIN);
            FloatingMenuState temp;
            planNumber = 3;
            switch (mMenuStatus.getStatus()) {
                case LEFT_TOP:
                    if (isBottomLayout()) {
                        width = mBottomTool.getWidth() / 2 + magrinValue;
                    } else {
                        width = mLeftTool.getWidth() / 2;
                    }
                    if (isBottomLayout()) {
                        height = mBottomTool.getHeight() / 2;
                    } else {
                        height = mLeftTool.getHeight() / 2 + magrinValue;
                    }
                    if (!isBottomLayout()) {
                        planNumber = 1;
                    }
                    break;
                case RIGHT_TOP:
                    if (isBottomLayout()) {
                        width = mRootView.getWidth() - mBottomTool.getWidth() / 2 - magrinValue;
                    } else {
                        width = mRootView.getWidth() - mLeftTool.getWidth() / 2;
                    }
                    if (isBottomLayout()) {
                        height = mBottomTool.getHeight() / 2;
                    } else {
                        height = mLeftTool.getHeight() / 2 + magrinValue;
                    }
                    if (!isBottomLayout()) {
                        planNumber = 6;
                    }
                    break;
                case LEFT_BOTTOM:
                    planNumber = 4;
                    if (isBottomLayout()) {
                        width = mBottomTool.getWidth() / 2 + magrinValue;
                    } else {
                        width = mLeftTool.getWidth() / 2;
                    }
                    if (isBottomLayout()) {
                        height = mRootView.getHeight() - mBottomTool.getHeight() / 2;
                    } else {
                        height = mRootView.getHeight() - mLeftTool.getHeight() / 2
                                - magrinValue;
                    }
                    if (!isBottomLayout()) {
                        planNumber = 1;
                    }
                    break;
                case RIGHT_BOTTOM:
                    if (isBottomLayout()) {
                        width = mRootView.getWidth() - mBottomTool.getWidth() / 2 - magrinValue;
                    } else {
                        width = mRootView.getWidth() - mLeftTool.getWidth() / 2;
                    }
                    if (isBottomLayout()) {
                        height = mRootView.getHeight() - mBottomTool.getHeight() / 2;
                    } else {
                        height = mRootView.getHeight() - mLeftTool.getHeight() / 2
                                - magrinValue;
                    }
                    if (isBottomLayout()) {
                        planNumber = 4;
                    } else {
                        planNumber = 6;
                    }
                    break;
                default:
                    planNumber = 4;
                    break;
            }


            int[] location = screenLocation();

            int offsetX = location[0] + width;
            int offsetY = location[1] + height;

            temp = mLocations.get(planNumber);
            uploadMenuStatus(temp);
            cancelAnimator();

            View view;
            if (isLeftLayout()) {
                showLeftTool(false);
                moveView(mLeftTool, offsetX, offsetY);
                view = mLeftTool;
            } else if (isRightLayout()) {
                showRightTool(false);
                moveView(mRightTool, offsetX, offsetY);
                view = mRightTool;
            } else {
                showBottomTool(false);
                moveView(mBottomTool, offsetX, offsetY);

                view = mBottomTool;
            }

            // The move is expanded: any pending small state is dropped, and mUnfolding lets later
            // small moves through.
            mPendingIsSmall = false;
            mMenuStatus.setSmall(false);
            mUnfolding = true;

            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0.0f, 0.05f, 1.0f));

            // RADIUS in px, handed to CollapseOutlineProvider on the first frame.
            int rawValue = CommonUtils2.dpToPx(mRootView.getContext(), RADIUS);
            int targetRawX = (int) temp.getPosition().x;
            int targetRawY = (int) temp.getPosition().y;
            valueAnimator.addUpdateListener((a) -> {
                updateCollapseLocation(
                        offsetX, targetRawX, offsetY,
                        targetRawY, view, rawValue, a);
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(valueAnimator);
            mAnimatorSet = animatorSet;
            mAnimatorSet.start();
        }
    }

    /**
     * Fits the phone tool bar into the root view again once both are laid out.
     */
    public void refreshPhoneLayout() {
        if (mPhoneAttachLayout == null || mRootView == null) {
            return;
        }
        mPhoneAttachLayout.post(this::scalePhoneAttachLayout);
    }

    /**
     * Works like scaleAttachLayout but keeps the exact ratio: a 1200 px phone bar in a 1000 px
     * root gives 0.8333.
     */
    private void scalePhoneAttachLayout() {
        int width = mPhoneAttachLayout.getMeasuredWidth();

        int maxWidth = mRootView.getMeasuredWidth();
        float scale;
        if (width > maxWidth) {
            scale = (float) maxWidth / width;
        } else {
            scale = INITIAL_SCALE;
        }
        mPhoneAttachLayout.setScaleX(scale);
        mPhoneAttachLayout.setScaleY(scale);
        mPhoneAttachLayout.setPivotX(mPhoneAttachLayout.getMeasuredWidth() / 2);
        mPhoneAttachLayout.setPivotY(mPhoneAttachLayout.getMeasuredHeight());

        mOpenLayout.setScaleX(scale);
        mOpenLayout.setScaleY(scale);
        mOpenLayout.setPivotX(mOpenLayout.getMeasuredWidth() / 2);
        mOpenLayout.setPivotY(mOpenLayout.getMeasuredHeight());

        final int mRadius = CommonUtils2.dpToPx(mContext, RADIUS);
        mPhoneAttachLayout.setClipToOutline(true);
        mPhoneAttachLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                outline.setRoundRect(0, 0, w, h + mRadius, mRadius);
            }
        });
        showReadModeTips(mPhoneAttachLayout);
    }

    /**
     * Hides or shows the write icon in every layout and resizes. The attach width that remains
     * comes from the stylus check: with the feature 376.25 dp hidden or 416.25 shown, without it
     * 336.25 or 376.25. The bars become 536.25 dp when hidden and 576.25 when shown.
     */
    public void hideWritePenView(boolean hide) {
        NotePadLog.info(TAG, "hideWritePenView: isHide: " + hide);
        if (mAttachLayout != null) {
            mAttachLayout.setWriteHidden(hide);
        }
        if (mBottomToolLayout != null) {
            mBottomToolLayout.setWriteIconHidden(hide);
        }
        if (mLeftToolLayout != null) {
            mLeftToolLayout.setWriteIconHidden(hide);
        }
        if (mRightToolLayout != null) {
            mRightToolLayout.setWriteIconHidden(hide);
        }

        setAttachWidth(hide ? TOOL_WIDTH_SCALE : TOOL_WIDTH_NORMAL);
        if (!HnEngineFactory.isHnStylusFeatureExist()) {
            setAttachWidth(hide ? TOOL_WIDTH_PAD_SCALE : TOOL_WIDTH_PAD_NORMAL);
        } else {
            setAttachWidth(hide ? TOOL_WIDTH_SCALE_WRITE : TOOL_WIDTH_NORMAL_WRITE);
        }

        setToolLayoutSize(hide ? TOOL_SIZE_SCALE : TOOL_SIZE_WRITE);
    }

    /**
     * MenuStatusProvider answer for the tool layouts: the live small flag once initialized,
     * otherwise the stored one.
     */
    @Override
    public boolean getMenuStatus() {
        if (mInitialized && mMenuStatus != null) {
            return mMenuStatus.isSmall();
        } else {
            return CommonUtils2.getBoolPref(mContext, KEY_MENU_STATUS, false);
        }

    }

    /**
     * Restores only when the phone layout is the one in use.
     */
    public void restorePhoneAttachState() {
        if (!useAttachLayout()) {
            if (mPhoneAttachLayout != null) {
                mPhoneAttachLayout.restoreToolState();
            }
        }
    }

    /**
     * In docked mode this counts as bottom; a floating bar counts only at the BOTTOM_CENTER
     * anchor.
     */
    public boolean isBottomMenu() {
        if (mAttachOpen) {
            return mMenuStatus != null
                    && mMenuStatus.getStatus() == FloatingMenuState.MenuPosition.BOTTOM_CENTER;
        }
        return true;
    }

    public boolean isAttached() {
        return mAttached;
    }

    /**
     * Listener that shows the read mode tips.
     */
    public interface ReadModeTipsListener {
        /**
         * Shows the tips on the given view.
         *
         * @param tipView the view to show tips on.
         */
        void showTips(View tipView);
    }

    /**
     * Docked mode never counts as top; a floating bar counts only at TOP_CENTER.
     */
    public boolean isTopMenu() {
        if (mAttachOpen) {
            return mMenuStatus != null
                    && mMenuStatus.getStatus() == FloatingMenuState.MenuPosition.TOP_CENTER;
        }
        return false;
    }

    /**
     * Touch entry for all three tool layouts; events are ignored while the view is not visible. A
     * down during an animation, or outside the current outline, returns false. Moves, ups and
     * cancels go to the helpers. A tap returns true from onTouchUp, and every other event that
     * gets past these checks also returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mViewTranslated = false;
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                return false;
            }
            // The touch starts at the anchor position. Without a state the down is not handled,
            // but it still returns true.
            if (mMenuStatus != null) {
                PointF position = mMenuStatus.getPosition();
                if (position != null) {
                    mTouchX = (int) position.x;
                    mTouchY = (int) position.y;
                }

                Rect rect = getLayoutOutlineRect();
                // event.getX and getY are view-local, matching the coordinates of the outline
                // rect.
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                onTouchDown(v, event, rect);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onTouchMove(v, event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            mTouching = false;
            if (onTouchUp(v, event)) {
                return true;
            }

        }

        // A cancelled gesture snaps the bar only if the bar was moved during the touch.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            mIsLongPressed = false;
            if (mViewTranslated) {
                onToolbarDragged(mContext, false, true);
            }
        }
        return true;
    }

    /**
     * Sets the listener for the read mode tips.
     *
     * @param readModeTipsListener The listener to set.
     */
    public void setReadModeButtonTipsListener(ReadModeTipsListener readModeTipsListener) {
        this.mReadModeTipsListener = readModeTipsListener;
    }

    /**
     * Sets the callback for tool click events.
     *
     * @param changeListener The callback to set.
     */
    public void setToolClickListener(GraffitiToolCallback changeListener) {
        // Only the two attach layouts keep the listener; the floating layouts receive it as an
        // argument on each click or selection.
        this.mChangeListener = changeListener;
        if (mAttachLayout != null) {
            mAttachLayout.setToolClickListener(changeListener);
        }
        if (mPhoneAttachLayout != null) {
            mPhoneAttachLayout.setToolClickListener(mChangeListener);
        }
    }

    public void setColorSelectBackground(int index) {
        if (useAttachLayout()) {
            if (mAttachLayout != null) {
                mAttachLayout.setColorSelectBackground(index);
            }
            if (mBottomToolLayout != null) {
                mBottomToolLayout.setColorSelectBackground(index);
            }
            if (mLeftToolLayout != null) {
                mLeftToolLayout.setColorSelectBackground(index);
            }
            if (mRightToolLayout != null) {
                mRightToolLayout.setColorSelectBackground(index);
            }

        } else {
            if (mPhoneAttachLayout != null) {
                mPhoneAttachLayout.setColorSelectBackground(index);
            }
        }
    }

    public void showWriteTools() {
        if (mAttachLayout != null) {
            mAttachLayout.onShowWrite(mChangeListener);
        }
        if (mLeftToolLayout != null) {
            mLeftToolLayout.onShowWrite(mChangeListener);
        }
        if (mRightToolLayout != null) {
            mRightToolLayout.onShowWrite(mChangeListener);
        }
        if (mBottomToolLayout != null) {
            mBottomToolLayout.onShowWrite(mChangeListener);
        }
    }

    public View getBottomToolView() {
        return this.mBottomTool;
    }

    /**
     * Returns 1 until the bottom bar exists.
     */
    public float getToolScale() {
        if (mBottomTool != null) {
            return mBottomTool.getScaleX();
        } else {
            return 1;
        }
    }

    /**
     * Returns 0 while either attach layout is shown or there is no state; otherwise returns the
     * state's adjusted orientation.
     */
    public int getMenuLocation() {
        if (mAttachLayout.isShown() || mPhoneAttachLayout.isShown()) {
            return 0;
        }
        if (mMenuStatus == null) {
            return 0;
        }
        return mMenuStatus.getAdjustedOrientation();
    }

    /**
     * Retrieves the currently active layout.
     */
    public View getActiveLayout() {
        // Checks in order: the attach layout, the phone layout, then the floating layout for the
        // orientation, using the bottom one when there is no state.
        if (mAttachLayout.isShown()) {
            return mAttachLayout;
        } else if (mPhoneAttachLayout.isShown()) {
            return mPhoneAttachLayout;
        }
        if (mMenuStatus == null) {
            return mBottomToolLayout;
        }

        int orientation = mMenuStatus.getOrientation();
        if (orientation == 0) {
            return mBottomToolLayout;
        } else if (orientation == 1) {
            return mLeftToolLayout;
        } else {
            return mRightToolLayout;
        }
    }

    /**
     * Gets the scaled height of the tool bar, or -1 when it does not apply.
     *
     * @param isPhoneView true to measure the tool bar shown at the top.
     * @return The calculated height in pixels.
     */
    public int getToolHeight(boolean isPhoneView) {
        // Height is the measured height × scaleY. For the phone view, only a floating bar at the
        // top-center anchor counts. Otherwise a floating bar counts only at bottom center; when
        // docked, the attach layout counts if closed, else the open view. Example: 200 px at scale
        // 0.85 gives 170.
        float ballPenHeight;
        float ballWidth;
        if (isPhoneView) {
            if (!mAttachOpen || !isTopMenu()) {
                return -1;
            }
            if (mBottomTool == null) {
                return -1;
            }
            ballPenHeight = mBottomTool.getMeasuredHeight();
            ballWidth = mBottomTool.getScaleY();
            return (int) (ballPenHeight * ballWidth);
        } else {
            if (mAttachOpen) {
                if (!isBottomMenu()) {
                    return -1;
                }
                ballPenHeight = mBottomTool.getMeasuredHeight();
                ballWidth = mBottomTool.getScaleY();

            } else {
                if (mAttachLayout == null) {
                    return -1;
                }
                if (mAttachLayout.isClosed()) {
                    ballPenHeight = (float) mAttachLayout.getMeasuredHeight();
                    ballWidth = mAttachLayout.getScaleY();

                } else {
                    ballPenHeight = mOpenLayout.getMeasuredHeight();
                    ballWidth = mOpenLayout.getScaleY();

                }
            }
            return (int) (ballPenHeight * ballWidth);

        }

    }

    public AttachLayout getAttachLayout() {
        return this.mAttachLayout;
    }
}
