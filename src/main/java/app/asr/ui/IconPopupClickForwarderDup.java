/*
 * Logs each popup item click under the AsrPopupWindowControl tag and then forwards the view and
 * item to the delegate, if one was given. The stored control is exposed as a field, but onClick
 * does not use it.
 */
package app.asr.ui;

import android.view.View;

import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.PopupWindowUtils;

public class IconPopupClickForwarderDup implements PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> {
    public final AsrPopupWindowControl control;
    public final PopupWindowUtils.ItemClickListener delegate;

    public IconPopupClickForwarderDup(AsrPopupWindowControl control, PopupWindowUtils.ItemClickListener delegate) {
        this.control = control;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v, PopupWindowUtils.PopupItem item) {
        VoiceLogger.logInfo("AsrPopupWindowControl", "showListIconPopupWindow onClick");
        // Without a delegate, nothing beyond the log line happens.
        if (delegate != null) {
            delegate.onClick(v, item);
        }
    }
}
