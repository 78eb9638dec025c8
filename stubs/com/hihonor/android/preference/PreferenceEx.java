/* Stand-in for the device's PreferenceEx (outside code, not served): gives a preference a resource id. The framework's
 * Preference keeps no such id, so it is kept in the preference's extras under "preference_id". */
package com.hihonor.android.preference;

import android.preference.Preference;

public final class PreferenceEx {
    public static final String EXTRA_PREFERENCE_ID = "preference_id";

    private PreferenceEx() {
    }

    public static void setPreferenceId(Preference preference, int id) {
        if (preference != null) {
            preference.getExtras().putInt(EXTRA_PREFERENCE_ID, id);
        }
    }

    /** The id given by setPreferenceId, or 0. */
    public static int getPreferenceId(Preference preference) {
        return preference == null ? 0 : preference.getExtras().getInt(EXTRA_PREFERENCE_ID, 0);
    }
}
