package com.hihonor.notes.widget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's side of notifyAppWidgetViewDataChanged: the host writes down which widget's list was told that
 * its data changed ("widgetId:viewId"), so that a test can then reload that list as the host does (the one-widget
 * form too, which the framework drops when no widget service is bound), and keeps the last partial update of each
 * widget (which the framework drops as well), whose views a test can then show and tap.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHostManager extends ShadowAppWidgetManager {
    public static final List<String> DATA_CHANGED = new ArrayList<>();

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        notifyAppWidgetViewDataChanged(new int[] {appWidgetId}, viewId);
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
        synchronized (DATA_CHANGED) {
            for (int id : appWidgetIds) {
                DATA_CHANGED.add(id + ":" + viewId);
            }
        }
    }

    public static final Map<Integer, RemoteViews> PARTIAL = new HashMap<>();

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        synchronized (PARTIAL) {
            PARTIAL.put(appWidgetId, views);
        }
    }
}
