/*
 * Shows a color palette popup at an anchor view. The palette has three tabs (swatches, ring and
 * value), a recent-colors row and an alpha slider, and each of them writes the chosen color to
 * PaletteCommonUtils.setCurrentColor. The eyedropper button closes the palette and sets
 * pickingColor. It then either hands picking to the note engine's own picker, which answers
 * through the Handler's messages, or asks for screenshot permission and shows a draggable
 * magnifier popup whose ShaderView samples the color under its center. The dragging flag decides
 * what closing the magnifier means: a drag commits the sampled color, while no drag reopens the
 * palette. Closing the palette saves the selected tab, and the next construction restores it.
 */
package com.hihonor.notes.painttoolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentTransaction;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.framework.common.Logger;
import com.hihonor.notepad.R;
import com.hihonor.notes.handwriting.palette.AlphaSlider;
import com.hihonor.notes.handwriting.palette.AlphaText;
import com.hihonor.notes.handwriting.palette.PaletteCommonUtils;
import com.hihonor.notes.handwriting.palette.PaletteContainer;
import com.hihonor.notes.handwriting.palette.RGBContainer;
import com.hihonor.notes.handwriting.palette.RainbowPalette;
import com.hihonor.notes.handwriting.palette.RecentColorView;
import com.hihonor.notes.handwriting.palette.ShaderView;
import com.hihonor.notes.handwriting.palette.SquarePalette;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;

public class ColorPickerPopup extends HwPopupWindow {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String COLOR = "COLOR";

    /**
     * Magnifier popup; it stays null until the first showShaderPopup, which builds a new one on
     * each call.
     */
    private HwPopupWindow shaderPopup;

    private View anchorView;

    private Context context;

    private int penType;

    private HwSubTabWidget subTabWidget;

    /**
     * Reset to false each time the magnifier is shown and set true on the first ACTION_DOWN on it;
     * the magnifier's dismiss listener reads it to choose between committing the color and
     * reopening the palette.
     */
    private boolean dragging;

    private ColorPickerDismissListener dismissListener;

    private ColorChangedListener colorChangedListener;

    /**
     * Forwarded to PaletteContainer.setActionUpNotify; the four-argument constructor passes false.
     */
    private boolean pickerEnabled;

    /**
     * True from the eyedropper click until a pick result arrives or the magnifier closes; callers
     * read it through isPickingColor.
     */
    private boolean pickingColor;

    private PermissionDialogShowListener permissionDialogShowListener;

    /**
     * Optional outer popup, set only by the constructor that takes it; the touch interceptor
     * closes it when a press lands outside this popup.
     */
    private HwPopupWindow parentPopup;

    /**
     * Passed to the note editor's showColorPicker; message 0 carries the picked color under the
     * "color" key of its data bundle, and message 1 reports that a permission dialog appeared. The
     * no-argument Handler constructor uses the Looper of the thread that builds the popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 完成颜色拾取
                case 0:
                    if (colorChangedListener != null) {
                        // Engine picks are always reported with showAlpha set to true, the same as
                        // magnifier picks.
                        colorChangedListener.onColorChanged(msg.getData().getInt("color"), true);
                    }
                    pickingColor = false;
                    if (dismissListener != null) {
                        dismissListener.onPickerDismiss();
                    }
                    break;
                case 1:
                    if (permissionDialogShowListener != null) {
                        permissionDialogShowListener.onPermissionDialogShow();
                        pickingColor = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onPickerShow fires before the palette closes for the eyedropper; onPickerDismiss fires after
     * either picking path finishes.
     */
    public interface ColorPickerDismissListener {
        void onPickerShow();

        void onPickerDismiss();
    }

