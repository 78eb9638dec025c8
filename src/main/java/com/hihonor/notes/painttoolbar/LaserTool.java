/*
 * A toolbar button that puts the editor into laser pen mode. Its constructor reads the same saved
 * settings as LaserBox. From them it builds a PaintParams with pen action 5 for line mode and 6
 * otherwise, and tints layer 1 of its icon with the saved color. onClick pushes that PaintParams
 * to the editor, and LaserBox calls applyColor and updateLaserMode to change the shared object and
 * push it again. Layer 2 of the icon shows the selection state.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumEditMode;
import com.hihonor.featurelayer.sharedfeature.note.params.LaserMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class LaserTool extends BaseTopTool {

    private Context mContext;

    /**
     * Null when the first child is not an HwImageView. setLaserToolColor checks this;
     * setSelectedState does not.
     */
    private HwImageView icon;

    /**
     * A single instance, changed in place by applyColor and updateLaserMode and sent to the editor
     * each time.
     */
    private PaintParams paintParams;

    public LaserTool(Context context) {
        this(context, null);
    }

    public LaserTool(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserTool(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LaserTool(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        if (this.getChildAt(0) instanceof HwImageView) {
            icon = (HwImageView) this.getChildAt(0);
        }

        if (icon != null) {
            icon.setImageDrawable(mContext.getDrawable(R.drawable.icsvg_hnnotepad_laser));
        }
        setSelected(false);

        int lastColor =
                CommonUtils2.getIntSetting(this.mContext, "laser_last_color", 2);

        int lastModeId =
                CommonUtils2.getIntSetting(this.mContext, "laser_last_mode", 0);

        // Uses the same index mapping as LaserBox: a saved index of 2 reads colorIds[0].
        int defaultColor =
                this.mContext.getResources().getColor(LaserBox.colorIds[lastColor - 2]);

        // Mode 0 maps to action 5 and any other saved mode to 6, the same choice updateLaserMode
        // makes.
        int defaultAction = lastModeId == 0 ? 5 : 6;

        paintParams = new PaintParams(defaultAction, 6, defaultColor, 0, 0.0F);
        setLaserToolColor(defaultColor);
    }

    @Override
    protected int getImageDrawable() {
        return R.drawable.ic_tool_bar_laser;
    }

    @Override
    public void onClick(BaseTopTool view) {
        // Both steps have null guards, so the click does nothing when no pen box or editor has
        // been set.
        if (null != penBoxTool) {
            penBoxTool.selectPenAt(-1);
        }

        if (null != toolBoxEditor) {
            toolBoxEditor.setLayerMode(EnumEditMode.LASER_PEN);
            toolBoxEditor.setPaint(paintParams);
        }
    }

    public void applyColor(int color){
        paintParams.setColor(color);
        // Needs toolBoxEditor to be set; unlike onClick, this method does not check it.
        toolBoxEditor.setPaint(paintParams);
    }

    public void setLaserToolColor(int color) {
        if ((icon != null
                && icon.getDrawable() instanceof HnIconVectorDrawable)) {
            HnIconVectorDrawable vectorDrawable =
                    (HnIconVectorDrawable) icon.getDrawable();

            // Only layer 1 is recolored. The drawable is set again and the view invalidated so the
            // change is redrawn.
            vectorDrawable.setLayerColor(color, 1);
            icon.setImageDrawable(vectorDrawable);
            icon.invalidate();
        }
    }

    @Override
    public void setSelectedState(boolean state) {
        int resourceId;
        if (state) {
            // Despite the name, resourceId holds a resolved color value. Layer 2 gets the
            // functional color when selected and the primary color otherwise.
            resourceId = mContext.getResources().getColor(R.color.notepad_magic_functional, getContext().getTheme());
        } else {
            resourceId = mContext.getResources().getColor(R.color.magic_color_primary, getContext().getTheme());
        }

        if (icon.getDrawable() instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable vectorDrawable =
                    (HnIconVectorDrawable) icon.getDrawable();

            vectorDrawable.setLayerColor(resourceId, 2);
            icon.setImageDrawable(vectorDrawable);
        }
    }

    public void updateLaserMode(LaserMode laserMode) {

        // LASER_LINE sets action 5 and any other mode sets 6, matching the constructor.
        if (laserMode == LaserMode.LASER_LINE){
            paintParams.setPenAction(5);
        }else {
            paintParams.setPenAction(6);
        }

        toolBoxEditor.setPaint(paintParams);
    }
}
