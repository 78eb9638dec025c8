/* Stand-in for the device's LocaleStoreEx (outside code, not served): hands on to the framework's LocaleStore. */
package com.hihonor.android.app;

import com.android.internal.app.LocaleStore;

import java.util.Locale;

public class LocaleStoreEx {
    public static LocaleInfo getLocaleInfo(String languageTag) {
        return new LocaleInfo(LocaleStore.getLocaleInfo(Locale.forLanguageTag(languageTag)));
    }

    public static class LocaleInfo {
        final LocaleStore.LocaleInfo info;

        LocaleInfo(LocaleStore.LocaleInfo info) {
            this.info = info;
        }

        public String getId() {
            return info.getId();
        }
    }
}
