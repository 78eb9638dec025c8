/*
 * Hosts the settings panel beside the top paint toolbar and swaps in the box that matches
 * whichever tool was clicked. All boxes are built once in init. toolClick records the tool and
 * picks a box, and showBox places it in wrapperLayout, either directly for the picture and AI
 * boxes or inside the shared horizontal scroll view for the others. setSettingBoxEnable then
 * enables or disables whichever box is on screen. The panel's share of the toolbar width is a
 * layout weight, derived from the tool count and the screen shape and recomputed on a posted
 * callback each time setToolBarCount is called.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.IToolBoxEditor;
import com.hihonor.framework.common.Logger;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.handwriting.views.HnHorizontalScrollView;
import com.hihonor.notes.pdfviewer.math.MathTool;
import com.hihonor.notes.report.NotePadReporter;

/**
 * Setting panel of the top paint toolbar that shows the box of the selected tool.
 */
public class TopSettingContainer extends GradientHelperLayout {
    private static final String TAG = TopSettingContainer.class.getSimpleName();
    private Context context;
    private LinearLayout wrapperLayout;
    protected HnHorizontalScrollView scrollView;
    /**
     * Box currently placed in wrapperLayout; it stays null until the first showBox, even though
     * init already puts penColorBox on screen.
     */
    private View currentShowBox;
    /**
     * Width 0 with a weight, so the horizontal parent LinearLayout sizes this panel by weight from
     * the space left over.
     */
    private LinearLayout.LayoutParams containerParams;
    private boolean settingBoxEnabled;
    private PenColorBox penColorBox;
    private TextColorBox textColorBox;
    private EraserBox eraserBox;
    private LaserBox laserBox;
    private ShapeBox shapeBox;
    private PictureBox pictureBox;
    private AIBox aiBox;
    private int toolBarCount;
    /**
     * Tool from the latest toolClick; showBox copies it into currentShowBoxTopTool, so it has to
     * be set before showBox runs.
     */
    private BaseTopTool pendingTool;
    /**
     * Tool whose click last ran showBox; clicks that keep the same box on screen, or only disable
     * it, leave this unchanged.
     */
    private BaseTopTool currentShowBoxTopTool;

