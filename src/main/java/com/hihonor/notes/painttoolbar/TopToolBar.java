/*
 * Builds the 48 dp horizontal top paint toolbar from three children in this order: the tool
 * container, a thin divider and the settings panel. Clicks go through toolClick, which notifies
 * the external listener and then has the settings panel show the matching box. Editors, fragments
 * and listeners are passed on to the tool container and the panel's boxes through setters.
 * updateToolState switches between the eraser and the last pen based on the tool container's
 * selection state. The panel's layout weight is refreshed from the tool count whenever this bar
 * changes size.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.penbox.FloatPenBoxManager;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import logging2.NotePadLog;

/**
 * description top toolbar
 */
public class TopToolBar extends LinearLayout {
    private static final String TAG = TopToolBar.class.getSimpleName();
    private TopToolContainer toolContainer;
    private TopSettingContainer settingContainer;
    private TopOtherContainer otherContainer;
    private FloatPenBoxManager floatPenBoxManager;
    private Context context;
    private ToolClickListener toolClickListener;

    public interface ToolClickListener {
        void onToolClick(BaseTopTool tool);
    }

    public TopToolBar(Context context) {
        this(context, null);
    }

    public TopToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TopToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * 1 dp wide and full height with 8 dp top and bottom margins; setMargins changes the same
     * params object already set on the divider.
     */
    private View createDivider() {
        HwImageView divider = new HwImageView(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                CommonUtils2.dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(dividerParams);
        dividerParams.setMargins(
                0, CommonUtils2.dpToPx(context, 8),
                0, CommonUtils2.dpToPx(context, 8));
        divider.setImageDrawable(getResources().getDrawable(R.drawable.top_tool_bar_divider,
                context.getTheme()));
        return divider;
    }

    /**
     * True only when the tool container has an eraser tool view and that view is selected.
     */
    private boolean isEraserSelected() {
        if (toolContainer != null) {
            View eraserView = toolContainer.findTool(EraserTool.class);
            if (eraserView != null) {
                return eraserView.isSelected();
            }
        }
        return false;
    }

    /**
     * True when any of the pen, marker or lasso tool views exists and is selected.
     */
    private boolean isPenOrLassoSelected() {
        if (toolContainer != null) {
            View penView = toolContainer.findTool(PenTool.class);
            View markView = toolContainer.findTool(MarkTool.class);
            View lassoView = toolContainer.findTool(LassoTool.class);
            return (penView != null && penView.isSelected())
                    || (markView != null && markView.isSelected())
                    || (lassoView != null && lassoView.isSelected());
        }
        return false;
    }

    /**
     * update ToolState
     */
    public void updateToolState() {
        // Does nothing while the tool container is not visible.
        if (toolContainer != null && toolContainer.getVisibility() != VISIBLE) {
            NotePadLog.error(TAG, "topToolContainer is not visible.");
            return;
        }
        // With the eraser selected, goes back to the last pen tool; with a pen, marker or lasso
        // selected, switches to the eraser; any other selection is left as it is.
        if (isEraserSelected()) {
            if (toolContainer != null) {
                toolContainer.restoreLastPenTool();
            }
            return;
        }
        if (!isPenOrLassoSelected()) {
            NotePadLog.error(TAG, "Not Eraser and PenOrLasso Mode.");
            return;
        }
        if (toolContainer != null) {
            toolContainer.selectEraser();
        }
        if (floatPenBoxManager != null) {
            // Called with -1 only after the eraser has been selected here and only when a floating
            // pen box manager has been set.
            floatPenBoxManager.selectPenAt(-1);
        }
    }

    public void refreshTools() {
        toolContainer.refreshToolViews();
    }

    /**
     * initView
     */
    public void initView() {
        // Fixed 48 dp height; children are added in order, so the settings panel sits after the
        // divider.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils2.dpToPx(context, 48));
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START);
        // 设置圆角背景
        setBackground(getResources().getDrawable(R.drawable.top_tool_bar_background, null));
        setElevation(CommonUtils2.dpToPx(context, 0));
        toolContainer = new TopToolContainer(context);
        toolContainer.setTopToolBar(this);
        addView(toolContainer);
        // The other-tools container belongs to the tool container and is only looked up here.
        otherContainer = toolContainer.getTopOtherContainer();
        addView(createDivider());
        // Built with the count known at this point; onSizeChanged pushes the count again later.
        settingContainer = new TopSettingContainer(context, toolContainer.getToolBarCount());
        addView(settingContainer);
    }

    public void setToolSize(int size, int space) {
        toolContainer.updateToolSize(size, space);
    }

    public TopSettingContainer getTopSettingContainer() {
        return settingContainer;
    }

    public TopToolContainer getTopToolContainer() {
        return toolContainer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change pushes the current tool count so the panel recomputes its weight for
        // the new screen shape; 0 is used if there is no tool container.
        super.onSizeChanged(w, h, oldw, oldh);
        if (settingContainer != null) {
            int toolCount = toolContainer != null ? toolContainer.getToolBarCount() : 0;
            settingContainer.setToolBarCount(toolCount);
        }
    }

    public void setFloatPenBoxManager(FloatPenBoxManager floatPenBoxManager) {
        this.floatPenBoxManager = floatPenBoxManager;
    }

    /**
     * set Fragment
     */
    public void setFragment(PdfFragment fragment) {
        // The picture and AI boxes receive the fragment as well as the tool container.
        toolContainer.setFragment(fragment);
        if (settingContainer.getPictureBox() != null) {
            settingContainer.getPictureBox().setFragment(fragment);
        }
        if (settingContainer.getAIBox() != null) {
            settingContainer.getAIBox().setFragment(fragment);
        }
    }

    public void setImageEnable(boolean enabled) {
        settingContainer.setImageEnable(enabled);
    }

    public void setImportPdfEnable(boolean enabled) {
        if (otherContainer != null) {
            otherContainer.setImportShow(enabled);
        }
    }

    public void setNoteEditor(INoteEditor noteEditor) {
        toolContainer.setNoteEditor(noteEditor);
        // The settings panel receives the note editor's toolbox editor for its boxes and the note
        // editor itself for the picture box.
        settingContainer.setToolBoxEditor(noteEditor.getToolBoxEditor());
        settingContainer.setNoteEditor(noteEditor);
    }

    public void setOnOtherToolClickListener(TopOtherContainer.OtherToolListener listener) {
        otherContainer.setOnOtherToolClickListener(listener);
    }

    /**
     * set OnPenColorBoxClickListener
     * @param listener PenColorBoxClickListener
     */
    public void setOnPenColorBoxClickListener(PenColorBox.OnPenColorBoxClickListener listener) {
        if (settingContainer != null) {
            settingContainer.setOnPenColorBoxClickListener(listener);
        }
    }

    public void setOnToolClickListener(ToolClickListener listener) {
        this.toolClickListener = listener;
    }

    public void setTextEditor(ITextEditor noteEditor) {
        // The text editor goes to both the settings panel and the tool container.
        settingContainer.setTextEditor(noteEditor);
        toolContainer.setTextEditor(noteEditor);
    }

    /**
     * tool click event.
     */
    public void toolClick(BaseTopTool tool) {
        // The listener is told first, then the settings panel swaps its box.
        if (toolClickListener != null) {
            toolClickListener.onToolClick(tool);
        }
        if (settingContainer != null) {
            settingContainer.toolClick(tool);
        }
    }
}
