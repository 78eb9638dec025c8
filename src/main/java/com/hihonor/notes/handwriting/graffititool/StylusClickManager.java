/*
 * Routes taps from the floating pen toolbar to the handwriting view and builds the popups each
 * tool needs: stroke-level picker, a three-tab colour palette, eraser options with a clear-all
 * confirmation, a drag-to-sample colour picker and a one-time tip bubble. init registers this
 * object as the toolbar's click listener, and it must run first because nearly every method reads
 * context, toolCallback or graffitiView. Brush, colour, stroke level, eraser type and palette tab
 * are kept as int settings through CommonUtils2 under string keys. Each change goes both to the
 * handwriting view and back to the toolbar through FloatToolManager. The current tool popup lives
 * in the single palettePopup field; showPopupWindow toggles it and showPalettePopup places it
 * beside the toolbar according to the menu location.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.ColorUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.notepad.R;
import com.hihonor.notes.activity.SketchActivity;
import com.hihonor.notes.handwriting.palette.AlphaSlider;
import com.hihonor.notes.handwriting.palette.AlphaText;
import com.hihonor.notes.handwriting.palette.PaletteCommonUtils;
import com.hihonor.notes.handwriting.palette.RGBContainer;
import com.hihonor.notes.handwriting.palette.RainbowPalette;
import com.hihonor.notes.handwriting.palette.RecentColorView;
import com.hihonor.notes.handwriting.palette.ScaleLayout;
import com.hihonor.notes.handwriting.palette.ShaderView;
import com.hihonor.notes.handwriting.palette.SquarePalette;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.painttoolbar.EraserTool;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

/**
 * handling click event.
 *
 */
public class StylusClickManager implements View.OnClickListener, GraffitiToolCallback {
    private static final String TAG = "StylusClickManager";

    /**
     * Values kept under the "eraserType" setting; setupEraserViews and selectEraser pair DEFAULT
     * with the line-eraser button and PIXEL with the pixel-eraser button.
     */
    private static final int ERASER_TYPE_DEFAULT = 2;
    private static final int ERASER_TYPE_PIXEL = 3;

    /**
     * Gap in dp between toolbar and popup; showPalettePopup adds it and then takes back
     * CLEAR_PALETTE_OFFSET_DP, so the popup ends up 12 dp closer to the toolbar than its bare edge
     * (8 - 20 = -12).
     */
    private static final int PIXEL_DP = 8;
    private static final int CLEAR_PALETTE_OFFSET_DP = 20;
    /**
     * Thickness-bubble offsets in dp; showThicknessBubble applies them along different axes
     * depending on the menu location.
     */
    private static final int THICKNESS_LEFT_OFFSET = 10;
    private static final float THICKNESS_TOTOP_OFFSET = 30F;
    /**
     * Minimum gap between two clear-all confirmation attempts, compared against lastDialogTime.
     */
    private static final int DIALOG_DISMISS_DELAY_MS = 1000;

    /**
     * LEVEL1 is the value getLastPaintBrush passes when pixel erasing is unsupported; LEVEL4 and
     * LEVEL4 + 1 are the two values selectEraser writes to "eraser_action_change".
     */
    private static final int COLOR_SELECT_LEVEL1 = 1;
    private static final int COLOR_SELECT_LEVEL4 = 4;

    private static final int LAYOUT_STYLS = 258;
    /**
     * Passed as the paint type to updateToolOffset in selectEraser, the same 0 that
     * notifyToolChanged treats as the eraser case.
     */
    private static final int REPORT_MIN_OFFSET_ZERO = 0;

    /**
     * Last colour reported from the alpha slider, used only to skip duplicate colour-picker
     * reports.
     */
    private int currentColor;

    private Context context;
    private FloatToolManager toolCallback;
    private HwPopupWindow palettePopup;
    private HwPopupWindow colorPickerPopup;
    private View anchorView;
    private HwScrollView scrollView;

    private PaintToolListener moreListener;
    private HnBubblePop thicknessBubble;
    private HandWritingLayout graffitiView;
    /**
     * Time of the last clear-all attempt in milliseconds, read by showDeleteConfirmDialog for
     * throttling.
     */
    private long lastDialogTime = 0;
    private HwSubTabWidget subTabWidget;
    private HwRadioButton pixelEraserButton;
    private HwRadioButton lineEraserButton;
    /**
     * Brush type passed to refreshTools after a clear-all; written by onEraserSelected and
     * onBrushChanged.
     */
    private int lastEraserType = ERASER_TYPE_DEFAULT;
    /**
     * Passed negated to graffitiView.showColorPicker in onSuckerClick; set from outside through
     * setColorPickerReady.
     */
    private boolean colorPickerReady = false;
    private RecentColorView recentColors;
    /**
     * Forwarded to ColorUtils.invertNightColor and to the recent-colour row, so the palette and
     * the stored colour can differ in night mode.
     */
    private boolean isNewHandWriteView = false;
    /**
     * False when the sampling popup opens, true once it is touched; its dismiss listener either
     * applies the sampled colour or reopens the palette.
     */
    private boolean colorPickerDragging;

