/*
 * Runs the floating pen box, a draggable panel over the editor that holds up to 10 saved pens.
 * attachTo inflates the layout and wires the list, touch and button listeners. showPenBox then
 * adds the panel to the parent and places it at one of six anchors held in positionMap. A tap
 * selects a pen and pushes its color and size to the note editor and the top toolbar tools. A tap
 * on the already selected pen opens a size and color popup, whose edits are saved as JSON and
 * re-applied through the same selection path. A long press enters delete mode, and a drag detaches
 * the panel and snaps it to the nearest anchor. collapsed, minimized, dragging, deleteMode and the
 * single animatorSet are shared by every path, so each path both checks and updates them.
 */
package com.hihonor.notes.penbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.painttoolbar.BaseTopTool;
import com.hihonor.notes.painttoolbar.ColorPickerPopup;
import com.hihonor.notes.painttoolbar.MarkTool;
import com.hihonor.notes.painttoolbar.PenHelper;
import com.hihonor.notes.painttoolbar.PenTool;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FloatPenBoxManager {
    /**
     * Theme color resources for the five pen quick colors. The order must match the five views
     * built in updateColorOptions, because index i of this array is compared against view i to
     * pick the highlighted one.
     */
    private static final int[] penColors = {R.color.custom_black, R.color.magic_color_8, R.color.magic_color_11,
            R.color.magic_color_4, R.color.magic_color_1};
    /**
     * Theme color resources for the five marker quick colors, in the same order as the
     * mark_color_1 to mark_color_5 views that updateColorOptions compares them against.
     */
    private static final int[] markQuickColors = {R.color.mark_quick_color_1, R.color.mark_quick_color_2,
            R.color.mark_quick_color_3, R.color.mark_quick_color_4, R.color.mark_quick_color_5};
    private static final int[] penStrokeIcons = {R.drawable.ic_write_pen_stroke_1, R.drawable.ic_write_pen_stroke_2,
            R.drawable.ic_write_pen_stroke_3, R.drawable.ic_write_pen_stroke_4, R.drawable.ic_write_pen_stroke_5};
    private static final int[] pencilStrokeIcons = {R.drawable.ic_write_pencil_stroke_1,
            R.drawable.ic_write_pencil_stroke_2, R.drawable.ic_write_pencil_stroke_3, R.drawable.ic_write_pencil_stroke_4,
            R.drawable.ic_write_pencil_stroke_5};
    private static final int[] ballpointStrokeIcons = {R.drawable.ic_write_ballpoint_stroke_1,
            R.drawable.ic_write_ballpoint_stroke_2, R.drawable.ic_write_ballpoint_stroke_3, R.drawable.ic_write_ballpoint_stroke_4,
            R.drawable.ic_write_ballpoint_stroke_5};
    private static final int[] markStrokeIcons = {R.drawable.ic_write_mark_stroke_1, R.drawable.ic_write_mark_stroke_2,
            R.drawable.ic_write_mark_stroke_3, R.drawable.ic_write_mark_stroke_4, R.drawable.ic_write_mark_stroke_5};
    private final String logTag = "FloatPenBoxManager";
    /**
     * Saved anchor index from 0 to 5, used as the key into positionMap. snapToAnchor picks 0 to 2
     * on the left half and 3 to 5 on the right half, each ordered top, center, bottom.
     */
    private int penBoxLocation;
    private Context context;
    private ViewGroup parentView;
    private View rootView;
    private View penBoxView;
    private RecyclerView recyclerView;
    private PenBoxLayout penBoxLayout;
    /**
     * The down point and the latest move point, both in raw screen pixels. Under RTL the touch
     * listener shifts the x values first, so distances are measured in the same frame that is used
     * for placement.
     */
    private float downRawX;
    private float downRawY;
    private int lastRawX;
    private int lastRawY;
    /**
     * Offset of the shrink animation. updateOutline scales it from the full start-to-drop distance
     * down to 0.
     */
    private float animOffsetX;
    private float animOffsetY;
    private boolean dragging;
    private View exitDeleteView;
    private PenBoxAdapter penBoxAdapter;
    private ToggleableLayoutManager penLayoutManager;
    private android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private boolean attached = false;
    private List<PenBoxItemBean> penList = new ArrayList<>();
    /**
     * Adapter position of the selected pen, clamped to 0 or more by selectPenAt. A collapsing
     * animation scrolls to it so the chosen pen stays in the single visible row.
     */
    private int selectedIndex = -1;
    /**
     * collapsed means the panel is currently one row high. minimized means the user asked for that
     * state with the go-small button or setFloating. A drop restores whichever state minimized
     * says.
     */
    private boolean collapsed = false;
    private boolean minimized = false;
    /**
     * Set once per gesture after the first scroll event has decided between dragging and list
     * scrolling. onViewUp clears it.
     */
    private boolean pendingSwipe;
    private View goSmallView;
    private INoteEditor noteEditor;
    private PenTool penTool;
    private MarkTool markTool;
    private PdfFragment pdfFragment;
    private BaseTopTool baseTopTool;
    /**
     * Cleared while the activity is in a non-freeform split window, where the box is pinned to the
     * left-center anchor. Any snap animation frame sets it back to true.
     */
    private boolean canDrag = true;
    private boolean deleteMode = false;
    /**
     * Adapter item count taken at the start of each height animation. The global layout listener
     * compares against it to notice that pens were added or removed.
     */
    private int itemCountCache;
    /**
     * The one animation currently owned by the manager. Height, snap and point animations replace
     * it, and the layout listener skips repositioning while it runs.
     */
    private AnimatorSet animatorSet;
    private HwPopupWindow brushPopupWindow;
    private PenBoxItemInfo mSelectedPenInfo;
    private ImageView colorSelecterView;
    private ImageView markColorSelecterView;
    private View mSelectedColorView;
    private LinearLayout penDefaultColorLayout;
    private LinearLayout markDefaultColorLayout;
    private ColorPickerPopup colorPickerPopup;
    private long downTime;
    private ItemTouchHelper.Callback touchCallback;
    /**
     * Anchor offsets keyed 0 to 5. They are rebuilt by updatePenPositions from measured sizes, so
     * they are only valid after the root and the box have been laid out.
     */
    private final SparseArray<PenBoxAnchor> positionMap = new SparseArray<>();
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Shows the physical width for a stroke size as one decimal plus "mm". Locale.ROOT keeps the
     * decimal point a dot, so a width of 1.5 shows as "1.5mm" in every locale.
     */
    private void updateWidthText(HwTextView tvMarkWidth, int selectedMenuId, int mark) {
        double tempWidth = PenHelper.getPenSpacing(selectedMenuId, mark);
        if (tvMarkWidth != null) {
            tvMarkWidth.setText(String.format(Locale.ROOT, "%.1f", tempWidth) + "mm");
        }
    }

    /**
     * Handles a tap on pen pos. In delete mode the tap removes the pen instead. On a collapsed
     * panel the first tap only expands the panel and re-enables scrolling, without changing the
     * active pen.
     */
    private void selectPen(int pos) {
        if (deleteMode) {
            removePen(pos);
            NotePadReporter.reportOnceEventWithIntValue(context, 821, "type", 0);
            return;
        }
        if (collapsed) {
            setPanelExpanded(true);
            collapsed = false;
            minimized = false;
            if (penLayoutManager != null) {
                penLayoutManager.setScrollEnabled(true);
            }
            reportPenBoxState();
            return;
        }
        // Clears any other top toolbar selection before this pen becomes the active tool.
        if (baseTopTool != null) {
            baseTopTool.deselectAll();
        }
        int penType = penList.get(pos).getItemInfo().getMenuId();
        int penSize = penList.get(pos).getItemInfo().getPenSize();
        int penColor = penList.get(pos).getItemInfo().getPenColor();
        // Builds the paint from the stored type and size, then overrides its color. The same color
        // and size are written to per-type settings keyed by the type number, for example
        // "1_top_pen_color_v2" for type 1.
        PaintParams params = PenHelper.createPaintParams(context, penType, penSize);
        params.setColor(penColor);
        boolean pEEnable = false;
        if (noteEditor != null) {
            CommonUtils2.putIntSetting(context, penType + "_top_pen_color_v2", penColor);
            CommonUtils2.putIntSetting(context, penType + "_top_pen_stoke", penSize);
            noteEditor.getToolBoxEditor().setPaint(params);
        }
        // Types 1 to 3 drive penTool and types 4 and 21 drive markTool. Any other type updates
        // neither tool and leaves pEEnable false.
        if (penType == 1 || penType == 2 || penType == 3) {
            penTool.setSelectedState(true);
            penTool.setToolColor(penColor);
            penTool.selectPen(penType);
        } else if (penType == 4 || penType == 21) {
            markTool.setSelectedState(true);
            markTool.setToolColor(penColor);
            markTool.selectPenType(penType);
            pEEnable = true;
        }
        // Both "last pen" settings record 1 when a mark tool type was chosen and 0 otherwise.
        CommonUtils2.putIntSetting(context, "top_last_pen_index", pEEnable ? 1 : 0);
        CommonUtils2.putIntSetting(context, "top_last_pen_lasso_index", pEEnable ? 1 : 0);
        selectPenAt(pos);
        if (pdfFragment != null) {
            pdfFragment.dismissPenColorBox();
            pdfFragment.refreshPenState();
        }
        // Resets the per-type "_other" color and stroke settings to -1 after the box's own values
        // have been written.
        CommonUtils2.putIntSetting(context, penType + "_top_pen_color_other", -1);
        CommonUtils2.putIntSetting(context, penType + "_top_pen_stoke_other", -1);
    }

    /**
     * Returns early when the mode does not change, so repeated long presses do not redo the work.
     * Entering delete mode clears the selection, expands a collapsed panel and swaps the go-small
     * button for the exit button. Leaving swaps them back.
     */
    private void setDeleteMode(boolean enable) {
        if (deleteMode == enable) {
            return;
        }
        deleteMode = enable;
        penBoxAdapter.setEditMode(enable);
        if (deleteMode) {
            penBoxAdapter.setSelectedPosition(-1);
            if (collapsed) {
                animatePanelHeight(false);
                collapsed = false;
            }
            goSmallView.setVisibility(View.GONE);
            exitDeleteView.setVisibility(View.VISIBLE);
        } else {
            exitDeleteView.setVisibility(View.GONE);
            goSmallView.setVisibility(View.VISIBLE);
        }
        // A full refresh is used because edit mode changes how every visible item is bound.
        penBoxAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the drag-out animation. Over 500 ms the outline shrinks toward the layout's shrink
     * center, and the stored offset falls from start minus drop point to zero. The panel is
     * collapsed to one row at the same time.
     */
    private void animateLayoutToEdge(PenBoxLayout penBoxLayout, float finalX, float finalY) {
        // An int animator from 0 to 0 carries no value. Only its animated fraction is read, and it
        // serves as the 0-to-1 progress.
        ValueAnimator shrinkAnim = ValueAnimator.ofInt(0, 0);
        shrinkAnim.setDuration(500);
        float maxRadius = CommonUtils2.dpToPxF(context, 60.0f);
        PointF pivotPoint = penBoxLayout.getShrinkCenter();
        PointF startPoint = penBoxLayout.getOffset();
        float TX = startPoint.x - finalX;
        float TY = startPoint.y - finalY;
        this.penBoxLayout.getScaleOffset();
        shrinkAnim.addUpdateListener(animation -> {
            updateOutline(TX, TY, pivotPoint, maxRadius, animation);
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shrinkAnim);
        // Any running animation is ended before the new set is stored and started, so two
        // animations do not move the panel at once.
        cancelAnimation();
        this.animatorSet = animatorSet;
        setPanelExpanded(false);
        animatorSet.start();
    }

    /**
     * Maps the animation fraction to an outline and an offset. At fraction 0.25 the offset is 75%
     * of (transformX, transformY), and the outline provider gets 0.25 as its scale.
     */
    private void updateOutline(float transformX, float transformY, PointF translateTo, float maxRadius, ValueAnimator updatedAnim) {
        float ratio = updatedAnim.getAnimatedFraction();
        float progress = 1 - ratio;
        animOffsetX = transformX * progress;
        animOffsetY = transformY * progress;
        penBoxView.setOutlineProvider(new PenBoxOutlineProvider(this, translateTo, maxRadius, ratio));
    }

    /**
     * Does nothing unless an animation is running. end() first moves the animators to their final
     * values, then the field is cleared.
     */
    private void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Sets collapsed right away so callers see the new state at once. The height animation's end
     * listener sets the same value again when it finishes.
     */
    private void setPanelExpanded(boolean expanded) {
        if (expanded) {
            animatePanelHeight(false);
            goSmallView.setVisibility(View.VISIBLE);
            collapsed = false;
        } else {
            animatePanelHeight(true);
            goSmallView.setVisibility(View.GONE);
            collapsed = true;
        }
    }

    /**
     * Fills the list from saved JSON only when it is empty, so calling it again does not duplicate
     * pens. Entries without item info are skipped, and addPen is called with animate false so
     * nothing is re-saved or re-selected during the load.
     */
    private void loadSavedPens() {
        if (penList.size() == 0) {
            new ArrayList<>();
            List<PenBoxItemBean> temPenList = CommonUtils2.getPenBoxItemList(context, "pen_box_favorite_pens");
            Log.d(logTag, "read pens list size:" + temPenList.size());
            for (int i = 0; i < temPenList.size(); i++) {
                PenBoxItemInfo tempInfo = temPenList.get(i).getItemInfo();
                if (tempInfo == null) {
                    continue;
                }
                addPen(tempInfo.getMenuId(), tempInfo.getPenColor(), tempInfo.getPenSize(), false);
            }
        }
    }

    /**
     * Reports the anchor and the expanded state, for example "{loc:2, status:1}" for an expanded
     * box at anchor 2.
     */
    private void reportPenBoxState() {
        String tempMessage = String.format(Locale.ROOT, "{loc:%d, status:%d}", penBoxLocation, !collapsed ? 1 : 0);
        NotePadReporter.reportOnceEventWithMsg(context, 822, tempMessage);
    }

    /**
     * Saves the whole list as JSON, then runs selectPen on the selected position again. That
     * pushes an edited size or color to the editor and tools. With no selection only the save
     * happens.
     */
    private void savePenListAndRefresh() {
        savePrefString(context, "pen_box_favorite_pens", JsonUtil2.toJson(penList));
        if (penBoxAdapter == null) {
            Log.e(logTag, "updatePenBox mPenBoxAdapter is null");
            return;
        }
        int selectedPos = penBoxAdapter.getSelectedPosition();
        if (selectedPos < 0) {
            Log.e(logTag, "position is error");
            return;
        }
        selectPen(selectedPos);
    }

    /**
     * Applies one move event. Scrolling stops and delete mode ends at once. The panel starts
     * following the finger only after the finger has moved 25 pixels from the down point, for
     * example a move of 15 by 20 pixels gives exactly 25.
     */
    private void onMove(MotionEvent event) {
        if (!canDrag) {
            return;
        }
        if (penLayoutManager != null) {
            penLayoutManager.setScrollEnabled(false);
        }
        if (deleteMode) {
            setDeleteMode(false);
        }

        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        double distance = Math.sqrt(Math.pow(lastRawX - downRawX, 2)
                + Math.pow(lastRawY - downRawY, 2));
        if (distance >= 25 && !dragging) {
            dragging = true;
            animateLayoutToEdge(penBoxLayout, lastRawX, lastRawY);
        }
        if (!dragging) {
            return;
        }
        placeView(penBoxView, lastRawX, lastRawY);
    }

    /**
     * Centers the box on a raw screen point, taking off the root's screen position. A point at
     * (500, 800) with a 120 by 600 box and the root at (0, 100) gives translation (440, 400).
     */
    private void placeView(View view, float placeX, float placeY) {
        int[] rootLocation = getLocationOnScreen();
        view.setTranslationX(placeX - penBoxView.getWidth() / 2 - rootLocation[0]);
        view.setTranslationY(placeY - penBoxView.getHeight() / 2 - rootLocation[1]);
    }

    /**
     * Records where and when a touch began. Later move events measure their distance from this
     * point.
     */
    private void onDown(MotionEvent event) {
        downTime = System.currentTimeMillis();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
    }

    /**
     * Screen position of the root view. Raw touch points are turned into translations relative to
     * the root with it.
     */
    private int[] getLocationOnScreen() {
        int[] screenLocation = {0, 0};
        rootView.getLocationOnScreen(screenLocation);
        return screenLocation;
    }

    private void setViewTranslation(View view, float translateX, float translateY) {
        view.setTranslationX(translateX);
        view.setTranslationY(translateY);
    }

    /**
     * Animates the panel height over 200 ms. Expanding targets one 48 dp header row plus one 48 dp
     * row per pen, up to 5 pens. Collapsing targets a single row. At 3 px per dp with 8 pens that
     * is 144 times 6, or 864 px. The method returns early when the panel has not been laid out,
     * which shows as a start height of 0.
     */
    private void animatePanelHeight(final boolean collapse) {
        cancelAnimation();
        if (penLayoutManager != null) {
            penLayoutManager.setScrollEnabled(!collapse);
        }
        ViewGroup.LayoutParams layoutParams = penBoxView.getLayoutParams();
        int panelRectHeight = CommonUtils2.dpToPx(context, 48);
        final float startHeight = penBoxView.getHeight();
        int oneLineCount = 1;
        final float targetHeight = !collapse ? panelRectHeight * (oneLineCount + Math.min(penList.size(),
                5)) : panelRectHeight;
        // This count is what the global layout listener later compares against to notice that pens
        // were added or removed.
        itemCountCache = penBoxAdapter.getItemCount();
        if (startHeight == 0 || targetHeight == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(200);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.2F, 0F, 0.2F, 1F));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // During a collapse each frame scrolls to the selected pen, so that pen is the row
                // left visible.
                if (collapse) {
                    layoutParams.height = (int) (startHeight - (startHeight - targetHeight) * fraction);
                    if (penLayoutManager != null && selectedIndex >= 0) {
                        penLayoutManager.scrollToPosition(selectedIndex);
                    }
                } else {
                    layoutParams.height = (int) (startHeight + (targetHeight - startHeight) * fraction);
                }
                penBoxView.setLayoutParams(layoutParams);
                // When the box sits on its anchor's x, each frame also eases y toward the anchor.
                // This keeps a center or bottom anchored box aligned while its height changes.
                PointF position = positionMap.get(penBoxLocation).getOffset();
                if (penBoxView.getX() == position.x) {
                    float posY = penBoxView.getY() + (position.y - penBoxView.getY()) * fraction;
                    setViewTranslation(penBoxView, position.x, posY);
                }
            }
        });
        // Scrolling is blocked for the whole animation. At the end it is turned back on only after
        // an expand, and the final collapsed state is stored.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                penLayoutManager.setScrollEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (collapse) {
                    penLayoutManager.setScrollEnabled(false);
                    collapsed = true;
                } else {
                    penLayoutManager.setScrollEnabled(true);
                    collapsed = false;
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        animatorSet = set;
        animatorSet.start();
    }

    /**
     * Ends a drag. The list can scroll again, the panel goes back to the collapsed or expanded
     * state given by minimized, and the box snaps to an anchor. It always returns false.
     */
    private boolean handleTouchUp(MotionEvent event) {
        if (penLayoutManager != null) {
            penLayoutManager.setScrollEnabled(true);
        }
        if (minimized) {
            setPanelExpanded(false);
        } else {
            setPanelExpanded(true);
        }
        snapToAnchor();
        dragging = false;
        return false;
    }

    /**
     * Chooses the anchor from the drop point and animates to it over 500 ms. Anchor 3 is the
     * default, used for drops in the right half's top third. With a 1080 by 1800 root at (0, 0), a
     * drop at (300, 700) is in the left half and the middle third, so it picks anchor 1.
     */
    private void snapToAnchor() {
        int[] rootLocation = getLocationOnScreen();
        int relativeY = lastRawY - rootLocation[1];
        int height = rootView.getHeight();
        int location = 3;
        int thirdHeight = height / 3;
        int width = rootView.getWidth();
        // Left or right half picks the side, the vertical third picks top, center or bottom.
        if (Math.abs(lastRawX) < Math.abs(width / 2 + rootLocation[0])) {
            if (relativeY <= thirdHeight) {
                location = 0;
            } else if (thirdHeight < relativeY && relativeY <= thirdHeight * 2) {
                location = 1;
            } else {
                location = 2;
            }
        } else if (relativeY > thirdHeight) {
            if (thirdHeight < relativeY && relativeY <= thirdHeight * 2) {
                location = 4;
            } else {
                location = 5;
            }
        }
        // The chosen anchor is saved and reported before the animation starts, so it is kept even
        // if the animation is later cancelled.
        penBoxLocation = location;
        CommonUtils2.putIntSetting(context, "pen_box_location", location);
        reportPenBoxState();
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(500);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.21F, 0F, 0.05F, 1F));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // Each frame re-reads the anchor and the root position, then blends from the box
                // centered on the last touch point to the anchor offset. Under RTL the target x is
                // negated to match the mirrored translation used elsewhere.
                PointF target = positionMap.get(penBoxLocation).getOffset();
                float fraction = animation.getAnimatedFraction();
                int[] screenLocation = getLocationOnScreen();
                float startX = lastRawX - penBoxView.getWidth() / 2 - screenLocation[0];
                float startY = lastRawY - penBoxView.getHeight() / 2 - screenLocation[1];
                float tx = (target.x - startX) * fraction + startX;
                if (CommonUtils2.isRtlLayout()) {
                    tx = (-target.x - startX) * fraction + startX;
                }
                float ty = startY + (target.y - startY) * fraction;
                setViewTranslation(penBoxView, tx, ty);
                canDrag = true;
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        animatorSet = set;
        animatorSet.start();
    }

    /**
     * Animates the centered box from the given point to the last touch point over 500 ms. Under
     * RTL the last x is negated, as in snapToAnchor.
     */
    private void animateToPoint(float finalX, float finalY) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(500);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.21F, 0F, 0.05F, 1F));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float tx = finalX + (lastRawX - finalX) * fraction;
                if (CommonUtils2.isRtlLayout()) {
                    tx = finalX + (-lastRawX - finalX) * fraction;
                }
                float ty = finalY + (lastRawY - finalY) * fraction;
                placeView(penBoxView, tx, ty);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        animatorSet = set;
        animatorSet.start();
    }

    /**
     * Rebuilds the six anchor offsets from measured sizes. Both sides keep a 12 dp margin. The
     * left top anchor sits 52 dp down, the right top anchor 12 dp down, and the bottom anchors 24
     * pixels above the bottom edge. The center anchors put the box's middle on the root's vertical
     * middle.
     */
    private void updatePenPositions() {
        getLocationOnScreen();
        positionMap.clear();
        int middle = rootView.getMeasuredHeight() / 2;
        positionMap.put(0, new PenBoxAnchor(PenBoxAnchor.AnchorPosition.LEFT_TOP,
                new PointF(CommonUtils2.dpToPx(context, 12), CommonUtils2.dpToPx(context, 52))));
        positionMap.put(1, new PenBoxAnchor(PenBoxAnchor.AnchorPosition.LEFT_CENTER,
                new PointF(CommonUtils2.dpToPx(context, 12), middle - penBoxView.getHeight() / 2)));
        positionMap.put(2, new PenBoxAnchor(PenBoxAnchor.AnchorPosition.LEFT_BOTTOM,
                new PointF(CommonUtils2.dpToPx(context, 12), rootView.getMeasuredHeight() - penBoxView.getHeight() - 24)));
        positionMap.put(3, new PenBoxAnchor(PenBoxAnchor.AnchorPosition.RIGHT_TOP,
                new PointF(rootView.getMeasuredWidth() - penBoxView.getWidth() - CommonUtils2.dpToPx(context, 12), CommonUtils2.dpToPx(context, 12))));
        positionMap.put(4, new PenBoxAnchor(PenBoxAnchor.AnchorPosition.RIGHT_CENTER,
                new PointF(rootView.getMeasuredWidth() - penBoxView.getWidth() - CommonUtils2.dpToPx(context, 12), middle - penBoxView.getHeight() / 2)));
        positionMap.put(5, new PenBoxAnchor(PenBoxAnchor.AnchorPosition.RIGHT_BOTTOM,
                new PointF(rootView.getMeasuredWidth() - penBoxView.getWidth() - CommonUtils2.dpToPx(context, 12), rootView.getMeasuredHeight() - penBoxView.getHeight() - 24)));
    }

    /**
     * Prepares the views each time the box is shown. It leaves delete mode, rebuilds the anchors,
     * reapplies the stored collapsed state, and reads the saved anchor, which defaults to 0 under
     * RTL and 2 otherwise.
     */
    private void initViews() {
        if (penBoxLayout == null) {
            penBoxLayout = rootView.findViewById(R.id.pen_box_layout);
        }
        penBoxView = rootView.findViewById(R.id.pen_box);
        if (exitDeleteView != null) {
            setDeleteMode(false);
        }
        updatePenPositions();
        boolean expended = !collapsed;
        setPanelExpanded(expended);
        boolean sRtlLocale = false;
        if (CommonUtils2.isRtlLayout()) {
            sRtlLocale = true;
        }
        penBoxLocation = CommonUtils2.getIntSetting(context, "pen_box_location", sRtlLocale ? 0 : 2);
    }

    /**
     * Toggles the size and color popup for pen pos, so a second tap on the selected pen closes it.
     * The content is measured up front because showPopupWindow reads its measured size to place
     * it.
     */
    private void showBrushAdjustment(int pos) {
        if (brushPopupWindow != null && brushPopupWindow.isShowing()) {
            brushPopupWindow.dismiss();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.pen_box_brush_adjustment_layout, null);
        brushPopupWindow = new HwPopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupView.measure(0, 0);
        brushPopupWindow.setOutsideTouchable(true);
        brushPopupWindow.setAnimationStyle(R.style.popup_animation);
        brushPopupWindow.setContentView(popupView);
        setupTouchInterceptor(recyclerView);
        BlurUtils.blurHwPopupWindow(brushPopupWindow);
        mSelectedPenInfo = penList.get(pos).getItemInfo();
        if (mSelectedPenInfo == null) {
            Log.e(logTag, "mSelectedPenBoxItemInfo is null");
            return;
        }

        markDefaultColorLayout = popupView.findViewById(R.id.mark_default_color);
        penDefaultColorLayout = popupView.findViewById(R.id.pen_default_color);
        // Type 21 gets the marker quick colors, and every other type gets the pen quick colors.
        // updateColorOptions and applyPenColor tell the two cases apart only by which of these
        // layouts is visible.
        if (mSelectedPenInfo.getMenuId() == 21) {
            markDefaultColorLayout.setVisibility(View.VISIBLE);
            penDefaultColorLayout.setVisibility(View.GONE);
        } else {
            markDefaultColorLayout.setVisibility(View.GONE);
            penDefaultColorLayout.setVisibility(View.VISIBLE);
        }

        HwSeekBar seekBar = popupView.findViewById(R.id.seekbar);
        // The seek bar progress is the stored pen size itself. updatePenStrokeAnimation also uses
        // that value as a frame index.
        seekBar.setProgress(mSelectedPenInfo.getPenSize());
        HwTextView tvMarkWidth = popupView.findViewById(R.id.mark_width);
        updateWidthText(tvMarkWidth, mSelectedPenInfo.getMenuId(), mSelectedPenInfo.getPenSize());
        // While dragging, only the preview frame and the width text change. On release the size is
        // stored and savePenListAndRefresh saves it and re-applies the pen.
        seekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar hwSeekBar, int progress, boolean fromUser) {
                updatePenStrokeAnimation(progress);
                updateWidthText(tvMarkWidth, mSelectedPenInfo.getMenuId(), progress);
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar hwSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(HwSeekBar hwSeekBar) {
                updateWidthText(tvMarkWidth, mSelectedPenInfo.getMenuId(), hwSeekBar.getProgress());
                mSelectedPenInfo.setPenSize(hwSeekBar.getProgress());
                updatePenStrokeAnimation(hwSeekBar.getProgress());
                savePenListAndRefresh();
            }
        });
        updateColorOptions();
        showPopupWindow(brushPopupWindow);
    }

    /**
     * Handles every swatch in the popup. It moves the selected highlight to the tapped view. The
     * custom selectors open the color picker at the pen's current color, and the fixed swatches
     * apply their color. The list is then saved and the pen re-applied.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getSelectedColorView() != null) {
                getSelectedColorView().setSelected(false);
            }
            setSelectedColorView(view);
            getSelectedColorView().setSelected(true);
            switch (view.getId()) {
                case R.id.color_selecter:
                case R.id.mark_color_selecter:
                    showColorPicker(view, getSelectedPenInfo().getPenColor());
                    break;
                case R.id.color_black:
                    applyPenColor(Color.parseColor("#000000"));
                    break;
                case R.id.color_red:
                    applyPenColor(Color.parseColor("#ED3D37"));
                    break;
                case R.id.color_yellow:
                    applyPenColor(Color.parseColor("#FFC803"));
                    break;
                case R.id.color_green:
                    applyPenColor(Color.parseColor("#15C252"));
                    break;
                case R.id.color_blue:
                    applyPenColor(Color.parseColor("#0A83F2"));
                    break;
                case R.id.mark_color_1:
                    applyPenColor(getContext().getResources().getColor(R.color.mark_quick_color_1,
                            getContext().getTheme()));
                    break;
                case R.id.mark_color_2:
                    applyPenColor(getContext().getResources().getColor(R.color.mark_quick_color_2,
                            getContext().getTheme()));
                    break;
                case R.id.mark_color_3:
                    applyPenColor(getContext().getResources().getColor(R.color.mark_quick_color_3,
                            getContext().getTheme()));
                    break;
                case R.id.mark_color_4:
                    applyPenColor(getContext().getResources().getColor(R.color.mark_quick_color_4,
                            getContext().getTheme()));
                    break;
                case R.id.mark_color_5:
                    applyPenColor(getContext().getResources().getColor(R.color.mark_quick_color_5,
                            getContext().getTheme()));
                    break;
                default:
                    break;
            }
            savePenListAndRefresh();
            if (getPdfFragment() != null) {
                getPdfFragment().dismissPenColorBox();
            }
        }
    };

    /**
     * Writes the same key to two preference files named "com.android.notepad". One lives in the
     * storage context from CommonUtils2 and the other in device-protected storage, so both copies
     * hold the same value. A null context writes nothing.
     */
    private void savePrefString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences pres = CommonUtils2.getStorageContext(context)
                .getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        pres.edit().putString(key, value).apply();
        SharedPreferences.Editor protectedEditor = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit();
        protectedEditor.putString(key, value).apply();
    }

    /**
     * Binds the popup swatches for whichever layout is visible. It tints the custom selector with
     * the pen's color and sets the click listener on every swatch. Each swatch whose resource
     * color equals the pen's color is highlighted and recorded as selected, so at most the last
     * match stays recorded.
     */
    private void updateColorOptions() {
        if (brushPopupWindow == null) {
            return;
        }
        View popupView = brushPopupWindow.getContentView();
        if (penDefaultColorLayout == null || markDefaultColorLayout == null) {
            return;
        }

        if (penDefaultColorLayout.getVisibility() == View.VISIBLE) {
            colorSelecterView = popupView.findViewById(R.id.color_selecter);
            applyPenColor(mSelectedPenInfo.getPenColor());
            colorSelecterView.setOnClickListener(colorClickListener);

            ImageView color7ImageView = popupView.findViewById(R.id.color_black);
            if (CommonUtils2.isDarkMode(context)) {
                color7ImageView.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.btn_menu_color_7_dark_mode, context.getTheme()));
            }
            ImageView[] colorImageViews = new ImageView[] {
                    color7ImageView,
                    popupView.findViewById(R.id.color_red),
                    popupView.findViewById(R.id.color_yellow),
                    popupView.findViewById(R.id.color_green),
                    popupView.findViewById(R.id.color_blue)
            };
            for (int i = 0; i < colorImageViews.length; i++) {
                colorImageViews[i].setOnClickListener(colorClickListener);
                if (mSelectedPenInfo.getPenColor() == context.getResources()
                        .getColor(penColors[i], context.getTheme())) {
                    colorImageViews[i].setSelected(true);
                    mSelectedColorView = colorImageViews[i];
                }
            }
        } else {
            markColorSelecterView = popupView.findViewById(R.id.mark_color_selecter);
            applyPenColor(mSelectedPenInfo.getPenColor());
            markColorSelecterView.setOnClickListener(colorClickListener);
            ImageView[] colorImageViews = new ImageView[] {
                    popupView.findViewById(R.id.mark_color_1),
                    popupView.findViewById(R.id.mark_color_2),
                    popupView.findViewById(R.id.mark_color_3),
                    popupView.findViewById(R.id.mark_color_4),
                    popupView.findViewById(R.id.mark_color_5)
            };
            for (int i = 0; i < colorImageViews.length; i++) {
                colorImageViews[i].setOnClickListener(colorClickListener);
                if (mSelectedPenInfo.getPenColor() == context.getResources()
                        .getColor(markQuickColors[i], context.getTheme())) {
                    colorImageViews[i].setSelected(true);
                    mSelectedColorView = colorImageViews[i];
                }
            }
        }
    }

    /**
     * Stores the color on the selected pen and tints a mutated copy of the color button drawable.
     * The mutated copy keeps other users of that drawable from picking up the tint. The list is
     * then saved and the pen re-applied.
     */
    private void applyPenColor(int color) {
        if (mSelectedPenInfo != null) {
            mSelectedPenInfo.setPenColor(color);
        }

        if ((penDefaultColorLayout != null) && (penDefaultColorLayout.getVisibility() == View.VISIBLE)) {
            if (colorSelecterView != null) {
                Drawable drawable = context.getDrawable(R.drawable.btn_menu_color);
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setTint(color);
                    colorSelecterView.setBackground(drawable);
                }
            }
        }
        if ((markDefaultColorLayout != null) && (markDefaultColorLayout.getVisibility() == View.VISIBLE)) {
            if (markColorSelecterView != null) {
                Drawable drawable = context.getDrawable(R.drawable.btn_menu_color);
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setTint(color);
                    markColorSelecterView.setBackground(drawable);
                }
            }
        }

        savePenListAndRefresh();
    }

    private View getSelectedColorView() {
        return mSelectedColorView;
    }

    private void setSelectedColorView(View view) {
        mSelectedColorView = view;
    }

    private PenBoxItemInfo getSelectedPenInfo() {
        return mSelectedPenInfo;
    }

    private PdfFragment getPdfFragment() {
        return pdfFragment;
    }

    /**
     * Opens the color picker for the selected pen. Once the picker shows, the size popup is
     * dismissed. Each color change is applied and saved at once instead of waiting for the picker
     * to close.
     */
    private void showColorPicker(View anchor, int selectedColor) {
        colorPickerPopup = new ColorPickerPopup(context, anchor, selectedColor, true, brushPopupWindow);
        ColorPickerPopup.ColorPickerDismissListener dismissListener = new ColorPickerPopup.ColorPickerDismissListener() {
            @Override
            public void onPickerShow() {
                if (brushPopupWindow != null && brushPopupWindow.isShowing()) {
                    brushPopupWindow.dismiss();
                }
            }

            @Override
            public void onPickerDismiss() {

            }
        };
        colorPickerPopup.setColorPickerDismissListener(dismissListener);
        colorPickerPopup.setColorChangedListener(new ColorPickerPopup.ColorChangedListener() {
            @Override
            public void onColorChanged(int color, boolean hasAlpha) {
                applyPenColor(color);
                if (getPdfFragment() != null) {
                    getPdfFragment().dismissPenColorBox();
                }
            }
        });
        showColorPickPopupWindow(colorPickerPopup);
    }

    /**
     * Places the color picker beside the selected item. It goes to the item's right when the item
     * is in the parent's left half, and to its left otherwise. Without blur the position is
     * corrected by 12 dp and by the palette background's padding.
     */
    private void showColorPickPopupWindow(HwPopupWindow popupWindow) {
        if (popupWindow == null) {
            Log.e(logTag, "popupWindow is null");
            return;
        }
        if (popupWindow.isShowing()) {
            Log.e(logTag, "popupWindow is showing");
            return;
        }
        int position = penBoxAdapter.getSelectedPosition();
        if (position < 0) {
            Log.e(logTag, "position is error");
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            Log.e(logTag, "itemView is null");
            return;
        }
        int[] itemViewLocation = new int[2];
        itemView.getLocationInWindow(itemViewLocation);
        if (parentView == null) {
            Log.e(logTag, "mViewGroup is null");
            return;
        }
        int[] viewGroupLocation = new int[2];
        parentView.getLocationInWindow(viewGroupLocation);
        View popupWindowContentView = popupWindow.getContentView();
        popupWindowContentView.measure(0, 0);
        int popupWindowWidth = popupWindowContentView.getMeasuredWidth();
        int padding = CommonUtils2.dpToPx(context, 12);
        int offsetX;
        int offsetY = itemViewLocation[1] - padding;
        View pCBgView = ((PopupWindow) popupWindow).getContentView()
                .findViewById(R.id.palette_container_bg);
        if (itemViewLocation[0] - viewGroupLocation[0] < parentView.getMeasuredWidth() / 2) {
            offsetX = itemViewLocation[0] + itemView.getMeasuredWidth();
            if (!BlurUtils.isBlurEnabled()) {
                offsetX += padding;
                offsetX -= pCBgView.getPaddingTop();
                offsetY +=  padding;
                offsetY -= pCBgView.getPaddingLeft();
            }
        } else {
            offsetX = itemViewLocation[0] - popupWindowWidth - padding * 2;
            if (!BlurUtils.isBlurEnabled()) {
                offsetX  +=  padding;
                offsetX  +=  pCBgView.getPaddingTop();
                offsetY +=  padding;
                offsetY -= pCBgView.getPaddingLeft();
            }
        }
        popupWindow.showAtLocation(parentView, 0, offsetX, offsetY);
    }

    /**
     * Places the size popup beside the selected item, on the side with more room. If it would
     * overflow horizontally it moves above the item when there is no space below, or below it
     * otherwise. With blur off both offsets gain 12 dp.
     */
    private void showPopupWindow(HwPopupWindow popupWindow) {
        if (popupWindow == null) {
            Log.e(logTag, "popupWindow is null");
            return;
        }
        if (popupWindow.isShowing()) {
            Log.e(logTag, "popupWindow is showing");
            return;
        }
        int position = penBoxAdapter.getSelectedPosition();
        if (position < 0) {
            Log.e(logTag, "position is error");
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            Log.e(logTag, "itemView is null");
            return;
        }
        int[] itemViewLocation = new int[2];
        itemView.getLocationInWindow(itemViewLocation);
        if (parentView == null) {
            Log.e(logTag, "mViewGroup is null");
            return;
        }
        int[] viewGroupLocation = new int[2];
        parentView.getLocationInWindow(viewGroupLocation);
        int viewGroupWidth = parentView.getMeasuredWidth();
        int viewGroupHeight = parentView.getMeasuredHeight();

        int popupWindowWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupWindowHeight = popupWindow.getContentView().getMeasuredHeight();
        int padding = CommonUtils2.dpToPx(context, 12);
        int offsetY = itemViewLocation[1] - padding;
        int offsetX;
        if (itemViewLocation[0] - viewGroupLocation[0] < parentView.getMeasuredWidth() / 2) {
            offsetX = itemViewLocation[0] + itemView.getMeasuredWidth();
            // Example: an item at x 900 in a 1080 pixel wide parent at x 0, with a 300 pixel
            // popup, would end past 1080. The popup therefore moves vertically instead of
            // sideways.
            if (offsetX + popupWindowWidth + padding * 2 > viewGroupWidth + viewGroupLocation[0]) {
                if (itemViewLocation[1] - viewGroupLocation[1] + itemView.getMeasuredHeight()
                        + popupWindowHeight + padding * 2 >= viewGroupHeight) {
                    offsetY -= popupWindowHeight + padding;
                } else {
                    offsetY += itemView.getMeasuredHeight() + padding;
                }
            }
        } else {
            offsetX = itemViewLocation[0] - popupWindowWidth - padding * 2;
            if (offsetX < 0) {
                if (itemViewLocation[1] - viewGroupLocation[1] + itemView.getMeasuredHeight()
                        + popupWindowHeight + padding * 2 >= viewGroupHeight) {
                    offsetY -= popupWindowHeight + padding;
                } else {
                    offsetY += itemView.getMeasuredHeight() + padding;
                }
            }
        }
        if (BlurUtils.isBlurEnabled()) {
            BlurUtils.blurHwPopupWindow(popupWindow);
        } else {
            offsetX += padding;
            offsetY +=  padding;  
        } 
     
        popupWindow.showAtLocation(parentView, 0, offsetX, offsetY);
    }

    /**
     * Returning true for an outside touch that lands on the given view keeps PopupWindow from
     * handling that touch itself, so a tap on the pen list does not close the popup through the
     * outside-touch path.
     */
    protected void setupTouchInterceptor(View view) {
        if (brushPopupWindow == null) {
            return;
        }

        brushPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return isTouchInside(view, (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }

            // Builds the view's on-screen bounds from its drawing size and its screen location,
            // then tests the raw point against them.
            private boolean isTouchInside(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right = rect.right + rect.left;
                rect.bottom = rect.bottom + rect.top;
                return rect.contains(x, y);
            }
        });
    }

    /**
     * Shows the selected item's stroke preview at the frame equal to the pen size. The pen_stroke
     * drawable must be an AnimationDrawable. The method returns quietly when the item is not laid
     * out.
     */
    private void updatePenStrokeAnimation(int penSize) {
        int position = penBoxAdapter.getSelectedPosition();
        if (position < 0) {
            Log.e(logTag, "position is error");
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        HwImageView ivPenStroke = itemView.findViewById(R.id.pen_stroke);
        if (ivPenStroke == null) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) ivPenStroke.getDrawable();
        if (animationDrawable != null) {
            if (!animationDrawable.isVisible()) {
                animationDrawable.setVisible(true, false);
            }
            animationDrawable.selectDrawable(penSize);
        }
    }

    public void onDetachView() {
    }

    /**
     * Only inflates the layout, with no parent, and wires it. The view enters the hierarchy later
     * through showPenBox.
     */
    public void attachTo(ViewGroup root) {
        this.parentView = root;
        this.context = root.getContext();
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_pen_box, null);
        setupListeners();
    }

    /**
     * Wires the list and the buttons, then loads saved pens. The adapter and the layout manager
     * must exist before loadSavedPens and before the first layout callback, since both use them.
     */
    public void setupListeners() {
        recyclerView = rootView.findViewById(R.id.pen_box_list);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Expands the panel whenever the item count differs from the count cached at the
                // last height animation, so adding or removing a pen resizes the box.
                if (penBoxAdapter.getItemCount() != itemCountCache) {
                    setPanelExpanded(true);
                }
            }
        });
        recyclerView.addOnItemTouchListener(new PenBoxTouchListener(recyclerView) {
            @Override
            public void onItemTap(@NonNull RecyclerView.ViewHolder vh) {
                int pos = vh.getAdapterPosition();
                if (pos > -1 && pos < penList.size()) {
                    // A tap on the already selected pen opens the adjustment popup, unless the box
                    // is minimized. Any other tap selects the pen and closes the popups.
                    if (penBoxAdapter.getSelectedPosition() == pos && !isMinimized()) {
                        showBrushAdjustment(pos);
                        return;
                    }
                    selectPen(pos);
                    dismissPopups();
                }
            }

            @Override
            public void onItemLongPress(@NonNull RecyclerView.ViewHolder vh) {
                setDeleteMode(true);
            }

            @Override
            public void onItemScroll(MotionEvent e, MotionEvent ev) {
                if (!canDrag || deleteMode) {
                    return;
                }
                // Under RTL the raw x is moved left by the root width minus the box width. This
                // puts it in the same frame as the negated anchor translations.
                if (CommonUtils2.isRtlLayout()) {
                    lastRawX = (int) ev.getRawX() - getRootView().getMeasuredWidth()
                            + getPenBoxView().getMeasuredWidth();
                } else {
                    lastRawX = (int) ev.getRawX();
                }
                lastRawY = (int) ev.getRawY();
                double distance = Math.sqrt(Math.pow(lastRawX - downRawX, 2)
                        + Math.pow(lastRawY - downRawY, 2));
                // The angle is in degrees. Values under 70 or over 110 in absolute size mean the
                // movement is closer to horizontal than vertical. Only such movement counts as
                // pulling the box, since vertical movement scrolls the list.
                double angle = Math.atan2(lastRawY - downRawY, lastRawX - downRawX) * 180 / Math.PI;
                boolean isItemSwipe = false;
                boolean isSwipe = false;
                boolean snapBack = false;
                if (!pendingSwipe) {
                    // A collapsed box, or one with 5 pens or fewer, has nothing to scroll, so the
                    // first scroll event already becomes a drag. Longer lists wait for 25 pixels
                    // of movement, and only a mostly horizontal movement counts as a swipe.
                    if (collapsed || penList.size() <= 5) {
                        dismissPopups();
                        pendingSwipe = true;
                        isItemSwipe = true;
                    } else {
                        if (distance >= 25) {
                            if (Math.abs(angle) < 70 || Math.abs(angle) > 110) {
                                isSwipe = true;
                            }
                            dismissPopups();
                            pendingSwipe = true;
                        }
                    }
                }

                int displayCount = 5;
                // A vertical start can still become a drag if the finger travels far enough at a
                // horizontal angle. The distance grows with list length, for example 400 plus 2
                // times 80, or 560 pixels, for 7 pens.
                double SizeForDragSwipe = 400 + (penList.size() - displayCount) * 80;
                if (!isSwipe) {
                    boolean isAngleSwipe = Math.abs(angle) < 70 || Math.abs(angle) > 110;
                    if (distance >= SizeForDragSwipe && isAngleSwipe) {
                        isItemSwipe = true;
                    }
                } else {
                    isItemSwipe = true;
                }

                if (isItemSwipe && !dragging) {
                    animateLayoutToEdge(penBoxLayout, lastRawX, lastRawY);
                    if (penLayoutManager != null) {
                        penLayoutManager.setScrollEnabled(false);
                    }
                    dragging = true;
                    // If the drag only begins after 100 pixels or more, the box first animates
                    // from the down point to the finger instead of jumping there.
                    if (distance >= 100) {
                        snapBack = true;
                    }
                }
                if (dragging) {
                    if (snapBack) {
                        animateToPoint(downRawX, downRawY);
                        return;
                    }
                    placeView(penBoxView, lastRawX, lastRawY);
                }
            }

            @Override
            public void onViewDown(@NonNull MotionEvent ev) {
                downRawX = ev.getRawX();
                if (CommonUtils2.isRtlLayout()) {
                    downRawX = (int) ev.getRawX() - getRootView().getMeasuredWidth()
                            + getPenBoxView().getMeasuredWidth();
                }
                downRawY = ev.getRawY();
            }

            @Override
            public void onViewUp(@NonNull MotionEvent ev) {
                // handleTouchUp runs only after a real drag, so a plain tap or list scroll leaves
                // the panel where it is.
                if (dragging) {
                    handleTouchUp(ev);
                }
                pendingSwipe = false;
            }
        });

        exitDeleteView = rootView.findViewById(R.id.exit_delete);
        exitDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeleteMode(false);
                getExitDeleteView().setVisibility(View.GONE);
            }
        });
        goSmallView = rootView.findViewById(R.id.go_small);
        // Minimizes the box. Scrolling stops before the collapse so the collapse can scroll to the
        // selected pen, and the minimized flag makes later drops keep the box collapsed.
        goSmallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRecyclerView().stopScroll();
                setPanelExpanded(false);
                minimized = true;
                reportPenBoxState();
                if (getLayoutManager() != null) {
                    getLayoutManager().setScrollEnabled(false);
                }
            }
        });

        penBoxAdapter = new PenBoxAdapter(context, penList);
        // Saves the new order right after a pen is dragged to a new position.
        penBoxAdapter.setOnItemMovedCallback(new PenBoxAdapter.OnItemMovedCallback() {
            @Override
            public void onItemMoved(int from, int to) {
                savePrefString(getContext(),
                        "pen_box_favorite_pens", JsonUtil2.toJson(getPenList()));
            }
        });

        penLayoutManager = new ToggleableLayoutManager(context);
        penLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(penLayoutManager);
        recyclerView.setAdapter(penBoxAdapter);
        recyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = view.getLeft();
                int top = view.getTop();
                int right = view.getRight();
                int bottom = view.getBottom();
                // A 200 pixel corner radius with clip-to-outline gives the list rounded ends for
                // usual row widths.
                int corners = 200;
                outline.setRoundRect(left, top, right, bottom, corners);
            }
        });
        recyclerView.setClipToOutline(true);
        touchCallback = new PenBoxTouchCallback(penBoxAdapter, context);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
        // Load saved pens
        loadSavedPens();
    }

    public void setPenTool(PenTool penTool) {
        this.penTool = penTool;
    }

    public void setNoteEditor(INoteEditor noteEditor) {
        this.noteEditor = noteEditor;
    }

    public void setBaseTool(BaseTopTool baseTool) {
        this.baseTopTool = baseTool;
    }

    public void setMarkTool(MarkTool markTool) {
        this.markTool = markTool;
    }

    public void setFragment(PdfFragment fragment) {
        pdfFragment = fragment;
    }

    /**
     * Adds a pen with drawables chosen by type. Types 1, 2 and 3 get the pen, ballpen and pencil
     * drawables. Types 4 and 21 get the mark and highlighter drawables with the mark icon. Any
     * other type gets resource 0 and an error log but is still added.
     */
    public void addPen(int menuId, int penColor, int penSize, boolean animate) {
        int backgroundResId;
        int iconResId;
        int colorResId;
        if (menuId == 3) {
            backgroundResId = R.drawable.penbox_pencil;
            colorResId = R.drawable.penbox_pencil_color;
            iconResId = R.drawable.stroke_list_pencil;
        } else if (menuId == 1) {
            backgroundResId = R.drawable.penbox_pen;
            colorResId = R.drawable.penbox_pen_color;
            iconResId = R.drawable.stroke_list_pen;
        } else if (menuId == 2) {
            backgroundResId = R.drawable.penbox_ballpen;
            colorResId = R.drawable.penbox_ballpen_color;
            iconResId = R.drawable.stroke_list_ballpen;
        } else {
            iconResId = R.drawable.stroke_list_mark;
            if (menuId == 4) {
                backgroundResId = R.drawable.penbox_mark;
                colorResId = R.drawable.penbox_mark_color;
            } else if (menuId == 21) {
                backgroundResId = R.drawable.penbox_highlighter;
                colorResId = R.drawable.penbox_highlighter_color;
            } else {
                backgroundResId = 0;
                colorResId = 0;
                iconResId = 0;
                Log.e(logTag, "collect pen error");
            }
        }
        if (deleteMode) {
            setDeleteMode(false);
        }
        // The list holds at most 10 pens, and more are dropped without notice. With animate false,
        // as used while loading, there is no selection, adapter notification or save.
        if (penList.size() < 10) {
            penList.add(new PenBoxItemBean(backgroundResId, colorResId, iconResId,
                    new PenBoxItemInfo.Builder().withMenuId(menuId).withPenColor(penColor).withPenSize(penSize).build()));
            if (collapsed) {
                setPanelExpanded(true);
            }
            if (animate) {
                selectPenAt(penList.size() - 1);
                penBoxAdapter.notifyItemInserted(penList.size() - 1);
                recyclerView.scrollToPosition(penList.size() - 1);
                savePrefString(context, "pen_box_favorite_pens", JsonUtil2.toJson(penList));
            }
        }
    }

    /**
     * Removes the pen and saves the list. When the last pen goes, the box detaches and records
     * that it is hidden.
     */
    public void removePen(int pos) {
        penBoxAdapter.notifyItemRemoved(pos);
        penList.remove(pos);
        savePrefString(context, "pen_box_favorite_pens", JsonUtil2.toJson(penList));
        if (penList.size() == 0) {
            removeFromParent(true);
        }
    }

    /**
     * Vertical layout whose scrolling can be switched off, so drags and collapsed rows do not also
     * scroll the list.
     */
    private class ToggleableLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public ToggleableLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }

        public void setScrollEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }
    }

    /**
     * Does nothing unless the box is attached. With persist set, the hidden state is saved as
     * well.
     */
    public void removeFromParent(boolean persist) {
        if (!attached || rootView == null || parentView == null) return;
        parentView.removeView(rootView);
        attached = false;
        if (persist) {
            CommonUtils2.putBoolean(context, "pen_box_show", false);
        }
    }

    /**
     * A floating (minimized) box shows only its one-row collapsed panel; leaving that state expands
     * the panel again, as a tap on the collapsed panel does.
     */
    public void setFloating(boolean floating) {
        if (minimized == floating) {
            return;
        }
        minimized = floating;
        // Before the box has been shown there is no panel to animate, so only the collapsed flag
        // is set for initViews to apply later.
        if (penBoxView == null) {
            collapsed = floating;
            return;
        }
        setPanelExpanded(!floating);
        if (penLayoutManager != null) {
            penLayoutManager.setScrollEnabled(!floating);
        }
        reportPenBoxState();
    }

    /**
     * Shows or hides the attached box without detaching it, e.g. while the note is quit in the
     * background.
     */
    public void setPenBoxVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * The adapter is refreshed only while the box is in the hierarchy. The tool stroke previews
     * are refreshed either way.
     */
    public void refreshViews() {
        if (penBoxAdapter != null && attached) {
            penBoxAdapter.notifyDataSetChanged();
        }
        if (penTool != null) {
            penTool.refreshStrokeAnimation();
        }
        if (markTool != null) {
            markTool.refreshStrokeAnimation();
        }
    }

    /**
     * Adds the box to the parent when the context is an Activity, except in a NotePadActivity
     * showing one pane. Each call replaces the previous layout listener, so listeners do not pile
     * up on the root.
     */
    public void showPenBox() {
        if (!(parentView == null || !(context instanceof Activity))) {
            if (context instanceof NotePadActivity) {
                if (CommonUtils2.getPaneCount(context) == 1) {
                    return;
                }
            }

            ViewGroup.MarginLayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            if (parentView != null) {
                rootView.removeOnLayoutChangeListener(layoutChangeListener);
                layoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Each layout rebuilds the anchors. In a non-freeform split window the box
                        // is pinned to anchor 1 and dragging is disabled. Otherwise it moves to
                        // the saved anchor, unless an animation or a drag is in progress.
                        updatePenPositions();
                        if (CommonUtils2.isInSplitWindow((Activity) getContext()) &&
                                !CommonUtils2.isFreeformMode((Activity) getContext())){
                            PointF startPoint = positionMap.get(1).getOffset();
                            if (CommonUtils2.isRtlLayout()) {
                                setViewTranslation(getPenBoxView(), -startPoint.x, startPoint.y);
                            }else {
                                setViewTranslation(getPenBoxView(), startPoint.x, startPoint.y);
                            }
                            setCanDrag(false);
                            return;
                        }else {
                            setCanDrag(true);
                        }

                        if ((getAnimatorSet() != null) && (getAnimatorSet().isRunning())) {
                            return;
                        }
                        if (isDragging()){
                            return;
                        }
                        PointF startPoint = positionMap.get(getPenBoxLocation()).getOffset();
                        if (CommonUtils2.isRtlLayout()) {
                            setViewTranslation(getPenBoxView(), -startPoint.x, startPoint.y);
                        } else {
                            setViewTranslation(getPenBoxView(), startPoint.x, startPoint.y);
                        }
                    }
                };
                rootView.addOnLayoutChangeListener(layoutChangeListener);
                initViews();
                // 12 pixel margins on every side of the full-size overlay.
                int m = 12;
                layoutParams.setMargins(m, m, m, m);
                if (exitDeleteView != null && exitDeleteView.getVisibility() == View.VISIBLE) {
                    exitDeleteView.setVisibility(View.GONE);
                }
                // The box is marked attached and shown only after it has been added.
                // removeFromParent relies on this flag.
                parentView.addView(rootView, layoutParams);
                refreshViews();
                attached = true;
                CommonUtils2.putBoolean(context, "pen_box_show", true);
            }
        }
    }

    /**
     * The adapter gets pos as given, where -1 means no selection. selectedIndex is clamped to 0
     * because it is used for scrolling. penBoxLayout is told about the item view, which is null
     * when that row is not laid out.
     */
    public void selectPenAt(int pos) {
        selectedIndex = pos < 0 ? 0 : pos;
        penBoxAdapter.setSelectedPosition(pos);
        penBoxAdapter.notifyDataSetChanged();
        if (penBoxLayout != null) {
            penBoxLayout.setSelectedPen(penLayoutManager.findViewByPosition(pos));
        }
    }

    /**
     * Finds the first pen whose item info equals penInfo, then scrolls to it and selects it. With
     * no match the selection is cleared and -1 is returned.
     */
    public int findPenIndex(PenBoxItemInfo penInfo) {
        for (int i = 0; i < penList.size(); i++) {
            PenBoxItemInfo tempInfo = penList.get(i).getItemInfo();
            if (tempInfo != null && tempInfo.equals(penInfo)) {
                recyclerView.scrollToPosition(i);
                selectPenAt(i);
                return i;
            }
        }
        selectPenAt(-1);
        return -1;
    }

    public void dismissPopups() {
        if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
        }
        if (brushPopupWindow != null && brushPopupWindow.isShowing()) {
            brushPopupWindow.dismiss();
        }
    }

    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getPenCount() {
        return penList.size();
    }

    private View getExitDeleteView() {
        return exitDeleteView;
    }

    private void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;

    }

    private View getPenBoxView() {
        return penBoxView;
    }

    private View getRootView() {
        return rootView;
    }

    private boolean isDragging() {
        return dragging;
    }

    public boolean isMinimized() {
        return minimized;
    }

    private List<PenBoxItemBean> getPenList() {
        return penList;
    }

    Context getContext() {
        return context;
    }

    private ToggleableLayoutManager getLayoutManager() {
        return penLayoutManager;
    }

    private int getPenBoxLocation() {
        return penBoxLocation;
    }

    private AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
