/*
 * Horizontal row of six color buttons for text editing. Each button's view id is its index, which
 * picks both its child position and its color in DEFAULT_COLORS. A click marks that button as the
 * single selection and sends the color to the attached ITextEditor. In the other direction, the
 * editor's text style listener enables the row and selects the button whose color matches the
 * reported style, or disables the row when the style is null. The row starts disabled, and
 * setTextEditor must be called before a click can reach the editor.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.editor.ITextEditor;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class TextColorBox extends LinearLayout {
    private static final String TAG = TextColorBox.class.getSimpleName();

    /**
     * Index order matches colorIconIds, so index i is both the button's position and its color.
     */
    public static final int[] DEFAULT_COLORS = new int[] {
        Color.parseColor("#000000"),
        Color.parseColor("#FA2A2D"),
        Color.parseColor("#FFBF00"),
        Color.parseColor("#47CC47"),
        Color.parseColor("#3F56EA"),
        Color.parseColor("#8A2BE2")
    };

    /**
     * Static arrays, rebuilt by every constructor. findColorIndex treats their values at index i
     * as matches for button i.
     */
    public static int[] vividPalette;
    public static int[] mutedPalette;

    /**
     * One icon per color, in DEFAULT_COLORS order; this length decides how many buttons
     * initButtons adds.
     */
    private final int[] colorIconIds = new int[] {
        R.drawable.btn_handwrite_popup_color_7,
        R.drawable.btn_handwrite_popup_color_1,
        R.drawable.btn_handwrite_popup_color_2,
        R.drawable.btn_handwrite_popup_color_3,
        R.drawable.btn_handwrite_popup_color_5,
        R.drawable.btn_handwrite_popup_color_6
    };

    private static final float RATIO_30 = 30.0F;

    private static final float RATIO_12 = 12.0F;

    private Context context;

    private ITextEditor textEditor;


    /**
     * Sized from DEFAULT_COLORS so findColorIndex can read index i in all three arrays.
     */
    private void initVividPalette() {
        vividPalette = new int[DEFAULT_COLORS.length];
        vividPalette[0] = Color.parseColor("#000000");
        vividPalette[1] = Color.parseColor("#EA3C37");
        vividPalette[2] = Color.parseColor("#FFC803");
        vividPalette[3] = Color.parseColor("#15C252");
        vividPalette[4] = Color.parseColor("#1587FF");
        vividPalette[5] = Color.parseColor("#8455F2");
    }

    private void initMutedPalette() {
        mutedPalette = new int[DEFAULT_COLORS.length];
        mutedPalette[0] = Color.parseColor("#E6E6E6");
        mutedPalette[1] = Color.parseColor("#D93A34");
        mutedPalette[2] = Color.parseColor("#F2BE00");
        mutedPalette[3] = Color.parseColor("#15B34C");
        mutedPalette[4] = Color.parseColor("#2286F0");
        mutedPalette[5] = Color.parseColor("#7243E0");
    }

    public TextColorBox(Context context) {
        this(context, null);
    }

    public TextColorBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TextColorBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        initVividPalette();
        initMutedPalette();
        initButtons();
        // Called after initButtons so the children exist and are disabled too. The row stays
        // disabled until the editor reports a non-null style.
        setEnabled(false);
    }

    private View createColorButton(int colorIndex) {
        int iconResId = colorIconIds[colorIndex];

        HwImageView ivColor = new HwImageView(context);
        // The id doubles as the index onColorClick uses for both the child and the color. This
        // holds while the buttons are added in index order as the only children.
        ivColor.setId(colorIndex);

        LayoutParams lp = new LayoutParams(CommonUtils2.dpToPx(context, RATIO_30),
                CommonUtils2.dpToPx(context, RATIO_30));
        ivColor.setLayoutParams(lp);
        ivColor.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // lp is already attached to the view, so margins set on it still apply. With 12 dp on each
        // side of a 30 dp icon, each button takes 54 dp of width.
        lp.setMargins(CommonUtils2.dpToPx(context, RATIO_12), 0,
                CommonUtils2.dpToPx(context, RATIO_12), 0);
        if (CommonUtils2.isDarkMode(context) && colorIndex == 0) {
            // the black button uses its dark mode icon
            ivColor.setImageDrawable(getResources()
                    .getDrawable(R.drawable.btn_menu_color_7_dark_mode, context.getTheme()));
        } else {
            ivColor.setImageDrawable(getResources().getDrawable(iconResId, context.getTheme()));
        }


        ivColor.setOnClickListener(view -> onColorClick(view));

        return ivColor;
    }

    /**
     * onColorClick
     *
     * param view clicked button view
     */
    private void onColorClick(View view) {
        int colorIndex = view.getId();
        PenHelper.setSingleSelected(getChildAt(colorIndex));
        // Index 0 parses the same string as DEFAULT_COLORS[0], so both branches yield the value
        // stored in the table.
        int color = colorIndex == 0 ? Color.parseColor("#000000") : DEFAULT_COLORS[colorIndex];
        // Relies on setTextEditor having been called before any button is clicked.
        textEditor.setColor(color);
    }

    /**
     * find the index of the color in {@link TextColorBox#DEFAULT_COLORS} or its palette
     *
     * param color color
     * return index of the color, if not found, return 0
     */
    public int findColorIndex(int color) {
        // Checks the vivid, muted and default values at each index in turn, so the lowest matching
        // index wins when a color appears under several indices. The palettes must already be
        // built, which the constructor does.
        for (int i = 0; i < DEFAULT_COLORS.length; i++) {
            if (color == vividPalette[i] || color == mutedPalette[i]
                    || color == DEFAULT_COLORS[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * initButtons
     */
    public void initButtons() {
        if (context == null) {
            Logger.i(TAG, "TextColorBox():context == null");
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(CommonUtils2.dpToPx(context, RATIO_12), 0,
                CommonUtils2.dpToPx(context, RATIO_12), 0);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Each call appends one button per icon id.
        for (int i = 0; i < colorIconIds.length; i++) {
            addView(createColorButton(i));
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // Propagates the state to each button, since disabling a LinearLayout alone leaves its
        // children enabled.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(isEnabled);
        }
    }

    public void setTextEditor(ITextEditor textEditor) {
        this.textEditor = textEditor;
        textEditor.setTextStyleListener(textStyleParams -> {
            // A non-null style enables the row and selects the button found by findColorIndex; a
            // color with no match selects button 0. A null style disables every button.
            if (textStyleParams != null) {
                setEnabled(true);
                PenHelper.setSingleSelected(getChildAt(findColorIndex(textStyleParams.getColor())));
                NotePadReporter.reportOnceEventCount(context, 742);
            } else {
                setEnabled(false);
            }
        });
    }
}