    /**
     * Receives the colour picked by graffitiView.showColorPicker as message 0, with the value in
     * the bundle under "color"; the no-arg Handler binds to the looper of the thread that builds
     * this manager.
     */
    private Handler colorHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setPaintColor(msg.getData().getInt("color"));
                    break;
                default:
                    break;
            }
        }
    }; 

    /**
     * Builds a listener for one sub-tab; all three tabs get their own instance sharing the same
     * three panels. Positions map to panels as 0 square, 1 rainbow, 2 RGB, matching the order in
     * which setupPalettePopup adds the tabs.
     */
    private HwSubTabListener tabListener(final SquarePalette squarePalette,
            final RainbowPalette rainbowPalette, final RGBContainer rgbContainer) {
        return new HwSubTabListener() {
            @Override
            public void onSubTabSelected(HwSubTab tab, FragmentTransaction transaction) {
                if (tab == null) {
                    return;
                }
                int position = tab.getPosition();
                setSubTabColor(subTabWidget, position, R.color.notepad_magic_functional);
                // If the widget's own selection differs from the tapped tab, it selects that tab
                // and returns without switching panels, so panels change only when both positions
                // agree.
                if (subTabWidget != null && subTabWidget.getSelectedSubTabPostion() != position) {
                    subTabWidget.setSubTabSelected(position);
                    return;
                }
                // The panel being shown gets onVisible or refresh before it becomes visible, so it
                // draws from the current PaletteCommonUtils colour rather than stale state.
                if (position == 0) {
                    squarePalette.onVisible();
                    squarePalette.setVisibility(View.VISIBLE);
                    rainbowPalette.setVisibility(View.GONE);
                    rgbContainer.setVisibility(View.GONE);
                } else if (position == 1) {
                    squarePalette.setVisibility(View.GONE);
                    rainbowPalette.onVisible();
                    rainbowPalette.setVisibility(View.VISIBLE);
                    rgbContainer.setVisibility(View.GONE);
                } else if (position == 2) {
                    squarePalette.setVisibility(View.GONE);
                    rainbowPalette.setVisibility(View.GONE);
                    rgbContainer.refresh();
                    rgbContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSubTabUnselected(HwSubTab tab, FragmentTransaction transaction) {
                // Returns the tab that lost selection to the primary text colour; onSubTabSelected
                // gives the new one the functional colour.
                setSubTabColor(subTabWidget, tab.getPosition(), R.color.magic_color_primary);
            }

            @Override
            public void onSubTabReselected(HwSubTab tab, FragmentTransaction transaction) {
            }
        };
    }

    /**
     * Tints the text of one sub-tab; does nothing if the widget is null or has no view at that
     * position.
     */
    private void setSubTabColor(HwSubTabWidget subTabWidget, int position, int resColor) {
        if (subTabWidget == null) {
            return;
        }
        int  color = context.getResources().getColor(resColor);
        HwSubTabWidget.SubTabView subTabView = subTabWidget.getSubTabViewAt(position);
        if (subTabView != null) {
            subTabView.setSubTabColor(ColorStateList.valueOf(color));
        }
    }

    /**
     * Paints with the night-inverted colour but keeps the raw colour in PaletteCommonUtils, and
     * reports only when the colour differs from currentColor, so repeated slider events with the
     * same value send one report.
     */
    private AlphaSlider.OnSliderColorChangeListener alphaChangeListener =
            new AlphaSlider.OnSliderColorChangeListener() {
        @Override
        public void onColorChanged(int color, boolean callback) {
            setPaintColor(ColorUtils.invertNightColor(color, isNewHandWriteView));
            PaletteCommonUtils.setCurrentColor(color);
            if (currentColor != color) {
                currentColor = color;
                NotePadReporter.reportColorPicker(context, currentColor);
            }
        }
    };

    /**
     * Returns null when no context exists. The positive label is built as a coloured span.
     * Confirming clears and redraws the canvas, refreshes the toolbar with lastEraserType, reports
     * the action and tells RemindUtils whether the canvas is now empty.
     */
    private Dialog createDeleteDialog() {
        if (context == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notepad_delete, null, false);
        HwTextView delete = (HwTextView) view.findViewById(R.id.confirm_delete);
        SpannableStringBuilder ss = new SpannableStringBuilder(
                context.getResources().getString(R.string.btn_quick_record_empty));
        ss.setSpan(
                new ForegroundColorSpan(context.getColor(33882523)), 0,
                ss.length(), 33);
        delete.setText(context.getResources().getString(
                R.string.dialog_quick_record_empty));
        return new AlertDialog.Builder(context).setView(view).setPositiveButton(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                graffitiView.clearAll();
                graffitiView.invalidate();
                if (toolCallback != null) {
                    toolCallback.refreshTools(StylusClickManager.this, lastEraserType);
                }
                NotePadReporter.reportEraseSelectSubscription(context);
                RemindUtils.isEmptyDuringWriting(context, graffitiView.isEmpty());
            }
        }).setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).create();
    }

    /**
     * Throttles clear-all: a call within 1000 ms of the last one is ignored, e.g. 5000 shows, 5600
     * is dropped, 6100 shows. The time is stored even when the activity is finishing and no dialog
     * appears.
     */
    private void showDeleteConfirmDialog() {
        long time = System.currentTimeMillis();
        if (time - lastDialogTime < DIALOG_DISMISS_DELAY_MS) {
            return;
        }
        Activity activity = CommonUtils2.getActivity(graffitiView);
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog = createDeleteDialog();
            if (dialog != null) {
                dialog.show();
            }
        }
        lastDialogTime = time; 
    }

    /**
     * Stores the level under the brush's stroke key and applies it at once; it always returns
     * true, so onClick highlights the tapped level.
     */
    private boolean saveStrokeLevel(String paintType, int paintSize) {
        CommonUtils2.putIntSetting(context, paintType, paintSize);
        applyPaintSize(paintSize);
        return true;
    }


    /**
     * Builds the drag-to-sample popup around the given content. On dismiss, a drag applies and
     * stores the shader's colour. A plain dismiss reopens the palette at anchorView if
     * palettePopup is still set.
     */
    private void createColorPickerPopup(View contentView, final ShaderView shaderView) {
        colorPickerPopup = new HwPopupWindow(context);
        colorPickerPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPickerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPickerPopup.setContentView(contentView);
        colorPickerPopup.setOutsideTouchable(true);
        colorPickerPopup.setFocusable(true);
        colorPickerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        colorPickerPopup.setOnDismissListener(() -> {
            if (colorPickerDragging) {
                setPaintColor(shaderView.getColor());
                PaletteCommonUtils.setCurrentColor(shaderView.getColor());
            } else if (palettePopup != null) {
                showPalettePopup(anchorView);
            }
        });
    }

    /**
     * Without a view it keeps the current lastEraserType; otherwise it asks the view with argument
     * 2 when pixel erasing is supported and 1 when not.
     */
    private int getLastPaintBrush(String paintType) {
        if (graffitiView == null) {
            return lastEraserType;
        }
        if (HandWritingView.isPixelEraserSupported()) {
            return graffitiView.findGraffitiIndex(paintType, ERASER_TYPE_DEFAULT);
        }
        return graffitiView.findGraffitiIndex(paintType, COLOR_SELECT_LEVEL1);
    }

    /**
     * Maps the view's brush type to the setting key that holds its stroke level (1 pen, 2
     * ballpoint, 3 pencil, 4 marker); any other type uses the ballpoint key, as showPopupWindow
     * does.
     */
    private String getPaintTypeName() {
        switch (graffitiView.getPaintType()) {
            case 1:
                return "penStroke";
            case 2:
                return "ballPointStroke";
            case 3:
                return "pencilStroke";
            case 4:
                return "markerStroke";
            default:
                return "ballPointStroke";
        }
    }

    /**
     * Only builds the tip bubble and leaves showing it to the caller; it returns early, leaving
     * any older bubble in place, when the activity is missing, has no resources or is finishing.
     */
    private void showStylusTip(int layoutId) {
        Activity activity = CommonUtils2.getActivity(graffitiView);
        if (activity == null || activity.getResources() == null || activity.isFinishing()) {
            return;
        }
        thicknessBubble = null;
        thicknessBubble = new HnBubblePop(activity, LAYOUT_STYLS);
        thicknessBubble.setOutsideTouchable(true);
        thicknessBubble.setBubbleTouchable(true);
        thicknessBubble.setMessage(activity.getResources().getString(R.string.stylus_tips));
        thicknessBubble.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        thicknessBubble.setOnClickListener(view1 -> dismissBubble(view1));
        // The bubble is focusable only when the argument equals the palette layout id.
        if (layoutId == R.layout.graffiti_color_palette) {
            thicknessBubble.setBubbleFocusable(true);
        } else {
            thicknessBubble.setBubbleFocusable(false);    
        }
    }

    /**
     * Writes "eraser_action_change" as 5 when the type differs from the stored one and 4 when it
     * is the same. It then sets the tool action, unchecks the opposite radio button, reports,
     * stores the type and tells the toolbar. The radio-button fields are assigned only in
     * setupEraserViews.
     */
    private boolean selectEraser(int type) {
        HnStylusView stylusv = new HnStylusView(context);
        int eraserTypeCurrent = CommonUtils2.getIntSetting(context, "eraserType", ERASER_TYPE_DEFAULT);
        if (eraserTypeCurrent != type) {
            CommonUtils2.putIntSetting(context, "eraser_action_change", COLOR_SELECT_LEVEL4 + 1);
        } else {
            CommonUtils2.putIntSetting(context, "eraser_action_change", COLOR_SELECT_LEVEL4);
        }
        stylusv.setToolAction(type);    
        if (type == ERASER_TYPE_PIXEL) {
            stylusv.setEraserRatio(30);
            lineEraserButton.setChecked(false);
        } else {
            pixelEraserButton.setChecked(false);
        }
        NotePadReporter.reportPixelEraser(context, type);
        CommonUtils2.putIntSetting(context, "eraserType", type);
        if (toolCallback != null) {
            toolCallback.updateToolOffset(type, REPORT_MIN_OFFSET_ZERO);
        }
        // The popup is captured now so the 150 ms delayed dismiss closes the popup shown at tap
        // time, even if palettePopup has been replaced or cleared by then.
        final HwPopupWindow popup = palettePopup;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }, 150);
        return true;
    }

    /**
     * The view argument is ignored; the bubble is dismissed and cleared so the next onToolSelected
     * builds a fresh one.
     */
    private void dismissBubble(View view) {
        if (thicknessBubble != null) {
            thicknessBubble.dismiss();
            thicknessBubble = null;
        }
    }

    /**
     * Runs as the screenshot callback of openColorPickerFallback, once the pixels that
     * showColorPicker displays are ready.
     */
    private void showColorPickerAfterScreenshot() {
        showColorPicker();
    }

    /**
     * Closes the palette, then uses the view's built-in picker when it reports one is available
     * and the host is not SketchActivity, passing the stored "paintColor" (default 0). An older
     * pen library lacking that method throws NoSuchMethodError, and the screenshot-based picker is
     * used instead.
     */
    private void onSuckerClick(View v) {
        if (palettePopup != null) {
            palettePopup.dismiss();
        }
        Activity activity = CommonUtils2.getActivity(graffitiView);
        boolean isSketch = (activity != null && activity instanceof SketchActivity);
        if (graffitiView.checkColorPickerAvailable(context) && !isSketch) {
            try {
                graffitiView.showColorPicker(colorHandler, (!colorPickerReady),
                        CommonUtils2.getIntSetting(context, "paintColor", 0));
            } catch (NoSuchMethodError e) {
                NotePadLog.warn(TAG, "prepareShowColorContainer: penkit version error, use normal color picker");
                openColorPickerFallback();
            }
        } else {
            openColorPickerFallback();
        }
    }

    /**
     * Hooked to ScaleLayout's outside-touch callback; this replaces the popup's own outside
     * dismissal, which setupPalettePopup switches off.
     */
    private void dismissPalettePopupIfShowing() {
        if (palettePopup != null && palettePopup.isShowing()) {
            palettePopup.dismiss();
        }
    }

    /**
     * Stores the tapped colour as the shared current colour. It then refreshes only the panel of
     * the selected tab and resyncs the alpha slider and its text; other panels pick the colour up
     * through onVisible or refresh when their tab is selected.
     */
    private void onRecentColorClicked(SquarePalette squarePalette, RainbowPalette rainbowPalette,
            RGBContainer rgbContainer, AlphaSlider alphaSlider, AlphaText alphaText, int color) {
        PaletteCommonUtils.setCurrentColor(color);
        int pos = subTabWidget.getSelectedSubTabPostion();
        switch (pos) {
            case 0:
                squarePalette.onVisible();
                squarePalette.invalidate();
                break;
            case 1:
                rainbowPalette.onVisible();
                rainbowPalette.invalidate();
                break;
            case 2:
                rgbContainer.refresh();
                break;
            default:
                break;
        }
        alphaSlider.syncFromPalette();
        alphaText.refresh();
    }

    private void setupAlphaSlider(AlphaSlider alphaSlider) {
        alphaSlider.setOnColorChangedListener(alphaChangeListener);
    }

    /**
     * Stores the selected tab under "color_style" so the next palette opens on the same tab.
     */
    private void saveColorStyle() {
        CommonUtils2.putIntSetting(context, "color_style",
                subTabWidget.getSelectedSubTabPostion());
    }

    /**
     * Takes a screenshot of the activity first, because showColorPicker samples from
     * PaletteCommonUtils.backgroundPixel.
     */
    private void openColorPickerFallback() {
        PaletteCommonUtils.takeScreenshot(
                CommonUtils2.getActivity(graffitiView), () -> showColorPickerAfterScreenshot());
    }

    /**
     * Fills the palette popup. It loads the brush's stored colour (default black, inverted for
     * night mode) into the shared PaletteCommonUtils state and picks the hue and saturation keys
     * from "paintBrush": 2 ballpoint, 3 pencil, 4 marker, and 1 or any other value uses the pen
     * keys.
     */
    private void setupPalettePopup(View contentView, String colorType) {
        int color = ColorUtils.invertNightColor(
                CommonUtils2.getIntSetting(context, colorType, Color.BLACK),
                isNewHandWriteView);

        int paintType = CommonUtils2.getIntSetting(context, "paintBrush", 1);
        String hueKey = "pen_hue";
        String saturationKey = "pen_saturation";
        switch (paintType) {
            case 1:
                hueKey = "pen_hue";
                saturationKey = "pen_saturation";
                break;
            case 2:
                hueKey = "ballpoint_hue";
                saturationKey = "ballpoint_saturation";
                break;
            case 3:
                hueKey = "pencil_hue";
                saturationKey = "pencil_saturation";
                break;
            case 4:
                hueKey = "marker_hue";
                saturationKey = "marker_saturation";
                break;
            default:
                break;
        }

        // These static values are shared by every palette view found below, so they must be set
        // before the views are bound and the saved tab is clicked.
        PaletteCommonUtils.setPreviewColor(color);
        PaletteCommonUtils.setCurrentColor(color);
        PaletteCommonUtils.setPrefKeys(hueKey, saturationKey);

        subTabWidget = contentView.findViewById(R.id.subTab_widget);
        SquarePalette squarePalette = contentView.findViewById(R.id.square_palette);
        View imageSucker = contentView.findViewById(R.id.sucker);
        View scaleLayout = contentView.findViewById(R.id.scaleLayout);
        RainbowPalette palette = contentView.findViewById(R.id.palette);
        RGBContainer rgbContainerLayout = contentView.findViewById(R.id.rgb_palette_container);
        AlphaSlider alphaSlider = contentView.findViewById(R.id.alpha);
        recentColors = contentView.findViewById(R.id.recent_colors);
        AlphaText alphaText = contentView.findViewById(R.id.alpha_text);

        recentColors.setOnColorClickListener(colorValue -> onRecentColorClicked(
                squarePalette, palette, rgbContainerLayout, alphaSlider, alphaText, colorValue));

        imageSucker.setOnClickListener(view -> onSuckerClick(view));

        ScaleLayout scaleLayoutTemp = (ScaleLayout) scaleLayout;
        scaleLayoutTemp.setOutSideTouchListener(() -> dismissPalettePopupIfShowing());

        setupAlphaSlider(alphaSlider);

        // Tabs are added only while the widget has none, in the order swatches, ring, colour
        // value, with tab 0 tinted and the indicator recoloured.
        if (subTabWidget != null) {
            subTabWidget.setFocusable(true);
            if (subTabWidget.getSubTabCount() == 0) {
                String tab1 = context.getResources().getString(R.string.palette_color_value);
                String tab2 = context.getResources().getString(R.string.palette_color_ring);
                String tab3 = context.getResources().getString(R.string.palette_swatches);
                subTabWidget.addSubTab(subTabWidget.newSubTab(tab3,
                        tabListener(squarePalette, palette, rgbContainerLayout), null), 0, true);
                subTabWidget.addSubTab(subTabWidget.newSubTab(tab2,
                        tabListener(squarePalette, palette, rgbContainerLayout), null), 1, false);
                subTabWidget.addSubTab(subTabWidget.newSubTab(tab1,
                        tabListener(squarePalette, palette, rgbContainerLayout), null), 2, false);
                setSubTabColor(subTabWidget, 0, R.color.notepad_magic_functional);
                changeIndicatorColor(subTabWidget);
            }

            // Clicking the saved tab's view runs that tab's listener, which shows the matching
            // panel; "color_style" defaults to 0.
            int tabPosition = CommonUtils2.getIntSetting(context, "color_style", 0);
            subTabWidget.getSubTabViewAt(tabPosition).callOnClick();
        }
        // Dismissal saves the tab; outside touches no longer close the popup because ScaleLayout's
        // outside listener handles them.
        palettePopup.setOnDismissListener(() -> saveColorStyle());
        palettePopup.setOutsideTouchable(false);
    }

    /**
     * Fills the content according to its layout, then shows the popup. clear_all_2 resizes the
     * pixel-eraser button before the same eraser setup that clear_all gets. Unknown layouts are
     * shown without setup.
     */
    private void configurePopupContent(View anchorView, int layoutId, View contentView,
            String paintType, String colorType) {
        switch (layoutId) {
            case R.layout.graffiti_color_palette:
                setupPalettePopup(contentView, colorType);
                break;
            case R.layout.ball_stroke_container:
            case R.layout.pen_stroke_container:
            case R.layout.pencil_stroke_container:
            case R.layout.mark_stroke_container:
                setupStrokeLevels(contentView, paintType);
                break;
            case R.layout.clear_all_2:
                configureClearAll2Popup(contentView);
                break;
            case R.layout.clear_all:
                setupEraserViews(contentView);
                break;
            default:
                break;
        }
        showPalettePopup(anchorView);
    }

    /**
     * The stored level 0–4 (default 2) selects level views 1–5, e.g. 2 selects the third; a value
     * outside 0–4 selects none. All five views send their clicks to onClick.
     */
    private void setupStrokeLevels(View contentView, String paintType) {
        int strokeLevel = CommonUtils2.getIntSetting(context, paintType, 2);
        View strokeLevel1 = contentView.findViewById(R.id.storke_level_1);
        View strokeLevel2 = contentView.findViewById(R.id.storke_level_2);
        View strokeLevel3 = contentView.findViewById(R.id.storke_level_3);
        View strokeLevel4 = contentView.findViewById(R.id.storke_level_4);
        View strokeLevel5 = contentView.findViewById(R.id.storke_level_5);

        switch (strokeLevel) {
            case 0:
                strokeLevel1.setSelected(true);
                break;
            case 1:
                strokeLevel2.setSelected(true);
                break;
            case 2:
                strokeLevel3.setSelected(true);
                break;
            case 3:
                strokeLevel4.setSelected(true);
                break;
            case 4:
                strokeLevel5.setSelected(true);
                break;
            default:
                break;
        }

        strokeLevel1.setOnClickListener(this);
        strokeLevel2.setOnClickListener(this);
        strokeLevel3.setOnClickListener(this);
        strokeLevel4.setOnClickListener(this);
        strokeLevel5.setOnClickListener(this);
    }

    private void notifyToolChanged(int color, int paintType, boolean canColor) {
        if (toolCallback != null) {
            // paint type 0 reports the stored eraser type instead of the color
            int value = paintType == 0
                    ? CommonUtils2.getIntSetting(context, "eraserType", ERASER_TYPE_DEFAULT) : color;
            toolCallback.updateToolOffset(value, paintType);
        }
    }

    /**
     * Only when canColor is true and the parent is a LinearLayout, marks the tapped view selected
     * and every sibling unselected; otherwise selection stays as it was, as after a tap on clear.
     */
    private void selectChildView(View view, boolean canColor) {
        ViewParent parent = view.getParent();
        if ((canColor) && (parent instanceof LinearLayout)) {
            LinearLayout linearLayout = (LinearLayout) parent;
            int count = linearLayout.getChildCount();
            int index = linearLayout.indexOfChild(view);
            for (int i = 0; i < count; i++) {
                if (i == index) {
                    linearLayout.getChildAt(i).setSelected(true);
                } else {
                    linearLayout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Gives the sliding tab indicator the same functional colour used for the selected tab's text.
     */
    private void changeIndicatorColor(HwSubTabWidget subTabWidget) {
        if (subTabWidget == null) {
            return;
        }
        int  color = context.getResources().getColor(R.color.notepad_magic_functional);
        HwSubTabViewContainer.SlidingTabStrip slidingTabStrip = subTabWidget.getSubTabContentView();
        if (slidingTabStrip != null) {
            slidingTabStrip.setSelectedIndicatorColor(color);
        }
    }

    /**
     * Sets the pixel-eraser button's height to the line-eraser button's layout height times the
     * pixel button's text line count, e.g. 48 px × 2 lines = 96 px. It reads through
     * palettePopup's content, which is the same view passed here.
     */
    private void configureClearAll2Popup(View contentView) {
        palettePopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int lineEraserButtonHeight = palettePopup.getContentView().findViewById(
                R.id.line_eraser_button).getLayoutParams().height;
        HwRadioButton pixelEraserButton = palettePopup.getContentView().findViewById(R.id.pixel_eraser_button);
        int pixelEraserHeight = pixelEraserButton.getLineCount();
        ViewGroup.LayoutParams pixLayoutParams = pixelEraserButton.getLayoutParams();
        pixLayoutParams.height = lineEraserButtonHeight * pixelEraserHeight;
        pixelEraserButton.setLayoutParams(pixLayoutParams);
        setupEraserViews(contentView);
    }

    /**
     * Reads the stored eraser type (default 2) to check the matching radio button. The radio
     * buttons are bound, forced to left-to-right in RTL layouts, wired to onClick and
     * width-equalised with clear only when pixel erasing is supported; clear is always wired.
     */
    private void setupEraserViews(View contentView) {
        int eraserType = CommonUtils2.getIntSetting(context, "eraserType", ERASER_TYPE_DEFAULT);
        View clear = contentView.findViewById(R.id.clear);
        View clearAll = contentView.findViewById(R.id.clear_all);
        CommonUtils2.setupClearViews(clear, clearAll, context);

        if (HandWritingView.isPixelEraserSupported()) {
            pixelEraserButton = contentView.findViewById(R.id.pixel_eraser_button);
            lineEraserButton = contentView.findViewById(R.id.line_eraser_button);
            if (CommonUtils2.isRtlLayout()) {
                lineEraserButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                pixelEraserButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (eraserType == ERASER_TYPE_DEFAULT) {
                lineEraserButton.setChecked(true);
            } else if (eraserType == ERASER_TYPE_PIXEL) {
                pixelEraserButton.setChecked(true);
            }
            pixelEraserButton.setOnClickListener(this);
            lineEraserButton.setOnClickListener(this);
            EraserTool.equalizeWidths(lineEraserButton, pixelEraserButton, clear);
        }

        clear.setOnClickListener(this);
    }

    /**
     * Installs an interceptor for outside touches. One that lands on the anchor view returns true,
     * so that touch is treated as handled and the popup's outside handling is skipped; the
     * anchor's own tap then reaches showPopupWindow, which closes the popup instead of reopening
     * it.
     */
    private void setTouchInterceptor2(View anchorView) {
        palettePopup.setTouchInterceptor(new View.OnTouchListener() {
            // Builds the view's screen bounds from its drawing size moved to its screen position,
            // e.g. a 40×40 view at (100,200) gives (100,200,140,240).
            private boolean isInsideView(View view, int rawX, int rawY) {
                if (view == null) {
                    return false;
                }
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                int[] viewPosition = new int[2];
                view.getLocationOnScreen(viewPosition);
                rect.left = viewPosition[0];
                rect.top = viewPosition[1];
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(rawX, rawY);
            }

            @Override
            public boolean onTouch( View view,  MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return isInsideView(anchorView, (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }
        });
    }

    /**
     * Places the popup by menu location: 3 below the toolbar and 0 above it, both centred on the
     * anchor's pivot; 1 right of it, and any other value left of it, both centred vertically. The
     * toolbar size and anchor pivot are scaled by getToolScale, the popup's own size is not.
     */
    private void showPalettePopup(View anchorView) {
        HwPopupWindow popup = palettePopup;
        View content = toolCallback.getActiveLayout();
        View targetView = anchorView;
        int solt = toolCallback.getMenuLocation();
        int x;
        int y;
        // The final position is made relative to the root view's screen origin before
        // showAtLocation is called.
        int[] rootLocation = new int[]{0, 0};
        graffitiView.getRootView().getLocationOnScreen(rootLocation);
        int marginlv1 = CommonUtils2.dpToPx(context, PIXEL_DP);
        int marginlv2 = CommonUtils2.dpToPx(context, CLEAR_PALETTE_OFFSET_DP);
        int methodWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popup.getContentView().measure(methodWidth, methodWidth);
        int popupWidth = popup.getContentView().getMeasuredWidth();
        int popupHeight = popup.getContentView().getMeasuredHeight();
        float scale = 1.0f;
        if (toolCallback != null) {
            scale = toolCallback.getToolScale();
        }
        int contentwith = (int) (content.getMeasuredWidth() * scale);
        int contentheight = (int) (content.getMeasuredHeight() * scale);
        int[] graffit = new int[]{0, 0};
        content.getLocationOnScreen(graffit);
        int tooX = graffit[0];
        int tooY = graffit[1];
        int targetPivotX = (int) (targetView.getPivotX() * scale);
        int targetPivotY = (int) (targetView.getPivotY() * scale);
        targetView.getLocationOnScreen(graffit);
        int offsetX = graffit[0];
        int offsetY = graffit[1];    
        // Example for location 0 at density 1: toolbar top 1500 and popup height 600 give y = 1500
        // - 600 - 8 + 20 = 912.
        if (solt == 3) {
            x = offsetX + targetPivotX - popupWidth / 2;
            y = tooY + contentheight + marginlv1 - marginlv2;
        } else if (solt == 0) {
            x = offsetX + targetPivotX - popupWidth / 2;
            y = tooY - popupHeight - marginlv1 + marginlv2;
        } else if (solt == 1) {
            x = tooX + contentwith + marginlv1 - marginlv2;
            y = offsetY + targetPivotY - popupHeight / 2;
        } else {
            x = tooX - popupWidth - marginlv1 + marginlv2;
            y = offsetY + targetPivotY - popupHeight / 2;    
        }
        // With blur on, the background view's padding and drawable are removed and the blur
        // padding is zeroed.
        if (BlurUtils.isBlurEnabled()) {
            View bgView = popup.getContentView().findViewById(R.id.palette_container_bg);
            if (bgView != null) {
                bgView.setPadding(0, 0, 0, 0);
                bgView.setBackground(null);
            }
            BlurUtils.applyBlurPadding(popup, 0, 0, 0, 0);
        }
        popup.showAtLocation(targetView, Gravity.START | Gravity.TOP, x - rootLocation[0], y
                - rootLocation[1]);
    }

    /**
     * Shows the tip at most once: the flag in the "stylus_thickness_switch" preferences stays
     * false until showThicknessBubble has shown the bubble.
     */
    private void tryShowThicknessBubble(View view, int paintType) {
        SharedPreferences prefs = CommonUtils2.getStorageContext(context).getSharedPreferences(
                "stylus_thickness_switch", Context.MODE_PRIVATE);
        boolean switchOn = prefs.getBoolean("stylus_thickness_switch", false);
        if (graffitiView != null && !switchOn) {
            showStylusTip(paintType);
            if (thicknessBubble != null) {
                showThicknessBubble(thicknessBubble, view);
            }
        }
    }

    /**
     * Offsets depend on the menu location: 0 moves the bubble 30 dp up and 10 dp left, 3 moves it
     * 60 dp up and 10 dp left, 1 moves it 30 dp right and 10 dp up, and others 30 dp left and 10
     * dp up. The shown flag is written with commit, which saves it at once.
     */
    private void showThicknessBubble(HnBubblePop thicknessBubble, View view) {
        Activity activity = CommonUtils2.getActivity(graffitiView);
        if (activity != null && !activity.isFinishing()) {
            int marginlv1 = CommonUtils2.dpToPx(context, THICKNESS_LEFT_OFFSET);
            int marginlv2 = CommonUtils2.dpToPx(context, THICKNESS_TOTOP_OFFSET);
            int solt = toolCallback.getMenuLocation();
            if (solt == 0) {
                thicknessBubble.setBubbleOffsetY(-marginlv2);
                thicknessBubble.setBubbleOffsetX(-marginlv1);
            } else if (solt == 3) {
                thicknessBubble.setBubbleOffsetY(-marginlv2 * 2);
                thicknessBubble.setBubbleOffsetX(-marginlv1);
            } else if (solt == 1) {
                thicknessBubble.setBubbleOffsetX(marginlv2);
                thicknessBubble.setBubbleOffsetY(-marginlv1);
            } else {
                thicknessBubble.setBubbleOffsetX(-marginlv2);
                thicknessBubble.setBubbleOffsetY(-marginlv1);
            }
            thicknessBubble.setAnchorView(view);
            thicknessBubble.show();
            SharedPreferences prefs = CommonUtils2.getStorageContext(context).getSharedPreferences(
                    "stylus_thickness_switch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("stylus_thickness_switch", true);
            editor.commit();
        }
    }

    /**
     * Replaces any open sampling popup and resets the drag flag, then shows a new one centred over
     * the scroll view with the screenshot pixels loaded into the shader.
     */
    private void showColorPicker() {
        if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            colorPickerPopup = null;
        }

        colorPickerDragging = false;
        final View contentView = LayoutInflater.from(context).inflate(R.layout.color_picker, null, false);
        ShaderView shaderView = contentView.findViewById(R.id.shader_view);

        createColorPickerPopup(contentView, shaderView);

        // The listener consumes every event. Down records the finger's offset from the popup
        // centre. Move shifts the popup by the drag distance and samples at finger minus that
        // offset, which is the original centre moved by the drag. For example, centre (500,800)
        // and down at (520,790) give offset (20,-10); a finger at (600,900) samples (580,910). Up
        // dismisses, and the dismiss listener then applies the sampled colour.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            int centerX;
            int centerY;
            int offsetX;
            int offsetY;
            int downX;
            int downY;
            int popupX;
            int popupY;

            @Override
            public boolean onTouch(View view,  MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorPickerDragging = true;
                        int[] location = new int[2];
                        contentView.getLocationOnScreen(location);
                        centerX = location[0] + contentView.getWidth() / 2;
                        centerY = location[1] + contentView.getHeight() / 2;
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        offsetX = downX - centerX;
                        offsetY = downY - centerY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        popupX = (int) event.getRawX() - downX;
                        popupY = (int) event.getRawY() - downY;
                        colorPickerPopup.update(popupX, popupY, -1, -1, true);
                        shaderView.pickColorAt((int) event.getRawX() - offsetX, (int) event.getRawY()
                                - offsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        colorPickerPopup.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        colorPickerPopup.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
        shaderView.showColor(PaletteCommonUtils.backgroundPixel);
    }

    /**
     * dismiss All Popups
     */
    public void dismissAllPopups() {
        // Only popups that are showing are dismissed and cleared; a popup that exists but is
        // hidden keeps its reference.
        if (palettePopup != null && palettePopup.isShowing()) {
            palettePopup.dismiss();
            palettePopup = null;
        }
        if (colorPickerPopup != null && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            colorPickerPopup = null;
        }
        if (thicknessBubble != null && thicknessBubble.isShowing()) {
            thicknessBubble.dismiss();
            thicknessBubble = null;
        }
    }

    /**
     * 初始化组件
     * @param view 主页面布局
     * @param floatToolManager 浮窗布局
     * @param scrollView 滚动条
     * @param listener 其他事件监听器
     */
    public void init(HandWritingLayout view, FloatToolManager floatToolManager, HwScrollView scrollView,
            PaintToolListener listener) {
        // The context comes from the view, or the app context when the view is null.
        // floatToolManager must not be null, because it is called right away to register this
        // object as its click listener.
        this.graffitiView = view;
        if (view != null) {
            this.context = view.getContext();
        } else {
            this.context = RichTextUtils.getAppContext();
        }
        this.toolCallback = floatToolManager;
        this.toolCallback.setToolClickListener(this);
        this.scrollView = scrollView;
        this.moreListener = listener;
    }

    /**
    * 是否书写区域为空
    * @return boolean
    */
    @Override
    public boolean isToolEnabled() {
        // Returns false when no view is attached.
        if (graffitiView != null) {
            return graffitiView.isBlank();
        }
        return false;
    }

    /**
    * 获取当前画笔类型
    * @return 画笔类型
    */
    @Override
    public int getCurrentBrushType() {
        // -1 marks the missing-view case for callers.
        if (graffitiView == null) {
            NotePadLog.error(TAG, "mGraffitiView is null");
            return -1;
        }
        return graffitiView.getPaintType();
    }

    /**
     * 应用画笔样式
     * @param mainValue 画笔类型
     * @param paintType 画笔粗细的key
     * @return 颜色
     */
    @Override
    public int getBrushColor(int mainValue, String paintType) {
        // Brush type 5 in the settings ends the lasso before the paint changes. The stroke level
        // (default 2) is applied, and the colour key follows mainValue: 3 pencil, 2 ballpoint, 4
        // marker, anything else pen, e.g. 3 reads "pencil_color" with black as default.
        if (graffitiView != null) {
            graffitiView.setViewVisibility(View.VISIBLE);
            int paintBrush = CommonUtils2.getIntSetting(context, "paintBrush", 1);
            if (paintBrush == 5) {
                graffitiView.finishLasso();
            }
            graffitiView.setPaint(mainValue);
        }
        int strokeLevel = CommonUtils2.getIntSetting(context, paintType, 2);
        applyPaintSize(strokeLevel);
        String paintColor = "pen_color";
        switch (mainValue) {
            case 3:
                paintColor = "pencil_color";
                break;
            case 2:
                paintColor = "ball_color";
                break;
            case 4:
                paintColor = "marker_color";
                break;
            default:
                break;
        }
        // "paintBrush" is saved before setPaintColor because notifyToolChanged reads it to choose
        // what to send to the toolbar.
        CommonUtils2.putIntSetting(context, "paintBrush", mainValue);
        int color = CommonUtils2.getIntSetting(context, paintColor, Color.BLACK);
        setPaintColor(color);
        dismissAllPopups();
        return color;
    }

    /**
     * Also pushes the flag to the recent-colour row if the palette has been built.
     */
    public void setNewHandWriteView(boolean isChecked) {
        isNewHandWriteView = isChecked;
        if (recentColors != null) {
            recentColors.setIsNewHandWriteView(isNewHandWriteView);
        }
    }

    @Override
    public void onToolSelected(View view, int paintType) {
        // Both early returns log the same message; "menu_status" set to true blocks the tip
        // entirely.
        if (view == null || graffitiView == null || context == null) {
            NotePadLog.error(TAG, "mThicknessSwitchPopWindow init return.");
            return;
        }
        if (CommonUtils2.getBoolPref(context, "menu_status", false)) {
            NotePadLog.error(TAG, "mThicknessSwitchPopWindow init return.");
            return;
        }
        // A tap while the tip is showing only closes it, so every other tap toggles the bubble.
        if (thicknessBubble != null && thicknessBubble.isShowing()) {
            thicknessBubble.dismiss();
            thicknessBubble = null;
            return;
        }
        // The tip is tried only for brush types 1–4.
        int mainType = graffitiView.getPaintType();
        switch (mainType) {
            case 1:
            case 2:
            case 3:
            case 4:
                tryShowThicknessBubble(view, paintType);
                break;
            default:
                break;
        }
    }

    /**
     * 设置颜色选择器是否就绪
     * @param ready 是否就绪
     */
    public void setColorPickerReady(boolean ready) {
        // Read on the next sucker tap, where it is passed negated to the view's colour picker.
        colorPickerReady = ready;
    }

    /**
     * 设置画笔类型和样式
     * @param paintType 画笔类型
     * @param paintBrush 画笔样式
     */
    @Override
    public void onEraserSelected(int paintType, int paintBrush) {
        // Brush 5 ends the lasso and recovers the type from "lastPaintBrush"; any other brush is
        // stored as lastEraserType.
        if (graffitiView != null) {

            if (paintBrush == 5) {
                graffitiView.finishLasso();
                lastEraserType = getLastPaintBrush("lastPaintBrush");
            } else {
                lastEraserType = paintBrush;
            }
            graffitiView.setPaint(paintType);
        }
    }

    /**
     * 设置画笔颜色
     * @param color 颜色
     */
    public void setPaintColor(int color) {
        // The toolbar gets the colour, or the stored eraser type when "paintBrush" is 0, before
        // the view's paint colour is set. toolCallback is used here without a null check.
        notifyToolChanged(color, CommonUtils2.getIntSetting(context, "paintBrush", 1),
                true);
        toolCallback.setColorSelectBackground(color);
        if (graffitiView != null) {
            graffitiView.setPaintColor(color);
        } else {
            NotePadLog.error(TAG, "setPaintColor failed, mGraffitiView null.");
        }
    }

    /**
     * The five colour shortcuts each apply a preset through setPaintColor: colour 5 is plain
     * black, the others resource colours.
     */
    @Override
    public void onColor3Click() {
        setPaintColor(context.getColor(R.color.magic_color_8));
    }

    /**
     * 设置画笔大小
     * @param size 画笔大小
     */
    public void applyPaintSize( int size) {
        // Receives the stroke level 0–4 chosen in the stroke popup or read from settings; nothing
        // happens without a view.
        if (graffitiView != null) {
            graffitiView.setEditable(size, true);
        }
    }

    /**
     * 设置画笔类型和样式
     * @param paintType 画笔类型
     * @param paintBrush 画笔样式
     */
    @Override
    public void onBrushChanged(int paintType, int paintBrush) {
        // Brush 0 recovers the previous type from "lastPaintBrush", unlike onEraserSelected, which
        // does so for brush 5.
        if (paintBrush == 0) {
            lastEraserType = getLastPaintBrush("lastPaintBrush");
        } else {
            lastEraserType = paintBrush;
        }
        if (graffitiView != null) {
            graffitiView.setPaint(paintType);
        }
    }

    @Override
    public void onColor5Click() {
        setPaintColor(Color.BLACK);
    }

    /**
     * Works as a toggle: a tap while the palette popup is showing closes it and returns; otherwise
     * a new popup is built from the layout, configured and shown.
     */
    @Override
    public void showPopupWindow(View view, int layoutId) {
        if (view == null) {
            return;
        }
        anchorView = view;
        if (palettePopup != null && palettePopup.isShowing()) {
            palettePopup.dismiss();
            palettePopup = null;
            return;
        } else {
            palettePopup = null;
        }
        View contentView = LayoutInflater.from(context).inflate(layoutId,
                null, false);
        palettePopup = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        palettePopup.setOutsideTouchable(true);
        // Only the colour palette takes focus with the input method allowed and resize mode set;
        // the activity's soft keyboard is hidden first when the activity is still alive.
        if (layoutId == R.layout.graffiti_color_palette) {
            palettePopup.setFocusable(true);
            palettePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            palettePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Activity activity = CommonUtils2.getActivity(graffitiView);
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                KeyBoardUtils.hideSoftInput(activity);
            }
        } else {
            palettePopup.setFocusable(false);
        }
        palettePopup.setAnimationStyle(R.style.popup_animation);
        setTouchInterceptor2(view);
        String paintType;
        String colorType;
        // The stroke key and colour key both follow the view's brush type, with ballpoint as the
        // fallback for unknown types.
        switch (graffitiView.getPaintType()) {
            case 1:
                paintType = "penStroke";
                colorType = "pen_color";
                break;
            case 2:
                paintType = "ballPointStroke";
                colorType = "ball_color";
                break;
            case 3:
                paintType = "pencilStroke";
                colorType = "pencil_color";
                break;
            case 4:
                paintType = "markerStroke";
                colorType = "marker_color";
                break;
            default:
                paintType = "ballPointStroke";
                colorType = "ball_color";
                break;
        }

        configurePopupContent(view, layoutId, contentView, paintType, colorType);
    }

    /**
     * Forwarded to the listener given to init; ignored when none was given.
     */
    @Override
    public void initMorePopWindow(View view, int paintType) {
        if (moreListener != null) {
            moreListener.initMorePopWindow(view, paintType);
        }
    }

    @Override
    public void onColor2Click() {
        setPaintColor(context.getColor(R.color.magic_color_1));
    }

    @Override
    public void onColor4Click() {
        setPaintColor(context.getColor(R.color.magic_color_11));
    }

    @Override
    public void onColor1Click() {
        setPaintColor(context.getColor(R.color.magic_color_4));
    }

    /**
     * Clear opens the throttled confirmation and leaves canColor false, so the selection is
     * unchanged. Stroke levels 1–5 save levels 0–4 under the current brush's key. Each eraser
     * button selects its type, and these taps move the selection to the tapped view.
     */
    @Override
    public void onClick(View view) {
        boolean canColor = false;
        String paintType = getPaintTypeName();
        int id = view.getId();
        if (id == R.id.clear) {
            showDeleteConfirmDialog();
        } else if (id == R.id.storke_level_1) {
            canColor = saveStrokeLevel(paintType, 0);
        } else if (id == R.id.storke_level_2) {
            canColor = saveStrokeLevel(paintType, 1);
        } else if (id == R.id.storke_level_3) {
            canColor = saveStrokeLevel(paintType, 2);
        } else if (id == R.id.storke_level_4) {
            canColor = saveStrokeLevel(paintType, 3);
        } else if (id == R.id.storke_level_5) {
            canColor = saveStrokeLevel(paintType, 4);
        } else if (id == R.id.pixel_eraser_button) {
            canColor = selectEraser(ERASER_TYPE_PIXEL);
        } else if (id == R.id.line_eraser_button) {
            canColor = selectEraser(ERASER_TYPE_DEFAULT);
        }
        selectChildView(view, canColor);
    }

    /**
     * Keyboard, key, style and write taps are passed on to the listener from init when one is set.
     */
    @Override
    public void onKeyBoardClick() {
        if (moreListener != null) {
            moreListener.onKeyBoardClick();
        }
    }

    @Override
    public void onKeyClick(int paintType) {
        if (moreListener != null) {
            moreListener.onKeyClick(paintType);
        }
    }

    @Override
    public void onStyleClick(View triggerView, View anchorView, int paintType) {
        if (moreListener != null) {
            moreListener.onStyleClick(triggerView, anchorView, paintType);
        }
    }

    @Override
    public void onWriteClick(int paintType) {
        if (moreListener != null) {
            moreListener.onWriteClick(paintType);
        }
    }
}
