/*
 * Checks how CountryCodeUtil.getCountryAndLanguageCode maps the default Locale to a lowercase
 * language-region code. Each case sets the JVM default first, and restore puts the saved default
 * back after the test.
 */
package com.hihonor.android.hncloud;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeUtilTest {
    /**
     * Captured when the test instance is built, before any case changes the JVM-wide default, so
     * that later tests are unaffected.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    private static String codeFor(String tag) {
        Locale.setDefault(Locale.forLanguageTag(tag));
        return CountryCodeUtil.getCountryAndLanguageCode();
    }

    @Test
    public void mapsScriptAndRegionToServerCode() {
        assertEquals("zh-cn", codeFor("zh-Hans-CN"));
        assertEquals("zh-hk", codeFor("zh-Hant-HK"));
        // Some regions map to another region's code: zh-Hant-MO gives zh-tw, es-MX gives es-us and
        // en-AU gives en-us, while es-ES and en-GB keep their own region.
        assertEquals("zh-tw", codeFor("zh-Hant-MO"));
        assertEquals("es-us", codeFor("es-MX"));
        assertEquals("es-es", codeFor("es-ES"));
        assertEquals("en-gb", codeFor("en-GB"));
        assertEquals("en-us", codeFor("en-AU"));
    }
}
