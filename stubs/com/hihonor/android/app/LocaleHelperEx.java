/* Stand-in for the device's LocaleHelperEx (outside code, not served): hands on to the framework's LocaleHelper. */
package com.hihonor.android.app;

import com.android.internal.app.LocaleHelper;

import java.util.Comparator;
import java.util.Locale;

public class LocaleHelperEx {
    public static class LocaleInfoComparatorEx implements Comparator<LocaleStoreEx.LocaleInfo> {
        private final LocaleHelper.LocaleInfoComparator comparator;

        public LocaleInfoComparatorEx(Locale sortLocale, boolean countryMode) {
            comparator = new LocaleHelper.LocaleInfoComparator(sortLocale, countryMode);
        }

        @Override
        public int compare(LocaleStoreEx.LocaleInfo first, LocaleStoreEx.LocaleInfo second) {
            return comparator.compare(first.info, second.info);
        }
    }
}