    public TopSettingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned only after super returns, so init below is the first code that can use it.
        this.context = context;
        init();
    }

    public TopSettingContainer(Context context, int toolBarCount) {
        this(context, null);
        // init has already posted a weight update by this point; that lambda reads
        // this.toolBarCount when it runs, so it uses the value stored here rather than the default
        // 0.
        this.toolBarCount = toolBarCount;
    }

    public TopSettingContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes the wrapper's measured width to the pen box and turns on its simplified layout only
     * while it is the box on screen; nothing changes before any box has been shown.
     */
    private void updatePenColorBox() {
        if (wrapperLayout != null && penColorBox != null) {
            penColorBox.setParentViewWidth(wrapperLayout.getWidth());
            if (currentShowBox != null) {
                penColorBox.applySimplifyLayout(currentShowBox instanceof PenColorBox);
            }
        }
    }

    private void updateLayoutWeight(int toolBarCount) {
        if (containerParams != null) {
            // Weight is 3.5 unless the screen is both narrow and landscape. In that case more
            // tools give a smaller panel: 6 or fewer tools give 6, 7 or 8 give 5, and 9 or more
            // give 4.
            if (!CommonUtils2.isNarrowScreen(context) || !CommonUtils2.isLandscapeOrientation(context)) {
                containerParams.weight = 3.5f;
            } else if (toolBarCount <= 6) {
                containerParams.weight = 6;
            } else if (toolBarCount <= 8) {
                containerParams.weight = 5;
            } else {
                containerParams.weight = 4;
            }
            setLayoutParams(containerParams);
            if (wrapperLayout != null) {
                // Posted so the pen box reads the wrapper width after the new weight has been laid
                // out.
                wrapperLayout.post(() -> updatePenColorBox());
            }
        }
    }

    /**
     * PictureBox and AIBox go straight into the wrapper; any other box becomes the scroll view's
     * only child and the scroll view is re-added. The relayout is posted 60 ms later, and
     * currentShowBoxTopTool takes the tool that toolClick stored.
     */
    private void showBox(View box) {
        wrapperLayout.removeAllViews();
        if (box instanceof PictureBox || box instanceof AIBox) {
            wrapperLayout.addView(box);
        } else {
            scrollView.removeAllViews();
            scrollView.addView(box);
            wrapperLayout.addView(scrollView);
        }
        currentShowBox = box;
        postDelayed(this::requestLayout, 60L);
        currentShowBoxTopTool = pendingTool;
    }

    /**
     * init
     */
    public void init() {
        if (context == null) {
            Logger.i(TAG, "TopSettingContainer():context == null");
            return;
        }
        containerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView = new HnHorizontalScrollView(context);
        LinearLayout.LayoutParams scrollViewParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(scrollViewParams);
        // 隐藏滚动条
        scrollView.setHorizontalScrollBarEnabled(false);
        // The pen box is on screen from the start, but because currentShowBox stays null, the
        // first pen or marker click still runs showBox.
        penColorBox = new PenColorBox(context);
        scrollView.addView(penColorBox);
        wrapperLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapperLayout.setLayoutParams(params);
        wrapperLayout.setOrientation(LinearLayout.HORIZONTAL);
        wrapperLayout.addView(scrollView);
        this.addView(wrapperLayout);
        shapeBox = new ShapeBox(context);
        pictureBox = new PictureBox(context);
        textColorBox = new TextColorBox(context);
        eraserBox = new EraserBox(context);
        laserBox = new LaserBox(context);
        aiBox = new AIBox(context);
        // Schedules the first weight calculation, which runs after construction has finished.
        setToolBarCount(toolBarCount);
        addGradientViews();
        showGradientViews();
    }

    public boolean isSettingBoxEnabled() {
        return settingBoxEnabled;
    }

    public AIBox getAIBox() {
        return aiBox;
    }

    public BaseTopTool getCurrentShowBoxTopTool() {
        return currentShowBoxTopTool;
    }

    public EraserBox getEraserBox() {
        return eraserBox;
    }

    /**
     * description get horizontal ScrollView
     *
     * @return HnHorizontalScrollView
     */
    public HnHorizontalScrollView getHorizontalScrollView() {
        return scrollView;
    }

    public PenColorBox getPenColorBox() {
        return penColorBox;
    }

    public PictureBox getPictureBox() {
        return pictureBox;
    }

    public ShapeBox getShapeBox() {
        return shapeBox;
    }

    /**
     * set ToolBarCount
     *
     * @param toolBarCount number of tools in the toolbar, used for the layout weight
     */
    public void setToolBarCount(int toolBarCount) {
        this.toolBarCount = toolBarCount;
        // The lambda reads the field when it runs, so several calls in a row all use the last
        // stored count.
        post(() -> updateLayoutWeight(this.toolBarCount));
    }

    /**
     * refresh PictureBox
     */
    public void refreshPictureBox() {
        if (pictureBox != null) {
            pictureBox.reloadImages();
        }
    }

    public void setImageEnable(boolean enabled) {
        if (pictureBox != null) {
            pictureBox.setEnabled(enabled);
        }
    }

    /**
     * 配置笔记编辑器
     *
     * @param noteEditor noteEditor
     */
    public void setNoteEditor(INoteEditor noteEditor) {
        // Only the picture box receives the note editor.
        pictureBox.setNoteEditor(noteEditor);
    }

    /**
     * 监听画笔设置面板的交互事件
     */
    public void setOnPenColorBoxClickListener(PenColorBox.OnPenColorBoxClickListener listener) {
        if (penColorBox != null) {
            penColorBox.setOnPenColorBoxClickListener(listener);
        }
    }

    public void setSettingBoxEnable(boolean enabled) {
        settingBoxEnabled = enabled;
        // The wrapper's first child is either the picture or AI box itself, or the scroll view
        // whose first child is the box; in both cases only the box on screen changes state.
        View view = wrapperLayout.getChildAt(0);
        if (view instanceof PictureBox || view instanceof AIBox) {
            view.setEnabled(enabled);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            viewGroup.getChildAt(0).setEnabled(enabled);
        }
    }

    public void setTextEditor(ITextEditor textEditor) {
        textColorBox.setTextEditor(textEditor);
    }

    /**
     * 绑定工具editor
     */
    public void setToolBoxEditor(IToolBoxEditor toolBoxEditor) {
        // The text, laser and picture boxes do not get the toolbox editor here.
        if (penColorBox != null) {
            penColorBox.setToolBoxEditor(toolBoxEditor);
        }
        if (shapeBox != null) {
            shapeBox.setToolBoxEditor(toolBoxEditor);
        }
        if (eraserBox != null) {
            eraserBox.setToolBoxEditor(toolBoxEditor);
        }
        if (aiBox != null) {
            aiBox.setToolBoxEditor(toolBoxEditor);
        }
    }

    /**
     * 点击工具后显示对应的设置面板
     */
    public void toolClick(BaseTopTool tool) {
        // Stored first because showBox copies it into currentShowBoxTopTool.
        pendingTool = tool;
        if (tool instanceof PenTool) {
            PenTool penTool = (PenTool) tool;
            // Pen and marker share penColorBox; it is re-shown only when another box is on screen,
            // but its paint params and tool are refreshed on every click.
            if (currentShowBox == null || !(currentShowBox instanceof PenColorBox)) {
                showBox(penColorBox);
            }
            penColorBox.setCurrentPaintParams(penTool.getPaintParam());
            penColorBox.setPenTool(penTool);
            setSettingBoxEnable(true);
        } else if (tool instanceof MarkTool) {
            MarkTool markTool = (MarkTool) tool;
            if (currentShowBox == null || !(currentShowBox instanceof PenColorBox)) {
                showBox(penColorBox);
            }
            penColorBox.setCurrentPaintParams(markTool.getPaintParam());
            penColorBox.setMarkTool(markTool);
            setSettingBoxEnable(true);
        } else if (tool instanceof EraserTool) {
            if (HandWritingView.isPixelEraserSupported()) {
                EraserTool eraserTool = (EraserTool) tool;
                // Without pixel eraser support, or for eraser type 2, no eraser box is shown and
                // the box already on screen is only disabled.
                if (eraserTool.getEraserType() == 2) {
                    setSettingBoxEnable(false);
                } else {
                    showBox(eraserBox);
                    setSettingBoxEnable(true);
                    // After the eraser box is placed, the shared scroll view scrolls left by 312
                    // dp.
                    scrollView.scrollBy(-CommonUtils2.dpToPx(context, 312), 0);
                }
            } else {
                setSettingBoxEnable(false);
            }
        } else if (tool instanceof TextTool) {
            // Reports the event, then shows the text box without changing the enabled state left
            // by the previous tool.
            NotePadReporter.reportOnceEventCount(context, 742);
            if (currentShowBox == null || !(currentShowBox instanceof TextColorBox)) {
                showBox(textColorBox);
            }
        } else if (tool instanceof LaserTool) {
            LaserTool laserTool = (LaserTool) tool;
            if (currentShowBox == null || !(currentShowBox instanceof LaserBox)) {
                showBox(laserBox);
            }
            // Laser state is restored, bound and reported on every click, even when the laser box
            // was already showing.
            laserBox.restoreState();
            laserBox.setLaserTool(laserTool);
            NotePadReporter.reportClickLaserHandwrittenNoteColor(
                    laserBox.getReportType(), laserBox.getReportColor());
            setSettingBoxEnable(true);
        } else if (tool instanceof PictureTool) {
            // Re-added and its images reloaded on every click, even if the picture box is already
            // showing.
            showBox(pictureBox);
            setSettingBoxEnable(true);
            pictureBox.reloadImages();
        } else if (tool instanceof ShapeTool) {
            ShapeTool shapeTool = (ShapeTool) tool;
            shapeBox.setCurrentPaintParams(shapeTool.getPaintParam());
            // Applies the shape mode saved under last_shape_mode, with 1 as the default, before
            // deciding whether to show the box.
            int mode = CommonUtils2.getIntSetting(context, "last_shape_mode", 1);
            shapeBox.setShapeMode(mode);
            // The box is not re-shown while its attribute-change flag is set or while it is
            // already on screen.
            if (!shapeBox.getAttrChangeFlag() && (currentShowBox == null || !(currentShowBox instanceof ShapeBox))) {
                showBox(shapeBox);
            }
            setSettingBoxEnable(true);
        } else if (tool instanceof LassoTool) {
            // Lasso and math tools have no settings box; the current box stays in place but
            // disabled.
            setSettingBoxEnable(false);
        } else if (tool instanceof MathTool) {
            setSettingBoxEnable(false);
        } else if (tool instanceof AITool) {
            // The AI box is re-shown on every click and its selection cleared when the tool is not
            // selected; tool types not matched in this chain leave the panel unchanged.
            AITool aitool = (AITool) tool;
            showBox(aiBox);
            if (!aitool.isSelected()) {
                aiBox.resetSelectPosition();
            }
            setSettingBoxEnable(true);
            aiBox.setAITool(aitool);
        }
    }
}
