/*
 * Arranges number pickers in a row and paints a selection card across the vertical middle, plus
 * optional colons between neighbouring pickers. Construction first reads the attributes: the card,
 * the item count and the colon flag. It then takes the device type from resources, derives the
 * column count and colon sizes from orientation, builds a column system, chooses the card for the
 * scene and applies horizontal padding. Configuration changes repeat the orientation step and the
 * padding step, and setSceneType repeats the card and padding steps. Once setHorizonPadding is
 * called, padding chosen by scene is never applied again.
 */
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwadvancednumberpicker.R;
import com.hihonor.uikit.hwadvancednumberpicker.utils.HwDisplayModeUtils;
import com.hihonor.uikit.hwadvancednumberpicker.utils.HwUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HwCardLinearLayout, as the parent layout of HwAdvancedNumberPicker arranges NumberPickers, and
 * draws the selection card.
 *
 */
public class HwCardLinearLayout extends LinearLayout {
    /**
     * Represents custom scene type.
     */
    public static final int CUSTOM_SCENE = 0;

    /**
     * Represents BIG scene type.
     */
    public static final int APP_SCENE_BIG = 1;

    /**
     * Represents SMALL scene type.
     */
    public static final int APP_SCENE_SMALL = 2;

    /**
     * Represents DIALOG scene type.
     */
    public static final int DIALOG_SCENE = 3;

    private static final String TAG = "HwCardLinearLayout";

    private static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Compared with the column system's total column count; when they are equal, padding for the
     * app scenes uses the system margin.
     */
    private static final int DEFAULT_SELECTION_ROWS = 4;

    private static final int SCENE_TYPE_CUSTOM = 0;

    /**
     * Sentinel telling updatePadding to leave the current padding untouched.
     */
    private static final float NO_PADDING = -1.0f;

    private static final String COLON = ":";

    /**
     * Used only by drawSelectionCard to size the card band; updateConfigAccordingOri overwrites
     * it.
     */
    private int columnCount = 7;

    private int sceneType = SCENE_TYPE_CUSTOM;

    private Drawable selectionCard;

    private float paddingHorizon;

    /**
     * Field initializers run after the super constructor returns, so getResources already works
     * here.
     */
    private final float dialogPaddingHorizon =
            getResources().getDimension(R.dimen.hwcardlinearlayout_dialog_padding_horizon);

    private Context context;

    private HwColumnSystem columnSystem;

    private boolean isSmallDevice;

    private boolean isLargeDevice;

    private int selectionCardHeight;

    /**
     * Once true, updatePadding returns at once, so an explicit padding survives scene and
     * configuration changes.
     */
    private boolean isHorizonPaddingSet = false;

    private boolean showColon;

    private int itemCount = 0;

    /**
     * Start-side margin given to each picker after the first when colons are shown, so there is
     * room to draw the colon.
     */
    private int colonWidth = 0;

    private int colonHeightOffset = 0;

    private int colonColor;

    private int selectedTextSize = 0;

