/*
 * Binds to a remote service through a fixed action, package and category, and hands the resulting
 * IOpenAbility binder to a BindCallback; it also launches activities through a fixed deeplink.
 * bindHnCloudService is the single path to the service. open binds with auto-unbind enabled, while
 * openWithResponse wraps the caller's OpenCallback in a CallbackStub and keeps the binding. The
 * connection field holds at most one binding at a time, and close or the delayed closeTask on
 * handler releases it. startHnCloudActivity(Bundle) tries the deeplink first and falls back to
 * open when no activity resolves.
 */
package com.hihonor.android.hncloud.ability;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.hncloud.IOpenAbility;
import com.hihonor.android.hncloud.IOpenAbilityResponse;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;

public class OpenAbility {
    public static final String SERVICE_CATEGORY = "android.intent.category.DEFAULT";

    private static final String TAG = "OpenAbility";

    public static final String deeplink = "hihonor://com.hihonor.hncloud/route";

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object; building it on a thread without a Looper throws.
     */
    public final Handler handler;

    /**
     * Reusing one Runnable instance is what lets removeCallbacks cancel a pending unbind by
     * identity before a new one is posted.
     */
    public final Runnable closeTask = this::close;

    public final Context context;

    /**
     * The single live binding; each bindHnCloudService call replaces it, and close sets it to
     * null.
     */
    public ServiceConnection connection;

    public OpenAbility(Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    /**
     * Because of MATCH_DEFAULT_ONLY, only activities that declare the default category count; a
     * null context or intent counts as no match.
     */
    public boolean hasActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> resolveInfos = context
                .getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    /**
     * Same check as hasActivity, but against services; bindHnCloudService uses it so that a
     * missing service is reported instead of being bound.
     */
    public boolean hasService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> resolveInfos = context
                .getPackageManager()
                .queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !resolveInfos.isEmpty();
    }