    public void setColorPickerDismissListener(ColorPickerDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface ColorChangedListener {
        /**
         * showAlpha is true for eyedropper results, while the alpha slider passes its own
         * userTouch flag here.
         */
        void onColorChanged(int color, boolean showAlpha);
    }

    public boolean isPickingColor() {
        return pickingColor;
    }

    public void setColorChangedListener(ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public ColorPickerPopup(Context context, View anchorView, int penType,
            boolean showTopBar) {
        // showTopBar becomes showBack, and the eyedropper-enable flag defaults to false.
        this(context, anchorView, penType, showTopBar, false);
    }

    public ColorPickerPopup(Context context, View anchorView, int penType,
            boolean showBack, boolean pickerEnabled) {
        // The content view must be set before setupPalette runs, because setupPalette replaces the
        // dismiss listener and reads the saved tab from the inflated views.
        super(context);
        this.context = context;
        this.penType = penType;
        this.anchorView = anchorView;
        this.pickerEnabled = pickerEnabled;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.handwrite_graffiti_color_palette, null, false);
        // The title row follows showBack, and the back button is only wired when that row is
        // visible.
        view.findViewById(R.id.color_picker_title).setVisibility(showBack ? View.VISIBLE : View.GONE);
        View backView = view.findViewById(R.id.color_picker_back);
        if (showBack) {
            backView.setOnClickListener(this::onBackClick);
        }
        setContentView(view);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED together with SOFT_INPUT_ADJUST_RESIZE lets the popup resize when
        // the keyboard appears instead of being covered by it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.popup_animation);
        setupTouchInterceptor(anchorView);
        BlurUtils.blurHwPopupWindow(this);
        setupPalette(anchorView, view, penType);
    }

    public void setPermissionDialogShowListener(PermissionDialogShowListener permissionListener) {
        this.permissionDialogShowListener = permissionListener;
    }

    public interface PermissionDialogShowListener {
        void onPermissionDialogShow();
    }

    public ColorPickerPopup(Context context, View anchorView, int penType,
            boolean showTopBar, HwPopupWindow parentPopup) {
        // Builds the popup through the four-argument path and only then stores parentPopup, so
        // parentPopup is still null while setup runs.
        this(context, anchorView, penType, showTopBar);
        this.parentPopup = parentPopup;
    }

    /**
     * 创建颜色悬浮窗
     */
    private void createShaderPopup(View popupView, ShaderView shaderView) {
        // The inflated magnifier layout is both the popup's constructor argument and its content,
        // and the popup wraps its size.
        shaderPopup = new HwPopupWindow(popupView);
        shaderPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        shaderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        shaderPopup.setContentView(popupView);
        shaderPopup.setOutsideTouchable(true);
        shaderPopup.setFocusable(true);
        shaderPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The dismiss listener runs on every close of the magnifier, whether from ACTION_UP, an
        // outside touch, or a replacement in showShaderPopup.
        shaderPopup.setOnDismissListener(() -> {
            Logger.e(COLOR, "dismiss " + shaderView.getColor());
            if (dragging) {
                // 确认拾取颜色
                PaletteCommonUtils.setCurrentColor(shaderView.getColor());
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(shaderView.getColor(), true);
                }
            } else {
                // 回到颜色对话框
                showAsDropDown(anchorView, 0, 0);
            }
            // Both branches end the picking state and notify the dismiss listener.
            pickingColor = false;
            if (dismissListener != null) {
                dismissListener.onPickerDismiss();
            }
        });
    }

    private void onBackClick(View view) {
        // Closing runs saveColorStyle through the dismiss listener set in setupPalette.
        dismiss();
    }

    /**
     * 权限已获取
     */
    private void onPermissionGranted() {
        // Runs as the callback passed to takeScreenshot, so the magnifier only appears once the
        // screenshot step reports success.
        showShaderPopup();
    }

    private void onSuckerClick(View view) {
        if (dismissListener != null) {
            dismissListener.onPickerShow();
        }
        // pickingColor is set before dismiss(), so dismiss listeners already see isPickingColor()
        // as true.
        pickingColor = true;
        dismiss();
        IHnNoteEngine noteEngine = PenHelper.getNoteEngine();
        // When there is no engine or editor, or the editor reports its picker unavailable, the
        // built-in screenshot magnifier is used instead.
        if (noteEngine == null || noteEngine.getNoteEditor() == null
                || !noteEngine.getNoteEditor().checkColorPickerAvailable(context)) {
            checkPermissionAndShow();
            return;
        }
        try {
            noteEngine.getNoteEditor().showColorPicker(handler, false, penType);
        } catch (NoSuchMethodError e) {
            Logger.w(COLOR, "prepareShowColorContainer: penkit version error, use normal color picker");
            checkPermissionAndShow();
        }
    }

