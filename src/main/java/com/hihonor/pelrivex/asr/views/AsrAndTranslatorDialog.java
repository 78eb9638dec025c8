/*
 * Wraps an AlertDialog around an inflated page that has an ASR tab and a translator tab, and turns
 * the page's callbacks into calls on an AsrAndTranslatorListener set by the caller. The
 * constructor builds everything once: the dialog whose OK and Cancel actions depend on the
 * selected tab, a touch listener that dismisses on a tap outside the content, and the page
 * callbacks. Most public setters pass straight through to the page view and do nothing if the
 * layout has no page view. The listener and color theme are held in fields, so they can be set
 * before or after showing, and show re-applies the stored theme.
 */
package com.hihonor.pelrivex.asr.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.TransStatus;

import app.asr.ui.ItemStyle;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import app.voice.util.CommonUtils2;

public class AsrAndTranslatorDialog {
    /**
     * Created once in onCreate and reused; show and dismiss toggle the same instance rather than
     * rebuilding it.
     */
    private AlertDialog dialog;
    private AsrAndTranslatorPageView pageView;
    /**
     * Last theme given to updateColorThemeStyle; null means buttons fall back to magic_accent.
     * Read again by show and updateConfirmButton.
     */
    private ItemStyle colorTheme;

    /**
     * May stay null; every forward to it is null-checked, so page callbacks that arrive before it
     * is set are dropped.
     */
    private AsrAndTranslatorListener confirmListener;

    /**
     * init constructor
     *
     * @param context  context
     */
    public AsrAndTranslatorDialog(Context context) {
        // All setup happens here, so the dialog, page view and callbacks exist as soon as
        // construction returns.
        onCreate(context);
    }


