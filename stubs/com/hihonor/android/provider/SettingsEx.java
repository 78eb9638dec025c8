/* Stand-in for the device's SettingsEx (outside code, not served): the names and values of the global do-not-disturb
 * setting, as the framework keeps them (Settings.Global "zen_mode", 0 = off). */
package com.hihonor.android.provider;

public final class SettingsEx {
    private SettingsEx() {
    }

    public static final class Global {
        private static final String ZEN_MODE = "zen_mode";
        private static final int ZEN_MODE_OFF = 0;

        private Global() {
        }

        public static String getZen_Mode() {
            return ZEN_MODE;
        }

        public static int getZenModeOff() {
            return ZEN_MODE_OFF;
        }
    }
}
