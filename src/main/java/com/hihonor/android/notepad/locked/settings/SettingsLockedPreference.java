/*
 * A Preference row that inflates a custom layout, puts a stored title into its tv_title view and
 * sends clicks on the whole row to a listener supplied by the caller. setTitle and
 * setOnClickListener only store values; they take effect when onBindView next runs, so they must
 * be called before the row is bound or be followed by a rebind.
 */
package com.hihonor.android.notepad.locked.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.hihonor.notepad.R;

public class SettingsLockedPreference extends Preference {
    private View.OnClickListener mOnClickListener;

    private TextView titleView;

    private String title;

    /**
     * constructor
     *
     * @param context Context
     */
    public SettingsLockedPreference(Context context) {
        super(context);
        // The layout must contain a view with id tv_title, which onBindView looks up and writes to
        // without a null check.
        setLayoutResource(R.layout.layout_settings_password);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setClickable(true);
        titleView = view.findViewById(R.id.tv_title);
        // A title never set is null here, which TextView shows as empty text.
        titleView.setText(title);
        view.setOnClickListener(mOnClickListener);
    }

    /**
     * setOnClickListener
     *
     * @param listener OnClickListener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * setTitle
     *
     * @param title title
     */
    public void setTitle(String title) {
        // For String arguments this overload is chosen over Preference.setTitle(CharSequence); it
        // only stores the text for onBindView and leaves the Preference's own title unchanged.
        this.title = title;
    }
}