    private AlertDialog.Builder buildDialog(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33947691);
        builder.setView(view);
        // The action is chosen by the tab visible at click time: the ASR page collapses its sheet,
        // otherwise the translator sheet is reset. With no page view the buttons only close the
        // dialog, as AlertDialog does after any button click.
        builder.setPositiveButton(android.R.string.ok, (d, w) -> {
            if (pageView == null) {
                return;
            }
            if (pageView.isAsrPageSelected()) {
                pageView.collapseAsrSheet();
            } else {
                pageView.resetTransSheet();
            }
        });
        // Cancel mirrors OK per tab: the ASR sheet is expanded, or the translator state is
        // cleared.
        builder.setNegativeButton(android.R.string.cancel, (d, w) -> {
            if (pageView == null) {
                return;
            }
            if (pageView.isAsrPageSelected()) {
                pageView.expandAsrSheet();
            } else {
                pageView.clearTransState();
            }
        });
        return builder;
    }

    /**
     * Tests the point against the container's global visible rectangle stretched downward by
     * dimen_80dp, so taps up to that distance below the content still count as inside. Returns
     * false for a null context or container, which makes the caller dismiss.
     */
    private boolean isPointInsideView(Context context, float x, float y, View container) {
        if (context == null || container == null) {
            return false;
        }
        Rect location = new Rect();
        container.getGlobalVisibleRect(location);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
        location.bottom = location.bottom + offset;
        return location.left <= x && location.right >= x
                && location.top <= y && location.bottom >= y;
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "InflateParams"})
    private void onCreate(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.asr_and_trans_pop_layout, null);
        dialog = buildDialog(context, view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Only ACTION_DOWN is checked; a down outside the area dismisses the dialog and
            // consumes the event, all other events fall through unhandled.
            window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();
                        if (!isPointInsideView(context, x, y, view)) {
                            dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        // If the layout has no page view, setup stops here: no callbacks are wired and every
        // pass-through method below becomes a no-op.
        pageView = view.findViewById(R.id.asr_and_translator_page_view);
        if (pageView == null) {
            return;
        }
        // The page reports whether source and destination languages match; that flag drives the OK
        // button's state.
        pageView.setOnLanguageSameCallBack(can -> updateConfirmButton(can));
        pageView.setOnConfirmChangeListener(new AsrAndTranslatorPageView.ConfirmListener() {
            @Override
            public void onAsrCancel() {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }

            @Override
            public void onTranslatorCancel() {
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
            }

            @Override
            public void onAsrAgree(AsrStatus status) {
                // Only a switched-on status is persisted; getAsrLanguage must parse as an int,
                // because a NumberFormatException from parseInt escapes before the listener is
                // called.
                if (status != null && status.isOn()) {
                    PelriVexPreferenceUtils.saveAsrItemId(Integer.parseInt(status.getAsrLanguage()));
                }
                if (confirmListener != null) {
                    confirmListener.onAsrAgree(status);
                }
            }

            @Override
            public void onTranslatorAgree(TransStatus transStatus) {
                if (confirmListener != null) {
                    confirmListener.onTranslatorAgree(transStatus);
                }
            }
        });
    }

    /**
     * Called from the language-same callback; does nothing until the dialog's buttons exist, since
     * getButton returns null before the first show. When the flag is true the OK button is made
     * non-clickable and its text drawn at 38% alpha of the theme icon color, otherwise clickable
     * and opaque; with no theme the color is magic_accent.
     */
    private void updateConfirmButton(boolean isButtonEnable) {
        if (dialog == null) {
            return;
        }
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setClickable(!isButtonEnable);
            int style = colorTheme != null
                    ? colorTheme.getIconColor()
                    : dialog.getContext().getColor(R.color.magic_accent);
            button.setTextColor(alphaColor(isButtonEnable ? 0.38f : 1f, style));
        }
    }

    /**
     * Update page state with current configuration.
     *
     * @param transEnable translator flag
     * @param asrEnable ASR flag
     */
    public void updatePageState(boolean transEnable, boolean asrEnable) {
        if (pageView != null) {
            pageView.setModeFlags(transEnable, asrEnable);
        }
    }

    /**
     * change destination selected language
     *
     * @param destItem destination selected language
     */
    public void changeDstLanguage(AsrItem destItem) {
        if (pageView != null) {
            pageView.changeDstLanguage(destItem);
        }
    }

    /**
     * change source selected language
     *
     * @param sourceItem source selected language
     */
    public void changeSrcLanguage(AsrItem sourceItem) {
        if (pageView != null) {
            pageView.changeSrcLanguage(sourceItem);
        }
    }

    /**
     * refresh the page
     */
    public void refreshPage() {
        // Refreshing here only means selecting the ASR tab; no data is reloaded in this class.
        if (pageView != null) {
            pageView.selectAsrTab();
        }
    }

    /**
     * clear the page state
     */
    public void clearPageState() {
        // Clearing here only means switching the page to the translator tab.
        if (pageView != null) {
            pageView.selectTransTab();
        }
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // The isShowing guard lets this be called repeatedly, including from the outside-touch
        // listener.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Apply the given alpha to the color
     *
     * @param alpha transparency
     * @param color the color
     * @return the alpha color
     */
    public int alphaColor(float alpha, int color) {
        // The color's own alpha is discarded and replaced: alpha 0.38 gives round(96.9) = 97, so
        // 0xFF112233 becomes 0x61112233; alpha 1 gives 255.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * is enable
     *
     * @param enable enable
     */
    public void setPageEnabled(boolean enable) {
        if (pageView == null) {
            return;
        }
        // Makes the same page call as setAsrAllowOpen.
        pageView.setAsrSwitchInitStatus(enable);
    }

    /**
     * set recording state
     *
     * @param isRecording is recording state
     */
    public void setRecordingState(boolean isRecording) {
        if (pageView != null) {
            pageView.setRecording(isRecording);
        }
    }

    /**
     * is show switch
     *
     * @param visible visible
     */
    public void setSwitchVisible(boolean visible) {
        if (pageView != null) {
            pageView.setShowSwitch(visible);
        }
    }

    /**
     * set page ready
     *
     * @param isReady is ready
     */
    public void setPageReady(boolean isReady) {
        if (pageView == null) {
            return;
        }
        // Sets the translator switch's initial status, not the ASR one.
        pageView.setTransSwitchInitStatus(isReady);
    }

    /**
     * set whether the user allows ASR to be switched on
     *
     * @param isOn initial state of the ASR switch
     */
    public void setAsrAllowOpen(boolean isOn) {
        if (pageView != null) {
            pageView.setAsrSwitchInitStatus(isOn);
        }
    }

    /**
     * is show dialog
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            // Applied after show because the dialog's buttons exist only once it has been shown; a
            // theme set earlier would otherwise never reach them.
            updateColorThemeStyle(colorTheme);
        }
    }

    /**
     * clear the page language
     */
    public void clearPageSelection() {
        if (pageView != null) {
            pageView.clearLanguages();
        }
    }

    /**
     * set asr selection
     *
     * @param asrItem asr item
     */
    public void setAsrSelected(AsrItem asrItem) {
        if (pageView != null) {
            pageView.setAsrSelected(asrItem);
        }
    }

    /**
     * Init on confirm change listener
     *
     * @param listener on confirm change listener
     */
    public void setOnConfirmChangeListener(AsrAndTranslatorListener listener) {
        // Only stored; it takes effect for the next page callback.
        confirmListener = listener;
    }

    /**
     * @param callBack page change listener
     */
    public void setOnPageChangeCallBack(AsrAndTranslatorPageView.PageChangeListener callBack) {
        // Dropped silently when the page view was not found.
        if (pageView != null) {
            pageView.setOnPageChangeCallBack(callBack);
        }
    }

    /**
     * update color style
     *
     * @param colorTheme color style theme
     */
    public void updateColorThemeStyle(ItemStyle colorTheme) {
        // Stored before use so later show calls and updateConfirmButton reuse it; passing null
        // reverts to default colors.
        this.colorTheme = colorTheme;
        if (pageView != null) {
            pageView.updateColorThemeStyle(colorTheme);
        }
        if (dialog != null) {
            final Context context = dialog.getContext();
            // Buttons take the theme's checkbox tint here, while updateConfirmButton uses the icon
            // color for the OK text, so the two can differ.
            int color = colorTheme != null
                    ? colorTheme.getCheckboxTint()
                    : context.getResources().getColor(R.color.magic_accent);
            CommonUtils2.setDialogButtonColor(context, dialog, color, false);
        }
    }

    /**
     * onAsrAgree receives the page's ASR status after it has been persisted, when switched on.
     */
    public interface AsrAndTranslatorListener {
        void onConfirm();

        void onCancel();

        void onAsrAgree(AsrStatus status);

        void onTranslatorAgree(TransStatus status);
    }
}