    private void onRecentColorClick(SquarePalette squarePalette, RainbowPalette rainbowPalette,
            RGBContainer rgbView, AlphaSlider alphaSlider, AlphaText alphaText, int color) {
        Logger.e(COLOR, "recent " + color);
        PaletteCommonUtils.setCurrentColor(color);
        // Only the view of the selected tab (0 square, 1 rainbow, 2 RGB) is refreshed, because the
        // other two are hidden; the alpha controls are resynced in every case.
        switch (subTabWidget.getSelectedSubTabPostion()) {
            case 0:
                squarePalette.onVisible();
                squarePalette.invalidate();
                break;
            case 1:
                rainbowPalette.onVisible();
                rainbowPalette.invalidate();
                break;
            case 2:
                rgbView.refresh();
                break;
            default:
                break;
        }
        alphaSlider.syncFromPalette();
        alphaText.refresh();
    }

    /**
     * 保存颜色样式
     */
    private void saveColorStyle() {
        // Stores the tab position under "color_style"; setupPalette reads it back, defaulting to
        // 0.
        CommonUtils2.putIntSetting(context, "color_style", subTabWidget.getSelectedSubTabPostion());
    }

    /**
     * 检查权限，权限成功自动弹出拾色器
     */
    private void checkPermissionAndShow() {
        // The Activity comes from the anchor's hierarchy and falls back to the context when that
        // is an Activity; otherwise null is passed on.
        Activity activity = CommonUtils2.getActivity(anchorView);
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        PaletteCommonUtils.takeScreenshot(activity, this::onPermissionGranted);
    }

