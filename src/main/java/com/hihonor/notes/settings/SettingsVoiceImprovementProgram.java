package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Switch row for the voice improvement program, read and written through SettingsUtils.
 */
public class SettingsVoiceImprovementProgram extends Preference {
    SettingsVoiceImprovementProgram(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_image_search_program);
    }

    /**
     * Rebinds the row so the switch follows the stored state.
     */
    void refresh() {
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setText(R.string.settings_voice_improvement_title);
        }
        HwSwitch hs = view.findViewById(R.id.switch_widgets);
        // The stored state is set before the listener is attached, so restoring it is not
        // reported as a change.
        hs.setChecked(SettingsUtils.checkVoiceImprovementProgram(getContext()));
        hs.setOnCheckedChangeListener((buttonView, isChecked) ->
                SettingsUtils.setVoiceImprovementProgram(getContext(), isChecked));
    }
}
