/*
 * Drives the stylus tool bar shown over a PDF page, as the tool bar's GraffitiToolCallback and as
 * the click listener for views inside the popups it builds. init must run first: it stores the
 * paint host, tool bar, page view, forwarding listener and context, and registers this object with
 * the tool bar. Brush, color and stroke callbacks are applied to the paint host, while keyboard,
 * style and write callbacks pass to the PaintToolListener. showPopupWindow inflates a menu layout
 * into the shared palettePopup, setupPopupContent fills it with stroke levels, eraser buttons or a
 * color palette, and showPopupAtAnchor places it beside the tool bar. Choices are saved through
 * CommonUtils2 preferences per brush (stroke level, color, eraserType, color_style) and read back
 * when a popup is built again.
 */
package com.hihonor.notes.pdfviewer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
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

import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.graffititool.GraffitiToolCallback;
import com.hihonor.notes.handwriting.graffititool.PaintToolListener;
import com.hihonor.notes.handwriting.palette.AlphaSlider;
import com.hihonor.notes.handwriting.palette.AlphaText;
import com.hihonor.notes.handwriting.palette.PaletteCommonUtils;
import com.hihonor.notes.handwriting.palette.RGBContainer;
import com.hihonor.notes.handwriting.palette.RainbowPalette;
import com.hihonor.notes.handwriting.palette.RecentColorView;
import com.hihonor.notes.handwriting.palette.ScaleLayout;
import com.hihonor.notes.handwriting.palette.ShaderView;
import com.hihonor.notes.handwriting.palette.SquarePalette;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.painttoolbar.EraserTool;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Helper class for handling stylus actions.
 */
public class PdfStylusClickManager implements View.OnClickListener, GraffitiToolCallback {
    private static final String TAG = "PdfStylusClickManager";

    /**
     * Minimum gap in milliseconds between two accepted clear-dialog requests, checked in
     * showClearDialog.
     */
    private static final long HWDIALOGSHOW_INTERNAL_MIN = 1000L;

    /**
     * Preference keys for the stroke level of each brush; getStrokeName and showPopupWindow choose
     * one from the paint type, and CommonUtils2 stores levels 0 to 4 under it.
     */
    private static final String PEN_STROKES = "penStroke";

    private static final String BALL_POINT_STROKES = "ballPointStroke";

    private static final String MARKER_STROKES = "markerStroke";

    private static final String PENCIL_STROKES = "pencilStroke";

    /**
     * Preference keys for the last color of each brush, read in getBrushColor and
     * setupColorPalette with black as the default when nothing is stored.
     */
    private static final String KEY_PEN_COLOR = "pen_color";

    private static final String KEY_BALL_COLOR = "ball_color";

    private static final String KEY_MARKER_COLOR = "marker_color";

    private static final String KEY_PENCIL_COLOR = "pencil_color";

    /**
     * Eyedropper popup from showColorPicker; each call builds a new one, and dismissPopups clears
     * the reference only while it is showing.
     */
    private HwPopupWindow colorPickerPopup;

    /**
     * Single popup used by the stroke, eraser and color palette menus; showPopupWindow creates or
     * toggles it, and the setup and show methods below dereference it, so they run only after it
     * exists.
     */
    private HwPopupWindow palettePopup;

    private PaintToolHost graffitiView;

    private Context context;

    /**
     * Time in milliseconds of the last accepted clear-dialog request; 0 lets the first request
     * through.
     */
    private long lastDialogTime = 0;

    private FloatToolManager toolBar;

    private PdfPageView pdfPageView;

    private HwSubTabWidget subTabWidget;

    /**
     * Last color reported from the alpha slider; it only keeps the same color from being reported
     * twice in a row.
     */
    private int paintColor;

    /**
     * Set to true by a touch-down in the eyedropper; the picker's dismiss listener uses it to
     * choose between applying the sampled color and reopening the palette.
     */
    private boolean colorPickerActive;

    /**
     * View that last opened a menu popup, kept so the palette can be shown again at the same place
     * after the eyedropper closes untouched.
     */
    private View anchorView;

    /**
     * Tip bubble built by showStylusTip; onToolSelected closes it when it is showing and treats
     * that tap as consumed.
     */
    private HnBubblePop thicknessBubble;

    /**
     * Both eraser radio buttons are assigned only by setupEraserButtons in pen mode, and
     * applyEraserType unchecks one of them when the other is chosen.
     */
    private HwRadioButton pixelEraserButton;

    private HwRadioButton lineEraserButton;

    /**
     * Brush type given to refreshTools after a clear-all; starts at 2 and is updated by
     * onEraserSelected and onBrushChanged.
     */
    private int lastPaintBrush = 2;

    private PaintToolListener toolListener;

    /**
     * Receives the host color picker's result: message 0 carries the chosen color under the
     * "color" key and applies it to the paint; other message codes are ignored.
     */
    private Handler colorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    int color = bundle.getInt("color");
                    setPaintColor(color);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies every slider color to the paint and the shared palette state, but reports it only
     * when it differs from paintColor, so the same value sent again is not reported twice.
     */
    private AlphaSlider.OnSliderColorChangeListener alphaSliderListener =
            new AlphaSlider.OnSliderColorChangeListener() {

                @Override
                public void onColorChanged(int color, boolean is_alphamap) {
                    setPaintColor(color);
                    PaletteCommonUtils.setCurrentColor(color);
                    if (paintColor != color) {
                        paintColor = color;
                        NotePadReporter.reportColorPicker(context, paintColor);
                    }
                }
            };