    /**
     * Constructor method.
     *
     * @param context The context whose resources are used to inflate the layout file.
     */
    public HwCardLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflate the layout using given xml.
     *
     * @param context The context whose resources are used to inflate the layout file.
     * @param attrs   The xml attr.
     */
    public HwCardLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwAdvancedNumberPickerStyle);
    }

    /**
     * Inflate the layout using given xml.
     *
     * @param context      The context whose resources are used to inflate the layout file.
     * @param attrs        The xml attr.
     * @param defStyleAttr The default style attr.
     */
    public HwCardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped in the picker theme before the super call, so the default style
        // and every later resource lookup through the context field resolve against that theme.
        super(wrapWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        this.context = super.getContext();
        // Must run before initExtra, because itemCount and showColon feed the column count and
        // colon setup.
        readAttributes(attrs);
        isSmallDevice = getResources().getInteger(R.integer.magic_device_type) == 2;
        isLargeDevice = getResources().getInteger(R.integer.magic_device_type) == 8;
        initExtra();
    }

    private static Context wrapWithTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwAdvancedNumberPicker);
    }

    /**
     * Update configuration according ori
     *
     * @param isLandscape ori
     */
    private void updateConfigAccordingOri(boolean isLandscape) {
        boolean isTabletSplitScreen = HwDisplayModeUtils.isAppInMultiWindow(context);
        // An odd item count of three or more sets the count directly: 3 items give 5 columns and 5
        // items give 7. Otherwise the count is 5 in landscape on a device that is not small, in
        // multi-window mode or on a large device, and 7 in every other case.
        if (isOddItemCount()) {
            columnCount = this.itemCount + 2;
        } else if ((!isSmallDevice && isLandscape) || isTabletSplitScreen || isLargeDevice) {
            columnCount = 5;
        } else {
            columnCount = 7;
        }
        // A tablet always takes the portrait colon width with the tablet text size, whatever the
        // orientation.
        if (HwUtils.isTablet()) {
            colonWidth = (int) getResources().getDimension(R.dimen.hwcardlinearlayout_colon_width);
            selectedTextSize = (int) getResources()
                    .getDimension(R.dimen.hwadvancednumberpicker_selected_text_size_table);
        } else if (!isLandscape && !isTabletSplitScreen) {
            colonWidth = (int) getResources().getDimension(R.dimen.hwcardlinearlayout_colon_width);
            selectedTextSize = (int) getResources()
                    .getDimension(R.dimen.hwadvancednumberpicker_selected_text_size);
        } else {
            colonWidth = (int) getResources().getDimension(R.dimen.hwcardlinearlayout_colon_width_land);
            selectedTextSize =
                    (int) getResources().getDimension(R.dimen.hwadvancednumberpicker_selected_text_size_land);
        }
        colonColor = getResources().getColor(R.color.magic_color_text_primary);
        colonHeightOffset = (int) getResources().getDimension(R.dimen.hwcardlinearlayout_colon_height_offset);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This path refreshes the column count and colon sizes the same way as the constructor.
        updateConfigAccordingOri(newConfig.orientation == ORIENTATION_LANDSCAPE);
        // Padding is recomputed after the layout request for the scene types, unless an explicit
        // padding was set.
        requestLayout();
        updatePadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing card is only logged; colons are still drawn.
        if (selectionCard != null) {
            drawSelectionCard(canvas);
        } else {
            HnLogger.warning(TAG, "Card drawable is null!");
        }

        if (showColon && canvas != null) {
            drawColons(canvas);
        }
    }

    /**
     * Draw colon words is canvas
     *
     * @param canvas canvas
     */
    private void drawColons(Canvas canvas) {
        // A colon needs at least two children to sit between.
        if (this.getChildCount() < 2) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(colonColor);
        paint.setTextSize(selectedTextSize);
        paint.setAntiAlias(true);
        Typeface typeface = HwUtils.getMediumTypeface();
        paint.setTypeface(typeface);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The loop stops at the first null child. A colon is drawn only where both neighbours are
        // HwAdvancedNumberPicker.
        for (int index = 1; index < this.getChildCount() && this.getChildAt(index) != null; index++) {
            if (this.getChildAt(index - 1) == null) {
                return;
            }
            if (this.getChildAt(index) instanceof HwAdvancedNumberPicker
                    && this.getChildAt(index - 1) instanceof HwAdvancedNumberPicker) {
                // Midpoint between the left child's right edge and the right child's left edge.
                // Example: a left child at x=0 with width 100 and a right child at x=120 give
                // (120+0+100)/2 = 110, and the text is then shifted left by half its measured
                // width.
                float colonStartX =
                        (this.getChildAt(index).getX() + this.getChildAt(index - 1).getX() + this.getChildAt(index - 1)
                                .getWidth()) / 2.0F;
                // fm.top is negative, so this centres the font's box vertically in the child;
                // colonHeightOffset then raises the baseline.
                float textHeight = (this.getChildAt(index).getHeight() - fm.bottom - fm.top) / 2.0F;
                canvas.drawText(COLON, colonStartX - paint.measureText(COLON) / 2.0F,
                        textHeight - colonHeightOffset, paint);
            }
        }
    }

    /**
     * Get the honor widget name.
     *
     * @return The honor widget name.
     */
    public String getHonorWidgetName() {
        return HwCardLinearLayout.class.getName();
    }

    /**
     * Get the scene type.
     *
     * @return The scene type.
     */
    public int getSceneType() {
        return this.sceneType;
    }

    /**
     * Get the height of selection card.
     *
     * @return The height of selection card.
     */
    public int getSelectionCardHeight() {
        return selectionCardHeight;
    }

    /**
     * Set horizon padding of layout.
     *
     * @param horizonPadding Horizontal padding.
     */
    public void setHorizonPadding(int horizonPadding) {
        // The flag is set before anything else, so later calls to updatePadding keep this value.
        this.isHorizonPaddingSet = true;
        this.paddingHorizon = horizonPadding;
        setPadding(horizonPadding, getPaddingTop(), horizonPadding, getPaddingBottom());
        requestLayout();
    }

    /**
     * Set scene type.
     *
     * @param sceneType The type of scene.
     */
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
        // The card is chosen before the padding; the custom scene keeps whatever card is already
        // set.
        updateSelectionCard();
        updatePadding();
        HnLogger.info(TAG, "mSceneType: " + this.sceneType + " - mPaddingHorizon: " + this.paddingHorizon
                + " - mSelectionCard: " + this.selectionCard);
    }

    /**
     * Set selection card.
     *
     * @param selectionCard The drawable of selection card.
     */
    public void setSelectionCard(Drawable selectionCard) {
        // A null argument throws here. mutate() gives this layout its own drawable state, apart
        // from other users of the same resource.
        this.selectionCard = selectionCard.mutate();
        postInvalidate();
    }

    private void initExtra() {
        // A ViewGroup skips onDraw by default; without this call neither the card nor the colons
        // would be painted.
        setWillNotDraw(false);
        loadDeviceConfig();
        setupColumnSystem();
    }

    private void loadDeviceConfig() {
        updateConfigAccordingOri(
                context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE);
    }

    private boolean isRtl() {
        return this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean isOddItemCount() {
        // True for 3, 5, 7 and so on; a single item does not count.
        return itemCount >= 3 && itemCount % 2 != 0;
    }

    private void setupColumnSystem() {
        // Must exist before updatePadding, which reads column metrics from it.
        columnSystem = new HwColumnSystem(context);
        updateSelectionCard();
        updatePadding();
    }

    private void updateSelectionCard() {
        switch (sceneType) {
            case APP_SCENE_BIG:
            case APP_SCENE_SMALL:
                // Both app scenes replace any card from the attributes with the built-in drawable.
                selectionCard = context.getResources().getDrawable(R.drawable.hwcardlinearlayout_card);
                break;
            case DIALOG_SCENE:
                selectionCard = context.getResources().getDrawable(R.drawable.hwcardlinearlayout_card_dialog);
                break;
            case SCENE_TYPE_CUSTOM:
            default:
                if (selectionCard == null) {
                    HnLogger.info(TAG, "Use custom scene, and selection card is not set!");
                }
                break;
        }
    }

    private void updatePadding() {
        if (this.isHorizonPaddingSet) {
            return;
        }
        switch (sceneType) {
            case APP_SCENE_BIG:
                columnSystem.setColumnType(0);
                // With a total column count equal to DEFAULT_SELECTION_ROWS, the padding is the
                // margin; otherwise it is one column width plus the gutter.
                paddingHorizon = columnSystem.getTotalColumnCount() == DEFAULT_SELECTION_ROWS
                        ? columnSystem.getMargin() : columnSystem.getSingleColumnWidth() + columnSystem.getGutter();
                break;
            case APP_SCENE_SMALL:
                columnSystem.setColumnType(0);
                // The fallback here is getColumnWidth(2) rather than one column plus the gutter.
                paddingHorizon = columnSystem.getTotalColumnCount() == DEFAULT_SELECTION_ROWS
                        ? columnSystem.getMargin() : columnSystem.getColumnWidth(2);
                break;
            case DIALOG_SCENE:
                paddingHorizon = dialogPaddingHorizon;
                break;
            case SCENE_TYPE_CUSTOM:
            default:
                paddingHorizon = NO_PADDING;
                break;
        }
        // The custom scene keeps the existing padding; other values are cast to int, which drops
        // the fraction.
        if (paddingHorizon != NO_PADDING) {
            setPadding((int) paddingHorizon, getPaddingTop(), (int) paddingHorizon, getPaddingBottom());
            requestLayout();
        }
    }

    private void drawSelectionCard(Canvas canvas) {
        int height = getHeight();
        int middleHeight = height / 2;
        // Puts the card's edges at middleHeight times (1 minus or plus the cosine) of angles
        // placed π/(2(columnCount−1)) either side of π/2. Example: a height of 400 with 7 columns
        // gives 75° and 105°, so the edges fall at 148 and 251 and the card is 103 high; with 5
        // columns the edges fall at 123 and 276, a height of 153.
        double radian = Math.PI / 2 - Math.PI / ((columnCount - 1) * 2.0F);
        int gapHeight = (int) (middleHeight - Math.cos((float) radian) * middleHeight);
        double radian1 = Math.PI / 2 + Math.PI / ((columnCount - 1) * 2.0F);
        int gapHeightBottom = (int) (middleHeight - Math.cos((float) radian1) * middleHeight);
        // Updated only while drawing, so getSelectionCardHeight returns 0 until the first draw.
        selectionCardHeight = gapHeightBottom - gapHeight;
        selectionCard.setBounds(0, gapHeight, getWidth(), gapHeightBottom);
        selectionCard.draw(canvas);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // Colon spacing is added only for pickers after the first, and only when colons are
        // enabled.
        if (!(child instanceof HwAdvancedNumberPicker) || !showColon || getChildCount() <= 1) {
            return;
        }
        // super.addView has already attached the params; LinearLayout.LayoutParams extends
        // MarginLayoutParams, so the cast holds for params generated by this layout.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
        if (marginLayoutParams != null) {
            // The gap goes on the start side: the right margin in RTL, the left margin otherwise.
            if (isRtl()) {
                marginLayoutParams.setMargins(0, 0, colonWidth, 0);
            } else {
                marginLayoutParams.setMargins(colonWidth, 0, 0, 0);
            }
            child.setLayoutParams(marginLayoutParams);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCardLinearLayout);
        if (typedArray == null) {
            return;
        }

        // Defaults when the attributes are absent are no card, an item count of 0 and colons off.
        selectionCard = typedArray.getDrawable(R.styleable.HwCardLinearLayout_hwNumberPickerSelectionCard);
        itemCount = typedArray.getInteger(R.styleable.HwCardLinearLayout_hnItemCount, 0);
        showColon = typedArray.getBoolean(R.styleable.HwCardLinearLayout_hnShowColon, false);
        typedArray.recycle();
    }
}
