/*
 * A settings row with a switch for the voice improvement program. Each bind reads the stored state
 * from SettingsUtils into the switch, then attaches VoiceProgramCheckedListener. resetSwitch
 * forces the switch on the last bound view off, and refresh only asks for a rebind.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.Switch;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;

public class SettingsVoiceImprovementProgram extends Preference {
    /**
     * Null until the first onBindView, and resetSwitch then only calls notifyChanged.
     */
    private View mView;

    SettingsVoiceImprovementProgram(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_voice_improvement_program);
    }

    /**
     * Rebinds the row so the switch follows the stored state.
     */
    void refresh() {
        notifyChanged();
    }

    /**
     * notifyChanged schedules a rebind that reads the stored state, while setChecked(false)
     * changes the current view at once. If the switch was on, that also calls the listener
     * attached at bind.
     */
    public void resetSwitch() {
        notifyChanged();
        Context context = getContext();
        //如果还没关于界面OnBindView,mView就是null
        if (mView == null || context == null) {
            return;
        }
        Switch titleSwitch = (Switch) mView.findViewById(R.id.voice_improvement_program_switch);
        if (context.getResources() == null) {
            return;
        }
        titleSwitch.setChecked(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;

        Switch titleSwitch = (Switch) view.findViewById(R.id.voice_improvement_program_switch);
        // The state is set before the listener is attached, so setting it here does not trigger
        // VoiceProgramCheckedListener.
        titleSwitch.setChecked(SettingsUtils.checkVoiceImprovementProgram(getContext()));
        titleSwitch.setOnCheckedChangeListener(new VoiceProgramCheckedListener(
                SettingsVoiceImprovementProgram.this));
    }

}
