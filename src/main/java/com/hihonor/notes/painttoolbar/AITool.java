package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.draft.DraftManager;

/**
 * The AI notes tool of the top tool bar. BaseTopTool draws its own icon and tip animation; picking it
 * clears the pen box selection and the setting container shows the AI box. When the tool is
 * unchecked, the AI box hears of it so it can turn its AI modes off.
 */
public class AITool extends BaseTopTool {
    private AIBox.UncheckListener uncheckListener;
    private DraftManager draftManager;

    public AITool(Context context) {
        this(context, null);
    }

    public AITool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AITool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AITool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getImageDrawable() {
        return R.drawable.ai_note_agent;
    }

    @Override
    public void onClick(BaseTopTool baseTopTool) {
        if (penBoxTool != null) {
            // -1 clears the pen box selection so only the AI tool appears active.
            penBoxTool.selectPenAt(-1);
        }
    }

    /**
     * The fragment's draft manager, or null when the engine has no draft support.
     */
    public void setDraftManager(DraftManager draftManager) {
        this.draftManager = draftManager;
    }

    public void setUncheckIfAIToolListener(AIBox.UncheckListener listener) {
        this.uncheckListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (wasSelected && !selected && uncheckListener != null) {
            uncheckListener.onUncheck(false);
        }
    }
}
