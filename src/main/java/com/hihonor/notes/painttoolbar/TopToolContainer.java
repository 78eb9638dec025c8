/*
 * Builds and drives a horizontal tool bar: initLayout creates the tools through
 * BaseTopTool.createTools, gives each the shared list and this container, and places them,
 * followed by a TopOtherContainer, in a LinearLayout inside a horizontal scroll view with gradient
 * views. Most other methods look tools up by class in that list and select them with performClick,
 * either at once or through one delayed runnable posted 500 ms later. setNoteEditor registers the
 * editor's tool box callbacks, so editor events switch tools, save recent colors and store shape
 * settings. The locked flag, pendingTool and performClickRunnable are the state kept between
 * calls.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.expand.IToolBoxListenerEx;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.handwriting.views.HnHorizontalScrollView;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.pdfviewer.math.MathTool;

import logging2.NotePadLog;

import java.util.List;

public class TopToolContainer extends GradientHelperLayout {
    private static final String TAG = TopToolContainer.class.getSimpleName();
    private final Context context;
    private LinearLayout toolBarLayout;
    /**
     * Filled once in initLayout; each tool receives this same list through setTools.
     */
    private List<BaseTopTool> tools;
    private TopToolBar topToolBar;
    private HnHorizontalScrollView scrollView;
    private LinearLayout.LayoutParams toolBarLayoutParams;
    /**
     * Holds at most one pending delayed click; a new request replaces it, and detaching from the
     * window cancels it.
     */
    private Runnable performClickRunnable;
    /**
     * The last pen, mark or eraser tool passed to handleRulerToolDisplay, which restorePendingTool
     * clicks again later.
     */
    private BaseTopTool pendingTool = null;
    private TopOtherContainer topOtherContainer;
    private boolean locked;

    public TopToolContainer(Context context) {
        this(context, null);
    }

    public TopToolContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToolContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    public HnHorizontalScrollView getHorizontalScrollView() {
        return scrollView;
    }

    /**
     * Returns the first selected tool in list order, or -1 when none is selected; tools inside
     * TopOtherContainer are not searched.
     */
    public int getSelectedToolIndex() {
        if (tools != null) {
            for (int i = 0; i < tools.size(); i++) {
                if (tools.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getToolBarCount() {
        // Both parts are created in initLayout, so this returns 0 only if one of them is missing.
        if (tools == null || topOtherContainer == null) {
            return 0;
        }
        return tools.size() + topOtherContainer.getOtherContainerToolBarCount();
    }

    /**
     * True while the tools are switched off through setToolsEnabled(false).
     */
    public boolean isLocked() {
        return locked;
    }

    public LinearLayout getToolBarLayout() {
        return toolBarLayout;
    }

    public TopOtherContainer getTopOtherContainer() {
        return topOtherContainer;
    }

    public void selectEraser() {
        EraserTool eraserTool = (EraserTool) findTool(EraserTool.class);
        // The eraser is clicked only when it exists and is not selected yet; otherwise the call is
        // only logged.
        if (eraserTool == null || eraserTool.isSelected()) {
            NotePadLog.error(TAG, "eraser is null or selected.");
            return;
        }
        eraserTool.performClick();
    }

    public void handleRulerToolDisplay(BaseTopTool clickedTool) {
        // A pen, mark or eraser click is only remembered and leaves the ruler and amplifier alone.
        // Any other tool, or null as passed by clearSelection (null fails every instanceof), hides
        // a selected ruler and deselects a selected amplifier.
        if (clickedTool instanceof MarkTool || clickedTool instanceof EraserTool
                || clickedTool instanceof PenTool) {
            pendingTool = clickedTool;
            return;
        }
        if (tools == null) {
            return;
        }
        for (BaseTopTool tool : tools) {
            if (tool instanceof RulerTool && tool.isSelected()) {
                ((RulerTool) tool).setRulerShown(false);
            }
            if (tool instanceof AmplifierTool && tool.isSelected()) {
                ((AmplifierTool) tool).deselect();
            }
        }
    }

    /**
     * Clears the overlay tools before another one is shown: a shown ruler is hidden and a selected
     * amplifier is deselected, the same as a click on any tool other than pen, mark or eraser.
     */
    public void clearSelection() {
        handleRulerToolDisplay(null);
    }

    /**
     * Closes the second layer of the tool bar: the popup window any tool has open.
     */
    public void dismissSubLayer() {
        if (tools == null) {
            return;
        }
        for (BaseTopTool tool : tools) {
            tool.dismissPopupWindow();
        }
    }

    public void selectPictureTool() {
        PictureTool tool = (PictureTool) findTool(PictureTool.class);
        if (tool != null) {
            tool.performClick();
        }
    }

    public void setToolsEnabled(boolean enable) {
        // The flag is set before the early return, so isLocked reflects the request even when the
        // layout has no children yet.
        locked = !enable;
        if (toolBarLayout == null || toolBarLayout.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < toolBarLayout.getChildCount(); i++) {
            toolBarLayout.getChildAt(i).setEnabled(enable);
            // Enabling a view group does not enable its children, so TopOtherContainer is told to
            // pass the state on to its own children.
            if ((toolBarLayout.getChildAt(i) instanceof TopOtherContainer)) {
                TopOtherContainer view = (TopOtherContainer) toolBarLayout.getChildAt(i);
                view.setChildrenEnabled(enable);
            }
        }
        // The whole row is drawn at half opacity while locked.
        if (enable) {
            toolBarLayout.setAlpha(1f);
        } else {
            toolBarLayout.setAlpha(0.5f);
        }
    }

    /**
     * Returns the first tool that is an instance of the class, subclasses included, or null when
     * none matches or the list is missing.
     */
    public BaseTopTool findTool(Class toolClass) {
        if (tools == null) {
            return null;
        }
        for (BaseTopTool tool : tools) {
            if (toolClass.isInstance(tool)) {
                return tool;
            }
        }
        return null;
    }

    public int indexOfTool(BaseTopTool baseTopTool) {
        if (tools == null || baseTopTool == null) {
            return -1;
        }
        for (int i = 0; i < tools.size(); i++) {
            // Compares by identity, so an equal but different tool object is not found.
            if (tools.get(i) == baseTopTool) {
                return i;
            }
        }
        return -1;
    }

    public void initLayout() {
        // The row wraps its content width, so with many tools it can be wider than the scroll view
        // and is scrolled.
        toolBarLayout = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolBarLayout.setPadding(CommonUtils2.dpToPx(context, 12f), 0,
                CommonUtils2.dpToPx(context, 12f), 0);
        toolBarLayout.setLayoutParams(layoutParams);
        toolBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolBarLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Each tool gets the shared list and this container before it is added, and the
        // TopOtherContainer is added after all the tools, so it is the last child of the row.
        tools = BaseTopTool.createTools(getContext());
        for (BaseTopTool tool : tools) {
            tool.setTools(tools);
            tool.setTopToolBoxView(this);
            toolBarLayout.addView(tool);
        }
        topOtherContainer = new TopOtherContainer(context);
        toolBarLayout.addView(topOtherContainer);
        // init view
        scrollView = new HnHorizontalScrollView(context);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // END gravity keeps the scroll view against the end edge of this container.
        scrollParams.gravity = Gravity.END;
        scrollView.setLayoutParams(scrollParams);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(toolBarLayout);

        // These params give this container a width of 0 with weight 6.5, so its parent has to be a
        // LinearLayout that shares width by weight.
        toolBarLayoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        toolBarLayoutParams.weight = 6.5f;
        setLayoutParams(toolBarLayoutParams);
        this.addView(scrollView);
        // The gradient views are added after the scroll view.
        addGradientViews();
        showGradientViews();
    }

    /**
     * Re-applies each tool's selected state, so its icon and tint are drawn again for the current
     * state.
     */
    public void refreshToolViews() {
        if (tools == null) {
            return;
        }
        for (BaseTopTool tool : tools) {
            tool.setSelected(tool.isSelected());
            tool.invalidate();
        }
    }

    /**
     * Gives every tool a square of the given size in pixels with the given space between tools.
     * A size of 0 or less (nothing pending) leaves the tools as they are.
     */
    public void updateToolSize(int size, int space) {
        if (tools == null || size <= 0) {
            return;
        }
        // Half the space goes on each side, so neighbouring tools are space pixels apart: a space
        // of 10 gives 5 px per side, 7 gives 3 px per side (integer division) and a negative space
        // gives 0.
        int margin = Math.max(space, 0) / 2;
        for (BaseTopTool tool : tools) {
            ViewGroup.LayoutParams params = tool.getLayoutParams();
            LinearLayout.LayoutParams toolParams = params instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) params : new LinearLayout.LayoutParams(size, size);
            toolParams.width = size;
            toolParams.height = size;
            toolParams.setMargins(margin, 0, margin, 0);
            tool.setLayoutParams(toolParams);
        }
    }

    public boolean isPictureToolSelected() {
        if (tools == null) {
            return false;
        }
        for (BaseTopTool tool : tools) {
            if (tool instanceof PictureTool && tool.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending delayed click so it does not run after the container has left the
        // window.
        if (performClickRunnable != null) {
            removeCallbacks(performClickRunnable);
            performClickRunnable = null;
        }
    }

    public boolean isAiBoxEnabled() {
        // Returns what AIBox.consumeLassoRequest reports, or false when no tool bar was set or
        // there is no AI box; onPaintChange uses it to skip the switch to the lasso.
        if (topToolBar == null) {
            return false;
        }
        TopSettingContainer topSettingContainer = topToolBar.getTopSettingContainer();
        AIBox aiBox = topSettingContainer.getAIBox();
        if (aiBox == null) {
            return false;
        }
        return aiBox.consumeLassoRequest();
    }

    public boolean isAiBoxActive() {
        // Returns what AIBox.consumeImageViewRequest reports, or false when no tool bar was set or
        // there is no AI box; onLayerModeChange uses it to skip clicking the picture tool.
        if (topToolBar == null) {
            return false;
        }
        TopSettingContainer topSettingContainer = topToolBar.getTopSettingContainer();
        AIBox aiBox = topSettingContainer.getAIBox();
        if (aiBox == null) {
            return false;
        }
        return aiBox.consumeImageViewRequest();
    }

    public void refreshAiTools() {
        // Posting runs the tip animations on the UI thread after the work already queued there.
        toolBarLayout.post(() -> {
            for (BaseTopTool tool : tools) {
                if (tool instanceof AITool) {
                    tool.playTipAnimation();
                }
            }
        });
    }

    public void setFragment(PdfFragment fragment) {
        // Only the tool classes listed here get the fragment, all with the same call; tools of any
        // other class get none.
        for (BaseTopTool tool : tools) {
            if (tool instanceof PictureTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof PenTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof MarkTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof EraserTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof ShapeTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof MathTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof RulerTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof AmplifierTool) {
                tool.setFragment(fragment);
            } else if (tool instanceof AITool) {
                tool.setFragment(fragment);
            }
        }
    }

    public void setNoteEditor(INoteEditor editor) {
        // Every tool gets the editor first, and then this container registers itself to hear the
        // editor's tool box events.
        IToolBoxEditor toolBoxEditor = editor.getToolBoxEditor();
        for (BaseTopTool tool : tools) {
            tool.setNoteEditor(editor);
        }
        toolBoxEditor.setToolBoxListener(new IToolBoxListenerEx() {
            @Override
            public void onStartDraw(int color) {
                // Each stroke start puts its color at the front of the recent colors.
                saveRecentColor(color);
            }

            @Override
            public void onPaintChange(PaintParams params) {
                // The pen icon follows the pen type on every paint change.
                PenIconHelper.changePenIcon(context, params.getPenType());
                // pen action 4 switches to the lasso tool
                if (params.getPenAction() == 4
                        && tools != null) {
                    LassoTool lassoTool = (LassoTool) findTool(LassoTool.class);
                    // isAiBoxEnabled is evaluated before the checks, so it is called on every
                    // action-4 event, even when the lasso is missing or already selected.
                    boolean isAiBoxEnabled = isAiBoxEnabled();
                    if (lassoTool == null || lassoTool.isSelected() || isAiBoxEnabled) {
                        return;
                    }
                    lassoTool.performClick();
                }
            }

            @Override
            public void onLayerModeChange(EnumEditMode enumEditMode) {
                if (enumEditMode == EnumEditMode.EDIT_TEXT) {
                    if (tools == null) {
                        return;
                    }
                    TextTool textTool = (TextTool) findTool(TextTool.class);
                    if (textTool == null) {
                        return;
                    }
                    // The "auto" tag is set before the click, so the click carries it. The text
                    // tool is clicked even when it is already selected.
                    textTool.setTag("auto");
                    textTool.performClick();
                } else if (enumEditMode == EnumEditMode.IMAGE_VIEW) {
                    if (tools == null) {
                        return;
                    }
                    PictureTool pictureTool =
                            (PictureTool) findTool(PictureTool.class);
                    // isAiBoxActive is evaluated before the other checks, so it is called on every
                    // IMAGE_VIEW event.
                    boolean isAiBoxActive = isAiBoxActive();
                    if (pictureTool == null || isAiBoxActive
                            || pictureTool.isSelected()) {
                        return;
                    }
                    pictureTool.performClick();
                } else if (HandWritingView.isMathAvailable() && HandWritingView.isMathFeatureEnabled()
                        && enumEditMode == EnumEditMode.MATH) {
                    if (tools == null) {
                        return;
                    }
                    MathTool mathTool = (MathTool) findTool(MathTool.class);
                    if (mathTool == null) {
                        return;
                    }
                    mathTool.performClick();
                }
            }

            @Override
            public void onSelectedShape(PaintParams params) {
                if (tools == null) {
                    return;
                }
                ShapeTool shapeTool = (ShapeTool) findTool(ShapeTool.class);
                if (shapeTool == null) {
                    return;
                }
                // Stores the shape settings and updates the shape tool.
                applyPaintParams(params, shapeTool);
            }

            @Override
            public void closeAmplifier() {
                if (tools == null) {
                    return;
                }
                AmplifierTool amplifierTool =
                        (AmplifierTool) findTool(AmplifierTool.class);
                if (amplifierTool != null) {
                    amplifierTool.deselect();
                }
            }
        });
    }

    public void setTextEditor(ITextEditor editor) {
        for (BaseTopTool tool : tools) {
            if (tool instanceof TextTool) {
                // Only the first text tool gets the editor.
                tool.setTextEditor(editor);
                break;
            }
        }
    }

    public void setTopToolBar(TopToolBar topToolBar) {
        this.topToolBar = topToolBar;
    }

    public void restoreLastPenTool() {
        // Setting 0, the default, selects the pen, 1 the mark tool and 2 the lasso; any other
        // value falls back to the pen. For example, a stored 2 with the lasso already selected
        // only logs.
        int index = CommonUtils2.getIntSetting(context, "top_last_pen_lasso_index", 0);
        BaseTopTool tool = findTool(PenTool.class);
        if (index == 1) {
            tool = findTool(MarkTool.class);
        } else if (index == 2) {
            tool = findTool(LassoTool.class);
        }
        if (tool == null || tool.isSelected()) {
            NotePadLog.error(TAG, "baseTopTool is null or selected.");
            return;
        }
        NotePadLog.info(TAG, "index is " + index);
        tool.performClick();
    }

    public void toolClick(BaseTopTool tool) {
        if (topToolBar != null) {
            topToolBar.toolClick(tool);
        }
    }

    public void restorePendingTool() {
        // Clicks the remembered drawing tool again only when no pen, mark or eraser is selected
        // now. pendingTool is not cleared here, so later calls reuse it.
        if (!isDrawingToolSelected() && pendingTool != null) {
            pendingTool.handleToolClick(pendingTool);
        }
    }

    private boolean isDrawingToolSelected() {
        if (tools == null) {
            return false;
        }
        for (BaseTopTool tool : tools) {
            if ((tool instanceof PenTool || tool instanceof MarkTool || tool instanceof EraserTool) && tool.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void selectDefaultPen() {
        int defaultPenIndex =
                CommonUtils2.getIntSetting(context, "top_last_pen_index", 0);
        // A stored 0 selects the pen and any other value the mark tool; the click is delayed by
        // 500 ms, and only if that tool is not selected yet.
        Class penClass = defaultPenIndex == 0 ? PenTool.class
                : MarkTool.class;
        BaseTopTool baseTopTool = findTool(penClass);
        if (baseTopTool != null && !baseTopTool.isSelected()) {
            setPerformClickRunnable(baseTopTool);
        }
    }

    public void selectTool(int selectedIndex, int preSelectedIndex) {
        if (tools == null) {
            return;
        }
        // -1 re-clicks the currently selected tool after the delay, or selects the default pen
        // when none is selected; any other out-of-range index also selects the default pen.
        if (selectedIndex == -1) {
            for (int i = 0; i < tools.size(); i++) {
                BaseTopTool tool = tools.get(i);
                if (tool.isSelected()) {
                    setPerformClickRunnable(tool);
                    return;
                }
            }
            selectDefaultPen();
            return;
        }
        if (selectedIndex < 0 || selectedIndex >= tools.size()) {
            selectDefaultPen();
            return;
        }
        BaseTopTool baseTopTool = tools.get(selectedIndex);
        // For a lasso or math target with a valid previous index, the previous tool is clicked at
        // once and the target 500 ms later. For example, selectTool(3, 0) with a lasso at index 3
        // clicks tool 0 now and the lasso after the delay. Every other target is clicked at once.
        if ((baseTopTool instanceof LassoTool || baseTopTool instanceof MathTool)
                && preSelectedIndex >= 0 && preSelectedIndex < tools.size()) {
            BaseTopTool preSelectedBaseTopTool = tools.get(preSelectedIndex);
            // Clearing the selected flag first means each click here starts from the unselected
            // state.
            preSelectedBaseTopTool.setSelected(false);
            preSelectedBaseTopTool.performClick();
            setPerformClickRunnable(baseTopTool);
        } else {
            baseTopTool.setSelected(false);
            baseTopTool.performClick();
        }
    }

    private void setPerformClickRunnable(BaseTopTool tool) {
        // Any earlier pending click is cancelled, so only the latest request runs.
        if (performClickRunnable != null) {
            removeCallbacks(performClickRunnable);
            performClickRunnable = null;
        }
        if (performClickRunnable == null) {
            performClickRunnable = () -> {
                if (tool != null) {
                    tool.setSelected(false);
                    tool.performClick();
                }
            };
        }
        // The runnable runs on the UI thread 500 ms later unless it is cancelled by a newer
        // request or by detaching.
        postDelayed(performClickRunnable, 500);
    }

    public void resetPenState() {
        PenTool penTool = (PenTool) findTool(PenTool.class);
        if (penTool != null) {
            penTool.updatePressureVisibility();
        }
    }

    private void saveRecentColor(int color) {
        String recentColor =
                PaletteColors.getColorPref(getContext(), "top_recent_colors");
        int[] recentColors;
        // With no stored list, or one without '#', the list becomes the new color followed by five
        // zeros.
        if (TextUtils.isEmpty(recentColor) || !recentColor.contains("#")) {
            recentColors = new int[6];
            recentColors[0] = color;
            // remaining slots stay empty
            for (int i = 1; i < 6; i++) {
                recentColors[i] = 0;
            }
            PaletteColors.saveColors(getContext(),
                    "top_recent_colors", recentColors);
        } else {
            // The stored text is split on '#', and each part is parsed as a decimal int.
            String[] colors = recentColor.split("#");
            // A color equal to the first stored entry saves nothing, so repeated strokes in one
            // color leave the list as it is.
            if (colors.length > 0 && color != Integer.valueOf(colors[0])) {
                recentColors =
                        new int[6];
                recentColors[0] = color;
                // shift the previous colors behind the new one
                for (int i = 1; i < 6; i++) {
                    // The new color goes first and the first five stored entries follow, with 0
                    // filling the missing slots. For example, parts [-16777216, -65536] and a new
                    // color of -256 give [-256, -16777216, -65536, 0, 0, 0].
                    recentColors[i] =
                            colors.length > i - 1 ? Integer.valueOf(colors[i - 1]) : 0;
                }
                PaletteColors.saveColors(getContext(),
                        "top_recent_colors", recentColors);
            }
        }

    }

    private void applyPaintParams(PaintParams params, ShapeTool shapeTool) {
        CommonUtils2.putIntSetting(context, "last_shape_mode",
                params.getShapeMode());
        // Shape group 1 stores its settings under the last_line_* keys, and every other group
        // under the last_plane_* keys, including the fill color.
        int shapeGroup = PenHelper.getShapeGroup(params.getShapeMode());
        if (shapeGroup == 1) {
            CommonUtils2.putIntSetting(context, "last_line_border_color", params.getColor());
            // the palette color is stored fully opaque when the color is transparent
            int alpha = Color.alpha(params.getColor());
            // For example, a transparent color of 0x00FF0000 is stored as 0xFF0000FF... with alpha
            // 255 in the palette key, that is 0xFFFF0000, while the plain key keeps 0x00FF0000.
            if (alpha == 0) {
                CommonUtils2.putIntSetting(context, "last_line_border_color_palette",
                        Color.argb(255, Color.red(params.getColor()),
                                Color.green(params.getColor()), Color.blue(params.getColor())));
            } else {
                CommonUtils2.putIntSetting(context, "last_line_border_color_palette",
                        params.getColor());
            }
            CommonUtils2.putIntSetting(context, "last_line_stroke_progress",
                    (int) PenHelper.toStrokeProgress(params.getStroke()));
        } else {
            CommonUtils2.putIntSetting(context, "last_plane_border_color", params.getColor());
            // the palette color is stored fully opaque when the color is transparent
            int alpha = Color.alpha(params.getColor());
            if (alpha == 0) {
                CommonUtils2.putIntSetting(context, "last_plane_border_color_palette",
                        Color.argb(255, Color.red(params.getColor()),
                                Color.green(params.getColor()), Color.blue(params.getColor())));
            } else {
                CommonUtils2.putIntSetting(context, "last_plane_border_color_palette",
                        params.getColor());
            }
            CommonUtils2.putIntSetting(context, "last_plane_fill_color", params.getFillColor());
            alpha = Color.alpha(params.getFillColor());
            if (alpha == 0) {
                CommonUtils2.putIntSetting(context, "last_plane_fill_color_palette",
                        Color.argb(255, Color.red(params.getFillColor()),
                                Color.green(params.getFillColor()), Color.blue(params.getFillColor())));
            } else {
                CommonUtils2.putIntSetting(context, "last_plane_fill_color_palette",
                        params.getFillColor());
            }
            CommonUtils2.putIntSetting(context, "last_plane_stroke_progress",
                    (int) PenHelper.toStrokeProgress(params.getStroke()));
        }
        // The shape tool is updated only after the settings are stored, and then notified of the
        // shape selection.
        shapeTool.updatePaintParams(params);
        shapeTool.onShapeSelect(shapeTool);
    }

}
