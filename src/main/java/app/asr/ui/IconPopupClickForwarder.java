/*
 * Wraps a popup item click listener so that each click is first logged under the
 * AsrPopupWindowControl tag and then passed unchanged to the delegate. The control reference is
 * kept only as a public field, and onClick does not read it.
 */
package app.asr.ui;

import android.view.View;

import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.PopupWindowUtils;

public class IconPopupClickForwarder implements PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> {
    public final AsrPopupWindowControl control;
    public final PopupWindowUtils.ItemClickListener delegate;

    public IconPopupClickForwarder(AsrPopupWindowControl control, PopupWindowUtils.ItemClickListener delegate) {
        this.control = control;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v, PopupWindowUtils.PopupItem item) {
        VoiceLogger.logInfo("AsrPopupWindowControl", "showListIconPopupWindow onClick");
        // A null delegate turns the click into a log-only event.
        if (delegate != null) {
            delegate.onClick(v, item);
        }
    }
}