    public void open(String json) {
        LogUtil.i(TAG, "open");
        // No OpenCallback is passed, so a missing service is only logged; needClose true schedules
        // an unbind 15000 ms after connecting.
        bindHnCloudService(null, hnCloudService -> {
            if (hnCloudService == null) {
                return;
            }
            try {
                hnCloudService.closeAbility(json);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "open error", e);
            }
        }, true);
    }

    public void openWithResponse(final String json, OpenCallback openCallback) {
        LogUtil.i(TAG, "openWithResponse");
        // needClose is false, so this binding stays until close runs or a later bind replaces it;
        // the caller's callback gets "service is not find" when no service resolves.
        bindHnCloudService(openCallback,
                hnCloudService -> requestOpen(openCallback, json, hnCloudService), false);
    }

    /**
     * The parameter shadows the static deeplink field, so any URI can be passed. Returns true only
     * when startActivity returns without throwing; an empty string or any exception, such as no
     * matching activity, gives false.
     */
    public boolean startHnCloudActivity(String deeplink) {
        String error;
        if (!TextUtils.isEmpty(deeplink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deeplink));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                error = "startHnCloudActivity: start activity exception: " + e;
            }
        } else {
            error = "startHnCloudActivity: url is empty";
        }
        LogUtil.w(TAG, error);
        return false;
    }

    public void startHnCloudActivity(Bundle bundle) {
        if (bundle == null) {
            LogUtil.e(TAG, "params is null");
            return;
        }
        // The route path must be present, but it is not handled specially: it is appended as a
        // query parameter like every other entry.
        String routePath = bundle.getString("routerPath");
        if (TextUtils.isEmpty(routePath)) {
            LogUtil.e(TAG, "routePath is null");
            return;
        }
        Uri.Builder builder = Uri.parse(deeplink).buildUpon();
        Set<String> keys = bundle.keySet();
        // Every non-null entry becomes a query parameter via toString, e.g. routerPath "home" and
        // count 3 give the base URI plus ?routerPath=home&count=3 in keySet order; null values are
        // skipped.
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            builder.appendQueryParameter(key, value.toString()).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        LogUtil.i(TAG, "deeplink:" + builder.build());
        intent.setData(builder.build());
        // When nothing handles the URI, the else branch falls back to the service through open,
        // with a JSON client description.
        boolean hasActivity = hasActivity(context, intent);
        LogUtil.i(TAG, "hasActivity:" + hasActivity);
        if (hasActivity) {
            if (context != null) {
                LogUtil.i(TAG, "startHnCloud");
                context.startActivity(intent);
            }
        } else {
            String appName = bundle.getString("app_name");
            String appDesc = bundle.getString("app_desc");
            // getInt returns 2 when the key is absent; an empty or missing app_name or app_desc
            // falls back to a fixed default string.
            int trustCircleSceneId = bundle.getInt("trust_circle_scene_id", 2);
            appName = TextUtils.isEmpty(appName) ? "hncloud" : appName;
            appDesc = TextUtils.isEmpty(appDesc) ? "\u8363\u8000\u4e91" : appDesc;
            try {
                JSONObject json = new JSONObject();
                json.put("app_name", appName);
                json.put("app_desc", appDesc);
                json.put("trust_circle_scene_id", trustCircleSceneId);
                String clientInfoJson = json.toString();
                LogUtil.i(TAG, "open json：" + clientInfoJson);
                open(clientInfoJson);
            } catch (JSONException e) {
                LogUtil.e(TAG, "启动异常:" + e.getMessage());
            }
        }
    }

    /**
     * Cancels any pending closeTask and unbinds. A second call finds connection null and only
     * cancels the task. Unbind exceptions are logged, and connection is still cleared so the next
     * bind starts fresh.
     */
    public void close() {
        handler.removeCallbacks(closeTask);
        if (connection != null && context != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                LogUtil.e(TAG, "close error", e);
            }
            connection = null;
            LogUtil.i(TAG, "close successfully");
        }
    }

    /**
     * A null bindCallback does nothing, and a null context reports a null binder at once without
     * binding. Otherwise any earlier binding is released before the new connection is created and
     * bound.
     */
    public final void bindHnCloudService(final OpenCallback openCallback, BindCallback bindCallback,
            boolean needClose) {
        if (bindCallback == null) {
            return;
        }
        if (context == null) {
            bindCallback.onBinderReady(null);
            return;
        }
        if (needClose) {
            handler.removeCallbacks(closeTask);
        }
        // Release any earlier connection before replacing it.
        close();
        connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(TAG, "onServiceConnected");
                try {
                    // If the callback itself throws, it is called a second time with null, so
                    // BindCallback implementations must accept null.
                    bindCallback.onBinderReady(IOpenAbility.Stub.asInterface(service));
                } catch (Exception e) {
                    LogUtil.e(TAG, "onServiceConnected error", e);
                    bindCallback.onBinderReady(null);
                }
                // unbind automatically after a delay
                if (needClose) {
                    handler.postDelayed(closeTask, 15000L);
                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                LogUtil.i(TAG, "onServiceDisconnected");
                // Reports loss of the binder as null, then releases the binding through close, so
                // a later request must bind again.
                bindCallback.onBinderReady(null);
                close();
                if (needClose) {
                    handler.postDelayed(closeTask, 15000L);
                }
            }
        };
        LogUtil.d(TAG, "tryBindService");
        Intent intent = new Intent();
        intent.setAction("com.hihonor.hncloud.OPEN");
        intent.setPackage("com.hihonor.hncloud");
        intent.addCategory(SERVICE_CATEGORY);
        // On API 34 and higher, BIND_ALLOW_ACTIVITY_STARTS is added so the bound service may start
        // activities; older releases use BIND_AUTO_CREATE alone.
        int flags =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ?
                        (Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS)
                        : Context.BIND_AUTO_CREATE;
        // Binding is attempted only when a service resolves for this exact action, package and
        // category.
        if (hasService(context, intent)) {
            context.bindService(intent, connection, flags);
        } else {
            LogUtil.w(TAG, "tryBindService, service is not find");
            if (openCallback != null) {
                openCallback.onCallback("service is not find");
            }
        }
    }

    /**
     * A null binder returns silently, so the OpenCallback is never invoked in that case; otherwise
     * the reply comes later through the CallbackStub handed to openAbility.
     */
    private void requestOpen(OpenCallback openCallback, String json,
            IOpenAbility hnCloudService) {
        if (hnCloudService == null) {
            return;
        }
        try {
            CallbackStub callbackStub = new CallbackStub(openCallback);
            hnCloudService.openAbility(json, callbackStub);
            LogUtil.d(TAG, "openWithResponse " + callbackStub);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "openWithResponse error", e);
        }
    }

    /**
     * Receives the bound interface, or null when there is no context, conversion or the callback
     * failed, or the service disconnected.
     */
    public interface BindCallback {
        void onBinderReady(IOpenAbility iOpenAbility);
    }

    public interface OpenCallback {
        void onCallback(String response);
    }

    /**
     * The binder object sent to the service with each openWithResponse request; it carries the
     * caller's OpenCallback and a reference to the OpenAbility that created it.
     */
    public final class CallbackStub extends IOpenAbilityResponse.Stub {
        public OpenCallback callback;

        /** The ability that made this stub; a delivered response closes it. */
        public final OpenAbility ability = OpenAbility.this;

        public CallbackStub(OpenCallback openCallback) {
            callback = openCallback;
        }
    }
}
