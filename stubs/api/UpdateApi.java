package api;

import android.app.Activity;
import android.content.Context;

import app.update.InteractionCallback;
import app.update.ResultCallback2;

/**
 * Stand-in for the updater SDK's entry interface (not in the tree): the update checks that
 * com.dorbebex.updater.upsdk.FontAdapter implements and FeatureSwitch calls through getInstance().
 */
public interface UpdateApi {
    void checkUpdateAndShowRemind(Activity activity, boolean showAgreement, boolean isManual, boolean isUpgrade,
        ResultCallback2 callback);

    void checkDirectedVersion(Activity activity, boolean showAgreement, boolean isManual, boolean isUpgrade,
        long reqDirectedVersion, ResultCallback2 callback);

    boolean hasPostNotificationsPermission(Context context);

    void checkUpdateSilently(Context context, boolean showAgreement, boolean isAllowCellularNetwork,
        InteractionCallback callback);
}
