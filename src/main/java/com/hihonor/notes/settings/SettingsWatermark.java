package com.hihonor.notes.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * Settings row showing the current watermark text, or a placeholder when the watermark is marked
 * empty; clicks go to the listener set through setOnClickListener.
 */
public class SettingsWatermark extends Preference {
    private View.OnClickListener mOnClickListener;

    SettingsWatermark(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_watermark);
    }

    /**
     * Rebinds the row so it reads the stored watermark again.
     */
    void refresh() {
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SharedPreferences isEmpty = getContext().getSharedPreferences("watermark_edittext_empty",
                Context.MODE_PRIVATE);
        SharedPreferences watermarks = getContext().getSharedPreferences("addWatermarkContent",
                Context.MODE_PRIVATE);
        TextView watermarkOption = view.findViewById(R.id.Watermark_open);
        String watermarkTitle = CommonUtils2.getWatermarkContent(getContext(), watermarks);
        if ("sys-default-watermark".equals(watermarkTitle)) {
            watermarkTitle = getContext().getResources().getString(R.string.Wartermark_default);
        }
        if (isEmpty.getBoolean("watermark_edittext_empty", false)) {
            watermarkTitle = getContext().getResources().getString(R.string.no_place_select);
        }
        if (watermarkOption != null) {
            watermarkOption.setText(watermarkTitle);
        }
        if (mOnClickListener == null) {
            return;
        }
        view.setOnClickListener(mOnClickListener);
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mOnClickListener.onClick(view);
                return true;
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
