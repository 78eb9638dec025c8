/* Stand-in for the device's CapsuleData (outside code, not served): what the status bar's capsule shows for an ongoing
 * notification (template, icon, brand colour, a timer). It travels in the notification's extras as a Bundle. */
package com.hihonor.android.app;

import android.os.Bundle;

public class CapsuleData {
    private String statusBarTemplate;
    private String iconName;
    private String iconDarkName;
    private int brandColor;
    private ExtraData extraData;

    public void setStatusBarTemplate(String template) {
        statusBarTemplate = template;
    }

    /** The icon by resource name, and its dark-mode variant (may be null). */
    public void setIcon(String iconName, String iconDarkName) {
        this.iconName = iconName;
        this.iconDarkName = iconDarkName;
    }

    public void setBrandColor(int brandColor) {
        this.brandColor = brandColor;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("statusBarTemplate", statusBarTemplate);
        bundle.putString("icon", iconName);
        bundle.putString("iconDark", iconDarkName);
        bundle.putInt("brandColor", brandColor);
        if (extraData != null) {
            bundle.putBundle("extraData", extraData.toBundle());
        }
        return bundle;
    }

    /** What goes beyond the template: the status bar's own data. */
    public static class ExtraData {
        private StatusBarData statusBarData;

        public void setStatusBarData(StatusBarData statusBarData) {
            this.statusBarData = statusBarData;
        }

        Bundle toBundle() {
            Bundle bundle = new Bundle();
            if (statusBarData != null) {
                bundle.putBundle("statusBarData", statusBarData.toBundle());
            }
            return bundle;
        }
    }

    /** The capsule's timer: counting down or up from a time (ms), and whether it is paused. */
    public static class StatusBarData {
        private boolean isCountDown;
        private long time;
        private boolean isTimePause;

        public void setChronometer(boolean isCountDown, long time) {
            this.isCountDown = isCountDown;
            this.time = time;
        }

        public void setTimePause(boolean isTimePause) {
            this.isTimePause = isTimePause;
        }

        Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("chronometerCountDown", isCountDown);
            bundle.putLong("chronometerTime", time);
            bundle.putBoolean("timePause", isTimePause);
            return bundle;
        }
    }
}
