package app.update;

import android.app.Activity;
import android.content.Context;

import com.dorbebex.updater.upsdk.j_2;
import com.dorbebex.updater.upsdk.o_2;

/**
 * 与升级相关
 */
public class FeatureSwitch {

    private static volatile boolean initialized = false;

    public static void init(Context context, ResultCallback2 resultCallback) {
        o_2.g(context, resultCallback);
    }

    public static void showUpdateDialog(Activity fragmentActivity, boolean noDismiss, CheckResult
        appVersionInfo, UpdateListener updateListener) {
        o_2.j(fragmentActivity, noDismiss, appVersionInfo, updateListener);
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
         * Copies every builder field, so later changes to the builder do not affect a built
         * instance.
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

    /**
     * Takes an InteractionCallback, so the same object receives the check result and the download
     * and install events.
     */
    public static void checkUpdate(Context context, boolean autoJump, boolean isSilent, InteractionCallback
        callback) {
        j_2.k().c(context, autoJump, isSilent, callback);
    }

    @Deprecated
    public static void checkUpdateAndShowRemind(UpdateParams params) {
        j_2.k().a(params.activity, params.force,
            params.showProgress,
            params.autoInstall, params.callback);
    }

    /**
     * Unlike checkUpdateAndShowRemind, this also passes params.timeout.
     */
    public static void checkDirectedVersion(UpdateParams params) {
        j_2.k().b(params.activity, params.force, params.showProgress,
            params.autoInstall, params.timeout, params.callback);
    }
}
