/*
 * Hosts an ASR settings page inside an AlertDialog and relays the page's cancel and agree
 * callbacks to an AsrSettingsListener. Construction inflates the layout, builds the dialog with OK
 * clearing the page's sheet state and Cancel refreshing it, installs a dismiss-on-outside-tap
 * touch listener, and wires the page callbacks. Public methods forward to the page view and are
 * no-ops when the layout lacks it. The listener and theme live in fields, and show re-applies the
 * theme once the dialog has appeared.
 */
package com.hihonor.pelrivex.asr.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;

import app.asr.ui.ItemStyle;
import app.voice.util.CommonUtils2;

public class AsrSettingsDialog {
    private AlertDialog dialog;
    private AsrSettingsPageView asrPageView;
    /**
     * Last theme passed to updateColorThemeStyle, reused by show; null means magic_accent for the
     * buttons.
     */
    private ItemStyle colorTheme;
    /**
     * Null until setOnConfirmChangeListener is called; page callbacks before that are dropped.
     */
    private AsrSettingsListener confirmListener;

    /**
     * init constructor
     *
     * @param context  context
     */
    public AsrSettingsDialog(Context context) {
        onCreate(context);
    }

    private AlertDialog.Builder buildDialog(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33947691);
        builder.setView(view);
        // Both buttons also close the dialog, as AlertDialog does after a button click; a missing
        // page view leaves only the close.
        builder.setPositiveButton(android.R.string.ok, (d, w) -> {
            if (asrPageView == null) {
                return;
            }
            asrPageView.clearSheetState();
        });
        builder.setNegativeButton(android.R.string.cancel, (d, w) -> {
            if (asrPageView == null) {
                return;
            }
            asrPageView.refreshSheet();
        });
        return builder;
    }

    /**
     * True when the point lies inside the container's global visible rectangle extended by
     * dimen_80dp below its bottom edge; null inputs count as outside, so the caller dismisses.
     */
    private boolean isPointInsideView(Context context, float x, float y, View container) {
        if (context == null || container == null) {
            return false;
        }
        Rect location = new Rect();
        container.getGlobalVisibleRect(location);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
        location.bottom = location.bottom + height;
        return location.left <= x && location.right >= x
                && location.top <= y && location.bottom >= y;
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "InflateParams"})
    private void onCreate(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.asr_settings_pop_layout, null);
        dialog = buildDialog(context, view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only an ACTION_DOWN outside the area dismisses and consumes the event;
                    // everything else is left unhandled.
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

        // Without the page view nothing is wired, yet the dialog still shows with its buttons.
        asrPageView = view.findViewById(R.id.asr_settings_page_view);
        if (asrPageView == null) {
            return;
        }
        asrPageView.setOnConfirmChangeListener(new AsrSettingsPageView.ConfirmListener() {
            @Override
            public void onCancel() {
                // The page's cancel callback is reported to the listener as onConfirm.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }

            @Override
            public void onAsrAgree(AsrStatus asrStatus) {
                // The status is forwarded unchanged; nothing is saved in this class.
                if (confirmListener != null) {
                    confirmListener.onAsrAgree(asrStatus);
                }
            }
        });
    }

    /**
     * Update advanced setting page with current configuration state.
     *
     * @param hasTransAgreement is translator service agree
     * @param hasAsrAgreement is ASR service agree
     */
    public void updatePageState(boolean hasTransAgreement, boolean hasAsrAgreement) {
        if (asrPageView != null) {
            asrPageView.setModeFlags(hasTransAgreement, hasAsrAgreement);
        }
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * set the switch init status of the page
     *
     * @param enable enable
     */
    public void setPageEnabled(boolean enable) {
        if (asrPageView == null) {
            return;
        }
        asrPageView.setSwitchInitStatus(enable);
    }

    /**
     * The state of recording
     *
     * @param isRecording is recording
     */
    public void setRecordingState(boolean isRecording) {
        if (asrPageView != null) {
            asrPageView.setRecording(isRecording);
        }
    }

    /**
     * whether the switch is visible
     *
     * @param visible visible
     */
    public void setSwitchVisible(boolean visible) {
        if (asrPageView != null) {
            asrPageView.setShowSwitch(visible);
        }
    }

    /**
     * show pop
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
        // Runs even when the dialog is null, so the page view still receives the stored theme; it
        // comes after show so the buttons exist to be colored.
        updateColorThemeStyle(colorTheme);
    }

    /**
     * reset the page language
     */
    public void resetPage() {
        if (asrPageView != null) {
            asrPageView.clearLanguage();
        }
    }

    /**
     * set setAsrSelected
     *
     * @param asrItem asr item
     */
    public void setAsrSelected(AsrItem asrItem) {
        if (asrPageView != null) {
            asrPageView.setAsrSelected(asrItem);
        }
    }

    /**
     * Init on confirm change listener
     *
     * @param listener on confirm change listener
     */
    public void setOnConfirmChangeListener(AsrSettingsListener listener) {
        confirmListener = listener;
    }

    /**
     * update color style
     *
     * @param colorTheme color style theme
     */
    public void updateColorThemeStyle(ItemStyle colorTheme) {
        // Stored first so a later show re-applies it; null falls back to magic_accent for the
        // buttons.
        this.colorTheme = colorTheme;
        if (asrPageView != null) {
            asrPageView.updateColorThemeStyle(colorTheme);
        }
        if (dialog != null) {
            final Context context = dialog.getContext();
            int checked = colorTheme != null
                    ? colorTheme.getCheckboxTint()
                    : context.getResources().getColor(R.color.magic_accent);
            // Buttons take the theme's checkbox tint rather than another theme color.
            CommonUtils2.setDialogButtonColor(context, dialog, checked, false);
        }
    }

    public interface AsrSettingsListener {
        void onConfirm();

        void onAsrAgree(AsrStatus status);
    }
}
