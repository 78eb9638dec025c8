/*
 * A settings row that shows the feedback title and passes taps to a listener given from outside.
 * The listener has to be set with setOnClickListener before the row is bound, because onBindView
 * calls setupView, and setupView wires the row view and the preference click only if the listener
 * is non-null at that moment.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SettingsFeedback extends Preference {

    private Context context;

    private View.OnClickListener clickListener;

    SettingsFeedback(Context context) {
        super(context);
        this.context = context;
        setLayoutResource(R.layout.extension_description);
    }

    /**
     * Returns early when the context or view is null, and skips the title if the view has no such
     * child. The raw view click and the preference click both reach the same listener with the
     * bound row as argument, so either route gives one callback.
     */
    private void setupView(View view) {
        if (context == null || view == null) {
            return;
        }
        HwTextView title = view.findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(context.getString(R.string.opinion_and_feedback));
        }
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
            setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                    // Returning true tells the preference framework the click was handled.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        setupView(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }
}
