/*
 * Maps an animation name and a dark-mode flag to a file URL for a WebM clip bundled under the app
 * assets' pelrivex/aianim folder; the useVariant flag only affects the flow streamer background.
 */
package app.pelrivex.util;

public class AnimUrls {
    public static String getAnimUrl(String animName, boolean isDarkMode) {
        return getAnimUrlByVariant(animName, isDarkMode, false);
    }

    public static String getAnimUrlByVariant(String animName, boolean isDarkMode, boolean useVariant) {
        if ("insertAbstractBg".equals(animName)) {
            return "file:///android_asset/pelrivex/aianim/" + (isDarkMode ? "insert_abstract_bg_dark.webm" : "insert_abstract_bg.webm");
        }
        if ("strearmerLoadingBg".equals(animName)) {
            return "file:///android_asset/pelrivex/aianim/" + (isDarkMode ? "streamer_loading_bg_dark.webm" : "streamer_loading_bg.webm");
        }
        if ("flowStrearmerLoadingBg".equals(animName)) {
            // useVariant takes precedence over isDarkMode, so both themes get the same clip.
            if (useVariant) {
                return "file:///android_asset/pelrivex/aianim/" + "flow_streamer_loading_bg_new.webm";
            }
            return "file:///android_asset/pelrivex/aianim/" + (isDarkMode ? "flow_streamer_loading_bg_dark.webm" : "flow_streamer_loading_bg.webm");
        }
        // Unknown or null names give an empty string, never null.
        return "";
    }
}
