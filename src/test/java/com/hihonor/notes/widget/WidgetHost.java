package com.hihonor.notes.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The home screen as a widget host: places a widget of a provider, hands the system's APPWIDGET_UPDATE to the
 * receiver that the manifest registered for that provider (the host's broadcast would reach every provider's filter),
 * binds the list service named by the widget's adapter intent as the host (which holds the read permission) does, and
 * reads the RemoteViews it was given.
 */
public final class WidgetHost {
    private WidgetHost() {
    }

    /** Places widget {@code id} of {@code provider} and delivers the system's update broadcast to it. */
    public static RemoteViews place(Class<? extends BroadcastReceiver> provider, int id) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, provider);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).bindAppWidgetId(id, component);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass() == provider) {
                wrapper.broadcastReceiver.onReceive(wrapper.context, update);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shown(id);
    }

    /** The RemoteViews that widget {@code id} was last given. */
    public static RemoteViews shown(int id) {
        Map<Integer, Object> infos = ReflectionHelpers.getField(
                shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())), "widgetInfos");
        return ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
    }

    /** The list's factory as the host gets it: the service of the adapter intent that the widget set on listId. */
    public static RemoteViewsService.RemoteViewsFactory bindList(RemoteViews widget, int listId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.hihonor.notepad.provider.readPermission");
        Intent adapter = (Intent) actionValue(widget, listId, "mIntent");
        RemoteViewsService service = (RemoteViewsService) Robolectric
                .buildService(Class.forName(adapter.getComponent().getClassName()).asSubclass(RemoteViewsService.class),
                        adapter).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(adapter);
        factory.onCreate();
        // The host calls onDataSetChanged on a binder thread, off the main thread.
        offMain(factory::onDataSetChanged);
        return factory;
    }

    /** The fill-in intent that a list row set on viewId. */
    public static Intent fillIn(RemoteViews row, int viewId) throws Exception {
        return ReflectionHelpers.getField(actionValue(row, viewId, "mResponse"), "mFillIntent");
    }

    /** Runs on a worker thread (Room refuses the main thread) and rethrows what it threw. */
    public static void offMain(Runnable runnable) throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(runnable);
        thread.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        thread.start();
        thread.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    private static Object actionValue(RemoteViews views, int viewId, String name) throws Exception {
        for (Object action : ReflectionHelpers.<List<Object>>getField(views, "mActions")) {
            for (Class<?> type = action.getClass(); type != null; type = type.getSuperclass()) {
                Field field;
                try {
                    field = type.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (ReflectionHelpers.<Integer>getField(action, "mViewId") == viewId) {
                    field.setAccessible(true);
                    return field.get(action);
                }
            }
        }
        throw new AssertionError("no " + name + " on view " + viewId);
    }
}