    /**
     * Returns null when no context is bound; otherwise the dialog's positive button clears the
     * whole page and the negative button just closes it with no listener.
     */
    private Dialog createClearDialog() {
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        HwTextView dialogMessage = contentView.findViewById(R.id.confirm_delete);
        SpannableStringBuilder buttonMessage =
                new SpannableStringBuilder(context.getResources().getString(R.string.btn_quick_record_empty));
        // The span runs from 0 to the label length, so the whole confirm label takes that color.
        buttonMessage.setSpan(new ForegroundColorSpan(
                context.getColor(33882523)), 0, buttonMessage.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogMessage.setText(context.getResources().getString(R.string.dialog_quick_record_empty));
        Dialog dialog = new AlertDialog.Builder(context).setView(contentView)
                .setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // invalidate follows clearAll so the emptied page is redrawn at once.
                        graffitiView.clearAll();
                        graffitiView.invalidate();
                        if (null != toolBar) {
                            // The tool bar is refreshed with lastPaintBrush so it shows the brush
                            // that was in use before the eraser.
                            toolBar.refreshTools(PdfStylusClickManager.this, lastPaintBrush);
                        }
                        NotePadReporter.reportEraseSelectSubscription(context);
                        // isEmpty is read after clearAll, so it reflects the cleared page.
                        RemindUtils.isEmptyDuringWriting(context, graffitiView.isEmpty());
                    }
                }).setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null).create();
        return dialog;
    }

    /**
     * Throttles requests: with taps at 0 ms and 600 ms the second is ignored because 600 is under
     * 1000, and a tap at 1000 ms is accepted.
     */
    private void showClearDialog() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastDialogTime >= HWDIALOGSHOW_INTERNAL_MIN) {
            Activity activity = CommonUtils2.findActivity(pdfPageView);
            if (activity != null && !activity.isFinishing()) {
                Dialog dialog = createClearDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
            // The time is stored even when no live activity was found, so a refused attempt still
            // starts a new 1000 ms gap.
            lastDialogTime = nowTime;
        }
    }

    /**
     * Saves the level under the brush's stroke key before applying it, and returns true so onClick
     * marks the tapped level as selected.
     */
    private boolean applyStrokeLevel(String strokeKey, int level) {
        CommonUtils2.saveIntPref(context, strokeKey, level);
        setStrokeWidth(level);
        return true;
    }

    /**
     * Builds the eyedropper window but does not show it; showColorPicker shows it after installing
     * the drag handler.
     */
    private void showColorPickerPopup(View colorView, ShaderView shaderView) {
        colorPickerPopup = new HwPopupWindow(context);

        colorPickerPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPickerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPickerPopup.setContentView(colorView);
        colorPickerPopup.setOutsideTouchable(true);
        colorPickerPopup.setFocusable(true);

        // After a touch the sampled color becomes the paint and palette color; with no touch, the
        // palette is shown again at anchorView if it still exists.
        colorPickerPopup.setOnDismissListener(() -> {
            if (colorPickerActive) {
                setPaintColor(shaderView.getColor());
                PaletteCommonUtils.setCurrentColor(shaderView.getColor());
            } else {
                if (palettePopup != null) {
                    showPalettePopup(anchorView);
                }
            }
        });
    }

    /**
     * When the preference is missing, the default is 2 in pen mode and 1 otherwise.
     */
    private int readPaintBrush(String lastPaintBrushPref) {
        int paintBrush;
        if (HandWritingView.isPenMode()) {
            paintBrush = graffitiView.getIntPreference(lastPaintBrushPref, 2);
        } else {
            paintBrush = graffitiView.getIntPreference(lastPaintBrushPref, 1);
        }
        return paintBrush;
    }

    /**
     * Maps paint type 3, 1, 4 and 2 to the pencil, pen, marker and ball-point stroke keys; any
     * other type uses the ball-point key.
     */
    private String getStrokeName() {
        String strokeKey;
        switch (graffitiView.getPaintType()) {
            case 3:
                strokeKey = PENCIL_STROKES;
                break;
            case 1:
                strokeKey = PEN_STROKES;
                break;
            case 4:
                strokeKey = MARKER_STROKES;
                break;
            case 2:
                strokeKey = BALL_POINT_STROKES;
                break;
            default:
                strokeKey = BALL_POINT_STROKES;
                break;
        }
        return strokeKey;
    }

    /**
     * Builds a fresh tip bubble without showing it; if the page view, its activity or the
     * resources are missing, the method returns and thicknessBubble keeps its old value.
     */
    private void showStylusTip(int layoutId) {
        if (pdfPageView == null) {
            return;
        }
        Activity activity = CommonUtils2.findActivity(pdfPageView);
        if (activity == null) {
            return;
        }
        Resources res = activity.getResources();
        if (res == null) {
            return;
        }
        thicknessBubble = null;
        thicknessBubble = new HnBubblePop(activity, 258);
        thicknessBubble.setOutsideTouchable(true);
        thicknessBubble.setMessage(res.getString(R.string.stylus_tips));
        thicknessBubble.setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO);
        // The bubble takes focus only when the argument equals the color palette layout id.
        if (layoutId == R.layout.graffiti_color_palette) {
            thicknessBubble.setBubbleFocusable(true);
        } else {
            thicknessBubble.setBubbleFocusable(false);
        }
    }

    /**
     * Stores the chosen eraser type and closes the palette; it always returns true so onClick
     * highlights the tapped button.
     */
    private boolean applyEraserType(int eraserType) {
        HnStylusView hnStylusView = new HnStylusView(context);
        // Record whether the eraser type has changed.
        int lastType = CommonUtils2.getIntSetting(context, "eraserType", 2);
        // The stored type is read before it is overwritten, so this compares with the previous
        // choice: stored 2 and a tap on 3 saves 5, while tapping the same type again saves 4.
        if (lastType != eraserType) {
            CommonUtils2.saveIntPref(context, "eraser_action_change", 5);
        } else {
            CommonUtils2.saveIntPref(context, "eraser_action_change", 4);
        }
        // Eraser types: 2 is the line eraser, 3 is the area eraser.
        hnStylusView.setToolAction(eraserType);
        if (eraserType == 3) {
            hnStylusView.setEraserRatio(30);
            lineEraserButton.setChecked(false);
        } else {
            pixelEraserButton.setChecked(false);
        }
        NotePadReporter.reportPixelEraser(context, eraserType);
        // The new type is saved here, after the comparison above has used the old one.
        CommonUtils2.saveIntPref(context, "eraserType", eraserType);
        if (toolBar != null) {
            toolBar.updateToolOffset(eraserType, 0);
        }
        Handler handle = new Handler();
        // The palette closes 150 ms later, so the new radio state can show briefly before it goes.
        final HwPopupWindow popup = palettePopup;
        // The popup is held in a local, so the delayed task closes the one open now even if
        // palettePopup has been replaced or cleared by then; isShowing keeps it from touching a
        // popup that is already closed.
        handle.postDelayed(new Runnable() {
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
     * Callback given to takeScreenshot, so the eyedropper opens once the screenshot step reports
     * back.
     */
    private void openColorPicker() {
        showColorPicker();
    }

    /**
     * The palette is closed first; when the host picker is available its result comes back through
     * colorHandler, and a NoSuchMethodError at run time falls back to the screenshot eyedropper.
     */
    private void openSystemColorPicker(View v) {
        if (palettePopup != null) {
            palettePopup.dismiss();
        }

        if (graffitiView.checkColorPickerAvailable(context)) {
            try {
                graffitiView.showColorPicker(colorHandler, false, 0);
            } catch (NoSuchMethodError e) {
                NotePadLog.warn(TAG, "prepareShowColorContainer: penkit version error, use normal color picker");
                openScreenshotColorPicker();
            }
        } else {
            openScreenshotColorPicker();
        }
    }

    private void dismissPalette() {
        if (palettePopup != null && palettePopup.isShowing()) {
            palettePopup.dismiss();
        }
    }

    /**
     * Makes the tapped recent color current and refreshes only the view for the selected tab (0
     * swatches, 1 ring, 2 values, in the order setupColorPalette adds them), then syncs the alpha
     * slider and its text.
     */
    private void onRecentColorPicked(SquarePalette squarePalette, RainbowPalette rainbowPalette,
                                     RGBContainer rgbPalettePontainer, AlphaSlider alphaSlider,
                                     AlphaText alphaText, final int color) {
        PaletteCommonUtils.setCurrentColor(color);
        int position = subTabWidget.getSelectedSubTabPostion();
        switch (position) {
            case 0:
                squarePalette.onVisible();
                squarePalette.invalidate();
                break;
            case 1:
                rainbowPalette.onVisible();
                rainbowPalette.invalidate();
                break;
            case 2:
                rgbPalettePontainer.refresh();
                break;
            default:
                break;
        }
        alphaSlider.syncFromPalette();
        alphaText.refresh();
    }

    /**
     * Stores the selected tab index so setupColorPalette reopens the palette on the same tab.
     */
    private void saveColorStyle() {
        CommonUtils2.saveIntPref(context, "color_style", subTabWidget.getSelectedSubTabPostion());
    }

    /**
     * Takes a screenshot of the page's activity and then opens the eyedropper, which starts from
     * PaletteCommonUtils.backgroundPixel.
     */
    private void openScreenshotColorPicker() {
        Activity activity = CommonUtils2.findActivity(pdfPageView);
        PaletteCommonUtils.takeScreenshot(activity, this::openColorPicker);
    }

    /**
     * Fills the color palette layout: loads the brush color stored under colorKey, chooses hue and
     * saturation keys from the saved "paintBrush" value, connects the eyedropper button, recent
     * colors and alpha slider, and sets up the three tabs.
     */
    private void setupColorPalette(View layoutView, String colorKey) {
        int currentColor = CommonUtils2.getIntSetting(context, colorKey, Color.BLACK);
        int paintType = CommonUtils2.getIntSetting(context, "paintBrush", 1);
        String hueKeyStr = "pen_hue";
        String satKeyStr = "pen_saturation";
        // Types 3, 1, 4 and 2 pick the pencil, pen, marker and ball-point keys; any other value
        // keeps the pen keys set above.
        switch (paintType) {
            case 3:
                hueKeyStr = "pencil_hue";
                satKeyStr = "pencil_saturation";
                break;
            case 1:
                hueKeyStr = "pen_hue";
                satKeyStr = "pen_saturation";
                break;
            case 4:
                hueKeyStr = "marker_hue";
                satKeyStr = "marker_saturation";
                break;
            case 2:
                hueKeyStr = "ballpoint_hue";
                satKeyStr = "ballpoint_saturation";
                break;
            default:
                break;
        }

        // The stored color seeds both the preview and the current color, and the key pair chosen
        // above tells the palette where hue and saturation are saved.
        PaletteCommonUtils.setPreviewColor(currentColor);
        PaletteCommonUtils.setCurrentColor(currentColor);
        PaletteCommonUtils.setPrefKeys(hueKeyStr, satKeyStr);

        subTabWidget = (HwSubTabWidget) layoutView.findViewById(R.id.subTab_widget);
        SquarePalette squarePalette = layoutView.findViewById(R.id.square_palette);
        View sucker = layoutView.findViewById(R.id.sucker);

        sucker.setOnClickListener(this::openSystemColorPicker);

        ScaleLayout scaleLayout = layoutView.findViewById((R.id.scaleLayout));
        // A touch outside the scaled content closes the palette through dismissPalette.
        scaleLayout.setOutSideTouchListener(() -> dismissPalette());

        // Color Ring.
        RainbowPalette rainbowPalette = (RainbowPalette) layoutView.findViewById(R.id.palette);

        // Color Value.
        RGBContainer rgbPalettePontainer = layoutView.findViewById(R.id.rgb_palette_container);

        AlphaSlider alphaSlider = layoutView.findViewById(R.id.alpha); // Alpha slider.
        RecentColorView mRecentColorView = layoutView.findViewById(R.id.recent_colors);
        mRecentColorView.setIsUseForPdf(true);
        AlphaText mAlphaText = layoutView.findViewById(R.id.alpha_text);
        // A tap on a recent color refreshes the palette views captured here, which all belong to
        // this inflated layout.
        mRecentColorView.setOnColorClickListener((color) -> {
            onRecentColorPicked(squarePalette, rainbowPalette, rgbPalettePontainer, alphaSlider, mAlphaText, color);
        });
        alphaSlider.setOnColorChangedListener(alphaSliderListener);
        //add subTabWidget select listener
        if (subTabWidget != null) {
            HwSubTabListener mSubTabListener = new HwSubTabListener() {
                @Override
                public void onSubTabUnselected(HwSubTab tab, FragmentTransaction transaction) {
                }

                @Override
                public void onSubTabSelected(HwSubTab tab, FragmentTransaction transaction) {
                    // When the tab is not yet the widget's selected one, it is only selected and
                    // the method returns; the views switch once the widget reports this tab as
                    // selected.
                    if (tab != null) {
                        int position = tab.getPosition();
                        if (subTabWidget != null
                                && position != subTabWidget.getSelectedSubTabPostion()) {
                            subTabWidget.setSubTabSelected(position);
                            return;
                        }
                        // Exactly one of the three views stays visible, and onVisible or refresh
                        // runs on it first so it shows the current color.
                        if (0 == position) {
                            squarePalette.onVisible();
                            squarePalette.setVisibility(View.VISIBLE);
                            rainbowPalette.setVisibility(View.GONE);
                            rgbPalettePontainer.setVisibility(View.GONE);
                        } else if (1 == position) {
                            squarePalette.setVisibility(View.GONE);
                            rainbowPalette.onVisible();
                            rainbowPalette.setVisibility(View.VISIBLE);
                            rgbPalettePontainer.setVisibility(View.GONE);
                        } else if (2 == position) {
                            squarePalette.setVisibility(View.GONE);
                            rainbowPalette.setVisibility(View.GONE);
                            rgbPalettePontainer.refresh();
                            rgbPalettePontainer.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onSubTabReselected(HwSubTab tab, FragmentTransaction transaction) {

                }
            };
            subTabWidget.setFocusable(true);
            // Tabs are added only when the widget has none, in the order swatches (0), ring (1),
            // values (2), which matches the positions handled above.
            if (subTabWidget != null && subTabWidget.getSubTabCount() == 0) {
                Resources res = context.getResources();
                String hsv = res.getString(R.string.palette_color_value);
                String mColorRing = res.getString(R.string.palette_color_ring);
                String mColorSwatches = res.getString(R.string.palette_swatches);

                subTabWidget.addSubTab(subTabWidget.newSubTab(mColorSwatches, mSubTabListener,
                        null), 0, true);
                subTabWidget.addSubTab(
                        subTabWidget.newSubTab(mColorRing, mSubTabListener, null), 1, false);
                subTabWidget.addSubTab(
                        subTabWidget.newSubTab(hsv, mSubTabListener, null), 2, false);
            }
            // The saved tab, 0 by default, is selected by clicking its view so the listener above
            // shows its content; a saved 1 opens the color ring.
            int defaultColorStyle = CommonUtils2.getIntSetting(context, "color_style", 0);
            subTabWidget.getSubTabViewAt(defaultColorStyle).callOnClick();
        }
        // On dismiss the tab choice is saved; outside touches no longer close this popup, and the
        // ScaleLayout outside listener closes it instead.
        palettePopup.setOnDismissListener(() -> saveColorStyle());
        palettePopup.setOutsideTouchable(false);
    }

    /**
     * Chooses how to fill the menu from its layout id and then shows the popup at the anchor, for
     * any layout id, including ones with no setup case.
     */
    private void setupPopupContent(View anchorView, int layoutId, View layoutView, String strokeKey, String colorKey) {
        switch (layoutId) {
            case R.layout.pen_stroke_container:
            case R.layout.pencil_stroke_container:
            case R.layout.ball_stroke_container:
            case R.layout.mark_stroke_container:
                setupStrokeLevels(layoutView, strokeKey);
                break;
            case R.layout.clear_all:
                setupEraserButtons(layoutView);
                break;
            case R.layout.clear_all_2:
                // A measure pass runs first so the pixel eraser label has a line count; its height
                // becomes line count times the line eraser button height, for example 2 lines of
                // 48 px give 96 px.
                palettePopup.getContentView().measure(0, 0);
                int lineEraserHeight = palettePopup.getContentView().findViewById(R.id.line_eraser_button)
                        .getLayoutParams().height;
                HwRadioButton eraserImpl = palettePopup.getContentView().findViewById(R.id.pixel_eraser_button);
                int lineCount = eraserImpl.getLineCount();
                ViewGroup.LayoutParams lineeraserHeight = eraserImpl.getLayoutParams();
                lineeraserHeight.height = lineCount * lineEraserHeight;
                eraserImpl.setLayoutParams(lineeraserHeight);
                setupEraserButtons(layoutView);
                break;
            case R.layout.graffiti_color_palette:
                setupColorPalette(layoutView, colorKey);
                break;
            default:
                break;
        }
        showPalettePopup(anchorView);
    }

    /**
     * Selects the level view that matches the stored level 0 to 4; any other stored value leaves
     * all five unselected, and every level click goes to onClick.
     */
    private void setupStrokeLevels(View layoutView, String strokeKey) {
        int level = CommonUtils2.getStrokeLevelPref(context, strokeKey);

        View storke1 = layoutView.findViewById(R.id.storke_level_1);
        View storke2 = layoutView.findViewById(R.id.storke_level_2);
        View storke3 = layoutView.findViewById(R.id.storke_level_3);
        View storke4 = layoutView.findViewById(R.id.storke_level_4);
        View storke5 = layoutView.findViewById(R.id.storke_level_5);

        switch (level) {
            case 0:
                storke1.setSelected(true);
                break;
            case 1:
                storke2.setSelected(true);
                break;
            case 2:
                storke3.setSelected(true);
                break;
            case 3:
                storke4.setSelected(true);
                break;
            case 4:
                storke5.setSelected(true);
                break;
            default:
                break;
        }
        storke1.setOnClickListener(this::onClick);
        storke2.setOnClickListener(this::onClick);
        storke3.setOnClickListener(this::onClick);
        storke4.setOnClickListener(this::onClick);
        storke5.setOnClickListener(this::onClick);
    }

    /**
     * With menuId 0 the stored eraser type, default 2, replaces toolId before the tool bar offset
     * is updated.
     */
    private void updateToolState(int toolId, int menuId, boolean seclectMenu) {
        if (toolBar != null) {
            int targetToolId = toolId;
            if (menuId == 0) {
                targetToolId = CommonUtils2.getIntSetting(context, "eraserType", 2);
            }
            toolBar.updateToolOffset(targetToolId, menuId);
        }
    }

    /**
     * Only when select is true and the parent is a LinearLayout, the tapped child is marked
     * selected and each sibling cleared; with select false, as for the clear button, nothing
     * changes.
     */
    private void selectChildView(View selectedChild, boolean select) {
        ViewParent viewParent = selectedChild.getParent();
        if (select
                && viewParent instanceof LinearLayout) {
            LinearLayout parent = (LinearLayout) viewParent;
            int count = parent.getChildCount();
            int offset = parent.indexOfChild(selectedChild);
            for (int i = 0; i < count; i++) {
                if (i == offset) {
                    parent.getChildAt(i).setSelected(true);
                } else {
                    parent.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * The clear button and divider are hidden every time; the radio buttons are set up only in pen
     * mode, where a stored 2 checks the line eraser and 3 the pixel eraser.
     */
    private void setupEraserButtons(View layoutView) {
        int value = CommonUtils2.getIntSetting(context, "eraserType", 2);
        View clearBtn = layoutView.findViewById(R.id.clear);
        clearBtn.setVisibility(View.GONE);
        View dividerView = layoutView.findViewById(R.id.drawer_divider_view);
        dividerView.setVisibility(View.GONE);
        if (HandWritingView.isPenMode()) {
            pixelEraserButton = (HwRadioButton) layoutView.findViewById(R.id.pixel_eraser_button);
            lineEraserButton = (HwRadioButton) layoutView.findViewById(R.id.line_eraser_button);
            if (CommonUtils2.isRtlLayout()) {
                // In right-to-left layouts both buttons are forced to left-to-right layout
                // direction.
                lineEraserButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                pixelEraserButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            switch (value) {
                case 2:
                    lineEraserButton.setChecked(true);
                    break;
                case 3:
                    pixelEraserButton.setChecked(true);
                    break;
                default:
                    break;
            }
            pixelEraserButton.setOnClickListener(this::onClick);
            lineEraserButton.setOnClickListener(this::onClick);
            EraserTool.bindEraserViews(lineEraserButton, pixelEraserButton, clearBtn);
        }
    }

    /**
     * For an outside touch the interceptor returns true, which consumes it, only when the touch
     * lies on the anchor view; other outside touches are passed on, and a second tap on the tool
     * is handled by the toggle in showPopupWindow.
     */
    private void setOutsideTouchDismiss(View anchor) {
        palettePopup.setTouchInterceptor(new View.OnTouchListener() {
            // Builds the view's screen rectangle from its drawing rect and screen position: a 40
            // by 40 view at screen (100, 200), with no scroll, gives the rectangle 100, 200, 140,
            // 240.
            private boolean isTouchInside(View view, int x, int y) {
                if (view == null) {
                    return false;
                }
                Rect viewRect = new Rect();
                view.getDrawingRect(viewRect);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                viewRect.left = location[0];
                viewRect.top = location[1];
                viewRect.right += viewRect.left;
                viewRect.bottom += viewRect.top;
                return viewRect.contains(x, y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return isTouchInside(anchor, (int) event.getRawX(), (int) event.getRawY());
                }
                return false;
            }
        });
    }

    /**
     * Positions the palette against the tool bar's active layout and the tool bar's current menu
     * location.
     */
    private void showPalettePopup(View anchor) {
        showPopupAtAnchor(palettePopup, toolBar.getActiveLayout(), anchor, toolBar.getMenuLocation());
    }

    /**
     * Measures the popup's natural size, works out its screen position from the owner and anchor,
     * and converts it to a position relative to the root view before showing it.
     */
    private void showPopupAtAnchor(HwPopupWindow popup, View owner, View formView, int menuLocation) {
        int[] location = new int[] {0, 0};
        graffitiView.getRootView().getLocationOnScreen(location);
        int selfRight = CommonUtils2.dpToPx(context, 8);
        int deltaClose = CommonUtils2.dpToPx(context, 20);
        int measureW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popup.getContentView().measure(measureW, measureH);
        int selfWidth = popup.getContentView().getMeasuredWidth();
        int selfHeight = popup.getContentView().getMeasuredHeight();
        float scale = 1;
        if (toolBar != null) {
            scale = toolBar.getToolScale();
        }
        // Owner size and anchor pivot are multiplied by the tool bar scale, with 1 used when no
        // tool bar is set.
        int ownerWidth = (int) (owner.getMeasuredWidth() * scale);
        int ownerHeight = (int) (owner.getMeasuredHeight() * scale);
        int left = 0;
        int ownerRight = 0;
        int top = 0;
        int float_left = 0;
        int x = 0;
        int y = 0;
        int float_right = 0;
        int float_top = 0;
        int[] viewLocation = new int[] {0, 0};
        owner.getLocationOnScreen(viewLocation);
        float_left = viewLocation[0];
        top = viewLocation[1];
        left = (int) (formView.getPivotX() * scale);
        ownerRight = (int) (formView.getPivotY() * scale);
        formView.getLocationOnScreen(viewLocation);
        float_right = viewLocation[0];
        float_top = viewLocation[1];
        // Location 3 centers the popup on the anchor below the owner, 0 above it, 1 to the owner's
        // right and any other value to its left, each side pulled 12 dp toward the owner (8 dp
        // out, 20 dp back).
        if (menuLocation == 3) {
            x = left + float_right - selfWidth / 2;
            y = top + ownerHeight + selfRight - deltaClose;
        } else if (menuLocation == 0) {
            // Example with scale 1 and 3x density: pivot X 24, anchor screen X 300 and popup width
            // 200 give x = 224; owner top 1000 and popup height 400 give y = 1000 - 400 - 24 + 60
            // = 636.
            x = left + float_right - selfWidth / 2;
            y = top - selfHeight - selfRight + deltaClose;
        } else if (menuLocation == 1) {
            x = float_left + ownerWidth + selfRight - deltaClose;
            y = ownerRight + float_top - selfHeight / 2;
        } else {
            x = float_left - selfWidth - selfRight + deltaClose;
            y = ownerRight + float_top - selfHeight / 2;
        }

        // With blur enabled, the inner background's padding and drawable are removed and the
        // popup's blur padding is set to zero.
        if (BlurUtils.isBlurEnabled()) {
            View bgView = popup.getContentView().findViewById(R.id.palette_container_bg);
            if (null != bgView) {
                bgView.setPadding(0, 0, 0, 0);
                bgView.setBackground(null);
            }

            // Keep the popup padding at zero.
            BlurUtils.applyBlurPadding(popup, 0, 0, 0, 0);
        }
        // START and TOP make x and y the popup's top-left corner, and subtracting the root view's
        // screen origin turns screen coordinates into offsets within the window.
        popup.showAtLocation(formView, Gravity.START | Gravity.TOP, x - location[0], y - location[1]);
    }

    /**
     * The tip is shown only while the "stylus_thickness_switch" flag is false, and showBubbleAt
     * sets it to true, so the tip appears once until that preference is cleared.
     */
    private void showThicknessBubble(View button, int isVertical) {
        boolean showThicknessTip = context.getSharedPreferences("stylus_thickness_switch",
                Context.MODE_PRIVATE).getBoolean("stylus_thickness_switch", false);
        if (graffitiView != null && !showThicknessTip) {
            showStylusTip(isVertical);
            if (null != thicknessBubble) {
                showBubbleAt(thicknessBubble, button);
            }
        }
    }

    /**
     * Offsets the bubble by 10 dp and 30 dp according to the tool bar's menu location, for example
     * up by 60 dp and left by 10 dp for location 3, then shows it and saves the seen flag.
     */
    private void showBubbleAt(HnBubblePop popItem, View view) {
        int baseOffset = CommonUtils2.dpToPx(context, 10);
        int widthOffset = CommonUtils2.dpToPx(context, 30);
        int menuLocation = toolBar.getMenuLocation();
        switch (menuLocation) {
            case 0:
                popItem.setBubbleOffsetY(-widthOffset);
                popItem.setBubbleOffsetX(-baseOffset);
                break;
            case 1:
                popItem.setBubbleOffsetX(widthOffset);
                popItem.setBubbleOffsetY(-baseOffset);
                break;
            case 3:
                popItem.setBubbleOffsetY(-widthOffset * 2);
                popItem.setBubbleOffsetX(-baseOffset);
                break;
            default:
                popItem.setBubbleOffsetX(-(widthOffset));
                popItem.setBubbleOffsetY(-baseOffset);
                break;
        }
        popItem.setAnchorView(view);
        popItem.show();
        // commit writes the flag synchronously, so the tip does not come back even if the app
        // stops right after.
        SharedPreferences.Editor editor = context.getSharedPreferences("stylus_thickness_switch",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("stylus_thickness_switch", true);
        editor.commit();
    }

    /**
     * Closes any open eyedropper, clears the touch flag, then shows a new picker that samples the
     * color under the point the user drags.
     */
    private void showColorPicker() {
        if (null != colorPickerPopup && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            colorPickerPopup = null;
        }
        colorPickerActive = false;

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.color_picker, null, false);
        ShaderView shaderView = contentView.findViewById(R.id.shader_view);

        showColorPickerPopup(contentView, shaderView);

        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Drag state: the content's center at touch-down, the finger's offset from that
            // center, and the drag delta since touch-down.
            int centerX;
            int centerY;
            int downX;
            int downY;
            int offsetX;
            int offsetY;
            int moveX;
            int moveY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        colorPickerActive = true;

                        int[] location = new int[2];
                        contentView.getLocationOnScreen(location);
                        centerX = location[0] + contentView.getWidth() / 2;
                        centerY = location[1] + contentView.getHeight() / 2;
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        // The finger's offset from the center is kept so sampling below follows
                        // the center, not the finger: center (540, 960) and finger (560, 1000)
                        // give offset (20, 40), and a finger later at (700, 1100) samples (680,
                        // 1060).
                        offsetX = downX - centerX;
                        offsetY = downY - centerY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) event.getRawX() - downX;
                        moveY = (int) event.getRawY() - downY;
                        // The popup moves by the drag delta from touch-down while the shader
                        // samples at the shifted point.
                        colorPickerPopup.update(moveX, moveY, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);
                        shaderView.pickAt((int) event.getRawX() - offsetX, (int) event.getRawY() - offsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Closing on lift runs the dismiss listener, which applies the sampled
                        // color because the touch flag is now true.
                        colorPickerPopup.dismiss();
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so no touch reaches the views under the picker while it
                // is open.
                return true;
            }
        });
        // The picker opens centered on the page, and its initial color is the pixel saved by the
        // screenshot step.
        colorPickerPopup.showAtLocation(pdfPageView, Gravity.CENTER, 0, 0);
        shaderView.setColor(PaletteCommonUtils.backgroundPixel);
    }

    /**
     * Dismiss all pop ups.
     */
    public void dismissPopups() {
        // Each reference is cleared only if its popup was showing, so a popup that exists but is
        // hidden stays referenced.
        if (null != palettePopup && palettePopup.isShowing()) {
            palettePopup.dismiss();
            palettePopup = null;
        }
        if (null != colorPickerPopup && colorPickerPopup.isShowing()) {
            colorPickerPopup.dismiss();
            colorPickerPopup = null;
        }
        if (null != thicknessBubble && thicknessBubble.isShowing()) {
            thicknessBubble.dismiss();
            thicknessBubble = null;
        }
    }

    /**
     * Binds the paint view, tool bar, page view and tool listener.
     */
    public void init(PaintToolHost paintView, FloatToolManager toolBar,
                      PdfPageView pdfPageView, PaintToolListener toolListener, Context context) {
        // Registering with the tool bar inside init means tool callbacks reach this object only
        // after the fields are set.
        this.graffitiView = paintView;
        this.context = context;
        this.toolBar = toolBar;
        toolBar.setToolClickListener(this);
        this.pdfPageView = pdfPageView;
        this.toolListener = toolListener;
    }

    /**
     * Set the color of the selected paint
     *
     * @param color The new paint color
     */
    public void setPaintColor(int color) {
        // The brush is read from the saved "paintBrush" value, default 1, so the tool bar state
        // and color swatch change before the paint host does.
        int paintBrush = CommonUtils2.getIntSetting(context, "paintBrush", 1);
        updateToolState(color, paintBrush, true);
        toolBar.setColorSelectBackground2(color);
        if (graffitiView != null) {
            graffitiView.setPaintColor(color);
        } else {
            NotePadLog.error(TAG, "setPaintColor failed, mGraffitiView null.");
        }
    }

    /**
     * Set the width of the selected paint
     *
     * @param strokeWidth stroke width
     */
    public void setStrokeWidth(int strokeWidth) {
        // The level 0 to 4 goes to the host with true; nothing happens when no host is bound.
        if (graffitiView != null) {
            graffitiView.applyPaint(strokeWidth, true);
        }
    }

    /**
     * Returns false in every case.
     */
    @Override
    public boolean isToolEnabled() {
        return false;
    }

    /**
     * Returns -1 when no paint host is bound, otherwise the host's paint type.
     */
    @Override
    public int getCurrentBrushType() {
        if (graffitiView == null) {
            NotePadLog.error(TAG, "mIStylusClickCallBack is null");
            return -1;
        }
        return graffitiView.getPaintType();
    }

    /**
     * The previous brush is read before the new one is saved, so finishLasso runs only when
     * switching away from type 5; the stroke width comes from strokeKeyStr, and the color key
     * follows the brush: 3 pencil, 2 ball point, 4 marker, anything else pen.
     */
    @Override
    public int getBrushColor(int paintBrush, String strokeKeyStr) {
        int lastPaintType = CommonUtils2.getIntSetting(context, "paintBrush", 1);
        if (null != graffitiView) {
            if (lastPaintType == 5) {
                graffitiView.finishLasso();
            }
            graffitiView.setPaint(paintBrush);
        }
        setStrokeWidth(CommonUtils2.getStrokeLevelPref(context, strokeKeyStr));
        String colorKey = KEY_PEN_COLOR;
        switch (paintBrush) {
            case 3:
                colorKey = KEY_PENCIL_COLOR;
                break;
            case 2:
                colorKey = KEY_BALL_COLOR;
                break;
            case 4:
                colorKey = KEY_MARKER_COLOR;
                break;
            default:
                break;
        }
        // The new brush is saved before setPaintColor runs, because setPaintColor reads this value
        // for the tool bar update.
        CommonUtils2.saveIntPref(context, "paintBrush", paintBrush);
        // Uses black as the color when no color is stored for this brush. The popups are
        // dismissed after the color is applied.
        int selectColor = CommonUtils2.getIntSetting(context, colorKey, Color.BLACK);
        setPaintColor(selectColor);
        dismissPopups();
        return selectColor;
    }

    /**
     * Returns early when the view, host or context is missing, or while "menu_status" is true;
     * when the tip bubble is showing this tap only closes it.
     */
    @Override
    public void onToolSelected(View v, final int location) {
        if (null == v || graffitiView == null || context == null) {
            NotePadLog.error(TAG, "mThicknessSwitchPopWindow init return.");
            return;
        }
        if (CommonUtils2.getBoolPref(context, "menu_status", false)) {
            NotePadLog.error(TAG, "mThicknessSwitchPopWindow init return.");
            return;
        }
        if (null != thicknessBubble && thicknessBubble.isShowing()) {
            thicknessBubble.dismiss();
            thicknessBubble = null;
            return;
        }
        // Only brush types 1 to 4 show the thickness tip; other types ignore the tap.
        int paintBrush = graffitiView.getPaintType();
        switch (paintBrush) {
            case 1:
            case 2:
            case 4:
            case 3:
                showThicknessBubble(v, location);
                break;
            default:
                break;
        }
    }

    /**
     * Paint type 5 ends the lasso and restores lastPaintBrush from the saved "lastPaintBrush"
     * value, while other types are recorded directly; nothing changes when no host is bound.
     */
    @Override
    public void onEraserSelected(int paint, int paintType) {
        if (graffitiView != null) {
            if (paintType == 5) {
                graffitiView.finishLasso();
                lastPaintBrush = readPaintBrush("lastPaintBrush");
            } else {
                lastPaintBrush = paintType;
            }
            graffitiView.setPaint(paint);
        }
    }

    /**
     * Preset color buttons each apply one fixed color resource through setPaintColor, and button 5
     * applies black.
     */
    @Override
    public void onColor3Click() {
        setPaintColor(context.getColor(R.color.magic_color_8));
    }

    /**
     * Type 0 reads the brush to restore from preferences, while any other type is recorded
     * directly; lastPaintBrush is updated even when no host is bound.
     */
    @Override
    public void onBrushChanged(int paintBrush, int paintType) {
        // Save last paint type.
        if (paintType == 0) {
            lastPaintBrush = readPaintBrush("lastPaintBrush");
        } else {
            lastPaintBrush = paintType;
        }
        if (graffitiView != null) {
            graffitiView.setPaint(paintBrush);
        }
    }

    @Override
    public void onColor5Click() {
        setPaintColor(Color.BLACK);
    }

    /**
     * A null view and the clear_all layout are ignored; anchorView is updated before the toggle
     * check, and when the palette is open this tap only closes it.
     */
    @Override
    public void showPopupWindow(View v, int layoutId) {
        if (null == v) {
            return;
        }
        if (layoutId == R.layout.clear_all) {
            return;
        }
        anchorView = v;
        if (null != palettePopup && palettePopup.isShowing()) {
            palettePopup.dismiss();
            palettePopup = null;
            return;
        }

        palettePopup = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(layoutId, null, false);
        palettePopup = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        palettePopup.setOutsideTouchable(true);
        // Only the color palette takes focus and the input method, with the window resized for it,
        // while other menus stay unfocusable.
        if (layoutId == R.layout.graffiti_color_palette) {
            palettePopup.setFocusable(true);
            palettePopup.setInputMethodMode(HwPopupWindow.INPUT_METHOD_NEEDED);
            palettePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            palettePopup.setFocusable(false);
        }

        palettePopup.setAnimationStyle(R.style.popup_animation);
        // Set up before the content, so taps on the opening tool are consumed and the toggle above
        // can close the popup.
        setOutsideTouchDismiss(v);

        String strokeKey = BALL_POINT_STROKES;
        String colorKey = KEY_BALL_COLOR;
        // Picks the stroke and color keys for the current brush; an unknown type keeps the
        // ball-point keys.
        int paintBrush = graffitiView.getPaintType();
        switch (paintBrush) {
            case 3:
                strokeKey = PENCIL_STROKES;
                colorKey = KEY_PENCIL_COLOR;
                break;
            case 1:
                strokeKey = PEN_STROKES;
                colorKey = KEY_PEN_COLOR;
                break;
            case 4:
                strokeKey = MARKER_STROKES;
                colorKey = KEY_MARKER_COLOR;
                break;
            case 2:
                strokeKey = BALL_POINT_STROKES;
                colorKey = KEY_BALL_COLOR;
                break;
            default:
                break;
        }
        // Set content for different menu.
        setupPopupContent(v, layoutId, contentView, strokeKey, colorKey);
    }

    /**
     * Passed to the tool listener when one is set, otherwise dropped.
     */
    @Override
    public void initMorePopWindow(View v, int menuLocation) {
        if (null != toolListener) {
            toolListener.initMorePopWindow(v, menuLocation);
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
     * The stroke key is worked out again on each click from the current paint type: with a pencil,
     * level 3 saves 2 under pencilStroke and applies it; only eraser and stroke buttons return
     * true, so selectChildView leaves the clear button untouched.
     */
    @Override
    public void onClick(View v) {
        String strokesName = getStrokeName();
        boolean highlight = false;
        int id = v.getId();
        if (id == R.id.line_eraser_button) { // Line eraser clear per stroke.
            highlight = applyEraserType(2);
        } else if (id == R.id.pixel_eraser_button) { // Area eraser.
            highlight = applyEraserType(3);
        } else if (id == R.id.clear) { // Clear all, show up a dialog.
            showClearDialog();
        } else if (id == R.id.storke_level_1) { // Stroke levels.
            highlight = applyStrokeLevel(strokesName, 0);
        } else if (id == R.id.storke_level_2) {
            highlight = applyStrokeLevel(strokesName, 1);
        } else if (id == R.id.storke_level_3) {
            highlight = applyStrokeLevel(strokesName, 2);
        } else if (id == R.id.storke_level_4) {
            highlight = applyStrokeLevel(strokesName, 3);
        } else if (id == R.id.storke_level_5) {
            highlight = applyStrokeLevel(strokesName, 4);
        }
        selectChildView(v, highlight);
    }

    /**
     * Keyboard, key, style and write events are passed to the tool listener when one is set,
     * otherwise dropped.
     */
    @Override
    public void onKeyBoardClick() {
        if (null != toolListener) {
            toolListener.onKeyBoardClick();
        }
    }

    @Override
    public void onKeyClick(int key) {
        if (null != toolListener) {
            toolListener.onKeyClick(key);
        }
    }

    @Override
    public void onStyleClick(View view, View toolView, int menuId) {
        if (null != toolListener) {
            toolListener.onStyleClick(view, toolView, menuId);
        }
    }

    @Override
    public void onWriteClick(int menuId) {
        if (null != toolListener) {
            toolListener.onWriteClick(menuId);
        }
    }
}
