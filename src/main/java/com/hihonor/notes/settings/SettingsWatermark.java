/*
 * A settings row that shows the current watermark text. Each bind reads an empty flag and the
 * content from two SharedPreferences files. The default marker becomes the localized default
 * label, and the empty flag becomes the no-selection label. Click handling is attached only when
 * setOnClickListener has supplied a listener before the bind.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class SettingsWatermark extends Preference {
    View.OnClickListener mOnClickListener;

    SettingsWatermark(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_watermark);
    }

    void refresh() {
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SharedPreferences emptyFlagPrefs = getContext().
                getSharedPreferences("watermark_edittext_empty", Context.MODE_PRIVATE);
        SharedPreferences watermarks = getContext().getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);

        TextView Watermarkoption = (TextView) view.findViewById(R.id.Watermark_open);
        // False when the flag was never stored.
        boolean isEmptyWatermark = emptyFlagPrefs.getBoolean("watermark_edittext_empty", false);
        String addWatermarktitle = CommonUtils2.getWatermarkContent(getContext(), watermarks);
        // The marker value stands for the default watermark and is shown as its localized label.
        if ("sys-default-watermark".equals(addWatermarktitle)) {
            addWatermarktitle = getContext().getResources().getString(R.string.Wartermark_default);
        }
        // This is checked after the marker, so the empty flag wins over any content, including the
        // default.
        if (isEmptyWatermark) {
            addWatermarktitle = getContext().getResources().getString(R.string.no_place_select);
        }
        Watermarkoption.setText(addWatermarktitle);
        // With no listener, neither the view click nor the WatermarkClickListener is attached.
        if (null == mOnClickListener) {
            return;
        }
        view.setOnClickListener(mOnClickListener);
        setOnPreferenceClickListener(new WatermarkClickListener(SettingsWatermark.this, view));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
