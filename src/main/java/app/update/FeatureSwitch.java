/*
 * Static entry points for update checks that forward to an updater SDK: init starts a check
 * through the app market and then marks the class initialized, showUpdateDialog hands a check
 * result to the SDK's dialog handling, and the other checks go through the FontAdapter singleton.
 * UpdateParams bundles activity, flags, timeout and callback for those calls, copied from a
 * Builder.
 */
package app.update;

import android.app.Activity;
import android.content.Context;

import com.dorbebex.updater.upsdk.FontAdapter;
import com.dorbebex.updater.upsdk.UpdateSdkImpl;

/**
 * 与升级相关
 */
public class FeatureSwitch {

    /**
     * Volatile so a flag set by init on one thread is seen by isInitialized on others; it is set
     * after the SDK call returns, so it stays false if that call throws.
     */
    private static volatile boolean initialized = false;

    public static void init(Context context, ResultCallback2 resultCallback) {
        UpdateSdkImpl.checkUpdateFromAppMarket(context, resultCallback);
        initialized = true;
    }

    public static void showUpdateDialog(Activity fragmentActivity, boolean noDismiss, CheckResult
        appVersionInfo, UpdateListener updateListener) {
        UpdateSdkImpl.handleUpdate(fragmentActivity, noDismiss, appVersionInfo, updateListener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static class UpdateParams {

        private final Activity activity;

        private final boolean force;

        private final boolean showProgress;

        private final boolean autoInstall;

        private final long timeout;

        private final ResultCallback2 callback;

        /**
         * Copies each builder field, so later changes to the builder leave this instance
         * unchanged.
         */
        private UpdateParams(Builder builder) {
            this.activity = builder.activity;
            this.force = builder.force;
            this.showProgress = builder.showProgress;
            this.autoInstall = builder.autoInstall;
            this.timeout = builder.timeout;
            this.callback = builder.callback;
        }
    }

    public static class Builder {

        private Activity activity;

        private boolean force;

        private boolean showProgress;

        private boolean autoInstall;

        private long timeout;

        private ResultCallback2 callback;
    }

    public static void checkUpdate(Context context, boolean autoJump, boolean isSilent, InteractionCallback
        callback) {
        FontAdapter.getInstance().checkUpdateSilently(context, autoJump, isSilent, callback);
    }

    @Deprecated
    public static void checkUpdateAndShowRemind(UpdateParams params) {
        // Passes every UpdateParams field except timeout.
        FontAdapter.getInstance().checkUpdateAndShowRemind(params.activity, params.force,
            params.showProgress,
            params.autoInstall, params.callback);
    }

    public static void checkDirectedVersion(UpdateParams params) {
        // Unlike the deprecated variant, this also forwards the timeout.
        FontAdapter.getInstance().checkDirectedVersion(params.activity, params.force, params.showProgress,
            params.autoInstall, params.timeout, params.callback);
    }
}
