/*
 * Feature checks for the system updater and the app market, a market deep link, and small view,
 * click and client helpers, all static and stateless except the click throttle. Each feature check
 * goes through hasProvider, which requires the serving package to be enabled and to own the
 * content provider whose authority is parsed from an SDK string resource. Five updater features
 * share that one updater check, so they are all on or all off together.
 */
package app.update.util;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Outline;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.dorbebex.updater.upsdk.R;
import com.hihonor.baselib.utils.CommonUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the update SDK: what the system updater and the app market on this device offer
 * (a feature is there when the app that serves it is installed, enabled and publishes the
 * provider named in the SDK's resources), opening the market, and small view and client helpers.
 */
public class AppUtil2 {
    private static final String TAG = "AppUtil2";
    private static final String UPDATER_PACKAGE = "com.hihonor.systemappsupdater";
    private static final String MARKET_PACKAGE = "com.hihonor.appmarket";
    /**
     * Last accepted click time per interval value, read and written only inside the synchronized
     * isFastClick; callers that pass the same interval share one entry.
     */
    private static final Map<Integer, Long> LAST_CLICK_TIMES = new HashMap<>();

    private AppUtil2() {
    }

    public static CharSequence getStyledLabel(Context context, String label) {
        // A null label becomes empty text, so the span below covers the range 0 to 0.
        SpannableString text = new SpannableString(label == null ? "" : label);
        text.setSpan(new TypefaceSpan(context.getString(R.string.update_sdk_text_font_family_medium)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static boolean goToAppMarket(Context context, String packageName, String appName, String marketParam) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(marketParam)) {
            uri.appendQueryParameter("marketParam", marketParam);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        // Binding the intent to the market package means no other app can answer it; when that
        // package is missing, startActivity throws ActivityNotFoundException, which the catch
        // turns into false.
        intent.setPackage(MARKET_PACKAGE);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.logWarning(TAG, "market not available for " + appName + ": " + e.getMessage());
            return false;
        }
    }

    public static void setRoundCorner(ImageView imageView, final int radius) {
        if (imageView == null) {
            return;
        }
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is read from the view's size each time the outline is requested,
                // so the rounding follows later resizes; setClipToOutline below is what applies it
                // to the drawing.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        imageView.setClipToOutline(true);
    }

    public static void releaseClient(ContentProviderClient client) {
        if (client != null) {
            try {
                client.close();
            } catch (Throwable e) {
                // Every Throwable is caught so that releasing a client never fails its caller.
                Logger2.logWarning(TAG, "release client error " + e.getMessage());
            }
        }
    }

    /**
     * True when the same kind of request (its interval in milliseconds) comes again within that
     * interval; the first request and any later one outside it pass.
     */
    public static synchronized boolean isFastClick(int intervalMs) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot make a click look old or new.
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK_TIMES.get(intervalMs);
        // Example with an interval of 500: clicks accepted at 1000, then 1300 gives 300 < 500 and
        // is rejected without storing, so 1400 is still measured from 1000 and rejected, while
        // 1600 passes and is stored.
        if (last != null && now - last < intervalMs) {
            return true;
        }
        LAST_CLICK_TIMES.put(intervalMs, now);
        return false;
    }

    public static boolean isAppMarketInstalled(Context context) {
        return CommonUtils2.isPackageEnabled(context, MARKET_PACKAGE);
    }

    public static boolean isQueryUpdateSupported(Context context) {
        return hasProvider(context, MARKET_PACKAGE, R.string.app_market_provider_uri_string);
    }

    public static boolean isQueryStatusSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isUpdateRemindSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isDirectedVersionSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isUpdateSilentlySupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isPostNotificationsSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    /**
     * The user turned the system updater off: it is installed but disabled.
     */
    public static boolean isUpdaterStopped(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // An installed package in the DEFAULT or ENABLED state returns false here; only the
            // two disabled states count as stopped.
            int state = context.getPackageManager().getApplicationEnabledSetting(UPDATER_PACKAGE);
            return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            // The package manager throws this when the package is not installed, which counts as
            // not stopped.
            return false;
        }
    }

    private static boolean hasUpdaterProvider(Context context) {
        return hasProvider(context, UPDATER_PACKAGE, R.string.sys_updater_provider_uri_string);
    }

    private static boolean hasProvider(Context context, String packageName, int uriRes) {
        if (!CommonUtils2.isPackageEnabled(context, packageName)) {
            return false;
        }
        String authority = Uri.parse(context.getString(uriRes)).getAuthority();
        if (TextUtils.isEmpty(authority)) {
            return false;
        }
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
        // The provider must belong to the expected package, so another app that serves the same
        // authority does not enable the feature.
        return info != null && packageName.equals(info.packageName);
    }
}
