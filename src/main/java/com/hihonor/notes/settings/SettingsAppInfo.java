/*
 * A settings row that shows the app's own icon with a title and summary given to the constructor,
 * and routes clicks on the whole row to a listener set later.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.notepad.R;

/**
 * SettingsAppInfo
 */
public class SettingsAppInfo extends Preference {
    private String mTitle;

    private String summary;

    private View.OnClickListener mOnClickListener;

    public SettingsAppInfo(Context context, String title, String summary) {
        super(context);
        mTitle = title;
        this.summary = summary;
        setLayoutResource(R.layout.setting_app_info_view);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setClickable(true);
        TextView titleView = view.findViewById(R.id.title);
        TextView summaryText = view.findViewById(R.id.summary_text);
        ImageView icon = view.findViewById(R.id.img_icon);
        // The icon comes from this app's ApplicationInfo; if it is null, the layout's own image
        // stays.
        Drawable iconDrawable = getContext().getApplicationInfo().loadIcon(getContext().getPackageManager());
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }
        // Both texts are set only when both are non-empty; if either is missing, the layout's own
        // text stays in both views.
        if (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(summary)) {
            titleView.setText(mTitle);
            summaryText.setText(summary);
        }

        // Applied on every bind, so a listener set before binding takes effect, and a null
        // listener clears any earlier one.
        view.setOnClickListener(mOnClickListener);
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
}