    private void setupPalette(View anchorView, View view, int penType) {
        // The "paintBrush" setting, defaulting to 1, picks which hue/saturation preference keys
        // the palette uses. For example, 3 selects "pencil_hue"/"pencil_saturation", while 1 and
        // any unlisted value keep the pen keys.
        int pref = CommonUtils2.getIntSetting(context, "paintBrush", 1);
        String pref_hue = "pen_hue";
        String pref_saturation = "pen_saturation";
        switch (pref) {
            case 2:
                pref_hue = "ballpoint_hue";
                pref_saturation = "ballpoint_saturation";
                break;
            case 3:
                pref_hue = "pencil_hue";
                pref_saturation = "pencil_saturation";
                break;
            case 4:
            case 21:
                pref_hue = "marker_hue";
                pref_saturation = "marker_saturation";
                break;
            default:
                break;
        }
        PaletteCommonUtils.setPreviewColor(penType);
        PaletteCommonUtils.setCurrentColor(penType);
        PaletteCommonUtils.setPrefKeys(pref_hue, pref_saturation);

        subTabWidget = view.findViewById(R.id.subTab_widget);
        SquarePalette squarePalette = view.findViewById(R.id.square_palette);
        // 吸管
        View sucker = view.findViewById(R.id.sucker);
        // The eyedropper button starts onSuckerClick.
        sucker.setOnClickListener(this::onSuckerClick);
        PaletteContainer paletteContainer = view.findViewById(R.id.palette_container);
        paletteContainer.setActionUpNotify(pickerEnabled);
        RainbowPalette rainbowPalette = view.findViewById(R.id.palette);
        RGBContainer rgbContainer = view.findViewById(R.id.rgb_palette_container);
        AlphaSlider alphaSlider = view.findViewById(R.id.alpha);
        RecentColorView recentColorView = view.findViewById(R.id.recent_colors);
        recentColorView.setIsUseForPdf(true);
        AlphaText alphaText = view.findViewById(R.id.alpha_text);
        // The lambda captures the palette views so a recent-color tap can refresh whichever one is
        // visible.
        recentColorView.setOnColorClickListener(color ->
                onRecentColorClick(squarePalette, rainbowPalette, rgbContainer, alphaSlider, alphaText,
                        color));
        // alphaChangeListener is a field initializer; field initializers run after super() and
        // before the constructor body, so it is already set here.
        alphaSlider.setOnColorChangedListener(alphaChangeListener);
        if (subTabWidget != null) {
            HwSubTabListener subTabListener = new HwSubTabListener() {
                @Override
                public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
                    if (tab != null) {
                        int tabCnt = tab.getPosition();
                        // When the widget's selected position differs from the tapped tab, the tab
                        // is selected through the widget and the method returns; the view
                        // switching below only runs once both agree.
                        if (subTabWidget != null && subTabWidget.getSelectedSubTabPostion() != tabCnt) {
                            subTabWidget.setSubTabSelected(tabCnt);
                            return;
                        }
                        // The selected tab is tinted with the functional color, and
                        // onSubTabUnselected restores the primary color.
                        ChangeViewColorController.changeSubTabColor(context, subTabWidget,
                                R.color.notepad_magic_functional);
                        // Each case shows exactly one of the three palette views, refreshing it
                        // with onVisible or refresh before it becomes visible.
                        switch (tabCnt) {
                            case 0:
                                squarePalette.onVisible();
                                squarePalette.setVisibility(View.VISIBLE);
                                rainbowPalette.setVisibility(View.GONE);
                                rgbContainer.setVisibility(View.GONE);
                                break;
                            case 1:
                                squarePalette.setVisibility(View.GONE);
                                rainbowPalette.onVisible();
                                rainbowPalette.setVisibility(View.VISIBLE);
                                rgbContainer.setVisibility(View.GONE);
                                break;
                            case 2:
                                squarePalette.setVisibility(View.GONE);
                                rainbowPalette.setVisibility(View.GONE);
                                rgbContainer.refresh();
                                rgbContainer.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
                    ChangeViewColorController.changeSubTabColor(context, subTabWidget,
                            R.color.magic_color_primary);
                }

                @Override
                public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
                    // do nothing
                }
            };
            subTabWidget.setFocusable(true);
            // Tabs are added only to an empty widget, in the order swatches 0, ring 1, value 2,
            // with the first one selected.
            if (subTabWidget != null && subTabWidget.getSubTabCount() == 0) {
                String valueText = context.getResources().getString(R.string.palette_color_value);
                String ringText = context.getResources().getString(R.string.palette_color_ring);
                String swatchesText = context.getResources().getString(R.string.palette_swatches);
                subTabWidget.addSubTab(subTabWidget.newSubTab(swatchesText, subTabListener, null), 0, true);
                subTabWidget.addSubTab(subTabWidget.newSubTab(ringText, subTabListener, null), 1, false);
                subTabWidget.addSubTab(subTabWidget.newSubTab(valueText, subTabListener, null), 2, false);
                ChangeViewColorController.changeIndicatorColor(context, subTabWidget);
            }
            int pref_style = CommonUtils2.getIntSetting(context, "color_style", 0);
            // Clicking the saved tab's view restores the last style through the normal selection
            // listener.
            subTabWidget.getSubTabViewAt(pref_style).callOnClick();
        }
        // This replaces any earlier dismiss listener, so closing the palette always saves the tab
        // style.
        setOnDismissListener(this::saveColorStyle);
        setOutsideTouchable(true);
    }

