package app.asr.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrAndTranslatorPageView;

import app.asr.agent.TransStatusListener;

/**
 * The voice panel's translation popup: the translator page of AsrAndTranslatorPageView (switch,
 * source and target language) under the anchor. Closing it takes the choice as the settings
 * dialog's confirm does: on, the listener switches to the chosen pair; off, it closes the
 * translation. Dropping or collapsing the window leaves the choice untaken.
 */
public class TranslatorPopupWindow extends HwPopupWindow {
    private final AsrAndTranslatorPageView pageView;

    private final int statusBarHeight;

    private boolean isChoiceTaken;

    public TranslatorPopupWindow(Activity context, boolean layoutVertical, TransStatus transStatus,
        TransStatusListener callback, ItemStyle itemStyle) {
        this(context, layoutVertical, transStatus, callback, itemStyle, false, 0);
    }

    public TranslatorPopupWindow(Activity context, boolean layoutVertical, TransStatus transStatus,
        TransStatusListener callback, ItemStyle itemStyle, boolean cooperateRingtone, int statusBarHeight) {
        super(context);
        super.setInputMethodMode(HwPopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.statusBarHeight = statusBarHeight;
        this.pageView = new AsrAndTranslatorPageView(context);
        pageView.updateColorThemeStyle(itemStyle);
        pageView.setRecording(cooperateRingtone);
        if (transStatus != null) {
            pageView.setTransSwitchInitStatus(transStatus.isOn());
            if (transStatus.getAsrStartItem() != null) {
                pageView.changeSrcLanguage(transStatus.getAsrStartItem());
            }
            if (transStatus.getAsrEndItem() != null) {
                pageView.changeDstLanguage(transStatus.getAsrEndItem());
            }
        }
        pageView.selectTransTab();
        pageView.setOnConfirmChangeListener(new AsrAndTranslatorPageView.ConfirmListener() {
            @Override
            public void onAsrCancel() {
            }

            @Override
            public void onTranslatorCancel() {
            }

            @Override
            public void onAsrAgree(AsrStatus status) {
            }

            @Override
            public void onTranslatorAgree(TransStatus status) {
                if (status == null || callback == null) {
                    return;
                }
                if (status.isOn()) {
                    callback.clickSwitchTransItem(status);
                } else {
                    callback.closeTrans(status);
                }
            }
        });
        setContentView(pageView);
        setWidth(layoutVertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.menu_layout_background));
    }

    /**
     * Shows the page under the anchor once the anchor is laid out, kept below the status bar.
     */
    public void showSheetAsync(View anchor) {
        anchor.post(() -> {
            if (anchor.getWindowToken() == null) {
                return;
            }
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int yOffset = Math.max(0, statusBarHeight - location[1]);
            showAsDropDown(anchor, 0, yOffset);
        });
    }

    @Override
    public void dismiss() {
        if (!isChoiceTaken) {
            isChoiceTaken = true;
            pageView.resetTransSheet();
        }
        super.dismiss();
    }

    /**
     * Takes the window away without taking the choice.
     */
    public void dismissDropDown() {
        isChoiceTaken = true;
        super.dismiss();
    }
}
