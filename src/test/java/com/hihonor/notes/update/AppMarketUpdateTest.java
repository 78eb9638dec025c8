/*
 * Installs a system package under the app market's package name, with a content provider, and
 * publishes in it a version one above the installed notes app. It then starts the main screen and
 * waits until the preference recording a newer market version is set. The package is registered
 * with the package manager and the provider with Robolectric, so lookups by package name and by
 * authority both succeed. The region override makes the device report CN.
 */
package com.hihonor.notes.update;

import static com.hihonor.notes.list.NotePadNewFragmentTest.startMain;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.hihonor.appmarket.MarketProvider;
import com.hihonor.baselib.util.PreferenceUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * At the launcher's start the gray-release check runs (no gray release reaches this device), then the update check
 * asks the app market, a stand-in holding a newer version of the notes app: the new version is found.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMarketUpdateTest {
    @Test
    public void launcherFindsTheNewVersionOnTheMarket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.hihonor.appmarket";
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = market.packageName;
        // FLAG_SYSTEM makes the package pass any check for a preinstalled system app.
        market.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.hihonor.appmarket.provider";
        provider.packageName = market.packageName;
        provider.name = MarketProvider.class.getName();
        market.providers = new ProviderInfo[] {provider};
        // installPackage only records the package; the setupContentProvider call below is what
        // makes the authority answer calls.
        shadowOf(app.getPackageManager()).installPackage(market);
        Robolectric.setupContentProvider(MarketProvider.class, provider.authority);
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        // installed + 1 always gives a strictly newer version code, whatever the build's version
        // is; for example, 12 becomes 13.
        MarketProvider.publish(app.getPackageName(), installed + 1, "next");

        startMain();

        // Polled because the update check finishes after startMain returns, not inline with it.
        waitFor(() -> PreferenceUtil2.hasMarketNewVersion(app));
    }
}