    private void setupTouchInterceptor(View anchorView) {
        setTouchInterceptor(new View.OnTouchListener() {

            // Converts the view's drawing rect to screen coordinates to compare with raw touch
            // points. For example, a 200x80 view at screen position (50, 300) with no scroll
            // becomes (50, 300, 250, 380).
            private boolean insideAnchorViewOrPopup(View targetView, int x, int y) {
                if (targetView == null) {
                    return false;
                }
                Rect rect = new Rect();
                targetView.getDrawingRect(rect);
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                rect.left = location[0];
                rect.top = location[1];
                rect.right += rect.left;
                rect.bottom += rect.top;
                return rect.contains(x, y);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Returning true for an outside touch that lands on the anchor consumes it, so
                    // PopupWindow's own outside handling does not close the popup.
                    return insideAnchorViewOrPopup(anchorView, (int) event.getRawX(), (int) event.getRawY());
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press outside this popup's bounds closes the parent popup; returning false
                    // still lets the popup handle the event normally.
                    if (!insideAnchorViewOrPopup(v, (int) event.getRawX(), (int) event.getRawY())) {
                        if (parentPopup != null && parentPopup.isShowing()) {
                            parentPopup.dismiss();
                        }
                    }
                }
                return false;
            }
        });
    }

    private final AlphaSlider.OnSliderColorChangeListener alphaChangeListener =
            new AlphaSlider.OnSliderColorChangeListener() {
        @Override
        public void onColorChanged(int color, boolean userTouch) {
            // Slider changes become the current color and are forwarded with the slider's
            // userTouch flag as showAlpha.
            PaletteCommonUtils.setCurrentColor(color);
            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(color, userTouch);
            }
            Logger.e(COLOR, "change " + color);
        }
    };

    /**
     * 显示悬浮拾色器
     */
    private void showShaderPopup() {
        // Closing a magnifier that is still showing runs its dismiss listener with the current
        // dragging value before the new one replaces it.
        if (shaderPopup != null && shaderPopup.isShowing()) {
            shaderPopup.dismiss();
            shaderPopup = null;
        }
        // A fresh magnifier counts as not dragged, so closing it without a press reopens the
        // palette.
        dragging = false;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupView = layoutInflater.inflate(R.layout.color_picker, null, false);
        ShaderView shaderView = popupView.findViewById(R.id.shader_view);
        createShaderPopup(popupView, shaderView);
        popupView.setOnTouchListener(new View.OnTouchListener() {

            // 拖动时Popup的新位置
            int popupX;
            int popupY;
            // 触点距视图圆心的偏移
            int offsetX;
            int offsetY;
            // 视图圆心位置
            int centerX;
            int centerY;
            // 触点按下的屏幕位置
            int downRawX;
            int downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Once a press happens, any later close commits the sampled color.
                        dragging = true;
                        int[] location = new int[2];
                        popupView.getLocationOnScreen(location);
                        // Center of the magnifier on screen, and the finger's offset from it. For
                        // example, a 200x200 popup at (400, 600) has its center at (500, 700), and
                        // a press at (520, 760) gives an offset of (20, 60).
                        centerX = location[0] + popupView.getWidth() / 2;
                        centerY = location[1] + popupView.getHeight() / 2;
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        offsetX = downRawX - centerX;
                        offsetY = downRawY - centerY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The popup is shown at Gravity.CENTER with offset 0,0, and ACTION_UP
                        // closes it, so each show has one drag and the finger's displacement since
                        // the press serves directly as the popup offset.
                        popupX = (int) event.getRawX() - downRawX;
                        popupY = (int) event.getRawY() - downRawY;
                        // 更新Popup位置
                        shaderPopup.update(popupX, popupY, -1, -1, true);
                        // Subtracting the press offset samples under the magnifier's center rather
                        // than the finger: with the offset (20, 60), a finger at (600, 800)
                        // samples (580, 740).
                        shaderView.pickColorAt((int) event.getRawX() - offsetX, (int) event.getRawY() - offsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger closes the magnifier; since dragging is true, the
                        // dismiss listener commits the color.
                        shaderPopup.dismiss();
                        break;
                    default:
                        break;
                }
                // All events are consumed so the magnifier alone handles the drag.
                return true;
            }
        });
        if (subTabWidget != null) {
            // The magnifier is centered on the window that holds subTabWidget.
            shaderPopup.showAtLocation(subTabWidget, Gravity.CENTER, 0, 0);
        }
        // The initial preview shows PaletteCommonUtils.backgroundPixel until the first move
        // samples a point.
        shaderView.showColor(PaletteCommonUtils.backgroundPixel);
    }
}
